package com.talsafen.sfly.ui.viewsupport.photo;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The file a new head photo goes to: the camera writes it, a picked photo is copied into it.
 */
public class PhotoUriHelper {
    static File current;

    private final Activity activity;

    public PhotoUriHelper(Activity activity) {
        this.activity = activity;
    }

    /** A new file for the next photo. */
    public void refreshUri() {
        current = new File(activity.getExternalCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
    }

    /** The file as the camera may write it: through the app's FileProvider. */
    public Uri getUri() {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", current);
    }
}
