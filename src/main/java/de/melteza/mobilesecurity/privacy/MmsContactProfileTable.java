/*
 * Declares the mms_contact_profile table, whose rows pair a server contact's source id with a
 * profile id, both typed INTEGER.
 */
package de.melteza.mobilesecurity.privacy;

import de.melteza.mobilesecurity.database.Column;
import de.melteza.mobilesecurity.database.Table;

/**
 * table schema linking a contact of the management server to the profile that sent it
 */
public class MmsContactProfileTable extends Table
{
  public static class Columns
  {
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String SOURCE_ID  = "source_id";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String PROFILE_ID = "profile_id";
  }

  public static final String  TABLE_NAME  = "mms_contact_profile";
  private static Column[]     COLUMNS     = null;

  public MmsContactProfileTable()
  {
    super(TABLE_NAME);
  }

  @Override
  public Column[] getColumns ()
  {
    // Filled once from Columns by extractColumns and shared by all instances through the static
    // field.
    if (COLUMNS == null)
      COLUMNS = extractColumns(Columns.class);
    return COLUMNS;
  }
}
