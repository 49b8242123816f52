package com.talsafen.sfly.ui.fragment;

import android.widget.CompoundButton;

/**
 * A keep-alive tip's "don't show again" box, stored under its key as whether to show the tip again
 * ("xiaomi" for MIUI's auto-start tip).
 */
class XiaomiCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final MainFragmentNEW1 fragment;
    private final String key;

    XiaomiCheckChangeListener(MainFragmentNEW1 fragment) {
        this(fragment, "xiaomi");
    }

    XiaomiCheckChangeListener(MainFragmentNEW1 fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.edit().putBoolean(key, !isChecked).commit();
    }
}
