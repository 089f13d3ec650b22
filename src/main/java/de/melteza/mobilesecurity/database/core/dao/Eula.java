package de.melteza.mobilesecurity.database.core.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;

/**
 * <p>Data access object class for table eula</p> <p> The eula data
 * table is using Sqlite as a storage.</p>
 *
 */
@SuppressWarnings("WeakerAccess")
public class Eula {

    /**
     * The column name with the eula name.
     */
    static final String KEY_NAME = "name";

    /**
     * The column name with the eula content type.
     */
    static final String KEY_CONTENT_TYPE = "content_type";

    /**
     * The column name with the eula language type.
     */
    static final String KEY_LANGUAGE = "language";

    /**
     * The column name with the eula content.
     */
    static final String KEY_CONTENT = "content";

    /**
     * It gets custom EULA's body.
     *
     * @param  context Application context (Instance)
     * @param languageCode user language id
     *
     * @return Return custom EULA's body.
     */
    public static String getCustomEulaBody(Context context, int languageCode) {
        String resultEula = null;
        Cursor mCursor;

        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "getCustomEulaBody");

        // languageCode is an int, so concatenating it into the selection can only add a number.
        // The query is distinct.
        mCursor = db.query(true, "eula", new String[] {KEY_NAME,
                        KEY_LANGUAGE, KEY_CONTENT, KEY_CONTENT_TYPE}, KEY_LANGUAGE + "=" + languageCode,
                        null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();

            // When no row has this language the result stays null.
            if (mCursor.getCount() > 0) {
                // Only the first row is read if several rows match.
                resultEula = mCursor.getString(mCursor.getColumnIndex(KEY_CONTENT));
            }
            mCursor.close();
        } else {
            Log.error("getCustomEulaBody: query failed, cursor is null", Eula.class.getName());
        }

        // Closed with the same tag that was passed to getDatabase. The tag is used on every path,
        // including a null cursor.
        DatabaseHelper.close("getCustomEulaBody");

        return resultEula;
    }

    /**
     * It removes all EULAs from table eula
     *
     * @param context Application context (Instance)
     */
    public static void deleteAllEULAs(Context context) {

        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "deleteAllEULAs");

        // A null where clause deletes every row.
        db.delete("eula", null, null);

        DatabaseHelper.close("deleteAllEULAs");
    }

    /**
     * It deletes all EULAs for the given language
     *
     * @param context Application context.
     * @param language The language identifier.
     */
    public static void deleteEULAs(Context context, String language) {
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "deleteEULAs");

        // The language is bound as a parameter rather than concatenated.
        db.delete("eula", KEY_LANGUAGE + "= ?", new String[]{language});

        DatabaseHelper.close("deleteEULAs");
    }
}
