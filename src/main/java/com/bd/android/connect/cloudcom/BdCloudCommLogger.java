/*
 * Debug-only logging that mirrors each message to logcat and appends it to a text file under the
 * app's private files directory. Nothing happens unless BDUtils.DEBUG was true when the class
 * loaded. The file write also needs the context held by BdCloudCommSettings. Each entry holds a
 * readable timestamp with epoch milliseconds, a level letter and the tag, the message, and an
 * asterisk separator line.
 */
package com.bd.android.connect.cloudcom;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.bd.android.connect.BDUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTimeUtils;

public class BdCloudCommLogger {

    /**
     * Read once at class load, so later changes to BDUtils.DEBUG have no effect.
     */
    private static boolean isDebugging = BDUtils.DEBUG;
    private static final String TAG = BdCloudCommLogger.class.getSimpleName();
    /**
     * Indexed by Android Log priority: VERBOSE (2) maps to "V" and ASSERT (7) to "A"; indexes 0
     * and 1 are blank.
     */
    private static final String[] levels = {"", "", "V", "D", "I", "W", "E", "A"};
    private static final String CLOUDCOMM_LOG_FOLDER = "CloudCommLog";
    private final static String BDCLOUDCOMMLOGSFILENAME = "BdCloudCommLogs.txt";
    private static SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * Each call does file I/O, hence the worker-thread annotation.
     */
    @WorkerThread
    public static void logToFileInPrivateZone(int level, String tag, String msg) {
        if (isDebugging) {
            logToLogcat(level, tag, msg);

            Context context = BdCloudCommSettings.getInstance().getContext();
            if (context != null) {
                File loggingDirectorName = new File(context.getFilesDir().getPath() + File.separator + CLOUDCOMM_LOG_FOLDER);

                // Goes on when the folder is missing, so it can be created, or is a directory; a
                // plain file at that path leads to the else branch.
                if (!loggingDirectorName.exists() || loggingDirectorName.isDirectory()) {
                    if (!loggingDirectorName.exists()) {
                        if (!loggingDirectorName.mkdirs()) {
                            Log.e(TAG, "logToFileInPrivateZone: could not create dirs");
                        }
                    }
                    // Passing false for ownerOnly grants read and list access to all users, not
                    // only the app.
                    if (loggingDirectorName.setReadable(true, false)) {
                        Log.d(TAG, "logToFileInPrivateZone: made cloudcomm log dir readable");
                    }
                    if (loggingDirectorName.setExecutable(true, false)) {
                        Log.d(TAG, "logToFileInPrivateZone: made log dir listable");
                    }

                    File logFile = new File(loggingDirectorName.getPath() + File.separator + BDCLOUDCOMMLOGSFILENAME);

                    // Only an existing file gets the readable flag, so a newly created file
                    // receives it on the next call.
                    if (logFile.exists()) {
                        if (logFile.setReadable(true, false)) {
                            Log.d(TAG, "logToFileInPrivateZone: made log file readable");
                        }
                    }

                    long timeStamp = DateTimeUtils.currentTimeMillis();
                    String currentTimeHR;
                    // SimpleDateFormat is not thread-safe, so the shared instance is locked while
                    // formatting.
                    synchronized (sdf) {
                        currentTimeHR = sdf.format(new Date(timeStamp));
                    }

                    // The modulo keeps the index inside the table: Log.DEBUG (3) gives "D", and a
                    // level of 10 wraps to index 2, "V".
                    String messToWriteToFile = currentTimeHR + "(" + timeStamp + "): " + levels[level % levels.length] + "/" + tag + "\n" + msg;
                    String spaceBetweenLogs = "\n\n";

                    FileOutputStream outputStream = null;
                    try {
                        // Opened in append mode, so entries accumulate across calls.
                        outputStream = new FileOutputStream(logFile, true);
                        outputStream.write(messToWriteToFile.getBytes());
                        outputStream.write(spaceBetweenLogs.getBytes());
                        outputStream.write("*******************************************************".getBytes());
                        outputStream.write(spaceBetweenLogs.getBytes());
                        outputStream.close();
                    } catch (IOException e) {
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "logToFileInPrivateZone: logging dir is not a dir");

                }
            }
        }
    }

    private static void logToLogcat(int level, String tag, String msg) {
        if (isDebugging) {
            if (tag == null) {
                // A null tag is replaced by a fixed default so the Log calls always get a tag.
                tag = "AppVendor";
            }

            // Levels outside VERBOSE–ERROR, such as ASSERT, match no case and reach only the file.
            switch (level) {
                case Log.VERBOSE:
                    Log.v(tag, msg);
                    break;
                case Log.DEBUG:
                    Log.d(tag, msg);
                    break;
                case Log.INFO:
                    Log.i(tag, msg);
                    break;
                case Log.WARN:
                    Log.w(tag, msg);
                    break;
                case Log.ERROR:
                    Log.e(tag, msg);
                    break;
            }
        }
    }
}
