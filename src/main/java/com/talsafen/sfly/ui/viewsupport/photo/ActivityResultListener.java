package com.talsafen.sfly.ui.viewsupport.photo;

/**
 * Told the file of the photo the user took or picked.
 */
public interface ActivityResultListener {
    void onPhoto(String filePath);
}
