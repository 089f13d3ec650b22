/*
 * Moves data held back by the privacy feature into the live stores on a background thread,
 * restoring contacts first and then text messages, and returns the elapsed milliseconds. Both
 * stores are created at the start of doInBackground, so the two restore steps only work after that
 * point.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.contacts.ContactStore;
import de.melteza.mobilesecurity.sms.SMS;
import de.melteza.mobilesecurity.sms.SMSStore;

import java.util.List;

public class RestoreTask extends PrivacyTask<Void> {


    private PrivacyDB m_pdb;
    private SMSStore m_smsstore;

    public RestoreTask(Context context) {
        super(context);
    }

    @Override
    protected String getDialogMessage(Context ctx) {
        return ctx.getString(R.string.privacy_restoring_privacy);
    }


    @Override
    protected void onCancelled() {
    }


    private void restoreContacts() {
        ContactStore cs = new ContactStore(getContext());
        List<Contact> contacts = m_pdb.getStoredContacts();
        for (Contact c : contacts) {
            Pair<Long, String> oldValues = new Pair<Long, String>(c.getOriginID(), c.getLookupKey());
            // addContact yields the new id and lookup key. Pairing them with the old ones lets
            // PrivacyDB re-point its record at the re-created contact.
            Pair<Long, String> newValues = cs.addContact(c);
            m_pdb.updateHiddenContact(oldValues, newValues);
        }
    }


    private void restoreSMS() {
        SQLiteDatabase db = m_pdb.getWritableDatabase();
        Cursor cur = db.query("sms", null, null, null, null, null, null);
        while (cur.moveToNext()) {
            SMS s = new SMS(cur);
            m_smsstore.saveSMS(s);
        }
        cur.close();
        // Rows are deleted only after every message has been saved, so an exception during saving
        // leaves the table and its rows in place.
        db.delete("sms", null, null);
        db.close();
    }

    @Override
    protected Long doInBackground(Void... a_VoidArray) {
        long start = System.currentTimeMillis();

        m_pdb = new PrivacyDB(getContext());
        m_smsstore = new SMSStore(getContext().getApplicationContext());

        restoreContacts();
        restoreSMS();

        return System.currentTimeMillis() - start;
    }
}
