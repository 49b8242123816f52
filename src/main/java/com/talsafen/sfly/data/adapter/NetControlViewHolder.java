package com.talsafen.sfly.data.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds one net-control row's views: icon, name and info, the mobile-data and Wi-Fi images with
 * their sizes and layouts, and a trailing container.
 */
class NetControlViewHolder {
    ImageView appIcon;
    TextView appName;
    TextView appInfo;
    ImageView dataImage;
    TextView dataSize;
    ImageView wifiImage;
    TextView wifiSize;
    View netLayout;
    View wifiLayout;
    LinearLayout addLast;
}
