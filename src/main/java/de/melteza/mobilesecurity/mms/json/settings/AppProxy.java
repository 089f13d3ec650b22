/*
 * Stores an App object's lock settings in two steps. write inserts or replaces the profile's
 * applockconfig row, then writeApps replaces every protectedapps row for that profile with rows
 * built from the item list. writeApps reuses the handle write opened and runs only after the
 * config insert succeeded. Its exceptions land in write's catch, which logs the config statement
 * text even when the app rows failed.
 */
package de.melteza.mobilesecurity.mms.json.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.melteza.crypto.Crypto;
import de.melteza.logging.Log;
import de.melteza.mobilesecurity.activities.applock.LockedApp;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.App;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.app.Config;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.app.Item;
import de.melteza.um.utils.RC4Coding;

public class AppProxy {

    App app;
    Context context;

    public AppProxy(Context context, App app) {
        this.app = app;
        this.context = context;

    }

    public void write() {
        if (app != null) {
            Integer profileid = app.getProfileId();
            Integer permissions = 0x00000200;
            // getConfig is dereferenced without a check, and enabled is later unboxed into 1 or 0,
            // so a missing config or a null enabled flag throws before any database access.
            Boolean enabled = app.getConfig().getEnabled();
            String pswd = app.getConfig().getPassword();
            String pwdrecmail = app.getConfig().getPasswordRecoveryMail();
            // mode is concatenated into the SQL, so a null mode becomes the literal null, and
            // writeApps then throws when it computes 1 - mode.
            Integer mode = app.getConfig().getMode();
            if (pswd != null) {
                pswd = Crypto.encryptAndEncode(new RC4Coding().Decode(pswd, -1603027033));
            }
            // text values are bound as parameters, not concatenated into the statement
            String sqlStmt = "INSERT OR REPLACE INTO applockconfig " +
                    "SELECT MAX(id), ?, " + permissions + ", " + (enabled ? 1 : 0) + ", " + mode + ", 0, ?," +
                    "?, 1, null, null" +
                    " FROM applockconfig WHERE configuration = ?";
            // Positional values are MAX(id), profile, permissions, enabled, mode, a fixed 0,
            // password, recovery mail, a fixed 1 and two NULLs; the profile, password, mail and
            // WHERE profile are bound below as indices 1 to 4.
            SQLiteDatabase db = DatabaseHelper.getDatabase(context, "AP.write");
            SQLiteStatement insertStmt = null;
            try {
                insertStmt = db.compileStatement(sqlStmt);
                insertStmt.bindString(1, "" + profileid);
                if (pswd == null) {
                    insertStmt.bindNull(2);
                } else {
                    insertStmt.bindString(2, pswd);
                }
                if (pwdrecmail == null) {
                    insertStmt.bindNull(3);
                } else {
                    insertStmt.bindString(3, pwdrecmail);
                }
                insertStmt.bindString(4, "" + profileid);
                insertStmt.executeInsert();
                writeApps(db);
            } catch (Exception ex) {
                Log.error("Statement " + sqlStmt + " caused an exception", this.getClass().getName());
            } finally {
                if (insertStmt != null) {
                    insertStmt.close();
                }
            }

            DatabaseHelper.close("AP.write");


        }

    }



    /**
     * Deletes the profile's protectedapps rows, then inserts one row per non-null item with
     * permission ALLOW_REQUEST and a lock mode chosen from the inverted mode and the item's
     * protected flag.
     */
    public void writeApps(SQLiteDatabase db) {
        String configuration = "" + app.getProfileId();
        // Inverts the mode, so mode 0 gives 1 and mode 1 gives 0; this inverted value is what is
        // compared with WHITELIST below.
        Integer appModifier = 1 - app.getConfig().getMode();
        String sqlStmtAppLockDetection = "INSERT INTO protectedapps (configuration,name,identifier,permissions,lockmode,hashcode)"
                + " VALUES (?,?,?,?,?,?)";

        SQLiteStatement insertStmtAppLockDetection = db.compileStatement(sqlStmtAppLockDetection);
        try {
        String[] args = new String[]{"" + configuration};
        // Removing the old rows first makes the item list a replacement rather than an addition;
        // the old rows are not restored if later inserts fail.
        db.execSQL("DELETE FROM protectedapps WHERE configuration = ?", args);

        if (app.getItems() != null) {
            for (Item item : app.getItems()) {
                if (item != null) {
                    Integer permission = LockedApp.ALLOW_REQUEST;
                    // getProtected is unboxed outside the inner try, so a null flag throws out of
                    // the loop and the remaining items are not written.
                    boolean iconProtection = item.getProtected();
                    Integer hashCode = item.getHashCode();
                    Integer lockmode = 0;

                    // In the WHITELIST case a protected app gets LOCKED and any other listed app
                    // gets DENIED; otherwise every listed app is GRANTED, with LOCKED added when
                    // it is protected.
                    if (appModifier == Config.Modes.WHITELIST) {
                        if (iconProtection) {
                            lockmode = LockedApp.LOCKED;
                        } else {
                            lockmode = LockedApp.DENIED;
                        }
                    } else {
                        if (iconProtection) {
                            lockmode = LockedApp.GRANTED | LockedApp.LOCKED;
                        } else {
                            lockmode = LockedApp.GRANTED;
                        }
                    }

                    try {

                        // All six parameters are rebound on each pass, so the reused statement
                        // never carries a value over from the previous item.
                        insertStmtAppLockDetection.bindString(1, "" + configuration);
                        insertStmtAppLockDetection.bindString(2, item.getName());
                        insertStmtAppLockDetection.bindString(3, item.getIdentifier());
                        insertStmtAppLockDetection.bindLong(4, permission);
                        insertStmtAppLockDetection.bindLong(5, lockmode);
                        if (hashCode == null) {
                            insertStmtAppLockDetection.bindNull(6);
                        } else {
                            insertStmtAppLockDetection.bindLong(6, hashCode);
                        }
                        insertStmtAppLockDetection.executeInsert();

                    } catch (Exception ex) {
                        // A failing item, for example one whose null name bindString rejects, is
                        // logged and skipped while the loop continues.
                        Log.error("Statement " + sqlStmtAppLockDetection + " caused an exception" + ex, this.getClass().getName());
                    }
                }
            }
        }
        } finally {
            // Closes the compiled statement even when the delete or a loop step throws.
            insertStmtAppLockDetection.close();
        }
    }
}
