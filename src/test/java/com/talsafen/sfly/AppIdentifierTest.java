/*
 * Checks that a local TCP port is traced to the app that owns it, and to that app's route index in
 * ConfigManager. It does this with a real loopback connection owned by the test's own uid, which
 * the package manager is told belongs to a named process.
 */
package com.talsafen.sfly;

import android.content.Context;

import com.talsafen.sfly.config.ConfigManager;
import com.talsafen.sfly.vpn.TunPacketHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app behind a local port, used for its road. */
public class AppIdentifierTest extends AppTestBase {

    /**
     * Returns the first number on the Uid line of /proc/self/status, the real uid. It throws if no
     * such line exists, which makes the test depend on a /proc file system.
     */
    private static int processUid() throws Exception {
        for (String line : Files.readAllLines(Paths.get("/proc/self/status"))) {
            if (line.startsWith("Uid:")) {
                return Integer.parseInt(line.split("\\s+")[1]);
            }
        }
        throw new IllegalStateException("no Uid line");
    }

    @Test
    public void localPortMapsToItsAppAndItsRoad() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The uid is named with a ':remote' process suffix. The asserts below expect the handler
        // to return the bare package, the key of the route map.
        shadowOf(app.getPackageManager()).setNameForUid(processUid(), "com.example.game:remote");
        ConfigManager.getInstance().getAppRouteMap().put("com.example.game", 2);
        TunPacketHandler handler = new TunPacketHandler(null, app);
        // Backlog 1 and port 0 give a free loopback port; the client's own local port is the one
        // looked up.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             Socket client = new Socket("127.0.0.1", listener.getLocalPort())) {
            assertEquals("com.example.game", handler.getAppNameByPort(client.getLocalPort()));
            assertEquals(2, handler.getPacketRegionIndex(client.getLocalPort()));
        }
        // Port 1 has no connection, so the app is unknown and the route index falls back to 0.
        assertEquals("unknown", handler.getAppNameByPort(1));
        assertEquals(0, handler.getPacketRegionIndex(1));
    }
}
