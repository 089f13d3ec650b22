/*
 * Debug-only logger that writes each message to logcat under the BDAUTO tag and appends it to a
 * text file, one line per call. The five public methods differ only in logcat level and in the
 * level label written to the file. Nothing happens when BDUtils.DEBUG is false.
 */
package com.bd.android.shared;

import com.bd.android.connect.BDUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class L {

	private final static String TAG = "BDAUTO";
	private final static String DEFAULT_PATH = "/mnt/sdcard/bdauto.txt";
	/**
	 * 1 MiB, or 1,048,576 bytes; once the file exceeds this, toFile deletes it before appending,
	 * so the log restarts from empty.
	 */
	private final static long MAX_LOG_LENGTH = 1024 * 1024L;

	private final static String UTF_8 = "UTF-8";

	private final static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss:SS");
	private final static byte[] NEWLINE = "\n".getBytes();

	private final static byte[] WARNING = " -warning- BDAUTO: ".getBytes();
	private final static byte[] DEBUG = " -debug  - BDAUTO: ".getBytes();

	private final static byte[] VERBOSE = " -verbose- BDAUTO: ".getBytes();
	private final static byte[] INFO = " -info   - BDAUTO: ".getBytes();
	private final static byte[] ERROR = " -error  - BDAUTO: ".getBytes();

	@SuppressWarnings("static-access")
	public static void d(String msg) {

		if (BDUtils.DEBUG) {
			android.util.Log.d(TAG, msg);
			toFile(msg, DEBUG);
		}

	}

	@SuppressWarnings("static-access")
	public static void w(String msg) {

		if (BDUtils.DEBUG) {
			android.util.Log.w(TAG, msg);
			toFile(msg, WARNING);
		}
	}

	@SuppressWarnings("static-access")
	public static void e(String msg) {

		if (BDUtils.DEBUG) {
			android.util.Log.e(TAG, msg);
			toFile(msg, ERROR);
		}

	}

	@SuppressWarnings("static-access")
	public static void v(String msg) {

		if (BDUtils.DEBUG) {
			android.util.Log.v(TAG, msg);
			toFile(msg, VERBOSE);
		}
	}

	@SuppressWarnings("static-access")
	public static void i(String msg) {
		if (BDUtils.DEBUG) {

			android.util.Log.i(TAG, msg);
			toFile(msg, INFO);
		}
	}

	private static void toFile(String msg, byte[] debugLevel) {
		try {

			File logFile = new File(DEFAULT_PATH);
			if (logFile.length() > MAX_LOG_LENGTH) {
				logFile.delete();
			}

			BufferedOutputStream fo = new BufferedOutputStream(
					new FileOutputStream(DEFAULT_PATH, true));
			try {
			// Each line is a timestamp in yyyy/MM/dd HH:mm:ss:SS form, then the level label, then
			// the UTF-8 message, then a newline; every label is 19 characters, so messages line
			// up.
			fo.write(dateFormat.format(new Date()).getBytes());
			fo.write(debugLevel);
			fo.write(msg.getBytes(UTF_8));
			fo.write(NEWLINE);
			fo.flush();
			} finally {
				// close runs in finally, so the stream is released even if a write throws; open
				// and write failures are reported through BDLogging instead of being passed to the
				// caller.
				fo.close();
			}
		} catch (FileNotFoundException e) {
			BDLogging.Log_ERROR("could not open logfile for writing " + DEFAULT_PATH);
		} catch (IOException e) {
			BDLogging.Log_ERROR("IOException while wtiting to " + DEFAULT_PATH );
		}
	}
}
