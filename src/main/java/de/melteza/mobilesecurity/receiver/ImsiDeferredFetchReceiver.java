package de.melteza.mobilesecurity.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.services.SimChangeService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Date;

/**
 * The SIM state can be TelephonyManager.SIM_STATE_READY while the IMSI is still empty.
 *
 * This class fires an alarm after a few minutes so that we have a second try on that.
 */
public class ImsiDeferredFetchReceiver extends BroadcastReceiver {
	public static final String IMSI_DEFERRER = "de.melteza.mobilesecurityorange.IMSI_DEFERRER";
	/**
	 * Enables IMSI query in X minutes specified by parameter delay
	 * (3 minutes if delay is less than 1)
	 *
	 * @param context Application context
	 * @param delay Deferral in minutes
	 */
	public static void enable(Context context, int delay) {
		if (context != null) {
			final Intent intent = new Intent(IMSI_DEFERRER);

            // Request code 0 and the same action give the same PendingIntent on every call.
            // Enabling again replaces the pending alarm rather than adding a second one.
            final PendingIntent pendingintent = PendingIntent.getBroadcast(context, 0, intent, 0);
            final AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // A delay below 1 falls back to 3 minutes. For example, a delay of 5 triggers at now +
            // 300000 ms.
            final long triggerTime = System.currentTimeMillis()
                    + (delay < 1 ? MyUtil.minToMs(3L) : MyUtil.minToMs(delay));
            // RTC does not wake the device. The alarm is delivered at the next wake-up after the
            // trigger time.
            alarmmanager.set(AlarmManager.RTC, triggerTime, pendingintent);

            Log.debug("ImsiReceiver.enable(): set trigger to " + MyDate.toUserFriendlyString(new Date(triggerTime), context), ImsiDeferredFetchReceiver.class.getName());
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
		String storedImsi = prefs.getStoredIMSI();

		// Without a stored IMSI there is nothing to compare against, so nothing happens.
		if (!"".equals(storedImsi)) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = telephonyManager.getSimState();
			String currentImsi = MyUtil.getNormalizedIMSI(context);

			Log.debug("ImsiReceiver: SIM infos: " + simState + "/" + storedImsi + "/" + currentImsi, this.getClass().getName());

			if ("".equals(currentImsi)) {
				if (simState == android.telephony.TelephonyManager.SIM_STATE_ABSENT) {
					// no simcard
					// fire alarm
					Log.debug("ImsiReceiver: current IMSI empty. State TelephonyManager.SIM_STATE_ABSENT.", this.getClass().getName());
					SimChangeService.triggerSimChangeAction(context, currentImsi, storedImsi);
				}
				// The SIM is ready but the IMSI is still empty, so retry in 1 minute instead of
				// reporting a change. This repeats for as long as that state lasts.
				if (simState == android.telephony.TelephonyManager.SIM_STATE_READY) {
					// try imsi query again at a later time
					enable(context, 1);
				}
			} else {
				// check if stored imsi equals current imsi
				if (!storedImsi.equals(currentImsi)) {
					Log.debug("ImsiReceiver: stored and current IMSIs differ: " + storedImsi + "/" + currentImsi, this.getClass().getName());
					// A different non-empty IMSI also adds a notification, while an absent SIM
					// only triggers the action.
					SimChangeService.addSimChangedNotification(context);
					SimChangeService.triggerSimChangeAction(context, currentImsi, storedImsi);
				}
			}
		}
	}
}
