package de.melteza.mobilesecurity.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.updateserver.LoginLimitService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Date;

/**
 * Controls the periodically update service request for the login limit. Update interval for login limits in days.
 *
 *
 */
public class LoginLimitReceiver extends BroadcastReceiver {

    public static final String ACTION_UPDATE_LOGIN = "de.melteza.mobilesecurityorange.ACTION_UPDATE_LOGIN";
    public static final String EXTRA_UPDATE_LOGIN = "EXTRA_UPDATE_LOGIN";

    /** UPDATE_INTERVAL is set to 45 days */
    private static final int UPDATE_INTERVAL = 45;
    /** UPDATE_DELAY is set to 3 minutes */
    private static final int UPDATE_DELAY = 3;

    private Context context = null;

    private MobileSecurityPreferences preferences = null;

    /**
     * With this constructor, context and preferences stay null, so only onReceive can be used.
     */
    public LoginLimitReceiver() {};

    public LoginLimitReceiver(Context context) {
        this.context = context;
        preferences = new MobileSecurityPreferences(context);
    }

    /**
     * Enables the alarm to request login limits from the update server. Update interval is set to 45 days and calculated from last update.
     * If the next update is already overdue it is started delayed by 3 minutes
     *
     *
     * @return Timestamp, when the next update will start
     */

    public long enable() {
        return enable(UPDATE_INTERVAL, 0);
    }

    /**
     * Enables the alarm to request login limits from the update server. The next update is calculated from last update.
     * If the next update is already overdue it is started delayed by 3 minutes
     *
     * @param delayDays Time in days from last update when to fire the alarm the next time
     * @param delayMinutes Additional delayed minutes from last update when to fire the alarm the next time
     *
     *
     * @return Timestamp, when the next update will start
     */
    public long enable(int delayDays, int delayMinutes) {
       long nextTimeForUpate;

       // With no recorded update yet, the current time counts as the last update. The first
       // request is then scheduled a full interval from now rather than immediately.
       if (preferences.getTimeOfLastLoginLimitUpdate() == 0L) {
           long timeLastUpdate = System.currentTimeMillis();
           preferences.setTimeOfLastLoginLimitUpdate(timeLastUpdate);

       }

       // Example: a last update at T with 45 days and 0 minutes gives T + 3888000000 ms.
       nextTimeForUpate = preferences.getTimeOfLastLoginLimitUpdate() + MyUtil.daysToMs(delayDays) + MyUtil.minToMs(delayMinutes);

       // An overdue time is moved to 3 minutes from now so the alarm is never set in the past.
       if (nextTimeForUpate < System.currentTimeMillis()) {
           nextTimeForUpate = System.currentTimeMillis() + MyUtil.minToMs(UPDATE_DELAY);
       }

        return enable(nextTimeForUpate);
    }

    /**
     * Without a context no alarm is set and 0 is returned.
     */
    public long enable(long nextTimeForUpate) {

        if (context == null) {
            nextTimeForUpate = 0L;
        } else {
            final AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Addressed to this receiver, so the alarm reaches it without an intent filter.
            final Intent intent = new Intent(context, LoginLimitReceiver.class).setAction(ACTION_UPDATE_LOGIN);
            // disable() builds the same PendingIntent (same action, request code 0) so that cancel
            // matches this alarm. Keep both in step.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmmanager.set(AlarmManager.RTC, nextTimeForUpate, pendingIntent);
            Log.debug("LoginLimitReceiver() - set trigger to " + MyDate.toUserFriendlyString(new Date(nextTimeForUpate), context), this.getClass().getName());
        }

        return nextTimeForUpate;

    }

    public void disable() {
        if (context != null) {
            Intent i = new Intent(context, LoginLimitReceiver.class).setAction(ACTION_UPDATE_LOGIN);
            AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingintent = PendingIntent.getBroadcast(context, 0, i, 0);
            alarmmanager.cancel(pendingintent);

            Log.debug("LoginLimitReceiver().disable() Alarm stopped", this.getClass().getName());
         }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.debug("LoginLimitReceiver.onReceive()", this.getClass().getName());
        context.startService(new Intent(context, LoginLimitService.class));
    }
}
