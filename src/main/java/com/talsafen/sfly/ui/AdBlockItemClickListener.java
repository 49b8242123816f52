package com.talsafen.sfly.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AdapterView;

/**
 * A found video app opens (its ads are blocked while the VPN runs).
 */
class AdBlockItemClickListener implements AdapterView.OnItemClickListener {
    private final BaseActivity activity;

    AdBlockItemClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof PackageInfo) {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(((PackageInfo) item).packageName);
            if (launch != null) {
                activity.startActivity(launch);
            }
        }
    }
}
