/*
 * Builds this month's calendar as a vertical stack of week rows, each a horizontal LinearLayout of
 * seven equal-weight TextView cells. Every call to setSignedDays clears and redraws the whole
 * grid, putting blank cells before day 1 so it sits under its weekday. Days found in the signed
 * list are shown selected with a green background. A tap on any day passes its date string to the
 * CalendarManager singleton, which hands it to the listener last set through initCalendar.
 */
package com.talsafen.sfly.ui.viewsupport.datepicker.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsafen.sfly.ui.viewsupport.datepicker.calendar.manager.CalendarManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * This month as a calendar, a row per week; the signed days are selected. A tapped day goes to
 * the CalendarManager.
 */
public class DatePickerView extends LinearLayout {
    /**
     * Captured once, when the view is built; only its year and month are read, so the grid shows
     * the month the view was created in.
     */
    private final Calendar month = Calendar.getInstance();

    public DatePickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** Draws the month with these days ("yyyy-MM-dd") marked. */
    public void setSignedDays(List<String> signed) {
        // Clearing first lets repeated calls replace the grid instead of appending a second one
        // under it.
        removeAllViews();
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so weeks start on Sunday; a month whose first day is a
        // Wednesday (4) gets 3 blank cells.
        int blanks = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        // A 31-day month with 3 blanks needs 34 cells: rows start at cells 0, 7, 14, 21 and 28,
        // giving 5 rows.
        for (int cell = 0; cell < blanks + days; cell++) {
            // Cell 0 always starts a row, so week is never null when the cell is added below.
            if (cell % 7 == 0) {
                week = new LinearLayout(getContext());
                addView(week);
            }
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            week.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // Blank cells stay empty, with no tag and no click listener.
            if (cell < blanks) {
                continue;
            }
            // Year and month come from day, which still holds the 1st; the day number is
            // zero-padded, so with 3 blanks cell 5 gives day 03. The result must match the signed
            // list's strings exactly.
            final String date = String.format(Locale.US, "%1$tY-%1$tm-%2$02d", day, cell - blanks + 1);
            text.setText(String.valueOf(cell - blanks + 1));
            text.setTag(date);
            text.setSelected(signed.contains(date));
            text.setBackgroundColor(signed.contains(date) ? 0xFF4CAF50 : 0);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no listener has been set, CalendarManager drops the tap.
                    CalendarManager.getInstance().select(date);
                }
            });
        }
    }
}
