/*
 * Tests that a road chosen per app and the per-app network control travel from the screens down to
 * the VPN layer. Before each test, setup registers two apps under uids 10001 and 10002 and stores
 * a speed-game list that names GAME and a racer that is not installed. It also maps this JVM's own
 * uid to GAME's package name and binds LocalVpnService to a real instance. Because of that
 * mapping, tunnelView's loopback connection from this process is judged as GAME's traffic.
 * netControl drives the net control screen and records each app's traffic text in shown;
 * ShadowTrafficStats.uidBytes supplies the per-uid byte counts.
 */
package com.talsafen.sfly;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsafen.sfly.config.ConfigManager;
import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.data.bean.SpeedGameBean;
import com.talsafen.sfly.host.ShadowTrafficStats;
import com.talsafen.sfly.ui.AppRoadSetActivity;
import com.talsafen.sfly.ui.GlobalNetworkAddAppActivity;
import com.talsafen.sfly.ui.GlobalNetworkInterconnectionActivity;
import com.talsafen.sfly.ui.NetworkInsertInterconnectionActivity;
import com.talsafen.sfly.ui.NetworkInterconnectionActivity;
import com.talsafen.sfly.ui.OverseasFlyActivity;
import com.talsafen.sfly.ui.NetRoadSetActivity;
import com.talsafen.sfly.ui.NetworkedControlActivity;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.sfly.vpn.TunPacketHandler;
import com.talsafen.speed.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A road per app and per-app net control reach the VPN service. */
public class RouteTest extends AppTestBase {
    private static final String GAME = "com.example.game";
    private static final String CHAT = "com.example.chat";
    private Context app;
    /** Each app's data and Wi-Fi figures, as net control last showed them. */
    private final Map<String, String> shown = new HashMap<String, String>();

    @Before
    public void installAppAndBindService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ConfigManager is a singleton, so its route map is cleared to keep routes from an earlier
        // test out of this one.
        ConfigManager.getInstance().getAppRouteMap().clear();
        installApp(GAME, 10001);
        installApp(CHAT, 10002);
        // The list holds an installed game (GAME) and one that is not installed
        // (com.example.racer); the screens below split them on that basis.
        PreferenceStore.getInstance().setSpeedGames("[{\"name\":\"Game\",\"package\":\"" + GAME
                + "\"},{\"name\":\"Racer\",\"package\":\"com.example.racer\"}]");
        // The "Uid:" line of /proc/self/status starts with the process's real uid. Naming that uid
        // GAME makes sockets opened by this test count as GAME's.
        for (String line : Files.readAllLines(Paths.get("/proc/self/status"))) {
            if (line.startsWith("Uid:")) {
                shadowOf(app.getPackageManager()).setNameForUid(Integer.parseInt(line.split("\\s+")[1]), GAME);
            }
        }
        // Binding to LocalVpnService from any activity then returns this created instance's
        // binder.
        LocalVpnService service = Robolectric.buildService(LocalVpnService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocalVpnService.class), service.onBind(null));
    }

    /** The road index and the blocked state the tunnel gives a connection of this process. */
    private int[] tunnelView() throws Exception {
        // A loopback listener on port 0 takes any free port. The client's local port is what the
        // handler looks up. The result is {road index, 1 if access is allowed else 0}, and
        // try-with-resources closes both sockets.
        TunPacketHandler handler = new TunPacketHandler(null, app);
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             Socket client = new Socket("127.0.0.1", listener.getLocalPort())) {
            return new int[] {handler.getPacketRegionIndex(client.getLocalPort()),
                    handler.isAllowToVisitNetByPort(client.getLocalPort()) ? 1 : 0};
        }
    }

    @Test
    public void aVipUserSetsAnAppsRoadAndTheServiceRoutesItsPort() throws Exception {
        ActivityController<NetRoadSetActivity> controller = Robolectric.buildActivity(NetRoadSetActivity.class).setup();
        NetRoadSetActivity roads = controller.get();
        roads.findViewById(R.id.self_road_layout).performClick();
        // Without VIP, the tap shows a dialog and the list stays disabled.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(roads.findViewById(R.id.self_road_list).isEnabled());

        UserManager.getInstance().setToken("token");
        UserManager.getInstance().setIsVip(true);
        roads.findViewById(R.id.self_road_layout).performClick();
        ListView list = roads.findViewById(R.id.self_road_list);
        assertTrue(list.isEnabled());
        int row = rowOf(list, GAME);
        // Clicking GAME's row starts AppRoadSetActivity for a result, with the netroad_set_road
        // title in "key_app_road".
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent pick = shadowOf(roads).getNextStartedActivityForResult().intent;
        assertEquals(app.getString(R.string.netroad_set_road), pick.getStringExtra("key_app_road"));

        AppRoadSetActivity picker = Robolectric.buildActivity(AppRoadSetActivity.class, pick).setup().get();
        ListView choices = picker.findViewById(R.id.app_road_list);
        // Picking position 2 returns RESULT_OK, and that result is handed back to the roads screen
        // by hand.
        choices.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(roads).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // Confirming finishes the screen. The route JSON must then pair GAME with road_japan, the
        // route map must hold 2 for it, the tunnel must give this process road 2, and a route_app
        // report must be sent.
        roads.findViewById(R.id.title_right_text).performClick();
        assertTrue(roads.isFinishing());
        assertEquals("{\"key_route_apps\":[{\"key_pkg_name\":\"" + GAME + "\",\"key_road_name\":\""
                + app.getString(R.string.road_japan) + "\"}]}", VpnManager.getRouteApps());
        assertEquals(Integer.valueOf(2), ConfigManager.getInstance().getAppRouteMap().get(GAME));
        assertEquals(2, tunnelView()[0]);
        idleUntil(() -> !server.getReports().isEmpty());
        assertTrue(server.getReports().stream().anyMatch(r -> r.contains("route_app")));
    }

    @Test
    public void netControlShowsEachAppsTrafficByNetworkAndBlockingItsDataMakesTheServiceRefuseItsPort() throws Exception {
        // GAME's pair of counters (500, 12) sums to 512 and is expected to show as "512B 0B".
        // CHAT's 2048 bytes show as "2.0KB".
        ShadowTrafficStats.uidBytes.put(10001, new long[] {500, 12});
        ShadowTrafficStats.uidBytes.put(10002, new long[] {2048, 0});
        // The first call finds GAME without an entry. After its tap, GAME has an entry that still
        // allows the net, and the tunnel allows its port.
        assertEquals(0, netControl(false)[1]);
        assertEquals("512B 0B", shown.get(GAME));
        assertEquals("2.0KB 0B", shown.get(CHAT));
        assertTrue(VpnManager.getNetControlAppsList().get(GAME).isAllowVistitNet());
        assertEquals(1, tunnelView()[1]);
        // The second call finds that entry present; after its tap, the tunnel refuses the port.
        // The switch for all apps, used next, lets it through again.
        assertEquals(1, netControl(false)[1]);
        assertEquals(0, tunnelView()[1]);
        netControl(true);
        assertEquals(1, tunnelView()[1]);
        // GAME's first counter grows by 1000 after onWifi. The data figure stays 512B and the 1000
        // bytes appear under Wi-Fi, while CHAT is unchanged.
        ShadowTrafficStats.uidBytes.put(10001, new long[] {1500, 12});
        onWifi();
        netControl(false);
        assertEquals("512B 1000B", shown.get(GAME));
        assertEquals("2.0KB 0B", shown.get(CHAT));
    }

    @Test
    public void globalAccelerationListsInstalledGamesAndOnlyAVipAddsAnApp() throws Exception {
        PreferenceStore.getInstance().setRouteAppsIsV(CHAT + ".plus"); // stored before: another app, not this one
        GlobalNetworkInterconnectionActivity global = Robolectric.buildActivity(GlobalNetworkInterconnectionActivity.class).setup().get();
        ListView routed = global.findViewById(R.id.mlistview);
        // Only GAME is listed: it is the one installed speed game. CHAT is installed but is not a
        // speed game, and the stored "plus" entry does not match it.
        idleUntil(() -> routed.getAdapter().getCount() == 1);
        assertEquals(GAME, ((SelfRoadAppBean) routed.getAdapter().getItem(0)).packageName);

        global.findViewById(R.id.add_app).performClick();
        // Adding an app without VIP shows a dialog. With a token and VIP, the same click opens the
        // picker.
        assertNotNull(ShadowDialog.getLatestDialog());
        UserManager.getInstance().setToken("token");
        UserManager.getInstance().setIsVip(true);
        global.findViewById(R.id.add_app).performClick();
        Intent add = shadowOf(global).getNextStartedActivity();
        GlobalNetworkAddAppActivity picker = Robolectric.buildActivity(GlobalNetworkAddAppActivity.class, add).setup().get();
        ListView apps = picker.findViewById(R.id.add_app_list);
        int row = 0;
        // The picker's items are package name strings, so the row holding CHAT is found by
        // equality.
        while (!CHAT.equals(apps.getAdapter().getItem(row))) {
            row++;
        }
        apps.performItemClick(null, row, row);
        settle();
        // Picking CHAT finishes the picker, and the routed list on the screen underneath grows to
        // 2. CHAT must also be stored in the preferences, in VpnManager's route apps and in
        // ConfigManager's route map.
        assertTrue(picker.isFinishing());
        assertEquals(2, routed.getAdapter().getCount());
        assertTrue(PreferenceStore.getInstance().getRouteAppsIsV().contains(CHAT));
        assertTrue(VpnManager.getRouteApps().contains(CHAT));
        assertNotNull(ConfigManager.getInstance().getAppRouteMap().get(CHAT));
    }

    @Test
    public void theGlobalAccelerationScreenListsTheInstalledGamesAndLeadsToTheOptimisedOnes() throws Exception {
        NetworkInsertInterconnectionActivity global = Robolectric.buildActivity(NetworkInsertInterconnectionActivity.class).setup().get();
        ListView routed = global.findViewById(R.id.mlistview);
        idleUntil(() -> routed.getAdapter().getCount() == 1);
        assertEquals(GAME, ((SelfRoadAppBean) routed.getAdapter().getItem(0)).packageName);
        // The info line counts the one routed game in the quick_app text, and the title button
        // leads to the optimised games screen.
        assertEquals(app.getString(R.string.quick_app, "1"), ((TextView) global.findViewById(R.id.vip_info)).getText().toString());
        global.findViewById(R.id.title_right_text).performClick();
        assertEquals(NetworkInterconnectionActivity.class.getName(),
                shadowOf(global).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optimisedAndOverseasGamesSplitByWhatIsInstalledAndTakeARoad() throws Exception {
        NetworkInterconnectionActivity optimised = Robolectric.buildActivity(NetworkInterconnectionActivity.class).setup().get();
        ListView games = optimised.findViewById(R.id.mlistview);
        idleUntil(() -> games.getAdapter().getCount() == 1);
        // The optimised list shows only the racer, the listed game that is not installed.
        assertEquals("com.example.racer", ((SpeedGameBean) games.getAdapter().getItem(0)).getPackageName());

        OverseasFlyActivity overseas = Robolectric.buildActivity(OverseasFlyActivity.class).setup().get();
        ExpandableListView groups = overseas.findViewById(R.id.mListView);
        idleUntil(() -> groups.getExpandableListAdapter() != null);
        // The overseas screen has two groups, and the first group's title counts 1 game for a
        // non-VIP user.
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        assertEquals(overseas.getString(R.string.group_title1_novip, 1), groups.getExpandableListAdapter().getGroup(0));
        groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).findViewById(R.id.app_road).performClick();
        Intent pick = shadowOf(overseas).getNextStartedActivity();
        AppRoadSetActivity picker = Robolectric.buildActivity(AppRoadSetActivity.class, pick).setup().get();
        ((ListView) picker.findViewById(R.id.app_road_list)).performItemClick(null, 1, 1);
        assertEquals(app.getString(R.string.road_hong_kong), PreferenceStore.getInstance().getAppRoadName(GAME));
        assertTrue(VpnManager.getRouteApps().contains(app.getString(R.string.road_hong_kong)));

        // With only GAME in the game list, the first group's title still counts 1.
        PreferenceStore.getInstance().setSpeedGames("[{\"name\":\"Game\",\"package\":\"" + GAME + "\"}]");
        OverseasFlyActivity allMine = Robolectric.buildActivity(OverseasFlyActivity.class).setup().get();
        ExpandableListView one = allMine.findViewById(R.id.mListView);
        idleUntil(() -> one.getExpandableListAdapter() != null);
        assertEquals(allMine.getString(R.string.group_title1_novip, 1), one.getExpandableListAdapter().getGroup(0));
    }

    /** Opens net control, taps the app's data block (or the switch for all), leaves; the app's row. */
    private int[] netControl(boolean all) throws Exception {
        // Both apps' data and Wi-Fi texts are recorded before anything is tapped. The blocked flag
        // is also read before the tap, so the second array element reports the state the tap
        // started from.
        ActivityController<NetworkedControlActivity> controller =
                Robolectric.buildActivity(NetworkedControlActivity.class).setup();
        NetworkedControlActivity control = controller.get();
        ListView list = control.findViewById(R.id.app_control);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (String pkg : new String[] {GAME, CHAT}) {
            View view = list.getAdapter().getView(rowOf(list, pkg), null, list);
            shown.put(pkg, ((TextView) view.findViewById(R.id.data_size)).getText() + " "
                    + ((TextView) view.findViewById(R.id.wifi_size)).getText());
        }
        int row = rowOf(list, GAME);
        boolean blocked = VpnManager.getNetControlAppsList().containsKey(GAME);
        if (all) {
            control.findViewById(R.id.data_button).performClick();
            // The switch for all apps is handled asynchronously; the data button's tag turning
            // TRUE is the sign it took effect.
            idleUntil(() -> Boolean.TRUE.equals(control.findViewById(R.id.data_button).getTag()));
        } else {
            list.getAdapter().getView(row, null, list).findViewById(R.id.net_linear).performClick();
        }
        // The screen is paused before returning, and the callers' tunnel checks run after this
        // pause.
        controller.pause();
        return new int[] {row, blocked ? 1 : 0};
    }

    /**
     * Scans the adapter from row 0 until a bean's package name equals pkg, and returns that
     * position.
     */
    private static int rowOf(ListView list, String pkg) {
        int row = 0;
        while (!pkg.equals(((SelfRoadAppBean) list.getAdapter().getItem(row)).packageName)) {
            row++;
        }
        return row;
    }
}
