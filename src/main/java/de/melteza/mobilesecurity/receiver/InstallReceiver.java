/*
 * Posts a notification on each broadcast that opens the app's launch activity when it is tapped.
 */
package de.melteza.mobilesecurity.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.MyUtil;

public class InstallReceiver extends BroadcastReceiver {

	/**
	 * A fixed notification id, so a repeat broadcast replaces the existing notification instead of
	 * adding another.
	 */
	private static final int INSTALL_START = 123456798;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Get notificationManager
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		/********************** Start TaskbarNotification **********************************/
		int icon = R.drawable.icon; // icon from resources

		Intent start = context.getPackageManager()
				.getLaunchIntentForPackage(context.getApplicationInfo().packageName);
		// NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP brings an
		// open instance of the launch activity forward instead of stacking a new one.
		start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT reuses the pending intent with request code 0 and refreshes its
		// extras.
		PendingIntent notifyIntent = PendingIntent.getActivity(context, 0, start, PendingIntent.FLAG_UPDATE_CURRENT);

		String notifyTicker = context.getString(R.string.gdata_install_ticker);
		String notifyTitle = MyUtil.getStringAppNameReplaced(context, R.string.notification_persistent_title);
		String notifyText = MyUtil.getStringAppNameReplaced(context, R.string.gdata_install_text);

		Notification n =
				new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setTicker(notifyTicker)
				.setWhen(0L)
				.setContentTitle(notifyTitle)
				.setContentText(notifyText)
				.setContentIntent(notifyIntent).build();

		// Auto-cancel removes the notification once the user taps it.
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		// Finally publish notification
		nm.notify(INSTALL_START, n);
	}
}
