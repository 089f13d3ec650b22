/*
 * Switches the active profile by moving settings between the preference objects and five
 * per-feature SQLite tables (scan, app lock, anti-theft, anti-phishing, call filter), each holding
 * rows keyed by a configuration name. A profiles row maps a profile name to one configuration name
 * per feature plus a type. apply reads that row, saves the live preferences back into the outgoing
 * configurations, records the new configuration names in the preferences, then reloads permissions
 * and each feature's settings from the tables. copyProfileSettings overwrites one configuration's
 * rows with another's in four of the tables. The order of steps in apply matters because both the
 * saving and the permission loading read the configuration names currently held in the
 * preferences.
 */
package de.melteza.mobilesecurity.mms;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import de.melteza.crypto.Crypto;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.webprotection.GdAccessibilityService;

public class ProfileSelector {
    /**
     * All five feature bits OR-ed together: 0x01 | 0x02 | 0x04 | 0x08 | 0x10 = 0x1F, so a test
     * against any single flag below succeeds and storePreferencesInProfile writes every table.
     */
    public final static int CONFIGURATION_ALL = 0x1F;

    public final static int CONFIGURATION_SCAN = 0x01;
    /**
     * Shares the value 0x01 with CONFIGURATION_SCAN, so a mask holding either one selects the scan
     * table in storePreferencesInProfile.
     */
    public final static int CONFIGURATION_COMMON = 0x01;
    /**
     * Each feature flag is a distinct bit (1 << 1 = 0x02, 1 << 2 = 0x04, and so on), so flags
     * combine with | and are tested with &.
     */
    public final static int CONFIGURATION_APPLOCK = 0x1 << 1;
    public final static int CONFIGURATION_ANTITHEFT = 0x1 << 2;
    public final static int CONFIGURATION_ANTIPHISHING = 0x1 << 3;
    public final static int CONFIGURATION_CALLFILTER = 0x1 << 4;
    /**
     * 0xF = 0x01 | 0x02 | 0x04 | 0x08: scan, app lock, anti-theft and anti-phishing, without the
     * call filter bit 0x10.
     */
    public final static int CONFIGURATION_MDM = 0xF;

    /**
     * Used to build the preference wrappers, open the database and check the accessibility service
     * state.
     */
    Context context;
    MobileSecurityPreferences prefs;
    BasePreferences basePrefs;
    String profile;

    /**
     * Both wrappers are built from the given Context and are the preferences that apply and the
     * apply*Configuration helpers write into.
     */
    public ProfileSelector(Context context) {
        this.context = context;
        this.prefs = new MobileSecurityPreferences(context);
        this.basePrefs = new BasePreferences(context);

        this.profile = prefs.getProfile();
    }

    /**
     * Switches profiles without copying Default anti-theft settings.
     */
    public boolean apply(String profile) {
        return apply(profile, false);
    }

    /**
     * Returns true only when a profiles row exists for the name; an unknown name leaves
     * preferences untouched and returns false, though the widget caption is still refreshed when
     * the query yields a cursor. copyFromDefault only has an effect when the profile really
     * changes and the profile being left is named Private.
     */
    public boolean apply(String profile, boolean copyFromDefault) {
        boolean result = false;

        // Opened under the tag PS.apply and closed under the same tag at the end; this one handle
        // is passed to every helper below.
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "PS.apply");
        // The name is bound as a parameter; String.valueOf turns a null name into the text null,
        // which then only matches a profile literally named that way.
        Cursor cursor = db.rawQuery("SELECT scan_config, applock_config, antitheft_config, antiphishing_config, callfilter_config, type FROM profiles WHERE profile = ?", new String[]{String.valueOf(profile)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row is used; these five values are configuration names
                // that key the per-feature tables, not settings themselves.
                String scanConfig = cursor.getString(cursor.getColumnIndex("scan_config"));
                String applockConfig = cursor.getString(cursor.getColumnIndex("applock_config"));
                String antiphishingConfig = cursor.getString(cursor.getColumnIndex("antiphishing_config"));
                String antitheftConfig = cursor.getString(cursor.getColumnIndex("antitheft_config"));
                String callfilterConfig = cursor.getString(cursor.getColumnIndex("callfilter_config"));

                // Aktuelles Profil speichern
                if (!prefs.getProfile().equals(profile)) {
                    // Runs before setProfile and the set*Config calls below, because it writes the
                    // live preferences into the rows of the configuration names prefs still holds,
                    // that is, those of the profile being left. Skipped when the profile is
                    // unchanged, so reapplying the same profile reloads its stored settings over
                    // any unsaved preference changes.
                    storePreferencesInProfile(db, CONFIGURATION_ALL);
                    // prefs.getProfile() still returns the outgoing profile here, so this checks
                    // whether the user is leaving Private; the Default rows are then copied onto
                    // rows named like the new profile's anti-theft configuration, keeping their
                    // own permissions.
                    if (copyFromDefault && "Private".equals(prefs.getProfile())) {
                        copyProfileSettings("Default", antitheftConfig, true);
                    }
                    prefs.setProfile(profile);
                    // The type is only stored when the profile changes.
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    prefs.setProfileType(type);
                }

                // The no-row path skips this close and reaches the one below; the isClosed check
                // there stops this path from closing the cursor a second time.
                cursor.close();

                // neue Einträge speichern
                prefs.setScanConfig(scanConfig);
                prefs.setApplockConfig(applockConfig);
                prefs.setAntiphishingConfig(antiphishingConfig);
                prefs.setAntitheftConfig(antitheftConfig);
                prefs.setCallfilterConfig(callfilterConfig);

                // loadPermissions reads the profile name and the five configuration names back
                // from prefs, so it must follow setProfile and the set*Config calls above; passing
                // db makes it reuse this handle instead of opening and closing its own.
                loadPermissions(this.context, db);
                // Each step copies the first row of its table for the given configuration into
                // preferences; a missing row leaves that feature's preferences as they were.
                applyScanConfiguration(db, scanConfig);
                applyApplockConfiguration(db, applockConfig);
                applyAntitheftConfiguration(db, antitheftConfig);
                applyAntiphishingConfiguration(db, antiphishingConfig);
                applyCallfilterConfiguration(db, callfilterConfig);


                // Called after all five features' settings have been written to preferences.
                WatcherService.loadProtectedAppList(context, false);
                result = true;
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // Runs whenever the query returned a cursor, row found or not, so the caption follows
            // whatever profile prefs now holds.
            de.melteza.mobilesecurity.intents.ProfileSelector.updateWidgetCaption(this.context, prefs);
        }

        DatabaseHelper.close("PS.apply");
        return result;
    }

    /**
     * Overwrites, in the antitheft, antiphishing, scan and callfilter tables, the row of
     * toConfiguration with the settings of fromConfiguration's row; applockconfig is not touched.
     * With keepPermissions the target row keeps its own permissions value, otherwise the source
     * value is copied too. Uses its own handle under the tag copyProfileSettings, closed at the
     * end.
     */
    public void copyProfileSettings(String fromConfiguration, String toConfiguration, boolean keepPermissions) {
        String sql;

        SQLiteDatabase database = DatabaseHelper.getDatabase(context, "copyProfileSettings");

        // Self-join pairing source rows of fromConfiguration with target rows of toConfiguration.
        // MAX(target.id) is an aggregate without GROUP BY, so SQLite returns one row and takes the
        // bare source and target columns from the pairing with the highest target id; that id and
        // the target's configuration name are reused, so where id is the table's key REPLACE
        // rewrites that row instead of adding one.
        sql = "INSERT OR REPLACE INTO " + "antitheftconfig"
                + " (" + "id" + ", " + "configuration" + ", " + "permissions"
                + ", " + "locate" + ", " + "wipe" + ", " + "ring"
                + ", " + "mute" + ", " + "lock" + ", " + "setpwd"
                + ", " + "simlock" + ", " + "simlocate" + ", " + "password"
                + ", " + "phone" + ", " + "email" + ")"
                + " SELECT "
                + " MAX(target.id)"
                + ",  target.configuration, " + (keepPermissions ? "target" : "source") + "." + "permissions"
                + ", source." + "locate" + ", source." + "wipe" + ", source." + "ring"
                + ", source." + "mute" + ", source." + "lock" + ", source." + "setpwd"
                + ", source." + "simlock" + ", source." + "simlocate" + ", source." + "password"
                + ", source." + "phone" + ", source." + "email"
                + " FROM " + "antitheftconfig" + " source, " + "antitheftconfig"
                + " target WHERE source." + "configuration" + " = ?"
                + " AND target." + "configuration" + " = ?;";
		SQLiteStatement statement = database.compileStatement(sql);
        // Argument order follows the placeholders: source name first, then target name; swapping
        // them would copy in the opposite direction.
        statement.bindAllArgsAsStrings(new String[]{String.valueOf(fromConfiguration), String.valueOf(toConfiguration)});
        statement.executeInsert();
        statement.close();

        // antiphishingconfig
        sql = "INSERT OR REPLACE INTO " + "antiphishingconfig"
                + " (" + "id" + ", " + "configuration" + ", " + "permissions"
                + ", " + "permit" + ", " + "block" + ", " + "enabled"
                + ", " + "wlanonly" + ")"
                + " SELECT"
                + " MAX(target.id)"
                + ", target.configuration, " + (keepPermissions ? "target" : "source") + "." + "permissions"
                + ", source." + "permit"
                + ", source." + "block" + ", source." + "enabled"
                + ", source." + "wlanonly"
                + " FROM " + "antiphishingconfig" + " source, " + "antiphishingconfig"
                + " target WHERE source." + "configuration" + " = ?"
                + " AND target." + "configuration" + " = ?;";
        // Same pattern for anti-phishing: permit, block, enabled and wlanonly come from the source
        // row.
        statement = database.compileStatement(sql);
        statement.bindAllArgsAsStrings(new String[]{String.valueOf(fromConfiguration), String.valueOf(toConfiguration)});
        statement.executeInsert();
        statement.close();

        // scanconfig
        sql = "INSERT OR REPLACE INTO " + "scanconfig"
                + " (" + "id" + ", " + "configuration" + ", " + "permissions"
                + ", " + "autoscan" + ", " + "scanperiod" + ", " + "scantype"
                + ", " + "oninstall" + ", " + "batterysaver" + ", " + "pluggedonly"
                + ", " + "autoupdate" + ", " + "updateperiod" + ", " + "updateonlywlan" + ")"
                + " SELECT MAX(target.id), target.configuration, " + (keepPermissions ? "target" : "source") + "." + "permissions"
                + ", source." + "autoscan" + ", source." + "scanperiod" + ", source." + "scantype"
                + ", source." + "oninstall" + ", source." + "batterysaver" + ", source." + "pluggedonly"
                + ", source." + "autoupdate" + ", source." + "updateperiod" + ", source." + "updateonlywlan"
                + " FROM " + "scanconfig" + " source, " + "scanconfig"
                + " target WHERE source." + "configuration" + " = ?"
                + " AND target." + "configuration" + " = ?;";
        // The scan copy carries all nine scan settings, from autoscan to updateonlywlan.
        statement = database.compileStatement(sql);
        statement.bindAllArgsAsStrings(new String[]{String.valueOf(fromConfiguration), String.valueOf(toConfiguration)});
        statement.executeInsert();
        statement.close();

        // callfilterconfig
        sql = "INSERT OR REPLACE INTO " + "callfilterconfig"
                + " (" + "id" + ", " + "configuration" + ", " + "permissions"
                + ", " + "incoming" + ", " + "outgoing" + ", " + "unknown"
                + ")"
                + " SELECT MAX(target.id), target.configuration, " + (keepPermissions ? "target" : "source") + "." + "permissions"
                + ", source." + "incoming" + ", source." + "outgoing" + ", source." + "unknown"
                + " FROM " + "callfilterconfig" + " source, " + "callfilterconfig"
                + " target WHERE source." + "configuration" + " = ?"
                + " AND target." + "configuration" + " = ?;";
        // The call filter copy carries incoming, outgoing and unknown.
        statement = database.compileStatement(sql);
        statement.bindAllArgsAsStrings(new String[]{String.valueOf(fromConfiguration), String.valueOf(toConfiguration)});
        statement.executeInsert();
        statement.close();

        // Closed under the same tag used when it was opened at the start of the method.
        DatabaseHelper.close("copyProfileSettings");
    }

    /**
     * Maps the first scanconfig row for the configuration onto the base preferences; an integer
     * flag becomes true only when it equals exactly 1, so 0 or any other value turns the option
     * off.
     */
    private void applyScanConfiguration(SQLiteDatabase db, String configuration) {
        String sql = "SELECT * FROM " + "scanconfig" + " WHERE configuration = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(configuration)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                boolean autoscan = cursor.getInt(cursor.getColumnIndex("autoscan")) == 1;
                int scanperiod = cursor.getInt(cursor.getColumnIndex("scanperiod"));
                int scantype = cursor.getInt(cursor.getColumnIndex("scantype"));
                boolean onInstall = cursor.getInt(cursor.getColumnIndex("oninstall")) == 1;
                boolean batterySaver = cursor.getInt(cursor.getColumnIndex("batterysaver")) == 1;
                boolean pluggedOnly = cursor.getInt(cursor.getColumnIndex("pluggedonly")) == 1;
                boolean autoupdate = cursor.getInt(cursor.getColumnIndex("autoupdate")) == 1;
                String updateperiod = cursor.getString(cursor.getColumnIndex("updateperiod"));
                boolean updateonlywlan = cursor.getInt(cursor.getColumnIndex("updateonlywlan")) == 1;

                basePrefs.setPeriodicScan(autoscan);
                // The interval setter takes text, so the stored day count is turned into a string,
                // for example 7 becomes "7", and the Context is passed along with it.
                basePrefs.setPeriodicScanInterval(scanperiod + "", this.context);
                basePrefs.setPeriodicScanType(scantype);
                basePrefs.setScanAppOnInstall(onInstall);
                basePrefs.setSkipOnBatteryLow(batterySaver);
                basePrefs.setScanOnPowerConnected(pluggedOnly);
                basePrefs.setPeriodicUpdate(autoupdate);
                // updateperiod stays text in both directions, matching getPeriodicUpdateInterval
                // in storePreferencesInProfile.
                basePrefs.setPeriodicUpdateInterval(updateperiod);
                basePrefs.setPeriodicUpdateWifiOnly(updateonlywlan);
            }
            cursor.close();
        }
    }

    /**
     * Maps the first applockconfig row onto the app protection preferences; password and answer
     * are held encrypted in the table and decoded here with Crypto, the reverse of
     * encryptAndEncode in storePreferencesInProfile.
     */
    private void applyApplockConfiguration(SQLiteDatabase db, String configuration) {
        String sql = "SELECT * FROM " + "applockconfig" + " WHERE configuration = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(configuration)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                boolean enabled = cursor.getInt(cursor.getColumnIndex("enabled")) == 1;
                boolean denydefault = cursor.getInt(cursor.getColumnIndex("denydefault")) == 1;
                boolean protectdefault = cursor.getInt(cursor.getColumnIndex("protectdefault")) == 1;

                String password = cursor.getString(cursor.getColumnIndex("password"));
                String email = cursor.getString(cursor.getColumnIndex("email"));
                String question = cursor.getString(cursor.getColumnIndex("question"));
                String cquestion = cursor.getString(cursor.getColumnIndex("customquestion"));
                String answer = cursor.getString(cursor.getColumnIndex("answer"));

                prefs.setAppProtectionActivated(enabled);
                prefs.setAppDeniedByDefault(denydefault);
                prefs.setAppProtectedByDefault(protectdefault);
                // Decryption comes before the check, so the guard tests the decrypted value: a
                // null, empty or literal "null" result leaves the current app lock password in
                // place instead of clearing it.
                password = Crypto.decodeAndDecrypt(password);
                if(password != null && !"null".equals(password) && !"".equals(password))  {
                    prefs.setApplockPassword(password);
                }

                // A missing or empty email keeps the previous one; a present one is trimmed before
                // storing.
                if (email !=null && !"".equals(email)) {
                    prefs.setAppProtectionEmail(email.trim());
                }

                // Question and custom question are written as read, including null.
                prefs.setAppProtectionQuestion(question);
                prefs.setAppProtectionCustomQuestion(cquestion);
                // An empty or missing answer becomes an empty string without calling Crypto;
                // otherwise the decrypted text is stored.
                prefs.setAppProtectionAnswer(answer != null && !"".equals(answer) ? Crypto.decodeAndDecrypt(answer) : "");

            }
            cursor.close();
        }
    }

    /**
     * Maps the first antitheftconfig row onto the remote-control preferences: eight flags, the
     * location email, the password-reset sender and, when present, the password.
     */
    private void applyAntitheftConfiguration(SQLiteDatabase db, String configuration) {
        String sql = "SELECT * FROM " + "antitheftconfig" + " WHERE configuration = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(configuration)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.getInt(cursor.getColumnIndex("permissions"));
                boolean locate = cursor.getInt(cursor.getColumnIndex("locate")) == 1;
                boolean wipe = cursor.getInt(cursor.getColumnIndex("wipe")) == 1;
                boolean ring = cursor.getInt(cursor.getColumnIndex("ring")) == 1;
                boolean mute = cursor.getInt(cursor.getColumnIndex("mute")) == 1;
                boolean lock = cursor.getInt(cursor.getColumnIndex("lock")) == 1;
                boolean setpwd = cursor.getInt(cursor.getColumnIndex("setpwd")) == 1;
                boolean simlock = cursor.getInt(cursor.getColumnIndex("simlock")) == 1;
                boolean simlocate = cursor.getInt(cursor.getColumnIndex("simlocate")) == 1;
                String password = cursor.getString(cursor.getColumnIndex("password"));
                String email = cursor.getString(cursor.getColumnIndex("email"));
                String phone = cursor.getString(cursor.getColumnIndex("phone"));

                prefs.setAllowRemoteLocate(locate);
                prefs.setAllowRemoteWipe(wipe);
                prefs.setAllowRemoteRing(ring);
                prefs.setAllowRemoteMute(mute);
                prefs.setAllowRemoteLock(lock);
                prefs.setAllowDevicePasswordSet(setpwd);
                prefs.setLockOnSimChange(simlock);
                prefs.setLocateOnSimChange(simlocate);
                // The email is trimmed when present and passed as null when the column is null.
                prefs.setEmailForLocation(email == null ? null : email.trim());
                prefs.setRemotePasswordResetSender(phone);
                // Here the guard runs on the stored, still encrypted text, so only a null, empty
                // or literal "null" column skips decryption and keeps the old anti-theft password.
                if(password != null && !"null".equals(password) && !"".equals(password))  {
                    prefs.setAntitheftPassword(Crypto.decodeAndDecrypt(password));
                }
            }
            cursor.close();
        }
    }

    /**
     * Of this row, only enabled and wlanonly reach preferences.
     */
    private void applyAntiphishingConfiguration(SQLiteDatabase db, String configuration) {
        String sql = "SELECT * FROM " + "antiphishingconfig" + " WHERE configuration = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(configuration)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.getInt(cursor.getColumnIndex("permissions"));
                boolean enabled = cursor.getInt(cursor.getColumnIndex("enabled")) == 1;
                cursor.getInt(cursor.getColumnIndex("permit"));
                cursor.getInt(cursor.getColumnIndex("block"));
                boolean wlanonly = cursor.getInt(cursor.getColumnIndex("wlanonly")) == 1;

                // The stored flag alone is not enough: from Android M (API 23) on, the web shield
                // is switched on only if GdAccessibilityService reports itself enabled; below M
                // the stored flag is taken as is.
                prefs.setWebshieldActivated(enabled && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || GdAccessibilityService.isEnabled(context)));
                prefs.setWebshieldOnlyWlan(wlanonly);
            }
            cursor.close();
        }
    }

    /**
     * Incoming and outgoing are copied as text, unknown as a flag compared against 1.
     */
    private void applyCallfilterConfiguration(SQLiteDatabase db, String configuration) {
        String sql = "SELECT * FROM " + "callfilterconfig" + " WHERE configuration = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(configuration)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.getInt(cursor.getColumnIndex("permissions"));
                String incoming = cursor.getString(cursor.getColumnIndex("incoming"));
                String outgoing = cursor.getString(cursor.getColumnIndex("outgoing"));
                boolean unknown = cursor.getInt(cursor.getColumnIndex("unknown")) == 1;

                prefs.setBlockIncomingCalls(incoming);
                prefs.setBlockOutgoingCalls(outgoing);
                prefs.setAllowUnknownNumbers(unknown);
            }
            cursor.close();
        }
    }

    /**
     * Writes live preference values into the rows named by the configuration names prefs currently
     * holds, one statement per feature bit set in configurationSet. Example: CONFIGURATION_APPLOCK
     * | CONFIGURATION_CALLFILTER = 0x12 writes only applockconfig and callfilterconfig. It builds
     * fresh preference objects instead of using the fields and never opens or closes db, so the
     * caller owns the handle.
     */
    public void storePreferencesInProfile(SQLiteDatabase db, int configurationSet){
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(this.context);
        BasePreferences basePrefs = new BasePreferences(this.context);
        int scanpermissions = prefs.getScanPermissions();
        // Booleans become 1 or 0, the form the apply*Configuration methods compare against.
        int autoscan = basePrefs.isPeriodicScan() ? 1 : 0;
        int scanperiod = basePrefs.getPeriodicScanIntervalDays();
        int scantype = basePrefs.getPeriodicScanType();
        int oninstall = basePrefs.isScanAppOnInstall() ? 1 : 0;
        int batterysaver = basePrefs.skipOnBatteryLow() ? 1 : 0;
		int pluggedonly = basePrefs.scanOnPowerConnected() ? 1 : 0;
        int autoupdate = basePrefs.isPeriodicUpdate() ? 1 : 0;
        String updateperiod = basePrefs.getPeriodicUpdateInterval();
        int updateonlywlan = basePrefs.isPeriodicUpdateWifiOnly() ? 1 : 0;

        int antitheftpermissions = prefs.getAntitheftPermissions();
        String password = prefs.getAntitheftPassword();
        String email = prefs.getEmailForLocation();
        String phone = prefs.getRemotePasswordResetSender();
        int locate = prefs.getAllowRemoteLocate() ? 1 : 0;
        int wipe = prefs.getAllowRemoteWipe() ? 1 : 0;
        int ring = prefs.getAllowRemoteRing() ? 1 : 0;
        int mute = prefs.getAllowRemoteMute() ? 1 : 0;
        int lock = prefs.getAllowRemoteLock() ? 1 : 0;
        int setpwd = prefs.getAllowDevicePasswordSet() ? 1 : 0;
        int simlock = prefs.lockOnSimChange() ? 1 : 0;
        int simlocate = prefs.locateOnSimChange() ? 1 : 0;

        int antiphishingpermissions = prefs.getAntiphishingPermissions();
        int enabled = prefs.isWebshieldActivated() ? 1 : 0;
        int wlanonly = prefs.isWebshieldOnlyWlan() ? 1 : 0;

        int isenabled = prefs.isAppProtectionActivated() ? 1 : 0;
        int applockpermissions = prefs.getApplockPermissions();
		String appLockPassword = prefs.getApplockPassword();
		String appLockEmail = prefs.getAppProtectionEmail();
        String appLockQuestion = prefs.getAppProtectionQuestion();
        String appLockCQuestion = prefs.getAppProtectionCustomQuestion();
        String appLockAnswer = prefs.getAppProtectionAnswer();
        int deny = prefs.isAppDeniedByDefault() ? 1 : 0;
        int protect = prefs.isAppProtectedByDefault() ? 1 : 0;

        int callfilterpermissions = prefs.getCallfilterPermissions();
        String incoming = prefs.getBlockIncomingCalls();
        String outgoing = prefs.getBlockOutgoingCalls();
        int unknown = prefs.getAllowUnknownNumbers() ? 1 : 0;

        // The inserts name no columns, so the selected values must follow each table's column
        // order: id, configuration, permissions, then the settings. Max(id) reuses the id of the
        // existing row for the configuration; as an aggregate without GROUP BY it always yields
        // one row, so a NULL id is offered when no row matches. Numbers and flags are concatenated
        // as literals, while names and free text go through placeholders.
        String storePrivateScanSettings = "INSERT OR REPLACE INTO " + "scanconfig"
                + "  SELECT Max(id), ?, " + scanpermissions
                + ", " + autoscan + ", " + scanperiod + ", " + scantype
                + ", " + oninstall + ", " + batterysaver + ", " + pluggedonly
				+ ", " + autoupdate + ", ?, " + updateonlywlan
                + " FROM " + "scanconfig" + " WHERE configuration = ?;";

        // email and questions are user input and are bound as parameters
        String storePrivateApplockSettings = "INSERT OR REPLACE INTO " + "applockconfig"
                + "  SELECT Max(id), ?, " + applockpermissions
                + ", " + isenabled + ", " + deny + ", " + protect
                + ", '" + Crypto.encryptAndEncode(appLockPassword).replaceAll("\n", "") + "', ?, ?, ?, "
                + "'" + Crypto.encryptAndEncode(appLockAnswer).replaceAll("\n", "") + "'"
                + " FROM " + "applockconfig" + " WHERE configuration = ?;";

        // phone and email are user input and are bound as parameters
        String storePrivateAntiTheftSettings =
                "INSERT OR REPLACE INTO " + "antitheftconfig"
                        + "  SELECT Max(id), ?, " + antitheftpermissions
                        + ", " + locate + ", " + wipe + ", " + ring
                        + ", " + mute + ", " + lock + ", " + setpwd
                        + ", " + simlock + ", " + simlocate + ", '" + Crypto.encryptAndEncode(password).replaceAll("\n", "") + "'"
                        + ", ?, ? "
                        + " FROM " + "antitheftconfig" + " WHERE configuration = ?;";

        // permit and block are not taken from preferences; every save writes the fixed texts
        // 'reg:.*' and 'cat:malware' into them.
        String storePrivateAntiPhishingSettings =
                "INSERT OR REPLACE INTO " + "antiphishingconfig"
                        + "  SELECT Max(id), ?, " + antiphishingpermissions
                        + ", 'reg:.*','cat:malware'," + enabled + ", " + wlanonly
                        + " FROM " + "antiphishingconfig" + " WHERE configuration = ?;";

        String storePrivateCallFilterSettings =
                "INSERT OR REPLACE INTO " + "callfilterconfig"
                        + "  SELECT Max(id), ?, " + callfilterpermissions
                        + ", ?, ?, " + unknown
                        + " FROM " + "callfilterconfig" + " WHERE configuration = ?;";

        // Scan arguments in placeholder order: the configuration name for the new row,
        // updateperiod, then the name again for the WHERE clause that finds the existing id.
        if ((configurationSet & CONFIGURATION_SCAN) != 0) {
            SQLiteStatement scanStatement = db.compileStatement(storePrivateScanSettings);
            String scanConfig = String.valueOf(prefs.getScanConfig());
            scanStatement.bindAllArgsAsStrings(new String[]{scanConfig, String.valueOf(updateperiod), scanConfig});
            scanStatement.executeInsert();
            scanStatement.close();
        }
        // The password and answer were already encrypted with Crypto.encryptAndEncode and stripped
        // of line breaks before being quoted into the SQL text; the five arguments fill
        // configuration, email, question, custom question and the WHERE name, in that order.
        // String.valueOf turns a null preference into the text null.
        if ((configurationSet & CONFIGURATION_APPLOCK) != 0) {
            SQLiteStatement applockStatement = db.compileStatement(storePrivateApplockSettings);
            String applockConfig = String.valueOf(prefs.getApplockConfig());
            applockStatement.bindAllArgsAsStrings(new String[]{applockConfig, String.valueOf(appLockEmail), String.valueOf(appLockQuestion), String.valueOf(appLockCQuestion), applockConfig});
            applockStatement.executeInsert();
            applockStatement.close();
        }
        // Phone is bound before email, matching the table's password, phone, email order; the
        // encrypted password is already part of the SQL text.
        if ((configurationSet & CONFIGURATION_ANTITHEFT) != 0) {
            SQLiteStatement antiTheftStatement = db.compileStatement(storePrivateAntiTheftSettings);
            String antitheftConfig = String.valueOf(prefs.getAntitheftConfig());
            antiTheftStatement.bindAllArgsAsStrings(new String[]{antitheftConfig, String.valueOf(phone), String.valueOf(email), antitheftConfig});
            antiTheftStatement.executeInsert();
            antiTheftStatement.close();
        }
        // Only the configuration name is bound, once for the row and once for the WHERE clause;
        // all other values are literals.
        if ((configurationSet & CONFIGURATION_ANTIPHISHING) != 0) {
            SQLiteStatement antiPhishingStatement = db.compileStatement(storePrivateAntiPhishingSettings);
            String antiphishingConfig = String.valueOf(prefs.getAntiphishingConfig());
            antiPhishingStatement.bindAllArgsAsStrings(new String[]{antiphishingConfig, antiphishingConfig});
            antiPhishingStatement.executeInsert();
            antiPhishingStatement.close();
        }
        if ((configurationSet & CONFIGURATION_CALLFILTER) != 0) {
            SQLiteStatement callFilterStatement = db.compileStatement(storePrivateCallFilterSettings);
            String callfilterConfig = String.valueOf(prefs.getCallfilterConfig());
            callFilterStatement.bindAllArgsAsStrings(new String[]{callfilterConfig, String.valueOf(incoming), String.valueOf(outgoing), callfilterConfig});
            callFilterStatement.executeInsert();
            callFilterStatement.close();
        }
    }

    /**
     * Copies permission values into preferences: the profile's own from profiles, then one per
     * feature table, each looked up by the name prefs currently holds; a missing row sets that
     * permission to 0. With a null database it opens and closes its own handle under the tag
     * loadPermissions; a handle passed in stays open for the caller.
     */
    private static void loadPermissions(Context context, SQLiteDatabase database) {
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);

        SQLiteDatabase db = database;
        if (db == null) {
            db = DatabaseHelper.getDatabase(context, "loadPermissions");
        }

        Cursor cursor = db.rawQuery("SELECT " + "permissions" + " FROM " + "profiles" + " WHERE "
                + "profile" + " = ?", new String[]{prefs.getProfile()});
        if (cursor != null){
            // The names Teenager and Toddler override the table with fixed values; the query still
            // runs and its cursor is closed either way.
            if("Teenager".equals(prefs.getProfile())){
                prefs.setProfilePermissions(265);
            } else if("Toddler".equals(prefs.getProfile())){
                prefs.setProfilePermissions(16);
            } else {
                // Any other profile takes the first column of the first row, or 0 when the profile
                // has no row.
                prefs.setProfilePermissions(cursor.moveToFirst() ? cursor.getInt(0) : 0);
            }
            cursor.close();
        }

        // Each lookup below uses a configuration name read from prefs, so apply must store the new
        // names before calling this.
        cursor = db.rawQuery("SELECT " + "permissions" + " FROM " + "scanconfig" + " WHERE " + "configuration"
                + " = ?", new String[]{prefs.getScanConfig()});
        if (cursor != null) {
            prefs.setScanPermissions(cursor.moveToFirst() ? cursor.getInt(0) : 0);
            cursor.close();
        }

        cursor = db.rawQuery("SELECT " + "permissions" + " FROM " + "applockconfig" + " WHERE " + "configuration"
                + " = ?", new String[]{prefs.getApplockConfig()});
        if (cursor != null) {
            prefs.setApplockPermissions(cursor.moveToFirst() ? cursor.getInt(0) : 0);
            cursor.close();
        }

        cursor = db.rawQuery("SELECT " + "permissions" + " FROM " + "antitheftconfig" + " WHERE " + "configuration"
                + " = ?", new String[]{prefs.getAntitheftConfig()});
        if (cursor != null) {
            prefs.setAntitheftPermissions(cursor.moveToFirst() ? cursor.getInt(0) : 0);
            cursor.close();
        }

        cursor = db.rawQuery("SELECT " + "permissions" + " FROM " + "antiphishingconfig" + " WHERE " + "configuration"
                + " = ?", new String[]{prefs.getAntiphishingConfig()});
        if (cursor != null) {
            prefs.setAntiphishingPermissions(cursor.moveToFirst() ? cursor.getInt(0) : 0);
            cursor.close();
        }

        cursor = db.rawQuery("SELECT " + "permissions" + " FROM " + "callfilterconfig" + " WHERE " + "configuration"
                + " = ?", new String[]{prefs.getCallfilterConfig()});
        if (cursor != null) {
            prefs.setCallfilterPermissions(cursor.moveToFirst() ? cursor.getInt(0) : 0);
            cursor.close();
        }

        // Closes only a handle opened above; a caller-supplied one stays open.
        if (database == null) {
            DatabaseHelper.close("loadPermissions");
        }
    }
}
