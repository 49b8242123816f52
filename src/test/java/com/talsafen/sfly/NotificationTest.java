/*
 * Tests the permanent notification that the VPN service posts, the notification broadcast actions
 * that start the VPN or open the main screen, and the engine's download reports. Those reports
 * feed both a per-download notification and the home tab's download list. Notifications are looked
 * up by tag and id in the shadow notification manager. Service starts are read from the shadow
 * application's queue, which nextServiceIntent drains until it finds the wanted action.
 */
package com.talsafen.sfly;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.notification.PermanentNotification;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.ui.MainActivityNEW;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permanent and download notifications, and the download list of the home tab. */
public class NotificationTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Pops started services in order and returns the first one with that action, dropping those
     * before it; it returns null once the queue is empty.
     */
    private static Intent nextServiceIntent(String action) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void permanentNotificationShowsAndItsStartButtonStartsTheVpn() throws Exception {
        Robolectric.buildService(LocalVpnService.class, LocalVpnService.sendUpdateNotificationIntent(app))
                .create().startCommand(0, 1);
        // The permanent notification is posted under tag "Permanent" and id 0.
        assertNotNull(notifications().getNotification("Permanent", 0));

        // With the preference off and earlier notifications cancelled, the same update command
        // must post nothing.
        PreferenceStore.getInstance().setPermanentNotification(false);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Robolectric.buildService(LocalVpnService.class, LocalVpnService.sendUpdateNotificationIntent(app))
                .create().startCommand(0, 1);
        assertNull(notifications().getNotification("Permanent", 0));

        onWifi();
        // A stored wifi maximum of 5 is too small to compare, so setWifiControl falls back to the
        // stored speed-up followed by a percent sign.
        PreferenceStore.getInstance().setWifiOpenVpenMax(com.talsafen.sfly.utils.WifiUtils.getWifiName(app), 5L);
        assertEquals("too little to compare: the stored speed-up",
                PreferenceStore.getInstance().getSpeedUp() + "%", PermanentNotification.setWifiControl());

        // A null prepare result means VPN consent is already granted, so the start action can go
        // straight to the service.
        ShadowVpnService.setPrepareResult(null);
        // Called with an action nothing uses, this just empties the queue, so only a start sent by
        // the broadcast below can match.
        nextServiceIntent("none");
        app.sendBroadcast(new Intent("com.talsafen.sfly.job.notification").setPackage(app.getPackageName())
                .putExtra("NOTIFICATION_TYPE", "STATVPN"));
        settle();
        assertNotNull(nextServiceIntent("VPN_START"));

        app.sendBroadcast(new Intent("com.talsafen.sfly.job.notification").setPackage(app.getPackageName())
                .putExtra("NOTIFICATION_TYPE", "OPENMAIN"));
        settle();
        assertEquals(MainActivityNEW.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void engineDownloadReportsReachTheNotificationAndTheHomeList() throws Exception {
        MainActivityNEW main = Robolectric.buildActivity(MainActivityNEW.class).setup().get();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("home") != null);
        VpnManager.setDownLoadNotification(true);

        // The same id 42 names the notification ("DownLoad42") and keys the list entry ("42");
        // 2048 is the figure the row shows as speed while the run flag is 1.
        LocalVpnService.downloadCallback("http://cdn.example.com/big.zip", 42, 2048, 1024, 4096, 1, 80);
        settle();
        assertNotNull(notifications().getNotification("DownLoad42", 0));
        ListView list = main.findViewById(R.id.download_acceleration_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(VpnManager.getDownloadList().containsKey("42"));
        // Run flag 1 is a download in progress: its speed shows; 2 is done.
        assertEquals(AppUtils.getk2String(2048), speedShown(list));
        // The same id with flag 2 updates the existing row in place, and its speed cell turns into
        // the done text.
        LocalVpnService.downloadCallback("http://cdn.example.com/big.zip", 42, 2048, 4096, 4096, 2, 80);
        settle();
        assertEquals(main.getString(R.string.download_done), speedShown(list));

        // Clear empties both the list adapter and the download map in VpnManager.
        main.findViewById(R.id.clear).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(VpnManager.getDownloadList().isEmpty());
    }

    /**
     * Builds the first row's view fresh from the adapter and reads its speed text, so the list
     * must hold at least one row.
     */
    private static String speedShown(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.download_speed)).getText().toString();
    }
}
