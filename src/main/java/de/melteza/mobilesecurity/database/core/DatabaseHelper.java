/*
 * Opens and maintains the app's single SQLite database and seeds it with a default Private profile
 * and Default configuration rows. A lazily created singleton holds one writable connection that
 * callers borrow through the static getDatabase and release through close, which leaves the
 * connection open. On first creation onCreate builds every table listed by Schema and inserts the
 * defaults. On a version change onUpgrade applies cumulative steps in doUpgrades, then drops and
 * recreates everything if a step throws or expected tables are missing. Whenever the permission
 * values are seeded or rewritten in the database, they are also copied into
 * MobileSecurityPreferences.
 */
package de.melteza.mobilesecurity.database.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "reports.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when the stored version is lower than this value.
     * doUpgrades only runs its steps when the new version equals 16, so a different value here
     * would make it skip all of them.
     */
    private static final int DATABASE_VERSION = 16;

    private static DatabaseHelper databaseHelper = null;
    private static final String CHECKSUM_DATABASE_TABLE = "hashlist";
    private static final String BLACKLIST_DATABASE_TABLE = "blacklist";
    /**
     * Permission values that are written into the permissions column of the default rows and
     * mirrored into preferences. onCreate, setPermissions, the pre-version-8 upgrade and
     * resetPreferences all use them. The applock value sums to 1023 (the ten lowest bits set) and
     * the call filter value sums to 63 (the six lowest bits set).
     */
    private static int profilePermissions = 14831;
    private static int scanPermissions = 15;
    private static int antiphishingPermissions = 1;
    private static int antitheftPermissions = 130975;
    private static int applockPermissions = 1 + 2 + 4 + 8 + 16 + 32 + 64 + 128 + 256 + 512;
    private static int callfilterPermissions = 1 + 2 + 4 + 8 + 16 + 32;
    // Length of the leading "id, " in the comma separated column list
    private static int SKIP_ID = ("id").length() + 2;
    /**
     * Shared cached connection handed to every caller. getDatabase reopens it if it has been
     * closed.
     */
    private SQLiteDatabase database = null;
    /**
     * Kept from the first getInstance call for the singleton's lifetime. onCreate and the upgrade
     * code read resources and preferences through it.
     */
    Context context = null;

    /**
     * The constructor.
     *
     * @param context - The activity context that wants to access the database.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Must be assigned before getWritableDatabase, because that call may run onCreate or
        // onUpgrade, and both dereference context.
        this.context = context;
        database = getWritableDatabase();
    }

    /**
     * Get the singleton instance.
     *
     * @param context - The activity context that wants to access the database.
     * @return The singleton object.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {

        // Only the first caller's context is used. Later calls return the existing instance and
        // ignore their argument.
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context);
        }
        return (databaseHelper);
    }

    /**
     * Convenience method to acquire a database reference. Always use in a try/finally block with
     * {@link #close(String)}.
     *
     * @param context - The activity context that wants to access the database.
     * @param owner   - The name of the requesting class instance (use getClass().getName()).
     * @return The database (already open, do not close it!).
     */
    public static SQLiteDatabase getDatabase(Context context, String owner) {

        Log.debug("Get database instance: ", owner);
        // Delegates to the synchronized instance method, so concurrent callers receive the same
        // connection object.
        return (DatabaseHelper.getInstance(context).getDatabase(owner));
    }

    /**
     * Get a reference to the database.
     *
     * @param owner - The name of the requesting class instance (use getClass().getName()).
     * @return The database (already open, do not close it!).
     */
    private synchronized SQLiteDatabase getDatabase(String owner) {

        // Reopens the connection if it was never opened or if some caller closed it, even though
        // callers are told not to.
        if ((database == null) || (database.isOpen() == false)) {
            database = getWritableDatabase();
        }
        return (database);
    }

    /**
     * Marks the end of database operations. Always use in a finally block.
     *
     * @param owner - The name of the requesting class instance (use getClass().getName()).
     */
    public static void close(String owner) {
        // NOP, the database stays open
        Log.debug("Database operations completed: ", owner);
    }

    /**
     * Runs once, when SQLiteOpenHelper finds no existing database, and it also runs again from
     * onUpgrade when the tables are rebuilt. SQLiteOpenHelper wraps it in a transaction, so a
     * failure leaves no partial schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.debug("DatabaseHelper.onCreate: creating database tables", getClass().getName());
        for (TableDefinition table : Schema.getTableDefinitions()) {
            db.execSQL(table.getSql(true));
        }
        // The column list drops its leading "id, " via SKIP_ID, so no id value is supplied. The
        // VALUES must match the remaining columns in count and order. INSERT OR REPLACE means a
        // repeated call overwrites a conflicting row instead of failing.
        String storePrivateProfilePermissionsSql = "INSERT OR REPLACE INTO profiles (" +
                Schema.getCommaSeparatedColumnNames("profiles").substring(SKIP_ID) +
                ") VALUES ('Private', " +
                Profile.Types.PRIVATE + ", '" +
                context.getResources().getString(R.string.default_profile) + "', " +
                profilePermissions +
                ",'Default','Default','Default','Default','Default','Default');";
        String storePrivateScanSettingsSql = "INSERT OR REPLACE INTO scanconfig (" +
                Schema.getCommaSeparatedColumnNames("scanconfig").substring(SKIP_ID) +
                ") VALUES ('Default', " + scanPermissions + ", 1, 7, 2, 1, 0, 0, 1, '1', 1);";
        String storePrivateApplockSettingsSql = "INSERT OR REPLACE INTO applockconfig (" +
                Schema.getCommaSeparatedColumnNames("applockconfig").substring(SKIP_ID) +
                ") VALUES ('Default', " + applockPermissions + ", 0, 0, 0, '', '', '1', '', '');";
        String storePrivateAntiTheftSettingsSql = "INSERT OR REPLACE INTO antitheftconfig (" +
                Schema.getCommaSeparatedColumnNames("antitheftconfig").substring(SKIP_ID) +
                ") VALUES ('Default', " + antitheftPermissions + ", 0, 0, 0, 0, 0, 0, 0, 0, '', '', '');";
        String storePrivateAntiPhishingSettingsSql = "INSERT OR REPLACE INTO antiphishingconfig (" +
                Schema.getCommaSeparatedColumnNames("antiphishingconfig").substring(SKIP_ID) +
                ") VALUES ('Default', " + antiphishingPermissions + ", 'reg:.*', 'cat:malware', 1, 0);";
        String storePrivateCallFilterSettingsSql = "INSERT OR REPLACE INTO callfilterconfig (" +
                Schema.getCommaSeparatedColumnNames("callfilterconfig").substring(SKIP_ID) +
                ") VALUES ('Default', " + callfilterPermissions + ", '', '', 0);";

        // Inserts the profile first and then each of its five Default configurations.
        SQLiteStatement stmt = db.compileStatement(storePrivateProfilePermissionsSql);
        stmt.executeInsert();
        stmt = db.compileStatement(storePrivateScanSettingsSql);
        stmt.executeInsert();
        stmt = db.compileStatement(storePrivateApplockSettingsSql);
        stmt.executeInsert();
        stmt = db.compileStatement(storePrivateAntiTheftSettingsSql);
        stmt.executeInsert();
        stmt = db.compileStatement(storePrivateAntiPhishingSettingsSql);
        stmt.executeInsert();
        stmt = db.compileStatement(storePrivateCallFilterSettingsSql);
        stmt.executeInsert();
        // Mirrors the seeded permission values so that preference readers agree with the freshly
        // inserted rows.
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        preferences.setProfilePermissions(profilePermissions);
        preferences.setScanPermissions(scanPermissions);
        preferences.setAntiphishingPermissions(antiphishingPermissions);
        preferences.setAntitheftPermissions(antitheftPermissions);
        preferences.setCallfilterPermissions(callfilterPermissions);
        preferences.setApplockPermissions(applockPermissions);
    }

    /**
     * Rewrites only the permissions column of the Private profile and of the Default row in each
     * configuration table, leaving other columns untouched. SQLite's LIKE is case-insensitive for
     * ASCII, so 'default' would also match. doUpgrades calls it for versions below 10 and below
     * 12.
     */
    private void setPermissions(SQLiteDatabase db) {
        String storePrivateProfilePermissionsSql = "UPDATE profiles SET permissions=" +
                profilePermissions +
                " WHERE profile like 'Private';";
        SQLiteStatement stmt = db.compileStatement(storePrivateProfilePermissionsSql);
        stmt.execute();

        String storePrivateScanSettingsSql = "UPDATE scanconfig SET permissions=" + scanPermissions +
                " WHERE configuration like 'Default';";
        stmt = db.compileStatement(storePrivateScanSettingsSql);
        stmt.execute();

        String storePrivateAntiPhishingSettingsSql = "UPDATE antiphishingconfig SET permissions=" +
                antiphishingPermissions +
                " WHERE configuration like 'Default';";
        stmt = db.compileStatement(storePrivateAntiPhishingSettingsSql);
        stmt.execute();
        String storePrivateAntithiftSettingsSql = "UPDATE antitheftconfig SET permissions=" +
                antitheftPermissions +
                " WHERE configuration like 'Default';";
        stmt = db.compileStatement(storePrivateAntithiftSettingsSql);
        stmt.execute();
        String storePrivateCallFilterSettingsSql = "UPDATE callfilterconfig SET permissions=" +
                callfilterPermissions +
                " WHERE configuration like 'Default';";
        stmt = db.compileStatement(storePrivateCallFilterSettingsSql);
        stmt.execute();
        String applockSettingsSql = "UPDATE applockconfig SET permissions=" +
                applockPermissions +
                " WHERE configuration like 'Default';";
        stmt = db.compileStatement(applockSettingsSql);
        stmt.execute();

        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        preferences.setProfilePermissions(profilePermissions);
        preferences.setScanPermissions(scanPermissions);
        preferences.setAntiphishingPermissions(antiphishingPermissions);
        preferences.setAntitheftPermissions(antitheftPermissions);
        preferences.setCallfilterPermissions(callfilterPermissions);
        preferences.setApplockPermissions(applockPermissions);
    }

    /**
     * Runs inside SQLiteOpenHelper's upgrade transaction. The drop-and-recreate fallback therefore
     * happens in the same transaction as the failed steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        Log.debug("DatabaseHelper.onUpgrade: upgrading from " + oldV + " to " + newV,
                getClass().getName());
        boolean recreated = false;
        try {
            // doUpgrades must finish before SqliteMaster.extendSchemaAndTables runs, and an
            // exception from either sends control to the rebuild path.
            doUpgrades(db, oldV, newV);
            SqliteMaster.extendSchemaAndTables(db);
        } catch (Exception e) {
            Log.debug("Exception during DB upgrade: " + e, getClass().getName());
            // Recovery after any failure: drops every table, reseeds the defaults and resets the
            // preferences, because the profile and configuration names stored in preferences may
            // no longer match any rows.
            SqliteMaster.dropAllTables(db);
            onCreate(db);
            resetPreferences();
            recreated = true;
        }
        ArrayList<TableDefinition> schemaTables = new ArrayList<>(Schema.getTableDefinitions());
        // A second check, skipped after a rebuild. If the schema tables are not a subset of the
        // tables now in the database, everything is dropped and reseeded. Unlike the exception
        // path, this path leaves the other preferences as they are.
        if (!recreated && (SqliteMaster.isTableSubSet(schemaTables, SqliteMaster.getTables(db)) == false)) {
            SqliteMaster.dropAllTables(db);
            onCreate(db);
        }
    }

    /**
     * Points every selected configuration back at 'Default' and the profile at 'Private', which
     * are the names onCreate inserts. It also clears the passwords, flags and usage time, and
     * rewrites the permission values. If MMS is enabled, a management server update is then
     * triggered.
     */
    private void resetPreferences() {
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        preferences.setKidsguardInitialized(false);
        preferences.setKidsguardToddlerActive(false);
        preferences.setKidsguardTeenagerActive(false);
        preferences.setKidsguardConfiguring(false);
        preferences.setApplockConfig("Default");
        preferences.setAntiphishingConfig("Default");
        preferences.setAntitheftConfig("Default");
        preferences.setScanConfig("Default");
        preferences.setPrivacyConfig("Default");
        preferences.setCallfilterConfig("Default");
        preferences.setProfile("Private");
        preferences.setAppDeniedByDefault(false);
        preferences.setAppProtectedByDefault(false);
        preferences.setAppProtectionActivated(false);
        preferences.setAntitheftPassword("");
        preferences.setApplockPassword("");
        preferences.disableAllAntiTheftCommands(context);
        preferences.setCallFilterNeedsToMigrate(false);
        preferences.setMMSNotFoundWarningShown(false);
        preferences.resetOverallUsageTime();

        preferences.setProfilePermissions(profilePermissions);
        preferences.setScanPermissions(scanPermissions);
        preferences.setAntiphishingPermissions(antiphishingPermissions);
        preferences.setAntitheftPermissions(antitheftPermissions);
        preferences.setCallfilterPermissions(callfilterPermissions);
        preferences.setApplockPermissions(applockPermissions);

        if (preferences.isMMSEnabled()) {
            ManagementServerService.runUpdate(context);
        }
    }

    /**
     * Steps are cumulative and run oldest first, so one call can apply several of them. For
     * example, oldV 11 runs the below-12, below-13, below-14 and below-16 steps. oldV 14 skips the
     * below-14 step, so v14WasUsed stays false and the below-15 rename runs before the below-16
     * step.
     */
    private void doUpgrades(SQLiteDatabase db, int oldV, int newV) {


        if (oldV < newV) {
            if (newV == 16) {

                // Databases older than version 6 are cleaned up.
                if (oldV < 6) {
                    // Tables from before version 6 are dropped and then recreated from the current
                    // Schema definitions.
                    db.execSQL("DROP TABLE IF EXISTS hashlist");
                    db.execSQL("DROP TABLE IF EXISTS blacklist");
                    db.execSQL("DROP TABLE IF EXISTS incomingblacklist");
                    db.execSQL("DROP TABLE IF EXISTS incomingwhitelist");
                    db.execSQL("DROP TABLE IF EXISTS outgoingblacklist");
                    db.execSQL("DROP TABLE IF EXISTS outgoingwhitelist");
                    db.execSQL("DROP TABLE IF EXISTS protectedapps");
                    db.execSQL("DROP TABLE IF EXISTS logblockings");
                    db.execSQL(Schema.getTableDefinition("incomingwhitelist").getSql(true));
                    db.execSQL(Schema.getTableDefinition("incomingblacklist").getSql(true));
                    db.execSQL(Schema.getTableDefinition("outgoingwhitelist").getSql(true));
                    db.execSQL(Schema.getTableDefinition("outgoingblacklist").getSql(true));
                    db.execSQL(Schema.getTableDefinition("incomingwhitelist").getSql(true));
                    db.execSQL(Schema.getTableDefinition("incomingblacklist").getSql(true));
                    db.execSQL(Schema.getTableDefinition("protectedapps").getSql(true));
                    db.execSQL(Schema.getTableDefinition("logblockings").getSql(true));
                    SqliteMaster.addColumn(db, "reports", "msg_id");
                    SqliteMaster.addColumn(db, "reports", "msg_extra");
                }
                // Also runs for a version 8 or later database whose protectedapps table lacks the
                // configuration column. Because of short-circuit evaluation, the column is only
                // checked when oldV is at least 8.
                if ((oldV < 8) || !SqliteMaster.hasColumn(db, "protectedapps", "configuration")) {
                    // Databases before version 8 need lots of updates.
                    db.execSQL(Schema.getTableDefinition("profiles").getSql(true));
                    db.execSQL(Schema.getTableDefinition("scanconfig").getSql(true));
                    db.execSQL(Schema.getTableDefinition("applockconfig").getSql(true));
                    db.execSQL(Schema.getTableDefinition("antitheftconfig").getSql(true));
                    db.execSQL(Schema.getTableDefinition("antiphishingconfig").getSql(true));
                    db.execSQL(Schema.getTableDefinition("callfilterconfig").getSql(true));
                    db.execSQL(Schema.getTableDefinition("incomingwhitelist").getSql(true));
                    db.execSQL(Schema.getTableDefinition("incomingblacklist").getSql(true));
                    db.execSQL(Schema.getTableDefinition("outgoingwhitelist").getSql(true));
                    db.execSQL(Schema.getTableDefinition("outgoingblacklist").getSql(true));
                    db.execSQL(Schema.getTableDefinition("eula").getSql(true));
                    db.execSQL(Schema.getTableDefinition("mdmrequests").getSql(true));
                    db.execSQL(Schema.getTableDefinition("mdmpolicies").getSql(true));
                    db.execSQL(Schema.getTableDefinition("mdmpolicyreaction_item").getSql(true));
                    db.execSQL(Schema.getTableDefinition("mdmpolicyitems").getSql(true));
                    SqliteMaster.addColumn(db, "reports", "profile");
                    SqliteMaster.addColumn(db, "reports", "error");
                    // An exception from adding the status column is caught here, so the remaining
                    // column additions and migrations still run.
                    try {
                        SqliteMaster.addColumn(db, "reports", "status");
                    } catch (Exception e) {
                        Math.random();
                    }
                    SqliteMaster.addColumn(db, "protectedapps", "packageurl");
                    SqliteMaster.addColumn(db, "protectedapps", "permissions");
                    SqliteMaster.addColumn(db, "protectedapps", "lockmode");
                    SqliteMaster.addColumn(db, "protectedapps", "installmode");
                    SqliteMaster.addColumn(db, "protectedapps", "status");
                    SqliteMaster.addColumn(db, "protectedapps", "hashcode");
                    // Rebuilds protectedapps from its Schema definition. It then moves the old
                    // call lists and the block log into their current tables, but only while the
                    // configuration column is still missing.
                    if (!SqliteMaster.hasColumn(db, "protectedapps", "configuration")) {
                        SqliteMaster.migrateTable(db, "protectedapps", Schema.getTableDefinition("protectedapps"));
                        migratePreV8Tables(db);
                    }
                    SqliteMaster.addColumn(db, "protectedapps", "timeunlocked");

                    // MAX(id) with no GROUP BY always yields one row. If no Private row exists,
                    // MAX is NULL and a new row is inserted. If one exists with id 3, the inserted
                    // row carries id 3 and REPLACE overwrites that row with the default values.
                    String update = "INSERT OR REPLACE INTO " +
                            " profiles " +
                            "SELECT MAX(id)," +
                            "'Private', " +
                            Profile.Types.PRIVATE + ", '" +
                            context.getResources().getString(R.string.default_profile) +
                            "', " + profilePermissions +
                            ",'Default','Default','Default','Default','Default','Default' " +
                            "   FROM profiles WHERE profile = 'Private';";
                    SQLiteStatement stmt = db.compileStatement(update);
                    stmt.executeInsert();
                    MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
                    preferences.setProfilePermissions(profilePermissions);
                    preferences.setScanPermissions(scanPermissions);
                    preferences.setAntiphishingPermissions(antiphishingPermissions);
                    preferences.setAntitheftPermissions(antitheftPermissions);
                    preferences.setCallfilterPermissions(callfilterPermissions);
                    preferences.setApplockPermissions(applockPermissions);
                    // Copies the current preference selections into the stored profile using the
                    // open upgrade connection.
                    new ProfileSelector(context).storePreferencesInProfile(db, 31);
                }
                if (oldV < 9) {
                    SqliteMaster.addColumn(db, "protectedapps", "timeunlocked");
                }
                // Upgrades from before version 10 reset the permissions and drop a locked
                // locations table that still has an _id column. They also rebuild reports from the
                // current schema and set a preference flag that marks call filter data for a later
                // migration.
                if (oldV < 10) {
                    setPermissions(db);
                    if (SqliteMaster.hasColumn(db, "lockedlocations", "_id")) {
                        // Drop the old locked locations table
                        db.execSQL("DROP TABLE IF EXISTS lockedlocations;");
                    }
                    SqliteMaster.migrateTable(db, "reports", Schema.getTableDefinition("reports"));
                    new MobileSecurityPreferences(context).setCallFilterNeedsToMigrate(true);
                }
                if (oldV < 12) {
                    setPermissions(db);
                }
                if (oldV < 13) {
                    SqliteMaster.addColumn(db, "reports", "error");
                }
                boolean v14WasUsed = false;
                if (oldV < 14) {
                    db.execSQL(Schema.getTableDefinition("malwareIgnoreList").getSql(true));
                    v14WasUsed = true;
                }
                // Rename first so that the new table can be created under the same name. The
                // rename is followed by copying malwareName into detectionName and
                // malwareDisplayname into detectionNameHash, and only then dropping the temporary
                // table.
                if (oldV < 15 && !v14WasUsed) {
                    db.execSQL("ALTER TABLE malwareIgnoreList RENAME TO tmpTable");
                    db.execSQL(Schema.getTableDefinition("malwareIgnoreList").getSql(true));
                    db.execSQL("INSERT INTO malwareIgnoreList(detectionName, detectionNameHash) SELECT malwareName, malwareDisplayname FROM tmpTable");
                    db.execSQL("DROP TABLE tmpTable");
                }
                // Adds the isSend column to reports, sets it to false through the update, and logs
                // how many rows the update changed.
                if (oldV < 16) {
                    ContentValues cv = new ContentValues();
                    SqliteMaster.addColumn(db, "reports", "isSend");
                    cv.put("isSend", false);
                    String whereClause = "";
                    final String[] noArgs = null;
                    final int affectedRows = db.update("reports", cv, whereClause, noArgs);
                    Log.debug("Database update from v" + oldV + " to v16 has affected " + affectedRows + " rows.");
                }
            }
        }
    }

    /**
     * Called only from the pre-version-8 branch after protectedapps has been rebuilt. Each step
     * runs only if its legacy table or column exists, so calling it on an already migrated
     * database does nothing.
     */
    private void migratePreV8Tables(SQLiteDatabase db) {
        if (SqliteMaster.isTableCreated(db, "callwhitelist")) {
            // Copies whitelist rows with profile moved into configuration and the old permissions
            // value moved into messagetypes. Each copied row gets permissions 15 and status 0, and
            // the legacy table is dropped afterwards.
            String updateSql = "INSERT INTO incomingwhitelist (id, configuration, name, displaynumber," +
                    " phonenumber, messagetypes, permissions, timepattern," +
                    " starttime, endtime, status) " +
                    "SELECT id, profile, name, displaynumber," +
                    " phonenumber," +
                    "         permissions, 15, timepattern, starttime, endtime, 0" +
                    "   FROM callwhitelist;";
            db.execSQL(updateSql);
            db.execSQL("DROP TABLE callwhitelist;");
        }
        if (SqliteMaster.isTableCreated(db, "callblacklist")) {
            // Same mapping for the blacklist, except that denials moves into messagetypes and
            // replytext is carried over unchanged.
            String updateSql = "INSERT INTO incomingblacklist (id, configuration, name, displaynumber, " +
                    "phonenumber, messagetypes, permissions, timepattern, " +
                    "starttime, endtime, status, replytext) " +
                    "SELECT id, profile, name, displaynumber, " +
                    "phonenumber, " +
                    "        denials, 15, timepattern, starttime, endtime, 0, replytext" +
                    "   FROM callblacklist;";
            db.execSQL(updateSql);
            db.execSQL("DROP TABLE callblacklist;");
        }
        // A profile column marks the legacy block log layout. The table is renamed, recreated from
        // Schema and refilled. Rows with NULL or empty smstext get messagetype 2 and all other
        // rows get 1, while every row gets direction 1.
        if (SqliteMaster.hasColumn(db, "logblockings", "profile")) {
            String updateSql = "ALTER TABLE logblockings RENAME TO temp_data;";
            db.execSQL(updateSql);
            db.execSQL(Schema.getTableDefinition("logblockings").getSql(true));
            updateSql = "INSERT INTO logblockings (id, configuration, name, phonenumber," +
                    " messagetype, direction, timestamp, smstext) " +
                    "SELECT id, profile, name, phonenumber, " +
                    "CASE COALESCE(smstext,'')" +
                    "         WHEN '' THEN 2" +
                    " ELSE 1" +
                    " END, 1, timestamp, smstext" +
                    "   FROM temp_data;";
            db.execSQL(updateSql);
            db.execSQL("DROP TABLE temp_data;");
        }
    }
}
