package de.melteza.mobilesecurity.mms.json;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.requestunblockcall.Item;
import de.melteza.mobilesecurity.mms.json.base.requestunblockcall.PutRequest;
import de.melteza.mobilesecurity.util.MyDate;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Request data transfer object. This item is used to send data from client to
 * server.
 */
public class UnblockCallRequest extends PutRequest {
	/**
	 * Creates a new json mdmrequests request object from the local mdmrequests
	 * set.
	 * 
	 * @param context
	 */
	public UnblockCallRequest(Context context) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(context, this.getClass().getName());

		ArrayList<Item> items = new ArrayList<Item>();

		String sql = "SELECT profile, identifier, action, queued " + "FROM mdmrequests " + "WHERE type = '"
				+ "4" + "' " + "AND status = 4;"; // NON
																				// NLS

		Cursor unblockRequests = db.rawQuery(sql, new String[] {});

		if (null != unblockRequests) {
			while (unblockRequests.moveToNext()) {
				String identifier = unblockRequests.getString(unblockRequests.getColumnIndex("identifier"));
				String profile = unblockRequests.getString(unblockRequests.getColumnIndex("profile"));

				Integer profileId = (profile == null ? 0 : Integer.parseInt(profile));

				Date queued = null;

				try {
					queued = MyDate.fromString(unblockRequests.getString(unblockRequests.getColumnIndex("queued"))); 
				} catch (ParseException e) {
					Log.debug("Parsing date failed: [" + unblockRequests.getString(unblockRequests.getColumnIndex("queued")) + "].", //NON NLS
							getClass().getName());
				}
				
				String blockedNumberName = "";

				if (TextUtils.isEmpty(blockedNumberName)) {
					blockedNumberName = BlockConfiguration.getNameByPhoneNumber(context,
							identifier);
				}

				Item item = new Item().withProfileId(profileId)
										.withPhoneNumber(unblockRequests.getString(unblockRequests.getColumnIndex("identifier"))) // NON
																																		// NLS
										.withFirstName("") // NON NLS
										.withLastName(blockedNumberName)
										.withDate(queued)
										.withIncoming(unblockRequests.getLong(unblockRequests.getColumnIndex("action")) == 31L);

				items.add(item);
			}
			
			unblockRequests.close();
			DatabaseHelper.close(this.getClass().getName());
		}

		this.withItems(items);
	}

	/**
	 * Flags all new items (status = 0) as to be sent (status = 4). Items
	 * generated after this call keep status 0 and are therefore not touched by
	 * the flagSuccess method.
	 * 
	 * @param context
	 */
	public static void flagItemsToSend(Context context) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(context, "UCR.flagItemsToSend"); // NON // NLS

		String sql = "UPDATE mdmrequests " + "SET status = 4    " + "WHERE type = '"
				+ "4" + "' " + "AND status = 0;"; // NON
																				// NLS

		db.execSQL(sql);

		DatabaseHelper.close("UCR.flagItemsToSend"); // NON // NLS
	}

	/**
	 * Flag all items to be sent (status = 4) as sent. This omits newly generated items (status = 0).
	 */
	public static void flagSuccess(Context context)
	{
		SQLiteDatabase db = DatabaseHelper.getDatabase(context, "UCR.flagSuccess"); // NON NLS
		
		String sql = "UPDATE mdmrequests " + "SET status = 1, " + " sent = current_timestamp "
				+ "WHERE type = '" + "4" + "' " + "AND status = 4;"; // NON NLS

		db.execSQL(sql);

		DatabaseHelper.close("UCR.flagSuccess"); // NON // NLS
	}
}
