package com.talsafen.sfly.ui;

import android.graphics.Bitmap;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The copy of the user's head photo kept in the app's files.
 */
class FileUtils {
    private static File photoFile() {
        return new File(SFlyApplication.getInstance().getAppContext().getFilesDir(), "head_photo.png");
    }

    static void clearPhotoCache() {
        photoFile().delete();
    }

    /**
     * A null bitmap (the image is still loading) is not saved.
     */
    static void savePhoto(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(photoFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.logD("savePhoto: " + e.getMessage());
        }
    }
}
