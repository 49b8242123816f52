/*
 * Tests Wi-Fi boost, VIP mode, the Wi-Fi password pages and PC speed, with the phone on a
 * connected Wi-Fi named Home at the loopback address. Service intents that the screens send are
 * run by hand in LocalVpnService, because Robolectric does not run them itself. The PC-speed test
 * checks the SOCKS5 proxy on port 1400 over real sockets: a relayed HTTP request, a refused
 * target, a bad greeting, and the release of the port after stopping.
 */
package com.talsafen.sfly;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.ui.PCSpeedActivity;
import com.talsafen.sfly.ui.WifiControlActivity1;
import com.talsafen.sfly.ui.WifiControlSelectActivity;
import com.talsafen.sfly.ui.WifiPwdShareActivity;
import com.talsafen.sfly.ui.WifiPwdViewActivity;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wi-Fi boost and PC speed over the phone's Wi-Fi. */
public class BoostTest extends AppTestBase {
    /**
     * Holds the test application, set before each test.
     */
    private Context app;

    @Before
    public void onHomeWifi() throws Exception {
        app = RuntimeEnvironment.getApplication();
        onWifi();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ShadowVpnService.setPrepareResult(null);
    }

    /** Runs the service Intents that the app sent since the last call. */
    private static void runServiceIntents() {
        // Drains the queue of started services, running each intent in a new LocalVpnService, so
        // each call handles only the intents sent since the last one.
        for (Intent sent; (sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(LocalVpnService.class, sent).create().startCommand(0, 1);
        }
    }

    @Test
    public void wifiBoostStartsTheVpnAndShowsTheFigures() throws Exception {
        PreferenceStore.getInstance().setWifiOpenVpenMax("Home", 3000L);
        PreferenceStore.getInstance().setWifiNotOpenVpenMax("Home", 2000L);
        WifiControlActivity1 boost = Robolectric.buildActivity(WifiControlActivity1.class).setup().get();
        assertEquals(app.getString(R.string.not_have_download_info1, com.talsafen.sfly.utils.AppUtils.getk2String(3000L)),
                ((TextView) boost.findViewById(R.id.wifi_max_flow_info2)).getText().toString());
        // With the VPN-on maximum at 3000 and the VPN-off maximum at 2000, the screen shows
        // +50.0%. The gain is (3000 - 2000) / 2000 = 0.5.
        assertEquals("+50.0%", ((TextView) boost.findViewById(R.id.wifi_control_text0)).getText().toString());
        boost.findViewById(R.id.change_select).performClick();
        // The change-mode button opens the mode selection screen.
        assertEquals(WifiControlSelectActivity.class.getName(),
                shadowOf(boost).getNextStartedActivity().getComponent().getClassName());

        // Without the VPN dialogs package, the click shows an alert and the boost stays off.
        boost.findViewById(R.id.wifi_control).performClick();
        assertNotNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(boost.findViewById(R.id.wifi_control_open).isShown());

        PackageInfo dialogs = new PackageInfo();
        dialogs.packageName = "com.android.vpndialogs";
        // Once a package named com.android.vpndialogs is installed, the same click sends the VPN
        // start.
        shadowOf(app.getPackageManager()).installPackage(dialogs);
        boost.findViewById(R.id.wifi_control).performClick();
        runServiceIntents();
        idleUntil(VpnManager::isVpnConnected);
        idleUntil(() -> boost.findViewById(R.id.wifi_control_open).isShown());

        // Only the closed figure: the open one is derived from it with the stored speed-up.
        PreferenceStore.getInstance().setWifiOpenVpenMax("Home", 0L);
        PreferenceStore.getInstance().setWifiNotOpenVpenMax("Home", 1000L);
        com.talsafen.sfly.ui.MainActivityNEW home = Robolectric.buildActivity(com.talsafen.sfly.ui.MainActivityNEW.class).setup().get();
        TextView percent = home.findViewById(R.id.wifi_control_text0);
        idleUntil(() -> percent.length() > 0);
        // The home screen's percentage must equal the stored speed-up, shown with one decimal
        // place.
        assertEquals("+" + PreferenceStore.getInstance().getSpeedUp() + ".0%", percent.getText().toString());
    }

    @Test
    public void vipModeIsForVipOnlyAndThePasswordPageHandsTheNetworkOn() throws Exception {
        WifiControlSelectActivity mode = Robolectric.buildActivity(WifiControlSelectActivity.class).setup().get();
        // A non-VIP tap shows a dialog and leaves VIP Wi-Fi mode off; after becoming VIP, the same
        // tap turns it on.
        mode.findViewById(R.id.vip_change_select).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(PreferenceStore.getInstance().getKeyIfVipVWifiLevel());
        UserManager.getInstance().setIsVip(true);
        mode.findViewById(R.id.vip_change_select).performClick();
        assertTrue(PreferenceStore.getInstance().getKeyIfVipVWifiLevel());

        WifiPwdViewActivity view = Robolectric.buildActivity(WifiPwdViewActivity.class).setup().get();
        // The password page shows the current SSID, and sharing passes the name and the typed
        // password to the share screen.
        assertEquals("Home", ((TextView) view.findViewById(R.id.wifi_name_tx)).getText().toString());
        ((TextView) view.findViewById(R.id.wifi_pwd_input)).setText("secret");
        view.findViewById(R.id.wifi_pwd_share).performClick();
        Intent share = shadowOf(view).getNextStartedActivity();
        assertEquals("Home", share.getStringExtra(WifiPwdShareActivity.wifiNameKey));
        assertEquals("secret", share.getStringExtra(WifiPwdShareActivity.wifiPwdKey));
    }

    /** Greets the proxy, asks for host:port and returns the reply's status; the socket stays open. */
    private static int socksConnect(Socket socks, int port) throws Exception {
        OutputStream out = socks.getOutputStream();
        // SOCKS5 greeting: version 5, one method, and that method is 0, no authentication.
        out.write(new byte[] {5, 1, 0});
        DataInputStream in = new DataInputStream(socks.getInputStream());
        // The method reply is two bytes, version then method; the low byte must be 0.
        assertEquals(0, in.readUnsignedShort() & 0xff);
        out.write(new byte[] {5, 1, 0, 1, 127, 0, 0, 1, (byte) (port >> 8), (byte) port});
        // An IPv4 reply is 10 bytes long, and byte 1 holds the status: 0 is success, 5 is
        // connection refused.
        byte[] reply = new byte[10];
        in.readFully(reply);
        return reply[1];
    }

    @Test
    public void aVipOnWifiServesAPcThroughSocks5UntilStopped() throws Exception {
        PCSpeedActivity pc = Robolectric.buildActivity(PCSpeedActivity.class).setup().get();
        pc.findViewById(R.id.start_pc_accelerate_btn).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        // Without VIP, the start button shows a dialog and leaves PC speed off.
        assertFalse(PreferenceStore.getInstance().isUIPcSpeed());

        UserManager.getInstance().setToken("token");
        UserManager.getInstance().setIsVip(true);
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        pc.findViewById(R.id.start_pc_accelerate_btn).performClick();
        Intent consent = shadowOf(pc).getNextStartedActivityForResult().intent;
        shadowOf(pc).receiveResult(consent, android.app.Activity.RESULT_CANCELED, null);
        // Cancelling consent must request no service start and must show the start button again.
        assertNull("no start without consent", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertEquals(android.view.View.VISIBLE, pc.findViewById(R.id.start_pc_accelerate_btn).getVisibility());
        pc.findViewById(R.id.start_pc_accelerate_btn).performClick();
        ShadowVpnService.setPrepareResult(null);
        shadowOf(pc).receiveResult(consent, android.app.Activity.RESULT_OK, null);
        // The page shows the phone's Wi-Fi address and port 1400 as soon as consent is given,
        // before the service runs.
        assertEquals(app.getString(R.string.sockets5_ip, "127.0.0.1", "1400"),
                ((TextView) pc.findViewById(R.id.pc_accelerate_socket_ip)).getText().toString());
        runServiceIntents();
        assertTrue(VpnManager.isPcSpeed());

        try (Socket socks = new Socket("127.0.0.1", 1400)) {
            // A CONNECT to the test server succeeds, and the proxy relays a plain HTTP request
            // whose page names a game.
            assertEquals(0, socksConnect(socks, server.getPort()));
            socks.getOutputStream().write("GET /conf/speed_games HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            String page = new String(socks.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.startsWith("HTTP/1.1 200") || page.startsWith("HTTP/1.0 200"));
            assertTrue(page.contains("Racer"));
        }
        try (Socket refused = new Socket("127.0.0.1", 1400)) {
            // Nothing listens on port 1, so the proxy answers status 5.
            assertEquals(5, socksConnect(refused, 1));
        }
        try (Socket badGreeting = new Socket("127.0.0.1", 1400)) {
            // A version 4 greeting is closed with no reply, so the first read hits end of stream.
            badGreeting.getOutputStream().write(new byte[] {4, 1, 0});
            assertEquals(-1, badGreeting.getInputStream().read());
        }

        pc.findViewById(R.id.stop_pc_accelerate_btn).performClick();
        runServiceIntents();
        // Stopping sends an intent that turns PC speed off once it has run.
        assertFalse(VpnManager.isPcSpeed());
        // The port is released once the proxy's accept returns, a moment after the stop.
        for (int i = 0; ; i++) {
            try (Socket closed = new Socket()) {
                closed.connect(new java.net.InetSocketAddress("127.0.0.1", 1400), 1000);
                // Fails once a connection still succeeds on the 41st try. Each try waits 50 ms and
                // may take up to 1 s to connect.
                assertTrue("the proxy still listens", i < 40);
                Thread.sleep(50);
            } catch (java.net.ConnectException expected) {
                // A refused connection means the port is free, which ends the loop.
                break;
            }
        }
    }
}
