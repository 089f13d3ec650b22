/*
 * Queues a request for the management server in the mdmrequests table. Requests that repeat within
 * a day are merged into one row. If MMS is enabled, a sync is then scheduled so the queue can be
 * processed.
 */
package de.melteza.mobilesecurity.mms;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class QueueManager {

    private Context context;
    private MobileSecurityPreferences preferences;

    public QueueManager(Context context) {
        this.context = context;
        this.preferences = new MobileSecurityPreferences(context);
    }

    /**
     * Pushing the same type, identifier and action within one day updates one row instead of
     * adding another.
     */
    public void push(RequestItem item) {
        final SQLiteDatabase db = DatabaseHelper.getDatabase(this.context, this.getClass().getName());
        SQLiteStatement statement = null;
        //update entry if available; the identifier is bound as a parameter
        String sql =    "INSERT OR REPLACE INTO mdmrequests SELECT MAX(id), " +
                        "COALESCE(type," + item.getType() + "), " +
                        "COALESCE(identifier, ?), " +
                        "COALESCE(action," + item.getAction() + "), " +
                        "COALESCE(queued, strftime('%Y-%m-%d %H:%M:%S', DATETIME('NOW'))), sent, replied, " +
                        "COALESCE(status, 0), " +
                        "profile " +
                        "FROM mdmrequests WHERE " +
                        "type = " + item.getType() + " AND " +
                        "identifier = ? AND " +
                        "action = " + item.getAction() + " AND " +
                        "queued > datetime('now',  '-1 day')";

        String sql2 =   "INSERT INTO mdmrequests (" +
                        "type, identifier, action, queued, status" +
                        ") VALUES (" +
                        "'" + item.getType() + "'," +
                        "'" + item.getIdentifier() + "'," +
                        "'" + item.getAction() + "'," +
                        "DATETIME('NOW')," +
                        "0" +
                        ");";

        // The identifier fills both placeholders, the insert value and the WHERE match, while type
        // and action are written into the SQL text.
        String identifier = String.valueOf(item.getIdentifier());
        try {
            statement = db.compileStatement(sql);
            statement.bindString(1, identifier);
            statement.bindString(2, identifier);
            statement.executeInsert();
        } finally {
            if (statement != null) {
                statement.close();
            }
            // Runs even if compiling or inserting throws.
            DatabaseHelper.close(this.getClass().getName());
        }

        // scheduleUpdate honours the sync interval, so a push does not force an immediate
        // exchange.
        if (this.preferences.isMMSEnabled()) {
            ManagementServerService.scheduleUpdate(this.context);
        }
    }
}
