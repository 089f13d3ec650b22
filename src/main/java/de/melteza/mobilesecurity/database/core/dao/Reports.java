/*
 * Stores scan log entries as rows of the SQLite "reports" table and turns rows back into LogEntry
 * objects. insert and insertOrReplace write rows; the two update methods only refresh a row's
 * date. getLatestResult finds the highest id and hands it to getResultWithID, which uses
 * buildScanResultFromCursor to map the row. The two list queries hide entries whose status has bit
 * 1 set: clearAllLogEntries sets that bit, and clearOldLogEntries deletes old rows and rows whose
 * status is exactly 3. Each method except fillCursorWithLogs pairs DatabaseHelper.getDatabase with
 * DatabaseHelper.close on its normal path; fillCursorWithLogs returns an open cursor instead.
 */
package de.melteza.mobilesecurity.database.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.content.LocalBroadcastManager;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.util.MyDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Handles everything about the reports.
 */
public class Reports {

	/**
	 * Inserts the entry as a new row and returns the row id from SQLiteDatabase.insert, which is
	 * -1 if the insert fails. The msg column is stored empty and isSend false, while the booleans
	 * and numbers are copied from the LogEntry.
	 */
	public static long insert(Context context, LogEntry log) {

        SQLiteDatabase connection = DatabaseHelper.getDatabase(context, "Insert log: "+log.getMessageId());

		ContentValues initialValues = new ContentValues();
		initialValues.put("date", MyDate.toFormatedString(log.getDate()));
		initialValues.put("warning", log.getWarning());
		initialValues.put("infection", log.getInfected());
		initialValues.put("msg", "");
		initialValues.put("msg_id", log.getMessageId());
		initialValues.put("msg_extra", log.getMessageExtra());
		initialValues.put("status", log.getStatus());
		initialValues.put("profile", log.getProfile());
		initialValues.put("error", log.getError());
		initialValues.put("isSend", false);
		// An empty nullColumnHack is passed, so the insert relies on the ContentValues having at
		// least one column, which they always do here.
		long no = connection.insert("reports", "", initialValues);
		
		// Listeners registered for "RELOAD_LOGS" on the local broadcast manager are told to
		// reload. The broadcast is sent even when insert returned -1.
		Intent intent = new Intent();
		LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(context);
		mgr.sendBroadcast(intent.setAction("RELOAD_LOGS"));

        DatabaseHelper.close("Insert log");

		return no;
	}

	/**
	 * Writes the entry so that a row with the same msg_id dated within the last day is overwritten
	 * rather than duplicated. The SELECT takes MAX(id) of the matching rows, so the newest match
	 * keeps its id and INSERT OR REPLACE swaps its values. An aggregate SELECT always yields one
	 * row, even when nothing matches, with MAX(id) then being null.
	 */
	public static void insertOrReplace(Context context, LogEntry log){

        // Booleans become 0/1 here because they are written as integer literals into the SQL text.
        int warning = 0;
        if(log.getWarning())
            warning = 1;

        int infected = 0;
        if(log.getInfected())
            infected = 1;

        int error = 0;
        if(log.getError())
            error = 1;

        String message = log.getMessage(context,false);
        int messageId = log.getMessageId();
        String extra = log.getMessageExtra();
        int status = log.getStatus();
        String profile = log.getProfile();
        // The stored date is the current time, not the date held by the LogEntry.
        String date = MyDate.toFormatedString(new Date());

        // No column list is given, so the eleven SELECT values are matched by position and must
        // follow the table's column order. The integer literals are never null, so coalesce yields
        // the new value for those columns. The date filter is a text comparison in SQLite against
        // datetime('now', '-1 day').
        String query = "INSERT OR REPLACE INTO " + "reports"
                + " SELECT MAX(id), " + "'"+date+"'" + ", "
                + "coalesce(" + warning + ", " + "warning" + "), "
                + "coalesce(" + infected + ", " + "infection" + "), "
                + "coalesce(" + error + ", " + "error"+ "), "
                + "coalesce(?, " + "msg" + "), "
                + "coalesce(" + messageId + ", " + "msg_id" + "), "
                + "coalesce(?, " + "msg_extra" + "), "
                + "coalesce(" + status + ", " + "status" + "), "
                + "coalesce(?, " + "profile" + "), "
                + "'false' FROM " + "reports"
                + " WHERE " + "msg_id" + " = " + log.getMessageId()
                + " AND " + "date" + " > datetime('now',  '-1 day')";

        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "insertOrReplace");
        SQLiteStatement statement = null;
        try {
            statement = db.compileStatement(query);
            // text values are bound instead of being written into the SQL
            statement.bindString(1, String.valueOf(message));
            statement.bindString(2, String.valueOf(extra));
            statement.bindString(3, String.valueOf(profile));
            statement.executeInsert();
        } finally {
            if (statement != null)
                statement.close();
            DatabaseHelper.close("insertOrReplace");
        }
    }

	/**
	 * Fetches a result from the database.
	 * 
	 * @param context
	 *            the context
	 * @return the latest <code>LogEntry</code>, or null
	 */
	public static LogEntry getLatestResult(Context context){
		// -1 marks "no id found"; it stays -1 only when the cursor is null or has no first row.
		long tableId = -1;
        LogEntry result = null;
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "getLatestResult");

		// MAX(id) picks the most recently assigned id, not the row with the latest date.
		Cursor cursor = db.rawQuery("SELECT MAX(" + "id" + ") FROM " + "reports", null);
		
		if(cursor != null){
			if(cursor.moveToFirst()){
				tableId = cursor.getLong(0);
			}else{
				Log.error("getLatestResult: no first item", Reports.class.getName());
			}
			
			cursor.close();
		}else{			
			Log.error("getLatestResult: cursor is null", Reports.class.getName());
		}

        // The database is closed before getResultWithID runs, because that method opens and closes
        // it again by itself.
        DatabaseHelper.close("getLatestResult");

		if(tableId != -1)
			result = getResultWithID(context, tableId);

		return result;
	}

    /**
     * Sets the date of every row with this msg_id to now. Returns true when at least one row
     * changed, for example false when no row has that msg_id.
     */
    public static boolean updateDateInLogEntryByMsgId(Context context, Integer msgId){

        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "updateDateInLogEntryByMsgId");

        ContentValues val = new ContentValues();
        val.put("date", MyDate.toFormatedString(new Date()));
        int ret = db.update("reports", val, "msg_id" + "=?", new String[]{msgId.toString()});

        DatabaseHelper.close("updateDateInLogEntryByMsgId");

        return ret > 0;
    }

    /**
     * Same as the msg_id variant but matches the single row with this id. Returns true when that
     * row exists.
     */
    public static boolean updateDateInLogEntryById(Context context, long id){

        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "updateDateInLogEntryById");

        ContentValues val = new ContentValues();
        val.put("date", MyDate.toFormatedString(new Date()));
        int ret = db.update("reports", val, "id" + "=?", new String[]{String.valueOf(id)});

        DatabaseHelper.close("updateDateInLogEntryById");

        return ret > 0;
    }

	/**
	 * Fetches the scan result corresponding to the ID from the table
	 * 
	 * @param context
	 *            the context
	 * @param tableId
	 *            the id of the result
	 * @return logEntry, or null
	 */
	private static LogEntry getResultWithID(Context context,Long tableId){
        // The id is a Long written straight into the selection. With distinct set, at most one row
        // is expected per id.
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "getResultWithID");
        Cursor mCursor = db.query(true, "reports",
				new String[] { "id",
						"date", "warning",
						"infection", "msg",
						"msg_id",
						"msg_extra",
						"status",
						"profile", "error" },
				"id" + "=" + tableId, null, null, null,
				null, null);

        LogEntry result;
		if (mCursor != null) {
			// The result of moveToFirst is not checked. An empty cursor is handled in
			// buildScanResultFromCursor, which returns null when the count is 0.
			mCursor.moveToFirst();
			result = buildScanResultFromCursor(mCursor);
            mCursor.close();
            DatabaseHelper.close("getResultWithID");
		} else {
			result = null;
			Log.error("getResultWithID: query failed, cursor is null",Reports.class.getName());

            DatabaseHelper.close("getResultWithID");
        }

		return result;
	}

	/**
	 * Builds a <code>LogEntry</code> from the given cursor.
	 * 
	 * @param cursor
	 *            the cursor which is placed at the position of an
	 *            <code>LogEntry</code>
	 * @return a <code>LogEntry</code>, or null
	 */
	private static LogEntry buildScanResultFromCursor(Cursor cursor){

		// Stays null unless the cursor has rows and all required columns exist.
		LogEntry logEntry = null;

		boolean tableStructureIsNotCorrect = false;
		
		int cursorColumnId;
		int cursorColumnDate;
		int cursorColumnWarning;
		int cursorColumnInfection;
		int cursorColumnMsg;
		int cursorColumnMsgId;
		int cursorColumnMsgExtra;
		int cursorColumnStatus;
		int cursorColumnProfile;
		int cursorColumnError;
		
		if(cursor == null){
			Log.error("builScanResultFromCursor: cursor is equal to null. Returning null ...",Reports.class.getName());
		}else if(cursor.getCount() == 0){
			Log.error("builScanResultFromCursor: result count of cursor is 0. Returning null",Reports.class.getName());			
		}else{		
			cursorColumnId = cursor.getColumnIndex("id");
			cursorColumnDate = cursor.getColumnIndex("date");
			cursorColumnWarning = cursor.getColumnIndex("warning");
			cursorColumnInfection = cursor.getColumnIndex("infection");
			cursorColumnMsg = cursor.getColumnIndex("msg");
			cursorColumnMsgId = cursor.getColumnIndex("msg_id");
			cursorColumnMsgExtra = cursor.getColumnIndex("msg_extra");
			cursorColumnStatus = cursor.getColumnIndex("status");
			cursorColumnProfile = cursor.getColumnIndex("profile");
			cursorColumnError = cursor.getColumnIndex("error");


			// Only id, date, warning, infection, msg, msg_id and msg_extra are required. status,
			// profile and error are read without a check. The non-short-circuit | evaluates every
			// comparison, which is harmless here.
			tableStructureIsNotCorrect = (cursorColumnId == -1) | (cursorColumnDate == -1) | (cursorColumnWarning == -1)
					   | (cursorColumnInfection == -1) | (cursorColumnMsg == -1) | (cursorColumnMsgId == -1) | (cursorColumnMsgExtra == -1);
			
			if(tableStructureIsNotCorrect){
				Log.error("builScanResultFromCursor: table structure not correct. Returning null ...",Reports.class.getName());
			}else{			
				
				long tableId = cursor.getLong(cursorColumnId);
				String date = cursor.getString(cursorColumnDate);
				// Integer columns become booleans by != 0, so 1, or any other non-zero value,
				// reads as true.
				boolean retValWarning = cursor.getInt(cursorColumnWarning) != 0;
				boolean retValInfection = cursor.getInt(cursorColumnInfection) != 0;
				String message = cursor.getString(cursorColumnMsg);
				int messageID = cursor.getInt(cursorColumnMsgId);
				String messageExtra = cursor.getString(cursorColumnMsgExtra);
				int status = cursor.getInt(cursorColumnStatus);
				String profile = cursor.getString(cursorColumnProfile);
				boolean error = cursor.getInt(cursorColumnError)  != 0;

				// An unparsable date does not drop the entry. It falls back to the current time in
				// the default time zone. The two -1 arguments are passed to LogEntry as they
				// stand.
				try {
					logEntry = new LogEntry(MyDate.fromString(date), -1, -1);
				} catch (ParseException e) {
					Log.error("Parsing date [" + date + "] failed: " + e.getStackTrace(),Reports.class.getName());
					Date d = Calendar.getInstance(TimeZone.getDefault()).getTime();
					logEntry = new LogEntry(d, -1, -1);
				}
				// The flags are only ever set, never cleared, so they start from whatever the new
				// LogEntry holds by default.
				logEntry.setTableId(tableId);
				if(retValWarning)
					logEntry.setWarning();
				if(retValInfection)
					logEntry.setInfected();
				if(error)
					logEntry.setError();
				logEntry.setMessageID(messageID);
				logEntry.setMessageExtra(messageExtra);
				logEntry.setMessage(message);
				logEntry.setStatus(status);
				logEntry.setProfile(profile);
			}
		}
		

		return logEntry;
	}

	/**
	 * Appends the non-cleared entries of the profile to the caller's list, newest date first,
	 * without clearing the list beforehand. Rows with a null or empty profile are included for
	 * every profile. The error column is not selected, so entries built here never have setError
	 * called.
	 */
	public static void fillArrayListWithLogs(Context context, String profile, ArrayList<LogEntry> list){
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append("id").append(",");
		sql.append("date").append(",");
		sql.append("warning").append(",");
		sql.append("infection").append(",");
		sql.append("msg").append(",");
		sql.append("msg_id").append(",");
		sql.append("msg_extra").append(",");
		sql.append("status").append(",");
		sql.append("profile");
		sql.append(" FROM ").append("reports").append(" WHERE ");

		// In SQLite & binds tighter than =, so this reads (status & 1) = 0. For example status 2
		// passes, while 3, after clearing, is hidden.
		sql.append("status").append(" & 1 = 0 AND (");
		sql.append("profile").append(" = ?");
		sql.append(" OR ").append("profile").append(" IS NULL ");
		sql.append(" OR ").append("profile").append(" = ''");
		sql.append(" ) ");
		sql.append(" ORDER BY ").append("date").append(" DESC");

		SQLiteDatabase db = DatabaseHelper.getDatabase(context, "fillArrayListWithLogs");
        // A null profile is bound as the text "null", so then only rows with a null or empty
        // profile match.
        Cursor cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(profile)});
        
		if(cursor != null){
			
			int cursorColumnId;
			int cursorColumnDate;
			int cursorColumnWarning;
			int cursorColumnInfection;
			int cursorColumnMsg;
			int cursorColumnMsgId;
			int cursorColumnMsgExtra;
			int cursorColumnStatus;
			int cursorColumnProfile;
			
			cursorColumnId = cursor.getColumnIndex("id");
			cursorColumnDate = cursor.getColumnIndex("date");
			cursorColumnWarning = cursor.getColumnIndex("warning");
			cursorColumnInfection = cursor.getColumnIndex("infection");
			cursorColumnMsg = cursor.getColumnIndex("msg");
			cursorColumnMsgId = cursor.getColumnIndex("msg_id");
			cursorColumnMsgExtra = cursor.getColumnIndex("msg_extra");
			cursorColumnStatus = cursor.getColumnIndex("status");
			cursorColumnProfile = cursor.getColumnIndex("profile");

			// moveToNext from the initial position before the first row visits every row. An empty
			// result simply adds nothing.
			while(cursor.moveToNext()){
				long tableId = cursor.getLong(cursorColumnId);
				String date = cursor.getString(cursorColumnDate);
				boolean retValWarning = cursor.getInt(cursorColumnWarning) != 0;
				boolean retValInfection = cursor.getInt(cursorColumnInfection) != 0;
				String message = cursor.getString(cursorColumnMsg);
				int messageID = cursor.getInt(cursorColumnMsgId);
				String messageExtra = cursor.getString(cursorColumnMsgExtra);
				int status = cursor.getInt(cursorColumnStatus);
				String entryProfile = cursor.getString(cursorColumnProfile);
				
				LogEntry logEntry = null;
				try {
					// Same date fallback as in buildScanResultFromCursor: the current time
					// replaces an unparsable date.
					logEntry = new LogEntry(MyDate.fromString(date), -1, -1);
				} catch (ParseException e) {
					Log.error("Exception while parsing ["+date+"]: "+e,Reports.class.getName());
					
					Date d = Calendar.getInstance(TimeZone.getDefault())
							.getTime();
					
					logEntry = new LogEntry(d, -1, -1); 
				}
				logEntry.setTableId(tableId);
				if(retValWarning)
					logEntry.setWarning();
				if(retValInfection)
					logEntry.setInfected();
				logEntry.setMessageID(messageID);
				logEntry.setMessageExtra(messageExtra);
				logEntry.setMessage(message);
				logEntry.setStatus(status);
				logEntry.setProfile(entryProfile);
				
				list.add(logEntry);
			}
			cursor.close();
		}
        DatabaseHelper.close("fillArrayListWithLogs");
    }

	/**
	 * Queries the not cleared log entries of the given profile.
	 * 
	 * @param profile
	 *            the profile
	 * @return the cursor, or null
	 */
	public static Cursor fillCursorWithLogs(Context context, String profile){
		// Builds the same filter and order as fillArrayListWithLogs but returns the cursor itself,
		// with all columns, since null is passed as the projection. The caller owns the returned
		// cursor and must close it. It is null when the query throws, and the exception is logged.
		Cursor cursor = null;

		StringBuilder where = new StringBuilder();
		where.append("status").append(" & 1 = 0 AND (");
		where.append("profile").append(" = ?");
		where.append(" OR ").append("profile").append(" IS NULL ");
		where.append(" OR ").append("profile").append(" = ''");
		where.append(" ) ");

		String orderBy = "date" + " DESC";
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "fillCursorWithLogs");
        try {
			cursor = db.query("reports", null, where.toString(), new String[]{String.valueOf(profile)}, null, null, orderBy);
		} catch (Exception e) {
			Log.error("Exception while executing fillCursorWithLogs(): "+e,Reports.class.getName());
		}
		return cursor;
	}

	/**
	 * Marks entries as cleared by setting bit 1 of status, which keeps the other bits. For example
	 * 0 becomes 1 and 2 becomes 3. It applies to the profile's rows and to every row with an empty
	 * or null profile, regardless of their date.
	 */
	public static void clearAllLogEntries(Context context, String profile) {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE ").append("reports").append(" SET ");
		sql.append(" ").append("status").append(" = ");
		sql.append("status").append(" | 1 WHERE ");
		sql.append(" ").append("profile").append(" = ?");
		sql.append(" OR ").append("profile").append(" = ''");
		sql.append(" OR ").append("profile").append(" IS NULL");
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "clearAllLogEntries");
        db.execSQL(sql.toString(), new Object[]{String.valueOf(profile)});
        DatabaseHelper.close("clearAllLogEntries");
    }

	/**
	 * Deletes rows dated before the given day, compared as text against date('yyyy-MM-dd'), plus
	 * every row whose status is exactly 3. For example a cleared row with status 3 goes at once,
	 * while a cleared row with status 1 stays until its date is old enough.
	 */
	public static void clearOldLogEntries(Context context, Date date) {
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM ").append("reports").append(" WHERE ");
		sql.append("date").append(" < date ");
		// SimpleDateFormat uses the default time zone here, so the cut-off day is the local
		// calendar day of the Date.
		sql.append("('").append(new SimpleDateFormat("yyyy-MM-dd").format(date)).append("') ");
		sql.append(" OR ").append("status").append(" = 3");
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "clearOldLogEntries");
        db.execSQL(sql.toString());
        DatabaseHelper.close("clearOldLogEntries");
    }
	
	/**
	 * Deletes the row with this id. Any exception is caught and only logged, so the caller gets no
	 * signal of failure.
	 */
	public static void deleteLogEntry(Context context, long id)
	{
		String query = "DELETE FROM "+"reports"+" WHERE "+"id"+" = ?";
		try
		{
            SQLiteDatabase db = DatabaseHelper.getDatabase(context, "deleteLogEntry");
            db.execSQL(query, new String[]{""+id});
            DatabaseHelper.close("deleteLogEntry");
		}
		catch(Exception e)
		{
			Log.error("Exception in deleteLogEntry() caught. Root cause: "+e.getMessage(),Reports.class.getName());
		}
	}

    /**
     * Deletes every row with this msg_id. Unlike deleteLogEntry, exceptions reach the caller.
     */
    public static void deleteLogEntryByMsgId(Context context, int messageId){
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "deleteLogEntryByMsgId");
        db.delete("reports", "msg_id"+"= ?", new String[]{""+messageId});
        DatabaseHelper.close("deleteLogEntryByMsgId");
    }
}
