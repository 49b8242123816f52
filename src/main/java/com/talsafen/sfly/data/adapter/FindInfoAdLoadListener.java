/*
 * Receives native ad results for FindInfoAdapter. Loaded ads replace the adapter's ad list and
 * trigger a redraw. The no-ad, status and error callbacks go to the adapter unchanged.
 */
package com.talsafen.sfly.data.adapter;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

/**
 * The loaded ads go to the feed's rows.
 */
class FindInfoAdLoadListener implements NativeAD.NativeAdListener {
    private final FindInfoAdapter adapter;

    FindInfoAdLoadListener(FindInfoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> ads) {
        // Clearing first means each load replaces the earlier ads instead of adding to them.
        adapter.nativeAds.clear();
        adapter.nativeAds.addAll(ads);
        // Redraws the feed so that the new ads appear in their rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNoAD(int errorCode) {
        adapter.onNoAD(errorCode);
    }

    @Override
    public void onADStatusChanged(NativeADDataRef ad) {
        adapter.onADStatusChanged(ad);
    }

    @Override
    public void onADError(NativeADDataRef ad, int errorCode) {
        adapter.onADError(ad, errorCode);
    }
}
