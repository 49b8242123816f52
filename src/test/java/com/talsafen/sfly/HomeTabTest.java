/*
 * Tests the home tab of the tabbed main screen. When the VPN dialogs package is absent, tapping
 * the wifi control offers a download, and confirming it fetches the APK from the test server and
 * opens the package installer on the saved file. On wifi with the VPN marked connected, the
 * re-test stores a maximum and an average and shows the maximum. The @Before method builds the
 * main screen and waits for its home fragment, which both tests use.
 */
package com.talsafen.sfly;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.ui.MainActivityNEW;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.speed.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VPN dialog component offer and the re-test. */
public class HomeTabTest extends AppTestBase {
    private MainActivityNEW main;

    @Before
    public void home() throws Exception {
        main = Robolectric.buildActivity(MainActivityNEW.class).setup().get();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("home") != null);
    }

    @Test
    public void withoutVpnDialogsTheOfferDownloadsTheApkAndOpensTheInstaller() throws Exception {
        main.findViewById(R.id.wifi_control).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getText(R.string.dialog_downvpn_sure_message).toString(),
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // Confirming the offer starts the download; the installer intent only appears after it,
        // hence the wait below.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's file must be exactly the server's APK size, so the whole download was
        // written before the installer was opened.
        assertEquals(StandInServer.APK_SIZE, new File(install.getData().getPath()).length());
    }

    @Test
    public void reTestOnWifiStoresTheFiguresAndShowsThem() throws Exception {
        onWifi();
        assertTrue(AppUtils.isWifi());
        VpnManager.setVpnConnected(true);
        // onResume is called by hand so the home fragment re-reads the connected state set just
        // above.
        main.getSupportFragmentManager().findFragmentByTag("home").onResume();

        main.findViewById(R.id.re_check_net).performClick();
        // The re-test button stays disabled while measuring, so its re-enabling marks the end of
        // the run.
        idleUntil(() -> main.findViewById(R.id.re_check_net).isEnabled());
        long max = PreferenceStore.getInstance().getWifiOpenVpenMax("");
        // The stored maximum must exceed 500 * 1024 = 512000, and the maximum label must show that
        // same figure formatted by getk2String.
        assertTrue(max > 500 * 1024);
        assertTrue(PreferenceStore.getInstance().getWifiOpenVpenAverage("") > 0);
        assertEquals(AppUtils.getk2String(max), ((TextView) main.findViewById(R.id.close_max_rate_net)).getText());
    }
}
