/*
 * Reacts to the end of a video ad on VideoActivity's handler. A message with what 0 opens
 * WebLoadActivity with the activity's title and game page when that page is set, then closes the
 * activity.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/**
 * The video ad finished (0): its game page opens (when it has one) and the ad closes.
 */
class VideoCompletionHandler extends Handler {
    private final VideoActivity activity;

    VideoCompletionHandler(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what != 0) {
            return;
        }
        // A null or empty page skips the web screen, but finish still runs.
        if (!TextUtils.isEmpty(activity.gamePageUrl)) {
            activity.startActivity(new Intent(activity, WebLoadActivity.class)
                    .putExtra("key_web_load_title", activity.videoTitle)
                    .putExtra("key_web_load_url", activity.gamePageUrl));
        }
        activity.finish();
    }
}
