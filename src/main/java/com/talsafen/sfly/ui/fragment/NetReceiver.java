/*
 * Calls the fragment's onResume on each connectivity broadcast while the VPN is down,
 * re-registering its download listener and refreshing the panels.
 */
package com.talsafen.sfly.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsafen.sfly.utils.AppUtils;

public class NetReceiver extends BroadcastReceiver {

    final MainFragmentNEW fragment;
    
    public NetReceiver(MainFragmentNEW mainFragmentNEW) {
        super();
        this.fragment = mainFragmentNEW;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppUtils.isVpnRealConnected()) {
        	fragment.onResume();
        }
    }
}
