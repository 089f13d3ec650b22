package de.melteza.mobilesecurity.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.TextUtils;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.webportal.android.Preferences;
import de.melteza.webportal.android.WebPortalSyncService;

import java.util.Locale;

/**
 * Finds the device's location in its own thread and sends it: by SMS, or by e-mail when the receiver
 * is an e-mail address. The send type decides who else learns it (see the SEND_TYPE_ constants).
 */
public class GpsSender extends Thread {

	/**
	 * Locate command (SMS, SIM change, signal flare, push without action center): "locating" and
	 * "located" log entries, the location to the receiver and to the anti-theft e-mail address.
	 */
	public static final int SEND_TYPE_REMOTE_COMMAND = 0;
	/**
	 * Panic button: the location goes to the receiver only.
	 */
	public static final int SEND_TYPE_PANIC_BUTTON = 1;
	/**
	 * Locate from the action center: the location is logged as a report for the server, which is
	 * then synchronized.
	 */
	public static final int SEND_TYPE_ACTION_CENTER = 2;

	/**
	 * A last known location younger than this is sent right away; an older one only when no fresh
	 * fix arrives in FIX_TIMEOUT.
	 */
	private static final long MAX_LOCATION_AGE = 5 * 60 * 1000L;
	private static final long FIX_TIMEOUT = 60 * 1000L;

	private final Context mContext;
	private final String mReceiver;
	private final int mSendType;

	public GpsSender(Context context, String receiver, int sendType) {
		super("GpsSender");
		mContext = context.getApplicationContext();
		mReceiver = receiver;
		mSendType = sendType;
	}

	@Override
	public void run() {
		if (mSendType != SEND_TYPE_PANIC_BUTTON) {
			WatcherService.insertLogEntry(mContext, LogEntry.ENTRY_MSG_DEVICE_LOCATING, "", false, 0);
		}

		Location location = findLocation();
		String position = getPositionText(location);
		String message = mContext.getString(R.string.remote_device_located) + "\n" + position;
		Log.debug("Location found: " + position + ", send type " + mSendType, getClass().getName());

		if (mSendType != SEND_TYPE_PANIC_BUTTON) {
			// status 4 flags the entry for the report to the management server / action center
			WatcherService.insertLogEntry(mContext, LogEntry.ENTRY_COMMAND_LOCATE, position, false, LogEntry.STATUS_SENDING);
		}

		if (mSendType == SEND_TYPE_ACTION_CENTER) {
			if (new Preferences(mContext).isWebPortalEnabled()) {
				WebPortalSyncService.forceSync(mContext);
			}
			if (new MobileSecurityPreferences(mContext).isMMSEnabled()) {
				ManagementServerService.runUpdate(mContext);
			}
			return;
		}

		send(mReceiver, message);

		if (mSendType == SEND_TYPE_REMOTE_COMMAND) {
			send(new MobileSecurityPreferences(mContext).getEmailForLocation(), message);
		}
	}

	private Location findLocation() {
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		Location lastKnown = MyUtil.getLastKnownLocation(mContext, locationManager, connectivityManager);
		if (lastKnown != null && System.currentTimeMillis() - lastKnown.getTime() < MAX_LOCATION_AGE) {
			return lastKnown;
		}

		Location fix = requestFix(locationManager);
		return fix != null ? fix : lastKnown;
	}

	/**
	 * Waits on this thread's own looper for the first fix of the GPS or network provider, at most
	 * FIX_TIMEOUT.
	 */
	private Location requestFix(LocationManager locationManager) {
		Looper.prepare();
		final Looper looper = Looper.myLooper();
		final Location[] fix = new Location[1];

		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				fix[0] = location;
				looper.quit();
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};

		try {
			boolean requested = false;
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, 0, 0, listener, looper);
					requested = true;
				}
			}
			if (requested) {
				new Handler(looper).postDelayed(new Runnable() {
					@Override
					public void run() {
						looper.quit();
					}
				}, FIX_TIMEOUT);
				Looper.loop();
			}
		} catch (SecurityException permissionException) {
			MyUtil.handleSecurityException(mContext, permissionException.getMessage());
		} finally {
			locationManager.removeUpdates(listener);
		}
		return fix[0];
	}

	private static String getPositionText(Location location) {
		if (location == null) {
			return "Location not available";
		}
		return String.format(Locale.US, "https://maps.google.com/maps?q=%.6f,%.6f (+/- %d m)",
				location.getLatitude(), location.getLongitude(), Math.round(location.getAccuracy()));
	}

	/**
	 * An address with "@" gets an e-mail, anything else an SMS; an empty receiver gets nothing.
	 */
	private void send(String receiver, String message) {
		if (TextUtils.isEmpty(receiver)) {
			return;
		}
		if (receiver.contains("@")) {
			if (!EmailClient.send(mContext, receiver, mContext.getString(R.string.remote_device_located), message)) {
				Log.error("Sending the location by e-mail failed", getClass().getName());
			}
		} else {
			try {
				SmsManager.getDefault().sendTextMessage(receiver, null, message, null, null);
			} catch (SecurityException permissionException) {
				MyUtil.handleSecurityException(mContext, permissionException.getMessage());
			}
		}
	}
}
