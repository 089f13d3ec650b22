/*
 * Defines the contacts table of the privacy database. The column names are constants, and
 * getColumns turns them into Column definitions, extracted once from Columns and cached
 * statically.
 */
package de.melteza.mobilesecurity.contacts;

import de.melteza.mobilesecurity.database.Column;
import de.melteza.mobilesecurity.database.Table;

/**
 * Table of hidden contacts in the privacy database. The column names are those of the contacts
 * provider, so the projection also reads ContactsContract.Contacts.
 */
public class ContactTable extends Table
{
  public static class Columns
  {
    /**
     * The row key that contact_id in raw_contacts refers to.
     */
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String ID                  = "_id";
    public static final String LOOKUP_KEY          = "lookup";
    public static final String DISPLAY_NAME        = "display_name";
    /**
     * Counters, timestamps and flags are INTEGER columns, matching their contacts provider
     * counterparts.
     */
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String TIMES_CONTACTED     = "times_contacted";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String LAST_TIME_CONTACTED = "last_time_contacted";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String STARRED             = "starred";
    public static final String CUSTOM_RINGTONE     = "custom_ringtone";
    @Column.Type(Column.ColumnType.INTEGER)
    public static final String SEND_TO_VOICEMAIL   = "send_to_voicemail";
  }

  public static final String  TABLE_NAME  = "contacts";
  private static Column[]     COLUMNS     = null;

  public ContactTable()
  {
    super(TABLE_NAME);
  }

  @Override
  public Column[] getColumns ()
  {
    // Built on the first call and reused by every later call.
    if (COLUMNS == null)
      COLUMNS = extractColumns(Columns.class);
    return COLUMNS;
  }
}
