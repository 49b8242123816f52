package com.talsafen.sfly.host;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The device's tun interface, which belongs to the host: establish() hands the app a named pipe
 * opened for reading and writing (a descriptor whose number Robolectric can give); peer, opened on
 * the same pipe, plays the network side of the tunnel.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    public static volatile ParcelFileDescriptor peer;
    public static volatile String address;

    @RealObject
    private VpnService.Builder realBuilder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        ShadowVpnBuilder.address = address + "/" + prefixLength;
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException, InterruptedException {
        File tun = new File(Files.createTempDirectory("tun").toFile(), "tun0");
        if (new ProcessBuilder("mkfifo", tun.getPath()).start().waitFor() != 0) {
            throw new IOException("mkfifo " + tun);
        }
        ParcelFileDescriptor app = ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        peer = ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_WRITE_ONLY);
        return app;
    }
}
