package com.talsafen.sfly.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {
    /**
     * An RSS date ("Mon, 01 Jan 2024 10:00:00 +0000") as month, day and time; other text as it is.
     */
    public static String getDateByMillsWithoutYear(String rssDate) {
        if (rssDate == null) {
            return "";
        }
        try {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(
                    new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(rssDate.trim()));
        } catch (ParseException e) {
            return rssDate;
        }
    }
}
