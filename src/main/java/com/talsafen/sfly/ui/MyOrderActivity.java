/*
 * Shows the user's orders in a list. initData asks the server once, and onSuccess parses the
 * reply's "orders" array into beans kept in the orders list, which was handed to the adapter in
 * initViews. onSuccess refills that same list in place and then notifies the adapter. Tapping a
 * row passes that row's bean to the order details screen under the extra key_order_info.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.talsafen.sfly.data.adapter.MyOrderAdapter;
import com.talsafen.sfly.data.bean.MyOrderBean;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.speed.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders from the server ("orders" of the reply); an order opens its details.
 */
public class MyOrderActivity extends BaseActivity implements ResultCallback<JSONObject>, AdapterView.OnItemClickListener {
    /**
     * Handed to the adapter in initViews and refilled in place by onSuccess; the list object
     * itself is never replaced.
     */
    private final List<MyOrderBean> orders = new ArrayList<MyOrderBean>();
    private MyOrderAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    public String showTitleName() {
        return getString(R.string.user_profile_my_order_text);
    }

    @Override
    protected void initViews() {
        ListView list = (ListView) findViewById(R.id.order_list);
        adapter = new MyOrderAdapter(this, orders);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ServerRequests.getMyOrder(new AppListCallback(this));
    }

    @Override
    public void onSuccess(JSONObject result, int resultCode) {
        // Cleared first so that a repeated reply replaces the rows instead of appending
        // duplicates. If "orders" is missing or is not an array, the loop's null check stops it at
        // once and the list stays empty.
        orders.clear();
        JSONArray array = result.optJSONArray("orders");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            MyOrderBean order = new MyOrderBean();
            order.setOrderId(o.optString("order_id"));
            order.goods = o.optString("goods_id");
            order.setOrderType(o.optString("name"));
            order.setBuyTime(o.optString("buy_time"));
            order.setEffictiveDuring(o.optString("during"));
            order.setPaidMoney(o.optString("amount"));
            order.currency = o.optString("currency");
            order.channel = o.optString("channel");
            order.color = o.optString("color");
            orders.add(order);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A failed request leaves the list as it was, which is empty on the first load, and shows no
     * message.
     */
    @Override
    public void onFail(VolleyError error, String resultMsg, int resultCode) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes orders directly. The bean is put into the intent as an extra, so for
        // putExtra to accept it MyOrderBean has to be Serializable or Parcelable.
        startActivity(new Intent(this, OrderDetailsActivity.class).putExtra("key_order_info", orders.get(position)));
    }
}
