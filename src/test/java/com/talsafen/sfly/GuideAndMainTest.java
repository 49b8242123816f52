/*
 * Robolectric tests walk the guide's pager, dots and two buttons, then follow the login it opens
 * through to the tabbed main screen. They also check that the main screen binds the VPN service,
 * pushes a stored preference into it and swaps tab fragments by tag. shown() counts a tab as
 * visible only when its fragment is present and not hidden, which is how each switch is observed.
 * The waits poll a condition through idleUntil rather than idling a fixed time.
 */
package com.talsafen.sfly;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.ui.GuideActivity;
import com.talsafen.sfly.ui.LoginActivity;
import com.talsafen.sfly.ui.MainActivityNEW;
import com.talsafen.sfly.ui.fragment.FindFragmentNEW;
import com.talsafen.sfly.ui.fragment.MainFragmentNEW;
import com.talsafen.sfly.ui.fragment.UserFragmentNEW;
import com.talsafen.sfly.ui.fragment.WelfareFragmentNEW;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide and the main screen's tabs. */
public class GuideAndMainTest extends AppTestBase {

    @Test
    public void guidePagesWithDotsLeadToMainOrLogin() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        LinearLayout dots = guide.findViewById(R.id.guide_dots);
        // Six pages and six dots: the indicator needs one child per page for the index checks
        // below to line up.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, dots.getChildCount());
        // Moving the pager to page 2 must select dot 2 and clear dot 0, so the dots follow the
        // pager rather than staying on the first page.
        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());

        // The main button both starts the tab screen and finishes the guide, so going back from
        // main does not return here.
        guide.findViewById(R.id.guide_btn).performClick();
        assertEquals(MainActivityNEW.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A fresh guide is built because the first one is already finishing.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        again.findViewById(R.id.guide_btn_login).performClick();
        Intent login = shadowOf(again).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login button marks its intent with the boolean extra "guide"; that same intent is
        // reused below so the extra reaches the login screen.
        assertTrue(login.getBooleanExtra("guide", false));

        // The user is registered on the test server before the form is filled, so the login
        // request can succeed.
        server.addUser("13800000009", "pw");
        LoginActivity fromGuide = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) fromGuide.findViewById(R.id.login_user_name)).setText("13800000009");
        ((EditText) fromGuide.findViewById(R.id.login_user_pwd)).setText("pw");
        fromGuide.findViewById(R.id.login_btn_login_activity).performClick();
        // Login ends asynchronously; once the screen is finishing, a login that came from the
        // guide must go on to the main screen.
        idleUntil(fromGuide::isFinishing);
        assertEquals(MainActivityNEW.class.getName(),
                shadowOf(fromGuide).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A tag that was never added returns null, so a missing tab counts as not shown, the same as a
     * hidden one.
     */
    private static boolean shown(MainActivityNEW main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && !f.isHidden();
    }

    @Test
    public void mainBindsTheServicePushesTheUserStateAndSwitchesTabs() throws Exception {
        // The service's binder is registered with the shadow application, so a bind from the main
        // screen reaches this in-process service.
        LocalVpnService service = Robolectric.buildService(LocalVpnService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LocalVpnService.class), service.onBind(null));
        // The flag starts false and the preference starts on, so the asserts below pass only if
        // the main screen forwarded the stored preference to the service.
        LocalVpnService.isSS5Running = false;
        PreferenceStore.getInstance().setUIPcSpeed(true);

        MainActivityNEW main = Robolectric.buildActivity(MainActivityNEW.class).setup().get();
        // The welfare fragment appearing is the sign that startup has added its tab fragments.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("welfare") != null);
        assertTrue(MainActivityNEW.remoteService.isPcSpeedOn());
        assertTrue(LocalVpnService.isSS5Running);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home") instanceof MainFragmentNEW);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("welfare") instanceof WelfareFragmentNEW);
        assertTrue(shown(main, "home"));
        // Welfare is added but hidden, so tabs are switched by show and hide rather than by
        // replace.
        assertFalse(shown(main, "welfare"));
        assertTrue(MainActivityNEW.isInitialized);

        main.findViewById(R.id.raido_button_find).performClick();
        idleUntil(() -> shown(main, "find"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("find") instanceof FindFragmentNEW);
        assertFalse(shown(main, "home"));

        main.findViewById(R.id.raido_button_user).performClick();
        idleUntil(() -> shown(main, "user"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("user") instanceof UserFragmentNEW);
        assertFalse(shown(main, "find"));
        // Exactly one user fragment exists after the switch, so a tab's fragment is reused by its
        // tag rather than added again.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserFragmentNEW).count());

        main.findViewById(R.id.raido_button_home).performClick();
        idleUntil(() -> shown(main, "home"));
        assertFalse(shown(main, "user"));

        // The first back press leaves the screen open; only the second one finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
