/*
 * Main-thread handler for the VIP page's goods request. It always closes the shared wait dialog,
 * then, only for what 1, rebuilds itemLayout with one clickable text row per GoodsBean.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talsafen.sfly.data.bean.GoodsBean;
import com.talsafen.sfly.utils.DialogHelper;

import java.util.List;

/**
 * The goods arrived (1, the list) or did not (2): the wait dialog closes and each package gets a
 * row with its name and price, which opens its order.
 */
class GoodsHandler extends Handler {
    private final VipPriorityActivityNEW activity;

    GoodsHandler(VipPriorityActivityNEW activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // The dialog is closed before the what check, so a failure does not leave it open.
        DialogHelper.getInstance().dismissDialog();
        if (msg.what != 1) {
            return;
        }
        // Old rows are removed first, so repeated loads do not duplicate packages.
        activity.itemLayout.removeAllViews();
        // obj must be a List of GoodsBean; an empty list leaves the layout empty.
        for (final GoodsBean goods : (List<GoodsBean>) msg.obj) {
            TextView row = new TextView(activity);
            row.setPadding(16, 16, 16, 16);
            // For example, name VIP, curAmount 30 and curCurrency USD show as "VIP  30 USD".
            row.setText(goods.name + "  " + goods.curAmount + " " + goods.curCurrency);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row captures its own goods, passed to the order screen under
                    // key_goods_info.
                    activity.startActivity(new Intent(activity, BuyVipCreateOrderActivity.class)
                            .putExtra("key_goods_info", goods));
                }
            });
            activity.itemLayout.addView(row);
        }
    }
}
