package de.melteza.mobilesecurity.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.updateserver.UpdateService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Date;

/**
 * Controls the periodic update (program, signatures and actions) through UpdateService. The
 * interval in days comes from the update settings.
 */
public class UpdateAlarmReceiver extends BroadcastReceiver {

    public static final String ACTION_PERIODIC_UPDATE = "de.melteza.mobilesecurity.ACTION_PERIODIC_UPDATE";

    /** UPDATE_DELAY is set to 3 minutes */
    private static final int UPDATE_DELAY = 3;

    private Context context = null;

    private MobileSecurityPreferences preferences = null;

    /**
     * With this constructor, context and preferences stay null, so only onReceive can be used.
     */
    public UpdateAlarmReceiver() {}

    public UpdateAlarmReceiver(Context context) {
        this.context = context;
        preferences = new MobileSecurityPreferences(context);
    }

    /**
     * Enables the alarm for the periodic update, one update interval after the last periodic
     * update. If the next update is already overdue it is started delayed by 3 minutes.
     *
     * @return Timestamp, when the next update will start
     */
    public long enable() {
        return enable(preferences.getPeriodicUpdateIntervalDays(), 0);
    }

    /**
     * Enables the alarm for the periodic update. The next update is calculated from the last
     * periodic update; with none yet, it is overdue. If the next update is already overdue it is
     * started delayed by 3 minutes.
     *
     * @param delayDays Time in days from last update when to fire the alarm the next time
     * @param delayMinutes Additional delayed minutes from last update when to fire the alarm the next time
     *
     * @return Timestamp, when the next update will start
     */
    public long enable(int delayDays, int delayMinutes) {
        long nextTimeForUpdate = preferences.getTimeOfLastPeriodicUpdate() + MyUtil.daysToMs(delayDays) + MyUtil.minToMs(delayMinutes);

        if (nextTimeForUpdate < System.currentTimeMillis()) {
            nextTimeForUpdate = System.currentTimeMillis() + MyUtil.minToMs(UPDATE_DELAY);
        }

        return enable(nextTimeForUpdate);
    }

    /**
     * Without a context no alarm is set and 0 is returned.
     *
     * @param nextTimeForUpdate Timestamp, when the next update will start
     * @return the timestamp set
     */
    public long enable(long nextTimeForUpdate) {

        if (context == null) {
            nextTimeForUpdate = 0L;
        } else {
            final AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // disable() builds the same PendingIntent so that cancel matches this alarm.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, getAlarmIntent(context), 0);
            alarmmanager.set(AlarmManager.RTC, nextTimeForUpdate, pendingIntent);
            Log.debug("UpdateAlarmReceiver() - set trigger to " + MyDate.toUserFriendlyString(new Date(nextTimeForUpdate), context), this.getClass().getName());
        }

        return nextTimeForUpdate;
    }

    public void disable() {
        if (context != null) {
            AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingintent = PendingIntent.getBroadcast(context, 0, getAlarmIntent(context), 0);
            alarmmanager.cancel(pendingintent);

            Log.debug("UpdateAlarmReceiver().disable() Alarm stopped", this.getClass().getName());
        }
    }

    /**
     * Addressed to this receiver, so the alarm reaches it without an intent filter.
     */
    private static Intent getAlarmIntent(Context context) {
        return new Intent(context, UpdateAlarmReceiver.class).setAction(ACTION_PERIODIC_UPDATE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.debug("UpdateAlarmReceiver.onReceive()", this.getClass().getName());
        context.startService(new Intent(context, UpdateService.class));
    }
}
