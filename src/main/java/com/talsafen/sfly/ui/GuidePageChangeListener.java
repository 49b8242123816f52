/*
 * Keeps the guide's dot indicators in step with the pager: on each page change, only the dot at
 * that position is selected.
 */
package com.talsafen.sfly.ui;

import android.support.v4.view.ViewPager;

/**
 * Selects the dot of the page shown.
 */
class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Dots and pages must match in order; with fewer dots than pages, no dot is selected for
        // the later pages.
        for (int i = 0; i < activity.dotsLayout.getChildCount(); i++) {
            activity.dotsLayout.getChildAt(i).setSelected(i == position);
        }
    }
}
