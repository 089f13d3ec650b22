package de.melteza.mobilesecurity.activities.antitheft;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Redraws the headset protection widgets after the setting changed, then stops.
 */
public class AntitheftWidgetUpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AntitheftWidgetProvider.updateAppWidgets(this);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
