/*
 * Declares the columns of the sms table and hands them to Table as a Column array. The array is
 * built from the Columns class by extractColumns on the first getColumns call and kept in a static
 * field, so every SMSTable instance returns that same array.
 */
package de.melteza.mobilesecurity.sms;

import de.melteza.mobilesecurity.database.Column;
import de.melteza.mobilesecurity.database.Table;

/**
 * Table of hidden messages in the privacy database. The column names are those of the SMS
 * provider (content://sms), so the projection also reads it.
 */
public class SMSTable extends Table
{
  public static class Columns
  {
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String THREAD_ID          = "thread_id";
    public static final String ADDRESS            = "address";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String DATE               = "date";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String PROTOCOL           = "protocol";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String READ               = "read";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String STATUS             = "status";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String TYPE               = "type";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String REPLY_PATH_PRESENT = "reply_path_present";
    public static final String BODY               = "body";
    public static final String SERVICE_CENTER     = "service_center";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String LOCKED             = "locked";
  }

  public static final String  TABLE_NAME  = "sms";
  /**
   * Static and shared by all instances; null until the first getColumns call fills it.
   */
  private static Column[]     COLUMNS     = null;

  public SMSTable()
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
