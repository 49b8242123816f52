/*
 * onPhoto posts the picked file to the UPLOAD_HEAD address built with the user's token. The reply
 * string is parsed as JSON and its "headimgurl" is saved on UserManager. The activity then reloads
 * its icon, and ACTION_USER_HEAD_CHANGED is broadcast so other screens can refresh.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.widget.Toast;

import com.hisign.http.okhttp.b.c;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.ui.viewsupport.photo.ActivityResultListener;
import com.talsafen.sfly.utils.ApiClient;
import com.talsafen.speed.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The new head photo is uploaded; the server's address for it becomes the head image, and the
 * screens that show the head hear of it.
 */
class ActivityResultHandler implements ActivityResultListener {
    private final PersonInfoActivity activity;

    ActivityResultHandler(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhoto(String filePath) {
        // The second argument to makeUrlPost is empty, and the token is read from UserManager at
        // the moment the photo arrives.
        activity.uploadFile(ApiClient.makeUrlPost(ApiClient.UPLOAD_HEAD, "", UserManager.getInstance().getToken()),
                filePath, new c() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            UserManager.getInstance().setUserIcon(new JSONObject(response).getString("headimgurl"));
                            activity.loadUserIcon();
                            activity.sendBroadcast(new Intent("ACTION_USER_HEAD_CHANGED"));
                        } catch (JSONException e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        Toast.makeText(activity, R.string.upload_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
