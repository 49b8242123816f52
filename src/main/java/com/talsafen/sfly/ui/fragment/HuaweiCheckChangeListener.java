package com.talsafen.sfly.ui.fragment;

import android.widget.CompoundButton;

/**
 * The keep-alive tip's "don't show again" box: stored under "huawei" as whether to show it again.
 */
class HuaweiCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final MainFragmentNEW1 fragment;

    HuaweiCheckChangeListener(MainFragmentNEW1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.edit().putBoolean("huawei", !isChecked).commit();
    }
}
