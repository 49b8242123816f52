/*
 * Stand-in for ShareSDK's Platform (see ShareSDK): authorize() signs in on the device and reports
 * completion to the listener on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    /**
     * This stub signs in without any platform: it stores a random id and token once, then always
     * reports onComplete, never onError or onCancel, unlike ShareSDK's real sign-in.
     */
    public void authorize() {
        if (db.getUserId() == null) {
            db.put(name.toLowerCase() + "-" + UUID.randomUUID(), UUID.randomUUID().toString().replace("-", ""),
                    name + " user", "m");
        }
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
                }
            }
        });
    }

    public void share(final HashMap<String, Object> content) {
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, SHARE, content);
                }
            }
        });
    }
}
