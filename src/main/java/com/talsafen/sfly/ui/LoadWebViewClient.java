package com.talsafen.sfly.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the page's links inside the web page screen.
 */
class LoadWebViewClient extends WebViewClient {
    LoadWebViewClient(WebLoadActivity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
