/*
 * Stand-in for Tencent GDT's native ads (an ad service, not served here): loadAD hands the
 * listener the number of plain ad items asked for, on the main thread. No ad server is asked.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {
    private final NativeAdListener listener;
    private final String posId;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        final List<NativeADDataRef> ads = new ArrayList<NativeADDataRef>();
        for (int i = 0; i < count; i++) {
            ads.add(new NativeADDataRef(posId + " ad " + (i + 1)));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADLoaded(ads);
            }
        });
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(int errorCode);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, int errorCode);
    }
}
