/*
 * Holds one contact as a MapBackedData record storing its _id, lookup key and display name as map
 * fields, together with the RawContact rows that make it up. Phone numbers, photo and profile id
 * are derived by scanning each raw contact's ContactData entries. Phone numbers are computed on
 * the first request and cached, so raw contacts added later leave the cached list unchanged unless
 * setPhoneNumbers replaces it. A new Contact starts with id -1 and lookup key "-1", which
 * isValidContact rejects.
 */
package de.melteza.mobilesecurity.contacts;

import android.content.Context;
import android.database.Cursor;

import de.melteza.mobilesecurity.database.MapBackedData;
import de.melteza.mobilesecurity.privacy.PrivacyPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal representation of a contact entry in our database. Consists
 * of raw_contacts table entries.
 */
public class Contact extends MapBackedData {
	private static final long serialVersionUID = 9216196153238600839L;

	List<RawContact> m_rawContacts = new ArrayList<RawContact>(2);

	List<String> m_phoneNumbers;

	/**
	 * The field initializer has already created an empty raw-contact list, so setContactID only
	 * stores the placeholder id here.
	 */
	public Contact() {
		setContactID(-1);
		setLookupKey("-1");
	}

	public Contact(Cursor cur) {
		super(cur);
	}
	public List<String> getPhoneNumbers(Context ctx) {
		// Builds the list once; later calls return the same cached instance.
		if (m_phoneNumbers == null) {
			m_phoneNumbers = new ArrayList<String>();
			readPhoneNumbers(ctx);
		}
		return m_phoneNumbers;
	}

	private void readPhoneNumbers(Context ctx) {
		for (RawContact rc : m_rawContacts) {
			for (ContactData d : rc.getContactData()) {
				if (d.isPhoneNumber()) {
					String phoneNumber = PrivacyPreferences.normalizeNumber(d
							.getPhoneNumber(), ctx);
					// Duplicates are checked on the normalized form, so numbers that normalize to
					// the same string are stored once.
					if (!m_phoneNumbers.contains(phoneNumber)) {
						m_phoneNumbers.add(phoneNumber);
					}
				}
			}
		}
	}

	public void setPhoneNumbers(List<String> phoneNumbers) {
		m_phoneNumbers = phoneNumbers;
	}

	public List<RawContact> getRawContacts() {
		return m_rawContacts;
	}

	public void addRawContact(RawContact rc) {
		m_rawContacts.add(rc);
	}

	/**
	 * @return the _id value
	 */
	public long getOriginID() {
		return getLong("_id");
	}

	public String getDisplayName() {
		return getString("display_name");
	}

	public void setDisplayName(String name) {
		set("display_name", name);
	}

	/**
	 * @return the lookup key
	 */
	public String getLookupKey() {
		return getString("lookup");
	}

	public void setLookupKey(String key) {
		set("lookup", key);
	}

	@Override
	protected String[] getDataFields() {
		return new ContactTable().getProjection();
	}

	/**
	 * Returns the first non-null photo in raw-contact order, or null if none has one.
	 */
	public byte[] getPhoto() {
		for (RawContact rc : m_rawContacts) {
			for (ContactData cd : rc.getContactData()) {
				if (cd.isPhoto()) {
					byte[] photo = cd.getPhoto();
					if (photo != null) {
						return photo;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Pushes the id to raw contacts already added; ones added afterwards keep their own id.
	 */
	public void setContactID(long contactId) {
		set("_id", contactId);
		for (RawContact rc : m_rawContacts) {
			rc.setContactID(contactId);
		}
	}

	/**
	 * Uses the first MMS identifier found across all raw contacts; 0 means none exists.
	 */
	public int getProfileId() {
		for (RawContact rc : m_rawContacts) {
			for (ContactData cd : rc.getContactData()) {
				if (cd.isMMSIdentifier()) {
					return new MMSIdentity(cd).getProfileID();
				}
			}
		}
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// Non-Contact objects fall through to the superclass; contacts are equal when both _id and
		// lookup key match, and this contact's lookup key must not be null.
		if (!(o instanceof Contact)) {
			return super.equals(o);
		} else {
			Contact c = (Contact) o;
			return c.getOriginID() == getOriginID()
					&& getLookupKey().equals(c.getLookupKey());
		}
	}

	public boolean isValidContact() {
		return getOriginID() != -1 && !getLookupKey().equalsIgnoreCase("-1");
	}

	@Override
	public String toString() {
		return "Contact [getOriginID()=" + getOriginID()
				+ ", getLookupKey()=" + getLookupKey() + "]";
	}
	/**
	 * Reads the "id" field, which is separate from the "_id" field returned by getOriginID.
	 */
	public long getID() {
		return getLong("id");
	}
}
