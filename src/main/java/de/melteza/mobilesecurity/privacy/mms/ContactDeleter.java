/*
 * Removes one contact, identified by a profile id and a source id, from wherever it currently
 * lives, and drops its mms_contact record. delete first searches the system Data table for a row
 * whose DATA2 is the profile id and DATA1 the source id. If there is none, it falls back to the
 * copy kept in PrivacyDB; otherwise it works on the system contact reached through that row's raw
 * contact. In both paths only raw contacts whose account type and name match this app's account
 * are deleted, and matching hide entries are removed. A SecurityException from the providers is
 * passed to MyUtil rather than thrown.
 */
package de.melteza.mobilesecurity.privacy.mms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.contacts.ContactStore;
import de.melteza.mobilesecurity.contacts.RawContact;
import de.melteza.mobilesecurity.privacy.Call;
import de.melteza.mobilesecurity.privacy.HiddenContact;
import de.melteza.mobilesecurity.privacy.PrivacyDB;
import de.melteza.mobilesecurity.sms.SMS;
import de.melteza.mobilesecurity.sms.SMSStore;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.List;

public class ContactDeleter
{

/**
 * The sync adapter flag makes the provider remove raw contact rows outright instead of only
 * marking them deleted.
 */
private static final Uri s_rawContactDeleteUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                                                                                        .appendQueryParameter( ContactsContract.CALLER_IS_SYNCADAPTER, "true" )
                                                                                        .build();
/**
 * Name and type come from string resources; raw contacts matching both, ignoring case, count as
 * this app's and are the only ones deleted.
 */
private final String m_accountName;
private final String m_accountType;
int         m_sourceId;
int         m_profileId;
Context     m_context;
ContactStore m_contactStore;

public ContactDeleter(int sourceId, int profileId, Context context)
{
    m_sourceId = sourceId;
    m_profileId = profileId;
    m_context = context;
    m_contactStore = new ContactStore( context );
    m_accountName = context.getString( R.string.app_name );
    m_accountType = context.getString( R.string.account_type );
}

public void delete()
{
    try
    {


        // Opened for the profile; its writable database is closed on each path below before the
        // final cleanup, which opens a second PrivacyDB without a profile.
        PrivacyDB pdb = new PrivacyDB( m_context ,m_profileId);
        ContentResolver cr = m_context.getContentResolver();
        Cursor cur = cr.query( ContactsContract.Data.CONTENT_URI, new String[]{ ContactsContract.Data.DATA2, ContactsContract.Data.DATA1, ContactsContract.Data.RAW_CONTACT_ID },
                               ContactsContract.Data.DATA2 + " = ? AND " + ContactsContract.Data.DATA1 + " =  ?",
                               new String[]{ String.valueOf( m_profileId ), String.valueOf( m_sourceId ) }, null );
        // No Data row means the contact is not in the system store, so the PrivacyDB copy, if any,
        // is the one to remove.
        if ( !cur.moveToNext() )
        {
            cur.close();
            Contact c = pdb.getContactFromSourceID( m_profileId, m_sourceId );
            if ( c != null )
            {
                // Here the hide entry is matched against the PrivacyDB contact's own id, while the
                // store path below matches on the origin id.
                for ( HiddenContact hc : pdb.getContactsToHide() )
                {
                    if ( hc.getContactID() == c.getID() )
                    {
                        pdb.removeContactToHide( hc.getID() );
                    }
                }
                int rowsDeleted = 0;
                // The contact is put back into the system store before its own-account raw
                // contacts are deleted below. SMS and calls are read before they are removed from
                // PrivacyDB, so they can still be written back.
                m_contactStore.addContact( c );
                List<String> numbers = c.getPhoneNumbers( m_context );
                List<SMS> smses = pdb.getSMS( numbers );
                List<Call> calls = pdb.getStoredCalls( numbers );
                pdb.removeSMS( numbers );
                pdb.removeCalls( numbers );
                // Set when any raw contact belongs to another account; only then are the saved SMS
                // and calls written to the system stores, otherwise they go with the contact.
                boolean hasNonMMSContact = false;
                for ( RawContact rc : c.getRawContacts() )
                {
                    if ( rc.getAccountType().equalsIgnoreCase( m_accountType ) && rc.getAccountName().equalsIgnoreCase( m_accountName ) )
                    {
                        rowsDeleted += cr.delete( s_rawContactDeleteUri, ContactsContract.RawContacts._ID + " = ?", new String[]{ String.valueOf( rc.getRawContactID() ) } );
                    }
                    else
                    {
                        hasNonMMSContact = true;
                    }
                }

                pdb.removeContact( c );
                if ( hasNonMMSContact )
                {
                    SMSStore ss = new SMSStore( m_context );
                    ss.saveSMS( smses );
                    // bulkInsert is skipped for an empty call list.
                    if ( calls.size() > 0 )
                    {
                        ContentValues cv[] = new ContentValues[calls.size()];
                        for ( int i = 0; i < calls.size(); i++ )
                        {
                            cv[ i ] = calls.get( i ).toContentValues();
                        }
                        m_context.getContentResolver().bulkInsert(  CallLog.Calls.CONTENT_URI,cv );
                    }
                }
            }
            pdb.getWritableDatabase().close();

        }
        else
        {
            // Index 2 is RAW_CONTACT_ID, the third column of the projection above.
            int rawContactId = cur.getInt( 2 );
            cur.close();
            cur = cr.query( ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts._ID + " = ?", new String[]{ String.valueOf( rawContactId ) },
                            null );
            // A Data row whose raw contact no longer exists is logged and ends the method early,
            // which skips the mms_contact cleanup.
            if ( !cur.moveToNext() )
            {
                cur.close();
                Log.error( String.format( "CorporatePhonebook: can not find contact %d-%d", m_profileId, m_sourceId ), getClass().getName() );
                pdb.getWritableDatabase().close();
                return;
            }
            // The raw contact leads to the aggregate contact, whose raw contacts from all accounts
            // are loaded so the own-account ones can be picked out.
            long contactId = cur.getLong( cur.getColumnIndex( ContactsContract.RawContacts.CONTACT_ID ) );
            Contact c = m_contactStore.getContact( contactId );
            m_contactStore.fetchContactData( c );
            cur.close();
            int rowsDeleted = 0;
            for ( RawContact rc : c.getRawContacts() )
            {
                if ( rc.getAccountType().equalsIgnoreCase( m_accountType ) && rc.getAccountName().equalsIgnoreCase( m_accountName ) )
                {
                    rowsDeleted += cr.delete( s_rawContactDeleteUri, ContactsContract.RawContacts._ID + " = ?", new String[]{ String.valueOf( rc.getRawContactID() ) } );
                }
            }
            for ( HiddenContact hc : pdb.getContactsToHide() )
            {
                if ( hc.getContactID() == c.getOriginID() )
                {
                    pdb.removeContactToHide( hc.getID() );
                }
            }
            pdb.getWritableDatabase().close();
            // Deletes the identifying Data rows with the same profile and source id selection used
            // for the lookup.
            cr.delete( ContactsContract.Data.CONTENT_URI, ContactsContract.Data.DATA2 + " = ? AND " + ContactsContract.Data.DATA1 + " =  ?",
                       new String[]{ String.valueOf( m_profileId ), String.valueOf( m_sourceId ) } );
        }
        // Runs after either branch, but not after the early return; removes the record keyed by
        // profile id and source id.
        SQLiteDatabase db = new PrivacyDB( m_context ).getWritableDatabase();
        db.delete( "mms_contact", "profile_id = ? AND source_id =  ?",
                   new String[]{ String.valueOf( m_profileId ), String.valueOf( m_sourceId ) } );
        db.close();
    }
    catch ( SecurityException ex )
    {
        MyUtil.handleSecurityException( m_context, ex.getMessage() );
    }
}

}
