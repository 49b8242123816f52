/*
 * Shows a settings screen built only from a layout resource, with its title from a string
 * resource. It does no view setup and no data loading, and registers no broadcast filters.
 */
package com.talsafen.sfly.ui;

import android.content.IntentFilter;
import android.os.Bundle;

import com.talsafen.speed.R;

public class MiUISettingActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_miui_settings;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void registerFilters(IntentFilter mReleaseFilter) {
    }

    @Override
    public String showTitleName() {
        return getResources().getString(R.string.miui_settigns);
    }
}
