/*
 * Stand-in for Umeng analytics' MobclickAgent (not served in the version the app calls). It keeps
 * the sessions and events the app reports in memory instead of sending them; nothing leaves the
 * device.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static int resumed;

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        events.add(eventId + ":" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(eventId + ":" + map);
    }

    public static void reportError(Context context, String error) {
        events.add("error:" + error);
    }

    public static void reportError(Context context, Throwable error) {
        events.add("error:" + error);
    }

    public static void onKillProcess(Context context) {
        resumed = 0;
    }

    public static List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
