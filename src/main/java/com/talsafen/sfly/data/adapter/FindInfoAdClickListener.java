package com.talsafen.sfly.data.adapter;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * Forwards a click on the row's view to the native ad; the adapter argument is not kept.
 */
class FindInfoAdClickListener implements View.OnClickListener {
    private final NativeADDataRef ad;

    FindInfoAdClickListener(FindInfoAdapter adapter, NativeADDataRef ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        ad.onClicked(v);
    }
}
