/*
 * Wraps SQLiteOpenHelper with generic table operations. Creating and upgrading the schema is
 * handed to an optional DBObserver given at construction. Each write method opens the writable
 * database, runs one statement or a batch inside a transaction, and ends any transaction it began
 * in finally. The SQL exceptions each method catches are swallowed, so callers get neither a
 * result nor an error for them. Query methods return a Cursor, or null on failure.
 */
package com.bd.android.shared;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import java.util.ArrayList;

public class DBGenericAdapter extends SQLiteOpenHelper {

	private static final String TAG = DBGenericAdapter.class.getSimpleName();

	/**
	 * When null, onCreate and onUpgrade leave the database schema untouched.
	 */
	private DBObserver dbObserver = null;

	public interface DBObserver {
		void onCreate(SQLiteDatabase db);

		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	public DBGenericAdapter(Context context, String database_file_name,
			int database_version, DBObserver observer) {
		super(context, database_file_name, null, database_version);
		dbObserver = observer;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (dbObserver != null)
			dbObserver.onCreate(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (dbObserver != null)
			dbObserver.onUpgrade(db, oldVersion, newVersion);

	}

	public void replace(String tableName, ContentValues contentValues) {
		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();
			db.beginTransaction();
			// replace inserts the row or, on a unique-key conflict, removes the old row first; the
			// change is kept only if setTransactionSuccessful ran before endTransaction.
			db.replace(tableName, null, contentValues);

			db.setTransactionSuccessful();

		} catch (SQLException e) {
		} catch (IllegalStateException ise) {
		} finally {
			if (db != null)
				db.endTransaction();
		}
	}

	public void updateAll(String tableName, ContentValues contentValues) {
		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();
			db.beginTransaction();
			// A null where-clause updates every row of the table with the given values.
			db.update(tableName, contentValues, null, null);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} catch (IllegalStateException ise) {
			BDLogging.Log_ERROR("BDAndroidShared - " + TAG + " " + ise.toString());
		} finally {
			if (db != null)
				db.endTransaction();
		}
	}

	public void insertRow(String tableName, ContentValues contentValues) {
		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();
			db.beginTransaction();
			// insertOrThrow raises SQLException on a constraint failure, which skips
			// setTransactionSuccessful so endTransaction rolls back; the error is logged through
			// BDLogging.
			db.insertOrThrow(tableName, null, contentValues);

			db.setTransactionSuccessful();

		} catch (SQLException e) {
			BDLogging.Log_ERROR("BDAndroidShared - " + TAG + " " + e.toString());
		} catch (IllegalStateException ise) {
		} finally {
			if (db != null)
				db.endTransaction();
		}
	}

	public void insertRows(String tableName, ArrayList<ContentValues> contentValues) {
		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();
			db.beginTransaction();

			// All rows share one transaction, so one failing insert rolls back every row of the
			// batch; a null list throws NullPointerException, which is not caught here.
			for (ContentValues contentValuesInsert : contentValues)
				db.insertOrThrow(tableName, null, contentValuesInsert);

			db.setTransactionSuccessful();

		} catch (SQLException e) {
		} catch (IllegalStateException ise) {
		} finally {
			if (db != null)
				db.endTransaction();
		}
	}

	public void deleteTable(String tableName) {

		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();
			db.beginTransaction();
			// A null where-clause removes every row but keeps the table itself.
			db.delete(tableName, null, null);
			db.setTransactionSuccessful();

		} catch (SQLiteException e) {

		} finally {
			if (db != null)
				db.endTransaction();
		}

	}

	public void deleteRows(String tableName, String deleteClause) {

		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();
			db.beginTransaction();
			// deleteClause is a raw where-clause with no bound arguments; null deletes every row.
			db.delete(tableName, deleteClause, null);
			db.setTransactionSuccessful();

		} catch (SQLiteException e) {

		} finally {
			if (db != null)
				db.endTransaction();
		}

	}

	/**
	 * Returns null when opening or querying throws SQLiteException; otherwise the caller owns the
	 * Cursor and must close it.
	 */
	public Cursor execQuery(String tableName, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {

		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = getReadableDatabase();

			cursor = db.query(tableName, columns, selection, selectionArgs,
					groupBy, having, orderBy);

		} catch (SQLiteException e) {

		}
		return cursor;
	}

	@Nullable
	public Cursor execRawQuery(String querry, String[] selectionArgs) {

		SQLiteDatabase db;
		Cursor cursor = null;
		 
		try {
			db = getReadableDatabase();

			cursor = db.rawQuery(querry, selectionArgs);

		} catch (SQLiteException e) {

		}
		return cursor;
	}

	/**
	 * Builds a CREATE TABLE statement from the table name followed by column name / type pairs.
	 */
	public String generateSQLQueryCreateTable(ArrayList<String> info) {

		String statement = "";

		if (info != null && info.size() > 1) {

			String tableName = info.get(0);

			statement += "CREATE TABLE IF NOT EXISTS " + tableName + " ( ";

			// Reads name/type pairs starting at index 1. For example, [users, id, INTEGER, name,
			// TEXT] visits indexes 1 and 3 and yields CREATE TABLE IF NOT EXISTS users ( id
			// INTEGER , name TEXT);. A trailing name without a type is skipped.
			for (int index = 1; index < info.size() - 1; index += 2) {

				if (index != 1)
					statement += " , ";

				statement += info.get(index) + " " + info.get(index + 1);

			}

			statement += ");";

		} else {
			statement = null;
		}

		return statement;
	}

}
