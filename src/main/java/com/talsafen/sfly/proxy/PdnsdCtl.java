/*
 * Runs as a thread, so setDnsIps must come before start. run reads dnsIps once to build the config
 * text, overwrites pdnsd.conf in the files directory with it, then hands that file to Pdnsd.start.
 * An I/O failure while writing or starting is only logged.
 */
package com.talsafen.sfly.proxy;

import android.content.Context;

import com.talsafen.sfly.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import pdnsd.Pdnsd;

/**
 * Writes pdnsd's configuration with the given DNS servers ("ip1,ip2") into the app's files and
 * (re)starts pdnsd with it, off the caller's thread.
 */
public class PdnsdCtl extends Thread {
    private final Context context;
    private String dnsIps = "";

    public PdnsdCtl(Context context) {
        super("pdnsd-ctl");
        this.context = context;
    }

    public void setDnsIps(String dnsIps) {
        this.dnsIps = dnsIps;
    }

    @Override
    public void run() {
        File conf = new File(context.getFilesDir(), "pdnsd.conf");
        String text = "global {\n    perm_cache = 256;\n    cache_dir = \"" + context.getCacheDir() + "\";\n"
                + "    server_ip = 127.0.0.1;\n    query_method = tcp_only;\n}\n"
                + "server {\n    label = \"upstream\";\n    ip = " + dnsIps + ";\n    timeout = 5;\n}\n";
        try {
            FileOutputStream out = new FileOutputStream(conf);
            try {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            Pdnsd.start(conf);
        } catch (IOException e) {
            Logger.logE("pdnsd: " + e.getMessage());
        }
    }
}
