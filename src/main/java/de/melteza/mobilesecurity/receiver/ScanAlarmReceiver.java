package de.melteza.mobilesecurity.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.scan.ScanType;

import java.util.Date;

/**
 * Controls the periodic scan set in the scan preferences: the alarm fires one scan interval (in
 * days) after the last periodic scan, and the receiver starts the app or system scan chosen
 * there.
 */
public class ScanAlarmReceiver extends BroadcastReceiver {

    public static final String ACTION_PERIODIC_SCAN = "de.melteza.mobilesecurityorange.ACTION_PERIODIC_SCAN";

    /** SCAN_DELAY is set to 3 minutes */
    private static final int SCAN_DELAY = 3;

    private Context context = null;

    private MobileSecurityPreferences preferences = null;

    /**
     * With this constructor, context and preferences stay null, so only onReceive can be used.
     */
    public ScanAlarmReceiver() {
    }

    public ScanAlarmReceiver(Context context) {
        this.context = context;
        preferences = new MobileSecurityPreferences(context);
    }

    /**
     * Sets the alarm for the next periodic scan, one interval after the last one. A scan that is
     * already overdue (or never ran) starts in 3 minutes. With the periodic scan switched off the
     * alarm is cancelled.
     *
     * @return Timestamp, when the next scan will start; 0 if none is planned
     */
    public long enable() {
        long nextTimeForScan = 0L;

        if (context != null) {
            if (preferences.isPeriodicScan()) {
                nextTimeForScan = preferences.getTimeOfLastPeriodicScan() + MyUtil.daysToMs(preferences.getPeriodicScanIntervalDays());

                if (nextTimeForScan < System.currentTimeMillis()) {
                    nextTimeForScan = System.currentTimeMillis() + MyUtil.minToMs(SCAN_DELAY);
                }

                final AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // disable() builds the same PendingIntent, so that cancel matches this alarm.
                final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, getAlarmIntent(context), 0);
                alarmmanager.set(AlarmManager.RTC, nextTimeForScan, pendingIntent);
                Log.debug("ScanAlarmReceiver() - set trigger to " + MyDate.toUserFriendlyString(new Date(nextTimeForScan), context), this.getClass().getName());
            } else {
                disable();
            }
        }

        return nextTimeForScan;
    }

    public void disable() {
        if (context != null) {
            AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingintent = PendingIntent.getBroadcast(context, 0, getAlarmIntent(context), 0);
            alarmmanager.cancel(pendingintent);

            Log.debug("ScanAlarmReceiver().disable() Alarm stopped", this.getClass().getName());
        }
    }

    /**
     * Addressed to this receiver, so the alarm reaches it without an implicit broadcast.
     */
    private static Intent getAlarmIntent(Context context) {
        Intent intent = new Intent(ACTION_PERIODIC_SCAN);
        intent.setClass(context, ScanAlarmReceiver.class);
        return intent;
    }

    /**
     * Starts the periodic scan, unless one is running. On a low battery (when the user skips scans
     * then) or away from the charger (when the user scans only while charging) the scan is
     * postponed: BatteryReceiver starts it once the battery is okay or power is connected. Then the
     * alarm is set for the next interval.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.debug("ScanAlarmReceiver.onReceive()", this.getClass().getName());
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);

        if (prefs.isEulaAccepted() && prefs.isPeriodicScan()) {
            prefs.setTimeOfLastPeriodicScan(System.currentTimeMillis());

            if ((prefs.skipOnBatteryLow() && prefs.isBatteryLow()) || (prefs.scanOnPowerConnected() && !prefs.isPowerConnected())) {
                Log.debug("ScanAlarmReceiver: periodic scan postponed", this.getClass().getName());
                prefs.setScanPostponed(true);
            } else {
                Scanner scanner = Scanner.getInstance(context);
                if (!scanner.isScanRunning()) {
                    scanner.startScanByType(prefs.getPeriodicScanIsSystemScan() ? ScanType.SCAN_ALL : ScanType.INSTALLED_APP_SCAN);
                }
            }
        }

        new ScanAlarmReceiver(context).enable();
    }
}
