package de.melteza.mobilesecurity.mms.json.base.commonsettings;

import android.annotation.SuppressLint;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * EngineDate is kept as formatted text but is set and read as a Date through DATE_FORMAT.
 */
public class ClientInfo {

	private String												ProgramVersion;

	private Integer												EngineType;

	private String												EngineVersion;

	/**
	 * Holds text in the form yyyy-MM-dd'T'HH:mm:ss.SSS followed by a numeric offset such as +0200.
	 * It is null until a date is set.
	 */
	private String												EngineDate;
	/**
	 * The DateFormatter for the engine date, which is kept as an ISO-formatted string.
	 */
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat	DATE_FORMAT	= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

	/**
	 * ProgramVersion
	 * 
	 * @param value
	 */
	public void setProgramVersion( String value) {

		ProgramVersion = value;
	}

	/**
	 * ProgramVersion
	 * 
	 * @return value
	 */
	public String getProgramVersion() {

		return ProgramVersion;
	}

	/**
	 * ProgramVersion
	 * 
	 * @param value
	 */
	public ClientInfo withProgramVersion( String value) {

		ProgramVersion = value;
		return this;
	}

	/**
	 * EngineType
	 * 
	 * @param value
	 */
	public void setEngineType( Integer value) {

		EngineType = value;
	}

	/**
	 * EngineType
	 * 
	 * @return value
	 */
	public Integer getEngineType() {

		return EngineType;
	}

	/**
	 * EngineType
	 * 
	 * @param value
	 */
	public ClientInfo withEngineType( Integer value) {

		EngineType = value;
		return this;
	}

	/**
	 * EngineVersion
	 * 
	 * @param value
	 */
	public void setEngineVersion( String value) {

		EngineVersion = value;
	}

	/**
	 * EngineVersion
	 * 
	 * @return value
	 */
	public String getEngineVersion() {

		return EngineVersion;
	}

	/**
	 * EngineVersion
	 * 
	 * @param value
	 */
	public ClientInfo withEngineVersion( String value) {

		EngineVersion = value;
		return this;
	}

	/**
	 * EngineDate
	 * 
	 * @param value
	 */
	public void setEngineDate( Date value) {

		// Formats in the device's default time zone. The offset is written into the text, so
		// parsing it back yields the same instant.
		EngineDate = DATE_FORMAT.format(value);
	}

	/**
	 * EngineDate
	 * 
	 * @return value
	 */
	public Date getEngineDate() {

		// Returns null if the stored text does not parse; the parse error is logged.
		Date result = null;

		try {

			if (EngineDate != null) {
				result = DATE_FORMAT.parse(EngineDate);
			}
		} catch (final ParseException e) {

			Log.error("Could not parse engine date.", FlowName.CORE, e, getClass().getName());
		}
		return result;
	}

	/**
	 * EngineDate
	 * 
	 * @param value
	 */
	public ClientInfo withEngineDate( Date value) {

		setEngineDate(value);
		return this;
	}

	/**
	 * G_DATA is the only engine type code defined here. It is a boxed Integer and must be compared
	 * with equals.
	 */
	public static class EngineTypes {

		public final static Integer	G_DATA	= 0;
	}
}
