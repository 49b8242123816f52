/*
 * Stand-in for Tencent GDT's native ad item (see NativeAD): a plain, non-app ad that counts its
 * exposures and clicks.
 */
package com.qq.e.ads.nativ;

import android.view.View;

public class NativeADDataRef {
    private final String title;
    private int exposures;
    private int clicks;

    NativeADDataRef(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return title;
    }

    public String getImgUrl() {
        return "http://ad.stand-in.example/" + title.replace(' ', '_') + ".png";
    }

    public boolean isAPP() {
        return false;
    }

    public int getAPPStatus() {
        return 0;
    }

    public void onExposured(View view) {
        exposures++;
    }

    public void onClicked(View view) {
        clicks++;
    }

    public int getExposures() {
        return exposures;
    }

    public int getClicks() {
        return clicks;
    }
}
