/*
 * Runs the synchronisation with the management server and schedules the next one. runUpdate and
 * scheduleUpdate hand an action string either to ManagementServerUpdateJob (above API level N) or
 * to this IntentService. Both paths end in syncMMS, which throttles and then calls updateStatus.
 * updateStatus either re-arms an alarm for later or runs the full exchange through
 * RemoteManagementServer and then re-arms the alarm. The last successful sync time in
 * MobileSecurityPreferences is the shared state that decides when the next exchange runs.
 */
package de.melteza.mobilesecurity.mms;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import de.melteza.androidscan.Util;
import de.melteza.mobilesecurity.activities.debug.WebServer;
import de.melteza.mobilesecurity.mdm.DevicePolicy;
import de.melteza.mobilesecurity.mdm.DevicePolicyReactionItem;
import de.melteza.mobilesecurity.mms.json.FileScanReportPutRequest;
import de.melteza.mobilesecurity.mms.json.UnblockAppRequest;
import de.melteza.mobilesecurity.mms.json.UnblockCallRequest;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.PostRequest;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;
import java.util.Date;

public class ManagementServerService extends IntentService {

    /**
     * IntentService uses this name for its worker thread; the two action strings below are the
     * contract between the starters, the alarm and syncMMS, which compares them
     * case-insensitively.
     */
    private static String SERVICE_NAME = "MMS";
    private static String SCHEDULE_UPDATE = "mms.schedule_update";
    private static String RUN_UPDATE = "mms.run_update";

    /**
     * Requests a sync that ignores the configured interval, because RUN_UPDATE makes syncMMS pass
     * force=true.
     */
    public static void runUpdate(Context ctx) {
        // Devices above API level N go through JobScheduler; API level N itself and older start
        // this service directly, and both paths carry the same action.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            ManagementServerUpdateJob.scheduleSyncMMSJob(RUN_UPDATE, ctx);
        }else {
            Intent intent = new Intent(ctx, ManagementServerService.class);
            intent.setAction(RUN_UPDATE);
            ctx.startService(intent);
        }
    }

    /**
     * Requests a sync that runs only if the configured interval has elapsed; otherwise
     * updateStatus just re-arms the alarm.
     */
    public static void scheduleUpdate(Context ctx) {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
            ManagementServerUpdateJob.scheduleSyncMMSJob(SCHEDULE_UPDATE, ctx);
        }else {
            Intent intent = new Intent(ctx, ManagementServerService.class);
            intent.setAction(SCHEDULE_UPDATE);
            ctx.startService(intent);
        }
    }

    public ManagementServerService() {
        super(SERVICE_NAME);
    }

    /**
     * Called from onHandleIntent and from the job's background task, so it may block; an action
     * matching neither constant does nothing beyond the throttle wait.
     */
    public static void syncMMS(Context context, String action) {
        if (context != null) {
            WebServer.setUncaughtExceptionHandler(context);

            final long WAIT_TIME = 10000; // min. time to wait between MMS-Syncs
            MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);

            // Throttles bursts by sleeping the full 10 s, not the remainder: a sync 3 s ago leads
            // to a 10 s sleep, so about 13 s pass between runs.
            if (System.currentTimeMillis() - preferences.getLastMMSSyncTime() < WAIT_TIME) {
                try {
                    Thread.sleep(WAIT_TIME);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            // SCHEDULE_UPDATE honours the interval (force=false) and RUN_UPDATE forces an
            // exchange; each first broadcasts RECEIVE_SHOW_PROGRESS.
            if (SCHEDULE_UPDATE.equalsIgnoreCase(action)) {
                context.sendBroadcast(new Intent("RECEIVE_SHOW_PROGRESS"));
                logIfDebug(context, " - Last synchronisation: " + new Date(System.currentTimeMillis()).toLocaleString());
                updateStatus(context, false);
            }
            if (RUN_UPDATE.equalsIgnoreCase(action)) {
                context.sendBroadcast(new Intent("RECEIVE_SHOW_PROGRESS"));
                logIfDebug(context, " - Start synchronisation now! ");
                updateStatus(context, true);
            }

        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, so the sleep and network calls in syncMMS do
        // not block the main thread.
        syncMMS(this, intent.getAction());
    }

    /**
     * Returns milliseconds until the next sync is due, using the WiFi interval when on WiFi and
     * the mobile interval otherwise; both are stored in hours. Example: a 24 h WiFi interval is
     * 86,400,000 ms; with the last sync 2 h ago on WiFi, 79,200,000 ms remain.
     */
    private static long timeToNextSync(Context context) {
        long result = 0;
        if (context != null) {
            MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);

            long lastSync = preferences.getLastMMSSyncTime();
            long wifiInterval = preferences.getSyncIntervalWlan() * 1000 * 60 * 60;
            long mobileInterval = preferences.getSyncInterval() * 1000 * 60 * 60;

            long syncScheduledAt;
            if (MyUtil.isConnectedViaWiFi(context)) {
                syncScheduledAt = lastSync + wifiInterval;
            }
            else {
                syncScheduledAt = lastSync + mobileInterval;
            }

            logIfDebug(context, "Synchronisation settings used wifi: " + preferences.getSyncIntervalWlan() + " hours" + " - mobile network: " + preferences.getSyncInterval());

            long now = System.currentTimeMillis();

            // When the sync is overdue, or the interval is 0, the result stays 0, which
            // updateStatus treats as sync now.
            if (now < syncScheduledAt) {
                result = syncScheduledAt - now;
            }
        }
        return result;
    }

    /**
     * Writes to the app log only when debug mode and the MMS detail-log preference are both on.
     */
    private static void logIfDebug(Context context, String message) {
        if (context != null) {
            MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);

            if (Util.isDebugMode(context) && preferences.getMMSLogDetails()) {
                WatcherService.insertLogEntry(context, LogEntry.ENTRY_MMS_LOG, message, true, 0);
            }
        }
    }

    static void updateStatus(Context context, boolean force) {
        if (context != null) {
            MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);

            // Does nothing unless online and MMS is enabled; a mobile interval of 0 also blocks
            // syncing when not on WiFi.
            if (MyUtil.isOnline(context) && preferences.isMMSEnabled() && (preferences.getSyncInterval() != 0 || MyUtil.isConnectedViaWiFi(context))) {
                long timeToSync = timeToNextSync(context);

                // Debug mode forces an immediate exchange on every call, just like force.
                if (force || Util.isDebugMode(context)) {
                    timeToSync = 0;
                }
                if (timeToSync > 0) {
                    scheduleService(context, timeToSync);
                }
                else {
                    RemoteManagementServer rms = new RemoteManagementServer(context);
                    boolean result;

                    // The connect-success flag reflects only this first call, before any other
                    // step runs.
                    result = rms.updateCommonSettings();
                    preferences.setMMSLastConnectSucceeded(result);

                    // The non-short-circuit & makes every server call run even after a failure,
                    // while result still records whether any step failed.
                    result = result & rms.updateMDMSettings(PostRequest.Types.ALL);
                    result = result & rms.provideAppList();

                    //Reports Storage Encryption status
                    ArrayList<DevicePolicy> policies = DevicePolicy.getArrayListDevicePolicies(context);
                    // Each stored device policy gets a storage encryption report added before the
                    // reports are sent below.
                    for (DevicePolicy policy : policies) {
                        DevicePolicyReactionItem item = new DevicePolicyReactionItem(context);
                        item.loadDevicePolicyReactionItemFromDB(policy.getPolicyID());
                        item.addStorageEncryptionReport();
                    }

                    // Items are flagged before sending and marked successful only if the
                    // accumulated result is true, so an earlier failure, such as
                    // updateCommonSettings, keeps them pending even if their own send worked.
                    FileScanReportPutRequest.flagItemsToSend(context, preferences);
                    result = result & rms.sendFileScanReports();
                    result = result & rms.sendCommonReports();
                    if (result) {
                        FileScanReportPutRequest.flagSuccess(context, preferences);
                    }

                    UnblockAppRequest.flagItemsToSend(context);
                    result = result & rms.requestUnblockApps();
                    if (result) {
                        UnblockAppRequest.flagSuccess(context);
                    }

                    UnblockCallRequest.flagItemsToSend(context);
                    result = result & rms.requestUnblockCalls();
                    if (result) {
                        UnblockCallRequest.flagSuccess(context);
                    }

                    result = result & rms.updateEula();

                    logIfDebug(context, rms.getLogMessage());

                    // PROFILE_CHANGED is broadcast (sticky) only when the server changed data and
                    // the current profile is none of Private, Toddler or Teenager.
                    if (rms.isDataModified()) {
                        if (!"Private".equals(preferences.getProfile()) && !"Toddler".equals(preferences.getProfile()) && !"Teenager".equals(preferences.getProfile())) {
                            context.sendStickyBroadcast(new Intent("PROFILE_CHANGED"));
                        }
                    }

                    // On success the new sync time makes timeToNextSync return a full interval.
                    if (result) {
                        preferences.setLastMMSSyncTime(System.currentTimeMillis());
                        timeToSync = timeToNextSync(context);
                    }
                    else {
                        // After any failure the exchange is retried in one hour (3,600,000 ms)
                        // instead of after the normal interval.
                        timeToSync = 60 * 60 * 1000;
                    }

                    scheduleService(context, timeToSync);
                }
            }
        }
    }

    /**
     * The alarm uses elapsed realtime, so wall-clock changes do not move it. It delivers
     * SCHEDULE_UPDATE to this service, so the interval check runs again when it fires. An equal
     * PendingIntent replaces any earlier alarm, so only one is pending.
     */
    private static void scheduleService(Context contecx, long timeToSync) {
        logIfDebug(contecx, " - Next synchronisation is around: " + new Date(System.currentTimeMillis() + timeToSync).toLocaleString());
        AlarmManager am = (AlarmManager) contecx.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() +
                        timeToSync,
                PendingIntent.getService(
                        contecx, 0, new Intent(SCHEDULE_UPDATE, null, contecx, ManagementServerService.class), 0));
    }

}
