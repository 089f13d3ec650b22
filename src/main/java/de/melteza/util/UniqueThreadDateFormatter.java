/*
 * Gives each thread its own SimpleDateFormat, since one instance can't be shared safely between
 * threads, and applies the requested pattern on every call. formatString only sets the pattern a
 * thread's formatter is first built with, because every call returns that same per-thread
 * instance.
 */
package de.melteza.util;

import java.text.SimpleDateFormat;

public class UniqueThreadDateFormatter {
    private static String formatString = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final ThreadLocal<SimpleDateFormat> formatter =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat(formatString);
                }

            };


    public static SimpleDateFormat get() {
        formatString = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        SimpleDateFormat dateFormat = formatter.get();
        // the thread's formatter may have been created with another pattern
        dateFormat.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        return dateFormat;
    }

    public static SimpleDateFormat get(String format) {
        if (format != null) {
            formatString = format;
        }
        SimpleDateFormat dateFormat = formatter.get();
        // With a null format the formatter keeps whatever pattern this thread applied last.
        if (format != null) {
            dateFormat.applyPattern(format);
        }
        return dateFormat;
    }
}
