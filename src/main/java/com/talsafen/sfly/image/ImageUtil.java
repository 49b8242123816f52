/*
 * Builds one shared Volley ImageLoader on the app's request queue, backed by an in-memory LRU
 * cache of decoded bitmaps; callers take getInstance().getImageLoader(), and the loader looks in
 * the cache before going to the network.
 */
package com.talsafen.sfly.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.talsafen.sfly.net.RequestQueueManager;

/**
 * The app's image loader: network images through the request queue, kept in a memory cache.
 */
public class ImageUtil {
    private static ImageUtil instance;
    private final ImageLoader imageLoader;

    private ImageUtil() {
        // The limit is in bytes because sizeOf returns each bitmap's byte count: 4 MiB holds about
        // four 500x500 ARGB_8888 bitmaps (1,000,000 bytes each) before the least recently used one
        // is evicted.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        imageLoader = new ImageLoader(RequestQueueManager.getInstance().getQueue(), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads asking at the same time cannot build two loaders with two
     * caches.
     */
    public static synchronized ImageUtil getInstance() {
        if (instance == null) {
            instance = new ImageUtil();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
