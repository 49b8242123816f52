package com.talsafen.sfly.ui.fragment;

import android.widget.CompoundButton;

/**
 * The keep-alive tip's "don't show again" box: stored under "xiaomi_shenyin" as whether to show it again.
 */
class ShenyinCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final MainFragmentNEW1 fragment;

    ShenyinCheckChangeListener(MainFragmentNEW1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.edit().putBoolean("xiaomi_shenyin", !isChecked).commit();
    }
}
