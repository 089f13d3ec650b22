package de.melteza.mobilesecurity.activities.panicbutton;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Redraws the panic button widgets of all three sizes with their profiles; WidgetConfigFragment
 * starts it after a profile changes.
 */
public class MiniCallWidgetService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PanicButtonProvider.updateAppWidgets(this);
        PanicButtonProviderBig.updateAppWidgets(this);
        PanicButtonProviderSmall.updateAppWidgets(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
