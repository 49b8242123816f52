package com.talsafen.sfly.data.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one road row's selection icon and road name text.
 */
class AppRoadViewHolder {
    ImageView selectIcon;
    TextView roadText;
}
