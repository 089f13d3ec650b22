/*
 * Names the columns of the contacts_data table and hands them to Table as Column definitions.
 * extractColumns builds these from the Columns constants once; a static field then keeps them for
 * every instance.
 */
package de.melteza.mobilesecurity.contacts;

import de.melteza.mobilesecurity.database.Column;
import de.melteza.mobilesecurity.database.Table;

/**
 * Table of the data rows of hidden raw contacts. The column names are those of
 * ContactsContract.Data; data15 holds the photo bytes.
 */
public class ContactDataTable extends Table
{
  public static class Columns
  {
    /**
     * Points at the local raw_contacts row the data belongs to, stored as INTEGER. Constants
     * without a Type annotation take the type extractColumns gives unannotated fields.
     */
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String RAW_CONTACT_ID = "raw_contact_id";
    public static final String MIMETYPE       = "mimetype";
    public static final String DATA1          = "data1";
    public static final String DATA2          = "data2";
    public static final String DATA3          = "data3";
    public static final String DATA4          = "data4";
    public static final String DATA5          = "data5";
    public static final String DATA6          = "data6";
    public static final String DATA7          = "data7";
    public static final String DATA8          = "data8";
    public static final String DATA9          = "data9";
    public static final String DATA10         = "data10";
    public static final String DATA11         = "data11";
    public static final String DATA12         = "data12";
    public static final String DATA13         = "data13";
    public static final String DATA14         = "data14";
    /**
     * Typed BLOB so the photo is kept as bytes and not as text.
     */
    @Column.Type(Column.ColumnType.BLOB)
    public static final String DATA15         = "data15";
  }

  public static final String  TABLE_NAME  = "contacts_data";
  /**
   * Shared by all instances and filled on the first getColumns call.
   */
  private static Column[]     COLUMNS     = null;

  public ContactDataTable()
  {
    super(TABLE_NAME);
  }

  @Override
  public Column[] getColumns ()
  {
    // Reflection over Columns runs only while nothing is cached; later calls return the same
    // array.
    if (COLUMNS == null)
      COLUMNS = extractColumns(Columns.class);
    return COLUMNS;
  }
}
