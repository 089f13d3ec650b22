package de.melteza.mobilesecurity.scan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import de.melteza.androidscan.GDataScanService;
import de.melteza.androidscan.IGDataScanService;
import de.melteza.androidscan.Init;
import de.melteza.androidscan.ScanResultCallback;
import de.melteza.androidscan.Util;
import de.melteza.logging.Log;
import de.melteza.mii.MiiPreferences;
import de.melteza.mii.ProtocolTransmitter;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.intents.MalwareToRemoveList;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.intents.TelemetryEula;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.scan.FullScanResult;
import de.melteza.scan.MalwareName;
import de.melteza.scan.ScanType;
import de.melteza.scan.enums.EngineType;
import de.melteza.um.signatures.SignatureDb;
import de.melteza.webportal.android.WebPortalSyncService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.annotation.ThreadSafe;

/**
 * <p>
 * In this class, we do the following:
 * <ul>
 * <li>We initialize the scan module
 * <li>We bind to the {@link GDataScanService} which is the scan module
 * <li>We can start the different scan types from here
 * <li>We register our result callback to the scan service
 * </ul>
 * </p>
 */
public class Scanner {
	/**
	 * Number of days after which the last scan is considered outdated.
	 */
	private static final int SCAN_OUTDATED_DAYS = 8;

	public static final String BD_LICENSE_KEY = "YOUR_BD_LICENSE_KEY";

	/**
	 * This will return a reference to the instance of the current class. It's
	 * done in a lazy and thread safe way. Every call initializes the instance
	 * with the given context if this has not been done yet.
	 * 
	 * @param context
	 *            the context from the object which want's to use the
	 *            {@link Scanner} instance. Since this method can be called from
	 *            the {@link WebPortalSyncService} too, we cannot assume this is
	 *            an Activity instance.
	 * @return the {@link Scanner} instance.
	 */
	public static Scanner getInstance(final Context context) {
		// init runs on every getInstance call, not only when the instance is created. Each step
		// checks its own field, so repeated calls only fill in what is still missing, for example
		// a context reference whose target was collected.
		SingletonHolder.INSTANCE.init(context);
		return SingletonHolder.INSTANCE;
	}

	/**
	 * This private static class holds the only instance of the {@link Scanner}.
	 * Using this method, we can lazily initialize the {@link Scanner} in a
	 * thread safe way.
	 */
	@ThreadSafe
	private static final class SingletonHolder {

		private SingletonHolder() {
		}

		/**
		 * The holder class is loaded only when INSTANCE is first accessed, so class initialization
		 * creates the Scanner exactly once without explicit locking.
		 */
		static final Scanner INSTANCE = new Scanner();
	}

	/**
	 * @see Scanner#getInstance(Context)
	 */
	private Scanner() {
	}

	/**
	 * Initialization of the non static fields.
	 */
	private void init(final Context c) {
		// initialize instance fields
		if (contextWeakReference == null || contextWeakReference.get() == null) {
			if (c != null) {
				// Only the application context is kept, so no Activity is held alive. The weak
				// reference can still be cleared, which is why every later use re-checks get() for
				// null.
				contextWeakReference = new WeakReference<Context>(c.getApplicationContext());
				// A binding requested through an earlier context went with it.
				isBound = false;
			}
		}

		if (preferences == null) {
			if (contextWeakReference != null && contextWeakReference.get() != null) {
				// Preferences are created once, and only when a live context is available.
				preferences = new MobileSecurityPreferences(contextWeakReference.get());
			}
		}

		if (scanService == null && !isBound) {
			bindScanService();
		}

		// Init the ProtocolTransmitter
		if (contextWeakReference != null && contextWeakReference.get() != null) {
			// This runs on every init call, so the telemetry setting, server region, version name
			// and debug flag are re-applied each time getInstance is called.
			ProtocolTransmitter.init(preferences.getAllowTelemetry(), preferences.getUpdateServerRegion(), MyPackageManagerUtil.getI(contextWeakReference.get()).getVersionName(), Util.isDebugMode(contextWeakReference.get()));
		}
	}

	/**
	 * Creates the signature database if needed, initializes the scan (or asks
	 * for missing permissions) and initializes the MII.
	 *
	 * @param c
	 */
	private void initScanModule(final Context c) {
		// load sigs
		File whl;

		// if file.sig or whl.sig is missing, create the signature database
		if (!doesFileExistInternal(c, FILE_SIG_UPDATED) || !doesFileExistInternal(c, WHL_SIG_UPDATED)) {
			// The object is discarded; the constructor is called only so the signature database
			// gets created in the files directory.
			@SuppressWarnings("unused") final SignatureDb sigDB = new SignatureDb(c.getFilesDir());
		}

		// WHL_SIG_UPDATED already starts with the separator, so this resolves to
		// <filesDir>/whl.sig. doesFileExistInternal adds another "/", giving <filesDir>//whl.sig,
		// which java.io.File normalizes to the same path.
		whl = new File(c.getFilesDir() + WHL_SIG_UPDATED);

		// initialize the scan if this has not been done yet
		if (!Init.isInitialized(whl)) {
			// The list holds the permissions that are not granted. If it is non-empty, the scan
			// module stays uninitialized until a later call finds all of them granted.
			List<String> missingPermissions = Init.getNonGrantedPermissions(c);
			// if not all permissions are given we dont init scan,
			// and prompt the user to grant the needed permissions
			if (missingPermissions.size() > 0) {
				Intent intent = new Intent(c, PermissionsHelperActivity.class);
				intent.putExtra("permissions", missingPermissions.toArray(new String[missingPermissions.size()]));
				// NEW_TASK is required because c may be an application or service context rather
				// than an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(intent);
			} else {
				Init.initScan(c.getApplicationContext(), "dreiAT", whl, BD_LICENSE_KEY, true);
			}
		}
		// The Trial state is read out and handed to the MII initialization.
		final int trialState = Trial.getI(c).getTrialState();
		// The MII is initialized on every call, even when scan initialization was skipped because
		// permissions are missing.
		Init.initMii(trialState, c.getFilesDir());
	}

	private static boolean doesFileExistInternal(final Context c, final String filename) {
		final File fileTocheck = new File(c.getFilesDir() + "/" + filename);
		// A directory with the expected name counts as missing.
		return fileTocheck.exists() && !fileTocheck.isDirectory();
	}

	/**
	 * Initializes everything needed for offline scans.
	 * 
	 * @param c
	 *            the context to initialize with
	 */
	public static void initOfflineScan(final Context c) {
		Init.initOffline(c);
	}

	/**
	 * This is our ServiceConnection to the only service which provides the
	 * scans. Please make sure to call {@link #unbindScanService()} to prevent a
	 * connection leak.
	 */
	private ServiceConnection serviceConnection;
	/**
	 * This stays null until onServiceConnected and is set back to null on disconnect; every caller
	 * must handle null.
	 */
	private IGDataScanService scanService;
	private boolean isBound;

	private MobileSecurityPreferences preferences;
	/**
	 * This is the target of the most recent single-app scan. The pending replay reads it; each
	 * SingleAppScanListener keeps its own copy of its target.
	 */
	private String packageName = "";

	/**
	 * This is non-null only while a scan was requested before the service connected. It is cleared
	 * as soon as a scan is handed to the service, so a reconnect does not start it twice.
	 */
	private ScanType doChosenScanType = null;

	/**
	 * This weak reference holds the Android context.
	 */
	private WeakReference<Context> contextWeakReference;

	/**
	 * in this list, the registered callbacks are stored in memory.
	 */
	private ArrayList<ScanResultCallback> tempResultCallbacks = new ArrayList<ScanResultCallback>();

	private static final String FILE_ENDING = ".sig";
	private static final String WHL_NAME = "whl";
	private static final String FILE_NAME = "file";
	private static final String FILEH_NAME = "fileh";
	private static final String NAMES_NAME = "names";

	/**
	 * Each path starts with the separator, for example "/whl.sig", so it is appended directly to
	 * the files directory.
	 */
	private static final String WHL_SIG_UPDATED = File.separatorChar + WHL_NAME + FILE_ENDING;
	private static final String FILE_SIG_UPDATED = File.separatorChar + FILE_NAME + FILE_ENDING;
	private static final String FILEH_SIG_UPDATED = File.separatorChar + FILEH_NAME + FILE_ENDING;
	private static final String NAMES_SIG_UPDATED = File.separatorChar + NAMES_NAME + FILE_ENDING;

	/**
	 * Starts and binds the scan service. Once connected, the pre-registered
	 * callbacks are bound and a pending scan is started if needed.
	 */
	private void bindScanService() {
		this.serviceConnection = new ServiceConnection() {

			/**
			 * It registers the pre-registered callbacks who were registered
			 * before binding the service. {@link #registerResultCallback} .
			 * Then , it starts the pending scan if there is one.
			 */
			@Override
			public void onServiceConnected(final ComponentName name, final IBinder service) {
				// The cast only succeeds when the service runs in this process and returns its
				// LocalBinder.
				scanService = ((GDataScanService.LocalBinder) service).getService();
				Log.debug(scanService.getClass().getSimpleName() + " connected", this.getClass().getName());

				// This replays the callbacks collected while unbound. The list is not cleared, so
				// the same callbacks are unregistered again on disconnect.
				for (ScanResultCallback callback : tempResultCallbacks) {
					scanService.registerResultCallback(callback);
				}
				// a scan was requested before the service was connected
				if (doChosenScanType != null) {
					// One-file scans are replayed with the target stored in packageName; other
					// types need only the type.
					if (ScanType.isOneFileScan(doChosenScanType)) {
						startSingleAppScan(packageName, doChosenScanType);
					} else {
						startScanByType(doChosenScanType);
					}
				}
			}

			/**
			 * It unregisters the pre-registered callbacks. {@link
			 * #unregisterResultCallback}
			 */
			@Override
			public void onServiceDisconnected(final ComponentName name) {
				Log.debug(scanService.getClass().getSimpleName() + " disconnected", this.getClass().getName());

				for (ScanResultCallback callback : tempResultCallbacks) {
					scanService.unregisterResultCallback(callback);
				}

				// The scanService is set to null to ensure it is not used by
				// another thread and to indicate that the service is not
				// bounded and can be restarted as we want.
				scanService = null;
				if (contextWeakReference != null && contextWeakReference.get() != null) {
					final Intent stopIntent = new Intent(contextWeakReference.get(), GDataScanService.class);
					// The service is stopped so that the next bindScanService starts a fresh
					// instance.
					contextWeakReference.get().stopService(stopIntent);
				}
			}
		};

		if (contextWeakReference != null && contextWeakReference.get() != null) {

			// start the scan service
			final Intent intent = new Intent(contextWeakReference.get(), GDataScanService.class);
			// Starting the service before binding keeps it running independently of the binding,
			// which is why onServiceDisconnected stops it explicitly.
			contextWeakReference.get().startService(intent);

			// bind the service
			final Intent in = new Intent(contextWeakReference.get(), GDataScanService.class);
			// The application context is used for binding, and unbindService uses the same
			// context.
			contextWeakReference.get().getApplicationContext().bindService(in, serviceConnection, Context.BIND_AUTO_CREATE);

			// isBound is set when binding is requested, not when the connection arrives.
			this.isBound = true;
		}
	}

	/**
	 * This will unbind the scan service and the {@link ServiceConnection}. You have to call this method in the <code>Activity.onDestroy()</code>
	 * to avoid problems.
	 */
	public void unbindScanService() {
		// If the context is gone this does nothing, and isBound stays true.
		if (isBound && contextWeakReference != null && contextWeakReference.get() != null) {
			contextWeakReference.get().getApplicationContext().unbindService(this.serviceConnection);
			isBound = false;
		}
	}

	/**
	 * Here is the registration of the callbacks. The callback is added to
	 * {@link #tempResultCallbacks} if the the scan service is not bounded. If
	 * the service is bounded , the callback is registered via the
	 * {@link #scanService}.
	 * 
	 * @param resultCallback
	 *            The callback which will be registered.
	 */
	public void registerResultCallback(ScanResultCallback resultCallback) {
		if (scanService != null) {
			scanService.registerResultCallback(resultCallback);
		} else {
			// ArrayList allows duplicates, so registering the same callback twice while unbound
			// replays it twice.
			tempResultCallbacks.add(resultCallback);
		}
	}

	/**
	 * Here is the unregistration of the callbacks. The callback is removed from
	 * {@link #tempResultCallbacks} if the the scan service is not bounded. If the
	 * service is bounded , the callback is unregistered via the
	 * {@link #scanService}.
	 * 
	 * @param resultCallback
	 *            The result callback which will be unregistered.
	 */
	public void unregisterResultCallback(ScanResultCallback resultCallback) {
		if (scanService != null) {
			scanService.unregisterResultCallback(resultCallback);
		} else {
			// This removes only the first matching entry.
			tempResultCallbacks.remove(resultCallback);
		}
	}

	/**
	 * This will check all needed permissions before attempting to init the scan module and start a scan.
	 * Here a special method is used since we have to make sure the permissions are in place before
	 * trying any permission related action.
	 * Otherwise we might get a security exception.
	 *
	 * @param context
	 * @return true if all needed permissions are present and false if some aren't.
	 */
	public boolean checkPermissionsForScan(final Context context) {
		if (context != null) {
			List<String> missingPermissions = Init.getNonGrantedPermissions(context);
			if (missingPermissions.size() > 0) {
				Intent intent = new Intent(context, PermissionsHelperActivity.class);
				intent.putExtra("permissions", missingPermissions.toArray(new String[missingPermissions.size()]));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				// The GUID is fetched on a background thread and the result is not awaited.
				new Thread(new Runnable() {
					public void run() {
						MiiPreferences.getInstance(context).getGuid(context);
					}
				}).start();
			}
			// This is true only when no permission is missing.
			return missingPermissions.size() <= 0;
		}
		// A null context yields false without prompting.
		return false;
	}

	/**
	 * This method will start the scan. Please check before if there is already a scan running. Only one scan can run at the same time.
	 *
	 * @param type
	 *            - see {@link ScanType}
	 */
	public void startScanByType(final ScanType type) {
		// Permissions are checked before initScanModule so that initialization does not run into a
		// SecurityException. If any are missing, the scan is not remembered and must be requested
		// again.
		if (checkPermissionsForScan(contextWeakReference.get())) {
			initScanModule(contextWeakReference.get());
			// Ask for permission to send the report if this is not already done
			askForPermissionToSendReport();

			try {
				if (this.scanService != null) {
					this.doChosenScanType = null;
					if (contextWeakReference != null && contextWeakReference.get() != null) {
						MyUtil.logFreeMemory(contextWeakReference.get(), "scantype value: " + type.getValue() + " scan started");
					}
					// reset the waitForNextScan to signalize that a scan is
					// running
					preferences.setShouldScan(false);
					// A new listener is registered for each scan; it unregisters itself in
					// scanFinished.
					this.scanService.registerResultCallback(new CreateLogListener());
					// An empty path means a whole-device scan of the given type. The last argument
					// allows the offline fallback unless it is disabled.
					this.scanService.scan(EngineType.ALL, type, "", !preferences.isOfflineAsFallbackDisabled());
				} else {
					// remember the scan type, it is started once the service is connected
					this.doChosenScanType = type;
				}
			} catch (SecurityException se) {
				if (contextWeakReference != null && contextWeakReference.get() != null) {
					MyUtil.handleSecurityException(contextWeakReference.get(), se.getMessage());
				}
			}
		}
	}

	/**
	 * This method will show the 'TelemetryEula' activity if it has not already
	 * been called.
	 */
	private void askForPermissionToSendReport() {
		// if this is the first scan
		if ("".equals(preferences.getAllowTelemetry())) {
			// An empty telemetry value means the user has not answered yet, so the dialog is shown
			// on every scan until an answer is stored.
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (contextWeakReference != null && contextWeakReference.get() != null) {
				intent.setClass(contextWeakReference.get(), TelemetryEula.class);
				contextWeakReference.get().startActivity(intent);
			}
		}
	}

	/**
	 * It starts the the scan of the app who is found in the parameter. The scan
	 * types are defined in {@link ScanType} . In addition to it , a callback is
	 * registered to the scan service in order to get the scan results.
	 * 
	 * @param apkFileToScan
	 *            is the package name of the app to scan, or it can be the
	 *            path of a .apk
	 * @param scanType
	 *            is the scan type for the scan.
	 */
	public void startSingleAppScan(final String apkFileToScan, final ScanType scanType) {
		if (checkPermissionsForScan(contextWeakReference.get())) {
			try {
				initScanModule(contextWeakReference.get());
				// The target is stored before the service check so that a pending one-file scan
				// replays with it and the listener looks up its infection under it.
				packageName = apkFileToScan;
				if (this.scanService != null) {
					this.doChosenScanType = null;
					if (contextWeakReference != null && contextWeakReference.get() != null) {
						MyUtil.logFreeMemory(contextWeakReference.get(), "single app scan started");
					}
					Log.debug("Single app scan for the package: " + apkFileToScan + " with type: " + scanType + " started", this.getClass().getName());
					this.scanService.registerResultCallback(new SingleAppScanListener(apkFileToScan));
					this.scanService.scan(EngineType.ALL, scanType, apkFileToScan, !preferences.isOfflineAsFallbackDisabled());
				} else {
					this.doChosenScanType = scanType;
				}
			} catch (SecurityException se) {
				if (contextWeakReference != null && contextWeakReference.get() != null) {
					MyUtil.handleSecurityException(contextWeakReference.get(), se.getMessage());
				}
			}
		}
	}
	
	public void cancelScan() {
		if (scanService != null) {
			scanService.cancelScan();
		} else {
			doChosenScanType = null;
		}
	}
	public boolean isScanRunning() {
		// This returns false while the service is not connected.
		return (scanService != null) && scanService.isScanRunning();
	}
	/**
	 * It will show a notification if the last scan has been done more than
	 * {@link #SCAN_OUTDATED_DAYS} days ago or a scan is requested, and removes
	 * it otherwise.
	 * 
	 * @param ctx
	 *            The context.
	 */
	public static void updateLastScanOutdatedNotification(final Context ctx) {
		TaskIcon taskIcon = new TaskIcon(ctx);

		// Custom notification id 6 is used for the check, add and remove below, so all three must
		// stay in sync.
		final boolean exists = taskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED);

		MobileSecurityPreferences prefs = new MobileSecurityPreferences(ctx);
		long timeLastScanned = new BasePreferences(ctx).getTimeOfScan();

		if (prefs.shouldScan() || MyDate.isOlderThan(new Date(timeLastScanned), SCAN_OUTDATED_DAYS)) {
			if (!exists) {
				// The ticker is shown only if adding succeeded, so an existing notification is
				// never duplicated.
				if (taskIcon.addCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED, R.string.notification_scan_outdated, R.drawable.icon_attention, R.drawable.icon_attention,
						R.string.notification_scan_outdated_ticker)) {
					taskIcon.show(ctx.getString(R.string.notification_scan_outdated_ticker));
				}
			}
		} else {
			taskIcon.removeCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED);
			// The icon is refreshed with an empty ticker after removal.
			taskIcon.show("");
		}
	}

	/**
	 * Returns true if the last scan has been done before more than
	 * {@link #SCAN_OUTDATED_DAYS} .
	 * 
	 * @param context
	 * @return whether the scan is outdated or not.
	 */
	public static boolean isScanOutdated(final Context context) {
		MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
		Date date = new Date(preferences.getTimeOfScan());

		long now = (new Date()).getTime();
		long diff = now - date.getTime();

		// A difference of exactly 8 days still returns false. A scan time in the future gives a
		// negative difference and also returns false.
		if (diff <= MyUtil.daysToMs(SCAN_OUTDATED_DAYS)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * In this listener, the created log is handled which is given by the scan
	 * service.
	 */
	private class CreateLogListener implements ScanResultCallback {

		@Override
		public void scanStarted() {
			// not needed
		}

		@Override
		public void scanFinished(FullScanResult scanResult) {
			// unregister yourself
			scanService.unregisterResultCallback(this);

			// A null result is ignored entirely.
			if (contextWeakReference != null && contextWeakReference.get() != null && scanResult != null) {
				final Context context = contextWeakReference.get();
				final MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);

				// The scan log is only handled if the scan has not been canceled,
				// so no notifications are shown for canceled scans.
				if (!scanResult.isScanCanceled()) {
					// Save the time of the last manual scan in the preferences.
					preferences.setTimeOfLastManualScan(System.currentTimeMillis());

					MalwareInfectionList mil = new MalwareInfectionList();

					// Fill the MalwareInfectionList with the infections found from the scan result.
					mil.addFoundInfectionsToMil(context, scanResult);
					// Update the preference 'isDeviceInfected' with the device state.
					preferences.setDeviceInfected(context, mil.getDeviceInfectedState());

					// The MII protocol is created only for scans that were not canceled.
					scanService.createMiiProtocol(context, scanResult);

					// Create a log entry and handle it.
					ScanLogEntry log = ScanLogEntry.createScanLog(context, scanResult);
					log.handleScanLog(context);

					if (preferences.isOrangeOemVersion()) {
						// Delete the log entries with message id 28.
						Reports.deleteLogEntryByMsgId(context, LogEntry.ENTRY_MSG_SCAN_OUTDATED);
					}
				} else {
					// If the scan has been canceled inform the user using a toast.
					Toast.makeText(context, R.string.security_hub_scan_manually_canceled, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void updateProgress(int percentage, String phase, String lastProgressStep, EngineType engineType) {
		}
	}

	/**
	 * In this listener, the scan result like the infections which were found is
	 * handled.
	 */
	private class SingleAppScanListener implements ScanResultCallback {

		private final String packageName;

		SingleAppScanListener(final String packageName) {
			this.packageName = packageName;
		}

		@Override
		public void scanStarted() {
			// Not used.
		}

		@Override
		public void scanFinished(FullScanResult scanResult) {
			// unregister yourself
			scanService.unregisterResultCallback(this);

			if (contextWeakReference != null && contextWeakReference.get() != null && scanResult != null && !scanResult.isScanCanceled()) {
				final Context context = contextWeakReference.get();
				MalwareInfectionList mil = new MalwareInfectionList();

				// Fill the MalwareInfectionList with the infections found from the scan result.
				mil.addFoundInfectionsToMil(context, scanResult);

				scanService.createMiiProtocol(context, scanResult);

				// The infection found for the scanned app, if any.
				MalwareInfection mi = null;

				// The lookup uses the target this listener was created for, so a second
				// single-app scan started before this one finishes does not replace it.
				mi = mil.getInfection(packageName);
				// This should get called in every case to ensure a status change is properly reported
				WebPortalSyncService.updateStatus(context, mi != null);

				// A dialog is shown only when there is an infection for this target and the list
				// is non-empty.
				if (mi != null && !mil.isEmpty()) {
					Log.debug("Malware package name: " + packageName, this.getClass().getName());
					// If scan found an infection or grayware, we will show the malware list with the option to remove them by intent
					String applicationName = "";
					String applicationVersion = "";

					askForPermissionToSendReport();

					// If the package is not found, the name and version stay empty strings.
					try {
						// Get the application name and the version from the infection details.
						applicationName = mi.getDisplayName(context);
						applicationVersion = mi.getVersionName(context);
					} catch (PackageManager.NameNotFoundException e) {
						Log.error(e.toString(), this.getClass().getName());
					}

					final MalwareName mn = mi.getDisplayMalwareName();
					// setDeviceInfected receives 1 when the name is malware and 2 otherwise.
					ScanLogEntry.handleLogForSingleAppScan(context, packageName, applicationName, applicationVersion, mn, scanResult.getScanType());

					// Update the preference 'isDeviceInfected' with the device state.
					preferences.setDeviceInfected(context, (mn.isMalware() ? TaskIcon.DEVICE_INFECTED_STATE_MALWARE : TaskIcon.DEVICE_INFECTED_STATE_PUP));

					// start the malware removal
					Intent intent = new Intent();
					intent.setClass(context, MalwareToRemoveList.class);
					intent.setAction(MalwareToRemoveList.class.getName());
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					// CLEAR_TOP brings an existing removal list to the front instead of stacking a
					// new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					// The apk is clean , no infections were found from the scan.
					Intent intent;
					String name = "";
					// For an apk file the installation is opened manually
					if (!packageName.contains(File.separator)) {
						// A target without a separator is treated as an installed package name;
						// one with a separator is treated as an .apk path.
						name = MyPackageManagerUtil.getLabelFor(context, packageName);
					} else {
						final PackageInfo manifestPackageInfo = context.getPackageManager().getPackageArchiveInfo(packageName, 0);
						if (manifestPackageInfo != null && manifestPackageInfo.applicationInfo != null) {
							// The archive info has no source path set, so publicSourceDir points
							// it at the .apk so that getApplicationLabel can read the label from
							// the archive.
							manifestPackageInfo.applicationInfo.publicSourceDir = packageName;
							name = context.getPackageManager().getApplicationLabel(manifestPackageInfo.applicationInfo).toString();
						}
						// Up to Lollipop, the system installer activity is addressed directly.
						// Later versions use ACTION_INSTALL_PACKAGE.
						if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
							intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(new File(packageName)), "application/vnd.android.package-archive");
							intent.setComponent(new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity"));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
							intent.setData(Uri.fromFile(new File(packageName)));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}

					// generate the display date
					String ticker = MyUtil.getDateTime(System.currentTimeMillis(), 2, 1,
							Locale.getDefault())
							+ ": " + context.getString(R.string.notification_app_installed_clean_ticker_part1) + " " + name + " "
							+ context.getString(R.string.notification_app_installed_clean_ticker_part2);
					// insert the app name
					ticker = MyUtil.getStringAppNameReplaced(context, ticker);

					ScanLogEntry.showAppCleanNotification(context, ticker);

					// Write an entry to track the app installation.
					try {
						LogEntry cleanInstall = new LogEntry();
						// Message id 3 is stored with the app name as its extra. A failure is only
						// logged, and the notification above has already been shown.
						cleanInstall.setMessageID(LogEntry.ENTRY_MSG_INSTALL_CLEAN);
						cleanInstall.setMessageExtra(name);
						Reports.insert(context, cleanInstall);
					} catch (Exception e) {
						Log.error("Inserting log entry for 3 failed: " + e, this.getClass().getName());
					}
				}
			}

		}

		@Override
		public void updateProgress(int percentage, String phase, String lastFile, EngineType engineType) {
			// Not used.
		}
	}
}
