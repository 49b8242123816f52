package com.talsafen.sfly.ui;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AdapterView;

import com.talsafen.sfly.utils.AppUtils;

/**
 * A found video app opens (its ads are blocked while the VPN runs).
 */
class AdBlockItemClickListener implements AdapterView.OnItemClickListener {
    AdBlockItemClickListener(BaseActivity activity) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof PackageInfo) {
            AppUtils.openOtherAppByPkg(((PackageInfo) item).packageName);
        }
    }
}
