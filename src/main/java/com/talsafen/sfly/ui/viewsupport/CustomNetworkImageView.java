package com.talsafen.sfly.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * The user's head image, loaded from the network.
 */
public class CustomNetworkImageView extends NetworkImageView {
    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
