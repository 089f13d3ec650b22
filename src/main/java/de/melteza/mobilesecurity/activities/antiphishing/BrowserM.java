package de.melteza.mobilesecurity.activities.antiphishing;

import android.net.Uri;

/**
 * The stock browser's history provider constants, which android.provider.Browser no longer
 * offers from API 23 on.
 */
public class BrowserM {

    public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");

    public static final String[] HISTORY_PROJECTION_MIN = new String[]{"url", "title", "date", "bookmark"};
}
