/*
 * On a locale change, flags the change in BasePreferences and rewrites the stored protected app
 * names with the labels the package manager now gives. Once the EULA is accepted, it also
 * refreshes the persistent notification text. The label refresh runs before the notification
 * update.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.util.BasePreferences;

/**
 * Listens if locale settings changes
 *
 */
public class LocaleChangeReceiver extends BroadcastReceiver {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context ctx, Intent i) {

        new BasePreferences(ctx).setLocaleChanged(true);

        //update appnames in protectedapps
        updateProtectedappsLabels(ctx);


		if (new BasePreferences(ctx).isEulaAccepted()){
			TaskIcon Icon = new TaskIcon(ctx);
			
			//Update Text in taskbar
			Icon.update("");
		}
	}


    /**
     * Reads all rows of protectedapps and updates each name by its identifier. A package that is
     * no longer installed is logged, and its row keeps the old name.
     */
    private void updateProtectedappsLabels(Context context ) {

        String query = "SELECT name, identifier FROM protectedapps";

        final SQLiteDatabase db = DatabaseHelper.getDatabase(context, "processConfiguration");
        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null) {
            PackageManager pm = context.getPackageManager();
            while (cursor.moveToNext()) {
                try {
                    final String identifier = cursor.getString(cursor.getColumnIndex("identifier"));
                    // The package name is the part of the identifier before the first slash, for
                    // example "com.example.app/.Main" gives "com.example.app".
                    final String packageName = identifier.substring(0,identifier.indexOf("/"));
                    // loadLabel resolves the label under the current locale, which is why the
                    // names are rewritten here.
                    final String newName = pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();

                    final String UPDATE = "UPDATE protectedapps SET name = ? WHERE identifier = ?";
                    // A statement is compiled and closed for each row, and the WHERE on identifier
                    // updates every row that has that identifier.
                    final SQLiteStatement statement = db.compileStatement(UPDATE);
                    statement.bindString(1, newName);
                    statement.bindString(2, identifier);
                    statement.executeUpdateDelete();
                    statement.close();

                } catch (PackageManager.NameNotFoundException ex) {
                    Log.error(ex.toString(), getClass().getName());
                }
            }
            cursor.close();
        }

    }
}
