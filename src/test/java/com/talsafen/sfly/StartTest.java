/*
 * Tests the launch path of SplashActivity under Robolectric. Before each test, the "SplashPrefs"
 * flag isFirstUse is written as false, and a test can clear it. Each test builds the splash with
 * launch(), waits until it is finishing, and then reads the Intents it started through its shadow.
 * Together they check several things: that BootService starts, that the server's answers land in
 * PreferenceStore and UserManager, and that a token brings VIP status while a bad one logs out.
 * They also check that a failed network gives a toast and still moves on, and that the guide opens
 * only on the first launch.
 */
package com.talsafen.sfly;

import android.content.Context;
import android.content.Intent;

import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.ui.GuideActivity;
import com.talsafen.sfly.ui.MainActivityNEW;
import com.talsafen.sfly.ui.SplashActivity;
import com.talsafen.sfly.analysis.BootService;

import standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch. */
public class StartTest extends AppTestBase {

    @Before
    public void notFirstUse() {
        // commit() writes synchronously, so the flag is stored before any splash is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("SplashPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstUse", false).commit();
    }

    private SplashActivity launch() {
        // setup() takes the activity through creation to a resumed, visible state, so its start-up
        // work is already under way when the test begins waiting.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    @Test
    public void splashAsksTheServerStoresTheAnswersAndOpensMainOnce() throws Exception {
        String uuid = UserManager.getInstance().getUUID();
        // Gives the server a life of 3600 for this device's UUID; the splash is expected to copy
        // that value into UserManager.
        server.setUuidLife(uuid, 3600);
        SplashActivity splash = launch();
        assertEquals(BootService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        // All three conditions are awaited together, because the splash finishing alone does not
        // show that the games list and config version have already been stored.
        idleUntil(() -> splash.isFinishing() && !PreferenceStore.getInstance().getSpeedGames().isEmpty()
                && PreferenceStore.getInstance().getConfigVersion() == 1);

        // getNextStartedActivity removes the Intent it returns, so the null check a few lines on
        // shows that exactly one activity was started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivityNEW.class.getName(), next.getComponent().getClassName());
        // resolveActivity gives null for an activity the manifest does not declare.
        assertNotNull("declared in the manifest", splash.getPackageManager().resolveActivity(next, 0));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(3600, UserManager.getInstance().getUUIDLife());
        assertTrue(PreferenceStore.getInstance().getSpeedGames().contains("com.example.arena"));
        assertTrue(server.getPaths().contains("/api/v1.0/conf/config_version"));
        assertEquals(1, PreferenceStore.getInstance().getConfigVersion());
    }

    @Test
    public void loggedInStatusComesByTokenAndABadTokenLogsOut() throws Exception {
        StandInServer.User user = server.addUser("a@example.com", "pw");
        user.vip = true;
        user.vipLife = 30;
        // The issued token is stored before launch, so the splash can ask the server for this VIP
        // user's status, which has a life of 30.
        UserManager.getInstance().setToken(server.issueToken(user));
        SplashActivity splash = launch();
        idleUntil(splash::isFinishing);
        assertTrue(UserManager.getInstance().isVip());
        assertEquals(30, UserManager.getInstance().getVipLife());

        // "stale" was never issued by the server, so the status request is refused and the user
        // should end up logged out.
        UserManager.getInstance().setToken("stale");
        SplashActivity again = launch();
        idleUntil(again::isFinishing);
        assertFalse(UserManager.getInstance().isLoginStatus());
    }

    @Test
    public void withoutNetworkTheSplashToastsAndStillOpensMain() throws Exception {
        // With the server stopped before launch, every request fails; the splash must still toast
        // notNetwork and move on to the main screen.
        server.stop();
        SplashActivity splash = launch();
        idleUntil(splash::isFinishing);
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(splash.getString(com.talsafen.speed.R.string.notNetwork), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivityNEW.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstUseOpensTheGuideOnce() throws Exception {
        // clear() removes the flag that the @Before method wrote, so this launch finds no
        // isFirstUse entry and counts as first use.
        RuntimeEnvironment.getApplication().getSharedPreferences("SplashPrefs", Context.MODE_PRIVATE).edit()
                .clear().commit();
        SplashActivity splash = launch();
        idleUntil(splash::isFinishing);
        assertEquals(GuideActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The second launch reaches the main screen only if the first launch stored the first-use
        // flag itself.
        SplashActivity second = launch();
        idleUntil(second::isFinishing);
        assertEquals(MainActivityNEW.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
