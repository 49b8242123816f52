/*
 * Tests the app's VPN service and the home-tab toggle under Robolectric. ShadowVpnBuilder gives
 * the service a named pipe as its tun device. Before each test, a package named
 * com.android.vpndialogs is installed, MainFragmentNEW.vpnToggleAllowed is set, and the main
 * activity is built. Robolectric only records the service Intents the app sends. Each test
 * therefore finds them with sent() or sentToService() and delivers them by hand through a
 * ServiceController. The tests cover DNS blocking, the binder interface, restart, and a
 * consent-guarded start followed by a stop.
 */
package com.talsafen.sfly;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.VpnService;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.talsafen.sfly.host.ShadowVpnBuilder;
import com.talsafen.sfly.ipc.IVpnService;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.ui.MainActivityNEW;
import com.talsafen.sfly.ui.fragment.MainFragmentNEW;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.sfly.vpn.TunPacketHandler;
import com.talsafen.speed.R;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and stop acceleration from the home tab. */
public class VpnTest extends AppTestBase {
    private MainActivityNEW main;

    @Before
    public void mainWithVpnDialogs() throws Exception {
        PackageInfo dialogs = new PackageInfo();
        dialogs.packageName = "com.android.vpndialogs";
        // Registers a package with this name in the shadow package manager, so code that looks it
        // up finds it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dialogs);
        MainFragmentNEW.vpnToggleAllowed = true;
        main = Robolectric.buildActivity(MainActivityNEW.class).setup().get();
        // Waits until the home fragment is attached, since every test below uses its views.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("home") != null);
    }

    /** The service Intents with this action that the app sent, in order. */
    private static List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<Intent>();
        // getAllStartedServices keeps every Intent without consuming it, so repeated calls see the
        // same list in send order and counts only grow.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (action.equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }

    /** The service Intent with this action that the app sent last. */
    private static Intent sentToService(String action) {
        List<Intent> found = sent(action);
        // The last match, or null when the app sent no Intent with this action.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    @Test
    public void dnsProxyBlocksListedDomainsAndAnswersOthersThroughTheTunnel() throws Exception {
        VpnManager.setServerConfig(server.config().toString());
        VpnManager.setAdOpen(true);
        // The block counter starts at 0, so each later check counts only queries made in this
        // test.
        VpnManager.setNetBlockNum(0);
        // A null prepare result means consent is already granted, so the service can establish the
        // tunnel without a consent screen.
        ShadowVpnService.setPrepareResult(null);
        Intent start = LocalVpnService.sendVpnStartIntent(main);
        // The start Intent is delivered by hand as start id 1, with flags 0.
        Robolectric.buildService(LocalVpnService.class, start).create().startCommand(0, 1);
        idleUntil(VpnManager::isVpnConnected);

        byte[] blocked = dnsQuery("ads.example.com");
        // The low four bits of DNS header byte 3 are the response code; 3 means the name does not
        // exist, so the domain was blocked.
        assertEquals(3, blocked[3] & 0x0f);
        assertEquals(1, VpnManager.getNetBlockNum());
        // Each counted block also adds an entry whose url holds the queried domain.
        assertTrue(VpnManager.getNetBlockMap().get(0).url.contains("ads.example.com"));

        byte[] answered = dnsQuery("news.example.com");
        assertEquals(0, answered[3] & 0x0f);
        // Byte 7 is the low byte of the answer count, so exactly one answer came back, and the
        // last four bytes are that answer's IPv4 address, 127.0.0.2.
        assertEquals(1, answered[7]);
        assertArrayEquals(new byte[] {127, 0, 0, 2}, Arrays.copyOfRange(answered, answered.length - 4, answered.length));
        assertEquals(1, VpnManager.getNetBlockNum());

        assertEquals(3, dnsQuery("video.example.tv")[3] & 0x0f);
        // This domain is also answered with code 3, yet the counter must stay at 1.
        assertEquals(1, VpnManager.getNetBlockNum());
    }

    @Test
    public void binderTakesTheUserStateAndTheScreensRequests() throws Exception {
        // The service is only created, never started, so the binder is checked without a tunnel.
        ServiceController<LocalVpnService> service = Robolectric.buildService(LocalVpnService.class).create();
        IVpnService binder = IVpnService.Stub.asInterface(service.get().onBind(new Intent(main, LocalVpnService.class)));
        assertFalse(binder.isPcSpeedOn());
        // After setConfig(true, true, true), both the binder and VpnManager must report PC speed
        // on.
        binder.setConfig(true, true, true);
        assertTrue(binder.isPcSpeedOn());
        assertTrue(VpnManager.isPcSpeed());
        assertFalse(binder.getSessionName().isEmpty());
        binder.updateRouteApps();
        binder.updateNetControlApps();

        UserManager.getInstance().setToken("t");
        // The token set just before makes the user logged in, so clearLogin has a login to clear.
        binder.clearLogin();
        idleUntil(() -> !UserManager.getInstance().isLoginStatus());
        assertFalse(UserManager.getInstance().isLoginStatus());

        // A generated asInterface gives null only for a null binder, so onBind must return null
        // when the Intent carries the system VpnService action.
        assertEquals(null, IVpnService.Stub.asInterface(
                service.get().onBind(new Intent(VpnService.SERVICE_INTERFACE))));
    }

    @Test
    public void restartStopsThenStartsAgainAndDnsRestartsOnItsIntent() throws Exception {
        VpnManager.setServerConfig(server.config().toString());
        VpnManager.setAdOpen(true);
        ShadowVpnService.setPrepareResult(null);
        ServiceController<LocalVpnService> service = Robolectric.buildService(LocalVpnService.class,
                LocalVpnService.sendVpnStartIntent(main)).create();
        service.startCommand(0, 1);
        idleUntil(VpnManager::isVpnConnected);

        LocalVpnService.sendRestartDNSIntent(main);
        // sendRestartDNSIntent only records the Intent, so it is delivered here as start id 2;
        // blocking must still work after the DNS restart.
        service.withIntent(sentToService("DNS_RESTART")).startCommand(0, 2);
        assertEquals(3, dnsQuery("ads.example.com")[3] & 0x0f);

        // The starts are counted before the restart, so the wait below can tell when a new
        // VPN_START has been sent.
        int starts = sent("VPN_START").size();
        LocalVpnService.restartVpn(main);
        // Delivering the stop that restartVpn sent should make the service send one new VPN_START.
        // That start is never delivered, so the VPN stays down.
        service.withIntent(sentToService("VPN_STOP")).startCommand(0, 3);
        idleUntil(() -> sent("VPN_START").size() > starts);
        assertFalse(VpnManager.isVpnConnected());
        assertEquals(starts + 1, sent("VPN_START").size());
    }

    @Test
    public void startWithConsentConnectsAndStopDisconnects() throws Exception {
        main.findViewById(R.id.wifi_control).performClick();
        // The first tap asks for consent; a cancelled result must send no VPN_START.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull("no start without consent", sentToService("VPN_START"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.wifi_control).performClick();
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Consent is granted before the OK result arrives, so the start that follows can establish
        // the tunnel.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);

        Intent start = sentToService("VPN_START");
        assertNotNull(start);
        ServiceController<LocalVpnService> service = Robolectric.buildService(LocalVpnService.class, start).create();
        service.startCommand(0, 1);
        idleUntil(() -> main.findViewById(R.id.wifi_control_open).getVisibility() == View.VISIBLE);
        assertTrue(VpnManager.isVpnConnected());
        assertEquals("198.51.100.10/32", ShadowVpnBuilder.address);
        assertEquals(View.GONE, main.findViewById(R.id.wifi_control).getVisibility());
        settle();
        assertTrue("the engine runs while the VPN is up", engineRunning());
        // The test server's reports must not include one mentioning a crash while the VPN is up.
        assertFalse(server.getReports().stream().anyMatch(r -> r.contains("crash")));

        main.findViewById(R.id.wifi_control_open).performClick();
        Intent stop = sentToService("VPN_STOP");
        // The stop Intent that the open button sent is delivered as start id 2 on the same
        // service.
        service.withIntent(stop).startCommand(0, 2);
        idleUntil(() -> main.findViewById(R.id.wifi_control).getVisibility() == View.VISIBLE);
        assertFalse(VpnManager.isVpnConnected());
        assertFalse(LocalVpnService.isRunning);
        // The engine thread may end after the VPN is reported down, so the test waits for it
        // instead of checking at once.
        idleUntil(() -> !engineRunning());
        assertFalse(engineRunning());
    }

    private static boolean engineRunning() {
        // Scans every thread the JVM knows of for a live TunPacketHandler.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof TunPacketHandler && t.isAlive());
    }
}
