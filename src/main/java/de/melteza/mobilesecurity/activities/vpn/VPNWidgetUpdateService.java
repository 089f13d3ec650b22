/*
 * Runs as a sticky started service: the first start registers one connectivity receiver, and every
 * start and every connectivity broadcast redraws the VPN widget. onDestroy removes the receiver
 * again.
 */
package de.melteza.mobilesecurity.activities.vpn;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

/**
 * Keeps the connection shown by the VPN widget current: while it runs, every connectivity change
 * redraws the widget.
 */
public class VPNWidgetUpdateService extends Service {

	private BroadcastReceiver connectivityReceiver;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each startService call lands here again; the null check keeps a single receiver
		// registered.
		if (connectivityReceiver == null) {
			connectivityReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					VPNWidgetProvider.updateAppWidgets(context);
				}
			};
			registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		VPNWidgetProvider.updateAppWidgets(this);
		// START_STICKY asks the system to recreate the service after it is killed, which registers
		// the receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
