/*
 * Holds one SMS as a key/value map keyed by provider column names. It is built either from a
 * provider cursor or from individual fields, and turned back into ContentValues for insertion; the
 * field list comes from SMSTable's projection.
 */
package de.melteza.mobilesecurity.sms;

import android.content.ContentValues;
import android.database.Cursor;

import de.melteza.mobilesecurity.database.MapBackedData;

public class SMS extends MapBackedData {
	/**
	 * Status and message type values mirror the platform's Telephony.Sms constants.
	 */
	public static final int STATUS_NONE = -1;
	public static final int STATUS_COMPLETE = 0;
	public static final int STATUS_PENDING = 0x20;
	public static final int STATUS_FAILED = 0x40;

	public static final int MESSAGE_TYPE_ALL = 0;
	public static final int MESSAGE_TYPE_INBOX = 1;
	public static final int MESSAGE_TYPE_SENT = 2;
	public static final int MESSAGE_TYPE_DRAFT = 3;
	public static final int MESSAGE_TYPE_OUTBOX = 4;
	public static final int MESSAGE_TYPE_FAILED = 5; // for failed outgoing
														// messages
	public static final int MESSAGE_TYPE_QUEUED = 6; // for messages to send
														// later

	public SMS(Cursor cur) {
		super(cur);
	}

	/**
	 * thread_id is dropped so an inserted message is filed into a conversation by the provider
	 * rather than using the -1 placeholder.
	 */
	public ContentValues getValues() {
		ContentValues result = toContentValues();
		result.remove("thread_id");
		return result;
	}

	/**
	 * Booleans are stored as 1 or 0 to match the provider's integer columns.
	 */
	public SMS(String p_strAddr, long p_longDate, long p_longProtocol,
			boolean p_boolRead, int p_intStatus, int p_intMessageType,
			boolean p_boolReplyPath, String p_strText,
			String p_strServiceCenter, boolean p_boolLocked) {
		set("thread_id", "-1");
		set("address", p_strAddr);
		set("date", p_longDate);
		set("protocol", p_longProtocol);
		set("read", p_boolRead ? 1 : 0);
		set("status", p_intStatus);
		set("type", p_intMessageType);
		set("reply_path_present", p_boolReplyPath ? 1 : 0);
		set("body", p_strText);
		set("service_center", p_strServiceCenter);
		set("locked", p_boolLocked ? 1 : 0);
	}

	public String getAddress() {
		return getString("address");
	}

	public int getThreadID() {
		return getInt("thread_id");
	}

	public int getType() {
		return getInt("type");
	}

	public long getDate() {
		return getLong("date");
	}

	public String getBody() {
		return getString("body");
	}

	@Override
	protected String[] getDataFields() {
		return new SMSTable().getProjection();
	}

	/**
	 * SMSStore uses this to replace the raw address with the search number it matched.
	 */
	public void setAddress(String number) {
		set("address", number);
	}
}
