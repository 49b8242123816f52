package com.talsafen.sfly.data.adapter;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Holds one feed row's views: a network-loaded image, the title, time, comment count and view
 * count texts, and the ad container.
 */
class FindInfoViewHolder {
    NetworkImageView image;
    TextView titleText;
    TextView timeText;
    TextView commentsText;
    TextView viewsText;
    View adContainer;
}
