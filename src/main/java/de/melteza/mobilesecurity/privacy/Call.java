/*
 * Holds one call-log row in a map-backed record keyed by column name, with typed access to number,
 * date and type. Its field list comes from the CallsTable projection. On SDK levels below 14 it
 * drops "is_read" both when reading columns and when producing ContentValues, so the column never
 * reaches storage.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;

import de.melteza.mobilesecurity.database.MapBackedData;

import java.util.Arrays;
import java.util.LinkedList;

public class Call extends MapBackedData {

    /**
     * The SDK level below which the "is_read" column is left out.
     */
    private static final int IS_READ_VERSION = 14;

    private static final long serialVersionUID = 6040938106486527520L;

    public Call(final Cursor cursor)
    {
        super(cursor);
    }

    public Call()
    {}


    @Override
    protected String[] getDataFields()
    {
        // The projection is copied into a LinkedList because the list from Arrays.asList is
        // fixed-size, and remove() on it would throw UnsupportedOperationException.
        final LinkedList<String> projection = new LinkedList<String>(Arrays.asList(new CallsTable().getProjection()));
        if (Build.VERSION.SDK_INT < IS_READ_VERSION)
        {
            projection.remove("is_read");
        }
        return projection.toArray(new String[projection.size()]);
    }

    @Override
    public ContentValues toContentValues()
    {
        final ContentValues cv = super.toContentValues();

        if (Build.VERSION.SDK_INT < IS_READ_VERSION)
        {
           // Mirrors getDataFields so that writes on older SDKs never carry "is_read".
           cv.remove("is_read");
        }

        return cv;
    }

    /**
     * Package-private, unlike the other setters.
     */
    void setNumber(final String number)
    {
        set("number", number);
    }

    public void setDate(final long date)
    {
        set("date", date);
    }

    public void setType(final int type)
    {
        set("type", type);
    }

    public String getNumber()
    {
        return getString("number");
    }

    public long getDate()
    {
        return getLong("date");
    }

    public int getType()
    {
        return getInt("type");
    }

}
