package de.melteza.mobilesecurity.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. The app stores dates as text "yyyy-MM-dd HH:mm:ss" in local time; SQLite's own
 * timestamps (CURRENT_TIMESTAMP, datetime('now')) have the same form in UTC.
 */
public class MyDate {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * @return the date as "yyyy-MM-dd HH:mm:ss" in local time
     */
    public static String toFormatedString(Date date) {
        return new SimpleDateFormat(FORMAT, Locale.US).format(date);
    }

    /**
     * Parses a date written by {@link #toFormatedString(Date)}.
     */
    public static Date fromString(String date) throws ParseException {
        return new SimpleDateFormat(FORMAT, Locale.US).parse(date);
    }

    /**
     * Parses a timestamp written by SQLite, which is in UTC.
     */
    public static Date fromSqliteStringformat(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(date);
    }

    /**
     * @return date and time in the user's format, for example "3/14/24 2:05 PM"
     */
    public static String toUserFriendlyString(Date date, Context context) {
        return android.text.format.DateFormat.getDateFormat(context).format(date) + " "
                + android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * @return true if the date lies more than the given number of days before now
     */
    public static boolean isOlderThan(Date date, int days) {
        return date.getTime() < System.currentTimeMillis() - MyUtil.daysToMs(days);
    }
}
