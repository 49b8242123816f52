/*
 * A ScrollView that forwards each scroll change to a single optional callback, passing only the
 * new vertical offset.
 */
package com.talsafen.sfly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener the vertical scroll position.
 */
public class MyScrollView extends ScrollView {
    private ScrollCallback callback;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no callback set, scrolling behaves like a plain ScrollView.
        if (callback != null) {
            callback.onScroll(t);
        }
    }
}
