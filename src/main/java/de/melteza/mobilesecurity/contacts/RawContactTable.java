package de.melteza.mobilesecurity.contacts;

import de.melteza.mobilesecurity.database.Column;
import de.melteza.mobilesecurity.database.Table;

/**
 * Table of the raw contacts of hidden contacts. The column names are those of
 * ContactsContract.RawContacts; contact_id refers to the local contacts row.
 */
public class RawContactTable extends Table
{
  public static class Columns
  {
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String ID           = "_id";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String CONTACT_ID   = "contact_id";
    public static final String ACCOUNT_NAME = "account_name";
    public static final String ACCOUNT_TYPE = "account_type";
    public static final String SOURCE_ID    = "sourceid";
  }

  public static final String  TABLE_NAME  = "raw_contacts";
  private static Column[]     COLUMNS     = null;

  public RawContactTable()
  {
    super(TABLE_NAME);
  }

  @Override
  public Column[] getColumns ()
  {
    if (COLUMNS == null)
      COLUMNS = extractColumns(Columns.class);
    return COLUMNS;
  }
}
