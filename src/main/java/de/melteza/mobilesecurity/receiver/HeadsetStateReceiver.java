package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Headset protection (anti-theft): registered by WatcherService for ACTION_HEADSET_PLUG. When the
 * protection is on and a plugged headset is pulled out, the alarm rings (stopped again through the
 * antitheft widget or the remote commands).
 */
public class HeadsetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			return;
		}
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
		boolean plugged = intent.getIntExtra("state", 0) == 1;
		boolean wasPlugged = prefs.getHeadsetStateIsPlugged();
		prefs.saveHeadsetStatePlugged(plugged);

		// The sticky broadcast delivered on registration only reports the current state.
		if (isInitialStickyBroadcast()) {
			return;
		}

		if (wasPlugged && !plugged && prefs.isHeadsetProtectionEnabled()) {
			Log.debug("Headset unplugged while headset protection is on: ringing the alarm", getClass().getName());
			SMSReceiver.ringNow(context, prefs.getRemotePasswordResetSender());
		}
	}
}
