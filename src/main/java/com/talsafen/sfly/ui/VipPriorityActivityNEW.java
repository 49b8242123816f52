/*
 * Shows the VIP priority page and asks the server for the goods list for the region code "CN"
 * while a dialog from DialogHelper is shown. The activity itself implements ResultCallback for
 * that list: onSuccess and onFail turn each result into a message for a Handler, so results reach
 * the UI thread as messages. Message 1 carries the non-null list in obj, and message 2 means no
 * data arrived. Tapping the info text opens VipPriorityInfoActivity, and the right title text gets
 * a RightTitleClickListener.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talsafen.sfly.callback.GoodsCallback;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.data.bean.GoodsBean;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.widget.LoadingView;
import com.talsafen.speed.R;

import java.util.List;

/**
 * VIP优先接入
 */
public class VipPriorityActivityNEW extends BaseActivity implements View.OnClickListener, ResultCallback<List<GoodsBean>> {
    private TextView vipInfoText;

    private TextView rightTitleText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_priority_new;
    }

    @Override
    public String showTitleName() {
        return getResources().getString(R.string.vip_priority);
    }

    @Override
    public String showRightTitleName() {
        return getString(R.string.user_profile_my_order_text);
    }

    /**
     * Text and listener are set only when showRightTitleName() is non-null. Here it always returns
     * a string resource, so the right title is always wired.
     */
    private void initRightTitle() {
        rightTitleText = (TextView) findViewById(R.id.title_right_text);
        if (showRightTitleName() != null) {
            rightTitleText.setText(showRightTitleName());
            rightTitleText.setOnClickListener(new RightTitleClickListener(this));
        }
    }

    @Override
    protected void initViews() {
        vipInfoText = (TextView) findViewById(R.id.vip_priority_info);

        itemLayout = (LinearLayout) findViewById(R.id.id_item_layout);

        vipInfoText.setOnClickListener(this);

        initRightTitle();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The dialog is shown before the request is sent, so it is already up while the call is
        // pending.
        DialogHelper.getInstance().showDialog(this);

        ServerRequests.getGoods("CN", goodsCallback);
        Logger.logV("Call DataManager.getGoods(\"CN\", callback);");

        loadingView = new LoadingCallback(this);
    }

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    /**
     * Field initializers run at construction, so this handler exists before initData sends the
     * request and before either callback can post to it.
     */
    private Handler handler = new GoodsHandler(this);

    @Override
    public void onSuccess(List<GoodsBean> result, int what) {
        // A null list is treated the same as a failure and sends message 2, so the handler only
        // gets obj with message 1.
        if (result != null) {
            Message message = handler.obtainMessage(1);
            message.obj = result;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onFail(VolleyError error, String message, int what) {
        handler.sendEmptyMessage(2);
    }

    /**
     * Built at construction, together with the fields below, so it is ready when initData passes
     * it to ServerRequests.getGoods.
     */
    GoodsCallback goodsCallback = new GoodsCallback(this);
    LoadingView loadingView;
    LinearLayout itemLayout;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 跳转到详细信息
            case R.id.vip_priority_info:
                startActivity(new Intent(this, VipPriorityInfoActivity.class));
                break;
            default:
                break;
        }
    }
}
