package com.bd.android.shared;

import android.content.Context;
import android.util.Log;

import com.bd.android.connect.BDUtils;

import java.io.File;

/**
 * Logging class; logs errors and warnings to logcat in debug mode.
 */
public class BDLogging {

	/**
	 * Created once by getInstance(Context); getInstance() returns null until that call has run.
	 */
	private static BDLogging mInstance = null;

	private static String mLogCatAppName = null;

	private Context mContext = null;

	/**
	 * Protected constructor. Only for internal use.
	 */
	protected BDLogging(Context context) {
		// With a null context no field is set and the old error log file is left in place.
		if (context != null) {
			mContext = context;
			// Once set, this tag is used by all static logging calls. Before that, LogToLogcat
			// falls back to the default tag.
			mLogCatAppName = DEFINES.LOG.APP_NAME;

			removeLogErrorFile();
		}
	}

	public synchronized String getAbsoluteFilesDirPath() {
		String sAppFilesDirPath = null;

		File filesDir = mContext.getFilesDir();
		if (filesDir != null)
			sAppFilesDirPath = filesDir.getAbsolutePath() + "/";

		return sAppFilesDirPath;
	}

	/**
	 * Deletes the error log left by an earlier run, but only if it is a non-empty regular file.
	 */
	private void removeLogErrorFile() {
		String sFilesDirPath = getAbsoluteFilesDirPath();

		if (sFilesDirPath != null) {
			File logF = new File(sFilesDirPath + DEFINES.LOG.BD_LOG_ERROR);
			if (logF.isFile() && logF.exists() && logF.length() > 0)
				mContext.deleteFile(DEFINES.LOG.BD_LOG_ERROR);
		}
	}

	/**
	 * Retrieves a singleton instance of this class.
	 * 
	 * @param context
	 * @return singleton instance of this class
	 */
	public static synchronized BDLogging getInstance(Context context) {

		// The first context passed wins; later calls return that instance and ignore their
		// argument.
		if (null == mInstance)
			mInstance = new BDLogging(context);

		return mInstance;
	}

	/**
	 * Retrieves a singleton instance of this class.
	 * 
	 * @return singleton instance of this class
	 */
	public static synchronized BDLogging getInstance() {
		return mInstance;
	}

	private enum LEVEL {
		ERROR, // take the stack trace also
		WARNING,
		ERROR_NO_STACKTRACE
	};

	private static void Log(LEVEL iLogLevel, String sData) {
		// All formatting and stack walking is skipped unless BDUtils.DEBUG is set.
		if (BDUtils.DEBUG) {
			String sTheFinalMessage = "";

			switch (iLogLevel) {
			// ERROR_NO_STACKTRACE gets the same prefix and logcat level as ERROR. The only
			// difference is that the trace is left out below.
			case ERROR_NO_STACKTRACE:
			case ERROR:
				sTheFinalMessage += "[ERROR]";
				break;

			case WARNING:
				sTheFinalMessage += "[WARNING]";
				break;
			}

			// a. add thread name
			Thread t = Thread.currentThread();
			String name = t.getName();
			sTheFinalMessage += "[Thread: " + name + "]";

			// b. add the file name and method name found at stack index 5
			StackTraceElement[] stack = Thread.currentThread().getStackTrace();
			// This is a fixed depth. Adding or removing a call layer between a Log_* method and
			// here changes which frame's file and method are reported.
			int index = 5;
			sTheFinalMessage += " [" + "File: " + stack[index].getFileName() + "]";
			sTheFinalMessage += " [" + "Method: " + stack[index].getMethodName() + "]";

			// c. add data
			sTheFinalMessage += " [" + "Data: " + sData + "]";

			// d. add stack trace
			if (iLogLevel == LEVEL.ERROR) {
				sTheFinalMessage += " [StackTrace:\n";

				StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
				for (StackTraceElement e : stackTrace) {
					sTheFinalMessage += e.toString() + "\n";
				}

				sTheFinalMessage += " ]";
			}

			LogToLogcat(iLogLevel, sTheFinalMessage);
		}
	}

	private static void LogToLogcat(LEVEL iLevel, String sMessage) {
		String sAppName = mLogCatAppName;
		if (sAppName == null)
			sAppName = DEFINES.LOG.LANTAVIA_TAG;

		switch (iLevel) {
		case ERROR_NO_STACKTRACE:
		case ERROR:
			Log.e(sAppName, sMessage);
			break;

		case WARNING:
			Log.w(sAppName, sMessage);
			break;
		}
	}

	/**
	 * Log an error message with stack trace to logcat in debug mode.
	 * 
	 * @param errorMessage
	 */
	public static synchronized void Log_ERROR(String errorMessage) {
		Log(LEVEL.ERROR, errorMessage);
	}

	/**
	 * Log an error message to logcat; no logging to file; no stack trace.
	 * 
	 * @param errorMessage
	 */
	public static synchronized void Log_ERROR_NO_STACKTRACE(String errorMessage) {
		Log(LEVEL.ERROR_NO_STACKTRACE, errorMessage);
	}

	/**
	 * Log a warning message. Only to logcat if debug mode.
	 * 
	 * @param warningMessage
	 */
	public static synchronized void Log_WARNING(String warningMessage) {
		Log(LEVEL.WARNING, warningMessage);
	}
}
