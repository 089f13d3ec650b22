package de.melteza.mobilesecurity.database.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.melteza.logging.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs the INSERT, UPDATE and DELETE statements of a text file or asset against the shared
 * database.
 */
public class SqlLoader {

    Context                 context             = null;
    /**
     * Only statements whose upper-cased text starts with one of these keywords are executed.
     */
    private static String   INSERT              = "INSERT";
    private static String   UPDATE              = "UPDATE";
    private static String   DELETE              = "DELETE";
    
    /**
     * The constructor.
     * @param context the Context.
     */
    public SqlLoader(Context context) {

        this.context = context;
    }

    /**
     * Execute the SQL statements of an asset file on the database.
     * @param fileName the file name.
     * @throws IOException Exception for input sqlite file.
     */
    public void loadAssetFile(String fileName) throws IOException  {
        
        // The shared connection stays open. DatabaseHelper.close only logs.
        SQLiteDatabase database = DatabaseHelper.getDatabase(context, getClass().getName());
        // Open input stream for reading from the asset
        InputStream inputStream = context.getAssets().open(fileName);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader buffer = new BufferedReader(inputStreamReader);
        // IOException and SQL errors from here reach the caller.
        try {
        readNexecuteSQL(database, buffer);
        DatabaseHelper.close(getClass().getName());
        } finally {
            buffer.close();
        }
    }
    
    /**
     * Execute the SQL statements of a file on the database.
     * @param fileName the file name.
     * @throws IOException Exception for input sqlite file.
     */
    public void loadFile(String fileName) throws IOException{

        SQLiteDatabase database = DatabaseHelper.getDatabase(context, getClass().getName());
        // Open input stream for reading from the file
        File dbFile = new File(fileName);
        InputStream inputStream = new FileInputStream(dbFile);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader buffer = new BufferedReader(inputStreamReader);
        // IOException and SQL errors reach the caller. There is no transaction, so statements run
        // before a failure stay applied.
        try{
        readNexecuteSQL(database, buffer);
        } catch (Exception e) {
            throw e;
        } finally {
            
            if (buffer != null) {
                
                buffer.close();
            }
        }
        DatabaseHelper.close(getClass().getName());
    }

    /**
     * Read and execute sql statements.
     * @param database the SQLiteDatabase.
     * @param buffer the BufferedReader.
     * @throws IOException input exception.
     */
    private void readNexecuteSQL(SQLiteDatabase database, BufferedReader buffer) throws IOException{

        String              nextLine            = null;
        String              sqlStatement        = null;
        // Lines are trimmed and joined with one space until the text ends with ';'. For example,
        // "INSERT INTO t" and "VALUES (1);" become "INSERT INTO t VALUES (1);".
        while ((nextLine = buffer.readLine()) != null) {
        
            if (sqlStatement == null){
                
                sqlStatement = (nextLine.trim());
            }else{
                
                sqlStatement = ((sqlStatement + " " + (nextLine.trim())).trim());
            }
            String cmp = sqlStatement.toUpperCase();
            if (sqlStatement.trim().endsWith(";")) {
    
                // The buffer is cleared after every complete statement. Only INSERT, UPDATE and
                // DELETE statements are executed.
                if (cmp.startsWith(INSERT)||cmp.startsWith(UPDATE)||cmp.startsWith(DELETE)) {
                    
                    Log.debug("Executing: " + sqlStatement, getClass().getName());
                    SQLiteStatement statement = database.compileStatement(sqlStatement);
                    // The returned row id is ignored. The same call is used for UPDATE and DELETE.
                    try {
                        statement.executeInsert();
                    } finally {
                        statement.close();
                    }
                }
                sqlStatement = null;
            }
        }
        
    }
}
