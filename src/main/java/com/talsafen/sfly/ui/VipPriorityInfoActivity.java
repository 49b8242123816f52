/*
 * Shows the VIP priority detail page: a fixed layout with the vip_priority_title string as its
 * title. View setup, data loading and clicks do nothing, and it listens for no broadcasts, so all
 * content comes from the layout resource.
 */
package com.talsafen.sfly.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.talsafen.speed.R;

/**
 * VIP优先接入详细页面
 */
public class VipPriorityInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_priority_info;
    }

    @Override
    public String showTitleName() {
        return getResources().getString(R.string.vip_priority_title);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    public void onClick(View v) {

    }
}
