/*
 * Declares the mms_contact table: its name, the name and visibility columns built from Columns,
 * and an extra table constraint on the profile and source ids.
 */
package de.melteza.mobilesecurity.privacy;

import de.melteza.mobilesecurity.database.Column;
import de.melteza.mobilesecurity.database.Table;

/**
 * table schema of the contacts sent by the management server; one row per profile and source id,
 * so a replace overwrites the earlier row
 */
public class MmsContactTable extends Table
{
  public static class Columns
  {
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String SOURCE_ID   = "source_id";
    public static final String FIRST_NAME  = "first_name";
    public static final String LAST_NAME   = "last_name";
    public static final String MIDDLE_NAME = "middle_name";
    public static final String NAME_PREFIX = "name_prefix";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String VISIBILITY  = "visibility";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String PROFILE_ID  = "profile_id";
  }

  public static final String  TABLE_NAME  = "mms_contact";
  private static Column[]     COLUMNS     = null;

  public MmsContactTable()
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

  @Override
  public String getTableContstraints ()
  {
    return ", unique(profile_id, source_id)";
  }
}
