/*
 * Holds one contact data row as a map of column names to values, with the column names taken from
 * the ContactDataTable projection. The row's mimetype decides how the generic columns are read:
 * phone rows keep the number in data1, photo rows keep the image bytes in data15, and the
 * is-methods test that mimetype ignoring case.
 */
package de.melteza.mobilesecurity.contacts;

import android.database.Cursor;

import de.melteza.mobilesecurity.database.MapBackedData;

/**
 * A contact data is basically a key-value pair.
 */
public class ContactData extends MapBackedData {

	private static final long serialVersionUID = -8281888629737334791L;

	public ContactData() {
	}

	public ContactData(Cursor cur) {
		super(cur);
	}

	@Override
	protected String[] getDataFields() {
		return new ContactDataTable().getProjection();
	}

	public void setRawContactID(long rawId) {
		set("raw_contact_id", rawId);

	}

	public String getMIMEType() {
		return getString("mimetype");
	}

	public void setMIMEType(String mime) {
		set("mimetype", mime);
	}

	public boolean isPhoneNumber() {
		return getMIMEType().equalsIgnoreCase(
				"vnd.android.cursor.item/phone_v2");
	}

	public boolean isPhoto() {
		return getMIMEType().equalsIgnoreCase("vnd.android.cursor.item/photo");
	}

	public boolean isMMSIdentifier() {
		return getMIMEType().equalsIgnoreCase(
				"de.melteza.mobilesecurity/mms_identity");
	}

	public boolean isStructuredName() {
		return getMIMEType().equalsIgnoreCase("vnd.android.cursor.item/name");
	}

	public String getPhoneNumber() {
		return getString("data1");
	}

	public byte[] getPhoto() {
		return getBlob("data15");
	}

	public void setPhoneNumber(String number) {
		set("data1", number);
	}

	public void setData(String dataField, String value) {
		set(dataField, value);
	}

	/**
	 * The int is widened to long before it is stored, so the value is kept as a long like the raw
	 * contact id.
	 */
	public void setData(String dataField, int value) {
		set(dataField, (long) value);
	}

	public String getData(String dataField) {
		return getString(dataField);
	}

	protected Integer getIntData(String key) {
		return super.getInt(key);
	}

	public long getID() {
		return getLong("id");
	}
}
