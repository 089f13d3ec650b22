/*
 * Runs the periodic background update on an IntentService worker thread. Once the EULA is accepted
 * and periodic updates are enabled, it checks connectivity. With stored credentials it then asks
 * the server about a newer app build, downloads signatures, runs server actions and records
 * selected signature results in the report log. Afterwards it stores the update time, re-arms the
 * UpdateAlarmReceiver alarm and fetches news; when offline it only moves the alarm one day ahead.
 * Preferences from BasePreferences and MobileSecurityPreferences decide every branch, and the
 * outdated-scan and outdated-signature notifications are refreshed whenever periodic updating is
 * on.
 */
package de.melteza.mobilesecurity.updateserver;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.news.CheckNewsTask;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.mdm.DeviceConditions;
import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.receiver.UpdateAlarmReceiver;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.mobilesecurity.updateserver.util.ComputerIdentifier;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.um.update.Actions;
import de.melteza.um.update.Application;
import de.melteza.um.update.Signatures;

import java.util.Locale;

public class UpdateService extends IntentService {

    /**
     * notification id for update
     */
    public final static int BACKGROUND_UPDATE_FINISHED = 416895;

    /**
     * The name given to super names the IntentService worker thread; intents are handled one at a
     * time on that thread, so the blocking network calls in onHandleIntent stay off the main
     * thread.
     */
    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Context context = this;
        BasePreferences bPrefs = new BasePreferences(context);
        MobileSecurityPreferences mPrefs = new MobileSecurityPreferences(context);
        String msg = "UpdateServer.HandleIntent() start";
        Log.debug(msg, getClass().getName());

        // Without an accepted EULA the method returns without touching the alarm, so nothing is
        // rescheduled from here.
        if (bPrefs.isEulaAccepted()) {
            UpdateAlarmReceiver updateAlarm = new UpdateAlarmReceiver(context);
            // Switching periodic updates off cancels the alarm, and the outdated-notification
            // refresh at the end is skipped as well.
            if (!bPrefs.isPeriodicUpdate()) {
                updateAlarm.disable();
            } else {
                boolean isOnline;
                // With the Wi-Fi-only preference set, a mobile-data connection counts as offline
                // and leads to the one-day delay further down.
                if (bPrefs.isPeriodicUpdateWifiOnly()) {
                    isOnline = MyUtil.isConnectedViaWiFi(context);
                } else {
                    isOnline = MyUtil.isOnline(context);
                }
                if (isOnline) {

                    String userName = bPrefs.getDecryptedUsername();
                    String password = bPrefs.getDecryptedPassword();

                    // Both decrypted credentials must be non-empty; otherwise only the debug line
                    // runs, yet the update timestamp, alarm and news steps after this block still
                    // execute.
                    if (MyUtil.noneIsNullOrEmpty(userName, password)) {

                        Application app = new Application(
                                getApplicationContext().getFilesDir().getAbsolutePath(),
                                Environment
                                        .getExternalStoragePublicDirectory(
                                                Environment.DIRECTORY_DOWNLOADS)
                                        .getAbsolutePath(), Build.VERSION.SDK_INT,
                                getPackageName());
                        // Only a result of 1 is acted on below; any other value is not inspected,
                        // and the signature update runs in every case.
                        int appUpdateCheckResult = app.checkForProgramUpdate(userName, password,
                                MyUtil.getAppVersion(getApplicationContext(), true),
                                ComputerIdentifier.get(getApplicationContext()),
                                bPrefs.getLastProcessedSoftwareUpdateVersion(),
                                Locale.getDefault());
                        // The notice about a newer build is suppressed for market installs and for
                        // the Google freemium variant.
                        if (appUpdateCheckResult == 1 && !bPrefs.isInstalledFromMarket()
                                && !mPrefs.isGoogleFreemium()) {
                            TaskIcon ti = new TaskIcon(this);
                            // The custom notification is added only when it is not already
                            // registered, so repeated runs do not duplicate it, and it is shown
                            // only if adding it reported success.
                            if (!ti.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SOFTWARE_UPDATE_AVAILABLE)) {
                                boolean createstat = ti.addCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SOFTWARE_UPDATE_AVAILABLE,
                                        R.string.notification_new_apk_available,
                                        R.drawable.ic_notification, R.drawable.icon_logo,
                                        R.string.notification_new_apk_available);
                                if (createstat) {
                                    ti.show(getString(R.string.notification_new_apk_available));
                                }
                            }

                            // Without the tray icon, a separate system notification is posted so
                            // the user still sees the update notice.
                            if (!bPrefs.isShowTrayIcon()) {
                                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                String tickertext = MyUtil.getStringAppNameReplaced(
                                        UpdateService.this, R.string.dialog_apkfile_updated);
                                String title = MyUtil.getStringAppNameReplaced(UpdateService.this,
                                        R.string.notification_persistent_title);
                                String text = MyUtil.getStringAppNameReplaced(UpdateService.this,
                                        R.string.dialog_apkfile_updated);

                                Intent launchIntent = getPackageManager()
                                        .getLaunchIntentForPackage(
                                                getApplication().getApplicationInfo().packageName);
                                // NEW_TASK is required when starting an activity from a service
                                // context; CLEAR_TOP brings back an existing instance of the
                                // launch activity by closing the ones above it.
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                launchIntent.putExtra("AUTO_START_UPDATE", true);
                                // FLAG_UPDATE_CURRENT keeps a matching PendingIntent with request
                                // code 0 but replaces its extras with the ones set above.
                                PendingIntent pi = PendingIntent.getActivity(
                                        UpdateService.this, 0, launchIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);

                                Notification notif = new NotificationCompat.Builder(UpdateService.this)
                                        .setSmallIcon(R.drawable.icon).setTicker(tickertext)
                                        .setWhen(0).setContentTitle(title)
                                        .setContentText(text)
                                        .setContentIntent(pi).build();
                                // Auto-cancel removes the notification from the shade once it is
                                // tapped.
                                notif.flags |= Notification.FLAG_AUTO_CANCEL;
                                manager.notify(
                                        BACKGROUND_UPDATE_FINISHED, notif);
                            }
                        }

                        // preconditions are true: try to download signatures
                        // update

                        Signatures sig = new Signatures(getApplicationContext().getFilesDir()
                                .getAbsolutePath());
                        // Its result code, not the app check's result, drives the report-log
                        // mapping below.
                        int updateResult = sig.execute(userName, password,
                                ComputerIdentifier.get(getApplicationContext()), Locale.getDefault());

                        Actions.execute(
                                userName,
                                password,
                                ComputerIdentifier.get(getApplicationContext()),
                                Locale.getDefault());


                        // writing in log if necessary
                        int logEntry = 0;

                        // Maps selected signature result codes to report message ids, with 0
                        // meaning nothing is logged. For example, 5724 yields id 8 and 5715 yields
                        // id 7, while any unlisted code leaves logEntry at 0.
                        switch (updateResult) {
                            case -6 /* data corrupt error */:
                                logEntry = 14;
                                break;

                            case 5725 /* license fault */:
                                logEntry = 9;
                                break;

                            case 5703 /* wrong username or password */:
                                logEntry = 10;
                                break;

                            case 5724 /* computer id changed */:
                                logEntry = 8;
                                break;

                            case 5715:
                                logEntry = 7;
                                break;

                            default:
                                break;
                        }
                        // Failures while writing the report are caught and only logged, so the
                        // timestamp, alarm and news steps still run.
                        try {

                            if (logEntry != 0) {
                                // When this date update returns false, a new warning entry with an
                                // empty extra is inserted; when it returns true, the repeated
                                // result only refreshes the existing entry instead of adding a
                                // row.
                                if (!Reports.updateDateInLogEntryByMsgId(context,
                                        logEntry)) {
                                    LogEntry logResult = new LogEntry();
                                    logResult.setMessageID(logEntry);
                                    logResult.setMessageExtra("");
                                    logResult.setWarning();

                                    Reports.insert(context, logResult);
                                }
                            }
                        } catch (Exception e) {
                            Log.error(
                                    "Inserting log entry for " + logEntry + " failed: "
                                            + e,
                                    getClass().getName());
                        }
                        msg = "UpdateServer.HandleIntent() done";
                        Log.debug(msg, getClass().getName());
                        // The management-server update runs only when the bus option is set and
                        // DeviceConditions does not report the device as rooted.
                        if (mPrefs.getUiOptionBus()) {
                            boolean deviceCondition = !new DeviceConditions(getApplicationContext()).isDeviceRooted();
                            if (deviceCondition) {
                                ManagementServerService.runUpdate(getApplicationContext());
                            }
                        }
                    } else {
                        Log.debug("Update was not executed: no access data", getClass().getName());
                    }


                    // update the time of the last update
                    bPrefs.setTimeOfLastPeriodicUpdate(System.currentTimeMillis());

                    // Called after the update time is stored; enable() is given no explicit time
                    // here, unlike the offline branch.
                    updateAlarm.enable();

                    // The two calls run in this order: data is fetched and parsed first, then
                    // pushed to the UI.
                    CheckNewsTask cn = new CheckNewsTask(this.getApplicationContext());
                    cn.fetchAndParseData();
                    cn.pushNewsToUI();

                } else {
                    Log.debug("UpdateService offline: one day delayed", getClass().getName());
                    // Offline runs reschedule for now plus daysToMs(1), one day later, and skip
                    // the timestamp and news steps.
                    updateAlarm.enable(System.currentTimeMillis() + MyUtil.daysToMs(1));
                }
                // These two refreshes run on both the online and the offline path.
                Scanner.updateLastScanOutdatedNotification(this);
                Update.updateSigsOutdatedNotification(this);
            }

        }

    }

}
