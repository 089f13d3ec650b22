/*
 * Replaces all locally stored contacts with the list received from the server. write first deletes
 * every existing row through ContactDeleter. It then stores each item of each received contact
 * with writeCurrentContact, which records a row in mms_contact and passes the item to
 * ContactWriter. Afterwards it sends MMS_CONTACTS_CHANGED as a local broadcast and cleans the call
 * log observer's data.
 */
package de.melteza.mobilesecurity.mms.json.settings;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Contact;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact.Item;
import de.melteza.mobilesecurity.privacy.CallLogObserver;
import de.melteza.mobilesecurity.privacy.PrivacyDB;
import de.melteza.mobilesecurity.privacy.mms.ContactDeleter;
import de.melteza.mobilesecurity.privacy.mms.ContactWriter;

import java.util.ArrayList;
import java.util.List;

public class ContactProxy {

    /**
     * Local broadcast action sent once write has replaced the contacts.
     */
    static public final String MMS_CONTACTS_CHANGED = "MMS_CONTACTS_CHANGED";
    List<Contact> m_contacts;
    Context m_context;

    public ContactProxy(Context context,
                        List<Contact> contacts) {
        m_contacts = contacts;
        m_context = context;
    }

    public void write(){

        Cursor deletionHelper = null;
        SQLiteDatabase db = null;
        try {
            PrivacyDB privacyDB = new PrivacyDB(m_context);
            db = privacyDB.getWritableDatabase();

            // delete all old contacts
            deletionHelper = db.query("mms_contact", new String[]{"source_id", "profile_id", "id"}, null, null, null, null, null);
            // All source and profile id pairs are collected before any deletion, so the deletes do
            // not change the table while the cursor walks it.
            List<Pair<Integer, Integer>> source_ids = new ArrayList<Pair<Integer, Integer>>(deletionHelper.getCount());

            while(deletionHelper.moveToNext()){
                source_ids.add(new Pair<Integer, Integer>(deletionHelper.getInt(0), deletionHelper.getInt(1)));
            }

            for(Pair<Integer, Integer> pair : source_ids){
                new ContactDeleter(pair.first, pair.second, m_context).delete();
            }

            // add them as new
            if(m_contacts != null) {
                for (Contact c : m_contacts) {
                    for (Item i : c.getItems()) {
                        writeCurrentContact(i, c.getProfileId(), db);
                    }
                }
            }

            // inform UI
            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(m_context);
            if(bm != null){
                bm.sendBroadcast(new Intent(MMS_CONTACTS_CHANGED));
            }

            new CallLogObserver(m_context).cleanAll();

        } catch(SQLException e){
            Log.error(e.getMessage(), this.getClass().getName());
        } finally {
            if(db != null){
                db.close();
            }
            if(deletionHelper != null) {
                deletionHelper.close();
            }
        }
    }

    /**
     * Each item is stored under the profile id of its parent contact, e.g. an item inside a
     * contact of profile 7 gets profile_id 7.
     */
    public void writeCurrentContact(Item i, int pId, SQLiteDatabase db){
        ContentValues cv = new ContentValues(7);
        cv.put("source_id", i.getId());
        cv.put("first_name", i.getFirstName());
        cv.put("last_name", i.getLastName());
        cv.put("middle_name", i.getMiddleName());
        cv.put("name_prefix", i.getNamePrefix());
        cv.put("visibility", i.getVisibility());
        cv.put("profile_id", pId);

        // replace inserts the row, or on a unique-key conflict removes the old row and inserts
        // this one.
        db.replace("mms_contact", null, cv);

        ContactWriter cw = new ContactWriter(m_context, i, pId);
        cw.write();
    }
}
