package de.melteza.mobilesecurity.privacy;

import android.database.Cursor;

import de.melteza.mobilesecurity.database.Column;
import de.melteza.mobilesecurity.database.MapBackedData;

/**
 * Records which account type and name a raw contact came from. Values are stored by column name.
 */
public class ContactAccountOrigin extends MapBackedData
{

    private static final long serialVersionUID = 1L;

    public static class Columns
    {
        public static final String RAW_CONTACT_ID = "raw_contact_id";
        public static final String ACCOUNT_TYPE   = "account_type";
        public static final String ACCOUNT_NAME   = "account_name";
    }

    public static class Table extends de.melteza.mobilesecurity.database.Table
    {
        public static final String TABLE_NAME = "contact_account_origin";

        /**
         * Shared by all instances and computed once on first use. The method is synchronized so
         * concurrent first calls compute it only once.
         */
        private static String[]    projection;

        /**
         * Create a new table instance.
         */
        protected Table()
        {
            super( TABLE_NAME );
        }

        /**
         * Get the fields to pull from the database when creating data items.
         */
        @Override
        public synchronized String[] getProjection()
        {
            if ( projection == null )
                projection = super.getProjection();

            return projection;
        }

        @Override
        public Column[] getColumns()
        {
            // Columns are taken from the constants declared in Columns.
            return extractColumns( Columns.class );
        }
    }

    /**
     * Create a new ContactAccountOrigin.
     */
    public ContactAccountOrigin()
    {
        // -1 marks a record whose raw contact id is not set yet, so isValid is false.
        setRawContactID( -1 );
    }

    /**
     * Create a new ContactAccountOrigin with values from a cursor.
     *
     * @param cur The cursor to get the data from.
     */
    public ContactAccountOrigin( Cursor cur )
    {
        super( cur );
    }

    /**
     * Get the raw contact id associated with this ContactAccountOrigin.
     *
     * @return The raw contact id.
     */
    public long getRawContactID()
    {
        return getLong( Columns.RAW_CONTACT_ID );
    }

    /**
     * Get the account type associated with this ContactAccountOrigin.
     *
     * @return The account type.
     */
    public String getAccountType()
    {
        return getString( Columns.ACCOUNT_TYPE );
    }

    /**
     * Get the account name associated with this ContactAccountOrigin.
     *
     * @return The account name.
     */
    public String getAccountName()
    {
        return getString( Columns.ACCOUNT_NAME );
    }

    /*
     * (non-Javadoc)
     * @see de.melteza.mobilesecurity.database.MapBackedData#getDataFields()
     */
    @Override
    protected String[] getDataFields()
    {
        // A new Table is made on every call, but its projection is cached statically.
        return new Table().getProjection();
    }

    /**
     * Set the raw contact id for this ContactAccountOrigin
     *
     * @param rawContactID
     *            The raw contact id
     */
    public void setRawContactID( long rawContactID )
    {
        set( Columns.RAW_CONTACT_ID, rawContactID );
    }

    /**
     * Set the account type for this ContactAccountOrigin.
     *
     * @param accountType
     *            The account type
     */
    public void setAccountType( String accountType )
    {
        set( Columns.ACCOUNT_TYPE, accountType );
    }

    /**
     * Set the account name for this ContactAccountOrigin.
     *
     * @param accountName
     *            The account name
     */
    public void setAccountName( String accountName )
    {
        set( Columns.ACCOUNT_NAME, accountName );
    }
    
    public boolean isValid()
    {
        // Only positive ids are valid, which excludes the default -1 and 0.
        return getRawContactID() > 0;
    }
}
