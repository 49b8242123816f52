package com.talsafen.sfly.ui;

import android.webkit.WebChromeClient;

/**
 * The web page screen's chrome client: the default handling of dialogs and progress.
 */
class LoadWebChromeClient extends WebChromeClient {
    LoadWebChromeClient(WebLoadActivity activity) {
    }
}
