package de.melteza.mobilesecurity.activities.callfilter;

/**
 * A blocked call or SMS of the logblockings table. HIDDEN_NUMBER and UNKNOWN_NAME are what the
 * table stores for a caller without a number or without a contact. Both are empty, as
 * IncomingCallReceiver's log text takes them: a caller without a contact shows as the number only,
 * and the event log (LogEntry) shows an empty number as the hidden number.
 */
public class BlockingItem {
	public static final String HIDDEN_NUMBER = "";
	public static final String UNKNOWN_NAME = "";

	private long id;
	private String name;
	private String phoneNumber;
	private String timestamp;
	private String message;

	/**
	 * @param timestamp milliseconds as text, as the table stores it
	 * @param message the text of a blocked SMS, or null for a call
	 */
	public BlockingItem(long id, String name, String phoneNumber, String timestamp, String message) {
		this.id = id;
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.timestamp = timestamp;
		this.message = message;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getMessage() {
		return message;
	}
}
