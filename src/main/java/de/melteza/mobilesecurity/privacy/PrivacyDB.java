/*
 * Keeps a per-profile SQLite store of privacy data: which device contacts and phone numbers are
 * hidden, local copies of contacts as contact, raw contact and data rows, stored SMS and call log
 * entries, and the accounts that contacts came from. A hidden contact row is keyed by lookup key
 * plus contact id; when read back it is matched against the device ContactStore and rewritten if
 * either value changed. Phone numbers from hidden contacts and from the hidden_numbers table are
 * gathered into plain lists, which callers then use to select, delete or mark as read SMS and call
 * rows. Some reads, such as getStoredContacts and the private getStoredCalls, delete the rows they
 * return.
 */
package de.melteza.mobilesecurity.privacy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Pair;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.contacts.ContactData;
import de.melteza.mobilesecurity.contacts.ContactDataTable;
import de.melteza.mobilesecurity.contacts.ContactStore;
import de.melteza.mobilesecurity.contacts.ContactTable;
import de.melteza.mobilesecurity.contacts.RawContact;
import de.melteza.mobilesecurity.contacts.RawContactTable;
import de.melteza.mobilesecurity.database.Database;
import de.melteza.mobilesecurity.database.Table;
import de.melteza.mobilesecurity.sms.SMS;
import de.melteza.mobilesecurity.sms.SMSTable;

import java.util.ArrayList;
import java.util.List;

public class PrivacyDB extends Database {
	/**
	 * Looks for any device account whose type matches the app's account type, ignoring case. If
	 * none exists, it adds one named after the app, with no password and no extras.
	 * addAccountExplicitly returns false when the account cannot be added, and that case is only
	 * logged.
	 */
	public static void checkAccount(Context context) {
		AccountManager am = AccountManager.get(context);
		Account[] accounts = am.getAccounts();
		boolean dontAdd = false;
		for (Account acc : accounts) {
			if (acc.type.equalsIgnoreCase(context
					.getString(R.string.account_type))) {
				dontAdd = true;
				break;
			}

		}

		if (!dontAdd) {
			Account account = new Account(context
					.getString(R.string.app_name), context
					.getString(R.string.account_type));
			if (am.addAccountExplicitly(account, null, null)) {
				Log.debug("Added Acme Account", PrivacyDB.class.getName());
			} else {
				Log
						.debug("Could not add Acme Account", PrivacyDB.class.getName());
			}
		}
	}

	/**
	 * Returned by getDatabaseName. It defaults to the profile-0 name unless a constructor sets
	 * another.
	 */
	private String m_databaseName = "privacy.db";
	/**
	 * Upgrades from any version below this one rewrite the stored SMS addresses and call numbers
	 * into normalized form.
	 */
	private static final int DATABASE_VERSION_NUMBER_NORMALIZE = 3;
	private static final int DATABASE_VERSION = 3;

	public PrivacyDB(Context context) {
		super(context);
	}
	
	/**
	 * Uses the given string unchanged as the database file name.
	 */
	public PrivacyDB(Context context, String db) {
		super(context);
		m_databaseName = db;
	}
	
	
	/**
	 * Each profile gets its own file. For example, profileId 0 gives "privacy.db" and profileId 5
	 * gives "privacy_5.db".
	 */
	public PrivacyDB(Context context, int profileId) {
		super(context);
		if (profileId == 0)
			m_databaseName = "privacy.db";
		else
			m_databaseName = String.format("privacy_%d.db", profileId);
	}

	/**
	 * Supplies the table definitions that the Database base class works with. Their schemas set
	 * the column names used by the raw queries in this class, such as sms.address, calllog.number
	 * and hidden_contact.lookup_key.
	 */
	@Override
	protected Table[] getTables() {
		return new Table[] { new SMSTable(), new HiddenContactTable(),
				new ContactTable(), new RawContactTable(),
				new ContactDataTable(), new CallsTable(),
				new HiddenNumberTable(), new ContactAccountOrigin.Table(),
				new MmsAddressTable(), new MmsCommunicationTable(),
				new MmsContactProfileTable(), new MmsContactTable(),
					new MmsOrganisationTable()
		};
	}

	@Override
	protected void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// The base upgrade runs first, so the sms and calllog tables are in place before their
		// contents are rewritten.
		super.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
		if(oldVersion < DATABASE_VERSION_NUMBER_NORMALIZE)
		{
			// Selecting distinct values lets each UPDATE rewrite every row that shares one raw
			// address in a single statement, rather than working row by row.
			Cursor c = sqLiteDatabase.rawQuery("select distinct address from  sms", null);
			while(c.moveToNext())
			{
				String number = c.getString(0);
				String normNumber = PrivacyPreferences.normalizeNumber(number, getContext());
				sqLiteDatabase.execSQL("UPDATE sms SET address = ? WHERE address = ?", new Object[] { normNumber, number });
			}
			c.close();

			c = sqLiteDatabase.rawQuery("select distinct number from  calllog", null);
			while(c.moveToNext())
			{
				String number = c.getString(0);
				String normNumber = PrivacyPreferences.normalizeNumber(number, getContext());
				sqLiteDatabase.execSQL("UPDATE calllog SET number = ? WHERE number = ?", new Object[] { normNumber, number });
			}
			c.close();
		}
		
		
	}

	@Override
	protected String getDatabaseName() {
		return m_databaseName;
	}

	@Override
	protected int getDatabaseVersion() {
		return DATABASE_VERSION;
	}


	/**
	 * Resolves each hidden_contact row to the live device contact through ContactStore, using both
	 * the lookup key and the contact id. Rows with no matching device contact are left out of the
	 * result but stay in the table. If the device now reports a different id or lookup key, the
	 * row is rewritten so later lookups use the current values.
	 */
	public List<Contact> getHiddenContacts() {
		List<HiddenContact> contactsToHide = getContactsToHide();
		List<Contact> hiddenContacts = new ArrayList<Contact>(
				contactsToHide.size());
		ContactStore cs = new ContactStore(getContext());
		for (HiddenContact hc : contactsToHide) {
			String lookUpId = hc.getLookupKey();
			Long contactID = hc.getContactID();
			Contact c = cs.getContact(lookUpId, contactID);
			if (c != null) {
				if (c.getOriginID() != contactID || !TextUtils.equals(c.getLookupKey(), lookUpId))
				{
					// Contact got a new id, update the hidden contact settings
					updateHiddenContact(new Pair<Long, String>(contactID, lookUpId),new Pair<Long, String>(c.getOriginID(), c.getLookupKey()));
				}
				hiddenContacts.add(c);
			}
		}
		return hiddenContacts;
	}

	public List<HiddenContact> getContactsToHide() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("hidden_contact", null, null,
				null, null, null, null);
		// Math.max keeps the initial capacity at least 1 even when the table is empty. The list
		// itself can still be empty.
		List<HiddenContact> hiddenContacts = new ArrayList<HiddenContact>(
				Math.max(cur.getCount(), 1));

		while (cur.moveToNext()) {
			hiddenContacts.add(new HiddenContact(cur));
		}
		cur.close();
		return hiddenContacts;
	}

	public List<HiddenNumber> getNumbersToHide() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("hidden_numbers", null, null,
				null, null, null, null);
		List<HiddenNumber> hiddenNumbers = new ArrayList<HiddenNumber>(
				cur.getCount());

		while (cur.moveToNext()) {
			hiddenNumbers.add(new HiddenNumber(cur));
		}
		cur.close();
		return hiddenNumbers;
	}

	/**
	 * Writes parent before child. The new contacts row id is stamped onto each raw contact, and
	 * each raw contact's new row id onto its data rows, before they are inserted. Those ids also
	 * stay on the passed-in objects. The caller owns the transaction, if any.
	 */
	private long saveContact(Contact c, SQLiteDatabase db) {
		ContentValues contactValues = c.toContentValues();
		long newId = db.insert("contacts", null, contactValues);
		List<RawContact> rawContacts = c.getRawContacts();
		for (RawContact rawContact : rawContacts) {
			rawContact.setContactID(newId);
			contactValues = rawContact.toContentValues();
			long rawId = db.insert("raw_contacts", null,
					contactValues);
			rawContact.setID(rawId);
			List<ContactData> contactDatas = rawContact.getContactData();
			for (ContactData contactData : contactDatas) {
				contactData.setRawContactID(rawId);
				contactValues = contactData.toContentValues();
				db.insert("contacts_data", null,
						contactValues);
			}
		}
		return newId;
	}

	public long saveContact(Contact c) {
		SQLiteDatabase db = getWritableDatabase();
		return saveContact(c, db);
	}

	/**
	 * All contacts are inserted in one transaction, so many inserts are committed together. The
	 * returned ids are in the same order as the input list.
	 */
	public List<Long> saveContacts(List<Contact> cs) {
		SQLiteDatabase db = getWritableDatabase();
		List<Long> newIds = new ArrayList<Long>(cs.size());
		db.beginTransaction();
		for (Contact c : cs) {
			newIds.add(saveContact(c, db));
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return newIds;
	}

	/**
	 * Rebuilds every stored contact with its raw contacts and their data rows, using one query per
	 * raw contact for its data. Afterwards it deletes all rows of the contacts table. The
	 * raw_contacts and contacts_data rows are not deleted here.
	 */
	public List<Contact> getStoredContacts() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cur = db.query("contacts", null, null,
				null, null, null, null);
		List<Contact> contacts = new ArrayList<Contact>(cur.getCount());
		while (cur.moveToNext()) {
			Contact c = new Contact(cur);
			long id = cur.getLong(cur.getColumnIndex("id"));
			Cursor rawContactCur = db.query("raw_contacts", null,
					String.format("%s = ?",
							"contact_id"),
					new String[] { Long.toString(id) }, null, null, null);

			while (rawContactCur.moveToNext()) {

				RawContact rc = new RawContact(rawContactCur);
				long rid = rawContactCur.getLong(rawContactCur
						.getColumnIndex("id"));
				Cursor contactDataCur = db.query("contacts_data",
						null, String.format("%s = ?",
								"raw_contact_id"),
						new String[] { Long.toString(rid) }, null, null, null);

				while (contactDataCur.moveToNext()) {
					ContactData cd = new ContactData(contactDataCur);
					rc.addContactData(cd);
				}
				contactDataCur.close();
				c.addRawContact(rc);
			}
			rawContactCur.close();
			contacts.add(c);
		}
		cur.close();
		db.delete("contacts", null, null);
		return contacts;
	}
	
	/**
	 * Both the old lookup key and the old contact id must match for a row to change. It returns
	 * true when at least one row was updated.
	 */
	public boolean updateHiddenContact(Pair<Long, String> oldKey, Pair<Long, String> newKey)
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("lookup_key", newKey.second);
		cv.put("contact_id", newKey.first);
		int count = db.update("hidden_contact", cv, String.format(" %s = ? and %s = ?",
				"lookup_key", "contact_id"), new String[] { oldKey.second, String.valueOf(oldKey.first) });
		return count > 0;
	}


	/**
	 * Returns every call log row and then empties the calllog table.
	 */
	private List<Call> getStoredCalls() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cur = db.query("calllog", null, null,
				null, null, null, null);
		List<Call> calls = new ArrayList<Call>(cur.getCount());
		while (cur.moveToNext()) {
			calls.add(new Call(cur));
		}
		cur.close();
		db.delete("calllog", null, null);
		return calls;
	}

	/**
	 * Scans the whole call log and keeps rows whose number matches any given number by
	 * PhoneNumberUtils.compare. That check ignores formatting differences, such as a country
	 * prefix or separators. The break stops a call from being added twice when several given
	 * numbers match it.
	 */
	public List<Call> getStoredCalls(List<String> numbers) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cur = db.query("calllog", null, null,
				null, null, null, null);
        int columnIndex = cur.getColumnIndex("number");
		List<Call> calls = new ArrayList<Call>(cur.getCount());
		while (cur.moveToNext()) {
            String callNumber = cur.getString(columnIndex);
            for (String number : numbers) {
                if (PhoneNumberUtils.compare(number, callNumber)) {
                    Call c = new Call(cur);
                    calls.add(c);
                    break;
                }
            }
		}
		cur.close();
		return calls;
	}

	/**
	 * The device contact is loaded by id to get its lookup key. Duplicates are found by lookup key
	 * alone, whatever the profile. It returns null when the contact is already hidden; otherwise
	 * it returns the new row with its id set.
	 */
	public HiddenContact addContactToHide(long id, int profileId, boolean suppressCommunication, boolean fullHide) {
		SQLiteDatabase db = getWritableDatabase();
		ContactStore cs = new ContactStore(getContext());
		Contact c = cs.getContact(id);
		String lookupKey = c.getLookupKey();
		c.getOriginID();
		HiddenContact hc = null;
		Cursor cur = db.query("hidden_contact",
				new String[] { "id" },
				"lookup_key = ?",
				new String[] { lookupKey }, null, null, null);

		if (cur.getCount() > 0) {
			// contact is already hidden
			cur.close();
		} else {
			cur.close();
			hc = new HiddenContact(lookupKey, id, fullHide, suppressCommunication, profileId);

			long newId = db.insert("hidden_contact", null,
					hc.toContentValues());
			hc.setID(newId);
		}
		return hc;
	}

	/**
	 * Duplicates are found by exact string equality on the number, with no normalization. It
	 * returns null if the number is already present, otherwise the inserted entry with its row id.
	 */
	public HiddenNumber addNumberToHide(String number, boolean suppressCommunication) {
		HiddenNumber result = null;
		HiddenNumber hn = new HiddenNumber(number, suppressCommunication);
		SQLiteDatabase db = getWritableDatabase();
		Cursor cur = db.query("hidden_numbers",
				new String[] { "id" },
				"number = ?",
				new String[] { number }, null, null, null);
		if (cur.getCount() > 0) {
			cur.close();
		} else {
			cur.close();
			long id = db.insert("hidden_numbers", null,
					hn.toContentValues());
			hn.setID(id);
			result = hn;
		}
		return result;
	}

	/**
	 * Deletes each raw contact and its data rows by the raw contact's local row id. Then it
	 * deletes the contacts row whose _id column equals the contact's origin id.
	 */
	public void removeContact(Contact c) {
		SQLiteDatabase db = getWritableDatabase();
        long contactId = c.getOriginID();

		List<RawContact> rawContacts = c.getRawContacts();
		for (RawContact rc : rawContacts) {
			db.delete("raw_contacts", "id = ?", new
					String[]{String.valueOf(rc.getID())});
			db.delete("contacts_data", "raw_contact_id= ?", new String[]{String.valueOf(rc.getID())});

		}
		db.delete("contacts", "_id = ?",
				new String[]{String.valueOf(contactId)});
	}
	
	/**
	 * Matches the _id column, which removeContact also keys on. getContact instead matches the
	 * local id column.
	 */
	public Contact getContactFromOriginID(long contactID) {
		return getContactFromID("_id", contactID);
	}
	
	public Contact getContact(long id)
	{
		return getContactFromID("id", id);
	}

    /**
     * Finds the first contacts_data row whose data2 and data1, read as integers, equal profileId
     * and contactItemId. It follows that row's raw_contact_id to raw_contacts, then loads the
     * contact by its local id. It returns null if either lookup finds nothing.
     */
    public Contact getContactFromSourceID(long profileId, int contactItemId)
    {
        SQLiteDatabase db = getWritableDatabase();
        //get rawContactId from item in data table
        String selection = "CAST(data2 as INTEGER) = ? AND CAST(data1 as INTEGER) =  ?";
        Cursor cur = db.query("contacts_data", new String[]{"data2", "data1", "raw_contact_id"}, selection, new String[]{String.valueOf(profileId), String.valueOf(contactItemId)}, null, null, null);
        int rawContactId;
        if (cur.moveToNext()) {
            rawContactId = cur.getInt(2);
        }
        else
        {
            cur.close();
            return null;
        }

        cur.close();

        //get contactId from row in raw_contact table
        cur = db.query("raw_contacts", new String[]{"contact_id"}, "id = ?", new String[]{String.valueOf(rawContactId)}, null, null, null);
        if(cur.moveToNext())
        {
            long contactId = cur.getLong(0); //we only need the first raw contact
            cur.close();
            return getContact(contactId);
        }
        else
        {
            cur.close();
            return null;
        }
    }

	/**
	 * Loads at most the first contacts row matching the given column. It then attaches that
	 * contact's raw contacts and their data rows, the same way getStoredContacts does. It returns
	 * null when no row matches.
	 */
	private Contact getContactFromID(String idField, long lookupId) {
		SQLiteDatabase db = getWritableDatabase();
		Contact c = null;
		Cursor cur = db.query("contacts", null,
				String.format("%s = ?", idField),
				new String[] { String.valueOf(lookupId) }, null, null, null);
		if (cur.moveToNext()) {
			c = new Contact(cur);
			long id = cur.getLong(cur.getColumnIndex("id"));
			Cursor rawContactCur = db.query("raw_contacts", null,
					String.format("%s = ?",
							"contact_id"),
					new String[] { Long.toString(id) }, null, null, null);
			while (rawContactCur.moveToNext()) {

				RawContact rc = new RawContact(rawContactCur);
				long rid = rawContactCur.getLong(rawContactCur
						.getColumnIndex("id"));
				Cursor contactDataCur = db.query("contacts_data",
						null, String.format("%s = ?",
								"raw_contact_id"),
						new String[] { Long.toString(rid) }, null, null, null);

				while (contactDataCur.moveToNext()) {
					ContactData cd = new ContactData(contactDataCur);
					rc.addContactData(cd);
				}
				contactDataCur.close();
				c.addRawContact(rc);
			}
			rawContactCur.close();

		}
		cur.close();

		return c;
	}

	/**
	 * Changes only the two flags of the row with this local id. The lookup key and contact id are
	 * left as they are.
	 */
	public void updateHiddenContact(long id, boolean suppressCommunication,
			boolean hideFromStore) {
		ContentValues cv = new ContentValues();
		cv.put("remove_from_store", hideFromStore);
		cv.put("suppress_communcation", suppressCommunication);
		SQLiteDatabase db = getWritableDatabase();
		db.update("hidden_contact", cv,
				"id = ?",
				new String[] { String.valueOf(id) });
	}

	public void updateHiddenContact(long id, long contactID,
			 boolean suppressCommunication, boolean hideFromStore) {
		ContentValues cv = new ContentValues();
		cv.put("remove_from_store", hideFromStore);
		cv.put("suppress_communcation", suppressCommunication);
		cv.put("contact_id", contactID);
		SQLiteDatabase db = getWritableDatabase();
		db.update("hidden_contact", cv,
				"id = ?",
				new String[] { String.valueOf(id) });
	}

	public void updateHiddenNumber(long id, boolean suppressCommunication) {
		ContentValues cv = new ContentValues();
		cv.put("suppress_communcation", suppressCommunication);
		SQLiteDatabase db = getWritableDatabase();
		db.update("hidden_numbers", cv,
				"id = ?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Looks up by the hidden_contact row id, not by device contact id. It returns null if there is
	 * no such row.
	 */
	public HiddenContact getHiddenContact(long privacyID) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("hidden_contact", null,
				"id = ?",
				new String[] { String.valueOf(privacyID) }, null, null, null);
		HiddenContact hc = null;
		if (cur.moveToNext()) {
			hc = new HiddenContact(cur);
		}
		cur.close();
		return hc;
	}

	/**
	 * Reads all SMS newest first and keeps those whose address matches any given number by
	 * PhoneNumberUtils.compare, so the result is also newest first.
	 */
	public List<SMS> getSMS( List<String> numbers) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("sms", null, null,
				null, null, null,
				"date DESC");
        List<SMS> smses = new ArrayList<SMS>();
        int columnIndex = cur.getColumnIndex("address");
        while (cur.moveToNext()) {
            String smsAddress = cur.getString(columnIndex);
            for (String number : numbers) {
                if (PhoneNumberUtils.compare(number, smsAddress)) {
                    SMS s = new SMS(cur);
                    smses.add(s);
                    break;
                }
            }
        }
		cur.close();
		return smses;
	}

	public void removeSMS(List<String> numbers) {
		removeItemsById("sms", "address", numbers);
	}

	public void removeCalls(List<String> numbers) {
		  removeItemsById("calllog", "number", numbers);
	}
	
	/**
	 * Unlike the compare-based readers, this matches by exact equality after both sides are run
	 * through PrivacyPreferences.normalizeNumber. The caller's list is normalized in place. The
	 * matching row ids are gathered into a single DELETE statement; for example, ids 4 and 9 give
	 * "DELETE FROM sms WHERE id in ( 4,9)".
	 */
	private void removeItemsById(String tableName, String numberField, List<String> numbers)
	{
	
		SQLiteDatabase db = getWritableDatabase();
		Cursor cur = db.query(tableName, null, null,
                null, null, null, null);

		PrivacyPreferences.normalizeNumbers(numbers, getContext());
		int numberIndex = cur.getColumnIndex(numberField);
		int idIndex = cur.getColumnIndex("id");
		StringBuilder sb = new StringBuilder();
		sb.append("DELETE FROM ")
		  .append(tableName)
		  .append(" WHERE id in ( ");
		

		while (cur.moveToNext()) {
            if (numbers.contains(PrivacyPreferences.normalizeNumber(cur.getString(numberIndex), getContext()))) {
                sb.append(cur.getString(idIndex)).append(",");
            }

        }
		cur.close();

		// replaces the trailing comma (or the blank if nothing matched) with the closing bracket
		sb.setCharAt(sb.length() - 1, ')');

		db.execSQL(sb.toString());
	}

	public void removeContactToHide(long id) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM hidden_contact WHERE id = ?",
				new String[] { String.valueOf(id) });
	}
	
	public void removeNumberToHide(long id) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM hidden_numbers WHERE id = ?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Collects numbers only from hidden contacts and hidden numbers that have communication
	 * suppression set. A contact removed from the store is read from this database's local copy by
	 * contact id; otherwise it is read from the device. When no contact is found, the null contact
	 * from ContactStore stands in, so getPhoneNumbers can still be called. The whole list is
	 * normalized in place before it is returned.
	 */
	public List<String> getSuppressedNumbers() {
		List<String> numbers = new ArrayList<String>();
		
		ContactStore cs = new ContactStore(getContext());
		List<HiddenContact> contactsToHide = getContactsToHide();
		for(HiddenContact hc : contactsToHide)
		{
			if(hc.isSuppresCommunication())
			{
				Contact c = null;
				if(hc.isRemoveFromStore())
					c = getContact(hc.getContactID());
				else
				{
                    c = cs.getContact(hc.getLookupKey(), hc.getContactID());
                    cs.fetchContactData(c);
				}
				if(c == null)
					c = cs.getNullContact();
				
				numbers.addAll(c.getPhoneNumbers(getContext()));
			}
		}

		
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query("hidden_numbers",
				new String[] { "number" },
				"suppress_communcation = 1",
				null, null, null, null);
		
		while(c.moveToNext()) {
			numbers.add(c.getString(0));
		}
		c.close();

		PrivacyPreferences.normalizeNumbers(numbers, getContext());
		PrivacyPreferences.normalizeNumbers(numbers, getContext());
		return numbers;
	}
	
	/**
	 * Does the same gathering as getSuppressedNumbers, but for every hidden contact and hidden
	 * number whatever its flag. The numbers are returned as stored, without normalization.
	 */
	public List<String> getHiddenNumbers() {
		List<String> numbers = new ArrayList<String>();
		
		ContactStore cs = new ContactStore(getContext());
		List<HiddenContact> contactsToHide = getContactsToHide();
		for(HiddenContact hc : contactsToHide)
		{
				Contact c = null;
				if(hc.isRemoveFromStore())
					c = getContact(hc.getContactID());
				else
				{
					c = cs.getContact(hc.getLookupKey(), hc.getContactID());
					cs.fetchContactData(c);
				}
				if(c == null)
					c = cs.getNullContact();
				
				numbers.addAll(c.getPhoneNumbers(getContext()));
		}

		
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query("hidden_numbers",
				new String[] { "number" },
				null, null, null, null, null);
		
		while(c.moveToNext()) {
			numbers.add(c.getString(0));
		}
		c.close();

		return numbers;
	}

	/**
	 * Adds the row counts of both hide tables, so each hidden number and each hidden contact row
	 * counts as one.
	 */
	public long getHiddenCount() {
		SQLiteDatabase db = getReadableDatabase();
		long cnt = DatabaseUtils.queryNumEntries(db, "hidden_numbers");
		cnt += DatabaseUtils.queryNumEntries(db, "hidden_contact");
		return cnt;
	}

	public void addContactOrigin(ContactAccountOrigin cao) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert("contact_account_origin", null, cao.toContentValues());
	}

	/**
	 * Never returns null. When no row matches the raw contact id, a default-constructed
	 * ContactAccountOrigin is returned.
	 */
	public ContactAccountOrigin getContactAccountOrigin(long rawContactID) {
		SQLiteDatabase db = getReadableDatabase();
		ContactAccountOrigin origin;
		Cursor c = db.query("contact_account_origin", null, "raw_contact_id= ?",
				new String[] { String.valueOf(rawContactID) }, null,
				null, null);
		if(!c.moveToNext())
		{
			c.close();
			origin = new ContactAccountOrigin();
		}
		else
		{
			origin = new ContactAccountOrigin(c);
			c.close();
		}
		
		return origin;
	}
	
	/**
	 * COUNT(*) always yields one row, so v is set from it. The zero default only stays if no row
	 * comes back.
	 */
	public int countUnreadSMS()
	{
		int v = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM sms WHERE read = 0 ", null);
		if(c.moveToNext()) {
			v = c.getInt(0);
		}
		c.close();
		return v;
	}
	
	public int countMissedCalls()
	{
		int v = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM calllog WHERE is_read = 0 ", null);
		if(c.moveToNext()) {
			v = c.getInt(0);
		}
		c.close();
		return v;
	}

	/**
	 * A row is removed only if the raw contact id, account type and account name all match.
	 */
	public void removeContactAccountOrigin(ContactAccountOrigin cao) {
		SQLiteDatabase db = getWritableDatabase();
		String whereStatement = "raw_contact_id= ? AND account_type =  ? AND account_name =  ?";

		db.delete("contact_account_origin", whereStatement,
				new String[] { String.valueOf(cao.getRawContactID()),
						cao.getAccountType(), cao.getAccountName() });
	}

	/**
	 * Builds the IN clause from escaped, quoted literals, then turns the last comma into the
	 * closing bracket. For example, "address" with "123" and "456" gives " address IN (
	 * '123','456')".
	 */
	private String inClauseFromList(String fieldName, List<String> numbers) {
		StringBuilder sb = new StringBuilder(String.format(" %s IN ( ", fieldName));
		for (String number : numbers) {
			sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(number))).append(",");
		}
		sb.setCharAt(sb.lastIndexOf(","), ')');
		return sb.toString();
	}

	/**
	 * Sets the read column to 1 on rows whose field exactly equals one of the given numbers.
	 * Unlike removeItemsById and getSMS, no normalization or compare is done, so numbers must be
	 * given as stored.
	 */
	private void markTableAsRead(String tableName, String fieldName, String fieldRead, List<String> numbers) {
		String inClause = inClauseFromList(fieldName, numbers);
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(fieldRead, 1);
		db.update(tableName, cv,
				inClause, null
				);
	}

	public void markSMSRead(List<String> numbers) {
		markTableAsRead("sms", "address", "read", numbers);
	}

	public void markCallsRead(List<String> numbers) {
		markTableAsRead("calllog", "number", "is_read",numbers);
	}
}
