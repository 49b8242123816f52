/*
 * Service that owns the floating status window. Each start command rereads the float preference.
 * While the preference is on, the command adds the window once and refreshes its text; when it is
 * off, it removes the window and stops the service. The view is held in a field, so later starts
 * update the same window instead of adding another.
 */
package com.talsafen.sfly.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.speed.R;

/**
 * The float window: while its switch is on, a small window over other apps shows whether the
 * acceleration runs; started again after the switch changes, it follows it.
 */
public class FloatViewControlService extends Service {
    /**
     * Set when the window is added and cleared when it is removed; null means this service shows
     * no window.
     */
    private TextView floatView;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WindowManager windows = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (PreferenceStore.getInstance().isShowFloat()) {
            if (floatView == null) {
                floatView = new TextView(this);
                floatView.setBackgroundResource(R.color.main_fragment_bg);
                floatView.setTextColor(0xFFFFFFFF);
                // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26; older releases use
                // TYPE_PHONE. FLAG_NOT_FOCUSABLE keeps key input with the app underneath.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                : WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                // With TOP|LEFT gravity, the stored x and y are offsets from the top-left corner
                // of the screen.
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.x = PreferenceStore.getInstance().getFloatX();
                params.y = PreferenceStore.getInstance().getFloatY();
                windows.addView(floatView, params);
            }
            // The text shows the VPN state at the moment of this start command and changes only
            // when the service is started again.
            floatView.setText(VpnManager.isVpnConnected() ? R.string.float_on : R.string.float_off);
            // START_STICKY asks the system to recreate the service if it is killed while the
            // window should show.
            return START_STICKY;
        }
        if (floatView != null) {
            windows.removeView(floatView);
            floatView = null;
        }
        // With the float switch off, the service ends itself and does not ask to be restarted.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
