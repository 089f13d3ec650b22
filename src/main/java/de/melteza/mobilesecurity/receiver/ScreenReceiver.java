package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.services.WatcherService;

/**
 * Pauses WatcherService's foreground-app watchdog while the screen is off and resumes it when the
 * screen comes on. SCREEN_ON/OFF are only delivered to receivers registered at runtime.
 */
public class ScreenReceiver extends BroadcastReceiver {

	private static ScreenReceiver screenReceiver;

	/**
	 * Registers one receiver for the process on the given (application) context.
	 */
	public static synchronized void registerScreenReceiver(Context context) {
		if (screenReceiver == null) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			screenReceiver = new ScreenReceiver();
			context.registerReceiver(screenReceiver, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			Log.debug("Screen off: pausing the task watchdog", getClass().getName());
			WatcherService.stopTaskWatchDog();
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			Log.debug("Screen on: resuming the task watchdog", getClass().getName());
			WatcherService.startTaskWatchDog();
		}
	}
}
