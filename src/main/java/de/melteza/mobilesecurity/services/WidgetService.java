/*
 * Short-lived started service driven by the profile widget: it strips
 * ProfileWidgetProvider.CHOOSE_PROFILE from the intent action, opens ProfileSelector in a new task
 * and stops itself.
 */
package de.melteza.mobilesecurity.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.intents.ProfileSelector;
import de.melteza.mobilesecurity.mms.ProfileWidgetProvider;

public class WidgetService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		Log.debug("WidgetService::onBind", getClass().getName());
		// Binding is not supported.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Assumes a non-null intent and action. The extracted profile is only logged, not handed
		// to the activity.
		String profile = intent.getAction().replace(ProfileWidgetProvider.CHOOSE_PROFILE, "");
		startService(profile);
		// Not restarted if the process is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.debug("WidgetService starting ...", getClass().getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.debug("WidgetService stoppping ...", getClass().getName());
	}

	private void startService(String profile) {
		Log.debug("Profile in startService: " + profile, getClass().getName());

		Context context = getApplicationContext();
		Intent activityIntent = new Intent();
		// Needed because the activity is started from a non-activity context.
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activityIntent.setClass(context, ProfileSelector.class);
		context.startActivity(activityIntent);
		stopSelf();
	}
}
