/*
 * Walks the app from its launch intent through up to five activities. For each one, it waits for
 * the activity to finish, prints its visible texts and any toast, and follows the activity that it
 * started next. Along the way it presses the guide button, and on the main screen it opens the
 * Discover and More tabs, printing each one.
 */
package com.talsafen.sfly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsafen.sfly.ui.GuideActivity;
import com.talsafen.sfly.ui.MainActivityNEW;
import com.talsafen.speed.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's run (README): starts the launcher activity with the stand-in server, follows the
 * app's own navigation and prints each screen it reaches. -Dfirst=true runs as a first use,
 * -Doffline=true with the server unreachable.
 */
public class RunApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is false when the property is unset, so by default the run is not a
        // first use.
        app.getSharedPreferences("SplashPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstUse", Boolean.getBoolean("first")).commit();
        if (Boolean.getBoolean("offline")) {
            server.stop();
        }
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The walk stops after five screens, or as soon as no activity was started.
        for (int i = 0; i < 5 && next != null; i++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idleUntil(() -> activity.isFinishing());
            print(activity);
            if (activity instanceof GuideActivity) {
                activity.findViewById(R.id.guide_btn).performClick();
            }
            if (activity instanceof MainActivityNEW) {
                for (int tab : new int[] {R.id.raido_button_find, R.id.raido_button_user}) {
                    activity.findViewById(tab).performClick();
                    settle();
                    print(activity);
                }
            }
            // The next screen is the activity this one started, read from its own shadow.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Prints the visible texts in depth-first order. The toast is reset after printing so the same
     * toast is not printed again for the next screen.
     */
    private static void print(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + ": " + texts);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
