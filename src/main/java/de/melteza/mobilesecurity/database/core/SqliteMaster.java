package de.melteza.mobilesecurity.database.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import de.melteza.logging.Log;

import java.util.ArrayList;

public class SqliteMaster {

    /**
     * SQLite creates this bookkeeping table once a table uses AUTOINCREMENT. It is left out of
     * table lists and read by hasAutoIncrement.
     */
    private static String SQLITE_SEQUENCE  = "sqlite_sequence";
    /**
     * Android adds this table to hold the locale. It is left out so it is never compared, dropped
     * or extended.
     */
    private static String ANDROID_METADATA = "android_metadata";

    /**
     * <p>Get the SQLite table names in the current database, without the
     * internal sqlite_sequence and android_metadata tables.</p>
     *
     * @param  database Instance of SQLite database
     *
     * @return list of table names
     */
    private static ArrayList<String> getTableNames(SQLiteDatabase database) {

        // Only rows of type 'table' are read, so indexes, views and triggers stay out of the list.
        Cursor mCursor = database
                .rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", new String[0]);
        ArrayList<String> result = new ArrayList<String>();
        String tableName;

        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                tableName = mCursor.getString(0);
                // The name is matched ignoring case, so these tables are skipped whatever the case
                // of the stored name.
                if (SQLITE_SEQUENCE.equalsIgnoreCase(tableName)) {
                    continue;
                } else if (ANDROID_METADATA.equalsIgnoreCase(tableName)) {
                    continue;
                } else {
                    result.add(tableName);
                }
            }
            mCursor.close();
        }

        // The list is empty when the cursor is null or the database holds only the two internal
        // tables.
        return result;
    }

    /**
     * True when sqlite_master has a table row with this name. The name is bound as a parameter,
     * not concatenated.
     */
    public static boolean isTableCreated(SQLiteDatabase db, String name) {
        boolean result = false;
        Cursor sqlMasterCursor =
            db
                .rawQuery("SELECT * FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[] { name });
        if (sqlMasterCursor != null) {
            // A first row exists only when the table exists.
            result = sqlMasterCursor.moveToNext();
            sqlMasterCursor.close();
        }

        return result;
    }

    /**
     * <p>Check whether a table is auto-increase</p>
     *
     * @param  database Instance of SQLite database
     * @param  tName Storage table name
     *
     * @return TRUE:Is auto-increase, FALSE:Is not auto-increase
     */
    private static boolean hasAutoIncrement(SQLiteDatabase database, String tName) {

        boolean result = false;
        // sqlite_sequence gets one row per AUTOINCREMENT table once a row has been inserted into
        // it. A table that never received a row therefore reports false.
        Cursor mCursor = database
                .rawQuery("SELECT * FROM " + SQLITE_SEQUENCE + " WHERE name = ?",
                        new String[]{tName});

        if (mCursor != null) {
            if (mCursor.getCount() == 1)
                result = true;
            else
                result = false;
            mCursor.close();
        }

        return result;
    }

    /**
     * Judge whether there is the specified attribute column in a storage
     * table
     *
     * @param  database Instance of SQLite database
     * @param  tName Storage table name string
     * @param  colName Attribute column name string
     *
     * @return TRUE:Has specified attribute column, FALSE:Does not have
     */
    public static boolean hasColumn(SQLiteDatabase database, String tName, String colName) {
        boolean result = false;
        Cursor mCursor = database
                .rawQuery("PRAGMA table_info(" + tName + ")", null);
        if (mCursor != null && colName != null) {
            // Stops at the first column whose name matches ignoring case. A null column name gives
            // false.
            while (result == false && mCursor.moveToNext())
                result = colName.equalsIgnoreCase(mCursor.getString(1));
            mCursor.close();
        }
        return result;
    }


    /**
     * <p>Get storage table structure from the Sqlite database</p>
     *
     * @param  database Instance of SQLite database
     * @param  tName Storage table name
     *
     * @return TableDefinition Storage table structure
     */
    private static TableDefinition getTableDefinition(SQLiteDatabase database, String tName) {

        // Queried once per table, and every primary key column takes the table's answer.
        boolean hasAutoInc = hasAutoIncrement(database, tName);
        Cursor mCursor = database
                .rawQuery("PRAGMA table_info(" + tName + ")", new String[0]);
        TableDefinition Table = new TableDefinition(tName);
        String field_name, field_type, default_value;
        boolean nullable, is_primary, is_autoInc;

        if (mCursor != null) {

            while (mCursor.moveToNext()) {

                field_name = mCursor.getString(1);
                field_type = mCursor.getString(2);
                nullable = (mCursor.getInt(3) == 0) ? true : false;
                is_primary = (mCursor.getInt(5) == 1) ? true : false;
                is_autoInc = (is_primary == true) ? hasAutoInc : false;
                default_value = mCursor.getString(4);

                // map alternative type names to the schema's type names
                if ("bool".equalsIgnoreCase(field_type)) {
                    field_type = "boolean";
                }

                // The match ignores case, so a column declared "INT" or "Long" becomes "integer".
                // Other names such as "varchar" pass through unchanged and must match the schema
                // spelling.
                if ("int".equalsIgnoreCase(field_type)) {
                    field_type = "integer";
                }

                if ("long".equalsIgnoreCase(field_type)) {
                    field_type = "integer";
                }

                Table.append(new ColumnDefinition(field_name, field_type, nullable, is_primary,
                                is_autoInc, default_value));
            }

            mCursor.close();
        }

        return Table;
    }

    /**
     * <p>Check whether every table of the first list exists with an equal
     * definition in the second list</p>
     *
     * @param  subTableList Storage table list
     * @param  supTableList Expected storage table list
     *
     * @return TRUE: all tables found and equal, FALSE: otherwise
     */
    public static boolean isTableSubSet(ArrayList<TableDefinition> subTableList,
                                        ArrayList<TableDefinition> supTableList) {

        // find the same and compare
        for (TableDefinition subTable : subTableList) {

            // Every table of the first list must appear in the second. Extra tables in the second
            // list are ignored, and an empty first list gives true.
            boolean isFinded = false;

            for (TableDefinition supTable : supTableList) {
                // Names match ignoring case. A duplicate name in the second list is checked
                // against each copy.
                if (subTable.getName().toLowerCase().equalsIgnoreCase(supTable.getName())) {
                    isFinded = true;

                    if (subTable.equals(supTable) == false) {
                        return false;
                    }
                }
            }

            if (isFinded == false) {
                // not find the same return false
                return false;
            }
        }

        return true;
    }

    /**
     * <p>Get storage table structures from the Sqlite database</p>
     *
     * @param  database Instance of SQLite database
     *
     * @return Storage table structures
     */
    public static ArrayList<TableDefinition> getTables(SQLiteDatabase database) {
        // One definition per user table, in the order sqlite_master returns the names.
        ArrayList<TableDefinition> result = new ArrayList<TableDefinition>();
        ArrayList<String> tblNameList = getTableNames(database);
        for (String tName : tblNameList) {
            result.add(getTableDefinition(database, tName));
        }

        return result;
    }

    /**
     * Drops every table except sqlite_sequence and android_metadata. The names come straight from
     * sqlite_master.
     */
    public static void dropAllTables(SQLiteDatabase database) {
        ArrayList<String> tblNameList = getTableNames(database);
        for (String tName : tblNameList) {
            database.execSQL("DROP TABLE IF EXISTS " + tName + ";");
        }
    }

    /**
     * <p>Add a column from the schema definition if the table does not have it yet</p>
     *
     * @param database   Instance of SQLite database.
     * @param tableName  Storage table name.
     * @param columnName Attribute column name.
     */
    public static void addColumn(SQLiteDatabase database, String tableName, String columnName) {

        // The column definition comes from Schema, so a name not present there adds nothing.
        TableDefinition tableDefinition = Schema.getTableDefinition(tableName);

        for (ColumnDefinition column : tableDefinition.getColumns()) {

            if (!column.getName().equalsIgnoreCase(columnName)) {
                continue;
            }

            // Checked against the live table so a repeated call does not run ALTER TABLE twice.
            if (hasColumn(database, tableName, columnName)) {
                continue;
            }

            // ALTER TABLE ADD appends at the end, so the live order differs from Schema unless the
            // column is last there.
            database.execSQL("ALTER TABLE " + tableName + " ADD " + column.getSql() + ";");
        }
    }

    /**
     * <p>Append the columns of the given definition which the existing
     * table does not have yet.</p>
     * <p>The names of the tables must be the same and the existing columns
     * must equal the first columns of the given definition.</p>
     *
     * @param database Instance of SQLite database.
     * @param tableA   Name of table.
     * @param tableB   Definition of the extended table B.
     */
    public static void extendTable(SQLiteDatabase database, String tableA, TableDefinition tableB) {

        // extract table definition from database
        TableDefinition tA = getTableDefinition(database, tableA);

        // verify the name is the same
        if (!tableA.equalsIgnoreCase(tableB.getName())) {
            // Checked before any statement runs, so a mismatch leaves the database untouched.
            throw new RuntimeException("Cannot append columns: table names do not match.");
        }

        // compare the table definitions
        for (int indexB = 0; indexB < tableB.getColumns().size(); indexB++) {

            // Columns are compared by position, and the live table must be an exact prefix of
            // tableB. Live (a, b) against (a, b, c) adds only c, while live (a, c) against (a, b,
            // c) throws.
            if (indexB < tA.getColumns().size()) {

                // verify equal columns from A and B
                if (!tA.getColumns().get(indexB).equals(tableB.getColumns().get(indexB))) {
                    throw new RuntimeException(
                        "Cannot append columns: first columns differ already.");
                }

            } else {

                // Adding in index order keeps the live order equal to tableB. Statements run one
                // at a time, so a failure midway keeps the columns added so far.
                database.execSQL(
                    "ALTER TABLE " + tableA + " ADD " + tableB.getColumns().get(indexB).getSql()
                            + ";");
            }
        }
    }

    /**
     * <p>The name of the tables are the same. Rows will be modified if
     * necessary. The existing table will be dropped and replaced with a
     * newly created table according to the new schema by
     * copy-rename-drop-create technique.</p>
     *
     * @param database Instance of SQLite database.
     * @param tableA   Name of table.
     * @param tableB   Definition of new table.
     */
    public static void migrateTable(SQLiteDatabase database, String tableA, TableDefinition tableB) {

        // extract table definition from database
        TableDefinition tA = getTableDefinition(database, tableA);

        // verify the name is the same
        if (!tableA.equalsIgnoreCase(tableB.getName())) {
            // Checked before the rename, so a mismatch leaves the database untouched.
            throw new RuntimeException("Cannot append columns: table names do not match.");
        }

        // drop leftover temporary table
        database.execSQL("DROP TABLE IF EXISTS tmp_migrate;");

        // rename existing table
        database.execSQL("ALTER TABLE " + tableA + " RENAME TO tmp_migrate;");

        // recreate table
        database.execSQL(tableB.getSql(true));
        // Two parallel lists: the i-th entry of columnsFrom fills the i-th column of columnsInto.
        // Live columns absent from tableB are not copied and disappear with tmp_migrate.
        String columnsFrom = null;
        String columnsInto = null;

        // combine columns from original and new table
        for (ColumnDefinition column : tableB.getColumns()) {

            // new column found, check for default value and add
            if (!tA.containsColumn(column)) {

                // ignore no-value columns which will have the default value
                if (TextUtils.isEmpty(column.getDefaultValue()) == false) {

                    // default value
                    if (columnsFrom == null) {
                        // The default value text goes into the SELECT as an expression, so every
                        // copied row gets it. It must be valid SQL, e.g. 0 or 'x' with quotes.
                        columnsFrom = column.getDefaultValue();
                    } else {
                        columnsFrom += ("," + column.getDefaultValue());
                    }

                    // new column
                    if (columnsInto == null) {
                        columnsInto = column.getName();
                    } else {
                        columnsInto += ("," + column.getName());
                    }
                }

                // found matching column
            } else {

                // move from temporary to new table
                if (columnsFrom == null) {
                    // The same name appears on both sides because the value moves from the renamed
                    // table into the new one.
                    columnsFrom = column.getName();
                } else {
                    columnsFrom += ("," + column.getName());
                }

                // target column in new table
                if (columnsInto == null) {
                    columnsInto = column.getName();
                } else {
                    columnsInto += ("," + column.getName());
                }

            }
        }

        // copy all rows of same columns into new table
        database.execSQL("INSERT INTO " + tableA + " (" + columnsInto + ") SELECT " + columnsFrom
                         + " FROM tmp_migrate;");

        // drop temporary
        database.execSQL("DROP TABLE tmp_migrate;");
    }

    /**
     * <p>A required schema (tables) which is compared to an preexisting
     * database schema (preexistingTables). The difference between the two
     * schemas is calculated. Tables are added to the preexisting schema if
     * necessary. Columns added when necessary. The generated code is
     * executed in {@link SQLiteDatabase}. </p>
     *
     * @param db             {@link SQLiteDatabase} of the current storage system.
     */
    public static void extendSchemaAndTables(SQLiteDatabase db) {

        ArrayList<TableDefinition> requiredTables = new ArrayList<TableDefinition>(Schema.getTableDefinitions());
        ArrayList<TableDefinition> preexistingTables = getTables(db);

        // find the same and compare
        for (TableDefinition subTable : requiredTables) {

            boolean isFinded = false;

            for (TableDefinition supTable : preexistingTables) {
                // The same matching as isTableSubSet, but a difference leads to an extension
                // instead of a false result.
                if (subTable.getName().toLowerCase().equalsIgnoreCase(supTable.getName())) {
                    isFinded = true;

                    if (subTable.equals(supTable) == false) {
                        Log.debug("extendSchemaAndTables: extend table " + supTable.getName(), SqliteMaster.class.getName());
                        // extendTable throws when the live columns are not a prefix of the schema
                        // columns. The exception leaves this method, so later tables are not
                        // processed.
                        extendTable(db, supTable.getName(), subTable);
                    }
                }
            }

            if (isFinded == false) {
                // table missing in the database, create it
                Log.debug("extendSchemaAndTables: create table " + subTable.getName(), SqliteMaster.class.getName());
                // IF NOT EXISTS turns the statement into a no-op when the table already exists.
                db.execSQL(Schema.getTableDefinition(subTable.getName()).getSql(true));
            }
        }


    }
}
