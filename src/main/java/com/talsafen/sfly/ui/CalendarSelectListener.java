package com.talsafen.sfly.ui;

import com.talsafen.sfly.ui.viewsupport.datepicker.calendar.manager.CalendarManager;
import com.talsafen.speed.R;

/**
 * A tapped day of the sign-in calendar: whether the user signed in that day.
 */
class CalendarSelectListener implements CalendarManager.OnDateSelectListener {
    private final SignInRewardActivity activity;

    CalendarSelectListener(SignInRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(String date) {
        activity.signDateText.setText(activity.getString(activity.signDates.contains(date)
                ? R.string.sign_day_signed : R.string.sign_day_not_signed, date));
    }
}
