package de.melteza.mobilesecurity.privacy;

import de.melteza.mobilesecurity.database.Column;
import de.melteza.mobilesecurity.database.Table;

/**
 * table schema to store numbers to hide
 */
public class HiddenNumberTable extends Table
{
  public static class Columns
  {
    public static final String NUMBER                 = "number";
    /**
     * Spelled like HiddenContactTable's column; HiddenNumber and PrivacyDB read this literal.
     */
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String SUPPRESS_COMMUNICATION = "suppress_communcation";
  }

  public static final String  TABLE_NAME  = "hidden_numbers";
  private static Column[]     COLUMNS     = null;

  public HiddenNumberTable()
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
