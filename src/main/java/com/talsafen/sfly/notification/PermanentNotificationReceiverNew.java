package com.talsafen.sfly.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsafen.sfly.ui.MainActivityNEW;
import com.talsafen.sfly.vpn.LocalVpnService;

/**
 * The notifications' buttons (com.talsafen.sfly.job.notification, NOTIFICATION_TYPE): STATVPN
 * starts the VPN (or opens the main screen to ask for the VPN consent first); the others open
 * their screen: OPENMAIN and DOWNMAIN the main screen, OPENWIFI the Wi-Fi boost, OPENLINE the
 * global acceleration, OPENSECURITY the net security.
 */
public class PermanentNotificationReceiverNew extends BroadcastReceiver {
    private final PermanentNotificationHandler handler = new PermanentNotificationHandler(this);

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("NOTIFICATION_TYPE");
        String screen = null;
        if ("STATVPN".equals(type)) {
            if (LocalVpnService.isVpnApproved(context)) {
                LocalVpnService.sendVpnStartIntent(context);
                handler.sendEmptyMessage(0);
            } else {
                screen = MainActivityNEW.class.getName();
            }
        } else if ("OPENMAIN".equals(type) || "DOWNMAIN".equals(type)) {
            screen = MainActivityNEW.class.getName();
        } else if ("OPENWIFI".equals(type)) {
            screen = "com.talsafen.sfly.ui.WifiControlActivity1";
        } else if ("OPENLINE".equals(type)) {
            screen = "com.talsafen.sfly.ui.GlobalNetworkInterconnectionActivity";
        } else if ("OPENSECURITY".equals(type)) {
            screen = "com.talsafen.sfly.ui.NetSecurityActivity";
        }
        if (screen != null) {
            context.startActivity(new Intent().setClassName(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
