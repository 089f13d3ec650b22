/*
 * Keeps one process-wide store of shared SDK settings in a private preferences file, covering
 * license data, device identity, referrer, client ID, EULA state and an app PIN kept only as a
 * hash plus its length. initialize creates the single instance, and every other static and
 * instance accessor reads from that instance afterwards. On creation it moves values left in two
 * older preference files into the current file and deletes an obsolete sync flag. Writes go
 * through apply.
 */
package com.bd.android.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bd.android.connect.BDHashing;

class SettingsManager {
	private static final String GLOBAL_SHARED_SETTINGS = "GLOBAL_SHARED_SETTINGS";
	private static final String PREF_DEVICE_ID = "DEVICE_ID_3";
	private static final String PREF_DEVICE_ID_OLD_2 = "DEVICE_ID_2";
	private static final String PREF_APP_VERSION = "app_version_code";
	private static final String PREF_APP_PIN_SYNC = "PREF_PASSWORD_SYNC_1";
	private static final String PREF_PASSWORD_SYNC_OLD = "PREF_PASSWORD_SYNC";
	private static final String PREF_APP_PIN_MD5 = "PREF_PASSWORD_MD5";
	private static final String PREF_APP_PIN_SIZE = "PREF_PASSWORD_LEN";
	private static final String PREF_DEVICE_NAME = "device_name_new";
	private static final String PREF_SDK_LICENSE_KEY = "SDK_LICENSE_KEY";
	private static final String PREF_SDK_LICENSE_MODULES_ID = "SDK_LICENSE_MODULES_ID";
	private static final String PREF_SDK_LICENSE_FIRST_DAY = "SDK_LICENSE_FIRST_DAY";
	private static final String PREF_SDK_LICENSE_DAYS_LEFT = "SDK_LICENSE_DAYS_LEFT";
	private static final String PREF_SDK_LICENSE_LAST_VALID_CHECK = "SDK_LICENSE_LAST_CHECK";
	private static final String PREF_SDK_LICENSE_LAST_HTTP_REQ = "SDK_LICENSE_LAST_HTTP_REQ";
	private static final String PREF_SDK_LICENSE_PARTNER_ID = "SDK_LICENSE_PARTNER_ID";
	private static final String PREF_REFERRER = "pref_referrer";
	private static final String PREF_CLIENT_ID = "CLIENT_ID";
	private static final String PREF_THIRD_PARTY_LICENSE_STATUS = "THIRD_PARTY_LICENSE_STATUS";
	private static final String OLD_BD_FILE_SETINGS = "LANTAVIA_SETTINGS";
	private static final String OLD_PREF_EULA_ACCEPTED = "EULA_ACCEPTED_2";
	private static final String PREF_EULA_ACCEPTED = "EULA_ACCEPTED";
	private static final String PREF_START_LOGGING_TIMESTAMP = "START_LOGGING_TIMESTAMP";

	/**
	 * Stays null until initialize runs, so getInstance and the static EULA and logging accessors
	 * depend on initialize having been called first.
	 */
	private static SettingsManager mInstance = null;

	private Context mContext = null;
	private SharedPreferences mPrefs = null;
	/**
	 * Holds the package's first install time, read once at construction, or the construction time
	 * if the package lookup fails.
	 */
	private long mFirstTimeAppInstall = 0;

	private SettingsManager(Context ctx) {
		mContext = ctx;
		mPrefs = mContext.getSharedPreferences(GLOBAL_SHARED_SETTINGS, Context.MODE_PRIVATE);
		// mPrefs must already be assigned here, because the migration writes the values it moves
		// into it.
		saveOldSettings();
		if (mPrefs.contains(PREF_PASSWORD_SYNC_OLD)) {
			mPrefs.edit().remove(PREF_PASSWORD_SYNC_OLD).apply();
		}
		try {
			mFirstTimeAppInstall = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			mFirstTimeAppInstall = System.currentTimeMillis();
		}

	}

	/**
	 * Only the first call builds the instance. Later calls return it and ignore their context.
	 */
	static synchronized SettingsManager initialize(Context ctx) {
		if (mInstance == null) {
			mInstance = new SettingsManager(ctx);
		}
		return mInstance;
	}

	static synchronized SettingsManager getInstance() {
		return mInstance;
	}

	long getAppFirstTimeInstall() {
		return mFirstTimeAppInstall;
	}

	/**
	 * Moves the EULA flag from the older settings file into the current file under a new key, and
	 * removes it from the old file. A key that is absent in the old file leaves the current value
	 * untouched.
	 */
	private void saveOldSettings() {
		SharedPreferences oldSettings = mContext.getSharedPreferences(OLD_BD_FILE_SETINGS, Context.MODE_PRIVATE);
		if (oldSettings != null) {
			if (oldSettings.contains(OLD_PREF_EULA_ACCEPTED)) {
				boolean eulaAccepted = oldSettings.getBoolean(OLD_PREF_EULA_ACCEPTED, false);
				oldSettings.edit().remove(OLD_PREF_EULA_ACCEPTED).apply();
				mPrefs.edit().putBoolean(PREF_EULA_ACCEPTED,eulaAccepted).apply();
			} 
		}
		
		
		oldSettings = mContext.getSharedPreferences("BDAntitheftSDK_PREFERENCES", Context.MODE_PRIVATE);
		if (oldSettings != null) {
			// The PIN hash and length keep the same key names when copied. Only their file
			// changes, so getAppPINHash and getAppPINLen find them afterwards.
			if (oldSettings.contains(PREF_APP_PIN_MD5)) {
				String md5pwd = oldSettings.getString(PREF_APP_PIN_MD5, null);
				oldSettings.edit().remove(PREF_APP_PIN_MD5).apply();
				mPrefs.edit().putString(PREF_APP_PIN_MD5, md5pwd).apply();
			}
			if (oldSettings.contains(PREF_APP_PIN_SIZE)) {
				int size = oldSettings.getInt(PREF_APP_PIN_SIZE, 0);
				oldSettings.edit().remove(PREF_APP_PIN_SIZE).apply();
				mPrefs.edit().putInt(PREF_APP_PIN_SIZE, size).apply();
			}
		}

	}

	// //////////////////////////////////////////////////
	// ///////// LICENSE RELATED STUFF
	// //////////////////////////////////////////////////
	LicenseData getSDKLicenseData() {
		LicenseData lic_data = new LicenseData();
		lic_data.sKey = mPrefs.getString(PREF_SDK_LICENSE_KEY, "");
		lic_data.sModulesId = mPrefs.getString(PREF_SDK_LICENSE_MODULES_ID, "");
		lic_data.lLicenseFirstEntered = mPrefs.getLong(PREF_SDK_LICENSE_FIRST_DAY, 0);
		lic_data.timeLeftMilis = mPrefs.getLong(PREF_SDK_LICENSE_DAYS_LEFT, 0);
		lic_data.lastValidCheckLicense = mPrefs.getLong(PREF_SDK_LICENSE_LAST_VALID_CHECK, 0);
		// A partner ID of -1 marks that none was ever stored. Both strings default to empty, and
		// the times default to zero.
		lic_data.partnerID = mPrefs.getInt(PREF_SDK_LICENSE_PARTNER_ID, -1);
		return lic_data;
	}

	synchronized void setSDKLicenseData(LicenseData newLicData) {
		// The repeating license alarm is scheduled only when the data carries a positive last
		// valid check time. All six fields are then written in one commit.
		if (newLicData.lastValidCheckLicense > 0) {
			SharedUtils.setRepeatingAlarm(mContext, "com.bd.android.shared.action.SDK_LICENSE");
		}
		mPrefs.edit().putString(PREF_SDK_LICENSE_KEY, newLicData.sKey).putString(PREF_SDK_LICENSE_MODULES_ID, newLicData.sModulesId).putLong(PREF_SDK_LICENSE_FIRST_DAY, newLicData.lLicenseFirstEntered)
				.putLong(PREF_SDK_LICENSE_DAYS_LEFT, newLicData.timeLeftMilis).putLong(PREF_SDK_LICENSE_LAST_VALID_CHECK, newLicData.lastValidCheckLicense).putInt(PREF_SDK_LICENSE_PARTNER_ID, newLicData.partnerID).apply();
	}

	/**
	 * Stamps the current wall-clock time in milliseconds, and getLastLicenseHttpRequest returns 0
	 * until this has run once.
	 */
	void setLastLicenseHttpRequest() {
		mPrefs.edit().putLong(PREF_SDK_LICENSE_LAST_HTTP_REQ, System.currentTimeMillis()).apply();
	}

	long getLastLicenseHttpRequest() {
		return mPrefs.getLong(PREF_SDK_LICENSE_LAST_HTTP_REQ, 0);
	}

	// ///// DEVICE ID ///////////////////////////////////////////
	void setDeviceID(String sDeviceID) {
		mInstance.mPrefs.edit().putString(PREF_DEVICE_ID, sDeviceID).apply();
	}

	String getDeviceID() {
		// Reading the ID also deletes the older ID key, which is not copied over. The result is
		// null until setDeviceID stores a value.
		if (mInstance.mPrefs.contains(PREF_DEVICE_ID_OLD_2)) {
			mInstance.mPrefs.edit().remove(PREF_DEVICE_ID_OLD_2).apply();
		}
		return mInstance.mPrefs.getString(PREF_DEVICE_ID, null);
	}

	boolean getThirdPartyLicenseStatus() {
		return mPrefs.getBoolean(PREF_THIRD_PARTY_LICENSE_STATUS, false);
	}

	void setThirdPartyLicenseStatus(boolean bStatus) {
		mPrefs.edit().putBoolean(PREF_THIRD_PARTY_LICENSE_STATUS, bStatus).apply();
	}

	/**
	 * Static and synchronized on the class, so it works only after initialize has set mInstance.
	 */
	static synchronized boolean getEulaAccepted() {
		return mInstance.mPrefs.getBoolean(PREF_EULA_ACCEPTED, false);
	}

	static synchronized void setEulaAccepted(boolean isAccepted) {
		mInstance.mPrefs.edit().putBoolean(PREF_EULA_ACCEPTED,isAccepted).apply();
	}
	
	static synchronized void setStartLoggingTimestamp(long timeStamp) {
		mInstance.mPrefs.edit().putLong(PREF_START_LOGGING_TIMESTAMP,timeStamp).apply();
	}
	
	static synchronized long getStartLoggingTimestamp() {
		return mInstance.mPrefs.getLong(PREF_START_LOGGING_TIMESTAMP,0);
	}
	
	
	/**
	 * Only the first stored value sticks. Later calls see a non-null referrer and write nothing.
	 */
	synchronized void setReferrer(String sValue) {
		if (getReferrer() == null) { // refferer is never modified
			mPrefs.edit().putString(PREF_REFERRER, sValue).apply();
		}
	}

	synchronized String getReferrer() {
		return mPrefs.getString(PREF_REFERRER, null);
	}

	synchronized void setClientID(String sValue) {
		mPrefs.edit().putString(PREF_CLIENT_ID, sValue).apply();
	}

	String getClientID() {
		return mPrefs.getString(PREF_CLIENT_ID, null);
	}

	/**
	 * A null name removes the key, so getDeviceName falls back to the device model. Any other
	 * value is stored trimmed.
	 */
	void setDeviceName(String sValue) {
		if (sValue == null) {
			mPrefs.edit().remove(PREF_DEVICE_NAME).apply();
		} else {
			mPrefs.edit().putString(PREF_DEVICE_NAME, sValue.trim()).apply();
		}
	}

	String getDeviceName() {
		String savedDeviceName = mPrefs.getString(PREF_DEVICE_NAME, null);
		if (savedDeviceName == null || savedDeviceName.length() == 0) {
			savedDeviceName = Build.MODEL;
		}
		// Saves the fallback model name as well, so a later read returns the stored, trimmed value
		// instead of looking at the build again.
		setDeviceName(savedDeviceName);
		return savedDeviceName;
	}

	void setAPPVersionCode(int iAPPVersion) {
		mPrefs.edit().putInt(PREF_APP_VERSION, iAPPVersion).apply();
	}

	int getAppVersionCode() {
		// A result of -1 means no version code has been saved yet.
		return mPrefs.getInt(PREF_APP_VERSION, -1);
	}

	void setAppPINSync(boolean syncked) {
		mPrefs.edit().putBoolean(PREF_APP_PIN_SYNC, syncked).apply();
	}

	boolean getAppPINSync() {
		return mPrefs.getBoolean(PREF_APP_PIN_SYNC, false);
	}

	/**
	 * Only the MD5 hash from BDHashing and the PIN length are kept, never the plain PIN. Passing
	 * null clears both values together.
	 */
	void setAppPIN(String appPinPlain) {
		if (appPinPlain != null) {
			String appPINmd5 = BDHashing.md5(appPinPlain);
			mPrefs.edit().putString(PREF_APP_PIN_MD5, appPINmd5).putInt(PREF_APP_PIN_SIZE, appPinPlain.length()).apply();
		} else {
			mPrefs.edit().remove(PREF_APP_PIN_MD5).remove(PREF_APP_PIN_SIZE).apply();
		}
	}

	/**
	 * getAppPINHash defaults to an empty string, so this reports false until a hash is stored.
	 */
	boolean isAppPINSaved() {
		return (getAppPINHash().length() > 0);
	}

	String getAppPINHash() {
		return mPrefs.getString(PREF_APP_PIN_MD5, "");

	}

	/**
	 * Compares hashes, so a PIN matches only when its MD5 equals the stored one. With no PIN
	 * saved, the stored value is empty and nothing should match.
	 */
	boolean checkForAppPINMatch(String appPinPlain) {
		String appPinMD5 = BDHashing.md5(appPinPlain);
		String savedAppPIN = getAppPINHash();
		boolean match = savedAppPIN.equals(appPinMD5);
		// A stored length of -1 means the key is missing. For example, a migrated hash without a
		// length gets one written on its first successful match.
		if (match && mPrefs.getInt(PREF_APP_PIN_SIZE, -1) != appPinPlain.length()) {
			// keep the stored PIN length in line with the matched PIN
			mPrefs.edit().putInt(PREF_APP_PIN_SIZE, appPinPlain.length()).apply();
		}
		return match;
	}

	/**
	 * Returns 0 when no PIN length is stored, whereas checkForAppPINMatch treats a missing length
	 * as -1 for its own comparison.
	 */
	int getAppPINLen() {
		return mPrefs.getInt(PREF_APP_PIN_SIZE, 0);
	}

}
