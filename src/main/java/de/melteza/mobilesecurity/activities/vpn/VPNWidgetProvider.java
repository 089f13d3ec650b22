/*
 * Clicking the widget sends a TOGGLE_CLICKED broadcast back to this provider; onReceive flips the
 * stored VPN switch, starts or stops the VPN through VpnService and redraws. Both system updates
 * and clicks end in updateAppWidgets, which builds a single view from the preferences and the
 * current network.
 */
package de.melteza.mobilesecurity.activities.vpn;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.jalmelor.pwfvpnsdk.util.NetworkDetector;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Home-screen widget that switches the VPN on and off. Its dot shows the state (on, off, or not
 * available without a VPN licence), its text the current connection.
 */
public class VPNWidgetProvider extends AppWidgetProvider {

	/**
	 * The click intent and onReceive must use the same action string.
	 */
	private static final String TOGGLE_CLICKED = "vpnWidgetToggleClick";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] ids) {
		updateAppWidgets(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Lets the base class dispatch the standard widget broadcasts, such as updates, to
		// onUpdate.
		super.onReceive(context, intent);

		if (TOGGLE_CLICKED.equals(intent.getAction())) {
			MobileSecurityPreferences mobSecPreferences = new MobileSecurityPreferences(context);
			// Without a VPN licence the click changes nothing.
			if (mobSecPreferences.isVpnPermitted()) {
				// Follows what the widget shows: a dot shown as on turns the VPN off, otherwise
				// on.
				if (mobSecPreferences.shouldVPNWidgetDisplayOn()) {
					mobSecPreferences.setVpnEnabled(false);
					VpnService.stopVpnService();
				} else {
					// Stored before the start, because start only brings the VPN up when it reads
					// this flag as set.
					mobSecPreferences.setVpnEnabled(true);
					VpnService.start(context);
				}
			}
			updateAppWidgets(context);
		}
	}

	/**
	 * Redraws every instance through the component name.
	 */
	public static void updateAppWidgets(Context context) {
		MobileSecurityPreferences mobSecPreferences = new MobileSecurityPreferences(context);
		RemoteViews views = new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_1);

		int state;
		// The licence check comes first, so without a licence the dot stays busy whatever is
		// stored.
		if (!mobSecPreferences.isVpnPermitted()) {
			state = android.R.drawable.presence_busy;
		} else if (mobSecPreferences.shouldVPNWidgetDisplayOn()) {
			state = android.R.drawable.presence_online;
		} else {
			state = android.R.drawable.presence_invisible;
		}
		views.setTextViewCompoundDrawables(android.R.id.text1, state, 0, 0, 0);

		String connection = NetworkDetector.detect(context).description;
		// A null or empty description leaves just "VPN".
		views.setTextViewText(android.R.id.text1, TextUtils.isEmpty(connection) ? "VPN" : "VPN\n" + connection);

		Intent intent = new Intent(context, VPNWidgetProvider.class);
		intent.setAction(TOGGLE_CLICKED);
		views.setOnClickPendingIntent(android.R.id.text1, PendingIntent.getBroadcast(context, 0, intent, 0));

		// The ids given to onUpdate are not used; every instance gets these same views.
		AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, VPNWidgetProvider.class), views);
	}
}
