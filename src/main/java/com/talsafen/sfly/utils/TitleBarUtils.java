package com.talsafen.sfly.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * The home screens' title bars: under a see-through status bar the title moves down below it.
 */
public class TitleBarUtils {
    public static void initAfterSetContentView(Activity activity, View titleBar) {
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            titleBar.setPadding(titleBar.getPaddingLeft(),
                    titleBar.getPaddingTop() + activity.getResources().getDimensionPixelSize(id),
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }
}
