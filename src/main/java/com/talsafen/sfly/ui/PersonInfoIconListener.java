/*
 * A Volley image callback that puts a loaded bitmap into the profile's head image view.
 */
package com.talsafen.sfly.ui;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Shows the head image once it is loaded.
 */
class PersonInfoIconListener implements ImageLoader.ImageListener {
    private final PersonInfoActivity activity;

    PersonInfoIconListener(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley may first call onResponse with no bitmap while the load is still pending, so a
        // null bitmap is skipped.
        if (response.getBitmap() != null) {
            activity.userIconView.setImageBitmap(response.getBitmap());
        }
    }

    /**
     * A failed load leaves the current image unchanged.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
