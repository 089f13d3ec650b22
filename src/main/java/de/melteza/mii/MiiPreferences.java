package de.melteza.mii;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import de.melteza.androidscan.Util;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;

/**
 * Singleton over the app's default shared preferences. Every setter writes with apply(), so the
 * value is visible to later getters at once and reaches disk in the background.
 */
public class MiiPreferences {

	//the currently used license
	private static final String LIZENER = "LIZENER";

	//indicator if the legacy wifi mac address is used to generate the guid
	private final static String LEGACY_WIFI_MAC_ADDRESS_USED_ARGUMENT = "LEGACY_WIFI_MAC_ADDRESS_USED";
	//indicator if the wifi mac address determined the android 6 way is used to generate the guid
	private final static String ANDROID_6_WIFI_MAC_ADDRESS_USED_ARGUMENT = "ANDROID_6_WIFI_MAC_ADDRESS_USED";
	//indicator if the legacy bluetooth mac address is used to generate the guid
	private final static String LEGACY_BLUETOOTH_MAC_ADDRESS_USED_ARGUMENT = "LEGACY_BLUETOOTH_MAC_ADDRESS_USED";
	//indicator if the bluetooth mac address determined the android 6 way is used to generate the guid
	private final static String ANDROID_6_BLUETOOTH_MAC_ADDRESS_USED_ARGUMENT = "ANDROID_6_BLUETOOTH_MAC_ADDRESS_USED";

	//the calculated device guid
	private static final String CALCULATED_GUID = "CALCULATED_GUID";
	//the file name of the last created report
	private static final String LAST_CREATED_REPORT = "LAST_CREATED_REPORT";
	//was the device infected at the start time of the scan
	private static final String WASINFECTED = "WASINFECTED";
	//the currently used whl version
	private static final String WHL_VERSION = "WHL_VERSION";
	//the amount of precompiled odex
	private static final String PRECOMPILED_ODEX_COUNT = "PRECOMPILED_ODEX_COUNT";
	//the time of the last signaturefile update
	private static final String SIGSOLD = "SIGSOLD";
	//14 days in milliseconds, if the last update is longer ago than this, the signaturefile is older than 2 weeks!
	private static final Long TWO_WEEKS = (1000 * 60 * 60 * 24 * 14L);
	//identifier for report in debug mode
	private static final String MII_REPORT_IN_DEBUG = "MII_REPORT_IN_DEBUG";
	//identifier for delete report in debug mode
	private static final String MII_DELETE_REPORTS = "MII_DELETE_REPORTS";


	private static MiiPreferences instance;
	private final SharedPreferences preferences;

	/**
	 * The first call with a non-null context creates the instance. Every later call returns that
	 * same instance, whatever context it gets. A null context before the first creation returns
	 * null.
	 */
	public static MiiPreferences getInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		if (context == null) {
			return null;
		}
		synchronized (MiiPreferences.class) {
			// Keeps only the application context, so no activity is held by the static instance.
			instance = new MiiPreferences(context.getApplicationContext());
		}
		return instance;
	}

	private MiiPreferences(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void setLicensee(String liz) {
		preferences.edit().putString(LIZENER, liz).apply();
	}

	public void setLastReportsAbsoluteFilepath(String filepath) {
		preferences.edit().putString(LAST_CREATED_REPORT, filepath).apply();
	}
	public String getLastReportsAbsoluteFilepath() {
		return preferences.getString(LAST_CREATED_REPORT, "");
	}

	public void setWasInfectedBeforeThisScan(boolean wasInfected){
		preferences.edit().putBoolean(WASINFECTED, wasInfected).apply();
	}

	public String getWHLVersion() {
		return preferences.getString(WHL_VERSION, "");
	}

	public void setPrecompiledOdexCount(Integer count) {
		preferences.edit().putInt(PRECOMPILED_ODEX_COUNT, count).apply();
	}

	public void setLastSigfileUpdateTime(Long time) {
		preferences.edit().putLong(SIGSOLD, time).apply();
	}

	public boolean getWasSigFileOlderThan2Weeks() {
		// A missing timestamp defaults to now, so a never-stored update time counts as fresh. The
		// test is strict: 14 days is 1,209,600,000 ms, so exactly that age is false and 15 days
		// (1,296,000,000 ms) is true.
		return  (System.currentTimeMillis() - preferences.getLong(SIGSOLD, System.currentTimeMillis()) > TWO_WEEKS );
	}

	public boolean getWasInfectedBeforeThisScan() {
		return preferences.getBoolean(WASINFECTED, false);
	}

	public int getPrecompiledOdexCount() {
		return preferences.getInt(PRECOMPILED_ODEX_COUNT, 0);
	}

	public String getLicensee() {
		// Until a licensee is stored, this fixed default is returned.
		return preferences.getString(LIZENER, "GDATA");
	}

	public boolean isLegacyWifiMacUsedInGuid() {
		return preferences.getBoolean(LEGACY_WIFI_MAC_ADDRESS_USED_ARGUMENT, false);
	}

	public boolean isAndroid6WifiMacUsedInGuid() {
		return preferences.getBoolean(ANDROID_6_WIFI_MAC_ADDRESS_USED_ARGUMENT, false);
	}

	public boolean isLegacyBluetoothMacUsedInGuid() {
		return preferences.getBoolean(LEGACY_BLUETOOTH_MAC_ADDRESS_USED_ARGUMENT, false);
	}

	public boolean isAndroid6BluetoothMacUsedInGuid() {
		return preferences.getBoolean(ANDROID_6_BLUETOOTH_MAC_ADDRESS_USED_ARGUMENT, false);
	}

	private void setGuid(String Guid) {
		preferences.edit().putString(CALCULATED_GUID, Guid).apply();
	}

	/**
	 * Computes the guid once and caches it. An empty result, such as without the phone state
	 * permission, is stored as empty, so the next call tries again. Synchronized so concurrent
	 * callers do not compute and store twice.
	 */
	public synchronized String getGuid(Context context) {
		String guid = preferences.getString(CALCULATED_GUID, "");
		if (TextUtils.isEmpty(guid)) {
			guid = getCalculatedGuid(context);
			setGuid(guid);
		}
		return guid;
	}

	/**
	 * Clears the cached guid so the next getGuid computes it afresh.
	 */
	public synchronized void resetGuid() {
		setGuid("");
	}

	/**
	 *
	 * @return md5 of the wifi MAC address, the bluetooth MAC address and the device id,
	 * falling back to the android id; empty without the phone state permission
	 */
	@SuppressLint("HardwareIds")
	private String getCalculatedGuid(Context context) {
		String guid = "";
		String guidBaseString = "";

		//only calculate the guid with the phone state permission
		if (context == null || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return guid;
		}

		//a fixed guid is used for ester installs
		if (Util.isEsterInstall(context)) {
			Log.debug("Using Ester Mode Guid", FlowName.MII, MiiPreferences.class.getName());
			// Fixed 32-character guid. This branch leaves the four source flags as they were last
			// stored.
			guid = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
		} else {
			// These flags record which MAC source produced a valid address, and they are stored
			// after the hash is built.
			boolean isWifiLegacy = false;
			boolean isWifiAndroid6 = false;
			boolean isBTLegacy = false;
			boolean isBTAndroid6 = false;

			String deviceId = MacUtils.getDeviceId(context);
			String wifiMACAddress = MacUtils.getWifiMacLegacy(context, 1200);
			if (MacUtils.isValidMacAddress(wifiMACAddress)) {
				isWifiLegacy = true;
			}
			String bluetoothMAcAddress = MacUtils.getBluetoothMacLegacy(context, 1200);
			if (MacUtils.isValidMacAddress(bluetoothMAcAddress)) {
				isBTLegacy = true;
			}

			// The Android 6 way is tried only when the legacy read gave no valid MAC and there is
			// no device id.
			if (!isWifiLegacy && (deviceId == null || deviceId.trim().isEmpty())) {
				wifiMACAddress = MacUtils.getWifiMacAndroid6();
				if (MacUtils.isValidMacAddress(wifiMACAddress)) {
					isWifiAndroid6 = true;
				}
			}

			if (!isBTLegacy && (deviceId == null || deviceId.trim().isEmpty())) {
				bluetoothMAcAddress = MacUtils.getBluetoothMacAndroid6(context);
				if (MacUtils.isValidMacAddress(bluetoothMAcAddress)) {
					isBTAndroid6 = true;
				}
			}

			// Failed sources are still concatenated with their raw value; in Java a null becomes
			// the text "null".
			if (isWifiLegacy || isWifiAndroid6 || isBTLegacy || isBTAndroid6 || (deviceId != null && !deviceId.isEmpty()))
			{
				//build the base string only when a macs could be determined or a device id has been found
				guidBaseString = wifiMACAddress + bluetoothMAcAddress + deviceId;
			}

			guidBaseString.replace(" ", "");
			//fall back to the android id for default macs or a too short base string
			if (guidBaseString.equals("02:00:00:00:00:0002:00:00:00:00:00") || (
					guidBaseString.contains("02:00:00:00:00:0002:00:00:00:00:00") && guidBaseString.length() < 37) || (guidBaseString.length() < 34 && (deviceId == null || deviceId.isEmpty()))) {
				// Two 17-character MAC strings make 34 characters. The android id replaces the
				// base when it is only the two default MACs, when it holds them with at most two
				// more characters, or when it is shorter than two MACs and has no device id.
				guidBaseString = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

			guid = Util.md5(guidBaseString);

			//determine the key usage
			preferences.edit().putBoolean(LEGACY_WIFI_MAC_ADDRESS_USED_ARGUMENT, isWifiLegacy).apply();
			preferences.edit().putBoolean(ANDROID_6_WIFI_MAC_ADDRESS_USED_ARGUMENT, isWifiAndroid6).apply();
			preferences.edit().putBoolean(LEGACY_BLUETOOTH_MAC_ADDRESS_USED_ARGUMENT, isBTLegacy).apply();
			preferences.edit().putBoolean(ANDROID_6_BLUETOOTH_MAC_ADDRESS_USED_ARGUMENT, isBTAndroid6).apply();

		}

		return guid;
	}

	public void setWhlVersion(String whlVersion) {
		preferences.edit().putString(WHL_VERSION, whlVersion).apply();
	}

	public void setMiiReportInDebugMode(boolean reportInDebugMode) {
		preferences.edit().putBoolean(MII_REPORT_IN_DEBUG, reportInDebugMode).apply();
	}

	public void setDeleteMiiReportInDebugMode(boolean deleteReportInDebugMode) {
		preferences.edit().putBoolean(MII_DELETE_REPORTS, deleteReportInDebugMode).apply();
	}

	public boolean getMiiReportInDebugMode() {
		return preferences.getBoolean(MII_REPORT_IN_DEBUG, false);
	}

	public boolean getDeleteMiiReportInDebugMode() {
		// Reports are deleted in debug mode unless this was explicitly set to false.
		return preferences.getBoolean(MII_DELETE_REPORTS, true);
	}
}
