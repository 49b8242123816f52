/*
 * Shows the activity_open_sfly layout with its meter view set to 99. initViews has to run before
 * initData, since initData uses the view that initViews looks up. The activity opts out of
 * broadcasts, registers no filters and ignores clicks.
 */
package com.talsafen.sfly.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.talsafen.sfly.widget.MeterProcessView;
import com.talsafen.speed.R;

public class OpenSFlyActivity extends BaseActivity implements View.OnClickListener {
    private MeterProcessView progressView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_sfly;
    }

    @Override
    protected void initViews() {
        progressView = (MeterProcessView) findViewById(R.id.meterprocessview);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        progressView.setProgress(99);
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
