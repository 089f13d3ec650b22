/*
 * Declares the mms_address table for the shared Table code: the table name handed to the
 * superclass and the column list that getColumns builds from the Columns constants.
 */
package de.melteza.mobilesecurity.privacy;

import de.melteza.mobilesecurity.database.Column;
import de.melteza.mobilesecurity.database.Table;

/**
 * table schema of the addresses of management server contacts (json contact.item.Address); the
 * contact is named by its source id and profile id
 */
public class MmsAddressTable extends Table
{
  public static class Columns
  {
    /**
     * Column.Type marks the four numeric fields as INTEGER; the address text fields carry no
     * annotation.
     */
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String ADDRESS_ID      = "address_id";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String SOURCE_ID       = "source_id";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String PROFILE_ID      = "profile_id";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String TYPE            = "type";
    public static final String STREET          = "street";
    public static final String POST_OFFICE_BOX = "post_office_box";
    public static final String POSTCODE        = "postcode";
    public static final String CITY            = "city";
    public static final String NEIGHBOURHOOD   = "neighbourhood";
    public static final String STATE           = "state";
    public static final String COUNTRY         = "country";
  }

  public static final String  TABLE_NAME  = "mms_address";
  private static Column[]     COLUMNS     = null;

  public MmsAddressTable()
  {
    super(TABLE_NAME);
  }

  @Override
  public Column[] getColumns ()
  {
    // The array is built from Columns by extractColumns on the first call and kept in the static
    // field for every later instance, so a constant added to Columns becomes a column.
    if (COLUMNS == null)
      COLUMNS = extractColumns(Columns.class);
    return COLUMNS;
  }
}
