/*
 * Declares a single callback that receives a vertical scroll position.
 */
package com.talsafen.sfly.widget;

public interface ScrollCallback {
    void onScroll(int scrollY);
}
