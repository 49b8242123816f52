package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.widget.RadioGroup;

import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.speed.R;

/**
 * Sends the chosen sex (1 male, 2 female, 0 unknown); the profile shows it once the server took it.
 */
class SexCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private final Dialog dialog;

    SexCheckedListener(PersonInfoActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ServerRequests.setUserSex(checkedId == R.id.radio_nan ? 1 : checkedId == R.id.radio_nv ? 2 : 0);
        dialog.dismiss();
    }
}
