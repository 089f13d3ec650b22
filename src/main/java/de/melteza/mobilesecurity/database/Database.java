package de.melteza.mobilesecurity.database;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;

/**
 * Abstraction of a database
 */
public abstract class Database 
{
	private SQLiteOpenHelper m_openHelper;
	private Context m_context;

    protected Context getContext()
    {
        return m_context;
    }

	/**
	 * Built on the first call and reused on every later call. Synchronized, because threads
	 * sharing a Database (a provider's loaders) would otherwise each build a helper and create
	 * the tables twice.
	 */
	public synchronized SQLiteOpenHelper getOpenHelper() 
	{
		if (m_openHelper == null) 
		{
            Context ctx = m_context;
            try
            {
                // If the package context can't be created, the helper falls back to the context
                // passed in.
                ctx = m_context.createPackageContext(m_context.getPackageName(), Context.CONTEXT_INCLUDE_CODE);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }

            // The application context keeps the helper from holding a shorter-lived context.
            m_openHelper = new SQLiteOpenHelper(ctx.getApplicationContext(),
					getDatabaseName(), null, getDatabaseVersion()) {

				@Override
				public void onCreate(SQLiteDatabase sqLiteDatabase) 
				{
					// Both callbacks delegate, so subclasses shape the schema through getTables
					// and may override these hooks.
					Database.this.onCreate(sqLiteDatabase);
				}

				@Override
				public void onUpgrade(SQLiteDatabase sqLiteDatabase,
						int oldVersion, int newVersion) 
				{
					Database.this.onUpgrade(sqLiteDatabase,oldVersion,newVersion);
				}
			};
		}
		return m_openHelper;
	}

	/**
	 * Construct with specified context.
	 * 
	 * @param context
	 *            factory for the local database
	 */
	public Database(Context context) 
	{
		m_context = context;
	}

	protected void onCreate(SQLiteDatabase sqLiteDatabase) 
	{
		Table[] tables = getTables();
		for (Table t : tables) 
		{
			// One create statement per table. An empty table array creates no tables.
			SQLiteStatement statement = sqLiteDatabase.compileStatement(t.generateCreateCode());
			statement.execute();
			statement.close();
		}
	}

    /**
     * Get readable database from {@link #getOpenHelper()}.
     *
     * @return readable database
     */
	public SQLiteDatabase getReadableDatabase() {
		return getOpenHelper().getReadableDatabase();
	}


    /**
     * Get writable database from {@link #getOpenHelper()}.
     *
     * @return writable database
     */
	public SQLiteDatabase getWritableDatabase() {
		return getOpenHelper().getWritableDatabase();
	}

    /**
     * Callback method for upgrading the database to a newer version.
     *
     * @param sqLiteDatabase
     *            database that should be upgraded
     * @param oldVersion
     *            old database version
     * @param newVersion
     *            target version
     */
    protected void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrade only adds missing tables and missing columns. Columns that were removed or
        // retyped stay in the existing table.
        for (Table table : getTables()) {
            String name = table.getName();
            Cursor cursor = sqLiteDatabase.query("sqlite_master", null,
                    " type = 'table' and name = ?", new String[] { name },
                    null, null, null);

            Column[] targetCols = table.getColumns();
            if (!cursor.moveToNext()) {
                // no table for specified name
                sqLiteDatabase.execSQL(table.generateCreateCode());
            } else {
                // compare existing columns and new columns
                HashMap<String, Column> colsToCreate = new HashMap<String, Column>(targetCols.length);

                for (Column col : targetCols) {
                    colsToCreate.put(col.getName(), col);
                }

                Cursor cur = sqLiteDatabase.rawQuery(String.format("PRAGMA table_info(%s);", name), null);
                while (cur.moveToNext()) {
                    String colName = cur.getString(1);
                    colsToCreate.remove(colName);
                }
                cur.close();

                for (Column c : colsToCreate.values()) {
                    // Added columns get the same type and constraints as in a fresh create
                    // statement.
                    sqLiteDatabase.execSQL(String.format("ALTER TABLE %s add %s %s %s",
                            name,
                            c.getName(),
                            c.getFieldType(),
                            c.getConstraints()));
                }
            }

            cursor.close();
        }
    }
	
	protected abstract String getDatabaseName();

	protected abstract int getDatabaseVersion();

	protected abstract Table[] getTables();

}
