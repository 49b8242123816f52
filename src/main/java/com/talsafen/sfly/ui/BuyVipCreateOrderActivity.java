/*
 * Shows the goods' name and price and runs a three-step payment. The pay button asks the server
 * for an order, and the order broadcast opens PayPal's payment screen. The payment id returned
 * from that screen is sent back with the order id for checking. The PayPal service runs from
 * initData to onDestroy.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talsafen.sfly.data.bean.GoodsBean;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.utils.PayPalUtils;
import com.talsafen.speed.R;

import java.math.BigDecimal;

/**
 * The order of the goods in key_goods_info: pay creates a PayPal order on the server
 * (com.talsafen.sfly.PAYPAL_ORDER brings it back), PayPal's payment screen takes the payment,
 * and a confirmed payment is checked with the server. Without one nothing is paid.
 */
public class BuyVipCreateOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The order reply is broadcast under this action; registerFilters adds it so onReceive gets
     * it.
     */
    static final String ACTION_PAYPAL_ORDER = "com.talsafen.sfly.PAYPAL_ORDER";
    private static final int REQUEST_PAYPAL = 1;

    private GoodsBean goods;
    /**
     * Kept from the order broadcast so the later PayPal result can be checked against it.
     */
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_vip_create_order;
    }

    @Override
    public String showTitleName() {
        return getString(R.string.buy_vip_order);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.order_pay_btn).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        goods = (GoodsBean) getIntent().getSerializableExtra("key_goods_info");
        ((TextView) findViewById(R.id.order_goods)).setText(goods.name);
        ((TextView) findViewById(R.id.order_price)).setText(goods.curAmount + " " + goods.curCurrency);
        PayPalUtils.startService(this);
    }

    @Override
    protected boolean listensForBroadcasts() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction(ACTION_PAYPAL_ORDER);
    }

    @Override
    public void onClick(View v) {
        // Without a login only a toast is shown and no order is requested.
        if (!UserManager.getInstance().isLoginStatus()) {
            Toast.makeText(this, R.string.LoginFirst, Toast.LENGTH_SHORT).show();
            return;
        }
        ServerRequests.buyVipPaypal(goods.id, "paypal", "", UserManager.getInstance().getUUID());
    }

    @Override
    public void onReceive(String action, int type, Bundle extra) {
        // Every broadcast reaching here is the order one, since it is the only action registered.
        orderId = extra.getString("order_id");
        // amount must be a decimal string: for "9.99" BigDecimal keeps it exact, while a
        // non-number throws NumberFormatException.
        Intent pay = PayPalUtils.getPayPalPaymentIntent(this, new BigDecimal(extra.getString("amount")),
                extra.getString("currency"), orderId);
        // A null intent from PayPalUtils means nothing is opened, though orderId is still kept.
        if (pay != null) {
            startActivityForResult(pay, REQUEST_PAYPAL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PAYPAL) {
            return;
        }
        // Only an OK result carrying a payment_id is checked; a cancel or a missing id shows the
        // not-paid toast.
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("payment_id") != null) {
            ServerRequests.buyVipPaypalCheckResult(data.getStringExtra("payment_id"), orderId);
        } else {
            Toast.makeText(this, R.string.order_not_paid, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayPalUtils.stopService(this);
    }
}
