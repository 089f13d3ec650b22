/*
 * Turns an AntiTheft settings object into one row of the antitheftconfig table. write reads the
 * profile id, password, phone and mail, and re-encodes the password. It splits two action bitmasks
 * into separate flags. It then runs a single INSERT OR REPLACE whose SELECT reuses MAX(id) of that
 * profile's rows, and releases the database under the tag it was taken with, whether or not the
 * insert succeeded.
 */
package de.melteza.mobilesecurity.mms.json.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.melteza.crypto.Crypto;
import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.AntiTheft;
import de.melteza.um.utils.RC4Coding;

public class AntiTheftProxy {

    Context context;
    AntiTheft antiTheft;

    public AntiTheftProxy(Context context, AntiTheft antiTheft) {
        this.antiTheft = antiTheft;
        this.context = context;

    }

    public void write() {
        if (antiTheft != null) {
            Integer profileid = antiTheft.getProfileId();
            Integer permissions = 0x00010000;
            String thisAllowRemoteAccessPassword = antiTheft.getPassword();
            String thisAlarmPhoneNumber = antiTheft.getPhone();
            String thisAlarmMailAddress = antiTheft.getMail();
            if (thisAllowRemoteAccessPassword != null) {
                // The incoming password is decoded with RC4Coding and the fixed numeric argument,
                // then re-encrypted with Crypto before storage; a null password skips this step
                // and is stored as NULL.
                thisAllowRemoteAccessPassword = Crypto.encryptAndEncode(new RC4Coding().Decode(thisAllowRemoteAccessPassword, -1603027033));
            }
            // Both masks are unboxed by the & tests, so a null mask throws NullPointerException
            // here, outside the try, and nothing is written.
            Integer actions = antiTheft.getCommonAction();
            // Each flag is true when its bit is present; for example, a mask combining LOCATE and
            // WIPE writes 1 into those two columns and 0 into the others.
            Boolean thisAllowRemoteLock = (actions & AntiTheft.CommonActions.LOCK) > 0;
            Boolean thisAllowRemoteLocate = (actions & AntiTheft.CommonActions.LOCATE) > 0;
            Boolean thisAllowRemoteWipe = (actions & AntiTheft.CommonActions.WIPE) > 0;
            Boolean thisAllowRemoteAlarm = (actions & AntiTheft.CommonActions.ALARM) > 0;
            Boolean thisAllowRemoteMute = (actions & AntiTheft.CommonActions.MUTE) > 0;
            Boolean thisAllowRemoteSetPassword = (actions & AntiTheft.CommonActions.SET_PASSWORD) > 0;
            Integer simChangeActions = antiTheft.getSimChangeAction();
            Boolean thisAllowSimLock = (simChangeActions & AntiTheft.SimChangeActions.LOCK) > 0;
            Boolean thisAllowSimLocate = (simChangeActions & AntiTheft.SimChangeActions.LOCATE) > 0;
            // text values are bound as parameters, not concatenated into the statement
            String sqlStmt = "INSERT OR REPLACE INTO antitheftconfig " +
                    "SELECT MAX(id), ?, " + permissions + ", " +
                    (thisAllowRemoteLocate ? 1 : 0) + ", " +
                    (thisAllowRemoteWipe ? 1 : 0) + ", " +
                    (thisAllowRemoteAlarm ? 1 : 0) + ", " +
                    (thisAllowRemoteMute ? 1 : 0) + ", " +
                    (thisAllowRemoteLock ? 1 : 0) + ", " +
                    (thisAllowRemoteSetPassword ? 1 : 0) + ", " +
                    (thisAllowSimLock ? 1 : 0) + ", " +
                    (thisAllowSimLocate ? 1 : 0) +
                    ",?,?,?";


            // Values fill the table's columns by position in this order: MAX(id), profile,
            // permissions, then locate, wipe, alarm, mute, lock, set password, SIM lock and SIM
            // locate, then password, phone and mail. Lock therefore comes after mute, not first as
            // it is computed above. If no row matches, the aggregate SELECT still returns one row,
            // with MAX(id) NULL.
            sqlStmt += " FROM antitheftconfig WHERE configuration = ?";
            SQLiteDatabase db = DatabaseHelper.getDatabase(context, "ATP.write");
            SQLiteStatement insertStmt = null;
            try {
                insertStmt = db.compileStatement(sqlStmt);
                // profileid is bound twice, as the stored value here and for the WHERE match at
                // index 5; string concatenation turns a null id into the text null in both places.
                insertStmt.bindString(1, "" + profileid);
                // bindString rejects null, so each optional text value gets an explicit bindNull
                // branch.
                if (thisAllowRemoteAccessPassword == null) {
                    insertStmt.bindNull(2);
                } else {
                    insertStmt.bindString(2, thisAllowRemoteAccessPassword);
                }
                if (thisAlarmPhoneNumber == null) {
                    insertStmt.bindNull(3);
                } else {
                    insertStmt.bindString(3, thisAlarmPhoneNumber);
                }
                if (thisAlarmMailAddress == null) {
                    insertStmt.bindNull(4);
                } else {
                    insertStmt.bindString(4, thisAlarmMailAddress);
                }
                insertStmt.bindString(5, "" + profileid);
                insertStmt.executeInsert();
            } catch (Exception ex) {
                // Failures are only logged with the statement text; write still returns normally.
                Log.error("Statement " + sqlStmt + " caused an exception", this.getClass().getName());
            } finally {
                if (insertStmt != null) {
                    insertStmt.close();
                }
            }

            DatabaseHelper.close("ATP.write");
        }

    }
}
