/*
 * Describes the hidden_contact database table: its name goes to the Table superclass, and its
 * column list is derived from the nested Columns class and then reused.
 */
package de.melteza.mobilesecurity.privacy;

import de.melteza.mobilesecurity.database.Column;
import de.melteza.mobilesecurity.database.Table;

/**
 * table schema to store contatcs to hide
 */
public class HiddenContactTable extends Table
{
  public static class Columns
  {
    public static final String CONTACT_ID         = "contact_id";
    public static final String LOOKUP_KEY         = "lookup_key";
    public static final String PROFILE_ID         = "profile_id";
    public static final String SUPPRESS_COMMUNICATION = "suppress_communcation";
    public static final String REMOVE_FROM_STORE  = "remove_from_store";    
  }
  
  public static final String  TABLE_NAME  = "hidden_contact";
  /**
   * Cached by getColumns on its first call and shared by all instances of the table.
   */
  private static Column[]     COLUMNS     = null;

  public HiddenContactTable()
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
