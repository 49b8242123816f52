/*
 * VpnService that creates and starts one SS5Proxy when the service is created, and stops itself if
 * that throws IOException. onStartCommand only defers to the base class and does not touch the
 * proxy, so repeated start commands keep the same proxy. Destroying the service kills the whole
 * process.
 */
package com.talsafen.sfly.vpn;

import android.app.Service;
import android.content.Intent;
import android.net.VpnService;
import android.os.Process;
import android.util.Log;

import com.talsafen.sfly.config.ConfigManager;
import com.talsafen.sfly.proxy.SS5Proxy;

import java.io.IOException;

public class SocksService extends VpnService {

    private SS5Proxy    proxy;

    private static ConfigManager configManager = null;

    @Override
    public void onCreate() {
        Log.w("SocksService","SocksService.onCreate() called");
        // The static ConfigManager is fetched before the proxy starts.
        if (configManager == null) {
            configManager = ConfigManager.getInstance();
        }
        try {
            proxy = new SS5Proxy(this);
            proxy.start();
        } catch (IOException e) {
            e.printStackTrace();
            stopSelf();
        }
        Log.w("SocksService","SocksService.onCreate() done");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        Log.w("SocksService", "SocksService.onDestroy() called");
        Process.killProcess(Process.myPid());
    }
}
