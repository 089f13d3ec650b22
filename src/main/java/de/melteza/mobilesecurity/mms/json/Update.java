package de.melteza.mobilesecurity.mms.json;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.um.utils.RC4Coding;

import java.util.Date;

import org.json.JSONObject;

public class Update {
	private boolean autoUpdate = true;
	private boolean autoUpdateOnlyWlan = true;
	
	private Date engineDate;
	private String engineVersion;

	private Number interval = 1;

	private String password;
	private String programVersion;
	private String user;

	/**
	 * Creates an update object with default values.
	 */
	public Update() {
	}

	/**
	 * Creates an update object from the local preferences.
	 * 
	 * @param preferences Preferences containing the update related information.
	 */
	public Update(MobileSecurityPreferences preferences) {
		this.setAutoUpdate(preferences.isPeriodicUpdate());
		this.setAutoUpdateOnlyWlan(preferences.isPeriodicUpdateWifiOnly());
		this.setInterval(preferences.getPeriodicUpdateIntervalDays());
		this.setPassword(preferences.getDecryptedPassword());
		this.setUser(preferences.getDecryptedUsername());
		this.setProgramVersion(preferences.getVersionName());
	}

	/**
	 * Creates an update object from the json data returned by the mms.
	 * 
	 * @param jsonObject Json representation of the update data.
	 */
	public Update(JSONObject jsonObject) {
		try {
			if(jsonObject.has("AutoUpdate")) this.setAutoUpdate(jsonObject.getBoolean("AutoUpdate")); //NON NLS
			if(jsonObject.has("AutoUpdateOnlyWlan")) this.setAutoUpdateOnlyWlan(jsonObject.getBoolean("AutoUpdateOnlyWlan")); //NON NLS
			if(jsonObject.has("EngineVersion")) this.setEngineVersion(jsonObject.getString("EngineVersion")); //NON NLS
			if(jsonObject.has("Interval")) this.setInterval(jsonObject.getInt("Interval") / 24);				 //NON NLS
			if(jsonObject.has("Password")) this.setPassword(this.decodeRC4(jsonObject.getString("Password"))); //NON NLS
			if(jsonObject.has("ProgramVersion")) this.setProgramVersion(jsonObject.getString("ProgramVersion"));  //NON NLS
			if(jsonObject.has("User")) this.setUser(this.decodeRC4(jsonObject.getString("User"))); //NON NLS
		} catch (Exception e) {
			// Ignore errors; fields read before the error stay set.
		}
	}

	/**
	 * Applies the settings from this object to the local preferences.
	 */
	public void writeTo(MobileSecurityPreferences preferences) {
		preferences.setPeriodicUpdate(this.getAutoUpdate());
		preferences.setPeriodicUpdateWifiOnly(this.getAutoUpdateOnlyWlan());
		preferences.setPeriodicUpdateInterval(String.valueOf(this.getInterval().intValue()));
		preferences.setAndEncryptUsernameAndPassword(this.getUser(), this.getPassword());
	}

	private String encodeRC4(String source) {
		RC4Coding coding = new RC4Coding();
		return coding.Encode(source, -1603027033);
	}

	private String decodeRC4(String source) {
		RC4Coding coding = new RC4Coding();
		return coding.Decode(source, -1603027033);
	}

	/**
	 * Creates a json representation of the update object.
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("AutoUpdate", getAutoUpdate());
			jsonObject.put("AutoUpdateOnlyWlan", getAutoUpdateOnlyWlan());

			jsonObject.put("EngineDate", getEngineDateString());
			jsonObject.put("EngineVersion", getEngineVersion());

			jsonObject.put("Interval", getInterval().intValue() * 24);

			jsonObject.put("Password", encodeRC4(getPassword()));
			jsonObject.put("ProgramVersion", getProgramVersion());
			jsonObject.put("User", encodeRC4(getUser()));
		} catch (Exception e) {
			// Ignore errors; the values put so far are returned.
		}
		return jsonObject;
	}

	/**
	 * Creates the date representation for the json object.
	 */
	public String getEngineDateString() {
		if (getEngineDate() == null) {
			return "/Date( 0 )/";
		} else {
			return String.format("/Date( %d )/", getEngineDate().getTime());
		}
	}

	public boolean getAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(boolean value) {
		this.autoUpdate = value;
	}

	public boolean getAutoUpdateOnlyWlan() {
		return autoUpdateOnlyWlan;
	}

	public void setAutoUpdateOnlyWlan(boolean value) {
		this.autoUpdateOnlyWlan = value;
	}

	public Date getEngineDate() {
		return engineDate;
	}

	public void setEngineDate(Date value) {
		this.engineDate = value;
	}

	public String getEngineVersion() {
		return engineVersion;
	}

	public void setEngineVersion(String value) {
		this.engineVersion = value;
	}

	public Number getInterval() {
		return interval;
	}

	public void setInterval(Number value) {
		this.interval = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		this.password = value;
	}

	public String getProgramVersion() {
		return programVersion;
	}

	public void setProgramVersion(String value) {
		this.programVersion = value;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String value) {
		this.user = value;
	}
}
