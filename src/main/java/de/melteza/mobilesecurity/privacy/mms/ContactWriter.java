/*
 * Writes one contact item received for a profile into the device and applies its visibility. write
 * first finds where the contact is now: in the system store (a Data row with DATA2 = profile id
 * and DATA1 = item id), only as a copy in PrivacyDB, or nowhere. It then creates, refreshes, hides
 * or restores the contact. Hiding is tracked as HiddenContact entries in PrivacyDB: a full hide
 * saves the contact into PrivacyDB and deletes its raw contacts from the store, while a
 * communication hide keeps it in the store. Making a contact visible moves its stored SMS and
 * calls back to the system stores. createRawContact turns the item into account fields and Data
 * rows and is shared by creation and both update paths.
 */
package de.melteza.mobilesecurity.privacy.mms;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Pair;
import android.util.SparseIntArray;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.contacts.ContactData;
import de.melteza.mobilesecurity.contacts.ContactStore;
import de.melteza.mobilesecurity.contacts.MMSIdentity;
import de.melteza.mobilesecurity.contacts.RawContact;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact.Item;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact.item.Address;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact.item.Communication;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact.item.Organisation;
import de.melteza.mobilesecurity.privacy.Call;
import de.melteza.mobilesecurity.privacy.HiddenContact;
import de.melteza.mobilesecurity.privacy.PrivacyDB;
import de.melteza.mobilesecurity.sms.SMS;
import de.melteza.mobilesecurity.sms.SMSStore;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactWriter
{

/**
 * Maps item communication types to Android Phone and Email type constants in one table;
 * SparseIntArray.get returns 0 for a type not listed.
 */
static final SparseIntArray s_phoneTypes = new SparseIntArray();
// deletes issued as sync adapter remove the raw contact rows instead of only flagging them
static final Uri s_rawContactDeleteUri;

static
{
    s_phoneTypes.put( Communication.Types.FAX_PRIVATE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME );
    s_phoneTypes.put( Communication.Types.FAX_WORK, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK );
    s_phoneTypes.put( Communication.Types.MOBILE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE );
    s_phoneTypes.put( Communication.Types.PHONE_PRIVATE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME );
    s_phoneTypes.put( Communication.Types.PHONE_WORK, ContactsContract.CommonDataKinds.Phone.TYPE_WORK );
    s_phoneTypes.put( Communication.Types.NONE, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER );
    s_phoneTypes.put( Communication.Types.MAIL_PRIVATE, ContactsContract.CommonDataKinds.Email.TYPE_HOME );
    s_phoneTypes.put( Communication.Types.MAIL_WORK, ContactsContract.CommonDataKinds.Email.TYPE_WORK );
    s_rawContactDeleteUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                                                                    .appendQueryParameter( ContactsContract.CALLER_IS_SYNCADAPTER, "true" )
                                                                    .build();
}

Context m_context;
private final int m_profileId;
/**
 * The item being written; addContactName replaces its null first and last names with empty
 * strings, so every write can change the item.
 */
Item contactItem;
/**
 * Set from string resources; raw contacts are recognised as this app's by these values, compared
 * ignoring case.
 */
String m_accountName;
String m_accountType;
ContactStore m_contactStore;


public ContactWriter( Context context, Item mmsContact, int profileId )
{
    m_context = context;
    m_profileId = profileId;
    contactItem = mmsContact;
    m_accountName = context.getString( R.string.app_name );
    m_accountType = context.getString( R.string.account_type );
    m_contactStore = new ContactStore( context );
    PrivacyDB.checkAccount( context );
}

/**
 * Cases by where the contact is found. Nowhere: it is created, and hidden unless VISIBLE. Only in
 * PrivacyDB: it is returned to the store unless HIDDEN, otherwise the stored copy is refreshed. In
 * the store: VISIBLE refreshes its data and restores communication, and anything else hides it.
 */
public void write()
{
    try
    {
        Log.debug( "Writing Contact " + m_profileId + "-" + contactItem.getId(), getClass().getName() );

        ContentResolver cr = m_context.getContentResolver();
        // Opened for the profile; its writable handle is closed before each normal return from the
        // try.
        PrivacyDB pdb = new PrivacyDB( m_context, m_profileId );
        Cursor cur = cr.query( ContactsContract.Data.CONTENT_URI,
                               new String[]{ ContactsContract.Data.DATA2, ContactsContract.Data.DATA1, ContactsContract.Data.RAW_CONTACT_ID },
                               ContactsContract.Data.DATA2 + " = ? AND " + ContactsContract.Data.DATA1 + " =  ?",
                               new String[]{ String.valueOf( m_profileId ), String.valueOf( contactItem.getId() ) }, null );
        if ( !cur.moveToNext() )
        {
            Log.debug( "No Contact in Store", getClass().getName() );
            cur.close();
            // No Data row means the contact is not in the system store, so a PrivacyDB copy, if
            // there is one, is the one to update.
            Contact c = pdb.getContactFromSourceID( m_profileId, contactItem.getId() );
            if ( c == null )
            {
                Log.debug( "No Contact in PDB", getClass().getName() );
                c = createNewContact();
                // Any visibility other than VISIBLE hides the new contact; hideContact itself
                // decides between a full and a communication hide.
                if ( contactItem.getVisibility() != Item.Visibilitys.VISIBLE )
                {
                    hideContact( c, pdb );
                }
                pdb.getWritableDatabase().close();
                return;
            }

            Log.debug( "Updating PDB", getClass().getName() );
            // Any visibility other than HIDDEN moves the contact from PrivacyDB back into the
            // store.
            if ( contactItem.getVisibility() != Item.Visibilitys.HIDDEN )
            {
                List<HiddenContact> hiddenContacts = pdb.getContactsToHide();
                HiddenContact hc = null;
                // Matched on the PrivacyDB id here, while entries for store contacts are matched
                // on the origin id.
                for ( HiddenContact hiddenContact : hiddenContacts )
                {
                    if ( hiddenContact.getContactID() == c.getID() )
                    {
                        hc = hiddenContact;
                        break;
                    }
                }
                // addContact returns the new keys of the stored contact; when communication stays
                // hidden, the hide entry's lookup pair is repointed to them.
                Pair<Long, String> newKey = m_contactStore.addContact( c );
                pdb.removeContact( c );
                if ( contactItem.getVisibility() == Item.Visibilitys.COMMUNICATION_HIDDEN )
                {
                    // The third argument is false, the same slot hideContact fills with fullHide,
                    // so the entry stays but no longer marks a full hide.
                    pdb.updateHiddenContact( hc.getID(), true, false );
                    pdb.updateHiddenContact( hc.getLookupPair(), newKey );
                }
                else
                {
                    // Fully visible: the hide entry is dropped and stored SMS and calls go back to
                    // the system stores.
                    pdb.removeContactToHide( hc.getID() );
                    restoreCommunication( c, pdb );
                }
            }
            else
            {
                // Still HIDDEN: only the copy in PrivacyDB is rebuilt from the item.
                updatePrivacyDB( c, pdb );
            }
        }
        else
        {
            Log.debug( "Contact in Store", getClass().getName() );
            // Index 2 is RAW_CONTACT_ID, the third projected column.
            int rawContactId = cur.getInt( 2 );
            cur.close();
            cur = cr.query( ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts._ID + " = ?", new String[]{ String.valueOf( rawContactId ) }, null );
            // A Data row whose raw contact is gone is logged and the write is abandoned.
            if ( !cur.moveToNext() )
            {
                cur.close();
                Log.error( String.format( "CorporatePhonebook: can not find contact %d-%d", m_profileId, contactItem.getId() ), getClass().getName() );
                pdb.getWritableDatabase().close();
                return;
            }
            long contactId = cur.getLong( cur.getColumnIndex( ContactsContract.RawContacts.CONTACT_ID ) );
            Log.debug( "Contact already known", getClass().getName() );
            // Loads the aggregate contact with data from all of its raw contacts.
            Contact c = m_contactStore.getContact( contactId );
            m_contactStore.fetchContactData( c );

            cur.close();

            if ( contactItem.getVisibility() == Item.Visibilitys.VISIBLE )
            {
                // Own raw contact data is replaced first; then any hide entry matched by origin id
                // is dropped and saved communication is restored.
                updateStore( c );
                List<HiddenContact> hiddenContacts = pdb.getContactsToHide();
                HiddenContact hc = null;
                for ( HiddenContact hiddenContact : hiddenContacts )
                {
                    if ( hiddenContact.getContactID() == c.getOriginID() )
                    {
                        hc = hiddenContact;
                        break;
                    }
                }
                if ( hc != null )
                {
                    pdb.removeContactToHide( hc.getID() );
                }
                restoreCommunication( c, pdb );
            }
            else
            {
                // HIDDEN and COMMUNICATION_HIDDEN both go through hideContact, which tells them
                // apart.
                hideContact( c, pdb );
            }
        }
        pdb.getWritableDatabase().close();
    }
    catch ( SecurityException ex )
    {
        MyUtil.handleSecurityException( m_context, ex.getMessage() );
    }
}

/**
 * Moves stored messages and calls for the contact's phone numbers from PrivacyDB into the system
 * SMS store and call log. They are removed from PrivacyDB only after being written there.
 */
private void restoreCommunication( Contact c, PrivacyDB pdb )
{
    try
    {
        List<String> numbers = c.getPhoneNumbers( m_context );
        List<SMS> smses = pdb.getSMS( numbers );
        SMSStore smsStore = new SMSStore( m_context );
        smsStore.saveSMS( smses );
        pdb.removeSMS( numbers );
        List<Call> calls = pdb.getStoredCalls( numbers );
        // The insert is skipped for an empty list, but removeCalls below still runs.
        if ( calls.size() > 0 )
        {
            ContentValues[] cvs = new ContentValues[calls.size()];
            for ( int i = 0; i < calls.size(); i++ )
            {
                cvs[ i ] = calls.get( i ).toContentValues();
            }
            m_context.getContentResolver().bulkInsert(  CallLog.Calls.CONTENT_URI,cvs );
        }
        pdb.removeCalls( numbers );
    }
    catch ( SecurityException ex )
    {
        MyUtil.handleSecurityException( m_context, ex.getMessage() );
    }
}

/**
 * Finds the contact's hide entry by origin id or creates one, then sets its flags with fullHide.
 * For a full hide it saves the contact to PrivacyDB under a lookup key built from profile and item
 * ids, so profile 3 and item 42 give "mms-3-42". It then repoints the entry to the new PrivacyDB
 * id and deletes the contact's raw contacts from the store. Otherwise the contact stays in the
 * store and only the entry records the hide.
 */
private void hideContact( Contact c, PrivacyDB pdb )
{
    ContentResolver cr = m_context.getContentResolver();
    boolean fullHide = contactItem.getVisibility() == Item.Visibilitys.HIDDEN;
    HiddenContact hc = null;
    List<HiddenContact> hiddenContacts = pdb.getContactsToHide();
    for ( HiddenContact hiddenContact : hiddenContacts )
    {
        if ( hiddenContact.getContactID() == c.getOriginID() )
        {
            hc = hiddenContact;
            break;
        }
    }
    if ( hc == null )
    {
        hc = pdb.addContactToHide( c.getOriginID(), m_profileId, true, fullHide );
    }
    pdb.updateHiddenContact( hc.getID(), true, fullHide );
    if ( fullHide )
    {
        String lookUp = String.format( Locale.getDefault(), "mms-%d-%d", m_profileId, contactItem.getId() );
        c.setLookupKey( lookUp );
        long newId = pdb.saveContact( c );
        hc.setContactID( newId );
        // The old pair (origin id, previous lookup key) is replaced by (new PrivacyDB id, new
        // key), so the entry follows the saved copy.
        pdb.updateHiddenContact( new Pair<>( c.getOriginID(), hc.getLookupKey() ), new Pair<>( hc.getContactID(), lookUp ) );
        int rowsDeleted = 0;
        for ( RawContact rc : c.getRawContacts() )
        {
            // No account filter here: raw contacts from other accounts are deleted as well.
            rowsDeleted += cr.delete( s_rawContactDeleteUri, ContactsContract.RawContacts._ID + " = ?", new String[]{ String.valueOf( rc.getRawContactID() ) } );
        }
    }
}

/**
 * Rebuilds the raw contact of this account type in PrivacyDB whose source id equals the item id. Its old data
 * rows are deleted, the raw contact row is updated, and new rows are inserted. Only the account
 * type is compared, not the name. A raw contact whose source id differs from the item id is
 * passed over.
 */
private void updatePrivacyDB( Contact c, PrivacyDB pdb )
{
    List<RawContact> rawContacts = c.getRawContacts();
    for ( RawContact rc : rawContacts )
    {
        if ( m_accountType.equalsIgnoreCase( rc.getAccountType() ) )
        {
            String contactItemId = String.valueOf( contactItem.getId() );
            if ( !contactItemId.equalsIgnoreCase( rc.getSourceID() ) )
            {
                continue;
            }
            // getID is the raw contact's row id in PrivacyDB, used for both the data delete and
            // the raw_contacts update.
            long rawContactId = rc.getID();
            SQLiteDatabase db = pdb.getWritableDatabase();
            db.delete( "contacts_data", ContactsContract.Data.RAW_CONTACT_ID + "= ?", new String[]{ String.valueOf( rawContactId ) } );
            // Cleared so createRawContact's appended rows replace the old ones instead of adding
            // to them.
            rc.clearContactData();
            createRawContact( rc, contactItem );
            ContentValues cv = rc.toContentValues();
            db.update( "raw_contacts", cv, "id = ?", new String[]{ String.valueOf( rc.getID() ) } );
            List<ContactData> datas = rc.getContactData();
            for ( ContactData data : datas )
            {
                data.setRawContactID( rc.getID() );
                db.insert( "contacts_data", null, data.toContentValues() );
            }
            // Only the first matching raw contact is rebuilt.
            break;
        }
    }
}

/**
 * Builds a contact with a single raw contact from the item, adds it to the store, then re-reads it
 * with the pair addContact returns and loads its data. If the re-read finds nothing, the built
 * contact is returned instead.
 */
private Contact createNewContact()
{
    Log.debug( String.valueOf( m_profileId ), getClass().getName() );
    Contact c = new Contact();
    RawContact rc = new RawContact();
    c.addRawContact( rc );
    createRawContact( rc, contactItem );
    Pair<Long, String> pair = m_contactStore.addContact( c );
    Contact newContact = m_contactStore.getContact( pair.second, pair.first );
    if ( newContact != null )
    {
        m_contactStore.fetchContactData( newContact );
        c = newContact;
    }
    return c;
}

/**
 * For each raw contact of this account whose source id equals the item id, replaces all its
 * Data rows in one batch. Batch errors are logged, not thrown.
 */
private void updateStore( Contact c )
{
    List<RawContact> rawContacts = c.getRawContacts();
    ContentResolver cr = m_context.getContentResolver();
    for ( RawContact rc : rawContacts )
    {
        if ( rc.getAccountName().equalsIgnoreCase( m_accountName ) && rc.getAccountType().equalsIgnoreCase( m_accountType ) )
        {
            String contactItemId = String.valueOf( contactItem.getId() );
            if ( !contactItemId.equalsIgnoreCase( rc.getSourceID() ) )
            {
                continue;
            }
            // Throwaway raw contact used only to build fresh Data rows from the item; its account
            // fields are not written anywhere.
            RawContact serverData = new RawContact();
            createRawContact( serverData, contactItem );
            // Capacity is one delete plus one insert per data row. The delete is queued first, so
            // within the batch it cannot remove the rows inserted after it.
            ArrayList<ContentProviderOperation> ops = new ArrayList<>( serverData.getContactData().size() + 1 );
            ops.add( ContentProviderOperation.newDelete( ContactsContract.Data.CONTENT_URI ).withSelection( ContactsContract.Data.RAW_CONTACT_ID + "= ?",
                                                                                                           new String[]{ String.valueOf( rc.getRawContactID() ) }
            ).build() );
            List<ContactData> datas = serverData.getContactData();
            for ( ContactData cd : datas )
            {
                // Rows attach to the existing raw contact by getRawContactID, the id used with the
                // provider, not the PrivacyDB getID used in updatePrivacyDB.
                cd.setRawContactID( rc.getRawContactID() );
                ops.add( ContentProviderOperation.newInsert( ContactsContract.Data.CONTENT_URI ).withValues( cd.toContentValues() ).build() );
            }
            try
            {
                ContentProviderResult[] res = cr.applyBatch( ContactsContract.AUTHORITY, ops );
                Log.debug( String.format( Locale.getDefault(), "Result is %d", res.length ), getClass().getName() );
            }
            catch ( Exception e )
            {
                // The error is only logged, and the loop goes on with the next raw contact.
                Log.error( e.getMessage(), getClass().getName() );
            }
        }
    }
}

/**
 * Sets the account name and type to this app's values and the source id to the item id. Then it
 * appends Data rows for the name, organisations, addresses, communications and identity. Rows are
 * appended, so callers pass a new or cleared raw contact.
 */
private void createRawContact( RawContact rc, Item item )
{
    rc.setAccountName( m_accountName );
    rc.setAccountType( m_accountType );
    rc.setSourceID( String.valueOf( item.getId() ) );
    addContactName( rc, item );
    addOrganisations( rc, item );
    addAddresses( rc, item );
    addCommunications( rc, item );
    addIdentifier( rc, item );
}

private void addIdentifier( RawContact rc, Item item )
{
    // Adds a row built from the item id and the profile id.
    MMSIdentity id = new MMSIdentity( item.getId(), m_profileId );
    rc.addContactData( id );
}

private void addOrganisations( RawContact rc, Item item )
{
    // A null list adds nothing; each organisation keeps its own id in SYNC1.
    List<Organisation> organistations = item.getOrganisation();
    if ( organistations != null )
    {
        for ( Organisation orga : organistations )
        {
            ContactData cd = new ContactData();
            cd.setData( ContactsContract.CommonDataKinds.Organization.COMPANY, orga.getName() );
            cd.setData( ContactsContract.CommonDataKinds.Organization.TYPE, orga.getType() );
            cd.setMIMEType( ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE );
            cd.setData( ContactsContract.Data.SYNC1, orga.getId() );
            rc.addContactData( cd );
        }
    }
}

private void addContactName( RawContact rc, Item item )
{
    ContactData cd = new ContactData();
    // Null names become empty strings on the item itself, so the display name never reads "null".
    // With first name "Anna" and no last name it becomes "Anna " with a trailing space.
    if ( item.getLastName() == null )
    {
        item.setLastName( "" );
    }
    if ( item.getFirstName() == null )
    {
        item.setFirstName( "" );
    }
    cd.setData( ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, String.format( "%s %s", item.getFirstName(), item.getLastName() ) );
    cd.setData( ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, item.getLastName() );
    cd.setData( ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, item.getFirstName() );
    // Middle name and prefix are passed through as they are, null included, and are not part of
    // the display name.
    cd.setData( ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, item.getMiddleName() );
    cd.setData( ContactsContract.CommonDataKinds.StructuredName.PREFIX, item.getNamePrefix() );
    cd.setData( ContactsContract.Data.SYNC1, item.getId() );
    cd.setMIMEType( ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE );
    rc.addContactData( cd );
}

private void addCommunications( RawContact rc, Item item )
{
    List<Communication> communications = item.getCommunication();
    if ( communications != null )
    {
        for ( Communication com : communications )
        {
            ContactData cd = new ContactData();
            Integer comType = com.getType();
            // Only the two mail types produce Email rows. Every other type, NONE included, becomes
            // a Phone row, and a type missing from s_phoneTypes is mapped to 0.
            if ( comType == Communication.Types.MAIL_PRIVATE || comType == Communication.Types.MAIL_WORK )
            {
                cd.setData( ContactsContract.CommonDataKinds.Email.TYPE, s_phoneTypes.get( comType ) );
                cd.setData( ContactsContract.CommonDataKinds.Email.ADDRESS, com.getValue() );
                cd.setData( ContactsContract.Data.SYNC1, com.getId() );
                cd.setMIMEType( ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE );
            }
            else
            {
                cd.setData( ContactsContract.CommonDataKinds.Phone.TYPE, s_phoneTypes.get( comType ) );
                cd.setData( ContactsContract.CommonDataKinds.Phone.NUMBER, com.getValue() );
                cd.setData( ContactsContract.Data.SYNC1, com.getId() );
                cd.setMIMEType( ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE );
            }
            rc.addContactData( cd );
        }
    }
}

private void addAddresses( RawContact rc, Item item )
{
    // A null list adds nothing; item fields map one to one onto StructuredPostal columns, with
    // state going to REGION.
    List<Address> addresses = item.getAddress();
    if ( addresses != null )
    {
        for ( Address address : addresses )
        {
            ContactData cd = new ContactData();
            cd.setData( ContactsContract.CommonDataKinds.StructuredPostal.STREET, address.getStreet() );
            cd.setData( ContactsContract.CommonDataKinds.StructuredPostal.CITY, address.getCity() );
            cd.setData( ContactsContract.CommonDataKinds.StructuredPostal.POBOX, address.getPostOfficeBox() );
            cd.setData( ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address.getPostcode() );
            cd.setData( ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, address.getCountry() );
            cd.setData( ContactsContract.CommonDataKinds.StructuredPostal.REGION, address.getState() );
            cd.setData( ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD, address.getNeighbourhood() );
            cd.setData( ContactsContract.CommonDataKinds.StructuredPostal.TYPE, address.getType() );
            cd.setData( ContactsContract.Data.SYNC1, address.getId() );
            cd.setMIMEType( ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE );
            rc.addContactData( cd );
        }
    }
}


}
