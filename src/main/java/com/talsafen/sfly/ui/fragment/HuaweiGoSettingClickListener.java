package com.talsafen.sfly.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * Opens the app's system settings, where its battery saving is turned off, and closes the tip.
 */
class HuaweiGoSettingClickListener implements View.OnClickListener {
    private final MainFragmentNEW1 fragment;
    private final AlertDialog dialog;

    HuaweiGoSettingClickListener(MainFragmentNEW1 fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + fragment.getActivity().getPackageName())));
        dialog.dismiss();
    }
}
