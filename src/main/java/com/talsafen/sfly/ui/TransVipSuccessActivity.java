/*
 * Shows a titled screen for a successful VIP purchase transfer, using the
 * activity_trans_vip_success layout, with no views, data or broadcast filters set up.
 */
package com.talsafen.sfly.ui;

import android.content.IntentFilter;
import android.os.Bundle;

import com.talsafen.speed.R;

public class TransVipSuccessActivity extends BaseActivity {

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
    public String showTitleName() {
        return getResources().getString(R.string.vip_buy_trans_success);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trans_vip_success;
    }

    @Override
    protected void initViews() {

    }
}
