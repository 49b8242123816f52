/*
 * Stand-in for ShareSDK (a sign-in and share service, not served here). It keeps one Platform per
 * name; sign-in completes on the device with a local user id and token, sharing completes at once.
 * Nothing is sent anywhere.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
    private static Context context;

    public static void initSDK(Context c) {
        context = c.getApplicationContext();
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    static Context getContext() {
        return context;
    }
}
