/*
 * Reads, filters, deletes and inserts messages through the platform SMS content provider. The
 * constructor fixes the default column list from SMSTable. getSMS scans every message and keeps
 * those whose normalized address matches one of the given numbers according to libphonenumber,
 * rewriting the address to that number. removeSMS reuses that match to collect thread ids and
 * deletes whole conversations. saveSMS writes messages back one at a time or in bulk.
 */
package de.melteza.mobilesecurity.sms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.Column;
import de.melteza.mobilesecurity.privacy.PrivacyPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SMSStore {

	public final static Uri SMS_URI = Uri.parse("content://sms");
	public final static Uri SMS_CONVERSATIONS = Uri
			.parse("content://sms/conversations");
	/**
	 * Default projection filled by the constructor from SMSTable's column names.
	 */
	String[] m_columns;

	private final ContentResolver contentResolver;
	private Context mContext;

	public static Uri getConversationsUri(int threadID) {
		return Uri.parse(String.format("content://sms/conversations/%d",
				threadID));
	}

	public List<SMS> getAllSMS() {
		Cursor cur = contentResolver.query(SMS_URI, m_columns, null, null, null);
		// A null cursor, e.g. provider unavailable, yields an empty list.
		if (cur == null) {
			return new ArrayList<SMS>();
		}
		List<SMS> result = new ArrayList<SMS>(cur.getCount());
		while (cur.moveToNext()) {
			SMS s = new SMS(cur);
			result.add(s);
		}
		cur.close();
		return result;
	}

	public List<SMS> getSMS(String[] numbersToSearchFor, boolean normalize) {
		return getSMS(numbersToSearchFor, m_columns, normalize);
	}

	public List<SMS> getSMS(String[] numbersToSearchFor, String[] columnsToFetch, boolean normalize) {
		if (normalize) {
			PrivacyPreferences.normalizeNumbers(numbersToSearchFor, this.getContext());
		}
		List<SMS> result = new ArrayList<SMS>();
		// Every row is fetched with no selection, and matching is done in Java so differently
		// formatted numbers can still match.
		Cursor cur = contentResolver.query(SMS_URI, columnsToFetch, null, null, null);

		if (cur != null) {
			// columnsToFetch must include "address", otherwise the index is -1.
			int addressIndex = cur.getColumnIndex("address");
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

			smsLoop:
			while (cur.moveToNext()) {
				SMS s = new SMS(cur);
				String callNumber = PrivacyPreferences.normalizeNumber(cur.getString(addressIndex), this.getContext());
				for (String supNumber : numbersToSearchFor) {
					// isNumberMatch treats exact, national-number and short national-number
					// matches as hits; only NO_MATCH and NOT_A_NUMBER are skipped.
					switch (phoneUtil.isNumberMatch(callNumber, supNumber)) {
					case NO_MATCH:
					case NOT_A_NUMBER:
						break;
					default:
						// first matching number wins
						s.setAddress(supNumber);
						result.add(s);
						// Jumping to the next message adds each SMS at most once, even if several
						// search numbers match.
						continue smsLoop;
					}
				}
			}
			cur.close();
		}
		return result;
	}

	public SMSStore(Context context) {
		super();
		mContext = context;
		contentResolver = context.getContentResolver();
		Column[] resultColumns = new SMSTable().getColumns();
		m_columns = new String[resultColumns.length];
		for (int i = 0; i < resultColumns.length; i++) {
			m_columns[i] = resultColumns[i].getName();
		}
	}

	public void removeSMS(String[] numbersToSearchFor, boolean normalize) {
		// Workaround: skipped on SM-G900F
		if(Build.MODEL.equals("SM-G900F")) return;
		
		if (normalize) {
			PrivacyPreferences.normalizeNumbers(numbersToSearchFor, this.getContext());
		}
		// Normalization is already done above, so false avoids repeating it; only the two needed
		// columns are read.
		List<SMS> smsList = getSMS(numbersToSearchFor, new String[] { "address", "thread_id" }, false);
		// thread-id's
		Set<Integer> threadIds = new HashSet<Integer>();
		for (SMS sms : smsList) {
			threadIds.add(sms.getThreadID());
		}

		int deleteCount = 0;
		for (Integer threadId : threadIds) {
			// deletes the entire conversation
			deleteCount += contentResolver.delete(getConversationsUri(threadId), null, null);

		}
		// The counts are compared only for logging. They differ whenever a thread held messages
		// beyond the matched ones.
		if (deleteCount != smsList.size()) {
			Log.debug("Delte count does not match", this.getClass().getName());
		}
	}

	public void saveSMS(SMS s) {
		// getValues strips thread_id before insertion.
		contentResolver.insert(SMS_URI, s.getValues());
	}

	public void saveSMS(List<SMS> smsMessages) {
		ContentValues[] cvs = new ContentValues[smsMessages.size()];
		for (int i = 0; i < smsMessages.size(); i++) {
			cvs[i] = smsMessages.get(i).getValues();
		}
		// One provider call for the whole list; an empty list sends an empty array.
		contentResolver.bulkInsert(SMS_URI, cvs);
	}
	
	public Context getContext() {
		return mContext;
	}
}
