/*
 * Carries scan settings between a Scan object, the scanconfig row of a configuration, and the
 * app's preferences. read and write use the database, while readCurrent and writeCurrent use the
 * preferences. The table holds the scan period in days and Scan holds hours, so reading multiplies
 * by 24 and writing divides by 24. The same scanconfig row also holds the update settings, which
 * write copies from the existing row instead of binding them.
 */
package de.melteza.mobilesecurity.mms.json.settings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Scan;
import de.melteza.mobilesecurity.util.Check;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class ScanProxy {


    Scan scan;
    Context context;

    public ScanProxy(Context context, Scan scan) {
        this.scan = scan;
        this.context = context;
    }

    public static Scan read(SQLiteDatabase database, String configuration) {
        Scan scan = null;
        String query = "SELECT batterysaver, pluggedonly, oninstall, autoscan, scanperiod, scantype FROM scanconfig where configuration = ?";
        String[] selectionArgs = {configuration};
        Cursor cursor = database.rawQuery(query, selectionArgs);
        if (cursor != null) {
            // Each matching row overwrites the result, so the last one wins; with no matching row
            // the method returns null.
            while (cursor.moveToNext()) {
                // A stored period of 7 days becomes an interval of 168 hours.
                int periodDaysInHours = cursor.getInt(cursor.getColumnIndex("scanperiod")) * 24;
                // The batterysaver column stores the opposite flag, so a value of 1 means no
                // scanning on low battery.
                scan = new Scan()
                        .withPeriodicScan(cursor.getInt(cursor.getColumnIndex("autoscan")) == 1)
                        .withScanType(cursor.getInt(cursor.getColumnIndex("scantype")))
                        .withScanInterval(periodDaysInHours)
                        .withAutoScan(cursor.getInt(cursor.getColumnIndex("oninstall")) == 1)
                        .withScanOnLowBattery(!(cursor.getInt(cursor.getColumnIndex("batterysaver")) == 1))
                        .withScanOnCharging(cursor.getInt(cursor.getColumnIndex("pluggedonly")) == 1);
            }
            cursor.close();
        }
        return scan;
    }

    /**
     * Requires scan to be non-null; its values replace the scan columns of the configuration's
     * row.
     */
    public void write(SQLiteDatabase database, String configuration) {
        // MAX(id) keeps the id of the existing row so INSERT OR REPLACE overwrites it. With no
        // such row the aggregate still returns one row, whose id and copied update columns are
        // NULL.
        String query = "INSERT OR REPLACE INTO scanconfig" +
                " SELECT Max(id), ?," +
                " ?, ?, ?, ?, ?, ?, ?," +
                " autoupdate," +
                " updateperiod," +
                " updateonlywlan" +
                " FROM scanconfig" +
                " WHERE configuration = ?";

        SQLiteStatement statement = database.compileStatement(query);

        // Integer division truncates the hours, so 168 and 170 both give 7 days. 48 gives 2, which
        // the check below turns into 7.
        Integer days = scan.getScanInterval() / 24;

        // Only intervals of 1, 3, 7, 14 or 30 days are valid; otherwise fall back to 7 days.
        if (!Check.whether(days).isIn(1, 3, 7, 14, 30)) {
            days = 7;
        }

        statement.bindString(1, configuration);
        statement.bindLong(2, 0L); // permissions
        statement.bindLong(3, (scan.getPeriodicScan() ? 1 : 0));
        statement.bindLong(4, days);
        statement.bindLong(5, scan.getScanType());
        statement.bindLong(6, (scan.getAutoScan() ? 1 : 0)); // oninstall
        statement.bindLong(7, (scan.getScanOnLowBattery() ? 0 : 1)); // inverse
        // "Battery Saver"
        statement.bindLong(8, (scan.getScanOnCharging() ? 1 : 0)); // powerconnected
        statement.bindString(9, configuration);

        statement.executeInsert();
        statement.close();
    }


    public static Scan readCurrent(Context context) {

        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);

        // The stored day count is multiplied by 24, matching the hour unit that read produces.
        return new Scan()
                .withPeriodicScan(preferences.isPeriodicScan())
                .withScanType(preferences.getPeriodicScanType())
                .withScanInterval(preferences.getPeriodicScanIntervalDays() * 24)
                .withAutoScan(preferences.isScanAppOnInstall())
                .withScanOnLowBattery(!preferences.skipOnBatteryLow())
                .withScanOnCharging((preferences.scanOnPowerConnected()));
    }


    public void writeCurrent(Context context) {

        // Without a scan object the preferences are left unchanged.
        if (scan != null) {
            MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);

            preferences.setSkipOnBatteryLow(!scan.getScanOnLowBattery());
            preferences.setScanOnPowerConnected(scan.getScanOnCharging());
            preferences.setScanAppOnInstall(scan.getAutoScan());
            // The interval is passed in hours, as a string, together with the context.
            preferences.setPeriodicScanInterval(String.valueOf(scan.getScanInterval()), context);
            preferences.setPeriodicScan(scan.getPeriodicScan());

            preferences.setPeriodicScanType(scan.getScanType());
        }
    }
}
