/*
 * Lazily builds a single Volley RequestQueue, with a disk cache in the app's cache directory under
 * "volley" and a HurlStack network, and starts it at once. Requests passed to addQueue therefore
 * go onto a queue that is already running.
 */
package com.talsafen.sfly.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.talsafen.sfly.SFlyApplication;

import java.io.File;

/**
 * The app's one Volley queue, over HttpURLConnection.
 */
public class RequestQueueManager {
    private static RequestQueueManager instance;
    private final RequestQueue queue;

    private RequestQueueManager() {
        File cacheDir = new File(SFlyApplication.getInstance().getAppContext().getCacheDir(), "volley");
        queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        queue.start();
    }

    /**
     * Synchronized so that two threads calling it first cannot each build and start a queue.
     * SFlyApplication's instance must exist before the first call, since the constructor reads its
     * context.
     */
    public static synchronized RequestQueueManager getInstance() {
        if (instance == null) {
            instance = new RequestQueueManager();
        }
        return instance;
    }

    public RequestQueue getQueue() {
        return queue;
    }

    public <T> void addQueue(Request<T> request) {
        queue.add(request);
    }
}
