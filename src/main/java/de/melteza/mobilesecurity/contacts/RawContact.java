/*
 * Holds one raw contact record as named values inside MapBackedData and keeps a list of
 * ContactData rows attached to it. The getters and setters read and write fixed column keys such
 * as "_id", "contact_id", "account_name" and "sourceid".
 */
package de.melteza.mobilesecurity.contacts;

import android.database.Cursor;

import de.melteza.mobilesecurity.database.MapBackedData;

import java.util.ArrayList;
import java.util.List;

public class RawContact extends MapBackedData {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts with room for two rows. getContactData returns this same list, so callers can change
	 * it.
	 */
	List<ContactData> m_contactData = new ArrayList<ContactData>(2);

	public RawContact() {

	}

	/**
	 * super copies the cursor row. Then "id" is set from the "id" column, or to -1 when the cursor
	 * has no such column.
	 */
	public RawContact(Cursor cur) {
		super(cur);
		int colIdx = cur.getColumnIndex("id");
		if (colIdx != -1) {
			set("id", cur.getLong(colIdx));
		} else {
			set("id", -1L);
		}
	}

	public void clearContactData() {
		m_contactData.clear();
	}

	public List<ContactData> getContactData() {
		return m_contactData;
	}

	public void addContactData(ContactData cd) {
		m_contactData.add(cd);
	}

	public long getID() {
		return getLong("id");
	}

	public String getAccountName() {
		return getString("account_name");
	}

	public String getAccountType() {
		return getString("account_type");
	}

	public long getRawContactID() {
		return getLong("_id");
	}

	protected void setRawContactID(long rawContactId) {
		set("_id", rawContactId);
	}

	public void setContactID(long newId) {
		set("contact_id", newId);
	}

	public long getContactID() {
		return getLong("contact_id");
	}

	@Override
	protected String[] getDataFields() {
		return new RawContactTable().getProjection();
	}

	public void setAccountType(String phoneAccountType) {
		set("account_type", phoneAccountType);
	}

	public void setAccountName(String phoneAccountName) {
		set("account_name", phoneAccountName);
	}

	public void setID(long rawId) {
		set("id", rawId);
	}

	@Override
	public String toString() {
		return "RawContact [AccountName=" + getAccountName() + ", AccountType=" + getAccountType() + ", RawContactID="
				+ rawContactIdText() + "]";
	}

	/**
	 * Returns "null" if reading the raw contact id throws NullPointerException, so toString still
	 * returns a string.
	 */
	private String rawContactIdText() {
		try {
			return String.valueOf(getRawContactID());
		} catch (NullPointerException e) {
			return "null";
		}
	}

	public String getSourceID() {
		return getString("sourceid");
	}

	public void setSourceID(String sourceID) {
		set("sourceid", sourceID);
	}

}
