/*
 * Collects locally stored reports that are flagged for synchronization and carry a supported
 * message id. It turns them into report items for upload, newest first. Each row's local id is
 * mapped to the server's message id, and some ids have their extra text blanked. The database is
 * opened and closed within the constructor under this class's name.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MyDate;

import java.text.ParseException;

public class CommonReportPutRequest extends de.melteza.mobilesecurity.mms.json.base.commonreport.PutRequest {


    /**
     * Server id used for any local id without a case in convertId.
     */
    public static final int UNKNOWN = 9999;

    public CommonReportPutRequest(Context context) {

        final SQLiteDatabase db = DatabaseHelper.getDatabase(context, getClass().getName());

        // reports flagged for synchronization (status bit 4) with a message id known to the server
        final String query = "SELECT date, msg_id, msg_extra FROM reports WHERE status & 4 <> 0 AND (msg_id IN (19, 20, 24, 23,18,17,34,35,36,37,38,39,40,25,26,13,32,28,27,21,30,31,42,49)) ORDER BY date DESC";

        // The query's id list and convertId's cases currently match one for one, so UNKNOWN never
        // appears. Adding an id to the query without a case in convertId would send 9999.
        final Cursor result = db.rawQuery(query, null);

        while (result.moveToNext()) {
            Integer msgId = result.getInt(result.getColumnIndex("msg_id"));
            String date = result.getString(result.getColumnIndex("date"));
            String extra = result.getString(result.getColumnIndex("msg_extra"));

            // Extra text is blanked before mapping, so the check uses the local id.
            extra = filterStaticExtra(msgId, extra);

            try {
                // A row whose date cannot be parsed is logged and left out. Later rows still go
                // through.
                this.getItems().add(new de.melteza.mobilesecurity.mms.json.base.commonreport.Item().withMessageId(convertId(msgId)).withMessageData(extra).withDate(MyDate.fromString(date)));
            } catch (ParseException e) {
                Log.error("Parsing date from [" + date + "] failed:", getClass().getName());
                Log.error(e.getMessage(), getClass().getName());
            }
        }

        this.withItems(this.getItems());

        // The cursor is closed only after all rows have been read. The database is then closed
        // with the same tag it was opened under.
        result.close();

        DatabaseHelper.close(getClass().getName());
    }

    /**
     * Reports with local ids 21, 30, 31, 32 or 42 are sent with an empty extra text. Any other id
     * keeps its stored extra, including null.
     */
    private String filterStaticExtra(int id, String extra) {
        switch (id) {
            case 21:
            case 30:
            case 31:
            case 32:
            case 42:
                extra = "";
                break;
        }
        return extra;
    }


    /**
     * Maps the local report id to the server's message id constant. For example, local 19 becomes
     * APP_LOCKED and local 49 becomes APP_PROTECTION_DISABLED.
     */
    private int convertId(final int id) {
        switch (id) {
            case 19:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.APP_LOCKED;
            case 20:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.APP_BLOCKED;
            case 24:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.CALL_HIDDEN;
            case 23:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.SMS_HIDDEN;
            case 18:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.INCOMMING_CALL_BLOCKED;
            case 17:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.OUTGOING_CALL_BLOCKED;
            case 34:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.LOCATE;
            case 35:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.LOCK_SUCCESS;
            case 36:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.LOCK_PASSWORD_RESET;
            case 37:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.LOCK_NO_PASSWORD;
            case 38:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.LOCK_FAIL;
            case 39:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.SET_PASSWORD_SUCCESS;
            case 40:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.SET_PASSWORD_FAIL;
            case 13:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.PHISHING_SITE_DETECTED;
            case 25:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.HASHCODE_MISMATCH;
            case 26:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.HASHCODE_BLOCK_APP;
            case 27:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.SIGS_OUTDATED;
            case 28:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.SCAN_OUTDATED;
            case 42:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.SET_CAMERA_STATE_FAIL;
            case 21:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.SIM_CHANGED;
            case 30:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.STORAGE_ENCRYPTION_FAIL;
            case 31:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.STORAGE_ENCRYPTION_SUCCESS;
            case 32:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.ROOTED_DEVICE;
            case 49:
                return de.melteza.mobilesecurity.mms.json.base.commonreport.Item.MessageIds.APP_PROTECTION_DISABLED;
            default:
                return UNKNOWN;

        }
    }
}
