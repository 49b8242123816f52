package com.talsafen.sfly.analysis;

import android.net.Uri;

/**
 * Adds the report time to a statistics URL.
 */
public class UrlTranslator {
    public static String transUrl(String url, String data, long time) {
        return Uri.parse(url).buildUpon().appendQueryParameter("t", String.valueOf(time)).build().toString();
    }
}
