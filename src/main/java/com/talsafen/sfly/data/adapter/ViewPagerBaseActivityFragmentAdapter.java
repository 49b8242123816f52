/*
 * Serves a ViewPager's pages from a list of fragments, with the page count taken from the list's
 * size. FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
 * that page yet.
 */
package com.talsafen.sfly.data.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a ViewPager, one fragment each.
 */
public class ViewPagerBaseActivityFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public ViewPagerBaseActivityFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
