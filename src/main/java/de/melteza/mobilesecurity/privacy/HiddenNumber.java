/*
 * Stores a hidden phone number and its suppress flag in a map keyed by the HiddenNumberTable
 * projection columns, with an id entry for the database row.
 */
package de.melteza.mobilesecurity.privacy;

import android.database.Cursor;

import de.melteza.mobilesecurity.database.MapBackedData;

public class HiddenNumber extends MapBackedData
{
  private static final long serialVersionUID = 7352918387220662195L;

  @Override
  protected String[] getDataFields ()
  {
    return new HiddenNumberTable().getProjection();
  }
  

  public String getNumber ()
  {
    return getString("number");
  }

  public void setNumber (String number)
  {
    set("number", number);
  }


  public boolean isSuppresCommuncation ()
  {
    // The flag is kept as a long: exactly 1 means suppressed, and the setter writes 1 or 0.
    return  ( getLong("suppress_communcation") == 1 );
  }

  public void setSupresCommunication (boolean suppres)
  {
    set("suppress_communcation", suppres ? 1L : 0L);
  }

  public HiddenNumber(Cursor cur)
  {
    // After the superclass reads the cursor, the id is copied explicitly from the id column of the
    // current row.
    super(cur);
    set("id", cur.getLong(cur.getColumnIndex("id")));
  }

  public HiddenNumber (String number, boolean suppresCommunication)
  {
    setNumber(number);
    setSupresCommunication(suppresCommunication);
  }

  public long getID ()
  {
    return getLong("id");
  }

  public void setID (long id)
  {
    set("id", id);
  }

  
}
