/*
 * Tests the drawer main screen and the two older home fragments. Drawer rows, buttons and tiles
 * open their screens, and the speed button starts and stops the VPN service for a signed-in user.
 * Wifi measurement fills a home row, a user with no trial time gets a prompt instead of the VPN,
 * and a VPN error broadcast shows a toast and resets the button. startedBy pops the next started
 * activity and checks that the manifest resolves it. lastSent scans every started service and
 * keeps the last match, so the newest start of an action wins over earlier ones.
 */
package com.talsafen.sfly;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.ui.AboutActivity;
import com.talsafen.sfly.ui.AdBlockActivity;
import com.talsafen.sfly.ui.AddInvitationCodeActivity;
import com.talsafen.sfly.ui.CnsmActivity;
import com.talsafen.sfly.ui.FeedbackActivity;
import com.talsafen.sfly.ui.MainActivity;
import com.talsafen.sfly.ui.MainActivityNEW;
import com.talsafen.sfly.ui.MainFragment;
import com.talsafen.sfly.ui.NetControlActivity;
import com.talsafen.sfly.ui.NetRoadSetActivity;
import com.talsafen.sfly.ui.NetSecurityActivity;
import com.talsafen.sfly.ui.NetworkInsertInterconnectionActivity;
import com.talsafen.sfly.ui.PCSpeedActivity;
import com.talsafen.sfly.ui.PreferenceActivity;
import com.talsafen.sfly.ui.RecommendFriendActivity;
import com.talsafen.sfly.ui.VIPPaymentSuperActivity;
import com.talsafen.sfly.ui.VipPriorityActivity;
import com.talsafen.sfly.ui.VipPriorityActivityNEW;
import com.talsafen.sfly.ui.WifiControlActivity1;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.ui.fragment.MainFragmentNEW1;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.sfly.widget.NetSpeedButton;
import com.talsafen.sfly.widget.RedDotTextView;
import com.talsafen.speed.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer main screen and the older homes. */
public class OldMainTest extends AppTestBase {
    @Before
    public void vpnDialogsInstalled() {
        // A package with the system VPN dialogs' name is installed before every test here, so the
        // dialogs count as present.
        PackageInfo dialogs = new PackageInfo();
        dialogs.packageName = "com.android.vpndialogs";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dialogs);
        // This is a static flag, so it stays set for later code in the same run unless something
        // resets it.
        NetSpeedButton.powerEnabled = true;
    }

    /** The screen the activity started, which the manifest must declare. */
    private static String startedBy(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Fails the test when no manifest entry resolves the intent, which catches a screen that
        // is started but not declared.
        assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
        return started.getComponent().getClassName();
    }

    private static Intent lastSent(String action) {
        Intent found = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void drawerListsItsRowsAndEachOpensItsScreen() throws Exception {
        // Two installs with distinct uids; the rows below expect a count of 1 for the video app
        // and 2 for the installed apps.
        installApp("com.youku.phone", 10003);
        installApp("com.example.chat", 10004);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home's rows count the installed video app and, with no route saved, the installed apps.
        TextView adRow = main.findViewById(R.id.main_ui_desc_02);
        // The ad row fills in asynchronously, so the test waits until it equals the tip formatted
        // with a count of 1.
        idleUntil(() -> String.format(main.getString(R.string.video_ad_block_tips), 1).equals(adRow.getText().toString()));
        assertEquals(main.getString(R.string.oversea_desc_3_vip, 2),
                ((TextView) main.findViewById(R.id.main_ui_desc_03)).getText().toString());
        main.findViewById(R.id.menu_btn).performClick();
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        for (int i = 0; i < 20; i++) { // the frames of the slide
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Each 50 ms step is followed by computeScroll to advance the drawer's slide, so 20
            // steps give it 1000 ms to open.
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals(main.getString(R.string.login_or_regist),
                ((TextView) main.findViewById(R.id.user_profile_login_tx)).getText().toString());

        ListView rows = main.findViewById(R.id.user_profile_list);
        // Seven rows, matched in order by the screens array: clicking row i must start screens[i].
        assertEquals(7, rows.getAdapter().getCount());
        Class<?>[] screens = {RecommendFriendActivity.class, VIPPaymentSuperActivity.class, FeedbackActivity.class,
                CnsmActivity.class, AboutActivity.class, PreferenceActivity.class, AddInvitationCodeActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // No view is passed; the position and the id are both i.
            rows.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), startedBy(main));
        }
        main.findViewById(R.id.user_profile_vip).performClick();
        assertEquals(VipPriorityActivityNEW.class.getName(), startedBy(main));
        main.findViewById(R.id.user_profile_my_order).performClick();
        // With no user signed in, the order button starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        RedDotTextView checkIn = main.findViewById(R.id.checkin_btn);
        // The red dot is shown before the first tap and cleared by it, even though the check-in is
        // refused with the login toast.
        assertEquals(1, checkIn.getRedDotVisibility());
        checkIn.performClick();
        assertEquals(0, checkIn.getRedDotVisibility());
        assertEquals(main.getString(R.string.LoginFirst), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeSpeedButtonStartsAndStopsTheVpnForALoggedInUser() throws Exception {
        // A user is created and their token stored before the activity is built, so the screen
        // starts signed in.
        UserManager.getInstance().setToken(server.issueToken(server.addUser("m@example.com", "pw")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The button starts the VPN by itself for a user who may: the system asks for consent.
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        ShadowVpnService.setPrepareResult(null);
        // Returning OK for the consent makes the screen send VPN_START, and the service is built
        // from that very intent.
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);
        ServiceController<LocalVpnService> service =
                Robolectric.buildService(LocalVpnService.class, lastSent("VPN_START")).create();
        service.startCommand(0, 1);
        Button button = main.findViewById(R.id.start_speed_btn);
        idleUntil(() -> main.getString(R.string.stop_accelerate).equals(button.getText().toString()));
        assertTrue(VpnManager.isVpnConnected());

        button.performClick();
        // The same service controller takes the stop intent with a new start id, 2.
        service.withIntent(lastSent("VPN_STOP")).startCommand(0, 2);
        idleUntil(() -> main.getString(R.string.start_service).equals(button.getText().toString()));
        assertFalse(VpnManager.isVpnConnected());
    }

    @Test
    public void onWifiWithTheVpnUpTheHomeMeasuresTheWifiAndShowsTheFigure() throws Exception {
        onWifi();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VpnManager.setVpnConnected(true);
        // The state-change broadcast makes the home react to the connected flag set just above.
        main.sendBroadcast(new Intent("com.talsafen.sfly.vpn.LocalVpnService.VPN_STATE_CHANGE"));
        TextView wifiRow = main.findViewById(R.id.main_ui_desc_01);
        // The test waits for a stored maximum and for the row to leave its default tip; the row
        // must then show that maximum through speed_improve2.
        idleUntil(() -> PreferenceStore.getInstance().getWifiOpenVpenMax("") > 0
                && !main.getString(R.string.wifi_improve_tips).equals(wifiRow.getText().toString()));
        assertEquals(main.getString(R.string.speed_improve2,
                AppUtils.getk2String(PreferenceStore.getInstance().getWifiOpenVpenMax(""))), wifiRow.getText().toString());
    }

    @Test
    public void aNewUserWithoutTrialTimeGetsTheLoginPromptInsteadOfTheVpn() throws Exception {
        // With a life of 0 and no user signed in, the speed button must stop at the prompt.
        UserManager.getInstance().setUUIDLife(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.start_speed_btn).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(main.getString(R.string.TrialTimeRunOut),
                ((TextView) prompt.findViewById(R.id.dialog_commons_1)).getText().toString());
        assertNull(lastSent("VPN_START"));
        // Neither a VPN_START nor a consent request means the gate stopped the start before any
        // VPN step.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void aVpnErrorIsToldAndTheHomeShowsTheVpnStopped() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.sendBroadcast(new Intent("com.talsafen.sfly.vpn.LocalVpnService.ERROR").putExtra("vpn_state", 1));
        // Idling the main looper delivers the broadcast to the screen's receiver before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.vpn_start_error), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.start_service),
                ((Button) main.findViewById(R.id.start_speed_btn)).getText().toString());
    }

    @Test
    public void tiledHomeInTheTabScreenOpensTheScreensOfItsTiles() throws Exception {
        MainActivityNEW main = Robolectric.buildActivity(MainActivityNEW.class).setup().get();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("home") != null);
        // commitNow puts the tiled home in place at once, so its tiles can be found straight
        // after.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.linear_tab_content, new MainFragmentNEW1()).commitNow();

        // tiles and screens are parallel arrays: tile i must start screens[i].
        int[] tiles = {R.id.main_ui_layout_01, R.id.main_ui_layout_02, R.id.main_ui_layout_03,
                R.id.main_ui_layout_05, R.id.buy_vip};
        Class<?>[] screens = {WifiControlActivity1.class, AdBlockActivity.class,
                NetworkInsertInterconnectionActivity.class, NetSecurityActivity.class, VipPriorityActivityNEW.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), startedBy(main));
        }
        main.findViewById(R.id.share_btn).performClick();
        // The share button opens a list dialog, and its first item opens the PC speed screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(PCSpeedActivity.class.getName(), startedBy(main));
    }

    @Test
    public void oldestHomeShowsItsTilesOffAndOpensTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The oldest home fragment replaces the drawer screen's content frame at once, so its
        // tiles are there for the checks below.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content_frame_parent, new MainFragment()).commitNow();
        TextView adStatus = main.findViewById(R.id.ad_block).findViewById(R.id.status_tv);
        // The ad-block tile's status text is checked while the feature is off: it reads as not
        // open.
        assertEquals(main.getString(R.string.mNotOpen), adStatus.getText().toString());

        int[] tiles = {R.id.ad_block, R.id.net_road_set, R.id.net_control, R.id.vip_priority};
        Class<?>[] screens = {AdBlockActivity.class, NetRoadSetActivity.class, NetControlActivity.class,
                VipPriorityActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), startedBy(main));
        }
        // PC speed is behind the trial gate.
        main.findViewById(R.id.pc_accelerate).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
