/*
 * Applies reward page updates on the handler's thread: list results, the end of the wait and the
 * invitation code go into the activity's views. Message 3 also starts a request. It sends the obj
 * string with the user's UUID to the reward endpoint, and an anonymous callback shows the outcome
 * as a toast.
 */
package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.data.adapter.RewardAppAdapter;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.speed.R;

import org.json.JSONObject;

/**
 * The reward page's messages: 0 the apps arrived, 1 they could not be had, 2 stop waiting,
 * 3 the app obj was downloaded (its reward is claimed), 4 the invitation code arrived.
 */
class RewardHandler extends Handler {
    private final RewardIndexActivity activity;

    RewardHandler(RewardIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.hideProgressDialog();
                // A new adapter is built over rewardAppList each time, so the list has to be
                // filled before message 0 is sent.
                activity.appAdapter = new RewardAppAdapter(activity, activity.rewardAppList);
                activity.appListView.setAdapter(activity.appAdapter);
                // The label uses dayMonthText as its format argument.
                activity.vipText.setText(activity.getString(R.string.reward_per_app, activity.dayMonthText));
                break;
            case 1:
                activity.hideProgressDialog();
                Toast.makeText(activity, R.string.notNetwork, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                activity.hideProgressDialog();
                break;
            case 3:
                // msg.obj has to be a String, or the cast throws.
                ServerRequests.sendReward((String) msg.obj, UserManager.getInstance().getUUID(),
                        new AppListCallback(new ResultCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result, int resultCode) {
                                Toast.makeText(activity, R.string.reward_sent, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFail(VolleyError error, String resultMsg, int resultCode) {
                                Toast.makeText(activity, resultMsg, Toast.LENGTH_SHORT).show();
                            }
                        }));
                break;
            case 4:
                // Reads the code from UserManager, so it has to be stored there before message 4
                // is sent.
                activity.invitationCodeText.setText(UserManager.getInstance().getCode());
                break;
            default:
                break;
        }
    }
}
