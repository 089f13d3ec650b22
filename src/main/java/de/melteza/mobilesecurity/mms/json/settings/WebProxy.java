/*
 * Carries web guard settings between a Web object, the antiphishingconfig row of a configuration,
 * and the app's preferences. write upserts the row with the enabled and wlan-only flags, and read
 * turns the row back into a Web. readCurrent and writeCurrent do the same against the preferences.
 */
package de.melteza.mobilesecurity.mms.json.settings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Web;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class WebProxy {

    Context context;
    Web web;

    public WebProxy(Context context, Web web) {
        this.context = context;
        this.web = web;
    }


    /**
     * Unlike the scan and update writers, no column is copied from the old row. The two literal
     * columns are always reset to their fixed values, and only MAX(id) is taken over, so the
     * existing row is replaced. With no such row the id is NULL.
     */
    public void write(SQLiteDatabase database, String configuration) {
// @formatter:off
        String query = "INSERT OR REPLACE INTO antiphishingconfig " +
                " SELECT Max(id), ?, ? ," +
                " 'reg:.*', 'cat:malware', ?, ?" +
                " FROM antiphishingconfig" +
                " WHERE configuration = ?";
// @formatter:on

        SQLiteStatement statement = database.compileStatement(query);
        // The finally block closes the compiled statement even when a bind or the insert throws.
        try {
            // Permissions are always written as zero.
            Integer permissions = 0x00000000;
            statement.bindString(1, configuration);
            statement.bindLong(2, permissions);
            statement.bindLong(3, (web.getEnableGuard() ? 1
                    : 0));
            statement.bindLong(4, (web.getEnableGuardOnlyWlan() ? 1
                    : 0));
            statement.bindString(5, configuration);

            statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    public static Web read(SQLiteDatabase database, String configuration) {
        Web web = null;
        String query = "SELECT enabled, wlanonly FROM antiphishingconfig where configuration = ?";
        String[] selectionArgs = {configuration};
        Cursor cursor = database.rawQuery(query, selectionArgs);
        if (cursor != null) {
            // The last matching row wins, and no row returns null.
            while (cursor.moveToNext()) {
                web = new Web().withEnableGuard(
                        cursor.getInt(cursor.getColumnIndex("enabled")) == 1).withEnableGuardOnlyWlan(
                        cursor.getInt(cursor.getColumnIndex("wlanonly")) == 1);
            }
            cursor.close();
        }
        return web;
    }

    public static Web readCurrent(Context context) {

        MobileSecurityPreferences preferences = new MobileSecurityPreferences(
                context);

        return new Web().withEnableGuard(preferences.isWebshieldActivated()).withEnableGuardOnlyWlan(preferences.isWebshieldOnlyWlan());
    }

    public void writeCurrent(Context context) {
        // A null web leaves the preferences unchanged.
        if (web != null) {
            MobileSecurityPreferences preferences = new MobileSecurityPreferences(
                    context);

            preferences.setWebshieldActivated(web.getEnableGuard());
            preferences.setWebshieldOnlyWlan(web.getEnableGuardOnlyWlan());
        }
    }

}
