/*
 * Fills the sign-in screen from the daily task log. The activity's signDates list is rebuilt from
 * "dates" and handed to the calendar view. The button's state and text follow "today_signed". Both
 * the success and failure paths close the wait dialog first.
 */
package com.talsafen.sfly.ui;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.speed.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The daily task's log: the signed days are marked on the calendar, and signing in is offered
 * unless today is among them.
 */
class SignInTaskCallback implements ResultCallback<JSONObject> {
    private final SignInRewardActivity activity;

    SignInTaskCallback(SignInRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, int resultCode) {
        DialogHelper.getInstance().dismissDialog();
        // Cleared before refilling, so a second reply replaces the dates instead of adding
        // duplicates.
        activity.signDates.clear();
        JSONArray dates = result.optJSONArray("dates");
        // A missing "dates" array leaves the list empty, since the loop checks for null on each
        // pass.
        for (int i = 0; dates != null && i < dates.length(); i++) {
            activity.signDates.add(dates.optString(i));
        }
        activity.datePickerView.setSignedDays(activity.signDates);
        // The calendar view is added only once. On later replies it already has a parent, and
        // adding a view that has a parent throws.
        if (activity.datePickerView.getParent() == null) {
            activity.pickerLayout.addView(activity.datePickerView);
        }
        // optBoolean gives false when the key is missing, so a reply without it offers signing in.
        boolean signedToday = result.optBoolean("today_signed");
        activity.signButton.setEnabled(!signedToday);
        activity.signButton.setText(signedToday ? R.string.sign_in_done : R.string.sign_in);
        // The count is the number of dates, so three dates fill sign_days with 3.
        activity.signDateText.setText(activity.getString(R.string.sign_days, activity.signDates.size()));
        activity.signButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFail(VolleyError error, String resultMsg, int resultCode) {
        DialogHelper.getInstance().dismissDialog();
        Toast.makeText(activity, R.string.NetworkAnomalies, Toast.LENGTH_LONG).show();
    }
}
