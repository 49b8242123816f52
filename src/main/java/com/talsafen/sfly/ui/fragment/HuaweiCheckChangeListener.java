package com.talsafen.sfly.ui.fragment;

/**
 * The "don't show again" box of EMUI's protected-apps tip, under "huawei".
 */
class HuaweiCheckChangeListener extends XiaomiCheckChangeListener {
    HuaweiCheckChangeListener(MainFragmentNEW1 fragment) {
        super(fragment, "huawei");
    }
}
