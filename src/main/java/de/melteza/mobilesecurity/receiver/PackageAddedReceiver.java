/*
 * Handles package install broadcasts once phone-state permission is granted. On a worker thread it
 * optionally scans the new app, warns when the app is one of the SMS receivers, and marks the app
 * list dirty. It then passes the intent to the listeners registered here, a list separate from
 * PackageModifiedReceiver's.
 */
package de.melteza.mobilesecurity.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.activities.antitheft.SettingsFragment;
import de.melteza.mobilesecurity.activities.antitheft.WarnSmsReceiver;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.scan.ScanType;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class PackageAddedReceiver extends BroadcastReceiver
{
	private static final String INSTALLED = "android.intent.action.PACKAGE_INSTALL";
	private static final String ADDED = "android.intent.action.PACKAGE_ADDED";
	private static final String REPLACED = "android.intent.action.PACKAGE_REPLACED";

	private static final Object sLock = new Object();
	/**
	 * Every access is synchronized on sLock.
	 */
	private static final List<IPackageModifiedListener> sListeners = new LinkedList<IPackageModifiedListener>();

	public static void addPackageModifiedListener(IPackageModifiedListener listener)
	{
		synchronized (sLock)
		{
			sListeners.add(listener);
		}
	}

	public static void removePackageModifiedListener(IPackageModifiedListener listener)
	{
		synchronized (sLock)
		{
			sListeners.remove(listener);
		}
	}

	@Override
	public void onReceive(Context receiverContext, Intent receivedIntent)
	{
		// Without READ_PHONE_STATE the broadcast is ignored entirely, and listeners are not
		// called.
		if (receiverContext == null || !PermissionsHelperActivity.isPermissionsGranted(receiverContext, Manifest.permission.READ_PHONE_STATE)) {
			return;
		}
		final Context context = receiverContext.getApplicationContext();
		final Intent intent = receivedIntent;
		final String s = intent == null ? null : intent.getAction();
		String data = intent == null ? null : intent.getDataString();
		try
		{
			// Drops the first 8 characters of the data string; a shorter string throws, and data
			// keeps its full value.
			data = data.substring(8);
		}catch(IndexOutOfBoundsException e) {
			Log.debug("PackageAddedReceiver: insufficiant package information: " + data, this.getClass().getName());
		}
		final String app = data;

		// The work runs on a new thread rather than inside onReceive; the values it uses are the
		// final copies captured above.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// A missing action or package name ends the thread before any listener is called.
				if(s == null || app == null) return;
				if (INSTALLED.equals(s) || ADDED.equals(s))
				{
					Vector<String> receivers = SettingsFragment.getSmsReceivers(context, false);
					Log.debug("PackageAddedReceiver.onReceive():" + s + " " + app + " " + receivers,
							this.getClass().getName());

					MobileSecurityPreferences pref = new MobileSecurityPreferences(context);
					if (pref.isScanAppOnInstall())
						Scanner.getInstance(context).startSingleAppScan(app, ScanType.ON_INSTALL_SCAN);

					if (receivers.contains(app) && receivers.size() != 0)
					{
						Intent dialogIntent = new Intent();
						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						dialogIntent.setClass(context, WarnSmsReceiver.class);
						context.startActivity(dialogIntent);
					}
					MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
					preferences.setAppListDirty(true);
				}
				synchronized (sLock)
				{
					// Listeners run on this worker thread while sLock is held, so a listener must
					// not add or remove listeners from within onPackageModified.
					for (IPackageModifiedListener l : sListeners)
						l.onPackageModified(intent);
				}
			}
		}).start();
	}

}
