package de.melteza.mobilesecurity.mms.json;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import org.json.JSONObject;

public class Web 
{
	private boolean enableGuard = true;
	private boolean enableGuardOnlyWlan = false;
	
	/**
	 * Creates a web object with standard values.
	 */
	public Web()
	{
	}
	
	/**
	 * Creates a web object from the specified preferences.
	 * @param preferences Preferences with current settings
	 */
	public Web(MobileSecurityPreferences preferences)
	{
		this.setEnableGuard(preferences.isWebshieldActivated());
		this.setEnableGuardOnlyWlan(preferences.isWebshieldOnlyWlan());
	}

	/**
	 * Creates a new web object from the specified json data.
	 * @param jsonObject JSON representation of the web object.
	 */
	public Web(JSONObject jsonObject)
	{
		try
		{
			this.setEnableGuard(jsonObject.getBoolean("EnableGuard"));
			this.setEnableGuardOnlyWlan(jsonObject.getBoolean("EnableGuardOnlyWlan"));
		}
		catch(Exception e)
		{
			// ignore failures; values read before the failure stay set.
		}
	}
	
	/**
	 * Writes the current object to the specified preferences.
	 * @param preferences Preferences where the current object should be written to.
	 */
	public void writeTo(MobileSecurityPreferences preferences)
	{
		preferences.setWebshieldActivated(this.getEnableGuard());
		preferences.setWebshieldOnlyWlan(this.getEnableGuardOnlyWlan());
	}
	
	/**
	 * Creates a json representation of the current object.
	 */
	public JSONObject toJSONObject()
	{
		JSONObject jsonObject = new JSONObject();
		
		try
		{			
			jsonObject.put("EnableGuard", this.getEnableGuard());
			jsonObject.put("EnableGuardOnlyWlan", this.getEnableGuardOnlyWlan());
		}
		catch(Exception e)
		{
			// ignore errors; the values put so far are returned.
		}
		
		return jsonObject;
	}
	
	/**
	 * @return the enableGuard
	 */
	public boolean getEnableGuard() {
		return enableGuard;
	}

	/**
	 * @param enableGuard the enableGuard to set
	 */
	public void setEnableGuard(boolean enableGuard) {
		this.enableGuard = enableGuard;
	}

	/**
	 * @return the enableGuardOnlyWlan
	 */
	public boolean getEnableGuardOnlyWlan() {
		return enableGuardOnlyWlan;
	}
	/**
	 * @param enableGuardOnlyWlan the enableGuardOnlyWlan to set
	 */
	public void setEnableGuardOnlyWlan(boolean enableGuardOnlyWlan) {
		this.enableGuardOnlyWlan = enableGuardOnlyWlan;
	}
}
