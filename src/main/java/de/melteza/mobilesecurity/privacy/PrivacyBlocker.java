/*
 * Decides whether an incoming SMS or call comes from a suppressed number and, if so, records it in
 * the private store. A single instance keeps a per-profile map of suppressed numbers, read from
 * the main privacy database as profile 0 and from each privacy_<n>.db file as profile n. Content
 * observers on the private contacts and numbers URIs, running on a dedicated looper thread, clear
 * the map, as does a local MMS_CONTACTS_CHANGED broadcast; the next lookup rebuilds it. A match
 * inserts a missed call or an inbox SMS under the profile's URI and, for profiles other than 0,
 * adds a report log entry.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.sms.SMS;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.Trial;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivacyBlocker
{

  private BroadcastReceiver m_mmsChangedReceiver;
  private Observer          m_observer;
  private LooperThread      mLooperThread;
  private static PrivacyBlocker s_inst = null;

  /**
   * Created on first request with the application context, so the observers and the receiver are
   * registered only once.
   */
  public static synchronized PrivacyBlocker getInstance(Context ctx)
  {
    if (s_inst == null)
      s_inst = new PrivacyBlocker(ctx);
    return s_inst;
  }
  /**
   * Maps profile id to suppressed numbers, and null means stale. Access goes through synchronized
   * methods because observer callbacks run on the looper thread.
   */
  private Map<Integer, List<String>> mSuppressedNumbers;

  private synchronized void resetSupressedNumbers ()
  {
      mSuppressedNumbers = null;
  }

  private synchronized Map<Integer, List<String>> getSupressedNumbers (Context ctx)
  {
      if (mSuppressedNumbers == null) {
          mSuppressedNumbers = fetchSuppressedNumbers(ctx);
      }
      return mSuppressedNumbers;
  }

  /**
   *
   * @return map of profilId -> list of suppressed numbers (case insenstive)
   */
  public static Map<Integer, List<String>> fetchSuppressedNumbers (Context ctx) {
    PrivacyDB pdb = new PrivacyDB(ctx);

      Map<Integer, List<String>> suppressedNumbers = new HashMap<Integer, List<String>>();
      suppressedNumbers.put(0, pdb.getSuppressedNumbers());

      // Profile databases are found by listing the directory of the main privacy database and
      // keeping names that start with privacy_ and end with .db.
      File directory = ctx.getDatabasePath(pdb.getDatabaseName()).getParentFile();
      pdb.getWritableDatabase().close();
      String[] databases = directory.list(new FilenameFilter() {
          @Override
          public boolean accept(File dir, String filename) {
              return filename.startsWith("privacy_") && filename.endsWith(".db");
          }
      });

      if (databases != null && databases.length > 0) {
          for (String database : databases) {
              PrivacyDB mmsDB = new PrivacyDB(ctx, database);
              // "privacy_".length() == 8
              String number = database.substring(8, database.lastIndexOf('.'));
              int profile = Integer.parseInt(number);
              suppressedNumbers.put(profile, mmsDB.getSuppressedNumbers());
              mmsDB.getWritableDatabase().close();
          }
      }

      return suppressedNumbers;
  }

  private PrivacyBlocker (Context context)
  {
      Context ctx = context.getApplicationContext();
      mSuppressedNumbers = fetchSuppressedNumbers(ctx);

      mLooperThread = new LooperThread();
      mLooperThread.start();
      // getHandler blocks until the looper thread has created its handler, so observer callbacks
      // are delivered on that thread.
      m_observer = new Observer(mLooperThread.getHandler());

      ctx.getContentResolver().registerContentObserver(PrivacyContentProvider.getPrivateContactsUri(), false, m_observer);
      ctx.getContentResolver().registerContentObserver(PrivacyContentProvider.getPrivateNumbersUri(), false, m_observer);

      m_mmsChangedReceiver = new BroadcastReceiver() {

          @Override
          public void onReceive(Context context, Intent intent) {
              if (intent != null && intent.getAction() != null &&
                      intent.getAction().equalsIgnoreCase("MMS_CONTACTS_CHANGED")) {
                  resetSupressedNumbers();
              }
          }
      };

      LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ctx);
      if (broadcastManager != null) {
          IntentFilter filter = new IntentFilter("MMS_CONTACTS_CHANGED");
          broadcastManager.registerReceiver(m_mmsChangedReceiver, filter);
      } else
         Log.debug("PrivacyBlocker can not register receiver", this.getClass().getName());
  }

  class Observer extends ContentObserver
  {
      public Observer(Handler handler) {
          super(handler);
      }

      @Override
      public void onChange(boolean selfChange) {
          // Both callbacks only mark the map stale; reading the databases waits until the next
          // lookup.
          this.onChange(selfChange, null);
      }

      @Override
      public void onChange(boolean selfChange, Uri uri) {
          resetSupressedNumbers();
      }
  }

  class LooperThread extends Thread {
      private Handler mHandler;

      /**
       * Polls every 100 ms until run has set the handler; an interrupt is ignored and the wait
       * continues.
       */
      public Handler getHandler() {
          synchronized (this) {
              while (mHandler == null) {
                  try {
                      Thread.sleep(100, 0);
                  } catch (java.lang.InterruptedException e) {
                      // Nothing to do.
                  }
              }
          }

          return mHandler;
      }

      @Override
      public void run() {
          // Looper.prepare must come before the Handler is created so that the handler binds to
          // this thread's looper; loop then processes messages on this thread.
          Looper.prepare();

          mHandler = new Handler();

          Looper.loop();
      }
  }

  public boolean shallSMSBeBlocked(Context context, String phoneNo, String message)
  {
    // don't block once the trial period is over
    if (Trial.getI(context).isTrialOutOfTrialPeriod())
      return false;

    boolean result = false;
    Pair<Integer, String> numberPair = getNumberToSupress(phoneNo, context);
    if (numberPair != null) {
        String number = numberPair.second;
        if (number != null) {
            smsSuppressed(context, numberPair.first, number, message);
            result = true;
        }
    }

    return result;
  }

  public boolean shallCallBeBlocked(Context context, String phoneNo)
  {
    boolean result = false;
    // Unlike the SMS path, each call first drops the cached map, so every call lookup rereads the
    // databases.
    resetSupressedNumbers();
    Pair<Integer, String> numberPair = getNumberToSupress(phoneNo, context);
    if (numberPair != null) {
        String number = numberPair.second;
        if (number != null) {
            callSuppressed(context, numberPair.first, number);
            result = true;
        }
    }

    return result;
  }

  private Pair<Integer, String> getNumberToSupress (String phoneNo, Context context) {
      // The incoming number is normalized and compared case-insensitively with each stored number.
      // When several profiles hold it, HashMap iteration order decides which profile is returned.
      String s = PrivacyPreferences.normalizeNumber(phoneNo, context);

      for (Map.Entry<Integer, List<String>> numberPair : getSupressedNumbers(context).entrySet()) {
          for (String number : numberPair.getValue()) {
              if (number.equalsIgnoreCase(s)) {
                  number = PrivacyPreferences.normalizeNumber(s, context);
                  return new Pair<Integer, String>(numberPair.getKey(), number);
              }
          }
      }

      return null;
  }

  public void callSuppressed (Context context, int profile, String phoneNo)
  {
    Call c = new Call();
    c.setNumber(phoneNo);
    c.setDate(System.currentTimeMillis());
    c.setType(CallLog.Calls.MISSED_TYPE);
    // The blocked call is stored as a missed call with the current time, under the calls URI of
    // the matching profile.
    context.getContentResolver().insert(PrivacyContentProvider.getCallsUri(profile), c.toContentValues());

    if (profile != 0) {
        addLogEntry(context, LogEntry.ENTRY_CALL_HIDDEN, c.getNumber());
    }
  }

  public void smsSuppressed (Context context, int profile, String phoneNo, String message)
  {
    SMS s = new SMS(phoneNo, System.currentTimeMillis(), 0, false, 0, SMS.MESSAGE_TYPE_INBOX, false, message, null, false);

    context.getContentResolver().insert(PrivacyContentProvider.getSMSUri(profile), s.toContentValues());
    // Log entries are added only for profiles other than 0, which are the ones read from
    // privacy_<n>.db files.
    if (profile != 0) {
        addLogEntry(context, LogEntry.ENTRY_SMS_HIDDEN, s.getAddress());
    }
  }

  private void addLogEntry(Context context, int msgId, String extra) {
      LogEntry le = new LogEntry();
      le.setMessageID(msgId);
      le.setMessageExtra(extra);
      // The entry is tagged with the profile currently set in preferences, not with the profile
      // whose list matched.
      le.setProfile(new MobileSecurityPreferences(context).getProfile());
      Reports.insert(context, le);
  }

}
