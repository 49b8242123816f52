package com.talsafen.sfly.ui.fragment;

import android.widget.CompoundButton;

/**
 * The keep-alive tip's "don't show again" box: stored under "xiaomi" as whether to show it again.
 */
class WifiCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final MainFragmentNEW1 fragment;

    WifiCheckChangeListener(MainFragmentNEW1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.edit().putBoolean("xiaomi", !isChecked).commit();
    }
}
