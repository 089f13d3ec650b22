/*
 * Keeps package names waiting for upload, each with an is-file flag, in a SQLite database reached
 * through DBGenericAdapter. It acts as a single instance: create(ctx) builds it once, and
 * getInstance returns null until then. DBGenericAdapter calls back onCreate to make the
 * not_uploaded table. Each data method does nothing, or returns null or 0, when the adapter is
 * missing.
 */
package com.lantavia.scanner.katastif;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.bd.android.shared.BDLogging;
import com.bd.android.shared.DBGenericAdapter;

import java.util.ArrayList;

public class DBKatastifAdapter implements DBGenericAdapter.DBObserver {

    private static final String DATABASE_NAME = "packages";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NOT_UPLOADED = "not_uploaded";

    private static final String KEY_ID = "ID";
    private static final String KEY_PKGNAME = "PKGNAME";
    private static final String KEY_ISFILE = "ISFILE";

    private DBGenericAdapter mDBGenAdapter = null;

    private static DBKatastifAdapter mInstance = null;

    private DBKatastifAdapter(Context ctx) {

        mDBGenAdapter = new DBGenericAdapter(ctx, DATABASE_NAME, DATABASE_VERSION, this);
    }

    public static void create(Context ctx) {
        if (mInstance == null) {
            mInstance = new DBKatastifAdapter(ctx);
        }
    }

    public static DBKatastifAdapter getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createNotUploadedTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Errors are logged and not rethrown, so onCreate still finishes if making the table fails.
     */
    private void createNotUploadedTable(SQLiteDatabase mDatabase) {
        try {
            // PKGNAME is UNIQUE, so inserting a name that is already stored breaks the constraint.
            // How that is handled depends on DBGenericAdapter.insertRow.
            final String CREATE_NOT_UPLOADED_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOT_UPLOADED + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_PKGNAME + " TEXT unique,"
                    + KEY_ISFILE + " INTEGER"
                    + ")";
            mDatabase.execSQL(CREATE_NOT_UPLOADED_TABLE);
        } catch (SQLException exception) {
            BDLogging.Log_ERROR("SCAN SDK - DBHandler " + exception.toString());
        }
    }

    public void addPackage(String pkgName, int isFile) {
        if (mDBGenAdapter != null) {

            ContentValues values = new ContentValues();
            values.put(KEY_PKGNAME, pkgName);
            values.put(KEY_ISFILE, isFile);

            mDBGenAdapter.insertRow(TABLE_NOT_UPLOADED, values);
        }
    }

    /**
     * A null list is ignored. Otherwise one ContentValues is built per item, and all are passed to
     * insertRows as a single batch.
     */
    public void addPackages(ArrayList<UploadData> up_list) {
        if (mDBGenAdapter != null && up_list != null) {

            ArrayList<ContentValues> values_list = new ArrayList<>(up_list.size());

            for (UploadData data : up_list) {
                ContentValues values = new ContentValues();
                values.put(KEY_PKGNAME, data.getPkgname());
                values.put(KEY_ISFILE, data.getIsFile());

                values_list.add(values);
            }

            mDBGenAdapter.insertRows(TABLE_NOT_UPLOADED, values_list);
        }
    }

    @Nullable
    public ArrayList<UploadData> getAllPackages() {

        ArrayList<UploadData> pkgList = null;

        if (mDBGenAdapter != null) {

            String selectQuery = "SELECT  * FROM " + TABLE_NOT_UPLOADED;

            final Cursor cursor = mDBGenAdapter.execRawQuery(selectQuery, null);

            if (cursor != null) {

                // An empty table gives an empty list. Null comes back only when the adapter or the
                // cursor is missing.
                pkgList = new ArrayList<>();

                if (cursor.moveToFirst()) {
                    do {
                        // Indexes 1 and 2 rely on SELECT * returning the columns in table order
                        // ID, PKGNAME, ISFILE. Index 0 is the ID, which is skipped.
                        UploadData data = new UploadData(cursor.getString(1), cursor.getInt(2));
                        pkgList.add(data);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }

        return pkgList;
    }


    public void deletePackage(String pkgName) {

        if (mDBGenAdapter != null) {
            // sqlEscapeString quotes the name and doubles inner quotes, so "a'b" becomes 'a''b'.
            // String.valueOf(null) yields "null", so a null name targets rows whose name is
            // "null".
            mDBGenAdapter.deleteRows(TABLE_NOT_UPLOADED, KEY_PKGNAME + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(pkgName)));
        }
    }


    public void deletePackages() {

        if (mDBGenAdapter != null) {

            mDBGenAdapter.deleteTable(TABLE_NOT_UPLOADED);
        }
    }


    /**
     * Gets the count by running the full SELECT and reading the cursor size. It returns 0 both for
     * an empty table and when the adapter or query is unavailable.
     */
    public int countPackages() {

        String selectQuery = "SELECT * FROM " + TABLE_NOT_UPLOADED;

        final Cursor cursor = mDBGenAdapter != null ? mDBGenAdapter.execRawQuery(selectQuery, null) : null;

        final int res = cursor != null ? cursor.getCount() : 0;

        if (cursor != null) {
            cursor.close();
        }

        return res;
    }

}
