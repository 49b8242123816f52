package com.talsafen.sfly.data.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds one order row's views: buy time, icons, order type, dates, VIP text, effective period and
 * amount paid.
 */
class OrderViewHolder {
    TextView buyTimeText;
    LinearLayout iconLayout;
    TextView orderTypeText;
    TextView datesText;
    TextView vipText;
    TextView effectiveDuringText;
    TextView paidMoneyText;
}
