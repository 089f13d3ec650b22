package de.melteza.mobilesecurity.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.fragments.AccountManagementActivateFragment;
import de.melteza.mobilesecurity.util.MyDate;

import java.util.Date;

/**
 * Checks the carrier subscription state again at a set time, while the server still reports it
 * pending or not found (see TaskSubscriptionData).
 */
public class SubscriptionStateReceiver extends BroadcastReceiver {

    public static final String ACTION_CHECK_SUBSCRIPTION = "de.melteza.mobilesecurity.ACTION_CHECK_SUBSCRIPTION";

    private Context context = null;

    /**
     * With this constructor, context stays null, so only onReceive can be used.
     */
    public SubscriptionStateReceiver() {}

    public SubscriptionStateReceiver(Context context) {
        this.context = context;
    }

    /**
     * Sets the alarm for the next subscription check. Without a context no alarm is set and 0 is
     * returned.
     *
     * @return Timestamp, when the next check will start
     */
    public long enable(long nextTimeForCheck) {

        if (context == null) {
            nextTimeForCheck = 0L;
        } else {
            final AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            final Intent intent = new Intent(context, SubscriptionStateReceiver.class).setAction(ACTION_CHECK_SUBSCRIPTION);
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmmanager.set(AlarmManager.RTC, nextTimeForCheck, pendingIntent);
            Log.debug("SubscriptionStateReceiver() - set trigger to " + MyDate.toUserFriendlyString(new Date(nextTimeForCheck), context), this.getClass().getName());
        }

        return nextTimeForCheck;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.debug("SubscriptionStateReceiver.onReceive()", this.getClass().getName());
        AccountManagementActivateFragment.checkSubscriptionState(context);
    }
}
