/*
 * Uses XiaomiConfirmClickListener's close behaviour unchanged, with the same fragment, checkbox
 * and dialog, for this tip.
 */
package com.talsafen.sfly.ui.fragment;

import android.app.AlertDialog;
import android.widget.CheckBox;

/**
 * Closes EMUI's protected-apps tip.
 */
class HuaweiConfirmClickListener extends XiaomiConfirmClickListener {
    HuaweiConfirmClickListener(MainFragmentNEW1 fragment, CheckBox noNotice, AlertDialog dialog) {
        super(fragment, noNotice, dialog);
    }
}
