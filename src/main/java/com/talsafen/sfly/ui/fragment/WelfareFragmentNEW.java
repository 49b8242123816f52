package com.talsafen.sfly.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsafen.speed.R;

/**
 * The welfare tab, created hidden with the others; no tab button shows it.
 */
public class WelfareFragmentNEW extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welfare_new, container, false);
    }
}
