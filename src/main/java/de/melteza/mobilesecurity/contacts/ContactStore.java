/*
 * Reads and writes device contacts through the platform contacts provider, using the resolver
 * taken from the constructor's context. The getCursor variants build one SQL selection over the
 * aggregated contacts table, narrowed by display name, by phone number (resolved to contact ids in
 * a first query), by excluding contacts that have a raw contact in the app's own account, and by
 * phone presence; cursors are then turned into Contact objects. fetchContactData attaches raw
 * contacts and their data rows. Inserting creates the first raw contact with its data in one
 * batch, reads back the aggregate contact id the provider assigned, then attaches the remaining
 * raw contacts to that id.
 */
package de.melteza.mobilesecurity.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Pair;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.privacy.ContactAccountOrigin;
import de.melteza.mobilesecurity.privacy.PrivacyDB;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ContactStore
{

	public static final String PHONE_ACCOUNT_TYPE = "com.contacts.phone";
	public static final String SIM_ACCOUNT_TYPE = "vnd.sec.contact.sim";
	public static final String PHONE_ACCOUNT_NAME = "phone-contacts";
	private static final String[] sContactsProjection = new ContactTable().getProjection();
	/**
	 * Static placeholder and account name/type, filled from resources by the first constructor
	 * call and shared by every later instance; null until a ContactStore has been built.
	 */
	private static Contact nullContact = null;
	private static String s_accountType = null;
	private static String s_accountName = null;

	/**
	 * Wraps a contacts cursor without copying it; the caller must call close when done.
	 */
	public class ContactIterator implements Iterator<Contact>
	{
		Cursor m_cur;

		public boolean hasNext()
		{
			// Reads the position without moving the cursor: a fresh cursor sits at -1, so with 3
			// rows hasNext is true at -1, 0 and 1 and false at 2.
			return m_cur.getPosition() + 1 < m_cur.getCount();
		}

		public Contact next()
		{
			// Returns null instead of throwing once the cursor moves past the last row.
			return m_cur.moveToNext() ? new Contact(m_cur) : null;
		}

		/**
		 * Removal is not supported and is silently ignored.
		 */
		public void remove()
		{
		}

		public ContactIterator(Cursor c)
		{
			m_cur = c;
		}

		public void close()
		{
			m_cur.close();
		}

		public int count()
		{
			return m_cur.getCount();
		}
	}

	private ContentResolver m_contentResolver;

	public ContentResolver getContentResolver()
	{
		return m_contentResolver;
	}

	public ContactStore(Context context)
	{
		m_contentResolver = context.getContentResolver();
		if (nullContact == null)
		{
			nullContact = new Contact();
			nullContact.setDisplayName(context.getString(R.string.privacy_deleted_user));
		}
		if (s_accountName == null)
		{
			s_accountName = context.getString(R.string.app_name);
			s_accountType = context.getString(R.string.account_type);
		}
	}

	public ContactIterator getContactIterator()
	{
		// Reaches the full builder as (null, null, true, true, null), so phoneless contacts are
		// included but contacts with a raw contact in the app's own account are left out.
		return new ContactIterator(getCursor(true));
	}

	public Cursor getCursor(boolean includePhoneless)
	{
		return getCursor(null, null, includePhoneless);
	}

	public Cursor getCursor(String filterName, String filterNumber, boolean includePhoneless)
	{
		return getCursor(filterName, filterNumber, includePhoneless, true);
	}

	public Cursor getCursor(String filterName, String filterNumber, boolean includePhoneless, String filter)
	{
		return getCursor(filterName, filterNumber, includePhoneless,true,filter);
	}

	public Cursor getCursor(String filterName, String filterNumber, boolean includePhoneless, boolean withOutMMS)
	{
		return getCursor(filterName, filterNumber, includePhoneless,withOutMMS, null);
	}

	/**
	 * Each condition is joined with AND. Example: name "O'Neil", number "123", withOutMMS true,
	 * includePhoneless false gives roughly "display_name like '%O''Neil%' AND _id in (5, 9, -1)
	 * AND _id not in (12, -1) AND has_phone_number = 1", sorted by display name.
	 */
	public Cursor getCursor(String filterName, String filterNumber, boolean includePhoneless, boolean withOutMMS,String filter)
	{
		StringBuilder where = new StringBuilder();
		if (!TextUtils.isEmpty(filterName))
		{
			// quotes are doubled so the name stays inside the SQL string literal
			where.append(" " + Contacts.DISPLAY_NAME + " like '%").append(filterName.replace("'", "''")).append("%' ");
		}
		if (!TextUtils.isEmpty(filterNumber))
		{
			if (where.length() > 0)
			{
				where.append(" AND ");
			}
			// The doubled percent signs in the format become literal wildcards, so "123" turns
			// into "%123%" and matches the digits anywhere in the stored number.
			String numberQuery = String.format("%%%s%%", filterNumber);
			Uri contactsData = CommonDataKinds.Phone.CONTENT_URI;
			Cursor cur = getContentResolver().query(contactsData, new String[]
			{ CommonDataKinds.Phone.CONTACT_ID }, CommonDataKinds.Phone.NUMBER + " like ? ", new String[]
			{ numberQuery }, String.format("%s ASC", Contacts.DISPLAY_NAME));
			// The list always ends with -1, so with no matching phone it becomes "_id in (-1)",
			// which is valid SQL and matches no contact; the capacity is only an initial size.
			StringBuilder sb = new StringBuilder(cur.getCount() * 4);
			sb.append("_id in  (");
			while (cur.moveToNext())
			{
				sb.append(cur.getLong(0)).append(", ");
			}
			sb.append("-1) ");
			cur.close();
			where.append(sb.toString());
		}

		// Collects the contact ids of every raw contact in the app's own account (from the static
		// account name and type) and excludes those aggregates.
		if (withOutMMS)
		{
			if (where.length() > 0)
			{
				where.append(" AND ");
			}
			Uri contentUri = RawContacts.CONTENT_URI;
			Cursor cur = getContentResolver().query(contentUri, new String[]
			{ RawContacts.CONTACT_ID }, RawContacts.ACCOUNT_NAME + " = '" + s_accountName + "' AND " + RawContacts.ACCOUNT_TYPE
					+ " = '" + s_accountType + "'", null, String.format("%s ASC", Contacts.DISPLAY_NAME));
			StringBuilder sb = new StringBuilder(cur.getCount() * 4);
			sb.append(" _id not in  (");
			while (cur.moveToNext())
			{
				sb.append(cur.getLong(0)).append(", ");
			}
			sb.append("-1) ");
			cur.close();
			where.append(sb.toString());
		}


		// A clause is always appended here; "1 = 1" keeps the AND chain valid when phoneless
		// contacts are wanted, so the selection is never empty.
		if (where.length() > 0)
		{
			where.append(" AND ");
		}
		where.append(includePhoneless ? " 1 = 1 " : " " + Contacts.HAS_PHONE_NUMBER + " = 1 ");

		// The extra filter is inserted verbatim, so it must already be a complete SQL condition.
		if (!TextUtils.isEmpty(filter))
		{
			if (where.length() > 0)
			{
				where.append(" AND ");
			}
			where.append(filter);
		}

		String select = where.toString();
		return getContentResolver().query(Contacts.CONTENT_URI, sContactsProjection, select, null, Contacts.DISPLAY_NAME);
	}

	/**
	 * With ignoreIds {4, 7} the text grows to "_id NOT IN (-1,4,7," and the last comma becomes
	 * ")", giving "_id NOT IN (-1,4,7)"; null or empty gives "_id NOT IN (-1)".
	 */
	public Cursor getCursor(boolean includePhoneless, int[] ignoreIds)
	{
		StringBuilder filter = new StringBuilder();
		filter.append("_id NOT IN (-1,");
		if (ignoreIds != null)
		{
			for (int i : ignoreIds)
			{
				filter.append(i).append(",");
			}
		}
		// the trailing comma becomes the closing parenthesis
		filter.setCharAt(filter.length() - 1, ')');
		return getCursor(null, null, includePhoneless, filter.toString());
	}

	public Cursor getCursorFromName(String nameFilter, boolean includePhoneless)
	{
		return getCursor(nameFilter, null, includePhoneless);
	}

	/**
	 * Number lookups leave out contacts without a phone number.
	 */
	public Cursor getCursorFromNumber(String number)
	{
		return getCursor(null, number, false);
	}

	public List<Contact> getContacts()
	{
		return getContacts(true);
	}

	/**
	 * With fetchData each contact costs one raw-contacts query plus one data query per raw
	 * contact; the iterator is closed before returning.
	 */
	public List<Contact> getContacts(boolean fetchData)
	{
		ContactIterator iter = getContactIterator();
		List<Contact> contacts = new ArrayList<Contact>();
		while (iter.hasNext())
		{
			Contact c = iter.next();
			if (fetchData)
				fetchContactData(c);
			contacts.add(c);
		}
		iter.close();
		return contacts;
	}

	/**
	 * Returns null when no row has this id, unlike the lookup-key overload, which returns the
	 * placeholder contact.
	 */
	public Contact getContact(long contactID)
	{
		Uri uri = Contacts.CONTENT_URI;
		Cursor cur = getContentResolver().query(uri, sContactsProjection, Contacts._ID + " = ?", new String[]
		{ String.valueOf(contactID) }, null);
		Contact c = null;
		if (cur.moveToNext())
		{
			c = new Contact(cur);
		}
		cur.close();
		return c;
	}

	/**
	 * Resolves through the lookup URI and falls back to the shared placeholder when the key is
	 * null, when both key and id are the -1 sentinel, or when no row matches.
	 */
	public Contact getContact(String lookupKey, Long contactID)
	{
		Uri conUri = Contacts.getLookupUri(contactID, lookupKey);
		Contact c;
		if (lookupKey == null || (lookupKey.equals("-1") && contactID == -1L) || conUri == null)
		{
			c = nullContact;
		}
		else
		{
			Cursor cur = getContentResolver().query(conUri, sContactsProjection, null, null, null);
			if (cur.moveToNext())
			{
				c = new Contact(cur);
			}
			else
			{
				c = nullContact;
			}
			cur.close();
		}
		return c;
	}

	/**
	 * Uses the contact's origin id as the aggregate id, loads all columns of each of its raw
	 * contacts and then that raw contact's data rows, and appends them to c.
	 */
	public void fetchContactData(Contact c)
	{
		Cursor rawData = getContentResolver().query(RawContacts.CONTENT_URI, null, RawContacts.CONTACT_ID + " = ?",
				new String[]
				{ Long.toString(c.getOriginID()) }, null);
		String[] mContactDataProjection = new ContactDataTable().getProjection();
		while (rawData.moveToNext())
		{
			RawContact rc = new RawContact(rawData);
			long rcid = rc.getRawContactID();
			Cursor data = getContentResolver().query(Data.CONTENT_URI, mContactDataProjection,
					String.format("%s = ?", Data.RAW_CONTACT_ID), new String[]
					{ Long.toString(rcid) }, null);
			while (data.moveToNext())
			{
				rc.addContactData(new ContactData(data));
			}
			data.close();
			c.addRawContact(rc);
		}
		rawData.close();
	}

	/**
	 * Checks that the id still exists, deletes the raw contacts listed in c (only those already
	 * attached, e.g. by fetchContactData), then deletes by the lookup key read from the provider.
	 * Exceptions are swallowed, and true means at least one row was removed.
	 */
	public boolean removeContact(Contact c)
	{
		long contactID = c.getOriginID();
		String lookupKey = c.getLookupKey();
		Contact realContact = getContact(contactID);
		if (realContact == null)
		{
			return false;
		}

		contactID = realContact.getOriginID();
		String rkey = realContact.getLookupKey();
		int rowsDeleted = 0;
		try
		{
			Uri uri = RawContacts.CONTENT_URI;
			for (RawContact rc : c.getRawContacts())
			{
				long rawContactID = rc.getRawContactID();
				rowsDeleted += getContentResolver().delete(uri, RawContacts._ID + " = ?", new String[]
				{ String.valueOf(rawContactID) });
			}

			uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, rkey);
			rowsDeleted += getContentResolver().delete(uri, null, null);
		}
		catch (Exception e)
		{
		}
		return rowsDeleted > 0;
	}

	/**
	 * Inserts with contact id -1 so the provider creates a new aggregate, then reads the
	 * CONTACT_ID it assigned; the pair is (contactId, rawId), with contactId -1 when no row is
	 * found.
	 */
	private Pair<Long, Long> createNewContact(RawContact rc)
	{
		long rcId = addRawContact(rc,-1L);
		Cursor cur = getContentResolver().query(RawContacts.CONTENT_URI, new String[]
		{ RawContacts.CONTACT_ID }, String.format(" %s = ?", RawContacts._ID), new String[]
		{ String.valueOf(rcId) }, null);

		long contactId = -1L;
		rc.setRawContactID(rcId);
		if (cur.moveToNext())
		{
			contactId = cur.getLong(0);
		}
		cur.close();

		return new Pair<Long, Long>(contactId, rcId);
	}

	/**
	 * Returns the new raw contact id, also stored on rc, or -1 when the batch yields no results or
	 * fails; failures are only logged.
	 */
	public long addRawContact(RawContact rc,long contactId)
	{
		long rawId = -1L;
		rc.setContactID(contactId);
		// If either the account name or type is empty, both are cleared so the raw contact is not
		// stored with half an account.
		if (rc.getAccountName().length() == 0 || rc.getAccountType().length() == 0)
		{
			rc.setAccountName("");
			rc.setAccountType("");
		}

		ArrayList<ContentProviderOperation> op_list = new ArrayList<ContentProviderOperation>();
		ContentValues contentValues = rc.toContentValues();
		// The old id is dropped so the provider assigns a fresh raw contact id.
		contentValues.remove(RawContacts._ID);

		op_list.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValues(contentValues).build());

		Iterator<ContactData> iter = rc.getContactData().iterator();
		while (iter.hasNext())
		{
			ContactData cd = iter.next();
			Log.info("ContentType :" + cd.getMIMEType(), getClass().getName());
			// Back reference index 0 fills RAW_CONTACT_ID with the id of the raw contact insert,
			// which must stay first in the batch.
			op_list.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, 0).withValues(cd.toContentValues()).build());
		}

		try
		{
			ContentProviderResult[] results = getContentResolver().applyBatch(ContactsContract.AUTHORITY, op_list);
			if (results.length == 0)
			{
				return rawId;
			}
			Uri resContact = results[0].uri;
			// The new raw id is the last path segment of the URI returned for the first operation.
			rawId = ContentUris.parseId(resContact);
		}
		catch (OperationApplicationException e)
		{
			Log.error("Failure to restore :\r\n" + e + "\r\n Succesfull inserts: "
					+ Integer.toString(e.getNumSuccessfulYieldPoints()), getClass().getName());
		}
		catch (RemoteException e)
		{
			Log.error(getClass().getName(), "Failure to restore :\r\n" + e, getClass().getName());
		}

		rc.setRawContactID(rawId);
		return rawId;
	}

	public Pair<Long, String> addContact(Contact c)
	{
		return addContact(c,false,null);
	}


	/**
	 * Returns a pair containing the new generated contact ID and the lookup key. 
	 * If the insert was not successful the pair will be null
	 */
	public Pair<Long, String> addContact(Contact c,boolean overrideAccount,PrivacyDB pdb)
	{
		// Works on a copy of c's raw contact list: the first entry creates the aggregate, and the
		// rest are attached to it afterwards.
		LinkedList<RawContact> rawContacts = new LinkedList<RawContact>(c.getRawContacts());
		RawContact firstRawContact = rawContacts.poll();
		Pair<Long, Long> contactId = new Pair<Long, Long>(-1l, -1l);
		// Moves the raw contact into the app's own account and records its former account in pdb
		// under the new raw id, so pdb must be non-null whenever overrideAccount is true.
		if(overrideAccount){
			String accountType = firstRawContact.getAccountType();
			String accountName = firstRawContact.getAccountName();
			firstRawContact.setAccountType(s_accountType);
			firstRawContact.setAccountName(s_accountName);
			contactId = createNewContact(firstRawContact);
			ContactAccountOrigin cao = new ContactAccountOrigin();
			cao.setRawContactID(contactId.second);
			cao.setAccountName(accountName);
			cao.setAccountType(accountType);
			pdb.addContactOrigin(cao);
		}else{
			contactId = createNewContact(firstRawContact);
		}
		Pair<Long, String> result;

		// Without an aggregate id the remaining raw contacts are not inserted and null is
		// returned.
		if (contactId.first == -1L)
		{
			result = null;
		}
		else
		{
			for (RawContact rc : rawContacts)
			{
				if(overrideAccount){
					String accountType = rc.getAccountType();
					String accountName = rc.getAccountName();
					rc.setAccountType(s_accountType);
					rc.setAccountName(s_accountName);
					long id = addRawContact(rc,contactId.first);
					ContactAccountOrigin cao = new ContactAccountOrigin();
					cao.setRawContactID(id);
					cao.setAccountName(accountName);
					cao.setAccountType(accountType);
					pdb.addContactOrigin(cao);
				}else
					addRawContact(rc,contactId.first);	
			}

			// Copies five contact-level fields from c onto the new aggregate row, and only when c
			// has a non-empty display name.
			if (c.getDisplayName() != null && c.getDisplayName().length() > 0)
			{
				ContentValues contactValues = c.toContentValues();
				ContentValues cv = new ContentValues();
				String[] fields = { "times_contacted", "last_time_contacted", "starred", "custom_ringtone",
						"send_to_voicemail" };
				for (String s : fields)
				{
					cv.put(s, contactValues.getAsString(s));
				}

				getContentResolver().update(
					ContactsContract.Contacts.CONTENT_URI,
					cv, 
					ContactsContract.Contacts._ID + " = ?",
					new String[]{
							String.valueOf(contactId.first)
					}
				);
			}

			// The lookup key stays empty if the aggregate row cannot be read back.
			String lookupK = "";
			Cursor lookupCur = getContentResolver().query(Contacts.CONTENT_URI, new String[]
			{ Contacts.LOOKUP_KEY }, String.format("%s = ?", Contacts._ID), new String[]
			{ String.valueOf(contactId.first) }, null);

			c.setContactID(contactId.first);
			if (lookupCur.moveToNext())
			{
				lookupK = lookupCur.getString(0);
			}
			lookupCur.close();

			result = new Pair<Long, String>(contactId.first, lookupK);
		}

		return result;
	}

	/**
	 * Returns the shared placeholder, which is null until the first ContactStore is constructed.
	 */
	public Contact getNullContact()
	{
		return nullContact;
	}
}
