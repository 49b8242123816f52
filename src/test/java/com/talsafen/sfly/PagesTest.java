/*
 * Robolectric tests that build the app's screens, drive them with clicks, key events and lifecycle
 * calls, and then check started intents, view states, stored preferences and what the server
 * received. Every test uses the inherited server field and the idleUntil and settle helpers from
 * AppTestBase. main() is the shared entry point to the main screen. Several tests change
 * singletons first (the UserManager VIP flag, MainActivityNEW.isInitialized, PreferenceStore
 * values) and only then build a screen, so the order of those calls inside a test decides what the
 * screen shows.
 */
package com.talsafen.sfly;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.ui.AboutActivity;
import com.talsafen.sfly.ui.CnsmActivity;
import com.talsafen.sfly.ui.MiUISettingActivity;
import com.talsafen.sfly.ui.OpenSFlyActivity;
import com.talsafen.sfly.ui.VideoActivity;
import com.talsafen.sfly.widget.MeterProcessView;
import com.talsafen.sfly.ui.FeedbackActivity;
import com.talsafen.sfly.ui.FloatViewControlService;
import com.talsafen.sfly.ui.MainActivityNEW;
import com.talsafen.sfly.ui.SettingsActivity;
import com.talsafen.sfly.ui.SplashActivity;
import com.talsafen.sfly.ui.WebLoadActivity;
import com.talsafen.sfly.data.adapter.FindInfoAdapter;
import com.talsafen.sfly.data.bean.FindInfoBean;
import com.talsafen.sfly.ui.WishDialogActivity;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Discover, More, settings, about, web pages, wish and the reports. */
public class PagesTest extends AppTestBase {

    /**
     * Builds and sets up the main activity, then returns only once the fragment tagged "find" is
     * attached, so callers can click the Discover tab and look up views inside it.
     */
    private MainActivityNEW main() throws Exception {
        MainActivityNEW main = Robolectric.buildActivity(MainActivityNEW.class).setup().get();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("find") != null);
        return main;
    }

    @Test
    public void discoverListsTheFeedAndARowOpensItsPage() throws Exception {
        MainActivityNEW main = main();
        main.findViewById(R.id.raido_button_find).performClick();
        ListView feed = main.findViewById(R.id.id_listview);
        // The feed arrives asynchronously from the server, so items are read only after the
        // adapter reaches the three rows this test expects from it.
        idleUntil(() -> feed.getAdapter().getCount() == 3);
        assertEquals("http://accelerator.example/img/1.png", ((FindInfoBean) feed.getAdapter().getItem(0)).getImage());
        // For a non-VIP user, row 0 shows its native ad container; the VIP part below expects the
        // same row to hide it.
        assertEquals(View.VISIBLE, feed.getAdapter().getView(0, null, feed).findViewById(R.id.nativeADContainer).getVisibility());
        // Clicking row 1 opens WebLoadActivity with that row's link in the "key_web_load_url"
        // extra; the intent is taken from the application shadow.
        feed.getAdapter().getView(1, null, feed).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebLoadActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://accelerator.example/blog/2", page.getStringExtra("key_web_load_url"));
        assertTrue(((TextView) feed.getAdapter().getView(0, null, feed).findViewById(R.id.btn_download)).length() > 0);

        // A separate adapter of 40 blank beans checks ad placement apart from the server feed:
        // with setAdSize(4), position 36 shows the ad container and position 33 hides it.
        java.util.List<FindInfoBean> rows = new java.util.ArrayList<FindInfoBean>();
        for (int i = 0; i < 40; i++) {
            rows.add(new FindInfoBean());
        }
        FindInfoAdapter longFeed = new FindInfoAdapter(main, rows);
        longFeed.setAdSize(4);
        settle();
        assertEquals("ad 9 of 30", View.VISIBLE, longFeed.getView(36, null, feed).findViewById(R.id.nativeADContainer).getVisibility());
        assertEquals(View.GONE, longFeed.getView(33, null, feed).findViewById(R.id.nativeADContainer).getVisibility());

        UserManager.getInstance().setIsVip(true); // a VIP sees no ad row
        // A fresh main activity is built after the VIP flag is set, so the flag is already in
        // place when its feed is created.
        MainActivityNEW vip = main();
        vip.findViewById(R.id.raido_button_find).performClick();
        ListView vipFeed = vip.findViewById(R.id.id_listview);
        idleUntil(() -> vipFeed.getAdapter().getCount() == 3);
        settle();
        assertEquals(View.GONE, vipFeed.getAdapter().getView(0, null, vipFeed).findViewById(R.id.nativeADContainer).getVisibility());

        // With the server stopped, the reload controls are pressed and the swipe layout is put
        // into refreshing. Once the reload panel shows, the first feed's adapter must be empty, so
        // the failed reload leaves none of the earlier three rows.
        server.stop();
        main.findViewById(R.id.reload_lin).performClick();
        ((android.support.v4.widget.SwipeRefreshLayout) main.findViewById(R.id.id_swipe_ly)).setRefreshing(true);
        main.getSupportFragmentManager().findFragmentByTag("find").getView().findViewById(R.id.reload).performClick();
        idleUntil(() -> main.findViewById(R.id.reload_lin).isShown());
        assertEquals(0, feed.getAdapter().getCount());
    }

    @Test
    public void moreTabSwitchesReachTheSettingsAndTheService() throws Exception {
        // The float preference starts false, so the switch click must turn it on and start the
        // float service.
        PreferenceStore.getInstance().setShowFloat(false);
        MainActivityNEW main = main();
        main.findViewById(R.id.raido_button_user).performClick();
        main.findViewById(R.id.settings_float_switch_image).performClick();
        assertTrue(PreferenceStore.getInstance().isShowFloat());
        // The click may start more than one service, so started-service intents are consumed until
        // one targets FloatViewControlService.
        Intent floatIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!FloatViewControlService.class.getName().equals(floatIntent.getComponent().getClassName())) {
            floatIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The window manager's view count is read before and after the service starts, which shows
        // that the service adds exactly one view.
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size();
        Robolectric.buildService(FloatViewControlService.class, floatIntent).create().startCommand(0, 1);
        assertEquals(shown + 1, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size());

        // The VPN service is created and VpnManager's download notification is set to true first,
        // so the single click must turn off both the stored preference and VpnManager's flag.
        Robolectric.buildService(LocalVpnService.class).create();
        VpnManager.setDownLoadNotification(true);
        main.findViewById(R.id.settings_download_notify).performClick();
        settle();
        assertFalse(PreferenceStore.getInstance().isDownLoadNotification());
        assertFalse(VpnManager.isDownLoadNotification());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_notify).performClick();
        assertFalse(PreferenceStore.getInstance().isPermanentNotification());
    }

    @Test
    public void feedbackAndWishReachTheServerButNotEmpty() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Sending with an empty message shows the feedback_empty toast. After text is entered, a
        // second send finishes the activity, and some server report must contain the text.
        feedback.findViewById(R.id.feedback_send).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_message)).setText("Slow at night");
        feedback.findViewById(R.id.feedback_send).performClick();
        idleUntil(feedback::isFinishing);
        assertTrue(server.getReports().stream().anyMatch(r -> r.contains("Slow at night")));

        // The wish dialog is checked the same way: a submit finishes it, and the server receives
        // the typed wish.
        WishDialogActivity wish = Robolectric.buildActivity(WishDialogActivity.class).setup().get();
        ((EditText) wish.findViewById(R.id.wish_input)).setText("Arena");
        wish.findViewById(R.id.wish_submit).performClick();
        idleUntil(wish::isFinishing);
        assertTrue(server.getReports().stream().anyMatch(r -> r.contains("Arena")));
    }

    @Test
    public void aboutShowsTheVersionAndDownloadsANewerOne() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.internal_version_tv)).getText().toString().contains("1"));
        // Checking for updates against the server's current version shows the update_newest toast.
        about.findViewById(R.id.about_update_check_layout).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(about.getString(R.string.update_newest), ShadowToast.getTextOfLatestToast());

        server.offerVersion(5); // a second About answers on itself
        // After offerVersion(5), a fresh About screen finds an update and shows an AlertDialog.
        // Confirming it downloads the package and starts an install intent whose file is APK_SIZE
        // bytes long.
        AboutActivity second = Robolectric.buildActivity(AboutActivity.class).setup().get();
        second.findViewById(R.id.about_update_check_layout).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Peeking does not consume the intent, so the getNextStartedActivity call that follows
        // still returns the install intent.
        idleUntil(() -> shadowOf(second).peekNextStartedActivity() != null);
        Intent install = shadowOf(second).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(StandInServer.APK_SIZE, new File(install.getData().getPath()).length());
    }

    @Test
    public void backFromAWebPageReturnsToTheStartOnlyBeforeTheMainScreen() throws Exception {
        // With isInitialized false, a volume key on the web page starts nothing, while back starts
        // SplashActivity.
        MainActivityNEW.isInitialized = false;
        Intent open = new Intent().putExtra("key_web_load_title", "Q&A").putExtra("key_web_load_url", "http://203.0.113.1/blog/");
        WebLoadActivity page = Robolectric.buildActivity(WebLoadActivity.class, open).setup().get();
        assertEquals("Q&A", ((TextView) page.findViewById(R.id.activity_title_text)).getText().toString());
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull("only back leaves", shadowOf(page).getNextStartedActivity());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SplashActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Building the main screen in between is the only change before the second page, and now
        // back starts no activity.
        main();
        WebLoadActivity again = Robolectric.buildActivity(WebLoadActivity.class, open).setup().get();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theOtherPagesOpen() throws Exception {
        Robolectric.buildActivity(MiUISettingActivity.class).setup();
        OpenSFlyActivity open = Robolectric.buildActivity(OpenSFlyActivity.class).setup().get();
        // The opening screen's meter is expected to hold a progress of 99 right after setup.
        assertEquals(99, ((MeterProcessView) open.findViewById(R.id.meterprocessview)).getProgress());
        CnsmActivity problems = Robolectric.buildActivity(CnsmActivity.class).setup().get();
        assertEquals(problems.getString(R.string.qa_title),
                ((TextView) problems.findViewById(R.id.activity_title_text)).getText().toString());
        // isInitialized is reset before the video screen, because main() above can leave it set
        // from an earlier test step.
        MainActivityNEW.isInitialized = false;
        org.robolectric.android.controller.ActivityController<VideoActivity> played = Robolectric.buildActivity(VideoActivity.class, new Intent()
                .putExtra("key_video_load_url", "http://cdn.example/ad.mp4")
                .putExtra("key_game_load_page", "http://accelerator.example/game")).setup();
        VideoActivity video = played.get();
        org.robolectric.shadows.ShadowVideoView screen = shadowOf((android.widget.VideoView) video.findViewById(R.id.video));
        // The video activity registers itself as the VideoView's error listener.
        assertEquals(video, screen.getOnErrorListener());
        // After a pause and a resume, the video must be back in the START state.
        played.pause().resume();
        assertEquals("playing again after a pause", org.robolectric.shadows.ShadowVideoView.START, screen.getCurrentVideoState());
        video.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(shadowOf(video).getNextStartedActivity());
        // Completion with a null player must finish the activity and open WebLoadActivity.
        video.onCompletion(null);
        settle();
        assertTrue(video.isFinishing());
        assertEquals(WebLoadActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vpnStartAndStopAreReportedWithTheDomains() throws Exception {
        // A start, one domain with a count of 1, and a stop are recorded. The stop report must
        // carry the domain, and at least two reports must arrive.
        com.talsafen.sfly.analysis.AnalysisManager.getInstance().appStartVPN();
        com.talsafen.sfly.analysis.AnalysisManager.getInstance().addDomainName("news.example.com", 1);
        com.talsafen.sfly.analysis.AnalysisManager.getInstance().appStopVPN();
        idleUntil(() -> server.getReports().size() >= 2);
        // Volley sends them on parallel threads, so they may arrive in either order.
        assertTrue(server.getReports().stream().anyMatch(r -> r.contains("vpn_start")));
        assertTrue(server.getReports().stream().anyMatch(r -> r.contains("vpn_stop") && r.contains("news.example.com")));
    }
}
