package de.melteza.mobilesecurity.activities.callfilter;

/**
 * A phone number of a filter list or contact selection, with the permission and status bits of
 * LockedApp.
 */
public class ContactItem {
	public static int ALLOW_REQUEST = 0x0010;

	public static int STAT_NORMAL = 0x0000;

	private String name;
	private int permissions;
	private String displayNumber;
	private String phoneNumber;
	private int status;
	private int flags;

	/**
	 * id, type, timestamp and message are not kept: no caller reads them back.
	 *
	 * @param phoneNumber the normalized number
	 * @param flags the message types the entry covers
	 */
	public ContactItem(long id, String name, int permissions, String displayNumber, String phoneNumber,
			int type, int status, long timestamp, int flags, String message) {
		this.name = name;
		this.permissions = permissions;
		this.displayNumber = displayNumber;
		this.phoneNumber = phoneNumber;
		this.status = status;
		this.flags = flags;
	}

	public String getName() {
		return name;
	}

	public int getPermissions() {
		return permissions;
	}

	public String getDisplayNumber() {
		return displayNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public int getStatus() {
		return status;
	}

	public int getFlags() {
		return flags;
	}
}
