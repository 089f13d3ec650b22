/*
 * Shared constants: log file names and tags, app-version status codes, report field keys and
 * report type numbers, preferences file names, module ids, and the license-refresh broadcast
 * action.
 */
package com.bd.android.shared;

import android.text.format.DateUtils;

public final class DEFINES {

	public static final int WEBGEN_MOBILE_SDKS = 2473;

	public final static class LOG {
		public final static String BD_LOG_ERROR = "bdlog.txt";
		public final static String BD_LOG_HTTP = "bdhttp.txt";
		public final static String LANTAVIA_TAG = "Lantavia";
		public final static String APP_NAME = "BDMAIN";
	}

	public final static class APP_VERSION_STATUS {
		/**
		 * Negative values are failure cases; zero and the positive values describe a normal start,
		 * a fresh install or an update.
		 */
		public final static int DOWNGRADE = -1;
		public final static int ERROR = -2;
		public final static int NORMAL_START = 0;
		public final static int FRESH_INSTALL = 1;
		public final static int UPDATED = 2;
	}

	/**
	 * One day in milliseconds, 86,400,000.
	 */
	public final static long TIMESTAMP_1_DAY = DateUtils.DAY_IN_MILLIS;

	public final static class REPORTS {

		/**
		 * String keys for report contents, while the int constants below identify the report type.
		 */
		public final static String PACKAGE = "PACKAGE";
		public final static String URL = "URL";
		public final static String NAME = "NAME";
		public final static String THREAT = "THREAT";
		public final static String PRIVACY = "PRIVACY";
		public final static String RESULT = "RESULT";

		public final static int AV_ON_INSTALL_RESULT = 1;
		public final static int CLUEFUL_RESULT = 2;
		public final static int URL_STATUS = 3;
		public final static int UNSECURE_WIFI_CONNECTED = 4;
		public final static int APP_UNINSTALLED = 5;
		public final static int APP_LOCKED = 6;
		public final static int LAST_WEEK_REPORT = 7;
	}

	public final static String AT_PREFERENCES_FILE = "BDAntitheftSDK_PREFERENCES";

	public final static class MODULE_ID {
		public final static int SCAN_SDK = 101;
		public final static int ANTI_THEFT_SDK = 102;
		public final static int WEBSECURITY_SDK = 103;
		public final static int CLUEFUL_SDK = 137;
		public final static int APP_LOCK_SDK = 144;
	}

	/**
	 * Holds the same string as AT_PREFERENCES_FILE, so both constants open one shared preferences
	 * file.
	 */
	public final static String AL_PREFERENCES_FILE = "BDAntitheftSDK_PREFERENCES";

	/**
	 * Package-private; AlarmReceiver compares incoming broadcasts against it to trigger a license
	 * refresh.
	 */
	static final String ACTION_UPDATE_LICENSE_SDK = "com.bd.android.shared.action.SDK_LICENSE";

}
