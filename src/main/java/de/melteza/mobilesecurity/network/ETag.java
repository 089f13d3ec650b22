package de.melteza.mobilesecurity.network;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.PostRequest;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Builds the If-None-Match value of an MDM settings request: the stored ETag of every requested
 * section as "type=etag", comma separated, the form MdmSettingsPostResponse splits again.
 */
public class ETag {

    /**
     * @param type bit mask of PostRequest.Types; ALL (63) gives "1=..,2=..,4=..,8=..,16=..,32=.."
     * @param context context for the preferences and the database
     * @return the custom ETag, "" if no section is requested
     */
    public static String buildCustomETag(int type, Context context) {
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
        StringBuilder sb = new StringBuilder();

        if ((type & PostRequest.Types.POLICY) != 0) {
            append(sb, PostRequest.Types.POLICY, getPolicyETag(context));
        }
        if ((type & PostRequest.Types.PROFILE) != 0) {
            append(sb, PostRequest.Types.PROFILE, prefs.getProfileETag());
        }
        if ((type & PostRequest.Types.APP) != 0) {
            append(sb, PostRequest.Types.APP, prefs.getApplockETag());
        }
        if ((type & PostRequest.Types.ANTI_THEFT) != 0) {
            append(sb, PostRequest.Types.ANTI_THEFT, prefs.getAntitheftETag());
        }
        if ((type & PostRequest.Types.CALL_FILTER) != 0) {
            append(sb, PostRequest.Types.CALL_FILTER, prefs.getCallfilterETag());
        }
        if ((type & PostRequest.Types.CONTACT) != 0) {
            append(sb, PostRequest.Types.CONTACT, prefs.getPrivacyETag());
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, int type, String eTag) {
        if (sb.length() > 0) {
            sb.append(",");
        }
        sb.append(type).append("=").append(eTag);
    }

    /**
     * The ETag of the policy stored last by PolicyProxy, or "" if there is none.
     */
    private static String getPolicyETag(Context context) {
        String eTag = "";
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "ETag");
        try {
            Cursor cursor = db.rawQuery("SELECT etag FROM mdmpolicies ORDER BY id DESC LIMIT 1", null);
            if (cursor.moveToFirst()) {
                eTag = cursor.getString(0);
            }
            cursor.close();
        } finally {
            DatabaseHelper.close("ETag");
        }
        return eTag;
    }
}
