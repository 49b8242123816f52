/*
 * Click handler for the head-photo dialog's camera choice. It closes the dialog, then starts the
 * system camera writing into the URI of the activity's photoUriHelper; the result returns to the
 * activity under REQUEST_CAMERA.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.talsafen.sfly.ui.viewsupport.photo.PhotoResultHelper;

/**
 * Takes the head photo with the camera, into the helper's file.
 */
class CropCameraListener implements View.OnClickListener {
    private final PersonInfoActivity activity;
    private final Dialog dialog;

    CropCameraListener(PersonInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUriHelper.getUri());
        // The camera app writes to a URI it does not own, so it is granted read and write access
        // to it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, PhotoResultHelper.REQUEST_CAMERA);
    }
}
