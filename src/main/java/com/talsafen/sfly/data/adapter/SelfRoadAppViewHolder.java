/*
 * Holds one row's icon, delete icon and name views for reuse.
 */
package com.talsafen.sfly.data.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SelfRoadAppViewHolder {
    ImageView appIcon;
    ImageView deleteIcon;
    TextView appName;
}
