/*
 * An AlertDialog that adds an OK button; its null listener means a tap just closes the dialog.
 */
package com.talsafen.sfly.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with an OK button.
 */
public class MessageDialog extends AlertDialog {
    public MessageDialog(Context context, int theme) {
        super(context, theme);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (OnClickListener) null);
    }
}
