/*
 * SQLite helper for browser.db, which holds a single history table of date text, URL, title, an
 * integer type and an icon blob. addUrlToDB encodes the icon as JPEG and inserts or replaces a row
 * by id; fillArrayListWithUrls and fillCursorWithUrls read back the rows of one type, the first as
 * UrlBean objects and the second as a raw cursor ordered by date. Dates are written and parsed
 * through MyDate. Every method here except fillCursorWithUrls opens and closes its own database
 * handle.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.util.MyDate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class BrowserDatabase extends SQLiteOpenHelper
{

    /**
     * Used both as the id column name and as the key for updates and deletes.
     */
    public static final String TABLE_ID = "id";
    public static final String TABLE_URL = "history";
    public static final String TABLE_URL_COLUMN_DATE = "date";
    public static final String TABLE_URL_COLUMN_URL = "url";
    public static final String TABLE_URL_COLUMN_TITLE = "title";
    /**
     * Rows are split into separate lists by this value; both readers filter on it.
     */
    public static final String TABLE_URL_COLUMN_TYPE = "type";
    public static final String TABLE_URL_COLUMN_ICON = "img";

    private static final String DATABASE_NAME = "browser.db";

    private static final int DATABASE_VERSION = 1;

    /**
     * The icon column is the only one without a not-null constraint; the id is assigned by SQLite.
     */
    private static final String CREATE_TABLE_URL =
            "create table " + TABLE_URL + " (" + TABLE_ID
                    + " integer primary key autoincrement, " +
                    TABLE_URL_COLUMN_DATE + " text not null, " +
                    TABLE_URL_COLUMN_URL + " text not null, " +
                    TABLE_URL_COLUMN_TITLE + " text not null, " +
                    TABLE_URL_COLUMN_TYPE + " integer not null, " +
                    TABLE_URL_COLUMN_ICON + " BLOB" + ");";


    public BrowserDatabase(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        // Called only when the database file does not exist yet.
        database.execSQL(CREATE_TABLE_URL);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * Returns <code>true</code> if the given table is used in the given database object.
     *
     * @param sqLiteDatabase The database object which should be checked.
     * @param tableName      The name of the table which should be checked.
     * @return <code>true</code> if the given table is used in the given database object, <code>false</code> otherwise.
     */
    public boolean isTableCreated(SQLiteDatabase sqLiteDatabase, String tableName)
    {
        boolean tableExists = false;

        // sqlite_master has one row per schema object, so finding any row means a table with that
        // name exists.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
        if (cursor != null)
        {
            tableExists = cursor.moveToNext();
            cursor.close();
        }

        return tableExists;
    }

    /**
     * Returns <code>true</code> of the given <code>tableName</code> has a colum with the name <code>columnName</code>
     * in the given sqlit database object.
     *
     * @param db         The current sqlite database object.
     * @param tableName  The name of the table which should be checked.
     * @param columnName The name of the column which should be checked
     * @return <code>true</code> of the given <code>tableName</code> has a colum with the name <code>columnName</code>
     * in the given sqlit database object.
     */
    public boolean hasColumn(SQLiteDatabase db, String tableName, String columnName)
    {
        boolean columnFound = false;

        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        if (cursor != null && columnName != null)
        {
            while (!columnFound && cursor.moveToNext())
            {
                columnFound = columnName.equals(cursor.getString(1));
            }
            cursor.close();
        }

        return columnFound;

    }

    /**
     * Diese Mathode f√ºgt eine URL in die Datenbank DB ein
     */
    public void addUrlToDB(UrlBean urlToInsert)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        // Without an icon an empty array is bound, so the blob is zero-length rather than NULL.
        byte[] bitmapdata = new byte[0];
        Drawable d = urlToInsert.getIcon();
        if (d != null)
        {
            Bitmap bitmap;
            if (d instanceof BitmapDrawable)
            {
                BitmapDrawable bitDw = ((BitmapDrawable) d);
                bitmap = bitDw.getBitmap();
            }
            else
            {
                // Drawables that are not bitmaps are drawn into a new ARGB_8888 bitmap at their
                // intrinsic size.
                Bitmap tmpBitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tmpBitmap);
                d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                d.draw(canvas);
                bitmap = tmpBitmap;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG has no alpha channel, so transparent areas of the icon are not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            bitmapdata = stream.toByteArray();
        }

        String date = MyDate.toFormatedString(urlToInsert.getDate());

        // The aggregate SELECT always returns exactly one row. If a row with the bean's id exists,
        // Max(id) equals that id and INSERT OR REPLACE overwrites it, e.g. id 5 replaces row 5; if
        // none matches, Max(id) is NULL and SQLite assigns a new autoincrement id, so an unsaved
        // bean is inserted as a new row.
        SQLiteStatement pstmt = db.compileStatement("INSERT OR REPLACE INTO "
                + TABLE_URL
                + " SELECT Max("
                + TABLE_ID
                + "), ?, ?, ?, " + urlToInsert.getType() + ", ? FROM history WHERE id = " + urlToInsert.getId());

        // String.valueOf turns a null value into the text "null", so the statement never gets a
        // null string.
        pstmt.bindString(1, String.valueOf(date));
        pstmt.bindString(2, String.valueOf(urlToInsert.getUrl()));
        pstmt.bindString(3, String.valueOf(urlToInsert.getTitle()));
        pstmt.bindBlob(4, bitmapdata);
        pstmt.executeInsert();

        db.close();

    }

    public ArrayList<UrlBean> fillArrayListWithUrls(int urlType)
    {
        ArrayList<UrlBean> fillArrayListWithUrls = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Rows come back in no particular order.
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_URL + " WHERE " + TABLE_URL_COLUMN_TYPE + " = ?", new String[]{String.valueOf(urlType)});
        if (c != null)
        {
            while (c.moveToNext())
            {
                UrlBean ub = new UrlBean();
                ub.setId(c.getInt(c.getColumnIndex(BrowserDatabase.TABLE_ID)));
                String resultDate = c.getString(c.getColumnIndex(BrowserDatabase.TABLE_URL_COLUMN_DATE));

                try
                {

                    Date date = MyDate.fromString(resultDate);
                    ub.setDate(date);
                }
                catch (ParseException e)
                {
                    Log.error("Parsing date [" + resultDate + "] failed: " + e.getStackTrace(), this.getClass().getName());
                    // An unparseable stored date is replaced by the current time so the row is
                    // still returned.
                    ub.setDate(Calendar.getInstance(TimeZone.getDefault()).getTime());
                }


                ub.setUrl(c.getString(c.getColumnIndex(BrowserDatabase.TABLE_URL_COLUMN_URL)));
                ub.setTitle(c.getString(c.getColumnIndex(BrowserDatabase.TABLE_URL_COLUMN_TITLE)));
                // The icon bytes are decoded back into a Drawable, using the row id as the source
                // name.
                Drawable d = Drawable.createFromStream(new ByteArrayInputStream(c.getBlob(c.getColumnIndex(TABLE_URL_COLUMN_ICON))), String.valueOf(ub.getId()));
                ub.setIcon(d);
                ub.setType(c.getInt(c.getColumnIndex(TABLE_URL_COLUMN_TYPE)));
                fillArrayListWithUrls.add(ub);
            }
            c.close();
        }

        db.close();

        return fillArrayListWithUrls;
    }

    public Cursor fillCursorWithUrls(int urlType)
    {
        // Remains null, and is returned as null, when the query throws.
        Cursor fillCursorWithLogs = null;
        String selStatement = TABLE_URL_COLUMN_TYPE + " = " + urlType;
        String orderBy = TABLE_URL_COLUMN_DATE + " DESC";
        // The handle stays open here because the returned cursor reads from it.
        SQLiteDatabase db = this.getReadableDatabase();
        try
        {
            fillCursorWithLogs = db.query(TABLE_URL, null, selStatement, null, null, null, orderBy);
        }
        catch (Exception e1)
        {
            Log.error("Exception while executing fillCursorWithLogs(): " + e1, this.getClass().getName());
        }

        return fillCursorWithLogs;
    }


    public void deleteRowFromTableById(String table, int id)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        // The caller chooses the table; the row is matched on the id column, with the id bound as
        // a string.
        db.delete(table, TABLE_ID + "= ?", new String[]{"" + id});
        db.close();
    }


}
