package com.talsafen.sfly.ui.fragment;

/**
 * The "don't show again" box of MIUI's battery saver tip, under "xiaomi_shenyin".
 */
class ShenyinCheckChangeListener extends XiaomiCheckChangeListener {
    ShenyinCheckChangeListener(MainFragmentNEW1 fragment) {
        super(fragment, "xiaomi_shenyin");
    }
}
