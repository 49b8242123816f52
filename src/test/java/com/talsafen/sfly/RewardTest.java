/*
 * Robolectric tests for the reward index, the daily sign-in and the share screens. login()
 * registers a user on the server and stores that user's issued token in UserManager, so later
 * requests act as that user. The tests then read the server-side user record (rewards, signedDays)
 * and the fields of the last share from OnekeyShare.getLastShare().
 */
package com.talsafen.sfly;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.ui.LoginActivity;
import com.talsafen.sfly.ui.RecommendFriendActivity;
import com.talsafen.sfly.ui.RewardIndexActivity;
import com.talsafen.sfly.ui.SignInRewardActivity;
import com.talsafen.sfly.ui.WifiPwdShareActivity;
import com.talsafen.speed.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.sharesdk.onekeyshare.OnekeyShare;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rewards, the daily sign-in and sharing. */
public class RewardTest extends AppTestBase {

    private StandInServer.User login() {
        StandInServer.User user = server.addUser("r@example.com", "pw");
        UserManager.getInstance().setToken(server.issueToken(user));
        return user;
    }

    @Test
    public void rewardAppsAndCodeAreShownAndADownloadedAppIsRewarded() throws Exception {
        StandInServer.User user = login();
        ActivityController<RewardIndexActivity> first = Robolectric.buildActivity(RewardIndexActivity.class).setup();
        RewardIndexActivity rewards = first.get();
        ListView apps = rewards.findViewById(R.id.download_app_list);
        // The app list and the invitation code load separately, so the wait covers both before
        // either is read.
        idleUntil(() -> apps.getAdapter() != null
                && ((TextView) rewards.findViewById(R.id.my_invitation_code)).getText().length() > 0);
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals("INV" + user.id, ((TextView) rewards.findViewById(R.id.my_invitation_code)).getText().toString());

        // A download click on row 0 rewards that row's package. The settle and the size check
        // afterwards make sure that one click records exactly one reward.
        apps.getAdapter().getView(0, null, apps).findViewById(R.id.reward_app_download).performClick();
        idleUntil(() -> !user.rewards.isEmpty());
        assertEquals("com.example.reader", user.rewards.get(0));
        settle();
        assertEquals("one download, one reward", 1, user.rewards.size());

        // The first activity is taken through pause, stop and destroy before a second one opens. A
        // download click on row 1 there must still add a reward, giving 2 in total.
        first.pause().stop().destroy();
        RewardIndexActivity again = Robolectric.buildActivity(RewardIndexActivity.class).setup().get();
        ListView list = again.findViewById(R.id.download_app_list);
        idleUntil(() -> list.getAdapter() != null);
        list.getAdapter().getView(1, null, list).findViewById(R.id.reward_app_download).performClick();
        idleUntil(() -> user.rewards.size() > 1);
        settle();
        assertEquals("after reopening too", 2, user.rewards.size());

        // Sharing the code must produce a URL that ends with code=INV followed by the user's id.
        again.findViewById(R.id.share_code).performClick();
        assertTrue(String.valueOf(OnekeyShare.getLastShare().get("url")).endsWith("code=INV" + user.id));
    }

    @Test
    public void signInNeedsLoginAndMarksToday() throws Exception {
        // With no token, tapping the reward layout opens LoginActivity and shows the LoginFirst
        // toast.
        RewardIndexActivity rewards = Robolectric.buildActivity(RewardIndexActivity.class).setup().get();
        rewards.findViewById(R.id.reward_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(rewards).getNextStartedActivity().getComponent().getClassName());
        assertEquals(rewards.getString(R.string.LoginFirst), ShadowToast.getTextOfLatestToast());

        StandInServer.User user = login();
        SignInRewardActivity signIn = Robolectric.buildActivity(SignInRewardActivity.class).setup().get();
        View button = signIn.findViewById(R.id.btn_sign_trans);
        // The sign-in button becomes visible after loading. A click must record a day on the
        // server, disable the button, and put a "1" in the sign date text.
        idleUntil(() -> button.getVisibility() == View.VISIBLE);
        assertTrue(button.isEnabled());
        button.performClick();
        idleUntil(() -> !user.signedDays.isEmpty() && !button.isEnabled()
                && ((TextView) signIn.findViewById(R.id.txt_sign_date)).getText().toString().contains("1"));
        // Today's calendar cell is found by a yyyy-MM-dd tag formatted in Locale.US, so the
        // activity must tag its cells in that same form.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        LinearLayout calendar = signIn.findViewById(R.id.pikerLayout);
        assertTrue(calendar.findViewWithTag(today).isSelected());
        assertFalse(button.isEnabled());
    }

    @Test
    public void sharingGoesThroughTheShareStandIn() throws Exception {
        // Logged out, the recommend screen shares the plain share URL. Logged in, it shares a URL
        // carrying the user's code and then finishes.
        Robolectric.buildActivity(RecommendFriendActivity.class).setup();
        assertEquals("http://sharehost.example/share", OnekeyShare.getLastShare().get("url"));
        StandInServer.User user = login();
        RecommendFriendActivity recommend = Robolectric.buildActivity(RecommendFriendActivity.class).setup().get();
        idleUntil(recommend::isFinishing);
        assertEquals("http://app-share.example/share?code=INV" + user.id, OnekeyShare.getLastShare().get("url"));

        // The password arrives in the wifiPwdKey extra. The SMS option must share through the
        // "ShortMessage" platform with the password in the text.
        WifiPwdShareActivity wifi = Robolectric.buildActivity(WifiPwdShareActivity.class,
                new android.content.Intent().putExtra(WifiPwdShareActivity.wifiPwdKey, "secret")).setup().get();
        wifi.findViewById(R.id.share_sm_layout).performClick();
        assertEquals("ShortMessage", OnekeyShare.getLastShare().get("platform"));
        assertTrue(String.valueOf(OnekeyShare.getLastShare().get("text")).contains("secret"));
    }
}
