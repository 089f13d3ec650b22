/*
 * Carries automatic-update settings between an Update object, the update columns of a
 * configuration's scanconfig row, and the app's preferences. The table stores the update period in
 * days while Update holds hours, converted with a factor of 24. write copies the scan columns from
 * the existing row, so only the three update columns change.
 */
package de.melteza.mobilesecurity.mms.json.settings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Update;
import de.melteza.mobilesecurity.util.Check;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class UpdateProxy {
    Context context;
    Update update;

    public UpdateProxy(Context context, Update update) {
        this.context = context;
        this.update = update;
    }

    public static Update read(SQLiteDatabase database, String configuration) {
        Update update = null;
        String query = "SELECT autoupdate, updateperiod, updateonlywlan FROM scanconfig where configuration = ?";
        String[] selectionArgs = {configuration};
        Cursor cursor = database.rawQuery(query, selectionArgs);
        if (cursor != null) {
            // The last matching row wins, and no row leaves the result null.
            while (cursor.moveToNext()) {

                // A stored period of 3 days becomes 72 hours.
                int updatePeriodDaysInHours = cursor.getInt(cursor
                        .getColumnIndex("updateperiod")) * 24;

                update = new Update()
                        .withAutoUpdate(
                                cursor.getInt(cursor.getColumnIndex("autoupdate")) == 1)
                        .withInterval(updatePeriodDaysInHours)
                        .withAutoUpdateOnlyWlan(
                                cursor.getInt(cursor.getColumnIndex("updateonlywlan")) == 1);
            }
            cursor.close();
        }
        return update;
    }

    public void write(SQLiteDatabase database, String configuration) {
        // The columns listed by name are copied from the row found by configuration, and MAX(id)
        // keeps that row's id for INSERT OR REPLACE. With no such row they all come out NULL.
        String query = "INSERT OR REPLACE INTO scanconfig"
                + " SELECT Max(id), ?," + " permissions," + " autoscan,"
                + " scanperiod," + " scantype," + " oninstall,"
                + " batterysaver," + " pluggedonly, ?, ?, ?"
                + " FROM scanconfig" + " WHERE configuration = ?";

        SQLiteStatement statement = database.compileStatement(query);

        // Hours are truncated to days, so 72 gives 3. Any result outside 1, 3, 7, 14 or 30 days,
        // such as 5 from 120 hours, falls back to 7.
        Integer days = update.getInterval() / 24;

        if (!Check.whether(days).isIn(1, 3, 7, 14, 30)) {
            days = 7;
        }

        statement.bindString(1, configuration);
        // autoupdate
        statement.bindLong(2, (update.getAutoUpdate() ? 1 : 0));
        // updateperiod
        statement.bindLong(3, days);
        // updateonlywlan
        statement.bindLong(4, (update.getAutoUpdateOnlyWlan() ? 1 : 0));
        statement.bindString(5, configuration);

        statement.executeInsert();
        statement.close();
    }

    public static Update readCurrent(Context context) {

        MobileSecurityPreferences preferences = new MobileSecurityPreferences(
                context);

        return new Update()
                .withAutoUpdate(preferences.isPeriodicUpdate())
                .withAutoUpdateOnlyWlan(
                        preferences.isPeriodicUpdateWifiOnly())
                .withInterval(preferences.getPeriodicUpdateIntervalDays() * 24);
    }


    public void writeCurrent(Context context) {
        // A null update leaves the preferences untouched, while write needs a non-null update.
        if (update != null) {
            MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
            preferences.setPeriodicUpdate(update.getAutoUpdate());
            preferences.setPeriodicUpdateWifiOnly(update.getAutoUpdateOnlyWlan());
            // The interval goes in as hours converted to a string.
            preferences.setPeriodicUpdateInterval(String.valueOf(update.getInterval()));
        }
    }
}
