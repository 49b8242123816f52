/*
 * Click handler for the head-photo dialog's gallery choice. The dialog closes first, then the
 * system picker opens on external images, and the pick returns to the activity's onActivityResult
 * under REQUEST_GALLERY.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.talsafen.sfly.ui.viewsupport.photo.PhotoResultHelper;

/**
 * Picks the head photo from the gallery.
 */
class CropPhotoListener implements View.OnClickListener {
    private final PersonInfoActivity activity;
    private final Dialog dialog;

    CropPhotoListener(PersonInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                PhotoResultHelper.REQUEST_GALLERY);
    }
}
