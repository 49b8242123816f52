package com.talsafen.sfly.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preference file that keeps each app's chosen road.
 */
class AppRoadUtil {
    static SharedPreferences getAppRoadPreference(Context context) {
        return context.getSharedPreferences("app_road", Context.MODE_PRIVATE);
    }
}
