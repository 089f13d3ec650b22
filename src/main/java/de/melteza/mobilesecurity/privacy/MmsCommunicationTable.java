package de.melteza.mobilesecurity.privacy;

import de.melteza.mobilesecurity.database.Column;
import de.melteza.mobilesecurity.database.Table;

/**
 * table schema of the phone numbers, fax numbers and mail addresses of management server contacts
 * (json contact.item.Communication); the contact is named by its source id and profile id
 */
public class MmsCommunicationTable extends Table
{
  public static class Columns
  {
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String COMMUNICATION_ID = "communication_id";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String SOURCE_ID        = "source_id";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String PROFILE_ID       = "profile_id";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String TYPE             = "type";
    public static final String VALUE            = "value";
  }

  public static final String  TABLE_NAME  = "mms_communication";
  private static Column[]     COLUMNS     = null;

  public MmsCommunicationTable()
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
