package com.talsafen.sfly.ui.fragment;

import android.app.AlertDialog;

/**
 * EMUI's protected-apps tip: the app's system settings, as for MIUI's battery saver.
 */
class HuaweiGoSettingClickListener extends ShenyinGoSettingClickListener {
    HuaweiGoSettingClickListener(MainFragmentNEW1 fragment, AlertDialog dialog) {
        super(fragment, dialog);
    }
}
