/*
 * Stores the EULA texts from a server response in the eula table, one row per language. The
 * response's ETag is saved to preferences only when every insert worked, and the shown-flag is
 * reset each time. persist saves whatever eTag holds when it runs, so setETag is expected to be
 * called before it.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.eula.Item;
import de.melteza.mobilesecurity.mms.json.base.eula.PostResponse;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

public class EulaPostResponse extends PostResponse {
    /**
     * Only reaches preferences through persist, and only when no item insert failed.
     */
    String eTag;

    public void persist(Context ctx)
    {
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(ctx);
        SQLiteDatabase mydb = DatabaseHelper.getDatabase(ctx, "EPR.persist");
        boolean failed = false;
        for(Item i : MyUtil.getEmptyIfNull(getItems()))
        {
            SQLiteStatement stmt = null;
            // MAX(id) returns the id of the existing row for this language, so INSERT OR REPLACE
            // overwrites that row. With no match the aggregate still returns one row, with a NULL
            // id. The four values fill the columns after id in table order, so the binding order
            // must match that layout.
            String statement =  "INSERT OR REPLACE INTO eula " +
                                "SELECT MAX(id), "+
                                "?, " +
                                "?, " +
                                "?, " +
                                "? " +
                                "FROM eula WHERE language = ?";
            try
            {
                stmt = mydb.compileStatement(statement);
                // String.valueOf writes a null name as the text "null", not as SQL NULL, unlike
                // bindValue.
                stmt.bindString(1, String.valueOf(i.getName()));
                bindValue(stmt, 2, i.getLanguage());
                bindValue(stmt, 3, i.getContentType());
                stmt.bindString(4, String.valueOf(i.getContent()));
                // Parameter 5 repeats the language for the WHERE lookup in the SELECT.
                bindValue(stmt, 5, i.getLanguage());
                stmt.executeInsert();
            }
            catch(Exception e)
            {
                // A failing item is logged, and the loop carries on with the next one.
                failed = true;
                Log.error("Statement " + statement + " caused an exception: " + e, this.getClass().getName());
            }
            finally
            {
                // Each statement is compiled per item and closed even when binding or the insert
                // throws.
                if(stmt != null)
                    stmt.close();
            }
        }
        // After a partial failure the previously stored ETag is kept.
        if(!failed)
            prefs.setEulaETag(this.eTag);
        // Runs whether or not any insert failed.
        prefs.setMMSEulaShown(false);
        DatabaseHelper.close("EPR.persist");
    }

    public void setETag(String eTag)
    {
        this.eTag = eTag;
    }

    /**
     * Picks the binding by runtime type: null binds NULL, Double or Float bind as double, other
     * Numbers bind as long (Integer 3 becomes 3L), and anything else binds its toString().
     */
    private static void bindValue(SQLiteStatement stmt, int index, Object value)
    {
        if(value == null)
            stmt.bindNull(index);
        else if(value instanceof Double || value instanceof Float)
            stmt.bindDouble(index, ((Number) value).doubleValue());
        else if(value instanceof Number)
            stmt.bindLong(index, ((Number) value).longValue());
        else
            stmt.bindString(index, value.toString());
    }

}
