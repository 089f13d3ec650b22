/*
 * Holds one hidden-contact row: lookup key, contact id, row id, profile id, and the flags for
 * removing the contact from the store and suppressing communication. It is built either from a
 * cursor positioned on a row or from values, in which case the row id is -1, and toContentValues
 * writes the same columns except the row id. getContact resolves a Contact lazily and caches it;
 * every setter except setLookupKey clears that cache so the next call resolves it again.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.contacts.ContactStore;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * This class stores hidden contects, can return a contact object and stores the lookup key
 *
 */
public class HiddenContact {

	String m_lookupKey;
	long m_contactID;
	long m_id;
	boolean m_removeFromStore;
	boolean m_suppresCommunication;
	Contact m_contact;
	int mProfileId;

	public int getProfileId() {
		return mProfileId;
	}

	public void setProfileId(int profileId) {
		mProfileId = profileId;
		m_contact = null;
	}

	public long getID() {
		return m_id;
	}

	public void setID(long id) {
		m_id = id;
		m_contact = null;
	}

	public long getContactID() {
		return m_contactID;
	}

	public void setContactID(long contactID) {
		m_contactID = contactID;
		m_contact = null;
	}

	public String getLookupKey() {
		return m_lookupKey;
	}

	public void setLookupKey(String lookupKey) {
		m_lookupKey = lookupKey;
	}

	public boolean isRemoveFromStore() {
		return m_removeFromStore;
	}

	public void setRemoveFromStore(boolean removeFromStore) {
		m_removeFromStore = removeFromStore;
		m_contact = null;
	}

	public boolean isSuppresCommunication() {
		return m_suppresCommunication;
	}

	public void setSuppresCommunication(boolean suppresCommunication) {
		m_suppresCommunication = suppresCommunication;
		m_contact = null;
	}

	public HiddenContact(Cursor cursor) {
		m_lookupKey = cursor.getString(cursor.getColumnIndex("lookup_key"));
		m_contactID = cursor.getLong(cursor.getColumnIndex("contact_id"));
		// Both flags are stored as integers and only the value 1 counts as true.
		m_removeFromStore = cursor.getInt(cursor.getColumnIndex("remove_from_store")) == 1;
		m_suppresCommunication = cursor.getInt(cursor.getColumnIndex("suppress_communcation")) == 1;
		// Any exception while reading profile_id, for example from a cursor without that column,
		// is logged and leaves the profile id at 0.
		try {
			mProfileId = cursor.getInt(cursor.getColumnIndex("profile_id"));
		} catch (Exception ex){
			mProfileId = 0;
			Log.info(ex.toString(), getClass().getName());
		}
		m_id = cursor.getLong(cursor.getColumnIndex("id"));
	}

	public HiddenContact(String lookupKey, long id, boolean removeFromStore, boolean suppressCommunication, int profileId) {
		m_lookupKey = lookupKey;
		m_contactID = id;
		m_removeFromStore = removeFromStore;
		m_suppresCommunication = suppressCommunication;
		// -1 marks an instance not yet read from a stored row.
		m_id = -1;
		mProfileId = profileId;
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues(4);
		cv.put("lookup_key", m_lookupKey);
		cv.put("contact_id", m_contactID);
		cv.put("remove_from_store", m_removeFromStore);
		cv.put("suppress_communcation", m_suppresCommunication);
		cv.put("profile_id", mProfileId);
		return cv;
	}

	public Pair<Long, String> getLookupPair() {
		return new Pair<>(m_contactID, m_lookupKey);
	}

	/**
	 * Returns the cached Contact if there is one. A contact removed from the store is read from
	 * PrivacyDB by contact id, using the profile-specific database when the device profile type is
	 * corporate and the default one otherwise; any other contact is looked up in ContactStore by
	 * lookup key and id and its data fetched. Either result is cached.
	 */
	public Contact getContact(Context context) {
		Contact contact;
		if (m_contact != null) {
			contact = m_contact;
		} else if (isRemoveFromStore()) {
			PrivacyDB db = null;
			MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);

			int profileType = prefs.getProfileType();
			if (profileType == Profile.Types.CORPORATE.intValue()) {
				db = new PrivacyDB(context, getProfileId());
			}

			if (db == null) {
				db = new PrivacyDB(context);
			}

			contact = db.getContact(getContactID());
			// Closes the database once the contact has been read.
			db.getWritableDatabase().close();
			m_contact = contact;
		} else {
			ContactStore store = new ContactStore(context);
			contact = store.getContact(getLookupKey(), getContactID());
			store.fetchContactData(contact);
			m_contact = contact;
		}
		return contact;
	}
}
