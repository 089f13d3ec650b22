package de.melteza.mobilesecurity.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import de.melteza.logging.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for content provider data retrieved from a database using a
 * {@link Map} to store the field values.
 */
public abstract class MapBackedData implements Serializable {
	private static final long serialVersionUID = 1204650956085060636L;
	
	

	protected abstract String[] getDataFields();
	
	/**
	 * Values keyed by column name. toContentValues copies only String, byte[], Long and Integer
	 * values.
	 */
	Map<String, Object> m_values = new HashMap<String, Object>();

    public MapBackedData() {
    }

    /**
	 * Construct with a data cursor. Every column of the cursor is read as a
	 * string, or as a blob if it can't be read as a string.
	 * 
	 * @param cur
	 *            cursor containing the data
	 */
	public MapBackedData(Cursor cur) {
		// Each column is read as a string first. If getString throws SQLiteException, it is read
		// as a blob. On IllegalStateException the column is logged and left out.
		int colCount = cur.getColumnCount();
		for (int i = 0; i < colCount; i++) {
			String s = cur.getColumnName(i);
            try 
            {
                String sVal = cur.getString(i);
                m_values.put(s, sVal);
            } 
            catch (SQLiteException e) 
			{
                byte[] blobVal = cur.getBlob(i);
				m_values.put(s, blobVal);
			} catch (IllegalStateException e)
            {
                Log.error(e.toString(), getClass().getName());
            }
		}
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();

		String[] dataFields = getDataFields();
		// Only fields named by getDataFields are copied. Absent or null values are left out, and
		// other types are logged and dropped.
		for (String columnName : dataFields) {
			Object o = m_values.get(columnName);
			if (o == null) {
				continue;
			}
			if (o instanceof String) {
				values.put(columnName, (String) o);
			} else if (o instanceof byte[]) {
				values.put(columnName, (byte[]) o);
			} else if (o instanceof Long) {
				values.put(columnName, (Long) o);
			} else if (o instanceof Integer) {
				values.put(columnName, (Integer) o);
			} else {
                Log.debug("Unknown data type",getClass().getName());
			}
		}

		return values;
	}

	/**
	 * Set the value for the given field name. The field should be named like a
	 * field of the base data.
	 * 
	 * @param key
	 *            name of the field
	 * @param value
	 *            value to be set
	 */
	protected void set(String key, Object value) {
		m_values.put(key, value);
	}

	/**
	 * Get the raw value stored for in the key {@link Map}.
	 * 
	 * @param key
	 *            name of the field
	 * @return raw value
	 */
	protected Object get(String key) {
		// Returns null both for an absent key and for a key stored with null.
		if (!m_values.containsKey(key)) {
			return null;
		}
		return m_values.get(key);
	}

	/**
	 * Get a string representation from the specified key or the empty string if
	 * no representation is available.
	 * 
	 * @param key
	 *            name of the field
	 * @return string representation
	 */
	protected String getString(String key) {
		Object o = get(key);
		// Absent and null values both yield "", so callers can't tell them apart.
		return o == null ? "" : o.toString();
	}

	/**
	* Get a Long representation from the specified key or null if no value is
	* associated with the key.
	* 
	* @param key
	*            key of the column
	* @return Long value or null if no value is associated
	*/
	protected Long getLong(String key) {
		if (!m_values.containsKey(key)) {
			return null;
		}
		Object o = m_values.get(key);
		// Strings are parsed, so "42" gives 42L. Non-numeric text throws NumberFormatException,
		// and a key stored with null throws NullPointerException.
		return o instanceof Long ? (Long) o : Long.parseLong(o.toString());
	}

	/**
	 * Get a integer representation from the specified key or null if no value
	 * is associated with the key.
	 * 
	 * @param key
	 *            key of the column
	 * @return Integer value or null if no value is associated
	 */
	protected Integer getInt(String key) {
		if (!m_values.containsKey(key)) {
			return null;
		}
		Object o = m_values.get(key);
		// Same parsing rules as getLong, for example "7" gives 7.
		return o instanceof Integer ? (Integer) o : Integer.parseInt(o
				.toString());
	}

	protected byte[] getBlob(String key) {
		if (!m_values.containsKey(key)) {
			return null;
		}
		
		Object o = get(key);
		if(o instanceof byte[]){
			return (byte[]) o;
		}else if(o instanceof String){
			// Converted with the platform default charset.
			return ((String) o).getBytes();
		}
		return null;
	}
}
