/*
 * A ProgressBar that only adds a code-only constructor taking a context.
 */
package com.talsafen.sfly.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinning wait sign.
 */
public class LoadingView extends ProgressBar {
    public LoadingView(Context context) {
        super(context);
    }
}
