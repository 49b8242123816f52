/*
 * Handles the activity results of the head-photo flow. Both request codes share the file in
 * PhotoUriHelper.current, which refreshUri must set before the camera or gallery is launched. A
 * camera result is already in that file; a gallery result is copied into it from its content Uri.
 * Either way the listener then gets the file's path.
 */
package com.talsafen.sfly.ui.viewsupport.photo;

import android.app.Activity;
import android.content.Intent;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.utils.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes the camera's and the gallery's results: the photo's file goes to the listener (a picked
 * photo is first copied into the helper's file).
 */
public class PhotoResultHelper {
    public static final int REQUEST_CAMERA = 201;
    public static final int REQUEST_GALLERY = 202;

    public static void handleResult(ActivityResultListener listener, int requestCode, int resultCode, Intent data) {
        // A cancelled result, or no target file, returns without calling the listener.
        if (resultCode != Activity.RESULT_OK || PhotoUriHelper.current == null) {
            return;
        }
        // A gallery result with no data Uri falls through to the next branch, which is not the
        // camera code, so it returns.
        if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            try {
                InputStream in = SFlyApplication.getInstance().getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(PhotoUriHelper.current);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                Logger.logE("picked photo: " + e.getMessage());
                // A failed copy stops here, and the listener is not called.
                return;
            }
        } else if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // A camera result reaches this point without any copy, because the camera wrote the file
        // itself.
        listener.onPhoto(PhotoUriHelper.current.getAbsolutePath());
    }
}
