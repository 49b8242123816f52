package com.talsafen.sfly.ui.viewsupport.datepicker.calendar.manager;

/**
 * The sign-in calendar's selection: a tapped day ("yyyy-MM-dd") goes to the listener given.
 */
public class CalendarManager {
    /** Told which day was tapped. */
    public interface OnDateSelectListener {
        void onSelect(String date);
    }

    private static CalendarManager instance;
    private OnDateSelectListener listener;

    public static synchronized CalendarManager getInstance() {
        if (instance == null) {
            instance = new CalendarManager();
        }
        return instance;
    }

    public void initCalendar(OnDateSelectListener listener) {
        this.listener = listener;
    }

    public void select(String date) {
        if (listener != null) {
            listener.onSelect(date);
        }
    }
}
