/*
 * Seeds the database with two private kids guard profiles, Toddler and Teenager. Each profile gets
 * one row in profiles and one row in each of five feature tables: scan, applock, antitheft,
 * antiphishing and call filter. Every statement is INSERT OR REPLACE fed by SELECT MAX(id)
 * filtered on the profile name. An aggregate without GROUP BY always yields exactly one row,
 * carrying the existing row's highest id or NULL when none exists, so the named row is overwritten
 * or a new one is inserted. The permission constants are concatenated into the SQL. Any failure is
 * only logged.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;

/**
 * Configuration handling of "Kids Guard" function
 */
public class Configuration {
    /**
     * Per-profile permission values placed in the third column of each generated row. The two
     * profile values go into the profiles row and the others into the matching feature table.
     */
    public static final int teenagerAntiphishingPermissions = 0;
    public static final int teenagerProfilePermissions = 265;
    private static final int teenagerScanPermissions = 255;
    public static final int teenagerApplockPermissions = 511;
    private static final int teenagerAntitheftPermissions = 0;
    private static final int teenagerCallfilterPermissions = 0;
    private static final int toddlerScanPermissions = 255;
    private static final int toddlerApplockPermissions = 511;
    public static final int toddlerProfilePermissions = 16;
    private static final int toddlerAntitheftPermissions = 0 ;
    private static final int toddlerAntiphishingPermissions = 0;
    private static final int toddlerCallfilterPermissions = 0;

    public static void initializeDatabase(final Context context) {
        // The tag "initializeDatabase" is passed again to DatabaseHelper.close in the finally
        // block, pairing the open with its close.
        SQLiteDatabase database = DatabaseHelper.getDatabase(context, "initializeDatabase");
        try {
            SQLiteStatement statement;
            // Toddler profile
            String storePrivateScanSettings = "INSERT OR REPLACE INTO scanconfig " +
                    " SELECT Max(id), 'Toddler', " +
                    Configuration.toddlerScanPermissions + ", 1, 7, 2, 1, 0, 0, 1, '1', 1" +
                    "  FROM scanconfig WHERE configuration = 'Toddler';";
            String storePrivateApplockSettings = "INSERT OR REPLACE INTO applockconfig " +
                    " SELECT Max(id), 'Toddler', " +
                    Configuration.toddlerApplockPermissions + ", 1, 1, 0, '', '', '1', '', ''" +
                    "  FROM applockconfig WHERE configuration = 'Toddler';";
            String storePrivateAntiTheftSettings = "INSERT OR REPLACE INTO antitheftconfig " +
                    " SELECT Max(id), 'Toddler', " +
                    Configuration.toddlerAntitheftPermissions + ", 0, 0, 0, 0, 0, 0, 0, 0, '', '', ''" +
                    "  FROM antitheftconfig WHERE configuration = 'Toddler';";
            String storePrivateAntiPhishingSettings = "INSERT OR REPLACE INTO antiphishingconfig " +
                    " SELECT Max(id), 'Toddler', " +
                    Configuration.toddlerAntiphishingPermissions + ", 'reg:.*', 'cat:malware', 1, 0" +
                    "  FROM antiphishingconfig WHERE configuration = 'Toddler';";
            String storePrivateCallFilterSettings = "INSERT OR REPLACE INTO callfilterconfig " +
                    " SELECT Max(id), 'Toddler', " + Configuration.toddlerCallfilterPermissions +
                    ", '', '', 0 FROM callfilterconfig WHERE configuration = 'Toddler';";

            // The localized display name is bound through the placeholder instead of being
            // concatenated, so quotes in a translation cannot break the SQL. The name column and
            // the six trailing columns are literal 'Toddler'.
            statement = database.compileStatement("INSERT OR REPLACE INTO  profiles " +
                    "SELECT MAX("
                    + "id" + "),'Toddler', "
                    + Profile.Types.PRIVATE
                    + ", ?, "
                    + Configuration.toddlerProfilePermissions + ","
                    + "'Toddler','Toddler','Toddler','Toddler','Toddler','Toddler'"
                    + "    FROM profiles "
                    + "WHERE profile = 'Toddler';"
            );

            statement.bindString(1, context.getResources().getString(R.string.toddler_profile));
            // The statement is closed in finally, so it is released even when the insert throws.
            try {
                statement.executeInsert();
            } finally {
                statement.close();
            }

            // The profile row is written first, then the five feature rows in a fixed order. Each
            // one is compiled, executed and closed by insertAndClose.
            insertAndClose(database, storePrivateScanSettings);
            insertAndClose(database, storePrivateApplockSettings);
            insertAndClose(database, storePrivateAntiTheftSettings);
            insertAndClose(database, storePrivateAntiPhishingSettings);
            insertAndClose(database, storePrivateCallFilterSettings);

            // Teenager profile
            storePrivateScanSettings = "INSERT OR REPLACE INTO scanconfig " +
                    " SELECT Max(id), 'Teenager', " +
                    Configuration.teenagerScanPermissions + ", 1, 7, 2, 1, 0, 0, 1, '1', 1" +
                    "  FROM scanconfig WHERE configuration = 'Teenager';";
            // Teenager applock differs from Toddler only in the fourth column, which is 0 here and
            // 1 for Toddler.
            storePrivateApplockSettings = "INSERT OR REPLACE INTO applockconfig " +
                    " SELECT Max(id), 'Teenager', " +
                    Configuration.teenagerApplockPermissions + ", 0, 1, 0, '', '', '1', '', ''" +
                    "  FROM applockconfig WHERE configuration = 'Teenager';";
            storePrivateAntiTheftSettings = "INSERT OR REPLACE INTO antitheftconfig " +
                    " SELECT Max(id), 'Teenager', " +
                    Configuration.teenagerAntitheftPermissions + ", 0, 0, 0, 0, 0, 0, 0, 0, '', '', ''" +
                    "  FROM antitheftconfig WHERE configuration = 'Teenager';";
            storePrivateAntiPhishingSettings = "INSERT OR REPLACE INTO antiphishingconfig " +
                    " SELECT Max(id), 'Teenager', " +
                    Configuration.teenagerAntiphishingPermissions + ", 'reg:.*', 'cat:malware', 1, 0" +
                    "  FROM antiphishingconfig WHERE configuration = 'Teenager';";
            storePrivateCallFilterSettings = "INSERT OR REPLACE INTO callfilterconfig " +
                    " SELECT Max(id), 'Teenager', " + Configuration.teenagerCallfilterPermissions +
                    ", '', '', 0 FROM callfilterconfig WHERE configuration = 'Teenager';";

            statement = database.compileStatement("INSERT OR REPLACE INTO  profiles "
                            + "SELECT MAX("
                            + "id" + "),'Teenager', "
                            + Profile.Types.PRIVATE
                            + ", ?, "
                            + Configuration.teenagerProfilePermissions + ","
                            + "'Teenager','Teenager','Teenager','Teenager','Teenager','Teenager'"
                            + "    FROM profiles "
                            + "WHERE profile = 'Teenager';"
            );
            // Same binding as for Toddler, using the teenager_profile string.
            statement.bindString(1, context.getResources().getString(R.string.teenager_profile));
            try {
                statement.executeInsert();
            } finally {
                statement.close();
            }

            insertAndClose(database, storePrivateScanSettings);
            insertAndClose(database, storePrivateApplockSettings);
            insertAndClose(database, storePrivateAntiTheftSettings);
            insertAndClose(database, storePrivateAntiPhishingSettings);
            insertAndClose(database, storePrivateCallFilterSettings);

        } catch (Exception e) {
            // The exception is logged and not rethrown, so the caller cannot tell whether seeding
            // completed. Rows inserted before the failing statement are not undone in this method.
            Log.error("Initializing kids guard failed: " + e, Configuration.class.getName());
        } finally {
            try {
                // Errors while closing are swallowed so that closing never masks the result of
                // seeding.
                DatabaseHelper.close("initializeDatabase");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Compiles one SQL statement, executes it as an insert and always closes it, even when
     * execution throws.
     */
    private static void insertAndClose(final SQLiteDatabase database, final String sql) {
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            statement.executeInsert();
        } finally {
            statement.close();
        }
    }
}
