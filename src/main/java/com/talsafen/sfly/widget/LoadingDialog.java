/*
 * A Dialog that only adds the constructor taking a theme resource.
 */
package com.talsafen.sfly.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The wait dialog's window.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
