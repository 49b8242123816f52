/*
 * Tests the ad-block, ad-security and net-security screens from switch to statistics. Each test
 * starts with VPN consent already given, the test server's config loaded, both features off and
 * the counters cleared. A switch that needs consent starts the system consent activity. Only a
 * RESULT_OK reply leads to a VPN_START service intent, which runRequestedStart runs in
 * LocalVpnService until the VPN connects. DNS queries sent to the proxy then drive the blocked
 * counts and the records that the screens list.
 */
package com.talsafen.sfly;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.ui.AdBlockActivity;
import com.talsafen.sfly.ui.AdSecurityActivity;
import com.talsafen.sfly.ui.NetSecurityActivity;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ad block, ad security and net security. */
public class AdBlockTest extends AppTestBase {

    @Before
    public void approvedVpnWithConfig() throws Exception {
        // A null prepare result means consent was already given, so no consent screen is started.
        ShadowVpnService.setPrepareResult(null);
        VpnManager.setServerConfig(server.config().toString());
        VpnManager.setAdOpen(false);
        VpnManager.setBadNetOpen(false);
        VpnManager.setAdBlockNum(0);
        VpnManager.setNetBlockNum(0);
        VpnManager.getNetBlockMap().clear();
    }

    /** Runs the VPN start the screen asked for, until it is connected. */
    private static void runRequestedStart() throws Exception {
        Intent start = null;
        // Keeps the last started intent whose action is VPN_START; if none was sent, start stays
        // null.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            start = "VPN_START".equals(i.getAction()) ? i : start;
        }
        // Robolectric does not run services by itself, so this creates the service and runs one
        // start command by hand.
        Robolectric.buildService(LocalVpnService.class, start).create().startCommand(0, 1);
        idleUntil(VpnManager::isVpnConnected);
    }


    @Test
    public void adBlockNeedsLoginOrTrialTime() {
        AdBlockActivity adBlock = Robolectric.buildActivity(AdBlockActivity.class).setup().get();
        // Without a login or trial time, the click leaves ad block off and shows a dialog instead.
        adBlock.findViewById(R.id.adblock_bg_adblock_normal).performClick();
        assertFalse(VpnManager.isAdOpen());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adBlockOnStartsTheVpnAndCountsBlockedAds() throws Exception {
        UserManager.getInstance().setToken(server.issueToken(server.addUser("a@example.com", "pw")));
        ActivityController<AdBlockActivity> screen = Robolectric.buildActivity(AdBlockActivity.class).setup();
        AdBlockActivity adBlock = screen.get();
        GridView apps = adBlock.findViewById(R.id.gv_ad_block);
        idleUntil(() -> apps.getAdapter() != null);
        // Fifteen apps fill the grid once the asynchronous list load is done.
        assertEquals(15, apps.getAdapter().getCount());

        // A non-null prepare result makes the click start the consent activity before any VPN
        // start.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        adBlock.findViewById(R.id.adblock_bg_adblock_normal).performClick();
        assertTrue(VpnManager.isAdOpen());
        Intent consent = shadowOf(adBlock).getNextStartedActivityForResult().intent;
        shadowOf(adBlock).receiveResult(consent, Activity.RESULT_CANCELED, null);
        // After a cancelled consent, no service start may have been requested.
        assertNull("no start without consent", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        ShadowVpnService.setPrepareResult(null);
        shadowOf(adBlock).receiveResult(consent, Activity.RESULT_OK, null);
        runRequestedStart();
        // No earlier time point: these statics outlive a test.
        Object[][] fresh = {{"lastCountMin", 0L}, {"lastAdType", -1}, {"adMap", new ConcurrentHashMap<String, Integer>()}};
        for (Object[] value : fresh) {
            Field f = LocalVpnService.class.getDeclaredField((String) value[0]);
            f.setAccessible(true);
            f.set(null, value[1]);
        }
        // The time is taken before the queries, so the minute key may fall on either side of a
        // minute boundary.
        long before = System.currentTimeMillis();
        dnsQuery("ads.example.com");
        dnsQuery("news.example.com");
        settle();
        // Of the two queries, only one is counted as a blocked ad.
        assertEquals(1, VpnManager.getAdBlockNum());
        String minute = new JSONObject(VpnManager.getAdBlockByMin()).keys().next();
        assertTrue(minute, minute.equals(AppUtils.getDateMins(before)) || minute.equals(AppUtils.getDateMins()));
        // Pausing and resuming makes the screen read the count again.
        screen.pause().resume();
        assertEquals("1", ((TextView) adBlock.findViewById(R.id.adblock_num_text)).getText().toString());

        AdSecurityActivity security = Robolectric.buildActivity(AdSecurityActivity.class).setup().get();
        ListView records = security.findViewById(R.id.ad_record_list);
        // The ad record list shows two rows after these queries.
        assertEquals(2, records.getAdapter().getCount());

        adBlock.findViewById(R.id.ll_ad_block).performClick();
        // Tapping the block's layout turns ad block off again.
        assertFalse(VpnManager.isAdOpen());
    }

    @Test
    public void netSecurityBlocksBadSitesAndListsThem() throws Exception {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        NetSecurityActivity net = Robolectric.buildActivity(NetSecurityActivity.class).setup().get();
        // Turning net security on also asks for consent first; here consent is granted at once.
        net.findViewById(R.id.fl_layout).performClick();
        assertTrue(VpnManager.isBadNetOpen());
        Intent consent = shadowOf(net).getNextStartedActivityForResult().intent;
        ShadowVpnService.setPrepareResult(null);
        shadowOf(net).receiveResult(consent, Activity.RESULT_OK, null);
        runRequestedStart();
        dnsQuery("malware.example.org");
        settle();
        // The empty notice hides once a blocked site is recorded.
        assertEquals(View.GONE, net.findViewById(R.id.not_have_net_security).getVisibility());
        NetSecurityActivity reopened = Robolectric.buildActivity(NetSecurityActivity.class).setup().get();
        ListView blocked = reopened.findViewById(R.id.ad_net_list);
        // The reopened list has two rows, and the first row is the blocked host, while the counter
        // reads 1.
        assertEquals(2, blocked.getAdapter().getCount());
        assertTrue(((com.talsafen.sfly.data.bean.AppNetBean) blocked.getAdapter().getItem(0)).url.contains("malware.example.org"));
        assertEquals("1", ((TextView) reopened.findViewById(R.id.net_block_num_text)).getText().toString());
    }
}
