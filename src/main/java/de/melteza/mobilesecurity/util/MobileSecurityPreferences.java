/*
 * Wraps the app's default SharedPreferences in typed getters and setters for scanning, anti-theft,
 * app lock, web protection, child mode, remote management and VPN settings; most settings are
 * bound to one string key. Most setters write asynchronously with apply(), a few use commit() and
 * return its result, and some also mirror the value into RemotePreferences. Several getters
 * combine a stored flag with a runtime check, such as the usage-statistics gate on lock features
 * or the SDK level on web-shield flags, so they can return false while true is stored.
 * setCustomizedSetupOptions reads a customization XML that sets partner, trial, UI, scan and
 * preset-app options. initOemOptions derives an update login from the partner and the device IMSI;
 * the constructor runs it once per process, and instances otherwise share state only through the
 * preferences file.
 */
package de.melteza.mobilesecurity.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import de.melteza.androidscan.EnginePreferences;
import de.melteza.androidscan.Util;
import de.melteza.crypto.Crypto;
import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.activities.applock.UsageStatisticsHelper;
import de.melteza.mobilesecurity.activities.vpn.VpnPurchaseState;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.scan.enums.EngineType;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MobileSecurityPreferences extends BasePreferences
{
    /**
     * Key strings are what is persisted on the device. Changing one leaves any value already
     * stored under the old string unread, so keep the strings fixed even where a string is spelled
     * differently from its constant's name.
     */
    public static final String FIRST_START_DATETIME = "FRIST_START_DATETIME";
    private static final String INITIALIZE_KIDSGUARD = "INITIALIZE_KIDSGUARD";

    private static final String TRUSTED_NETWORKS = "TRUSTED_NETWORKS";

    /**
     * Per-feature started flags; the isFirst...Start getters below return them as stored, false
     * when never set.
     */
    private static final String CALL_FILTER_STARTED = "CALL_FILTER_STARTED";
    private static final String ANTITHEFT_STARTED = "ANTITHEFT_STARTED";
    private static final String ANTI_PHISHING_STARTED = "ANTI_PHISHING_STARTED";
    private static final String PRIVACY_STARTED = "PRIVACY_STARTED";

    private static final String SCAN_STARTED = "SCAN_STARTED";

	private static final String WAIT_FOR_REBOOT = "WAIT_FOR_REBOOT";

    // Locked Location Preferences (For changed locks)
	private static final String USAGECONTROL_PHONE_IS_LOCKED = "USAGECONTROL_PHONE_IS_LOCKED";
	private static final String USAGECONTROL_LC_HAVE_CHANGED = "USAGECONTROL_LC_HAVE_CHANGED";

    // AntiTheft
	public static final String LOCK_ON_SIM_CHANGE = "LOCK_ON_SIM_CHANGE";

	public static final String ANTITHEFT_PASSWORD = "ANTITHEFT_PASSWORD";
	public static final String APP_PROTECTION_PASSWORD = "APP_PROTECTION_PASSWORD";


	public static final String APP_PROTECTION_QUESTION = "APP_PROTECTION_QUESTION";
	public static final String APP_PROTECTION_CUSTOM_QUESTION = "APP_PROTECTION_CUSTOM_QUESTION";
	public static final String APP_PROTECTION_DENY_BY_DEFAULT = "APP_PROTECTION_DENY_BY_DEFAULT";
	public static final String APP_PROTECTION_PROTECT_BY_DEFAULT = "APP_PROTECTION_PROTECT_BY_DEFAULT";
	public static final String APP_PROTECTION_ANSWER = "APP_PROTECTION_ANSWER";
	public static final String APP_PROTECTION_EMAIL = "APP_PROTECTION_EMAIL";
	public static final String APP_PROTECTION_ACTIVATED = "APP_PROTECTION_ACTIVATED";
	public static final String SPOOF_DETECTION_ACTIVATED = "SPOOF_DETECTION_ACTIVATED";

    public static final String PARENTS_APP_PROTECTION_PASSWORD = "PARENTS_APP_PROTECTION_PASSWORD";
    public static final String PARENTS_APP_PROTECTION_QUESTION = "PARENTS_APP_PROTECTION_QUESTION";
    public static final String PARENTS_APP_PROTECTION_CUSTOM_QUESTION = "PARENTS_APP_PROTECTION_CUSTOM_QUESTION";
    public static final String PARENTS_APP_PROTECTION_ANSWER = "PARENTS_APP_PROTECTION_ANSWER";
    public static final String PARENTS_APP_PROTECTION_EMAIL = "PARENTS_APP_PROTECTION_EMAIL";

    public static final String HEADSET_PROTECTION = "HEADSET_PROTECTION";


	public static final String WIZARD_AUTH_SUCCESSFUL = "WIZARD_AUTH_SUCCESSFUL";

	/**
	 * Strong reference kept for the object's lifetime. The usage-statistics gates, the
	 * RemotePreferences mirroring and the resource lookup in isAdjustEnabled use it.
	 */
	private final Context context;

    /**
     * Holds the disabled-engine list that setCustomizedSetupOptions and setLantaViaEnabled add
     * engines to or remove them from.
     */
    private final EnginePreferences enginePref;

	/**
	 * Points at the same context as the context field. initOemOptions and the XML parser read
	 * through it and skip their work when get() yields null.
	 */
	private WeakReference<Context> contextWeakReference;

	/**
	 * Fetched once in the constructor; nearly every getter and setter here reads or writes this
	 * one store.
	 */
	private SharedPreferences mPreferences;
	/**
	 * Filled from the package info in the constructor; stays null if the package lookup fails.
	 */
	private String m_versionName;

	private static final String ALLOWED_TO_UPDATE = "ALLOWED_TO_UPDATE";
	public static final String WEBSHIELD_ONLY_WLAN = "WEBSHIELD_ONLY_WLAN";
	public static final String WEBSHIELD_SHOW_CHROME_INFO = "WEBSHIELD_SHOW_CHROME_INFO";

	public static final String WEBSHIELD_PHISHING_TIMEOUT = "WEBSHIELD_PHISHING_TIMEOUT";
	private static final String WEBSHIELD_ACTIVATED = "WEBSHIELD_ACTIVATED";
	private static final String WEBSHIELD_FIRST_CHROME_START= "WEBSHIELD_FIRST_CHROME_START";
	private static final String WEBSHIELD_WAITING_FOR_ACCESSIBILITY = "WEBSHIELD_WAITING_FOR_ACCESSIBILITY";
	public static final String ENFORCE_ACCESSIBILITY_SERVICE = "ENFORCE_ACCESSIBILITY_SERVICE";
	private static final String DOMAINS = "DOMAINS";
	private static final String FINGERPRINTS = "FINGERPRINTS";
	private static final String BSSID_ANALYSIS = "BSSID_ANALYSIS";
	private static final String CONTINUOUS_MODE = "CONTINUOUS_MODE";
	private static final String AUTO_DISCONNECT = "AUTO_DISCONNECT";
	private static final String QUERIED_NETWORKS = "QUERIED_NETWORKS";
	private static final String CONTINUOUS_ARP_MAP = "CONTINUOUS_ARP_MAP";
	public static final String SPOOF_REPORT_SENDER = "SPOOF_REPORT_SENDER";
	public static final String SPOOF_SEND_REPORT = "SPOOF_SEND_REPORT";
	public static final String CLEAR_ARP_EXCEPTION = "CLEAR_ARP_EXCEPTION";

	private static final String LOCKSTRING = "LOCKSTRING";

	private static final String PRODUCT_ID = "PRODUCT_ID";

	public static final String HAS_MMS_INCOMING_ID = "HAS_MMS_INCOMING_ID";
	public static final String HAS_MMS_OUTGOING_ID = "HAS_MMS_OUTGOING_ID";

	public static final String SCAN_CONFIG = "SCAN_CONFIG";
	public static final String APPLOCK_CONFIG = "APPLOCK_CONFIG";
	public static final String ANTIPHISHING_CONFIG = "ANTIPHISHING_CONFIG";
	public static final String ANTITHEFT_CONFIG = "ANTITHEFT_CONFIG";
	public static final String CALLFILTER_CONFIG = "CALLFILTER_CONFIG";
	public static final String PRIVACY_CONFIG = "PRIVACY_CONFIG";
	public static final String PROFILE_PERMISSIONS = "PROFILE_PERMISSIONS";
	public static final String SCAN_PERMISSIONS = "SCAN_PERMISSIONS";
	public static final String APPLOCK_PERMISSIONS = "APPLOCK_PERMISSIONS";
	public static final String ANTITHEFT_PERMISSIONS = "ANTITHEFT_PERMISSIONS";
	public static final String ANTIPHISHING_PERMISSIONS = "ANTIPHISHING_PERMISSIONS";
	public static final String CALLFILTER_PERMISSIONS = "CALLFILTER_PERMISSIONS";
	public static final String PRIVACY_PERMISSIONS = "PRIVACY_PERMISSIONS";
	public static final String EULA_ETAG = "EULA_ETAG";
	public static final String PROFILE_ETAG = "PROFILE_ETAG";
	public static final String SCAN_ETAG = "SCAN_ETAG";
	public static final String APPLOCK_ETAG = "APPLOCK_ETAG";
	public static final String ANTITHEFT_ETAG = "ANTITHEFT_ETAG";
	public static final String ANTIPHISHING_ETAG = "ANTIPHISHING_ETAG";
	public static final String CALLFILTER_ETAG = "CALLFILTER_ETAG";
	public static final String PRIVACY_ETAG = "PRIVACY_ETAG";
	public static final String PROFILE = "PROFILE";
	public static final String BD_ENGINE_ENABLED = "BD_ENGINE_ENABLED";
	public static final String SCAN_ENGINE_ENABLED = "SCAN_ENGINE_ENABLED";


	public boolean shouldScan()
	{
		// With nothing stored, scanning defaults to on, except for the partner that
		// isCompassOemVersion matches.
		return mPreferences.getBoolean(SHOULD_SCAN, !isCompassOemVersion());
	}

	public String getVersionName()
	{
		return m_versionName;
	}

	private static final String SHOWS_PUPS_SCAN = "SHOWS_PUPS_SCAN";

	private static final String ZOOM_HINT_SHOWN = "ZOOM_HINT_SHOWN";
	private static final String MOCK_LOCATIONS_ALLOWED = "MOCK_LOCATIONS_ALLOWED";
	private static final String DETECT_SIM_CHANGE = "DETECT_SIM_CHANGE";
	private static final String LOCATE_SIM_CHANGE = "LOCATE_SIM_CHANGE";
	private static final String NOTIFY_SIM_CHANGE = "NOTIFY_SIM_CHANGE";
	private static final String STORED_IMSI = "STORED_IMSI";
	public static final String ALLOW_REMOTE_MUTE = "ALLOW_REMOTE_MUTE";
	public static final String ALLOW_REMOTE_RING = "ALLOW_REMOTE_RING";
	public static final String ALLOW_REMOTE_LOCK = "ALLOW_REMOTE_LOCK";
	public static final String ALLOW_REMOTE_WIPE = "ALLOW_REMOTE_WIPE";
	public static final String ALLOW_REMOTE_LOCATE = "ALLOW_REMOTE_LOCATE";
	public static final String ALLOW_DEVICE_PASSWORD_SET = "ALLOW_DEVICE_PASSWORD_SET";
	public static final String ALLOW_REMOTE_PASSWORD_RESET = "ALLOW_REMOTE_PASSWORD_RESET";
	public static final String EMAIL_FOR_LOCATION = "EMAIL_FOR_LOCATION";
	private static final String BLOCK_INCOMING_CALLS = "BLOCK_INCOMING_CALLS";
	private static final String BLOCK_OUTGOING_CALLS = "BLOCK_OUTGOING_CALLS";
	private static final String ALLOW_UNKNOWN_NUMBERS = "ALLOW_UNKNOWN_NUMBERS";
	private static final String PROFILE_TYPE = "PROFILE_TYPE";
    private static final String PHONE_TYPE = "PHONE_TYPE";
	private static final String PRIVACY_ENABLED_BUILD = "PRIVACY_ENABLED_BUILD";
	private static final String SMS_RECEIVER_CHECKED = "SMS_RECEIVER_CHECKED";
	private static final String SIM_CHANGE_SMS_RECEIVER = "SIM_CHANGE_SMS_RECEIVER";

	/**
	 * Partner identifier and display name come from the customization XML; INITIAL_OEM_PARTNER
	 * keeps the first partner ever written.
	 */
	private static final String OEMOPTION_PARTNER = "OEMOPTION_PARTNER";
	private static final String OEMOPTION_DISPLAY_NAME = "OEMOPTION_DISPLAYNAME";
	private static final String INITIAL_OEM_PARTNER = "INITIAL_OEM_PARTNER";

	private static final String ARGUMENT_PREFERENCES_PRIVACY_POLICIES_IS_SHOWN = "ARGUMENT_PREFERENCES_PRIVACY_POLICIES_IS_SHOWN";

	private static final String PREMIUM_DISABLED_FOR_VPN = "PREMIUM_DISABLED_FOR_VPN";

	private static final String CACHE_PHISHING_RESPONSES = "CACHE_PHISHING_RESPONSES";
	private static final String LOGIN_VERIFIED_BUT_EXPIRED = "LOGIN_VERIFIED_BUT_EXPIRED";
	private static final String ORANGE_LICENSE_STATE = "ORANGE_LICENSE_STATE";
	public static final String LATEST_NEWS_ID = "LATEST_NEWS_ID";
	/**
	 * Partner identifiers in this group are compared by exact, case-sensitive equality with the
	 * stored partner string.
	 */
	private static final String OEM_PARTNER_HUTCHINSON = "hutchinson";
	private static final String OEM_BD_OFF = "bdOff";
	public static final String VPN_SERVER_LOCATION = "VPN_SERVER_LOCATION";

	private static final String OEM_PARTNER_COMPASS = "compass";
	private static final String OEM_PARTNER_COMPASS_TEST = "litcity-test";
	public static final String URL_COMPASS_TEST = "http://oem-partner.example/cancel_stg";
	public static final String URL_COMPASS_CANCEL = "http://oem-partner.example/cancel";
	public static final String URL_COMPASS_START = "http://oem-partner.example/start";
	private static final String OEM_PARTNER_SAP = "sap";
	public static final String IPX_SUBSCRIPTION_ACTIVE = "IPX_SUBSCRIPTION_ACTIVE";
	private static final String SUPPORT_PREFS_UNLOCKED = "SUPPORT_PREFS_UNLOCKED";

	private static final String DOWNLOAD_BUILD_FLAVOR = "download";
	private static final String GOOGLE_BUILD_FLAVOR = "google";

	private static final String VPN_ENABLED = "VPN_ENABLED";
	public static final String VPN_ACTIVATED = "VPN_ACTIVATED";
	public static final String VPN_COMPRESSION = "VPN_COMPRESSION";
	private static final String LANTAVIA_KILL_SWITCH = "LANTAVIA_KILL_SWITCH";
	private static final String OFFLINE_FALLBACK = "OFFLINE_FALLBACK";
	private static final String VPN_VIEW_CREATED = "VPN_VIEW_CREATED";
	private static final String OEM_PARTNER_UNITYMEDIA = "unitymedia";
	private static final String SIGNAL_FLARE_FIRED = "SIGNAL_FLARE_FIRED";
	private static final String PANIC_BUTTON_SENDER = "PANIC_BUTTON_SENDER";
	public static final String SIGNAL_FLARE_ENABLED = "SIGNAL_FLARE_ENABLED";
	/**
	 * Default for the stored overall usage time; it equals the value that resetOverallUsageTime
	 * writes back.
	 */
	private static final long UNLIMITED_USAGE_TIME = 0L;
	private static final String WIZARD_SHOWN = "WIZARD_SHOWN";
	private static final String REGISTER_ACCOUNT_PREMIUM = "REGISTER_ACCOUNT_PREMIUM";
	public static final String REGISTERED_EMAIL = "REGISTERED_EMAIL";
	public static final String FIRST_START = "FIRST_START";
	private static final String SERVICE_STATE = "SERVICE_STATE";
	private static final String DEBUG_BD_CHANGED = "DEBUG_BD_CHANGED";

	private static final String OEM_PARTNER_ORANGE = "orange";
	private static final String OEM_PARTNER_MICROTECH = "microtech";
	private static final String OEM_PARTNER_TIETEAM = "tieteam";
	private static final String OEM_PARTNER_MICROSTATION = "microstation";
	private static final String OEM_PARTNER_GLOBALWISE = "gobalWise";

	public static final String BROWSER_ENABLED = "BROWSER_ENABLED";
	private static final String BROWSER_STARTUP_PAGE = "BROWSER_STARTUP_PAGE";
	private static final String BROWSER_SPECIFIC_PAGE = "BROWSER_SPECIFIC_PAGE";

	private static final String COMPASS_WLAN_UPDATE_RESET = "COMPASS_WLAN_UPDATE_RESET";
	public static final String VPN_PASSWORD = "VPN_PASSWORD";
	public static final String VPN_EMAIL = "VPN_EMAIL";
	private static final String VPN_INITIALIZED = "VPN_INITIALIZED";

	private static final String DREI_LAST_PRESET_UPDATE = "DREI_LAST_PRESET_UPDATE";

	private static final String UPDATE_ACTION_ID = "UPDATE_ACTION_ID";

	private static final String HEADSET_STATE = "HEADSET_STATE";
	private static final String LAUNCHER_INCOMPATIBILITY = "LAUNCHER_INCOMPATIBILITY";
	private static final String UNINSTALL_PROTECTION_ENABLED = "UNINSTALL_PROTECTION_ENABLED";
	private static final String BD_ENGINE_ENABLED_BUILD = "BD_ENGINE_ENABLED_BUILD";
	private static final String GCM_REGISTRATION_ID = "GCM_REGISTRATION_ID";
	private static final String GCM_SENDER_ID = "GCM_SENDER_ID";
	private static final String KIDSGUARD_CONFIGURING = "KIDSGUARD_CONFIGURING";
	private static final String KIDSGUARD_TODDLER_ACTIVE = "KIDSGUARD_TODDLER_ACTIVE";
	private static final String KIDSGUARD_INITIALIZED = "KIDSGUARD_INITIALIZED";


	public static final String SMS_COMMAND_PASSWORD = "SMS_COMMAND_PASSWORD";
	public static final String REMOTE_PASSWORD_RESET_SENDER = "REMOTE_PASSWORD_RESET_SENDER";

	public static final String MMS_ENABLED = "MMS_ENABLED";
	public static final String MMS_SERVER = "MMS_SERVER";
	public static final String MMS_PASSWORD = "MMS_PASSWORD";
	public static final String MMS_NAME = "MMS_NAME";

	private static final String MMS_ACCESS_KEY = "MMS_ACCESS_KEY";
	private static final String SYNC_INTERVALL = "SYNC_INTERVALL";
	private static final String SYNC_INTERVALL_WLAN = "SYNC_INTERVALL_WLAN";
	private static final String MMS_SYNC_TIME = "MMS_SYNC_TIME";
	private static final String MMS_SYNC_TYPE = "MMS_SYNC_TYPE";
	private static final String MMS_APP_LIST_DIRTY = "MMS_APP_LIST_DIRTY";

	private static final String USE_UM_TEST_SERVER = "USE_UM_TEST_SERVER";
	private static final String ENCRYPTION_SUCCESS = "ENCRYPTION_SUCCESS";
	private static final String LAST_ENCRYPTION_LOG = "LAST_ENCRYPTION_LOG";
	private static final String LAST_DEVICE_ADMIN_REDIRECT = "LAST_DEVICE_ADMIN_REDIRECT";

	public static final String MMS_EULA_SHOWN = "MMS_EULA_SHOWN";
	public static final String MMS_LAST_CONNECT_SUCCEEDED = "MMS_LAST_CONNECT_SUCCEEDED";

	private static final String AUTH_FINISHED = "AUTH_FINISHED";
	private static final String GOOGLE_FREEMIUM = "google-freemium";
	private static final String GOOGLE_ECO = "google-eco";

	private static final String VPN_DAY_DATE = "VPN_DAY_DATE";

	public static final String VPN_USAGE_A_DAY = "VPN_USAGE_A_DAY";

	/**
	 * Static, so the OEM login setup in the constructor runs once per process rather than once per
	 * instance. The flag is set only after initOemOptions returns, and only when the phone-state
	 * permission was granted, so an instance created later retries once the permission is there.
	 */
	private static volatile boolean oemInitialized = false;

	public static final String SECSRV_LAST_CHECKED_DOMAIN = "SECSRV_LAST_CHECKED_DOMAIN";

	private static final String KIDSGUARD_RESET_OVERALL_USAGE_TIME = "KIDSGUARD_RESET_OVERALL_USAGE_TIME";
	private static final String KIDSGUARD_TIMESLICE_SAVE_DATE = "KIDSGUARD_TIMESLICE_SAVE_DATE";
	private static final String KIDSGUARD_TIMESLICE_CLEAR_DATE = "KIDSGUARD_TIMESLICE_CLEAR_DATE";
	private static final String CALL_FILTER_MIGRATE = "CALL_FILTER_MIGRATE";

	private static final String ARGUMENT_PREFERENCES_USAGE_STATISTICS_UNAVAILABLE_SHOWN = "ARGUMENT_PREFERENCES_USAGE_STATISTICS_UNAVAILABLE_SHOWN";
	private static final String AUTH_TRIGGERED_BY_INTENT = "AUTH_TRIGGERED_BY_INTENT";
	public static final String DIALOG_ADVANCED_OPTIONS = "DIALOG_ADVANCED_OPTIONS";
	public static final String DIALOG_TRUSTED_NETWORKS = "DIALOG_TRUSTED_NETWORKS";
	private static final String KIDSGUARD_BLOCK_INCOMING_CALLS = "KIDSGUARD_BLOCK_INCOMING_CALLS";
	private static final String KIDSGUARD_BROWSER_FRAGFINN_ENABLED = "KIDSGUARD_BROWSER_FRAGFINN_ENABLED";
	private static final String KIDSGUARD_FIX_VOLUME_KEYS_CALLS = "KIDSGUARD_FIX_VOLUME_KEYS_CALLS";
	private static final String KIDSGUARD_OVERALL_ALLOWED_USAGE_TIME_LIMIT = "KIDSGUARD_OVERALL_ALLOWED_USAGE_TIME_LIMIT";
	private static final String KIDSGUARD_OVERALL_USAGE_TIME = "KIDSGUARD_OVERALL_USAGE_TIME";
	private static final String KIDSGUARD_OVERALL_USAGE_TIME_LIMITED = "KIDSGUARD_OVERALL_USAGE_TIME_LIMITED";
	private static final String KIDSGUARD_RINGER_MODE = "KIDSGUARD_RINGER_MODE";
	private static final String KIDSGUARD_USAGE_TIME_EXCEEDED_SHOWN = "KIDSGUARD_USAGE_TIME_EXCEEDED_SHOWN";
	private static final String KIDSGUARD_VOLUME_MEDIA = "KIDSGUARD_VOLUME_MEDIA";
	private static final String KIDSGUARD_VOLUME_NOTIFICATION = "KIDSGUARD_VOLUME_NOTIFICATION";
	private static final String KIDSGUARD_VOLUME_RING = "KIDSGUARD_VOLUME_RING";
	private static final String KIDSGUARD_VOLUME_SYSTEM = "KIDSGUARD_VOLUME_SYSTEM";
	private static final String LAST_LOGIN_LIMIT_CHECK = "LAST_LOGIN_LIMIT_CHECK";
	private static final String LITCITY_USAGE_STATISTICS_UPDATE_INFO = "LITCITY_USAGE_STATISTICS_UPDATE_INFO";
	private static final String MMS_HOST_NOT_FOUND_WARNING = "MMS_HOST_NOT_FOUND_WARNING";
	public static final String MMS_LOG_DETAILS = "MMS_LOG_DETAILS";
	private static final String ORANGE_SHOW_SPLASH = "ORANGE_SHOW_SPLASH";
	private static final String SHOULD_SCAN = "SHOULD_SCAN";
	private static final String VPN_APP_ID = "VPN_APP_ID";
	private static final String VPN_CONFIGURED = "VPN_CONFIGURED";
	private static final String VPN_DAYS = "VPN_DAYS";
	private static final String VPN_PURCHASE_JSON = "VPN_PURCHASE_JSON";
	private static final String VPN_PURCHASE_SIGNATURE = "VPN_PURCHASE_SIGNATURE";
	private static final String VPN_PURCHASE_SKU = "VPN_PURCHASE_SKU";
	private static final String VPN_PURCHASE_STATUS = "VPN_PURCHASE_STATUS";
	private static final String VPN_PURCHASE_TOKEN = "VPN_PURCHASE_TOKEN";
	private static final String VPN_RENEW_OUTSTANDING = "VPN_RENEW_OUTSTANDING";
	public static final String VPN_STATUS = "VPN_STATUS";
	private static final String VPN_SUBSCRIPED_ONCE = "VPN_SUBSCRIPED_ONCE";
	private static final String VPN_SUBSCRIPTION_ACTIVE = "VPN_SUBSCRIPTION_ACTIVE";
	private static final String VPN_SUBSCRIPTION_END_TIMESTAMP = "VPN_SUBSCRIPTION_END_TIMESTAMP";
	private static final String VPN_TRIAL_END_TIMESTAMP = "VPN_TRIAL_END_TIMESTAMP";

	/**
	 * Keeps a strong and a weak reference to the same context and opens the default preferences
	 * and the engine preferences. It then runs the one-time OEM setup before reading the version
	 * name.
	 */
	public MobileSecurityPreferences(Context context)
	{
		super(context);
		this.context = context;

		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		enginePref = new EnginePreferences(context);
		contextWeakReference = new WeakReference<>(context);

		// initOemOptions needs the IMSI, so it runs only once READ_PHONE_STATE is granted. While
		// the permission is missing, the static flag stays false and the setup is still pending
		// for the next instance.
		if(!oemInitialized && PermissionsHelperActivity.isPermissionsGranted(context, Manifest.permission.READ_PHONE_STATE))
		{

			initOemOptions();
			oemInitialized = true;
		}

		try
		{
			// A NameNotFoundException is only printed, which leaves m_versionName null for callers
			// of getVersionName.
			m_versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Time-slice bookkeeping stamps; 0 means that none has been stored yet.
	 */
	public long getTimeSliceClearDate()
	{
		return mPreferences.getLong(KIDSGUARD_TIMESLICE_CLEAR_DATE, 0);
	}

	public void setTimeSliceClearDate(long timeSliceClearDate)
	{
		mPreferences.edit().putLong(KIDSGUARD_TIMESLICE_CLEAR_DATE, timeSliceClearDate).apply();
	}

	public long getTimeSliceSaveDate()
	{
		return mPreferences.getLong(KIDSGUARD_TIMESLICE_SAVE_DATE, 0);
	}

	public void setTimeSliceSaveDate(long date)
	{
		mPreferences.edit().putLong(KIDSGUARD_TIMESLICE_SAVE_DATE, date).apply();
	}

	public void setShouldScan(boolean shouldScan)
	{
		mPreferences.edit().putBoolean(SHOULD_SCAN, shouldScan).apply();
	}

	public void setCallFilterNeedsToMigrate(boolean migrateNeeded)
	{
		mPreferences.edit().putBoolean(CALL_FILTER_MIGRATE, migrateNeeded).apply();
	}

	public boolean getCallFilterNeedsToMigrate()
	{
		return mPreferences.getBoolean(CALL_FILTER_MIGRATE, false);
	}

	/**
	 * Child-mode volume levels, 0 when never saved. These methods only store the values; nothing
	 * in them applies a level to the device.
	 */
	public int getKidsguardVolumeRing()
	{
		return mPreferences.getInt(KIDSGUARD_VOLUME_RING, 0);
	}

	public void setKidsguardVolumeRing(int volume)
	{
		mPreferences.edit().putInt(KIDSGUARD_VOLUME_RING, volume).apply();
	}

	public int getKidsguardVolumeMedia()
	{
		return mPreferences.getInt(KIDSGUARD_VOLUME_MEDIA, 0);
	}

	public void setKidsguardVolumeMedia(int volume)
	{
		mPreferences.edit().putInt(KIDSGUARD_VOLUME_MEDIA, volume).apply();
	}

	/**
	 * Unlike the volume getters, this one defaults to 2 rather than 0 when nothing is stored.
	 */
	public int getKidsguardRingerMode()
	{
		return mPreferences.getInt(KIDSGUARD_RINGER_MODE, 2);
	}

	public void setKidsguardRingerMode(int mode)
	{
		mPreferences.edit().putInt(KIDSGUARD_RINGER_MODE, mode).apply();
	}

	public int getKidsguardVolumeNotification()
	{
		return mPreferences.getInt(KIDSGUARD_VOLUME_NOTIFICATION, 0);
	}

	public void setKidsguardVolumeNotification(int volume)
	{
		mPreferences.edit().putInt(KIDSGUARD_VOLUME_NOTIFICATION, volume).apply();
	}

	public int getKidsguardVolumeSystem()
	{
		return mPreferences.getInt(KIDSGUARD_VOLUME_SYSTEM, 0);
	}

	public void setKidsguardVolumeSystem(int volume)
	{
		mPreferences.edit().putInt(KIDSGUARD_VOLUME_SYSTEM, volume).apply();
	}

	/**
	 * Builds the update-server login only for the partner that isOrangeOemVersion matches and
	 * hands it to useOemUpdateLogin. For any other partner nothing is written. The weak context
	 * must still be reachable, otherwise the method does nothing.
	 */
	private void initOemOptions()
	{
		if(contextWeakReference != null && contextWeakReference.get() != null)
		{
			Context m_context = contextWeakReference.get();

			if(isOrangeOemVersion())
			{
				// The IMSI drives both parts of the login. In a non-debug build an empty IMSI
				// leaves both strings empty, and they are still passed on below.
				String imsi = MyUtil.getNormalizedIMSI(m_context);
				String oemUpdateUserName = "";
				String oemUpdatePassword = "";

				// Debug builds use fixed placeholder credentials instead of the IMSI.
				if(Util.isDebugMode(m_context))
				{
					oemUpdateUserName = "#oDEBUG_USER_PLACEHOLDER";
					oemUpdatePassword = "DEBUG_PASSWORD_PLACEHOLDER";
				}
				else if(imsi.length() > 0)
				{
					// The user name is "#o" followed by the IMSI. The password starts as the bare
					// IMSI and keeps that value if anything in the digest block throws.
					oemUpdateUserName = "#o" + imsi;
					oemUpdatePassword = imsi;
					try
					{
						// Every '0' in the IMSI becomes the letter 'O' and the result is
						// MD5-hashed. Each digest byte is appended with Integer.toHexString
						// without zero padding, so byte 0x0A adds just "a". Characters 3 to 16 (14
						// characters) of that hex text become the password, so changing the
						// padding or the slice changes every derived password.
						MessageDigest digest = MessageDigest.getInstance("MD5");
						digest.update(imsi.replace("0", "O").getBytes());
						byte messageDigest[] = digest.digest();

						StringBuffer hexString = new StringBuffer();
						for(int i = 0; i < messageDigest.length; i++)
						{
							hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
						}
						oemUpdatePassword = hexString.toString().substring(3, 17);
					}
					catch(Exception e)
					{
						Log.error("MD5 conversion failed: " + e.getMessage(), getClass().getName());
					}
				}
				// A fresh BasePreferences writes the login; the fields of this object are not
				// touched.
				new BasePreferences(m_context).useOemUpdateLogin(oemUpdateUserName, oemUpdatePassword);
			}
		}
	}

	/**
	 * Dumps the stored preferences to the debug log, one key:value line per entry.
	 */
	@Override
	public void printAllToInfo()
	{
		Map<String, ?> map = mPreferences.getAll();
		for(Map.Entry<String, ?> entry : map.entrySet())
		{
			Object o = entry.getValue();
			if(o instanceof String)
			{
				// credentials are not written to the log
				String key = entry.getKey();
				// The match is case-sensitive and by substring, so keys such as VPN_PASSWORD or
				// MMS_SECRET_ACCESS_KEY are masked, while a key without either word is printed in
				// full.
				if(key != null && (key.contains("PASSWORD") || key.contains("SECRET")))
				{
					Log.debug(key + ":***", getClass().getName());
				}
				else
				{
					Log.debug(key + ":" + o, getClass().getName());
				}
				continue;
			}
			// Only String, Boolean and Integer values are logged; Long and Float entries, such as
			// timestamps and VPN usage figures, are skipped without output.
			if(o instanceof Boolean)
			{
				Log.debug(entry.getKey() + ":" + o, getClass().getName());
				continue;
			}
			if(o instanceof Integer)
			{
				Log.debug(entry.getKey() + ":" + o, getClass().getName());
			}
		}
	}

	/**
	 * False when never set.
	 */
	public boolean initializeKidsguard()
	{
		return mPreferences.getBoolean(INITIALIZE_KIDSGUARD, false);
	}

	public void setInitializeKidsguard(boolean initialize)
	{
		mPreferences.edit().putBoolean(INITIALIZE_KIDSGUARD, initialize).apply();
	}

	public boolean isMMSNotFoundWarningShown()
	{
		return mPreferences.getBoolean(MMS_HOST_NOT_FOUND_WARNING, false);
	}
	public void setMMSNotFoundWarningShown(boolean show)
	{
		mPreferences.edit().putBoolean(MMS_HOST_NOT_FOUND_WARNING, show).apply();
	}

	public void setMockLocationsAllowed(boolean allowed)
	{
		mPreferences.edit().putBoolean(MOCK_LOCATIONS_ALLOWED, allowed).apply();
	}

	public boolean isMockLocationAllowed() {
		return mPreferences.getBoolean(MOCK_LOCATIONS_ALLOWED, false);
	}

	public void setServiceState(int state)
	{
		mPreferences.edit().putInt(SERVICE_STATE, state).apply();
	}

	public int getServiceState()
	{
		return mPreferences.getInt(SERVICE_STATE, 0);
	}
	public boolean isLantaViaKillSwitch()
	{
		return mPreferences.getBoolean(LANTAVIA_KILL_SWITCH, false);
	}

	public boolean isOfflineAsFallbackDisabled()
	{
		return mPreferences.getBoolean(OFFLINE_FALLBACK, false);
	}

	public void setLantaViaKillSwitch(boolean isChecked)
	{
		mPreferences.edit().putBoolean(LANTAVIA_KILL_SWITCH, isChecked).apply();
	}

	public void setOfflineAsFallback(boolean toBeSet)
	{
		mPreferences.edit().putBoolean(OFFLINE_FALLBACK, toBeSet).apply();
	}

	/**
	 * Stored as given; this class neither computes nor checks the hash.
	 */
	public String getAntitheftMd5()
	{
		return mPreferences.getString(ANTITHEFT_MD5, "");
	}

	public void setAntitheftMd5(String antitheftMd5)
	{
		mPreferences.edit().putString(ANTITHEFT_MD5, antitheftMd5).apply();
	}

	/**
	 * Clears the unlock timestamps stored under the keys "lc0" through "lc29" (30 ids), then flags
	 * the locked locations as changed. Ids from 30 upwards are not cleared here. Each removal and
	 * the final flag commit synchronously, so this performs 31 blocking writes.
	 */
	public void resetAllLastLockedHistory()
	{
		for(int i = 0; i < 30; i++)
		{
			removeLastUnlockedLC("" + i);
		}

		setLockedLocationsChanged(true);
	}

	public boolean isFirstCallfilterStart()
	{
		return mPreferences.getBoolean(CALL_FILTER_STARTED, false);
	}

	public void setCallFilterStarted(boolean value)
	{
		mPreferences.edit().putBoolean(CALL_FILTER_STARTED, value).apply();
	}

	public boolean isFirstAntiPhishingStart()
	{
		return mPreferences.getBoolean(ANTI_PHISHING_STARTED, false);
	}

	public void setFirstAntiPhishingStart(boolean value)
	{
		mPreferences.edit().putBoolean(ANTI_PHISHING_STARTED, value).apply();
	}

	public boolean isFirstPrivacyStart()
	{
		return mPreferences.getBoolean(PRIVACY_STARTED, false);
	}

	public void setPrivacyStarted(boolean value)
	{
		mPreferences.edit().putBoolean(PRIVACY_STARTED, value).apply();
	}

	public boolean isFirstAntitheftStart()
	{
		return mPreferences.getBoolean(ANTITHEFT_STARTED, false);
	}

	public void setAntitheftStarted(boolean value)
	{
		mPreferences.edit().putBoolean(ANTITHEFT_STARTED, value).apply();
	}

	public boolean showOrangeSplash()
	{
		return mPreferences.getBoolean(ORANGE_SHOW_SPLASH, true);
	}

	public boolean wasCompassWlanUpdateReset()
	{
		return mPreferences.getBoolean(COMPASS_WLAN_UPDATE_RESET, false);
	}

	public boolean checkedForSMSReceivers()
	{
		return mPreferences.getBoolean(SMS_RECEIVER_CHECKED, false);
	}

	public String getSimChangeSmsReceiver()
	{
		return mPreferences.getString(SIM_CHANGE_SMS_RECEIVER, "");
	}

	public boolean locateOnSimChange()
	{
		return mPreferences.getBoolean(LOCATE_SIM_CHANGE, false);
	}

	public boolean notifyOnSimChange()
	{
		return mPreferences.getBoolean(NOTIFY_SIM_CHANGE, false);
	}

	/**
	 * The stored flag counts only when the usage-statistics helper allows it: either the first
	 * pair of helper conditions holds, or usage statistics are enabled. Otherwise the result is
	 * false whatever is stored. The same gate guards getAllowRemoteLock, isAppProtectionActivated
	 * and isHeadsetProtectionEnabled, while isUsageStatisticsRequiredFeatureEnabled reads the raw
	 * flags.
	 */
	public boolean lockOnSimChange()
	{
		boolean lockOnSimChange;

		if( !UsageStatisticsHelper.isAvailable( context ) && UsageStatisticsHelper.isUsageStatisticsAvailableOrAndroidBelowL( context ) )
		{
			lockOnSimChange = mPreferences.getBoolean( LOCK_ON_SIM_CHANGE, false );
		}
		else if( UsageStatisticsHelper.isEnabled( context ) )
		{
			lockOnSimChange = mPreferences.getBoolean( LOCK_ON_SIM_CHANGE, false );
		}
		else
		{
			lockOnSimChange = false;
		}

		return lockOnSimChange;
	}

	public boolean detectSimChange()
	{
		return mPreferences.getBoolean(DETECT_SIM_CHANGE, false);
	}

	/**
	 * Empty until storeIMSI has saved a value.
	 */
	public String getStoredIMSI()
	{
		return mPreferences.getString(STORED_IMSI, "");
	}

	public boolean getAllowRemoteMute()
	{
		return mPreferences.getBoolean(ALLOW_REMOTE_MUTE, false);
	}

	public boolean getAllowRemoteRing()
	{
		return mPreferences.getBoolean(ALLOW_REMOTE_RING, false);
	}

	/**
	 * Same usage-statistics gate as lockOnSimChange. setAllowRemoteLock stores the raw flag, so
	 * reading it back can give false right after setting true.
	 */
	@Override
	public boolean getAllowRemoteLock()
	{
		boolean allowRemoteLock;

		if( !UsageStatisticsHelper.isAvailable( context ) && UsageStatisticsHelper.isUsageStatisticsAvailableOrAndroidBelowL( context ) )
		{
			allowRemoteLock = mPreferences.getBoolean( ALLOW_REMOTE_LOCK, false );
		}
		else if( UsageStatisticsHelper.isEnabled( context ) )
		{
			allowRemoteLock = mPreferences.getBoolean( ALLOW_REMOTE_LOCK, false );
		}
		else
		{
			allowRemoteLock = false;
		}

		return allowRemoteLock;
	}

	@Override
	public boolean getAllowRemoteWipe()
	{
		return mPreferences.getBoolean(ALLOW_REMOTE_WIPE, false);
	}

	@Override
	public boolean getAllowRemoteLocate()
	{
		return mPreferences.getBoolean(ALLOW_REMOTE_LOCATE, false);
	}

	public boolean getAllowDevicePasswordSet()
	{
		return mPreferences.getBoolean(ALLOW_DEVICE_PASSWORD_SET, false);
	}

	@Override
	public boolean getAllowRemotePasswordReset()
	{
		return mPreferences.getBoolean(ALLOW_REMOTE_PASSWORD_RESET, false);
	}

	/**
	 * True if any one of eight anti-theft options is on. Remote lock and lock on SIM change pass
	 * through the usage-statistics gate, and remote password reset and SIM-change notification are
	 * not counted.
	 */
	public boolean isAntiTheftEnabled()
	{
		return getAllowDevicePasswordSet()
				|| getAllowRemoteLocate()
				|| getAllowRemoteLock()
				|| getAllowRemoteMute()
				|| getAllowRemoteRing()
				|| getAllowRemoteWipe()
				|| locateOnSimChange()
				|| lockOnSimChange();
	}


	public String getEmailForLocation()
	{
		return mPreferences.getString(EMAIL_FOR_LOCATION, "");
	}

	public String getRemotePasswordResetSender()
	{
		return mPreferences.getString(REMOTE_PASSWORD_RESET_SENDER, "");
	}

	public String getBlockIncomingCalls()
	{
		return mPreferences.getString(BLOCK_INCOMING_CALLS, "");
	}

	public String getBlockOutgoingCalls() {
		return mPreferences.getString(BLOCK_OUTGOING_CALLS, "");
	}

	public boolean getAllowUnknownNumbers()
	{
		return mPreferences.getBoolean(ALLOW_UNKNOWN_NUMBERS, true);
	}

	/**
	 * String defaults here are "Private" for the profile name and "Default" for each module
	 * configuration.
	 */
	public String getProfile()
	{
		return mPreferences.getString(PROFILE, "Private");
	}

	public int getProfileType()
	{
		// The int defaults come from constants in the profile and reaction types, not from
		// literals.
		return mPreferences.getInt(PROFILE_TYPE, Profile.Types.PRIVATE);
	}

    public int getPhoneType()
    {
        return mPreferences.getInt(PHONE_TYPE, Reactions.PhoneTypes.PRIVATE);
    }

	public String getScanConfig()
	{
		return mPreferences.getString(SCAN_CONFIG, "Default");
	}

	public String getApplockConfig()
	{
		return mPreferences.getString(APPLOCK_CONFIG, "Default");
	}

	public String getAntitheftConfig()
	{
		return mPreferences.getString(ANTITHEFT_CONFIG, "Default");
	}

	public String getAntiphishingConfig()
	{
		return mPreferences.getString(ANTIPHISHING_CONFIG, "Default");
	}

	public String getCallfilterConfig()
	{
		return mPreferences.getString(CALLFILTER_CONFIG, "Default");
	}

	public String getPrivacyConfig()
	{
		return mPreferences.getString(PRIVACY_CONFIG, "Default");
	}

	/**
	 * Permission values default to 0 and ETags to the empty string when nothing is stored.
	 */
	public int getProfilePermissions()
	{
		return mPreferences.getInt(PROFILE_PERMISSIONS, 0);
	}

	public int getScanPermissions()
	{
		return mPreferences.getInt(SCAN_PERMISSIONS, 0);
	}

	public int getApplockPermissions()
	{
		return mPreferences.getInt(APPLOCK_PERMISSIONS, 0);
	}

	public int getAntitheftPermissions()
	{
		return mPreferences.getInt(ANTITHEFT_PERMISSIONS, 0);
	}

	public int getAntiphishingPermissions()
	{
		return mPreferences.getInt(ANTIPHISHING_PERMISSIONS, 0);
	}

	/**
	 * Returns the stored outgoing id, or -1 when none was set.
	 */
	public int getMMSOutgoingId()
	{
		return mPreferences.getInt(HAS_MMS_OUTGOING_ID, -1);
	}

	/**
	 * Uses the same -1 default as the outgoing id.
	 */
	public int getMMSIncomingId()
	{
		return mPreferences.getInt(HAS_MMS_INCOMING_ID, -1);
	}

	public void setMMSOutgoingId(int id)
	{
		mPreferences.edit().putInt(HAS_MMS_OUTGOING_ID, id).apply();
	}
	public void setMMSIncomingId(int id)
	{
		mPreferences.edit().putInt(HAS_MMS_INCOMING_ID, id).apply();
	}

	public int getCallfilterPermissions()
	{
		return mPreferences.getInt(CALLFILTER_PERMISSIONS, 0);
	}

	public int getPrivacyPermissions()
	{
		return mPreferences.getInt(PRIVACY_PERMISSIONS, 0);
	}

	public String getEulaETag()
	{
		return mPreferences.getString(EULA_ETAG, "");
	}

	public String getProfileETag()
	{
		return mPreferences.getString(PROFILE_ETAG, "");
	}

	public String getScanETag()
	{
		return mPreferences.getString(SCAN_ETAG, "");
	}

	public String getApplockETag()
	{
		return mPreferences.getString(APPLOCK_ETAG, "");
	}

	public String getAntitheftETag()
	{
		return mPreferences.getString(ANTITHEFT_ETAG, "");
	}

	public String getAntiphishingETag()
	{
		return mPreferences.getString(ANTIPHISHING_ETAG, "");
	}

	public String getCallfilterETag()
	{
		return mPreferences.getString(CALLFILTER_ETAG, "");
	}

	public String getPrivacyETag()
	{
		return "";
	}

	public String getAppProtectionEmail()
	{
		return mPreferences.getString(APP_PROTECTION_EMAIL, "");
	}

	public String getAppProtectionQuestion()
	{
		return mPreferences.getString(APP_PROTECTION_QUESTION, "1");
	}

	public String getAppProtectionCustomQuestion()
	{
		return mPreferences.getString(APP_PROTECTION_CUSTOM_QUESTION, "");
	}

	public String getAppProtectionAnswer()
	{
		return mPreferences.getString(APP_PROTECTION_ANSWER, "");
	}

	/**
	 * Accepts the input if it equals either the anti-theft or the app-lock password, skipping any
	 * password that is empty, so empty input never matches an unset password. Both sides come from
	 * the truncating getters below: a stored "123456" is compared as "12345", so input "12345"
	 * passes and "123456" is rejected.
	 */
	public boolean isPasswordValid(String userInput)
	{
		String antitheftPassword = getAntitheftPassword();
		String applockPassword = getApplockPassword();

		return (!"".equals(antitheftPassword) && antitheftPassword.equals(userInput)) || (!"".equals(applockPassword) && applockPassword.equals(userInput));
	}

	/**
	 * True only when both passwords are empty.
	 */
	public boolean isPasswordEmpty()
	{
		return TextUtils.isEmpty(getAntitheftPassword()) && TextUtils.isEmpty(getApplockPassword());
	}

	/**
	 * Returns at most the first five characters of the stored value. setAntitheftPassword stores
	 * the full string, so the truncation happens on every read.
	 */
	public String getAntitheftPassword()
	{
		String antitheftPW = mPreferences.getString(ANTITHEFT_PASSWORD, "");
		if(antitheftPW.length() > 5)
		{
			antitheftPW = antitheftPW.substring(0, 5);
		}
		return antitheftPW;
	}

	public String getApplockPassword()
	{
		String applockPW = mPreferences.getString(APP_PROTECTION_PASSWORD, "");
		if(applockPW.length() > 5)
		{
			applockPW = applockPW.substring(0, 5);
		}
		return applockPW;
	}

	public boolean isAppProtectionActivated(){
		boolean isAppProtectionActive;

		if( !UsageStatisticsHelper.isAvailable( context ) && UsageStatisticsHelper.isUsageStatisticsAvailableOrAndroidBelowL( context ) )
		{
			isAppProtectionActive = mPreferences.getBoolean( APP_PROTECTION_ACTIVATED, false );
		}
		else if( UsageStatisticsHelper.isEnabled( context ) )
		{
			isAppProtectionActive = mPreferences.getBoolean( APP_PROTECTION_ACTIVATED, false );
		}
		else
		{
			isAppProtectionActive = false;
		}

		return isAppProtectionActive;
	}

	public boolean isAppDeniedByDefault()
	{
		return mPreferences.getBoolean(APP_PROTECTION_DENY_BY_DEFAULT, false);
	}

	public boolean isAppProtectedByDefault()
	{
		return mPreferences.getBoolean(APP_PROTECTION_PROTECT_BY_DEFAULT, false);
	}

	/**
	 * Empty when no partner is stored, which matches none of the partner checks below.
	 */
	@Override
	public String getOemPartner() {
        return mPreferences.getString(OEMOPTION_PARTNER, "");
	}

	@Override
	public String getOemDisplayName()
	{
		return mPreferences.getString(OEMOPTION_DISPLAY_NAME, "");
	}

	/**
	 * Write-once: the value is stored only while the slot is still empty, so the first partner
	 * written sticks. Passing "" leaves the slot open for the next call.
	 */
	public void setInitialOemPartner(String oemPartner)
	{
		if("".equals(getInitialOemPartner()))
		{
			mPreferences.edit().putString(INITIAL_OEM_PARTNER, oemPartner).apply();
		}
	}

	public String getInitialOemPartner()
	{
		return mPreferences.getString(INITIAL_OEM_PARTNER, "");
	}

	/**
	 * The partner checks compare with exact equals against getOemPartner, so a value with
	 * different case or extra whitespace matches none of them.
	 */
	@Override
	public boolean isOrangeOemVersion() {
		return getOemPartner().equals(OEM_PARTNER_ORANGE);
	}

	public boolean isInitialUnitymediaOemVersion()
	{
		return getInitialOemPartner().equals(OEM_PARTNER_UNITYMEDIA);
	}

	public boolean isCompassOemVersion() {
		// Matches either of two partner constants, so isCompassOemTest returning true implies this
		// returns true.
		return getOemPartner().equals(OEM_PARTNER_COMPASS) || getOemPartner().equals(OEM_PARTNER_COMPASS_TEST);
	}

	public boolean isCompassOemTest() {
		return getOemPartner().equals(OEM_PARTNER_COMPASS_TEST);
	}

	public boolean isSapOemVersion() {
		return getOemPartner().equals(OEM_PARTNER_SAP);
	}

	@Override
	public boolean isHutchinsonOemVersion()
	{
		return getOemPartner().equals(OEM_PARTNER_HUTCHINSON);
	}

	public int getOrangeLicenseState()
	{
		return mPreferences.getInt(ORANGE_LICENSE_STATE, 0);
	}

	public boolean isGoogleFreemium()
	{
		// The eco partner also counts as freemium.
		return getOemPartner().equals(GOOGLE_FREEMIUM) || isEcoVersion();
	}

	public boolean isDownloadVersion()
	{
		return "dreiAT".equals(DOWNLOAD_BUILD_FLAVOR);
	}

	public boolean isGoogleVersion()
	{
		return "dreiAT".equals(GOOGLE_BUILD_FLAVOR);
	}

	public boolean isMicroTechOemVersion() {
		return getOemPartner().equals(OEM_PARTNER_MICROTECH);
	}

	public boolean isMicrostationOemVersion() {
		return getOemPartner().equals(OEM_PARTNER_MICROSTATION);
	}

	public boolean isGlobalWiseVersion() {
		return getOemPartner().equals(OEM_PARTNER_GLOBALWISE);
	}

	public boolean isTieTeamVersion() {
		return getOemPartner().equals(OEM_PARTNER_TIETEAM);
	}

	public boolean isEcoVersion() {
		return getOemPartner().equals(GOOGLE_ECO);
	}

	public boolean isBDOffVersion() { return getOemPartner().equals(OEM_BD_OFF);}

	//Anti spoof
	public boolean isSpoofDetectionActivated(){
		return mPreferences.getBoolean(SPOOF_DETECTION_ACTIVATED, false);
	}

	public boolean isBssidAnalysis()
	{
		return mPreferences.getBoolean(BSSID_ANALYSIS, false);
	}

	public boolean isContinuousMode()
	{
		return mPreferences.getBoolean(CONTINUOUS_MODE, false);
	}

	public boolean doAutoDisconnect()
	{
		return mPreferences.getBoolean(AUTO_DISCONNECT, false);
	}

	/**
	 * Trusted networks, queried networks and the ARP map are each kept as one string whose format
	 * is left to the callers.
	 */
	public String getTrustedNetworks()
	{
		return mPreferences.getString(TRUSTED_NETWORKS, "");
	}

	public String getArpReportSender()
	{
		return mPreferences.getString(SPOOF_REPORT_SENDER, "");
	}

	public String getQueriedNetworks()
	{
		return mPreferences.getString(QUERIED_NETWORKS, "");
	}

	public String getArpMap()
	{
		return mPreferences.getString(CONTINUOUS_ARP_MAP, "");
	}

	/**
	 * Stores the array as a count under "VPN_DAYS_size" plus one long per index under
	 * "VPN_DAYS_0", "VPN_DAYS_1" and so on, all in one edit. Saving a shorter array leaves the old
	 * higher-index keys in place, but the reader never goes past the new count. synchronized
	 * serialises concurrent saves on this instance only.
	 */
	public synchronized void saveVpnUsedDays(Long[] vpnUsedDays)
	{
		SharedPreferences.Editor edit = mPreferences.edit();
		edit.putInt("VPN_DAYS_size", vpnUsedDays.length);

		for(int i = 0; i < vpnUsedDays.length; i++)
		{
			edit.putLong("VPN_DAYS_" + i,vpnUsedDays[i]);
		}
		edit.apply();
	}

	/**
	 * Reads the count written by saveVpnUsedDays and then each indexed value; a missing count
	 * gives an empty array and a missing index gives 0.
	 */
	public Long[] getVpnUsedDays()
	{
		int size = mPreferences.getInt("VPN_DAYS_size", 0);
		Long[] result = new Long[size];
		for(int i = 0; i < result.length; i++)
		{
			result[i] = mPreferences.getLong("VPN_DAYS_" + i, 0L);
		}

		return result;
	}

	/**
	 * Zeroes the stored usage of each recorded day id but keeps the id list and the per-id dates.
	 */
	public void clearUsedDays()
	{
		for (Long usedDay : getVpnUsedDays()) {
			setVpnUsageADay(usedDay, 0);
		}
	}

	/**
	 * Same count-plus-index layout as the VPN days, under the "FINGERPRINTS_" prefix;
	 * getTrustedFingerprints reads it back.
	 */
	public void saveVerifiedFingerprints(String[] fingerprints)
	{
		SharedPreferences.Editor edit = mPreferences.edit();
		edit.putInt("FINGERPRINTS_size", fingerprints.length);

		for(int i = 0; i < fingerprints.length; i++)
		{
			edit.putString("FINGERPRINTS_" + i,fingerprints[i]);
		}
		edit.apply();
	}

	public String[] getTrustedFingerprints()
	{
		int size = mPreferences.getInt("FINGERPRINTS_size", 0);
		String[] result = new String[size];
		for(int i = 0; i < result.length; i++)
		{
			result[i] = mPreferences.getString("FINGERPRINTS_" + i, "");
		}

		return result;
	}

	/**
	 * Same layout under "DOMAINS_"; getTrustedDomanis returns "" for any index whose key is
	 * missing.
	 */
	public void saveVerifiedDomains(String[] domains)
	{
		SharedPreferences.Editor edit = mPreferences.edit();
		edit.putInt("DOMAINS_size", domains.length);

		for(int i = 0; i < domains.length; i++)
		{
			edit.putString("DOMAINS_" + i,domains[i]);
		}
		edit.apply();
	}

	public String[] getTrustedDomanis()
	{
		int size = mPreferences.getInt("DOMAINS_size", 0);
		String[] result = new String[size];
		for(int i = 0; i < result.length; i++)
		{
			result[i] = mPreferences.getString("DOMAINS_" + i, "");
		}

		return result;
	}

	/**
	 * Defaults to on when nothing is stored.
	 */
	public boolean isWebshieldActivated(){
		return mPreferences.getBoolean(WEBSHIELD_ACTIVATED, true);
	}

	/**
	 * This flag and the next two are reported only from API 23 (M) upwards; on older devices they
	 * read false whatever is stored.
	 */
	public boolean isWebshieldWaitingForAccessibility(){
		return mPreferences.getBoolean(WEBSHIELD_WAITING_FOR_ACCESSIBILITY, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public boolean isFirstChromeStart(){
		return mPreferences.getBoolean(WEBSHIELD_FIRST_CHROME_START, true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public boolean showChromeInfo()
	{
		return mPreferences.getBoolean(WEBSHIELD_SHOW_CHROME_INFO, true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Separate key from the web-shield accessibility flag above, and not gated on the SDK level.
	 */
	public boolean getWaitForAccessibilityService()
	{
		return mPreferences.getBoolean(ENFORCE_ACCESSIBILITY_SERVICE, false);
	}

	public void setWaitForAccessibilityService(boolean enabled)
	{
		mPreferences.edit().putBoolean(ENFORCE_ACCESSIBILITY_SERVICE, enabled).apply();
	}

	public boolean isWebshieldOnlyWlan(){
		return mPreferences.getBoolean(WEBSHIELD_ONLY_WLAN, false);
	}

	/**
	 * Stored as a string with default "20". Integer.valueOf throws NumberFormatException if a
	 * non-numeric string was stored under this key.
	 */
	public int getPhishingTimeout(){
		return Integer.valueOf(mPreferences.getString(WEBSHIELD_PHISHING_TIMEOUT, "20"));
	}

	public boolean isPremiumRegistered() {
		return mPreferences.getBoolean(REGISTER_ACCOUNT_PREMIUM, false);
	}

	public void setShowOrangeSplash(boolean valueForOrangeSplash)
	{
		mPreferences.edit().putBoolean(ORANGE_SHOW_SPLASH, valueForOrangeSplash).apply();
	}

	public void resetCompassWlanUpdate(boolean compassWlanUpdate)
	{
		mPreferences.edit().putBoolean(COMPASS_WLAN_UPDATE_RESET, compassWlanUpdate).apply();
	}

	public void setCheckedForSMSReceivers(boolean hasChecked)
	{
		mPreferences.edit().putBoolean(SMS_RECEIVER_CHECKED, hasChecked).apply();
	}

	public void setSimChangeSmsReceiver(String receiver)
	{
		mPreferences.edit().putString(SIM_CHANGE_SMS_RECEIVER, receiver).apply();
	}

	public void setLocateOnSimChange(boolean locateOnSimChange)
	{
		mPreferences.edit().putBoolean(LOCATE_SIM_CHANGE, locateOnSimChange).apply();
	}

	public void setNotifyOnSimChange(boolean notifyOnSimChange)
	{
		mPreferences.edit().putBoolean(NOTIFY_SIM_CHANGE, notifyOnSimChange).apply();
	}

	/**
	 * Stores the raw flag; lockOnSimChange can still read false because of its usage-statistics
	 * gate.
	 */
	public void setLockOnSimChange(boolean lockOnSimChange)
	{
		mPreferences.edit().putBoolean(LOCK_ON_SIM_CHANGE, lockOnSimChange).apply();
	}

	public void setSimChangeDetection(final boolean simChangeDetection)
	{
		mPreferences.edit().putBoolean(DETECT_SIM_CHANGE, simChangeDetection).apply();
	}

	public void storeIMSI(String imsi)
	{
		mPreferences.edit().putString(STORED_IMSI, imsi).apply();
	}

	public void setAllowRemoteMute(boolean allowRemoteMute)
	{
		mPreferences.edit().putBoolean(ALLOW_REMOTE_MUTE, allowRemoteMute).apply();
	}

	public void setAllowRemoteRing(boolean allowRemoteRing)
	{
		mPreferences.edit().putBoolean(ALLOW_REMOTE_RING, allowRemoteRing).apply();
	}

	@Override
	public void setAllowRemoteLock(boolean allowRemoteLock)
	{
		mPreferences.edit().putBoolean(ALLOW_REMOTE_LOCK, allowRemoteLock).apply();
	}

	@Override
	public void setAllowRemoteWipe(boolean allowRemoteWipe)
	{
		mPreferences.edit().putBoolean(ALLOW_REMOTE_WIPE, allowRemoteWipe).apply();
	}

	@Override
	public void setAllowRemoteLocate(boolean allowRemoteLocate)
	{
		mPreferences.edit().putBoolean(ALLOW_REMOTE_LOCATE, allowRemoteLocate).apply();
	}

	public void setAllowDevicePasswordSet(boolean allowDevicePasswordSet)
	{
		mPreferences.edit().putBoolean(ALLOW_DEVICE_PASSWORD_SET, allowDevicePasswordSet).apply();
	}

	@Override
	public void setAllowRemotePasswordReset(boolean allowRemotePasswordReset)
	{
		mPreferences.edit().putBoolean(ALLOW_REMOTE_PASSWORD_RESET, allowRemotePasswordReset).apply();
	}

	/**
	 * Removes the device-admin grant first, then clears the anti-theft password
	 * (setAntitheftPassword also clears the remote copy) and switches off six remote commands. The
	 * SIM-change flags and remote password reset keep their values, so isAntiTheftEnabled can
	 * still return true afterwards.
	 */
	public void disableAllAntiTheftCommands(Context context)
	{
		DeviceAdmin.removeActiveAdmin(context);

		setAntitheftPassword("");

		setAllowDevicePasswordSet( false );
		setAllowRemoteLocate( false );
		setAllowRemoteLock( false );
		setAllowRemoteMute( false );
		setAllowRemoteRing( false );
		setAllowRemoteWipe( false );
	}

	public void setEmailForLocation(String emailForLocation)
	{
		mPreferences.edit().putString(EMAIL_FOR_LOCATION, emailForLocation).apply();
	}

	public void setRemotePasswordResetSender(String remotePasswordResetSender)
	{
		mPreferences.edit().putString(REMOTE_PASSWORD_RESET_SENDER, remotePasswordResetSender).apply();
	}

	public void setBlockIncomingCalls(String callFilterPhones)
	{
		mPreferences.edit().putString(BLOCK_INCOMING_CALLS, callFilterPhones).apply();
	}

	public void setBlockOutgoingCalls(String s)
	{
		mPreferences.edit().putString(BLOCK_OUTGOING_CALLS, s).apply();
	}

	public void setAllowUnknownNumbers(boolean allowUnknownNumbers)
	{
		mPreferences.edit().putBoolean(ALLOW_UNKNOWN_NUMBERS, allowUnknownNumbers).apply();
	}

	public void setProfile(String profileName)
	{
		mPreferences.edit().putString(PROFILE, profileName).apply();
	}

	public void setProfileType(int type)
	{
		mPreferences.edit().putInt(PROFILE_TYPE, type).apply();
	}

    public void setPhoneType(int phoneType)
    {
        mPreferences.edit().putInt(PHONE_TYPE, phoneType).apply();
    }

	public void setScanConfig(String profileName)
	{
		mPreferences.edit().putString(SCAN_CONFIG, profileName).apply();
	}

	public void setApplockConfig(String profileName)
	{
		mPreferences.edit().putString(APPLOCK_CONFIG, profileName).apply();
	}

	public void setAntitheftConfig(String profileName)
	{
		mPreferences.edit().putString(ANTITHEFT_CONFIG, profileName).apply();
	}

	public void setAntiphishingConfig(String profileName)
	{
		mPreferences.edit().putString(ANTIPHISHING_CONFIG, profileName).apply();
	}

	public void setCallfilterConfig(String profileName)
	{
		mPreferences.edit().putString(CALLFILTER_CONFIG, profileName).apply();
	}

	public void setPrivacyConfig(String profileName)
	{
		mPreferences.edit().putString(PRIVACY_CONFIG, profileName).apply();
	}

	public void setProfilePermissions(int permissions)
	{
		mPreferences.edit().putInt(PROFILE_PERMISSIONS, permissions).apply();
	}

	public void setScanPermissions(int permissions)
	{
		mPreferences.edit().putInt(SCAN_PERMISSIONS, permissions).apply();
	}

	public void setApplockPermissions(int permissions)
	{
		mPreferences.edit().putInt(APPLOCK_PERMISSIONS, permissions).apply();
	}

	public void setAntitheftPermissions(int permissions)
	{
		mPreferences.edit().putInt(ANTITHEFT_PERMISSIONS, permissions).apply();
	}

	public void setAntiphishingPermissions(int permissions)
	{
		mPreferences.edit().putInt(ANTIPHISHING_PERMISSIONS, permissions).apply();
	}

	public void setCallfilterPermissions(int permissions)
	{
		mPreferences.edit().putInt(CALLFILTER_PERMISSIONS, permissions).apply();
	}

	public void setPrivacyPermissions(int permissions)
	{
		mPreferences.edit().putInt(PRIVACY_PERMISSIONS, permissions).apply();
	}

	public void setEulaETag(String eTag)
	{
		mPreferences.edit().putString(EULA_ETAG, eTag).apply();
	}

	public void setProfileETag(String eTag)
	{
		mPreferences.edit().putString(PROFILE_ETAG, eTag).apply();
	}

	public void setScanETag(String eTag)
	{
		mPreferences.edit().putString(SCAN_ETAG, eTag).apply();
	}

	public void setApplockETag(String eTag)
	{
		mPreferences.edit().putString(APPLOCK_ETAG, eTag).apply();
	}

	public void setAntitheftETag(String eTag)
	{
		mPreferences.edit().putString(ANTITHEFT_ETAG, eTag).apply();
	}

	public void setAntiphishingETag(String eTag)
	{
		mPreferences.edit().putString(ANTIPHISHING_ETAG, eTag).apply();
	}

	public void setCallfilterETag(String eTag)
	{
		mPreferences.edit().putString(CALLFILTER_ETAG, eTag).apply();
	}

	public void setPrivacyETag(String eTag)
	{
		mPreferences.edit().putString(PRIVACY_ETAG, eTag).apply();
	}

	public void setAppProtectionEmail(String appProtectionEmail)
	{
		mPreferences.edit().putString(APP_PROTECTION_EMAIL, appProtectionEmail).apply();
	}


	public void setAppProtectionQuestion(String appProtectionQuestion){
		mPreferences.edit().putString(APP_PROTECTION_QUESTION, appProtectionQuestion).apply();
	}

	public void setAppProtectionCustomQuestion(String appProtectionQuestion){
		mPreferences.edit().putString(APP_PROTECTION_CUSTOM_QUESTION, appProtectionQuestion).apply();
	}

	public void setAppProtectionAnswer(String appProtectionAnswer){
		mPreferences.edit().putString(APP_PROTECTION_ANSWER, appProtectionAnswer).apply();
	}

	/**
	 * Stores the password locally and mirrors it through RemotePreferences. The stored string is
	 * not shortened here; only the getter truncates it.
	 */
	public void setAntitheftPassword(String password)
	{
		mPreferences.edit().putString(ANTITHEFT_PASSWORD, password).apply();
		new RemotePreferences( context ).setAntitheftPassword( context, password );
	}

	public void setApplockPassword(String password)
	{
		mPreferences.edit().putString(APP_PROTECTION_PASSWORD, password).apply();
		new RemotePreferences( context ).setApplockPassword( context, password );
	}

	/**
	 * Stores the raw flag; isAppProtectionActivated applies the usage-statistics gate when
	 * reading.
	 */
	public void setAppProtectionActivated(boolean appProtectionActivated)
	{
		mPreferences.edit().putBoolean(APP_PROTECTION_ACTIVATED, appProtectionActivated).apply();
	}

	public void setAppDeniedByDefault(boolean appDenienByDefault)
	{
		mPreferences.edit().putBoolean(APP_PROTECTION_DENY_BY_DEFAULT, appDenienByDefault).apply();
	}

	public void setAppProtectedByDefault(boolean appProtectByDefault)
	{
		mPreferences.edit().putBoolean(APP_PROTECTION_PROTECT_BY_DEFAULT, appProtectByDefault).apply();
	}

	/**
	 * Overwrites the current partner unconditionally, unlike setInitialOemPartner; all partner
	 * checks read this value.
	 */
	public void setOemPartner(String partner) {
		mPreferences.edit().putString(OEMOPTION_PARTNER, partner).apply();
	}

	public void setOemDisplayName(String displayName) {
		mPreferences.edit().putString(OEMOPTION_DISPLAY_NAME, displayName).apply();
	}

	public void setOrangeLicenseState(int state)
	{
		mPreferences.edit().putInt(ORANGE_LICENSE_STATE, state).apply();
	}

	/**
	 * The boxed Boolean parameters here are unboxed by putBoolean, so passing null throws
	 * NullPointerException.
	 */
	public void setSpoofDetectionActivated(Boolean activated){
		mPreferences.edit().putBoolean(SPOOF_DETECTION_ACTIVATED, activated).apply();
	}

	public void setBssidAnalysis(Boolean analysis)
	{
		mPreferences.edit().putBoolean(BSSID_ANALYSIS, analysis).apply();
	}

	public void setContinuousMode(Boolean contMode)
	{
		mPreferences.edit().putBoolean(CONTINUOUS_MODE, contMode).apply();
	}

	public void setAutoDisconnect(Boolean autoDisconnect)
	{
		mPreferences.edit().putBoolean(AUTO_DISCONNECT, autoDisconnect).apply();
	}

	public void setTrustedNetworks(String trustedNetworks)
	{
		mPreferences.edit().putString(TRUSTED_NETWORKS, trustedNetworks).apply();
	}

	public void setArpReportSender(String sender)
	{
		mPreferences.edit().putString(SPOOF_REPORT_SENDER, sender).apply();
	}

	public void setQueriedNetworks(String queriedNetworks)
	{
		mPreferences.edit().putString(QUERIED_NETWORKS, queriedNetworks).apply();
	}

	public void setArpMap(String arpMap)
	{
		mPreferences.edit().putString(CONTINUOUS_ARP_MAP, arpMap).apply();
	}

	/**
	 * Turning web protection on also re-arms the first-start flag that isFirstChromeStart reads;
	 * turning it off leaves that flag as it is.
	 */
	public void setWebshieldActivated(boolean activated) {
		mPreferences.edit().putBoolean(WEBSHIELD_ACTIVATED, activated).apply();
		if (activated){
			setWebshieldFirstChromeStart(true);
		}
	}

	public void setWebshieldWaitingForAccessibility(boolean activated) {
		mPreferences.edit().putBoolean(WEBSHIELD_WAITING_FOR_ACCESSIBILITY, activated).apply();
	}

	public void setWebshieldFirstChromeStart(boolean activated) {
		mPreferences.edit().putBoolean(WEBSHIELD_FIRST_CHROME_START, activated).apply();
	}

	public void setShowChromeInfo(boolean show)
	{
		mPreferences.edit().putBoolean(WEBSHIELD_SHOW_CHROME_INFO, show).apply();
	}

	public void setWebshieldOnlyWlan(boolean onlyWlan) {
		mPreferences.edit().putBoolean(WEBSHIELD_ONLY_WLAN, onlyWlan).apply();
	}

	/**
	 * Written as a string so that getPhishingTimeout can parse it back, e.g. 30 is stored as "30";
	 * the value is also mirrored to RemotePreferences.
	 */
	public void setPhishingTimeout(int timeout) {
		mPreferences.edit().putString(WEBSHIELD_PHISHING_TIMEOUT, Integer.toString(timeout)).apply();
		new RemotePreferences( context ).setPhishingTimeout( context, timeout );
	}


	public void setPremiumRegistered(boolean isPremiumRegistered){
		mPreferences.edit().putBoolean(REGISTER_ACCOUNT_PREMIUM, isPremiumRegistered).apply();
	}

	/**
	 * Checks both the current and the initial partner, so the write-once initial partner keeps
	 * this true even after setOemPartner changes the current one.
	 */
	public boolean isChinaOGVersion() {
		return "chinaWithoutGoogle".equals(getOemPartner()) || "chinaWithoutGoogle".equals(getInitialOemPartner());
	}

	/**
	 * Parses a customization XML with a pull parser and applies each recognised option as soon as
	 * its text is read. firstInstall decides whether the current partner and the trial options are
	 * taken from the file. Any exception aborts the rest of the parse, skips storing the
	 * last-preset date and is only logged. initOemOptions runs in every case afterwards, so the
	 * update login follows a partner that may have changed.
	 */
	@Override
	public void setCustomizedSetupOptions(String customizedXml, boolean firstInstall)
	{
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(customizedXml));
			int eventType = xpp.getEventType();
			String lastTag = "";
			String lastOptionName = "";
			// This format parses the date attribute of the preset element and formats today's date
			// for the stored last-preset update.
			String pattern = "yyyy-MM-dd";
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, new Locale("de", "DE"));

			for(; eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next())
			{
				// On each start tag, the tag name and the value of a first attribute called name
				// or date (case-insensitive) become the context for the following text. An
				// attribute with either name in a later position is ignored.
				if(eventType == XmlPullParser.START_TAG)
				{
					lastTag = xpp.getName();
					lastOptionName = "";
					if(xpp.getAttributeCount() > 0)
					{
						if(MyUtil.isEqualIgnoreCase(xpp.getAttributeName(0), "name"))
						{
							lastOptionName = xpp.getAttributeValue(0);
						}
						else if(MyUtil.isEqualIgnoreCase(xpp.getAttributeName(0), "date"))
						{
							lastOptionName = xpp.getAttributeValue(0);
						}
					}
					// A second attribute called oemdisplayname sets the display name at once,
					// whatever the tag.
					if(xpp.getAttributeCount() > 1 && MyUtil.isEqualIgnoreCase(xpp.getAttributeName(1), "oemdisplayname"))
					{
						setOemDisplayName(xpp.getAttributeValue(1));
					}
				}

				// Text is matched against the context from the latest start tag. End tags clear
				// that context, so whitespace text between elements matches nothing.
				if(eventType == XmlPullParser.TEXT)
				{
					// The partner text is used untrimmed. It always feeds the write-once initial
					// partner; the current partner is replaced only on first install, or on any
					// install when the text equals OEM_PARTNER_COMPASS.
					if(MyUtil.isEqualIgnoreCase(lastTag, "oemoption") && MyUtil.isEqualIgnoreCase(lastOptionName, "partner"))
					{
						setInitialOemPartner(xpp.getText());
						if(firstInstall || MyUtil.isEqual(xpp.getText(), OEM_PARTNER_COMPASS))
						{
							setOemPartner(xpp.getText());
						}
					}

					// Trial options apply only on first install. On a later install this branch is
					// skipped, and none of the else-if branches below match a trial tag.
					if(MyUtil.isEqualIgnoreCase(lastTag, "trialoption") && firstInstall)
					{
						if(MyUtil.isEqualIgnoreCase(lastOptionName, "generation"))
						{
							// A non-numeric generation is logged and ignored; a number is passed
							// on with the true flag, but only while the weak context is still
							// reachable.
							String genString = xpp.getText();
							if(!TextUtils.isEmpty(genString))
							{
								try
								{
									int gen = Integer.parseInt(genString);
									if(contextWeakReference != null && contextWeakReference.get() != null)
									{
										Trial.getI(contextWeakReference.get()).setGeneration(gen, true);
									}
								}
								catch(NumberFormatException e)
								{
									Log.error("Parsing generation failed: [" + genString + "]", getClass().getName());
								}
							}
						}
						// Only a value that parses as true has an effect; false or any other text
						// leaves the trial untouched.
						if(MyUtil.isEqualIgnoreCase(lastOptionName, "protectFeatures"))
						{
							String value = xpp.getText().replace("\n", "").replace("\r", "").trim();
							if(contextWeakReference != null && contextWeakReference.get() != null
									&& !TextUtils.isEmpty(value) && Boolean.parseBoolean(value))
							{
								Trial.getI(contextWeakReference.get()).setProtectFeaturesUntilRegistration();
							}
						}
					}
					else if(MyUtil.isEqualIgnoreCase(lastTag, "mapsoption"))
					{
						// Only true is ever written, so a false in the file never clears an
						// earlier true; the teenager option below works the same way.
						if(MyUtil.isEqualIgnoreCase(lastOptionName, "googlemapsapi"))
						{
							String value = xpp.getText().replace("\n", "").replace("\r", "").trim();
							if(!TextUtils.isEmpty(value) && Boolean.parseBoolean(value))
							{
								setGoogleMapsApiEnabled(Boolean.parseBoolean(value));
							}
						}
					}
					else if(MyUtil.isEqualIgnoreCase(lastTag, "uioption"))
					{
						if(MyUtil.isEqualIgnoreCase(lastOptionName, "teenager"))
						{
							String value = xpp.getText().replace("\n", "").replace("\r", "").trim();
							if(!TextUtils.isEmpty(value) && Boolean.parseBoolean(value))
							{
								setTeenagerUiEnabled(Boolean.parseBoolean(value));
							}
						}
						else if(MyUtil.isEqualIgnoreCase(lastOptionName, "actionCenter"))
						{
							setActionCenterEnabled(MyUtil.isEqualIgnoreCase(xpp.getText(), "true"));
						}
						else if(MyUtil.isEqualIgnoreCase(lastOptionName, "privacy"))
						{
							setPrivacyEnabledBuild(MyUtil.isEqualIgnoreCase(xpp.getText(), "true"));
						}
					}
					else if(MyUtil.isEqualIgnoreCase(lastTag, "scanoption"))
					{
						// Ignored for the partner that isBDOffVersion matches. Otherwise the
						// trimmed value sets the build flag and either adds the BD engine to the
						// engine preferences' disabled list or removes it from that list.
						if(MyUtil.isEqualIgnoreCase(lastOptionName, "bdenabled"))
						{
							String value = xpp.getText().replace("\n", "").replace("\r", "").trim();
							if(!TextUtils.isEmpty(value) && !isBDOffVersion())
							{
								setLantaViaEnabledBuild(Boolean.parseBoolean(value));
								if(!Boolean.parseBoolean(value))
								{
									enginePref.addDisabledEngine(EngineType.BD);
								}
								else
								{
									enginePref.removeDisabledEngine(EngineType.BD);
								}
							}
						}
						else if(MyUtil.isEqualIgnoreCase(lastOptionName, "scanenabled"))
						{
							String value = xpp.getText().replace("\n", "").replace("\r", "").trim();
							if(!TextUtils.isEmpty(value))
							{
								setScanEnabled(Boolean.parseBoolean(value));
								if(!Boolean.parseBoolean(value))
								{
									enginePref.addDisabledEngine(EngineType.OFFLINE);
								}
								else
								{
									enginePref.removeDisabledEngine(EngineType.GDATA);
								}
							}
						}
						// A separate if rather than part of the else-if chain. It stores whatever
						// the trimmed text parses to, so any text other than "true"
						// (case-insensitive) stores false.
						if(MyUtil.isEqualIgnoreCase(lastOptionName, "showpups"))
						{
							String value = xpp.getText().replace("\n", "").replace("\r", "").trim();
							if(!TextUtils.isEmpty(value))
							{
								setPupsVisible(Boolean.parseBoolean(value));
							}
						}
					}
					else if(MyUtil.isEqualIgnoreCase(lastTag, "dreipackagename"))
					{
						String value = xpp.getText().replace("\n", "").replace("\r", "").trim();
						if(!TextUtils.isEmpty(value))
						{
							// Both dates start as the same instant. If the file date cannot be
							// parsed, after() is false and nothing is inserted; if only the stored
							// date fails to parse, the file date must be later than now.
							Date fromFile = new Date();
							Date fromPrefs = fromFile;
							try
							{
								fromFile = simpleDateFormat.parse(lastOptionName);
								fromPrefs = simpleDateFormat.parse(getDreiLastPresetUpdate());
							}
							catch(ParseException e)
							{
								Log.error(e.toString(), getClass().getName());
							}

							// preset launcher apps of the package are only inserted when the file is newer than the last update
							if(contextWeakReference != null && contextWeakReference.get() != null && fromFile.after(fromPrefs))
							{
								Context m_context = contextWeakReference.get();
								// Looks up every launcher activity of that package; each one
								// becomes one protected-app row.
								PackageManager pm = m_context.getPackageManager();
								Intent intent = new Intent(Intent.ACTION_MAIN, null);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.setPackage(value);
								List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
								if(infos != null)
								{
									for(ResolveInfo info : infos)
									{
										// The identifier is the package, a slash, and the activity
										// class name with the package text removed, e.g. package
										// p.q with activity p.q.Main gives "p.q/.Main".
										String identifier = info.activityInfo.packageName + "/"
												+ info.activityInfo.name.replace(info.activityInfo.packageName, "");
										String name = info.loadLabel(pm).toString();
										// The SELECT with MAX(id) always yields one row. With no
										// matching row the id is NULL and SQLite adds a new row;
										// with a match its id is reused and that row is replaced.
										// Rows are bound to the 'Toddler' configuration, and the
										// remaining columns are fixed literals.
										String insertStatement = "INSERT OR REPLACE INTO protectedapps (id, configuration, name, identifier, packageurl, permissions, lockmode, installmode, status) SELECT MAX(id), 'Toddler', ?, ?, '', 15, 1, 1, 0   FROM protectedapps  WHERE identifier = ? and configuration = 'Toddler'";
										// The database is opened and closed under the same tag for
										// each activity, not once per package.
										SQLiteStatement statement = DatabaseHelper.getDatabase(m_context.getApplicationContext(),
												"insertDreiPresetPackages").compileStatement(insertStatement);
										statement.bindString(1, name);
										statement.bindString(2, identifier);
										statement.bindString(3, identifier);
										statement.executeInsert();
										DatabaseHelper.close("insertDreiPresetPackages");
									}
								}
							}
						}
					}
				}

				if(eventType == XmlPullParser.END_TAG)
				{
					lastTag = "";
					lastOptionName = "";
				}
			}
			// Records today as the last preset update even when the file held no preset element;
			// this line runs only if the whole parse finished without an exception.
			setDreiLastPresetUpdate(simpleDateFormat.format(new Date()));
		}
		catch(Exception e)
		{
			Log.error("setCustomizedSetupOptions " + e.getMessage(), getClass().getName());
		}
		initOemOptions();
	}

	/**
	 * commit() writes synchronously, unlike the apply() used by most setters.
	 */
	private void setPrivacyEnabledBuild(boolean b)
	{
		mPreferences.edit().putBoolean(PRIVACY_ENABLED_BUILD, b).commit();
	}

	/**
	 * Defaults to true when the XML never set it.
	 */
	public boolean isPrivacyEnabledBuild()
	{
		return mPreferences.getBoolean(PRIVACY_ENABLED_BUILD, true);
	}

	public void setLantaViaEnabledBuild(boolean enabled)
	{
		mPreferences.edit().putBoolean(BD_ENGINE_ENABLED_BUILD, enabled).apply();
	}

	public boolean isLantaViaEnabledBuild()
	{
		return mPreferences.getBoolean(BD_ENGINE_ENABLED_BUILD, false);
	}

	public void setScanEnabled(boolean enabled)
	{
		mPreferences.edit().putBoolean(SCAN_ENGINE_ENABLED, enabled).apply();
	}
	public boolean isScanEnabled()
	{
		return mPreferences.getBoolean(SCAN_ENGINE_ENABLED, true);
	}

	/**
	 * Stores the user's choice, then syncs the engine list. BD stays enabled only if the choice is
	 * on, the build flag is on, the registration check passes and the debug switch is off; any
	 * other combination disables it, even when the choice is on.
	 */
	public void setLantaViaEnabled(boolean enabled)
	{
		mPreferences.edit().putBoolean( BD_ENGINE_ENABLED, enabled ).apply();

		if( enabled & isLantaViaEnabledBuild() && !MyUtil.isExpiredOrNotYetRegistered( contextWeakReference.get() ) && !getDebugBDDisabled() )
		{
			enginePref.removeDisabledEngine( EngineType.BD );
		}
		else
		{
			enginePref.addDisabledEngine( EngineType.BD );
		}
	}

	/**
	 * Needs API 14 or higher, no kill switch, and both the build and user flags set. Registration
	 * and the debug switch are not checked here, only when setLantaViaEnabled() runs.
	 */
	public boolean isLantaViaEnabled()
	{
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& !isLantaViaKillSwitch()
				&& mPreferences.getBoolean( BD_ENGINE_ENABLED_BUILD, false )
				&& mPreferences.getBoolean( BD_ENGINE_ENABLED, false );
	}

	// Domain check
	public String getLastCheckedDomain()
	{
		return mPreferences.getString(SECSRV_LAST_CHECKED_DOMAIN, "");
	}

	public void setLastCheckedDomain(String lastCheckedDomain)
	{
		mPreferences.edit().putString(SECSRV_LAST_CHECKED_DOMAIN, lastCheckedDomain).apply();
	}

	// MMS
	public boolean isMMSEnabled()
	{
		return mPreferences.getBoolean(MMS_ENABLED, false);
	}

	public String getMMSServer()
    {
        return mPreferences.getString(MMS_SERVER, "");
    }

	public String getMMSPassword()
    {
        return mPreferences.getString(MMS_PASSWORD, "");
    }

	public void setMMSEnabled(boolean enabled)
	{
		mPreferences.edit().putBoolean(MMS_ENABLED, enabled).apply();
	}

    public void setMMSServer(String server)
    {
        mPreferences.edit().putString(MMS_SERVER, server).apply();
    }

    public void setMMSPassword(String pass)
    {
        mPreferences.edit().putString(MMS_PASSWORD, pass).apply();
    }


	/**
	 * Defaults are 24 and 3 when nothing is stored.
	 */
	public int getSyncInterval()
	{
		return mPreferences.getInt(SYNC_INTERVALL, 24);
	}

	public int getSyncIntervalWlan()
	{
		return mPreferences.getInt(SYNC_INTERVALL_WLAN, 3);
	}

	public void setSyncInterval(int interval)
	{
		mPreferences.edit().putInt(SYNC_INTERVALL, interval).apply();
	}

	public void setSyncIntervalWlan(int interval)
	{
		mPreferences.edit().putInt(SYNC_INTERVALL_WLAN, interval).apply();
	}

    public String getMMSName()
    {
        return mPreferences.getString(MMS_NAME, "");
    }

	public Boolean getMMSLogDetails()
	{
		return mPreferences.getBoolean( MMS_LOG_DETAILS, false );
	}

    public void setMMSName(String user_name)
    {
        mPreferences.edit().putString(MMS_NAME, user_name).apply();
    }

	public void setMMSLogDetails(Boolean logDetails)
	{
		mPreferences.edit().putBoolean(MMS_LOG_DETAILS, logDetails).apply();
	}

	public void setLastMMSSyncTime(long timestamp)
	{
		mPreferences.edit().putLong(MMS_SYNC_TIME, timestamp).apply();
	}
	public long getLastMMSSyncTime()
	{
		return mPreferences.getLong(MMS_SYNC_TIME, 0);
	}

	/**
	 * -1 when no sync type has been stored.
	 */
	public int getLastMMSSyncType()
	{
		return mPreferences.getInt(MMS_SYNC_TYPE, -1);
	}
	public void setLastMMSSyncType(int syncType)
	{
		mPreferences.edit().putInt(MMS_SYNC_TYPE, syncType).apply();
	}

	/**
	 * Defaults to true when never set.
	 */
	public Boolean isAppListDirty()
	{
		return mPreferences.getBoolean(MMS_APP_LIST_DIRTY, true);
	}

	public void setAppListDirty(Boolean dirty)
	{
		mPreferences.edit().putBoolean(MMS_APP_LIST_DIRTY, dirty).apply();
	}

	public String getMMSCommonSettingsETag()
	{
		return mPreferences.getString(MMS_COMMON_SETTINGS_ETAG, "");
	}

	public void setMMSCommonSettingsETag(String eTag)
	{
		mPreferences.edit().putString(MMS_COMMON_SETTINGS_ETAG, eTag).apply();
	}

	public String getMMSCommonSettingsHash()
	{
		return mPreferences.getString(MMS_COMMON_SETTINGS_HASH, "");
	}

	public void setMMSCommonSettingsHash(String hash)
	{
		mPreferences.edit().putString(MMS_COMMON_SETTINGS_HASH, hash).apply();
	}


	public void setMMSAccessKey(String accessKey)
	{
		mPreferences.edit().putString(MMS_ACCESS_KEY, accessKey).apply();
	}
	public String getMMSAccessKey()
	{
		return mPreferences.getString(MMS_ACCESS_KEY, "");
	}

	private static final String MMS_SECRET_ACCESS_KEY = "MMS_SECRET_ACCESS_KEY";
	public void setMMSSecretAccessKey(String key){
		mPreferences.edit().putString(MMS_SECRET_ACCESS_KEY, key).apply();
	}
	public String getMMSSecretAccessKey()
	{
		return mPreferences.getString(MMS_SECRET_ACCESS_KEY, "");
	}

	public void setGcmSenderId(String key)
	{
		mPreferences.edit().putString(GCM_SENDER_ID, key).apply();
	}
	public String getGcmSenderId()
	{
		return mPreferences.getString(GCM_SENDER_ID, "");
	}

	public void setGcmRegistrationId(String key)
	{
		mPreferences.edit().putString(GCM_REGISTRATION_ID, key).apply();
	}
	public String getGcmRegistrationId()
	{
		return mPreferences.getString(GCM_REGISTRATION_ID, "");
	}

	private static final String MMS_COMMON_SETTINGS_ETAG = "MMS_COMMON_SETTINGS_ETAG";
	private static final String MMS_COMMON_SETTINGS_HASH = "MMS_COMMON_SETTINGS_HASH";

	public void setWizardShown(boolean wizardShown){
		mPreferences.edit().putBoolean(WIZARD_SHOWN, wizardShown).apply();
	}

	public boolean wasWizardShown(){
		return mPreferences.getBoolean(WIZARD_SHOWN, false);
	}

	public void setGoogleMapsApiEnabled(boolean enabled){
		mPreferences.edit().putBoolean(GOOGLE_MAPS_API, enabled).apply();
	}

	public boolean isGoogleMapsApiEnabled(){
		return mPreferences.getBoolean(GOOGLE_MAPS_API, false);
	}

	public void setTeenagerUiEnabled(boolean enabled){
		mPreferences.edit().putBoolean(KIDSGUARD_TEENAGER_UI, enabled).apply();
	}

	public boolean isTeenagerUiEnabled(){
		return mPreferences.getBoolean(KIDSGUARD_TEENAGER_UI, false);
	}

	public void setSignalFlareFired(boolean fired){
		mPreferences.edit().putBoolean(SIGNAL_FLARE_FIRED, fired).apply();
	}

	public boolean wasSignalFlareFired(){
		return mPreferences.getBoolean(SIGNAL_FLARE_FIRED, false);
	}

	public void setSignalFlareEnabled(boolean enabled){
		mPreferences.edit().putBoolean(SIGNAL_FLARE_ENABLED, enabled).apply();
	}

	public boolean isSignalFlareEnabled(){
		return mPreferences.getBoolean(SIGNAL_FLARE_ENABLED, false);
	}

	private static final String GOOGLE_MAPS_API = "GOOGLE_MAPS_API";
	private static final String KIDSGUARD_TEENAGER_UI = "KIDSGUARD_TEENAGER_UI";

	public void setMMSEulaShown( boolean mmsEulaShown )
	{
		mPreferences.edit().putBoolean(MMS_EULA_SHOWN, mmsEulaShown).apply();
	}

	public boolean wasMMSEulaShown()
	{
		return mPreferences.getBoolean(MMS_EULA_SHOWN, false);
	}

    public void setMMSLastConnectSucceeded( boolean isSuccess )
    {
        mPreferences.edit().putBoolean( MMS_LAST_CONNECT_SUCCEEDED, isSuccess ).apply();
    }

    public boolean didMMSLastConnectSucceed()
    {
        return mPreferences.getBoolean( MMS_LAST_CONNECT_SUCCEEDED, false );
    }

	/**
	 * Mirrored through RemotePreferences, like the passwords and the phishing timeout.
	 */
	public void setWizardAuthSuccessful(boolean wizardSuccess){
		mPreferences.edit().putBoolean(WIZARD_AUTH_SUCCESSFUL, wizardSuccess).apply();
        new RemotePreferences(context).setWizardAuthSuccessful(context, wizardSuccess);
	}

	public boolean wasWizardAuthSuccessful()
	{
		return mPreferences.getBoolean(WIZARD_AUTH_SUCCESSFUL, false);
	}

	public void setRegisteredEmail(String email){
		mPreferences.edit().putString(REGISTERED_EMAIL, email).apply();
	}

	public String getRegisteredEmail(){
		return mPreferences.getString(REGISTERED_EMAIL, "");
	}

	/**
	 * Defaults to true, so a fresh install reads as a first start until false is stored.
	 */
	public void setFirstStart(boolean firstStart){
		mPreferences.edit().putBoolean(FIRST_START, firstStart).apply();
	}

	public boolean getFirstStart(){
		return mPreferences.getBoolean(FIRST_START, true);
	}

	public void setFirstStartDateTime(long time){
		mPreferences.edit().putLong(FIRST_START_DATETIME, time).apply();
	}

	/**
	 * Read by setLantaViaEnabled, where true keeps the BD engine disabled.
	 */
	public boolean getDebugBDDisabled()
	{
		return mPreferences.getBoolean(DEBUG_BD_CHANGED, false);
	}

	public void setDebugBDDisabled( boolean debugBdDisabled )
	{
		mPreferences.edit().putBoolean(DEBUG_BD_CHANGED, debugBdDisabled).apply();
	}

	public long getFirstStartDateTime(){
		return mPreferences.getLong(FIRST_START_DATETIME, 0);
	}

	public boolean getLoginVerifiedButExpired()
	{
		return mPreferences.getBoolean(LOGIN_VERIFIED_BUT_EXPIRED, false);
	}

	public void setLoginVerifiedButExpired(boolean loginVerifiedButExpired)
	{
		mPreferences.edit().putBoolean(LOGIN_VERIFIED_BUT_EXPIRED, loginVerifiedButExpired).apply();
	}

	/**
	 * -1 when no news id has been stored.
	 */
	public long getLatestNewsId()
	{
		return mPreferences.getLong(LATEST_NEWS_ID, -1);
	}

	public void setLatestNewsId(long id)
	{
		mPreferences.edit().putLong(LATEST_NEWS_ID, id).apply();
	}

	public boolean isKidsguardConfiguring()
	{
		return mPreferences.getBoolean(KIDSGUARD_CONFIGURING, false);
	}
	public void setKidsguardConfiguring(boolean v)
	{
		mPreferences.edit().putBoolean(KIDSGUARD_CONFIGURING, v).apply();
	}

	public boolean isKidsguardToddlerActive() {
		return mPreferences.getBoolean(KIDSGUARD_TODDLER_ACTIVE, false);
	}

//Usage Control Locks
	public  boolean isPhoneLockedByRestriction(){
		return mPreferences.getBoolean(USAGECONTROL_PHONE_IS_LOCKED, false);
	}
	/**
	 * True if either lock source is set.
	 */
	public  boolean isPhoneLocked(){
		return isPhoneLockedByRestriction() || isPhoneLockedByAC();
	}

	public boolean isPhoneLockedByAC()
	{
		return mPreferences.getBoolean( AC_PHONE_IS_LOCKED, false );
	}

	public boolean wasZoomHintShown(){
		return mPreferences.getBoolean(ZOOM_HINT_SHOWN, false);
	}

	/**
	 * commit() writes synchronously and returns whether the write succeeded; this setter and the
	 * next few return that result.
	 */
	public  boolean setZoomHintWasShown(boolean shown){
		return mPreferences.edit().putBoolean(ZOOM_HINT_SHOWN, shown).commit();
	}

	/**
	 * Defaults to true, so the locked locations read as changed until false is stored.
	 */
	public boolean lockedLocationsHaveChanged()
	{
		return mPreferences.getBoolean(USAGECONTROL_LC_HAVE_CHANGED, true);
	}

	public  boolean setLockedLocationsChanged(boolean changed){
		return mPreferences.edit().putBoolean(USAGECONTROL_LC_HAVE_CHANGED, changed).commit();
	}


	/**
	 * Stamps the unlock of location id under "lc" + id, e.g. id "7" is stored as "lc7" with
	 * System.currentTimeMillis(); getLastLC returns 0 for an id without a stamp.
	 */
	public boolean setLastUnlockedLC(String id){
		return mPreferences.edit().putLong("lc" + id, System.currentTimeMillis()).commit();
	}

	/**
	 * Stores a single id under "lcid"; getLastLockedLC returns -1 when none is stored.
	 */
	public boolean setLastLockedLC(Integer id)
	{
		return mPreferences.edit().putLong("lcid", id).commit();
	}

	public long getLastLockedLC()
	{
		return mPreferences.getLong("lcid", -1);
	}


	public  boolean removeLastUnlockedLC(String id){
		return mPreferences.edit().remove("lc" + id).commit();
	}

	public  long getLastLC( String id ){
		return mPreferences.getLong( "lc" + id, 0  );
	}

	public void setPhoneLockedByRestriction( boolean state)
	{
		mPreferences.edit().putBoolean(USAGECONTROL_PHONE_IS_LOCKED, state).apply();
	}

	public void setPhoneLockedByAC(boolean state)
	{
		mPreferences.edit().putBoolean(AC_PHONE_IS_LOCKED, state).apply();
	}


	public void setKidsguardToddlerActive(boolean b)
	{
		mPreferences.edit().putBoolean(KIDSGUARD_TODDLER_ACTIVE, b).apply();
	}

	public boolean isKidsguardTeenagerActive() {
		return mPreferences.getBoolean(KIDSGUARD_TEENAGER_ACTIVE, false);
	}

	public void setKidsguardTeenagerActive(boolean b) {
		mPreferences.edit().putBoolean(KIDSGUARD_TEENAGER_ACTIVE, b).apply();
	}

	public boolean isKidsguardInitialized() {
		return mPreferences.getBoolean(KIDSGUARD_INITIALIZED, false);
	}

	public void setKidsguardInitialized(boolean b)
	{
		mPreferences.edit().putBoolean(KIDSGUARD_INITIALIZED, b).apply();
	}

	/**
	 * Grid sizes are kept as strings: portrait defaults to 4 columns and 5 rows, landscape to 6
	 * columns and 3 rows.
	 */
	public String getKidsguardPortraitColumns()
	{
		return mPreferences.getString(KIDSGUARD_PORTRAIT_COLUMNS, "4");
	}

	public void setKidsguardPortraitColumns(String n)
	{
		mPreferences.edit().putString(KIDSGUARD_PORTRAIT_COLUMNS, n).apply();
	}

	public String getKidsguardPortraitRows()
	{
		return mPreferences.getString(KIDSGUARD_PORTRAIT_ROWS, "5");
	}

	public void setKidsguardPortraitRow(String n)
	{
		mPreferences.edit().putString(KIDSGUARD_PORTRAIT_ROWS, n).apply();
	}

	public String getKidsguardLandscapeColumns()
	{
		return mPreferences.getString(KIDSGUARD_LANDSCAPE_COLUMNS, "6");
	}

	public void setKidsguardLandscapeColumns(String n)
	{
		mPreferences.edit().putString(KIDSGUARD_LANDSCAPE_COLUMNS, n).apply();
	}

	public String getPanicButtonSender()
	{
		return mPreferences.getString(PANIC_BUTTON_SENDER, "");
	}

	public void setPanicButtonSender(String n)
	{
		mPreferences.edit().putString(PANIC_BUTTON_SENDER, n).apply();
	}

	public String getKidsguardLandscapeRows()
	{
		return mPreferences.getString(KIDSGUARD_LANDSCAPE_ROWS, "3");
	}

	public void setKidsguardLandscapeRow(String n)
	{
		mPreferences.edit().putString(KIDSGUARD_LANDSCAPE_ROWS, n).apply();
	}

	/**
	 * Layout fractions are stored as floats, with defaults of 0.85 for the layout and 0.45 for
	 * icons.
	 */
	public float getKidsguardAppLayoutSize()
	{
		return mPreferences.getFloat(KIDSGUARD_APP_LAYOUT_SIZE, 0.85f);
	}

	public void setKidsguardAppLayoutSize(float n)
	{
		mPreferences.edit().putFloat(KIDSGUARD_APP_LAYOUT_SIZE, n).apply();
	}

	public float getKidsguardAppIconSize()
	{
		return mPreferences.getFloat(KIDSGUARD_APP_ICON_SIZE, 0.45f);
	}


	/**
	 * Per-day entries append the day id to the base key, e.g. id 3 gives "VPN_USAGE_A_DAY3" and
	 * "VPN_DAY_DATE3"; missing ids read as 0.
	 */
	public void setVpnUsageADay(Long id, float vpnUsageADay)
	{
		mPreferences.edit().putFloat(VPN_USAGE_A_DAY + id, vpnUsageADay).apply();
	}

	public void setVpnDateForId(Long id, Long millis)
	{
		mPreferences.edit().putLong(VPN_DAY_DATE + id, millis).apply();
	}

	public Long getVpnDateForId(Long id)
	{
		return mPreferences.getLong(VPN_DAY_DATE + id, 0L);
	}

	public float getVpnUsageADay(Long id)
	{
		return mPreferences.getFloat(VPN_USAGE_A_DAY + id, 0);
	}

	/**
	 * Writes the key that getKidsguardAppIconSize reads.
	 */
	public void setKidsguardImageSize(float n)
	{
		mPreferences.edit().putFloat(KIDSGUARD_APP_ICON_SIZE, n).apply();
	}


	private static final String KIDSGUARD_HOME_BACKGROUND = "KIDSGUARD_HOME_BACKGROUND";
	public int getKidsguardHomeBackground()
	{
		return mPreferences.getInt(KIDSGUARD_HOME_BACKGROUND, 0);
	}

	public void setKidsguardHomeBackground(int n)
	{
		mPreferences.edit().putInt(KIDSGUARD_HOME_BACKGROUND, n).apply();
	}

	public String getKidsguardAppBackground()
	{
		return mPreferences.getString(KIDSGUARD_APP_BACKGROUND, "1");
	}

	public void setKidsguardAppBackground(String n)
	{
		mPreferences.edit().putString(KIDSGUARD_APP_BACKGROUND, n).apply();
	}

	public float getKidsguardAppLabelTextsize()
	{
		return mPreferences.getFloat(KIDSGUARD_LABEL_TEXTSIZE, 0.5f);
	}

	public void setKidsguardAppLabelTextsize(float n)
	{
		mPreferences.edit().putFloat(KIDSGUARD_LABEL_TEXTSIZE, n).apply();
	}

	/**
	 * The default label colour is an ARGB hex string.
	 */
	public String getKidsguardAppLabelColor()
	{
		return mPreferences.getString(KIDSGUARD_LABEL_COLOR, "#FFFFFFFF");
	}

	public void setKidsguardAppLabelColor(String n)
	{
		mPreferences.edit().putString(KIDSGUARD_LABEL_COLOR, n).apply();
	}

	public void saveLockString(String s){
		mPreferences.edit().putString(LOCKSTRING, s).apply();
	}

	public String getLockString(){
		return mPreferences.getString(LOCKSTRING, "");
	}

	public Boolean isKidsguardAirplaneMode()
	{
		return mPreferences.getBoolean(KIDSGUARD_AIRPLANE_MODE, false);
	}

	public void setKidsguardAirplaneMode( Boolean v)
	{
		mPreferences.edit().putBoolean(KIDSGUARD_AIRPLANE_MODE, v).apply();
	}

	public Boolean isKidsguardWiFiOff()
	{
		return mPreferences.getBoolean(KIDSGUARD_WIFI_OFF, false);
	}

	public void setKidsguardWiFiOff( Boolean v)
	{
		mPreferences.edit().putBoolean(KIDSGUARD_WIFI_OFF, v).apply();
	}

    public Boolean isKidsguardBlockIncomingCalls()
    {
        return mPreferences.getBoolean(KIDSGUARD_BLOCK_INCOMING_CALLS, false);
    }

    public void setKidsguardBlockIncomingCalls( Boolean v)
    {
        mPreferences.edit().putBoolean(KIDSGUARD_BLOCK_INCOMING_CALLS, v).apply();
    }

    public Boolean isKidsguardFixVolumeKeys()
    {
        return mPreferences.getBoolean(KIDSGUARD_FIX_VOLUME_KEYS_CALLS, false);
    }

    public void setKidsguardFixVolumeKeys( Boolean v)
    {
        mPreferences.edit().putBoolean(KIDSGUARD_FIX_VOLUME_KEYS_CALLS, v).apply();
    }

	public boolean isKidsguardAllowEmergencyCalls()
	{
        return mPreferences.getBoolean( KIDSGUARD_ALLOW_EMERGENCY_CALLS, false );
	}

	public void setKidsguardAllowEmergencyCalls( boolean allowEmergencyCalls )
	{
		mPreferences.edit().putBoolean( KIDSGUARD_ALLOW_EMERGENCY_CALLS, allowEmergencyCalls ).apply();
	}

	public void setIpxSubscriptionActive( boolean ipxSubscriptionActive )
	{
		mPreferences.edit().putBoolean( IPX_SUBSCRIPTION_ACTIVE, ipxSubscriptionActive ).apply();
	}

	public boolean isIpxSubscriptionActive()
	{
		return mPreferences.getBoolean( IPX_SUBSCRIPTION_ACTIVE, false );
	}

	private static final String KIDSGUARD_AIRPLANE_MODE = "KIDSGUARD_AIRPLANE_MODE";
	private static final String KIDSGUARD_WIFI_OFF = "KIDSGUARD_WIFI_OFF";
	private static final String KIDSGUARD_BROWSER_MODE = "KIDSGUARD_BROWSER_MODE";


	private static final String KIDSGUARD_APP_ICON_SIZE = "KIDSGUARD_APP_ICON_SIZE";
	private static final String KIDSGUARD_APP_LAYOUT_SIZE = "KIDSGUARD_APP_LAYOUT_SIZE";
	private static final String KIDSGUARD_LANDSCAPE_ROWS = "KIDSGUARD_LANDSCAPE_ROWS";
	private static final String KIDSGUARD_LANDSCAPE_COLUMNS = "KIDSGUARD_LANDSCAPE_COLUMNS";
	private static final String KIDSGUARD_PORTRAIT_ROWS = "KIDSGUARD_PORTRAIT_ROWS";
	private static final String KIDSGUARD_APP_BACKGROUND = "KIDSGUARD_APP_BACKGROUND";
	private static final String KIDSGUARD_LABEL_TEXTSIZE = "KIDSGUARD_LABEL_TEXTSIZE";
	private static final String KIDSGUARD_LABEL_COLOR = "KIDSGUARD_LABEL_COLOR";
	private static final String KIDSGUARD_PORTRAIT_COLUMNS = "KIDSGUARD_PORTRAIT_COLUMNS";
	private static final String KIDSGUARD_TEENAGER_ACTIVE = "KIDSGUARD_TEENAGER_ACTIVE";

	private static final String KIDSGUARD_ALLOW_EMERGENCY_CALLS = "KIDSGUARD_ALLOW_EMERGENCY_CALLS";

	public void setPrivacyPoliciesIsShown( boolean shown )
	{
		mPreferences.edit().putBoolean( ARGUMENT_PREFERENCES_PRIVACY_POLICIES_IS_SHOWN, shown ).apply();
	}

	public boolean isPrivacyPoliciesShown()
	{

		if( "unityMedia".equals( "dreiAT" ) || "infiana".equals( "dreiAT" ) || "optadata".equals( "dreiAT" ) )
		{
			return true;
		}
		return mPreferences.getBoolean( ARGUMENT_PREFERENCES_PRIVACY_POLICIES_IS_SHOWN, false );
	}

	public void setUsageStatisticsUnavailableIsShown( boolean shown )
	{
		mPreferences.edit().putBoolean( ARGUMENT_PREFERENCES_USAGE_STATISTICS_UNAVAILABLE_SHOWN, shown ).apply();
	}

	public boolean isUsageStatisticsUnavailableShown()
	{
		return mPreferences.getBoolean( ARGUMENT_PREFERENCES_USAGE_STATISTICS_UNAVAILABLE_SHOWN, false );
	}

	public int getProductId()
	{
		return mPreferences.getInt( PRODUCT_ID, -1 );
	}

	public void setProductId( int productId )
	{
		mPreferences.edit().putInt( PRODUCT_ID, productId ).apply();
	}

	/**
	 * Kept as a string; empty when unset.
	 */
	public String getKidsguardOverallAllowedUsageTimeLimit()
	{
		return mPreferences.getString( KIDSGUARD_OVERALL_ALLOWED_USAGE_TIME_LIMIT, "" );
	}

	public void setKidsguardOverallAllowedUsageTimeLimit( String overallAllowedUsageTimeLimit )
	{
		mPreferences.edit().putString( KIDSGUARD_OVERALL_ALLOWED_USAGE_TIME_LIMIT, overallAllowedUsageTimeLimit ).apply();
	}

	/**
	 * Defaults to UNLIMITED_USAGE_TIME, which is 0.
	 */
	public long getKidsguardOverallUsageTime()
	{
		return mPreferences.getLong( KIDSGUARD_OVERALL_USAGE_TIME, UNLIMITED_USAGE_TIME );
	}

	public void setKidsguardOverallUsageTime( long overallUsageTime )
	{
		mPreferences.edit().putLong( KIDSGUARD_OVERALL_USAGE_TIME, overallUsageTime ).apply();
	}

	public boolean isKidsguardOverallUsageTimeLimited()
	{
		return mPreferences.getBoolean( KIDSGUARD_OVERALL_USAGE_TIME_LIMITED, false );
	}

	public void setKidsguardOverallUsageTimeLimited( boolean overallUsageTimeLimited )
	{
		mPreferences.edit().putBoolean( KIDSGUARD_OVERALL_USAGE_TIME_LIMITED, overallUsageTimeLimited ).apply();
	}

	public boolean wasKidsguardUsageTimeExceededShown()
	{
		return mPreferences.getBoolean( KIDSGUARD_USAGE_TIME_EXCEEDED_SHOWN, false );
	}

	public void setKidsguardUsageTimeExceededShown( boolean usageTimeExceededShown )
	{
		mPreferences.edit().putBoolean( KIDSGUARD_USAGE_TIME_EXCEEDED_SHOWN, usageTimeExceededShown ).apply();
	}

	/**
	 * Clears the exceeded-shown flag, then zeroes the usage time; both writes are asynchronous
	 * apply() calls.
	 */
	public void resetOverallUsageTime()
	{
		setKidsguardUsageTimeExceededShown( false );
		setKidsguardOverallUsageTime( 0 );
	}

	public boolean getWaitForReboot()
	{
		return mPreferences.getBoolean( WAIT_FOR_REBOOT,false );
	}

	public void setWaitForReboot(boolean isRebootNeeded)
	{
		mPreferences.edit().putBoolean( WAIT_FOR_REBOOT, isRebootNeeded ).apply();
	}

	public boolean isBrowserEnabled()
	{
		return mPreferences.getBoolean( BROWSER_ENABLED, true );
	}

	public void setBrowserEnabled( boolean enabled )
	{
		mPreferences.edit().putBoolean( BROWSER_ENABLED, enabled ).apply();
	}

	public void setKidsguardBrowserFragFinnEnabled( boolean enabled )
	{
		mPreferences.edit().putBoolean( KIDSGUARD_BROWSER_FRAGFINN_ENABLED, enabled ).apply();
	}

	public boolean isKidsguardBrowserFragFinnEnabled()
	{
		return mPreferences.getBoolean( KIDSGUARD_BROWSER_FRAGFINN_ENABLED, true );
	}

	public void setKidsguardBrowserMode( int mode )
	{
		mPreferences.edit().putInt( KIDSGUARD_BROWSER_MODE, mode ).apply();
	}

	public int getKidsguardBrowserMode()
	{
		return mPreferences.getInt( KIDSGUARD_BROWSER_MODE, 0 );
	}

	/**
	 * Expects the yyyy-MM-dd form that setCustomizedSetupOptions writes and parses; any other
	 * format makes the parse there fail and take the fallback path.
	 */
	public void setDreiLastPresetUpdate( String date )
	{
		mPreferences.edit().putString( DREI_LAST_PRESET_UPDATE, date ).apply();
	}

	public String getDreiLastPresetUpdate()
	{
		// A preset file whose date lies after this default counts as newer on the first run.
		return mPreferences.getString( DREI_LAST_PRESET_UPDATE, "1970-01-01" );
	}

	public void setLastEncryptionLog( long time )
	{
		mPreferences.edit().putLong( LAST_ENCRYPTION_LOG, time ).apply();
	}

	public long getLastEncryptionLog()
	{
		return mPreferences.getLong( LAST_ENCRYPTION_LOG, 0 );
	}

	public void setEncryptionSuccess( boolean success )
	{
		mPreferences.edit().putBoolean( ENCRYPTION_SUCCESS, success ).apply();
	}

	public boolean getEncryptionSuccess()
	{
		return mPreferences.getBoolean( ENCRYPTION_SUCCESS, false );
	}

	public void setLastDeviceAdminRedirect( long time )
	{
		mPreferences.edit().putLong( LAST_DEVICE_ADMIN_REDIRECT, time ).apply();
	}

	public long getLastDeviceAdminRedirect()
	{
		return mPreferences.getLong( LAST_DEVICE_ADMIN_REDIRECT, 0 );
	}

	public void setUninstallProtectionEnabled( boolean enabled )
	{
		mPreferences.edit().putBoolean( UNINSTALL_PROTECTION_ENABLED, enabled ).apply();
	}

	public boolean isUninstallProtectionEnabled()
	{
		return mPreferences.getBoolean( UNINSTALL_PROTECTION_ENABLED, false );
	}

	public void setBrowserStartupPage( int mode )
	{
		mPreferences.edit().putInt( BROWSER_STARTUP_PAGE, mode ).apply();
	}

	public int getBrowserStartupPage()
	{
		return mPreferences.getInt( BROWSER_STARTUP_PAGE, 3 );
	}

	public void setBrowserSpecificPage( String page )
	{
		mPreferences.edit().putString( BROWSER_SPECIFIC_PAGE, page ).apply();
	}

	public String getBrowserSpecificPage()
	{
		return mPreferences.getString( BROWSER_SPECIFIC_PAGE, "" );
	}

	public void setUpdateActionId( String updateActionId )
	{
		mPreferences.edit().putString( UPDATE_ACTION_ID, updateActionId ).apply();
	}

	public String getUpdateActionId()
	{
		return mPreferences.getString( UPDATE_ACTION_ID, "" );
	}

	public void setHeadsetProtectionEnabled( boolean enabled )
	{
		mPreferences.edit().putBoolean( HEADSET_PROTECTION, enabled ).apply();
	}

	/**
	 * Same usage-statistics gate as lockOnSimChange.
	 */
	public boolean isHeadsetProtectionEnabled()
	{
		boolean headsetProtectionEnabled;

		if( !UsageStatisticsHelper.isAvailable( context ) && UsageStatisticsHelper.isUsageStatisticsAvailableOrAndroidBelowL( context ) )
		{
			headsetProtectionEnabled = mPreferences.getBoolean( HEADSET_PROTECTION, false );
		}
		else if( UsageStatisticsHelper.isEnabled( context ) )
		{
			headsetProtectionEnabled = mPreferences.getBoolean( HEADSET_PROTECTION, false );
		}
		else
		{
			headsetProtectionEnabled = false;
		}

		return headsetProtectionEnabled;
	}

	public void setLoginAllowedToUpdateLicence( boolean allowedToUpdate )
	{
		mPreferences.edit().putBoolean( ALLOWED_TO_UPDATE, allowedToUpdate ).apply();
	}

	/**
	 * Defaults to true when never set.
	 */
	public boolean isLoginAllowedToUpdateLicence()
	{
		return mPreferences.getBoolean( ALLOWED_TO_UPDATE, true );
	}

	public boolean wasScanStarted()
	{
		return mPreferences.getBoolean( SCAN_STARTED, false );
	}

	public void setScanStarted( boolean started )
	{
		mPreferences.edit().putBoolean( SCAN_STARTED, started ).apply();
	}

	public void saveHeadsetStatePlugged( boolean plugged )
	{
		mPreferences.edit().putBoolean( HEADSET_STATE, plugged ).apply();
	}

	public boolean getHeadsetStateIsPlugged()
	{
		return mPreferences.getBoolean( HEADSET_STATE, false );
	}

	public void setVpnEnabled( boolean enabled )
	{
		mPreferences.edit().putBoolean( VPN_ENABLED, enabled ).apply();
	}

	public boolean isVpnEnabled()
	{
		return mPreferences.getBoolean( VPN_ENABLED, false );
	}

	/**
	 * Any change to the activation also clears the device-restarted flag that
	 * shouldVPNWidgetDisplayOn checks.
	 */
	public void setVpnActivated( boolean activated )
	{
		mPreferences.edit().putBoolean( VPN_ACTIVATED, activated ).apply();
		setDeviceRestarted( false );
	}

	public boolean isVpnActivated()
	{
		return mPreferences.getBoolean( VPN_ACTIVATED, false );
	}

	public String getVpnServer()
	{
		return mPreferences.getString( VPN_SERVER_LOCATION, "" );
	}

	public boolean isVpnDataCompressionEnabled()
	{
		return mPreferences.getBoolean( VPN_COMPRESSION, false );
	}

	public boolean isVpnServiceInitialized()
	{
		return mPreferences.getBoolean( VPN_INITIALIZED, false );
	}

	public void setVpnServiceInitialized( boolean initialized )
	{
		mPreferences.edit().putBoolean( VPN_INITIALIZED, initialized ).apply();
	}

	public boolean isVpnViewCreated()
	{
		return mPreferences.getBoolean( VPN_VIEW_CREATED, false );
	}

	public void setVpnViewCreated( boolean created )
	{
		mPreferences.edit().putBoolean( VPN_VIEW_CREATED, created ).apply();
	}

	public Long getLastLoginLimitCheck()
	{
		return mPreferences.getLong( LAST_LOGIN_LIMIT_CHECK, 0L );
	}

	public void setLastLoginLimitCheck( Long time )
	{
		mPreferences.edit().putLong( LAST_LOGIN_LIMIT_CHECK, time ).apply();
	}

	public int getVpnPurchaseStatus()
	{
		// Defaults to the UNREGISTERED code when no status is stored.
		return mPreferences.getInt( VPN_PURCHASE_STATUS, VpnPurchaseState.CODES.UNREGISTERED.getValue() );
	}

	public void setVpnPurchaseStatus( int status )
	{
		mPreferences.edit().putInt( VPN_PURCHASE_STATUS, status ).apply();
	}

	public boolean isPremiumDisabledForVPN()
	{
		return mPreferences.getBoolean( PREMIUM_DISABLED_FOR_VPN, false );
	}

	public void setPremiumDisabledForVPN( boolean disabled )
	{
		mPreferences.edit().putBoolean( PREMIUM_DISABLED_FOR_VPN, disabled ).apply();
	}

	public boolean isVpnSubscriptionActive()
	{
		return mPreferences.getBoolean( VPN_SUBSCRIPTION_ACTIVE, false );
	}

	public void setVpnSubscriptionActive( boolean active )
	{
		mPreferences.edit().putBoolean( VPN_SUBSCRIPTION_ACTIVE, active ).apply();
	}

	public boolean wasVpnSubscribedOnce()
	{
		return mPreferences.getBoolean( VPN_SUBSCRIPED_ONCE, false );
	}

	public void setVpnSubscribedOnce( boolean subscribedOnce )
	{
		mPreferences.edit().putBoolean( VPN_SUBSCRIPED_ONCE, subscribedOnce ).apply();
	}

	/**
	 * Requires a non-empty decrypted VPN email. Then the active-subscription flag alone suffices;
	 * otherwise the status must be REGISTERED with now before the trial end, or SUBSCRIBED with
	 * now before the subscription end. Unset timestamps read 0, so those branches fail: status
	 * REGISTERED with trial end now + 1000 ms permits, with trial end 0 it does not.
	 */
	public boolean isVpnPermitted()
	{
		boolean permitted = false;

		if( !"".equals( getVpnEmail() ) )
		{
			if( isVpnSubscriptionActive() )
			{
				permitted = true;
			}
			else if( ( getVpnPurchaseStatus() == VpnPurchaseState.CODES.REGISTERED.getValue()
					&& System.currentTimeMillis() < getVpnTrialEndTimestamp() )
					|| ( getVpnPurchaseStatus() == VpnPurchaseState.CODES.SUBSCRIBED.getValue()
					&& System.currentTimeMillis() < getVpnSubscriptionEndTimestamp() ) )
			{
				permitted = true;
			}
		}

		return permitted;
	}

	public String getVpnAppID()
	{
		return mPreferences.getString( VPN_APP_ID, "ANDROID-GDATA" );
	}

	public void setVpnAppID( String appId )
	{
		mPreferences.edit().putString( VPN_APP_ID, appId ).apply();
	}

	/**
	 * Stored encrypted and encoded through Crypto; an empty stored value returns "" without
	 * calling decodeAndDecrypt.
	 */
	public String getVpnEmail()
	{
		String value = mPreferences.getString( VPN_EMAIL, "" );
		return TextUtils.isEmpty( value ) ? "" : Crypto.decodeAndDecrypt( value );
	}

	public void setVpnEmail( String email )
	{
		mPreferences.edit().putString( VPN_EMAIL, Crypto.encryptAndEncode( email ) ).apply();
	}

	public String getVpnPassword()
	{
		String value = mPreferences.getString( VPN_PASSWORD, "" );
		return TextUtils.isEmpty( value ) ? "" : Crypto.decodeAndDecrypt( value );
	}

	/**
	 * Stored only in encrypted and encoded form; getVpnPassword reverses it.
	 */
	public void setVpnPassword( String password )
	{
		mPreferences.edit().putString( VPN_PASSWORD, Crypto.encryptAndEncode( password ) ).apply();
	}

	public boolean isVpnRenewOutstanding()
	{
		return mPreferences.getBoolean( VPN_RENEW_OUTSTANDING, false );
	}

	public void setVpnRenewOutstanding( boolean outstanding )
	{
		mPreferences.edit().putBoolean( VPN_RENEW_OUTSTANDING, outstanding ).apply();
	}

	public String getVpnPurchaseSku()
	{
		return mPreferences.getString( VPN_PURCHASE_SKU, "" );
	}

	public void setVpnPurchaseSku( String sku )
	{
		mPreferences.edit().putString( VPN_PURCHASE_SKU, sku ).apply();
	}

	public String getVpnPurchaseToken()
	{
		return mPreferences.getString( VPN_PURCHASE_TOKEN, "" );
	}

	public void setVpnPurchaseToken( String token )
	{
		mPreferences.edit().putString( VPN_PURCHASE_TOKEN, token ).apply();
	}

	public String getVpnPurchaseSignature()
	{
		return mPreferences.getString( VPN_PURCHASE_SIGNATURE, "" );
	}

	public void setVpnPurchaseSignature( String signature )
	{
		mPreferences.edit().putString( VPN_PURCHASE_SIGNATURE, signature ).apply();
	}

	public String getVpnPurchaseJson()
	{
		return mPreferences.getString( VPN_PURCHASE_JSON, "" );
	}

	public void setVpnPurchaseJson( String json )
	{
		mPreferences.edit().putString( VPN_PURCHASE_JSON, json ).apply();
	}

	public Long getVpnTrialEndTimestamp()
	{
		return mPreferences.getLong( VPN_TRIAL_END_TIMESTAMP, 0L );
	}

	public void setVpnTrialEndTimestamp( Long timestamp )
	{
		mPreferences.edit().putLong( VPN_TRIAL_END_TIMESTAMP, timestamp ).apply();
	}

	public Long getVpnSubscriptionEndTimestamp()
	{
		return mPreferences.getLong( VPN_SUBSCRIPTION_END_TIMESTAMP, 0L );
	}

	public void setVpnSubscriptionEndTimestamp( Long timestamp )
	{
		mPreferences.edit().putLong( VPN_SUBSCRIPTION_END_TIMESTAMP, timestamp ).apply();
	}

	private static final String AC_PHONE_IS_LOCKED = "AC_PHONE_IS_LOCKED";

	/**
	 * True only when VPN is enabled and activated and no restart is recorded since the last
	 * activation change.
	 */
	public boolean shouldVPNWidgetDisplayOn() {
		return isVpnEnabled() && isVpnActivated() && !hasDeviceBeenRestarted();
	}

	/**
	 * Read under a literal key rather than a named constant.
	 */
	public boolean hasDeviceBeenRestarted() {
		return mPreferences.getBoolean("DEVICE_RESTARTED", false);
	}

	public void setAuthTriggeredFromIntent(boolean value) {
		mPreferences.edit().putBoolean(AUTH_TRIGGERED_BY_INTENT, value).apply();
	}

    public boolean wasAuthTriggeredFromIntent() {
        return mPreferences.getBoolean(AUTH_TRIGGERED_BY_INTENT, false);
    }

	public void setUseUmTestServer(boolean value)
	{
		mPreferences.edit().putBoolean( USE_UM_TEST_SERVER, value ).apply();
	}

	public boolean useUmTestServer()
	{
		return mPreferences.getBoolean( USE_UM_TEST_SERVER, false );
	}


	/**
	 * Reads the logging flag with Log.isDebug() as default and writes the result back. The first
	 * read therefore stores that default, and later changes to Log.isDebug() no longer affect the
	 * stored value.
	 */
	public boolean isDebugLogEnabled()
	{
		boolean isDebugLogEnabled = mPreferences.getBoolean( "PrefEnableLoggin", Log.isDebug() );
		setDebugLogEnabled(isDebugLogEnabled);
		return isDebugLogEnabled;
	}

	public void setDebugLogEnabled(boolean enabled)
	{
		mPreferences.edit().putBoolean( "PrefEnableLoggin", enabled ).apply();
	}

	public boolean isSupportPreferencesUnlocked()
	{
		return mPreferences.getBoolean( SUPPORT_PREFS_UNLOCKED, false );
	}

	public void setSupportPreferencesUnlocked(boolean isUnlocked)
	{
		mPreferences.edit().putBoolean( SUPPORT_PREFS_UNLOCKED, isUnlocked ).apply();
	}

	/**
	 * Defaults to showing; the showpups XML option overwrites it.
	 */
	public boolean showPups()
	{
		return mPreferences.getBoolean( SHOWS_PUPS_SCAN, true );
	}

	public void setPupsVisible( boolean isVisible )
	{
		mPreferences.edit().putBoolean( SHOWS_PUPS_SCAN, isVisible ).apply();
	}

    public boolean launcherIncompatibilityAgreed()
    {
        return mPreferences.getBoolean( LAUNCHER_INCOMPATIBILITY, false );
    }

    public void setLauncherIncompatibilityAgreed( boolean isAgreed )
    {
        mPreferences.edit().putBoolean( LAUNCHER_INCOMPATIBILITY, isAgreed ).apply();
    }

	/**
	 * Stores under the AUTH_FINISHED key, which getLitCityAuthProcessStarted reads back.
	 */
	public void setLitCityAuthProcessStarted(boolean finished){
		mPreferences.edit().putBoolean(AUTH_FINISHED, finished).apply();
	}

	public boolean getLitCityAuthProcessStarted(){
		return mPreferences.getBoolean(AUTH_FINISHED, false);
	}

	// Returns whether the feature depending on usage statistics access is enabled in the settings
	public boolean isUsageStatisticsRequiredFeatureEnabled()
	{
		// Reads the four raw flags without the usage-statistics gate, so this can be true while
		// the gated getters return false.
		boolean appProtectionEnabled = mPreferences.getBoolean( APP_PROTECTION_ACTIVATED, false );
		boolean allowRemoteLockEnabled = mPreferences.getBoolean( ALLOW_REMOTE_LOCK, false );
		boolean lockOnSimChangeEnabled = mPreferences.getBoolean( LOCK_ON_SIM_CHANGE, false );
		boolean headsetProtectionEnabled = mPreferences.getBoolean( HEADSET_PROTECTION, false );

		return appProtectionEnabled || allowRemoteLockEnabled || lockOnSimChangeEnabled || headsetProtectionEnabled;
	}

	/**
	 * Declared here but used by the anti-theft hash accessors near the top of the class.
	 */
	private static final String ANTITHEFT_MD5 = "ANTITHEFT_MD5";

	public void setCachePhishingResponsesEnabled( boolean enabled )
	{
		mPreferences.edit().putBoolean( CACHE_PHISHING_RESPONSES, enabled ).apply();
	}

	/**
	 * Defaults to true when never set.
	 */
	public boolean isCachePhishingResponsesEnabled()
	{
		return mPreferences.getBoolean( CACHE_PHISHING_RESPONSES, true );
	}

	public void setLitcityUsageStatisticsUpdateInfo( boolean shown )
	{
		mPreferences.edit().putBoolean( LITCITY_USAGE_STATISTICS_UPDATE_INFO, shown ).apply();
	}

	public boolean wasLitCityUsageStaticsUpdateInfoShown()
	{
		return mPreferences.getBoolean( LITCITY_USAGE_STATISTICS_UPDATE_INFO, false );
	}

    /**
     * The consent value is keyed by a string resource. With nothing stored, it defaults to off for
     * the partner that isMicrostationOemVersion matches or when getUiOptionBus() is true, and to
     * on otherwise.
     */
    public boolean isAdjustEnabled()
    {
        String key =  context.getString( R.string.terms_of_use_adjust_agreement_key);

        boolean defaultValue;

        if( isMicrostationOemVersion() || getUiOptionBus() )
        {
            defaultValue = false;
        }
        else
        {
            defaultValue = true;
        }

        return mPreferences.getBoolean( key, defaultValue );
    }
}
