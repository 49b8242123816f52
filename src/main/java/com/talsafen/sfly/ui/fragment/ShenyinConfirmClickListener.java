/*
 * Uses XiaomiConfirmClickListener's close behaviour unchanged, with the given fragment, checkbox
 * and dialog, for this tip.
 */
package com.talsafen.sfly.ui.fragment;

import android.app.AlertDialog;
import android.widget.CheckBox;

/**
 * Closes MIUI's battery saver tip.
 */
class ShenyinConfirmClickListener extends XiaomiConfirmClickListener {
    ShenyinConfirmClickListener(MainFragmentNEW1 fragment, CheckBox noNotice, AlertDialog dialog) {
        super(fragment, noNotice, dialog);
    }
}
