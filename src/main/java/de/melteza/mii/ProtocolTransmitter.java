/*
 * Runs a background Android service that uploads XML report files from the app's internal storage
 * to an HTTPS report server, then stops itself. onCreate starts one worker thread. The thread
 * first rewrites the last saved report so that signature entries whose target file is gone get a
 * raised device value. It then posts each matching report file younger than seven days and deletes
 * it once the upload is confirmed; older files are deleted unsent. The static values from init are
 * read by the thread, so they must be set before the service starts, and a static running flag
 * stops a second worker from overlapping one that is active.
 */
package de.melteza.mii;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import de.melteza.androidscan.Util;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.util.GDataTrustManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class ProtocolTransmitter extends Service
{
  public static final String DENY = "no";
  public static final String UNDEFINED = "";
 
  /**
   * System property that points the upload at another report server; by default it is the one on
   * this machine.
   */
  private static final String REPORT_URL_PROPERTY = "de.melteza.mii.report_url";
  /**
   * Contains no "#region#" placeholder, so the region substitution in run only changes URLs
   * supplied through the system property.
   */
  private static final String REPORT_URL = "https://127.0.0.1:8085/cce/mobilemii/mobile/";

  private static final int SUCCESS_CODE = 200;
  /**
   * Seven days in milliseconds, 604,800,000, which still fits in an int before widening to long.
   */
  private static final long EXPIRED = 7 * 24 * 60 * 60 * 1000;
  /**
   * Static, so it spans service instances, and set only by the worker thread through setRunning.
   */
  private static volatile boolean mIsRunning = false;

  private static boolean isDebugMode = false;
  private static String serverRegion = "europ";
  private static String versionName = "";
  private static String isTelemetryAllowed = "";

  private static final String FILE_PATTERN = "report.*\\.xml";
  private static final String FILE_LIGHT_PATTERN = "report_light.*\\.xml";
  private static final String FILE_SENDLOG_PATTERN = "mii_send_log.*\\.xml";
  private static final String OPENING_BRACKET = "[";
  private static final String CLOSING_BRACKET = "]";
  private static final String BITMAP_SEPERATOR = ":";

  private static String TAG_OPEN_SIG_APP = "<sigapp>";
  private static String TAG_CLOSE_SIG_APP = "</sigapp>";
  private static String TAG_OPEN_DETECTION = "<detect>";
  private static String TAG_CLOSE_DETECTION = "</detect>";
  private static String TAG_OPEN_DETECTIONS = "<detections>";
  private static String TAG_CLOSE_DETECTIONS = "</detections>";

  private Transmitter transmitter;

  /**
   * Stores the settings that the worker thread reads later; a null region is replaced with the
   * default in run, and a null version name with an empty string.
   */
  public static void init(String telemetryIsAllowed, String serverHostRegion, String appVersionName, boolean isDebuggingMode)
  {
    isTelemetryAllowed = telemetryIsAllowed;
    serverRegion = serverHostRegion;
    versionName = appVersionName;
    isDebugMode = isDebuggingMode;
  }

  /**
   * Telemetry counts as denied only when the stored value equals DENY exactly; any other value,
   * including null, returns false.
   */
  public static boolean isTelemetryDenied()
  {
    return DENY.equals(isTelemetryAllowed);
  }

  public static boolean isTelemetryUndefined()
  {
    return UNDEFINED.equals(isTelemetryAllowed);
  }

  public static void setIsDebugMode(boolean debugMode)
  {
    isDebugMode = debugMode;
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    super.onStartCommand(intent, flags, startId);
    // The system will not recreate the service after killing it. Work begins in onCreate, so
    // further start requests to a live instance start no new thread.
    return START_NOT_STICKY;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Service#onCreate()
   */
  @Override
  public void onCreate()
  {
    super.onCreate();
    Log.debug("ProtocolTransmitter starting ...", FlowName.MII, getClass().getName());
    // Uploading runs on its own thread so the network and file work stays off the service's main
    // thread.
    transmitter = new Transmitter();
    transmitter.start();
  }

  private class Transmitter extends Thread
  {
    private String sendStatusLog = "";

    Transmitter()
    {
      // Strips everything up to the last dot, so "de.melteza.mii.ProtocolTransmitter$Transmitter"
      // gives the thread name "ProtocolTransmitter$Transmitter".
      super(Transmitter.class.getName().replaceAll(".*\\.", ""));
    }

    @Override
    public void run()
    {
      this.sendStatusLog = "";
      // Both debug preferences are read once per run; they only matter when isDebugMode is true.
      final boolean sendMiiReports = MiiPreferences.getInstance(getApplicationContext()).getMiiReportInDebugMode();
      final boolean deleteMiiReports = MiiPreferences.getInstance(getApplicationContext()).getDeleteMiiReportInDebugMode();

      HttpsURLConnection connection = null;
      try
      {
        Log.debug("Sending MII reports: ", FlowName.MII, getClass().getName());

        // Another worker is active, so this one returns at once without touching the flag or
        // stopping the service.
        if (isRunning())
        {
          return;
        }
        setRunning(true);

        Context context = getApplicationContext();

        if (serverRegion == null || TextUtils.isEmpty(serverRegion))
        {
          serverRegion = "europ"; // EUROPE is default
        }

        // read in all installed apks.
        HashMap<String, String> installedApks = Util.readInInstalledApks(context);

        // Must run before the file listing below, because it rewrites the last saved report in
        // place.
        setMiiFlagHasBeenRemoved(context, installedApks);

        // replaceAll treats '$' and '\' in serverRegion as replacement syntax, not literal text.
        String reportUrl = System.getProperty(REPORT_URL_PROPERTY, REPORT_URL).replaceAll("#region#", serverRegion);
        URL url = new URL(reportUrl);

        // Both patterns match whole names only, e.g. "report_light1.xml" or "report2.xml"; note
        // "report.*" also matches every "report_light" name.
        String[] list = context.getFilesDir().list(new FilenameFilter()
        {
          public boolean accept(File dir, String filename)
          {
            return filename.matches(FILE_LIGHT_PATTERN) || filename.matches(FILE_PATTERN);
          }
        });

        versionName = (versionName != null) ? versionName : "";

        sendStatusLog += "\n " + reportUrl;

        Log.debug("Processing files: " + list.length, FlowName.MII, getClass().getName());
        sendStatusLog += "Processing files: " + list.length;

        for (String name : list)
        {
          sendStatusLog += "\n Processing file: " + name + " [" + sendMiiReports + "]";
          Log.debug("Processing file: " + name + " [" + sendMiiReports + "]", FlowName.MII, getClass().getName());

          // The file's age comes from its last-modified time; a file at least seven days old goes
          // to the else branch and is deleted unsent.
          if ((System.currentTimeMillis() - context.getFileStreamPath(name).lastModified()) < EXPIRED)
          {
            sendStatusLog += "\n   if (!isDebugMode || sendMiiReportInDebugMode) " + isDebugMode + " - " + sendMiiReports;
            // Outside debug mode every fresh file is sent; in debug mode only when the send
            // preference is on, otherwise the file may be deleted below.
            if (!isDebugMode || sendMiiReports)
            {
              // Each file gets its own connection, and the previous one is closed first; the last
              // one is closed in the finally block.
              if (connection != null)
              {
                connection.disconnect();
              }
              connection = (HttpsURLConnection) url.openConnection();
              ClientHttpRequest client = new ClientHttpRequest(connection);

              // Validation runs before any parameters are written. A failure ends the whole batch,
              // not only this file, and the remaining files stay for a later run.
              GDataTrustManager.ServerValidationResult serverValidationResult = GDataTrustManager.verifyHttpsConnection(connection);
              if (serverValidationResult.isInvalid())
              {
                sendStatusLog += "\n   Failed to connect to MiiServer: " + serverValidationResult.getReason();
                Log.debug("Failed to connect to MiiServer: " + serverValidationResult.getReason(), FlowName.MII, getClass().getName());
                if (serverValidationResult.getTriggeredException() != null)
                {
                  Log.error(serverValidationResult.getTriggeredException().toString(), FlowName.MII, getClass().getName());
                  sendStatusLog += "\n   cert error " + serverValidationResult.getTriggeredException().getMessage();
                  Log.error("Failed to connect to MiiServer: " + serverValidationResult.getTriggeredException().getMessage(), FlowName.MII, getClass().getName());
                }

                stopService();
                return;
              }

              client.setParameter("protocol", "1");
              client.setParameter("product", versionName.replace("MSAPGM_", ""));
              client.setParameter("debug", Integer.valueOf(isDebugMode ? (sendMiiReports ? 0 : 1) : 0));
              client.setParameter("xml", context.getFileStreamPath(name));
              boolean success = false;
              try
              {
                success = writeResponseToLog(client.post());
              }
              catch (Exception e)
              {
                Log.error("Error while sending protocol: " + e, FlowName.MII, getClass().getName());
              }
              int responseCode = connection.getResponseCode();
              // Success needs both a fully read response body and HTTP 200. An exception from
              // getResponseCode goes to the outer catch and ends the loop for the remaining files.
              success = (responseCode == SUCCESS_CODE && success);
              Log.debug("Server response: " + responseCode + " - " + success + " - " + versionName.replace("MSAPGM_", "") + " - "
                  + "1", FlowName.MII, getClass().getName());
              sendStatusLog += "\n  Server response: " + responseCode + " - " + success + " - " + versionName.replace("MSAPGM_", "") + " - "
                  + "1";
              if (success)
              {
                // Only confirmed uploads are removed; failed files stay in internal storage to be
                // retried by a later run until they expire.
                context.deleteFile(name);
              }
            }
            else
            {
              // Debug mode with sending off: the report is deleted only when the delete preference
              // is also on, otherwise it is kept.
              if (deleteMiiReports && isDebugMode)
              {
                Log.debug("Deleting file: " + name + " [" + deleteMiiReports + "]", FlowName.MII, getClass().getName());
                sendStatusLog += "\n Deleting file: " + name + " [" + deleteMiiReports + "]";
                context.deleteFile(name);
              }
            }

          }
          else
          {
            Log.debug("Mii response: times up", FlowName.MII, getClass().getName());
            sendStatusLog += "\n  Mii response: times up";
            context.deleteFile(name);
          }

        }
      }
      catch (Exception e)
      {
        // Any unexpected exception ends processing of the remaining files, but stopService below
        // still runs.
        Log.error("Error while sending protocols: " + e, FlowName.MII, getClass().getName());
      }
      finally
      {
        if (connection != null)
        {
          connection.disconnect();
        }
      }

      stopService();
    }

    private void stopService()
    {
      // Re-read here because stopService is also called from inside run on a validation failure.
      final boolean deleteMiiReports = MiiPreferences.getInstance(getApplicationContext()).getDeleteMiiReportInDebugMode();
      if (deleteMiiReports && isDebugMode)
      {
        String[] listSendLogs = Environment.getExternalStorageDirectory().list(new FilenameFilter()
        {
          public boolean accept(File dir, String filename)
          {
            return filename.matches(FILE_SENDLOG_PATTERN) || filename.matches(FILE_LIGHT_PATTERN) || filename.matches(FILE_PATTERN);
          }
        });

        if (listSendLogs != null)
        {
          for (String miiLog : listSendLogs)
          {
            // The name comes from list() on the same directory, so the path is rebuilt from that
            // directory.
            File fileToDelete = new File(Environment.getExternalStorageDirectory() + "/" + miiLog);
            if (fileToDelete != null && fileToDelete.exists())
            {
              fileToDelete.delete();
              Log.debug("DELETE " + fileToDelete.getAbsolutePath() + " + " + fileToDelete.exists(), FlowName.MII, getClass().getName());
            }
          }
        }
      }

      // Written after the deletions above, so the new send log is not removed by them.
      if (isDebugMode)
      {
        Util.writeFileToSd("mii_send_log" + System.currentTimeMillis() + ".xml", sendStatusLog);
      }
      // Clears the flag before stopSelf so that a later service start can run a worker again.
      setRunning(false);
      stopSelf();
    }
  }

  /**
   * Synchronized on the service instance while the flag itself is static and volatile.
   */
  private synchronized boolean isRunning()
  {
    return mIsRunning;
  }

  private synchronized void setRunning(boolean state)
  {
    mIsRunning = state;
  }

  /* writes the server response to the log; returns whether it was read completely */
  private boolean writeResponseToLog(InputStream is)
  {
    // The reader wraps the stream from ClientHttpRequest.post and closes it in the finally block.
    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    String in;
    boolean success = false;

    try
    {
      in = br.readLine();
      while (in != null)
      {
        Log.debug(in, FlowName.MII, getClass().getName());
        in = br.readLine();
      }
      // Reached only after end of stream without an IOException, so a partly read body returns
      // false.
      success = true;
    }
    catch (IOException e)
    {
      Log.error(e.toString(), FlowName.MII, getClass().getName());
    }
    finally
    {
      if (br != null)
      {
        try
        {
          br.close();
        }
        catch (IOException ignore)
        {}
      }
    }
    return success;
  }

  /**
   * Rewrites the report whose name is stored in the preferences: it reads only its first line,
   * rebuilds each detection and writes the result back under the same name.
   */
  private void setMiiFlagHasBeenRemoved(Context context, HashMap<String, String> installedApks)
  {
    String miiXml = null;
    ArrayList<String> alteredDetections = new ArrayList<>();
    MiiPreferences pref = MiiPreferences.getInstance(context);
    // getFileStreamPath resolves the stored value as a name inside the app's files directory.
    File xmlProt = context.getFileStreamPath(pref.getLastReportsAbsoluteFilepath());
    if (xmlProt != null && xmlProt.exists() && xmlProt.isFile()) {
      BufferedReader br = null;
      try {
        FileReader reader = new FileReader(xmlProt);
        br = new BufferedReader(reader);
        miiXml = br.readLine();
        String miiDetections = Util.getValueForTags(miiXml, TAG_OPEN_DETECTIONS,
            TAG_CLOSE_DETECTIONS);
        // Splitting on the opening tag leaves the text before the first tag as element zero; if it
        // is empty it is dropped by the isEmpty check below.
        String[] detections = miiDetections.split(TAG_OPEN_DETECTION);
        if (detections.length > 0) {
          for (String detection : detections) {
            detection = detection.replaceAll(TAG_OPEN_DETECTION, "");
            detection = detection.replaceAll(TAG_CLOSE_DETECTION,
                "");
            // Entities are decoded with "&amp;" last, so "&amp;lt;" turns into "&lt;" and not "<".
            String filePath = Util.getValueForTags(detection,
                "<filepath>", "</filepath>").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
            // The path is read above and then removed, tags included, so rebuilt detections carry
            // no filepath element.
            detection = Util.setValueForTags(detection,
                "<filepath>", "</filepath>", "");
            detection = detection.replace("<filepath>", "");
            detection = detection.replace("</filepath>", "");
            String sigApp = Util.getValueForTags(detection, TAG_OPEN_SIG_APP,
                TAG_CLOSE_SIG_APP);
            sigApp = refactorSigApp(sigApp, installedApks, filePath);
            // Empty pieces are skipped, so they never become empty detect elements in the rebuilt
            // list.
            if (!TextUtils.isEmpty(detection)) {
              detection = Util.setValueForTags(detection,
                  TAG_OPEN_SIG_APP, TAG_CLOSE_SIG_APP,
                  sigApp);
              alteredDetections.add(detection);
            }
          }
        }

        if (miiXml != null) {
          String alteredXmlDetections = "";
          for (String editedDetection : alteredDetections) {
            alteredXmlDetections += TAG_OPEN_DETECTION
                + editedDetection
                + TAG_CLOSE_DETECTION;
          }
          miiXml = Util.setValueForTags(miiXml, TAG_OPEN_DETECTIONS,
              TAG_CLOSE_DETECTIONS, alteredXmlDetections);
        }

        br.close();

        Util.writeXmlStringToInternalAppStorage(context,
            xmlProt.getName(), miiXml);
        // Cleared only after the rewrite is saved; if anything above throws, the name stays and
        // the rewrite is tried again on the next run.
        MiiPreferences.getInstance(context)
            .setLastReportsAbsoluteFilepath("");

      } catch (Exception e) {
        Log.error(e.toString(), FlowName.MII, getClass().getName());
      } finally {
        if (br != null) {
          try {
            br.close();
          } catch (IOException ignore) {
          }
        }
      }
    }
  }

  /**
   * Returns the signature string unchanged unless the target file is missing or is a directory, in
   * which case it rebuilds the string with a raised device value and the resolved path.
   */
  private String refactorSigApp(String sigApp, HashMap<String, String> installedApks, String filePath)
  {
    if (TextUtils.isEmpty(sigApp))
    {
      return "";
    }

    String targetPath = filePath;
    // A package name is first mapped to its APK path through the installed-APK map built in run.
    if (Util.isPackage(filePath)) {
      targetPath = Util.apkPathFromPackage(filePath, installedApks);
    }
    File targetFile = new File(targetPath);
    if (!targetFile.exists() || (targetFile.exists() && targetFile.isDirectory())) {
      String[] splittedSigAppRightPart = sigApp.split("\\" + OPENING_BRACKET); // split
      // 'offset[filepath]' into 'offset' and 'filepath'
      if (splittedSigAppRightPart.length <= 1) {
        return sigApp;
      }

      // Example: "a:b:5[/x.apk]" splits on "[" into "a:b:5" and "/x.apk]", then on ":" into "a",
      // "b" and "5".
      String[] splittedSigAppLeftPart = splittedSigAppRightPart[0]
          .split(BITMAP_SEPERATOR); // split
      // 'bitmap1:bitmap3:deviceBitmapSum'
      // into 'bitmap' and 'deviceBitmapSum'
      if (splittedSigAppLeftPart.length <= 2) {
        return sigApp;
      }

      // A non-numeric third field throws NumberFormatException, which is caught in
      // setMiiFlagHasBeenRemoved.
      int newDeviceBitmap = Integer
          .parseInt(splittedSigAppLeftPart[2]);
      // sig app not found --> file path has been changed
      newDeviceBitmap += 2;
      String deviceBitmapsPart = splittedSigAppLeftPart[0]
          + BITMAP_SEPERATOR + splittedSigAppLeftPart[1]
          + BITMAP_SEPERATOR + newDeviceBitmap;
      // Continuing the example, the result is "a:b:7[" plus targetPath, plus "]" because the input
      // ended with one.
      boolean addClosingBracket = sigApp
          .endsWith(CLOSING_BRACKET);
      sigApp = deviceBitmapsPart + OPENING_BRACKET + targetPath;
      if (addClosingBracket) {
        sigApp += CLOSING_BRACKET;
      }
    }
    return sigApp;
  }
}
