package com.talsafen.sfly.ui;

import android.support.v4.view.ViewPager;

/**
 * A swipe between global acceleration's pages marks the page's tab.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final GlobalNetworkInterconnectionActivity activity;

    PageChangeListener(GlobalNetworkInterconnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position);
    }
}
