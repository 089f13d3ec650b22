/*
 * Reacts to connectivity broadcasts in three independent stages. First it starts or stops the
 * spoof checker, and for an unseen Wi-Fi network it posts a prompt asking whether to trust it.
 * Second, when management is enabled, it re-checks device policies tied to the current SSID.
 * Third, it may start telemetry and a delayed periodic update. Known networks live in two
 * preference strings, queried and trusted, each a run of "ssid$bssid" entries that end in a
 * backslash. The nested NetworkActionIntent handles the prompt's buttons and updates those
 * strings.
 */
package de.melteza.mobilesecurity.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import de.melteza.logging.Log;
import de.melteza.mii.ProtocolTransmitter;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.antiphishing.ArpWarning;
import de.melteza.mobilesecurity.mdm.DevicePolicy;
import de.melteza.mobilesecurity.mdm.DevicePolicyReactionItem;
import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;

public class NetworkStateReceiver extends BroadcastReceiver
{
	/**
	 * delay in minutes before an update is started after a connection was established
	 */
	private static final int DELAY_UPDATE_AFTER_ESTABLISHED_CONNECTION_MIN = 3;
	private static final String ALLOW = "yes";
	private static final String ACTION_ADD = "add";
	private static final String ACTION_CANCEL = "dont_add";
	private static final String ACTION_ACTION = "de.melteza.mobilesecurityorange.NetworkStateReceiver.GO";
	/**
	 * Matches a whole string wrapped in double quotes; replacing with "$1" strips the quotes, so
	 * an SSID reported as "Home" with its quotes becomes Home, and an unquoted SSID stays
	 * unchanged.
	 */
	private static final String ENCLOSING_QUOTATION_MARKS = "^\"(.*)\"$";
	/**
	 * Shared by notify and cancel, so a newer prompt replaces an older one and either button
	 * removes it.
	 */
	private static final int NOTIFICATION_ID = 99991111;

	/**
	 * Both buttons use request code 0, and PendingIntent matching ignores extras. Setting the
	 * action string as the Intent's action therefore keeps the Yes and No PendingIntents distinct,
	 * so FLAG_UPDATE_CURRENT does not merge them.
	 */
	public static PendingIntent makeIntent(Context context, String actionAction, String ssid, String bssid)
	{
		Intent i = new Intent(context, NetworkActionIntent.class);
		i.putExtra(NetworkStateReceiver.ACTION_ACTION, actionAction);
		i.putExtra("EXTRA_SSID", ssid);
		i.putExtra("EXTRA_BSSID", bssid);
		i.setAction(actionAction);

		return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Tapping the body opens ArpWarning with the same SSID and BSSID, while the Yes and No actions
	 * broadcast ACTION_ADD or ACTION_CANCEL via makeIntent.
	 */
	public static void createNetworkNotifcation(Context context, String ssid, String bssid)
	{
		Intent resultIntent = new Intent(context, ArpWarning.class);
		resultIntent.putExtra("NEW_NETWORK", true);
		resultIntent.putExtra("EXTRA_SSID", ssid);
		resultIntent.putExtra("EXTRA_BSSID", bssid);

		PendingIntent aktionIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new NotificationCompat.Builder(context)
				.setContentTitle(context.getString(R.string.arp_network_dialog_title))
				.setContentText(context.getString(R.string.arp_network_dialog_text) + "\n" + ssid + "  " + bssid)
				.setSmallIcon(R.drawable.icon_attention)
				.setContentIntent(aktionIntent)
				.addAction(R.drawable.ic_cab_done_holo_dark, context.getString(R.string.dialog_yes), makeIntent(context, NetworkStateReceiver.ACTION_ADD, ssid, bssid))
				.addAction(R.drawable.action_remove, context.getString(R.string.dialog_no), makeIntent(context, NetworkStateReceiver.ACTION_CANCEL, ssid, bssid))
				.build();

		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Starten der Notification
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		final MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
		Bundle extras = intent.getExtras();
		// A missing extra counts as connected, so such intents take the connected path.
		Boolean noConnectivity =  (extras != null && extras.containsKey("noConnectivity")) ? extras.getBoolean("noConnectivity") : false;

		if (noConnectivity)
		{
			WatcherService.stopSpoofChecker();
		} else {
			final WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			final WifiInfo wi = wm.getConnectionInfo();

			WatcherService.startSpoofChecker(context);

			// Requires both identifiers and rejects the all-zero and all-FF BSSID values, so
			// prompts are only raised for a concrete access point.
			if (prefs.isSpoofDetectionActivated() && wi.getSSID() != null && wi.getBSSID() != null
					&& !wi.getBSSID().equalsIgnoreCase("00:00:00:00:00:00")
					&& !wi.getBSSID().equalsIgnoreCase("FF:FF:FF:FF:FF:FF"))
			{
				final String checkValue = wi.getSSID().replaceAll(ENCLOSING_QUOTATION_MARKS, "$1") + "$" + wi.getBSSID();
				// Prefixing each list with a backslash wraps every entry, the first included, in
				// delimiters, so only whole entries match. For example, "Home$aa:bb\Cafe$cc:dd\"
				// becomes "\Home$aa:bb\Cafe$cc:dd\", which contains "\Cafe$cc:dd\" but not
				// "\afe$cc:dd\". A network in either list gets no prompt.
				if (!("\\" + prefs.getQueriedNetworks()).contains("\\" + checkValue + "\\")
				&& !("\\" + prefs.getTrustedNetworks()).contains("\\" + checkValue + "\\"))
				{
					createNetworkNotifcation(context, wi.getSSID().replaceAll(ENCLOSING_QUOTATION_MARKS, "$1"), wi.getBSSID());
				}
			}

			if(prefs.isMMSEnabled()){
				if(MyUtil.isOnline(context)) ManagementServerService.scheduleUpdate(context);
				//prüfen ob bereits eine Regel im Abgleich mit der Netzwerkumgebung besteht
				if(wi.getSSID() != null){
					ArrayList<DevicePolicy> al = DevicePolicy.getArrayListDevicePolicies(context);
					// Loads one reaction item per policy from the database and re-checks, with the
					// Wi-Fi-change trigger, only the policies whose stored WLAN SSID equals the
					// current quote-stripped SSID.
					for(DevicePolicy devicePolicy : al){
						DevicePolicyReactionItem dpri = new DevicePolicyReactionItem(context);
						dpri.loadDevicePolicyReactionItemFromDB(devicePolicy.getPolicyID());
						if(wi.getSSID().replaceAll(ENCLOSING_QUOTATION_MARKS, "$1").equals(dpri.getWlanSsid())){
							devicePolicy.checkPolicy(DevicePolicy.TRIGGER_ACTION_WIFI_CHANGE);
						}
					}
				}
			}

			Log.debug("NetworkStateReceiver.onReceive():" + intent.getAction(), this.getClass().getName());
			BasePreferences pref = new BasePreferences(context);
			if (pref.isEulaAccepted() && pref.isPeriodicUpdate())
			{
				boolean connected;
				// The Wi-Fi-only setting decides whether only a Wi-Fi connection or any internet
				// connection counts.
				if (pref.isPeriodicUpdateWifiOnly())
				{
					connected = MyUtil.isConnectedViaWiFi(context);
					Log.debug("NetworkStateReceiver: WiFi connection: " + (connected ? "yes" : "no"), this.getClass().getName());
				}
				else
				{
					connected = MyUtil.isOnline(context);
					Log.debug("NetworkStateReceiver: Internet connection: " + (connected ? "yes" : "no"), this.getClass().getName());
				}
				if (connected)
				{
					if (ALLOW.equals(pref.getAllowTelemetry()))
						context.startService(new Intent(context, ProtocolTransmitter.class));

					long interval = MyUtil.daysToMs(pref.getPeriodicUpdateIntervalDays());
					// Example: with a 7-day interval, a last update 8 days ago arms the alarm, but
					// one 5 days ago does not.
					if (System.currentTimeMillis() > pref.getTimeOfLastPeriodicUpdate() + interval)
					{
						Log.debug("Start update in a few minutes because a connection was established", this.getClass().getName());
						UpdateAlarmReceiver updateAlarm = new UpdateAlarmReceiver(context);
						updateAlarm.enable(0, DELAY_UPDATE_AFTER_ESTABLISHED_CONNECTION_MIN);
					}
				}
			}
		}
	}

	/**
	 * Both buttons add the network to the queried list, so it is not offered again; only
	 * ACTION_ADD also adds it to the trusted list. An entry is appended only if the same
	 * backslash-wrapped lookup used by onReceive does not already find it. The notification is
	 * cancelled in every case.
	 */
	public static class NetworkActionIntent extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);

			Bundle extras = intent.getExtras();

			String action = null;
			String ssid = null;
			String bssid = null;
			String networkKey = null;

			if (extras != null)
			{
				if (extras.containsKey(NetworkStateReceiver.ACTION_ACTION))
					action = extras.getString(NetworkStateReceiver.ACTION_ACTION);

				if (extras.containsKey("EXTRA_SSID"))
					ssid = extras.getString("EXTRA_SSID");

				if (extras.containsKey("EXTRA_BSSID"))
					bssid = extras.getString("EXTRA_BSSID");

				// Uses the same "ssid$bssid" form that onReceive looks up.
				networkKey = ssid + "$" + bssid;
			}

			if (ssid != null && bssid != null)
			{
				if (ACTION_ADD.equals(action))
				{
					// an "ja" wurde geklickt..
					if (!("\\" + prefs.getTrustedNetworks()).contains("\\" + networkKey + "\\"))
						prefs.setTrustedNetworks(prefs.getTrustedNetworks() + networkKey + "\\");
				}
				if (!("\\" + prefs.getQueriedNetworks()).contains("\\" + networkKey + "\\"))
					prefs.setQueriedNetworks(prefs.getQueriedNetworks() + networkKey + "\\");
			}
			NotificationManager notificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Entfernen der Notification
			notificationManager.cancel(NOTIFICATION_ID);
		}
	}
}
