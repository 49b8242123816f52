package com.talsafen.sfly.data.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one ad record row's time image, time text and description views; the adapter argument is
 * not kept.
 */
class AdRecordViewHolder {
    ImageView timeImage;
    TextView timeText;
    TextView descText;

    AdRecordViewHolder(AdRecordAdapter adapter) {
    }
}
