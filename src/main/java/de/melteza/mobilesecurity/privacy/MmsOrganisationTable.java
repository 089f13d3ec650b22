package de.melteza.mobilesecurity.privacy;

import de.melteza.mobilesecurity.database.Column;
import de.melteza.mobilesecurity.database.Table;

/**
 * table schema of the organisations of management server contacts (json contact.item.Organisation);
 * the contact is named by its source id and profile id
 */
public class MmsOrganisationTable extends Table
{
  public static class Columns
  {
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String ORGANISATION_ID = "organisation_id";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String SOURCE_ID       = "source_id";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String PROFILE_ID      = "profile_id";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String TYPE            = "type";
    public static final String NAME            = "name";
  }

  public static final String  TABLE_NAME  = "mms_organisation";
  private static Column[]     COLUMNS     = null;

  public MmsOrganisationTable()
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
