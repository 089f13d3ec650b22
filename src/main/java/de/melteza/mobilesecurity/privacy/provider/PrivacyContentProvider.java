/*
 * Routes content URIs to the tables of per-profile PrivacyDB databases and keeps other stores in
 * step with them. Every call first matches the URI, throwing for unknown ones, then takes the
 * profile from a path segment and reuses or lazily opens that profile's database. New hidden
 * contacts or numbers pull matching calls and messages into the privacy database, and changed
 * messages or calls recount the unread notice. Deleting entries first hands their kept messages
 * and calls back to the SMS store and the system call log.
 */
package de.melteza.mobilesecurity.privacy.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.contacts.ContactStore;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.privacy.Call;
import de.melteza.mobilesecurity.privacy.CallLogObserver;
import de.melteza.mobilesecurity.privacy.HiddenContact;
import de.melteza.mobilesecurity.privacy.HiddenNumber;
import de.melteza.mobilesecurity.privacy.PrivacyDB;
import de.melteza.mobilesecurity.sms.SMS;
import de.melteza.mobilesecurity.sms.SMSStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gives the privacy UI, the blocker and the call log observer access to the hidden contacts,
 * hidden numbers, messages and calls kept in PrivacyDB, one database per profile (0 is privacy.db).
 */
public class PrivacyContentProvider extends ContentProvider
{
    public static final String AUTHORITY = "de.melteza.mobilesecurity.privacy.provider";

    private static final String PATH_HIDDEN_CONTACTS = "hidden_contacts";
    private static final String PATH_HIDDEN_NUMBERS = "hidden_numbers";
    private static final String PATH_SMS = "sms";
    private static final String PATH_CALLS = "calls";

    /**
     * Both are ContentValues keys for update; the suppress key keeps the spelling of the hidden
     * tables' column, so callers must pass it as written.
     */
    private static final String SUPPRESS_COMMUNICATION = "suppress_communcation";
    private static final String REMOVE_FROM_STORE = "remove_from_store";

    // hidden_contacts: entries of profile 0; hidden_contacts/<profile>: entries of a profile;
    // hidden_contacts/<profile>/<id>: one entry. The same for hidden_numbers. sms/<profile> and
    // calls/<profile>: the messages and calls of a profile.
    private static final int HIDDEN_CONTACTS = 1;
    private static final int PROFILE_CONTACTS = 2;
    private static final int HIDDEN_CONTACT = 3;
    private static final int HIDDEN_NUMBERS = 4;
    private static final int HIDDEN_NUMBER = 5;
    private static final int SMS = 6;
    private static final int CALLS = 7;
    private static final int PROFILE_NUMBERS = 8;

    /**
     * Patterns with # accept only digit segments, so hidden_contacts/abc gives NO_MATCH and
     * match() throws IllegalArgumentException.
     */
    private static final UriMatcher s_matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static
    {
        // Example: hidden_numbers/2/15 gives HIDDEN_NUMBER for entry 15 of profile 2; sms and
        // calls exist only with a profile segment.
        s_matcher.addURI(AUTHORITY, PATH_HIDDEN_CONTACTS, HIDDEN_CONTACTS);
        s_matcher.addURI(AUTHORITY, PATH_HIDDEN_CONTACTS + "/#", PROFILE_CONTACTS);
        s_matcher.addURI(AUTHORITY, PATH_HIDDEN_CONTACTS + "/#/#", HIDDEN_CONTACT);
        s_matcher.addURI(AUTHORITY, PATH_HIDDEN_NUMBERS, HIDDEN_NUMBERS);
        s_matcher.addURI(AUTHORITY, PATH_HIDDEN_NUMBERS + "/#", PROFILE_NUMBERS);
        s_matcher.addURI(AUTHORITY, PATH_HIDDEN_NUMBERS + "/#/#", HIDDEN_NUMBER);
        s_matcher.addURI(AUTHORITY, PATH_SMS + "/#", SMS);
        s_matcher.addURI(AUTHORITY, PATH_CALLS + "/#", CALLS);
    }

    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * One open database per profile, kept for the life of the provider so returned cursors stay
     * valid.
     */
    private final SparseArray<PrivacyDB> m_databases = new SparseArray<PrivacyDB>();

    /**
     * The list URI without a profile segment, which getProfileId resolves to profile 0 and which
     * is the only contact URI that insertRow and delete accept.
     */
    public static Uri getPrivateContactsUri()
    {
        return Uri.withAppendedPath(BASE_URI, PATH_HIDDEN_CONTACTS);
    }

    public static Uri getPrivateNumbersUri()
    {
        return Uri.withAppendedPath(BASE_URI, PATH_HIDDEN_NUMBERS);
    }

    public static Uri getContactsUri(int profileId)
    {
        return getPrivateContactsUri().buildUpon().appendPath(String.valueOf(profileId)).build();
    }

    /**
     * The profile id is the second-to-last path segment, which ChatFragment and CallLogFragment
     * read back.
     */
    public static Uri getHiddenContactUri(int profileId, long id)
    {
        // Example: profile 3 and id 42 give hidden_contacts/3/42; getProfileId reads 3 from
        // segment size-2 of [hidden_contacts, 3, 42], and query reads 42 from the last one.
        return ContentUris.withAppendedId(getContactsUri(profileId), id);
    }

    public static Uri getHiddenNumberUri(int profileId, long id)
    {
        return getPrivateNumbersUri().buildUpon().appendPath(String.valueOf(profileId))
                .appendPath(String.valueOf(id)).build();
    }

    public static Uri getSMSUri(int profileId)
    {
        return BASE_URI.buildUpon().appendPath(PATH_SMS).appendPath(String.valueOf(profileId)).build();
    }

    public static Uri getCallsUri(int profileId)
    {
        return BASE_URI.buildUpon().appendPath(PATH_CALLS).appendPath(String.valueOf(profileId)).build();
    }

    /**
     * Shows the privacy notice with the number of unread hidden messages and missed hidden calls,
     * or removes it when there are none.
     */
    public static void checkUnreadState(Context context)
    {
        // Counts come only from the database opened by the one-argument PrivacyDB constructor, not
        // from the per-profile instances held here; this instance is not shared, so it is closed
        // right after counting.
        PrivacyDB pdb = new PrivacyDB(context);
        int unread = pdb.countUnreadSMS() + pdb.countMissedCalls();
        pdb.getWritableDatabase().close();

        TaskIcon taskIcon = new TaskIcon(context);
        // Read before the removal so that, with nothing unread, the icon is redrawn only when a
        // notice actually disappeared.
        boolean shown = taskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_PRIVACY);
        taskIcon.removeCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_PRIVACY);
        if (unread > 0)
        {
            // Example: unread 3 picks the multiple text and replaces its %d by 3; unread 1 uses
            // the single text as it is.
            String text = unread == 1 ? context.getString(R.string.notification_new_unread_one)
                    : context.getString(R.string.notification_new_unread_multiple).replace("%d", String.valueOf(unread));
            taskIcon.addCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_PRIVACY, text, R.drawable.ic_notification,
                    R.drawable.icon_logo);
            taskIcon.show("");
        }
        else if (shown)
        {
            taskIcon.show("");
        }
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    /**
     * Synchronized so concurrent provider calls create at most one PrivacyDB per profile id.
     */
    private synchronized PrivacyDB getDatabase(int profileId)
    {
        PrivacyDB pdb = m_databases.get(profileId);
        if (pdb == null)
        {
            pdb = new PrivacyDB(getContext(), profileId);
            m_databases.put(profileId, pdb);
        }
        return pdb;
    }

    private static int getProfileId(Uri uri, int match)
    {
        // Example: sms/2 and hidden_contacts/2 yield 2 from the last segment, hidden_numbers/2/15
        // yields 2 from the one before it, bare list URIs yield 0. A digit segment beyond the int
        // range makes parseInt throw NumberFormatException.
        List<String> segments = uri.getPathSegments();
        switch (match)
        {
            case HIDDEN_CONTACTS:
            case HIDDEN_NUMBERS:
                return 0;
            case HIDDEN_CONTACT:
            case HIDDEN_NUMBER:
                return Integer.parseInt(segments.get(segments.size() - 2));
            default:
                return Integer.parseInt(segments.get(segments.size() - 1));
        }
    }

    private static String getTable(int match)
    {
        // Every match code maps to a table, so null is not returned once match() has accepted the
        // URI; hidden_numbers equals HiddenNumberTable.TABLE_NAME.
        switch (match)
        {
            case HIDDEN_CONTACTS:
            case PROFILE_CONTACTS:
            case HIDDEN_CONTACT:
                return "hidden_contact";
            case HIDDEN_NUMBERS:
            case PROFILE_NUMBERS:
            case HIDDEN_NUMBER:
                return "hidden_numbers";
            case SMS:
                return "sms";
            case CALLS:
                return "calllog";
            default:
                return null;
        }
    }

    private static int match(Uri uri)
    {
        int match = s_matcher.match(uri);
        if (match == UriMatcher.NO_MATCH)
        {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        int match = match(uri);
        SQLiteDatabase db = getDatabase(getProfileId(uri, match)).getReadableDatabase();
        Cursor cursor;
        // Item URIs ignore the caller's selection and arguments and select by the id in the last
        // segment, bound as a parameter; list URIs pass selection, arguments and sort order
        // through.
        if (match == HIDDEN_CONTACT || match == HIDDEN_NUMBER)
        {
            cursor = db.query(getTable(match), projection, "id = ?", new String[] { uri.getLastPathSegment() },
                    null, null, sortOrder);
        }
        else
        {
            cursor = db.query(getTable(match), projection, selection, selectionArgs, null, null, sortOrder);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        int match = match(uri);
        Uri result = insertRow(uri, match, values);
        // Notification and follow-up work run only when insertRow reports a new row; a duplicate
        // or empty entry just returns null.
        if (result != null)
        {
            onInserted(uri, match);
        }
        return result;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values)
    {
        // The URI is matched before the empty check, so an unknown URI still throws for an empty
        // array.
        int match = match(uri);
        if (values.length == 0)
        {
            return 0;
        }
        int count = 0;
        SQLiteDatabase db = getDatabase(getProfileId(uri, match)).getWritableDatabase();
        // All rows share one transaction; if insertRow throws, for instance for an unsupported
        // URI, endTransaction runs without success, so SQLite rolls the transaction back and
        // nothing is notified.
        db.beginTransaction();
        try
        {
            for (ContentValues cv : values)
            {
                if (insertRow(uri, match, cv) != null)
                {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
        // Notification and follow-up work run once for the whole batch, only if at least one row
        // was added.
        if (count > 0)
        {
            onInserted(uri, match);
        }
        return count;
    }

    /**
     * Hidden contacts come as {id: contact id, number} and hidden numbers as {number}; both are
     * added with communication suppressed and stay in the contact store. Returns null when nothing
     * was added (already hidden, or a number entry without a number).
     */
    private Uri insertRow(Uri uri, int match, ContentValues values)
    {
        PrivacyDB pdb = getDatabase(getProfileId(uri, match));
        switch (match)
        {
            // Contacts can only be added through the profile-less list URI, so they always land in
            // profile 0; PROFILE_CONTACTS and HIDDEN_CONTACT reach the default and throw.
            case HIDDEN_CONTACTS:
            {
                HiddenContact hc = pdb.addContactToHide(values.getAsLong("id"), 0, true, false);
                return hc == null ? null : getHiddenContactUri(0, hc.getID());
            }
            case HIDDEN_NUMBERS:
            case PROFILE_NUMBERS:
            {
                String number = values.getAsString("number");
                if (TextUtils.isEmpty(number))
                {
                    return null;
                }
                HiddenNumber hn = pdb.addNumberToHide(number, true);
                return hn == null ? null : getHiddenNumberUri(getProfileId(uri, match), hn.getID());
            }
            case SMS:
            case CALLS:
            {
                // Messages and calls are written raw from the caller's values;
                // SQLiteDatabase.insert returns -1 on failure, which becomes null, and otherwise
                // the new row id is appended to the request URI.
                long id = pdb.getWritableDatabase().insert(getTable(match), null, values);
                return id == -1 ? null : ContentUris.withAppendedId(uri, id);
            }
            default:
                throw new IllegalArgumentException("Insert not supported for " + uri);
        }
    }

    /**
     * New hidden entries pull the existing calls and messages of their numbers into the privacy
     * database.
     */
    private void onInserted(Uri uri, int match)
    {
        getContext().getContentResolver().notifyChange(uri, null);
        // The three hidden-entry codes that insertRow accepts trigger the sweep; the only other
        // codes reaching here are SMS and CALLS, whose inserts change the unread count.
        if (match == HIDDEN_CONTACTS || match == HIDDEN_NUMBERS || match == PROFILE_NUMBERS)
        {
            new CallLogObserver(getContext()).cleanAll();
        }
        else
        {
            checkUnreadState(getContext());
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int match = match(uri);
        // Only the bare list URIs are accepted and both act on profile 0's database, so entries of
        // other profiles cannot be deleted here.
        if (match != HIDDEN_CONTACTS && match != HIDDEN_NUMBERS)
        {
            throw new IllegalArgumentException("Delete not supported for " + uri);
        }
        // Restoring must run first, with the same selection, because it reads the numbers from the
        // very rows the delete then removes.
        restoreCommunication(getDatabase(0), match, selection, selectionArgs);
        int count = getDatabase(0).getWritableDatabase().delete(getTable(match), selection, selectionArgs);
        if (count > 0)
        {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Entries leaving the list give the calls and messages kept for their numbers back to the call
     * log and the SMS store, as ContactWriter does for a server contact made visible again.
     */
    private void restoreCommunication(PrivacyDB pdb, int match, String selection, String[] selectionArgs)
    {
        List<String> numbers = new ArrayList<String>();
        Cursor cur = pdb.getReadableDatabase().query(getTable(match), null, selection, selectionArgs, null, null, null);
        while (cur.moveToNext())
        {
            // A hidden contact contributes every phone number of its contact, a hidden number just
            // its own; duplicates are kept.
            numbers.addAll(match == HIDDEN_CONTACTS ? new HiddenContact(cur).getContact(getContext())
                    .getPhoneNumbers(getContext()) : Collections.singletonList(new HiddenNumber(cur).getNumber()));
        }
        cur.close();
        // Messages are saved to the SMS store and calls inserted into the call log before each is
        // removed here, so an exception while copying leaves them in the privacy database.
        List<SMS> smses = pdb.getSMS(numbers);
        new SMSStore(getContext()).saveSMS(smses);
        pdb.removeSMS(numbers);
        List<Call> calls = pdb.getStoredCalls(numbers);
        // One ContentValues per stored call; the array is empty when no calls were kept.
        ContentValues[] cv = new ContentValues[calls.size()];
        for (int i = 0; i < cv.length; i++)
        {
            cv[i] = calls.get(i).toContentValues();
        }
        getContext().getContentResolver().bulkInsert(CallLog.Calls.CONTENT_URI, cv);
        pdb.removeCalls(numbers);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        int match = match(uri);
        int profileId = getProfileId(uri, match);
        // Only single hidden entries and the message and call tables can be updated; any other
        // code throws.
        switch (match)
        {
            case HIDDEN_CONTACT:
                return updateHiddenContact(uri, profileId, Long.parseLong(uri.getLastPathSegment()), values);
            case HIDDEN_NUMBER:
                return updateHiddenNumber(uri, profileId, Long.parseLong(uri.getLastPathSegment()), values);
            case SMS:
            case CALLS:
            {
                int count = getDatabase(profileId).getWritableDatabase().update(getTable(match), values, selection,
                        selectionArgs);
                if (count > 0)
                {
                    getContext().getContentResolver().notifyChange(uri, null);
                    // Any change to messages or calls may alter the unread count, so the notice is
                    // recomputed.
                    checkUnreadState(getContext());
                }
                return count;
            }
            default:
                throw new IllegalArgumentException("Update not supported for " + uri);
        }
    }

    /**
     * remove_from_store moves the contact from the contact store into the privacy database or back;
     * switching suppress_communcation on pulls its existing calls and messages in. Observers of the
     * entry and of the hidden contact list are told only when a flag changed.
     */
    private int updateHiddenContact(Uri uri, int profileId, long id, ContentValues values)
    {
        // Returns 0 only for a missing entry and 1 otherwise, even when no flag changed; keys
        // absent from values keep the current flag. hc keeps the values read here, so the later
        // checks compare against the state before the update.
        PrivacyDB pdb = getDatabase(profileId);
        HiddenContact hc = pdb.getHiddenContact(id);
        if (hc == null)
        {
            return 0;
        }
        boolean suppress = values.containsKey(SUPPRESS_COMMUNICATION) ? values.getAsBoolean(SUPPRESS_COMMUNICATION)
                : hc.isSuppresCommunication();
        boolean hide = values.containsKey(REMOVE_FROM_STORE) ? values.getAsBoolean(REMOVE_FROM_STORE)
                : hc.isRemoveFromStore();

        if (hide != hc.isRemoveFromStore())
        {
            // Example: an entry with remove_from_store false updated with true calls
            // removeFromStore; if that fails because the contact is no longer valid, hide falls
            // back to false and the stored flag stays as it was.
            boolean moved = hide ? removeFromStore(pdb, hc) : restoreToStore(pdb, hc);
            if (!moved)
            {
                hide = hc.isRemoveFromStore();
            }
        }
        // Written whether or not anything changed; the move above runs first so the stored flag
        // matches where the contact now is.
        pdb.updateHiddenContact(id, suppress, hide);

        if (suppress != hc.isSuppresCommunication() || hide != hc.isRemoveFromStore())
        {
            // Only switching suppression on sweeps existing calls and messages in; switching it
            // off only notifies.
            if (suppress && !hc.isSuppresCommunication())
            {
                new CallLogObserver(getContext()).cleanAll();
            }
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(getPrivateContactsUri(), null);
        }
        return 1;
    }

    private int updateHiddenNumber(Uri uri, int profileId, long id, ContentValues values)
    {
        PrivacyDB pdb = getDatabase(profileId);
        // A missing entry or a request without the suppress key leaves everything unchanged and
        // reports 0.
        Cursor cur = pdb.getReadableDatabase().query("hidden_numbers", null, "id = ?",
                new String[] { String.valueOf(id) }, null, null, null);
        HiddenNumber hn = cur.moveToFirst() ? new HiddenNumber(cur) : null;
        cur.close();
        if (hn == null || !values.containsKey(SUPPRESS_COMMUNICATION))
        {
            return 0;
        }
        boolean suppress = values.getAsBoolean(SUPPRESS_COMMUNICATION);
        pdb.updateHiddenNumber(id, suppress);

        if (suppress != hn.isSuppresCommuncation())
        {
            if (suppress)
            {
                new CallLogObserver(getContext()).cleanAll();
            }
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(getPrivateNumbersUri(), null);
        }
        return 1;
    }

    /**
     * Copies the contact with its raw contacts and data into the privacy database, points the entry
     * at the copy and deletes the contact from the store.
     */
    private boolean removeFromStore(PrivacyDB pdb, HiddenContact hc)
    {
        ContactStore cs = new ContactStore(getContext());
        // Looked up by the entry's lookup key and contact id; an invalid result means nothing
        // moved, and the caller keeps the old flag.
        Contact c = cs.getContact(hc.getLookupKey(), hc.getContactID());
        if (!c.isValidContact())
        {
            return false;
        }
        cs.fetchContactData(c);
        // The copy is saved and the entry repointed at the copy's id and lookup key before the
        // store contact is deleted, so a failure before the delete leaves the contact in the
        // store.
        long newId = pdb.saveContact(c);
        pdb.updateHiddenContact(hc.getLookupPair(), new Pair<Long, String>(newId, c.getLookupKey()));
        cs.removeContact(c);
        return true;
    }

    /**
     * Adds the stored copy back to the contact store, deletes the copy and points the entry at the
     * new contact.
     */
    private boolean restoreToStore(PrivacyDB pdb, HiddenContact hc)
    {
        // False when no stored copy exists or the store refuses the contact; the copy then stays
        // and the caller keeps the old flag.
        Contact c = pdb.getContact(hc.getContactID());
        if (c == null)
        {
            return false;
        }
        Pair<Long, String> newKey = new ContactStore(getContext()).addContact(c);
        if (newKey == null)
        {
            return false;
        }
        // addContact gave c the new contact id, so the copy is removed through a fresh read.
        pdb.removeContact(pdb.getContact(hc.getContactID()));
        // newKey is the id and lookup key that addContact returned for the new store contact.
        pdb.updateHiddenContact(hc.getLookupPair(), newKey);
        return true;
    }
}
