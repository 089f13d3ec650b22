/*
 * Bound Android service that queues scan requests and runs them one at a time, each through a
 * fresh ScanEngine. Start, progress and finish events go to registered callbacks via a Handler
 * made in onCreate. scan enqueues a request and calls startScan, which does nothing while a scan
 * runs. scanFinished clears the running flag and calls startScan again to drain the queue. Before
 * each scan the engine receives storage paths, CPU count, signatures and optional modules; the
 * engine type is narrowed by the stored disabled engines, and a progress notification is shown.
 * When the telemetry module is initialized, a static Protocol is filled with product and device
 * fields, and createMiiProtocol uses it on a background thread.
 */
package de.melteza.androidscan;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import de.melteza.R;
import de.melteza.lantavia.LantaViaScan;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mii.MiiPreferences;
import de.melteza.mii.Protocol;
import de.melteza.mii.ProtocolTransmitter;
import de.melteza.scan.FullScanResult;
import de.melteza.scan.ScanCallback;
import de.melteza.scan.ScanEngine;
import de.melteza.scan.ScanType;
import de.melteza.scan.Whitelist;
import de.melteza.scan.cloud.RegistrationParams;
import de.melteza.scan.enums.EngineType;
import de.melteza.scan.progress.UpdateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GDataScanService extends Service implements IGDataScanService, ScanCallback, UpdateListener {

    private final static int PROGRESS_NOTIFICATION_ID = 1;


    private ScanNotification scanNotification;
    private NotificationManager notificationMng;


    /**
     * Created on the first addToWaitingQueue; getNextScanRequest takes requests in FIFO order.
     */
    private LinkedList<ScanRequest> queue;

    /**
     * Overwritten on each progress update before it is used.
     */
    private String lastFileChecked = "a";

    /**
     * Lets startScan run only one scan at a time: set when a request is dequeued, cleared in
     * scanFinished.
     */
    private boolean isScanRunning;

    /**
     * Bound to the looper of the thread that ran onCreate; all callback dispatch is posted through
     * it.
     */
    private Handler uiThread;

    private EnginePreferences enginePreferences;

    /**
     * Static, so one Protocol is shared across service instances and scans; it stays null until
     * setProtocol runs.
     */
    private static Protocol protocol;

    /**
     * Holds a string resource id for the notification title, set by setCurrentScanType.
     */
    private int currentScanType;

    /**
     * Replaced by a new engine for every scan in initScanEngine.
     */
    private ScanEngine scanEngine;

    /**
     * Fixed SD card mount candidates, used only below KitKat when SECONDARY_STORAGE is empty.
     */
    @SuppressLint("SdCardPath")
    private File[] sdCardPathes = new File[] {new File("/storage/sdcard1"),
            new File("/storage/extsdcard"),
            new File("/storage/sdcard0/external_sdcard"),
            new File("/mnt/extsdcard"),
            new File("/mnt/sdcard/external_sd"),
            new File("/mnt/external_sd"),
            new File("/mnt/media_rw/sdcard1"),
            new File("/removable/microsd"),
            new File("/mnt/emmc"),
            new File("/storage/external_SD"),
            new File("/storage/ext_sd"),
            new File("/storage/removable/sdcard1"),
            new File("/data/sdext"),
            new File("/data/sdext2"),
            new File("/data/sdext3"),
            new File("/data/sdext4"),
            new File("/sdcard1"),
            new File("/sdcard2"),
            new File("/storage/microsd")

    };

    // Binder given to clients
    private final IBinder localBinder = new LocalBinder();

    /**
     * Synchronized list; dispatch iterates over copies from getResultCallbacks, so callbacks may
     * register or unregister while being notified.
     */
    private final List<ScanResultCallback> resultCallbacks = Collections.synchronizedList(new ArrayList<ScanResultCallback>());

    public GDataScanService() throws Exception {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    /**
     * Binder that hands out this service to clients
     */
    public class LocalBinder extends Binder {
        public IGDataScanService getService() {
            return GDataScanService.this;
        }
    }

    /**
     * Runs on a new thread and does nothing if no Protocol exists or the result is null.
     * Statistics are always built with the true flag, and again with false only when telemetry is
     * neither denied nor undefined. Afterwards it stores whether this result contained infections.
     */
    @Override
    public void createMiiProtocol(Context context, final FullScanResult result) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (protocol == null || result == null) return;

                boolean isTelemetryOff = ProtocolTransmitter.isTelemetryDenied() || ProtocolTransmitter.isTelemetryUndefined();
                protocol.buildStatistics(appContext, result, true);
                if (!isTelemetryOff) {
                    protocol.buildStatistics(appContext, result, false);
                }
                MiiPreferences.getInstance(appContext).setWasInfectedBeforeThisScan((result.getFoundInfections().size() > 0) ? true : false);
            }
        }).start();
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A Handler without an explicit looper binds to the current thread's looper; onCreate runs
        // on the main thread, so posted callbacks run there.
        uiThread = new Handler();

        enginePreferences = new EnginePreferences(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        de.melteza.logging.Log.debug("Received start id " + startId + ": " + intent, FlowName.SCAN, getClass().getName());

        // START_NOT_STICKY: after the system kills the service, it is not recreated unless new
        // start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (scanNotification != null) {
            scanNotification.destroy();
        }
        super.onDestroy();
    }


    /**
     * Same as the four-argument form with an empty path.
     */
    public void scan(EngineType engine, ScanType scanType, boolean offlineAsFallback) {
        scan(engine,  scanType,  "", offlineAsFallback);
    }

    /**
     * Enqueues first, then tries to start; while a scan runs, the request waits until scanFinished
     * dequeues it.
     */
    public void scan(EngineType engine, ScanType scanType, String fileOrDirectory, boolean offlineAsFallback) {
        ScanRequest request = new ScanRequest(engine,  scanType,  fileOrDirectory, offlineAsFallback);
        addToWaitingQueue(request);
        startScan();
    }

    private void startScan() {
        if (!isScanRunning()) {
            ScanRequest scanRequest = getNextScanRequest();

            // The flag is set before the engine starts, so a reentrant scan call only enqueues.
            if (scanRequest != null) {
                isScanRunning = true;

                EngineType engineType = scanRequest.getEngineType();
                ScanType scanType = scanRequest.getScanType();
                String fileOrDirectory = scanRequest.getFileOrDirectory();
                boolean offlineAsFallback = scanRequest.isOfflineAsFallback();

                initScanEngine();

                // Replaces the requested engine type with one that excludes the stored disabled
                // engines.
                engineType = enginePreferences.getEnabledEngine(engineType);

                // When the effective engine's value is "0", offline fallback is switched off for
                // this scan.
                if(engineType.getValue().equals("0") && offlineAsFallback) {
                    offlineAsFallback = false;
                }

                // Posted rather than called inline, so callbacks run later on the handler's
                // thread.
                uiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ScanResultCallback resultCallback : getResultCallbacks()) {
                            resultCallback.scanStarted();
                        }
                    }
                });

                setCurrentScanType(scanType);
                scanNotification = new ScanNotification(this, currentScanType);

                // For a one-file scan, a name with a dot and no slash is treated as a package name
                // and replaced by that app's APK path. For example, "com.example.app" becomes its
                // sourceDir, while "/sdcard/a.apk" is kept. An unknown package becomes "".
                if (ScanType.isOneFileScan(scanType) && fileOrDirectory.contains(".") && !fileOrDirectory.contains("/")) {
                    fileOrDirectory = getAppSourceDir(fileOrDirectory);

                }
                scanEngine.setInstalledApks(Util.readInInstalledApks(getApplicationContext()));
                // This service is passed as the callback, so the engine reports back through
                // scanFinished and updateProgress.
                scanEngine.startScanAsync(this, engineType, scanType, fileOrDirectory, offlineAsFallback);
            }
        }
    }

    /**
     * Saves the cloud identifier from the result, removes the notification, and posts the result
     * (possibly null) to callbacks. It then clears the running flag and starts the next queued
     * request.
     */
    @Override
    public void scanFinished(final FullScanResult result) {

        if (scanEngine != null) {
            scanEngine.unregisterUpdateListener(this);
        }

        if(result != null && result.getCloudRegistrationParams() != null) {
            enginePreferences.setCloudIdent(result.getCloudRegistrationParams().getCloudIdent());
        }

        // startScan sets scanNotification before starting the engine, so it exists for scans
        // started here.
        scanNotification.destroy();

        uiThread.post(new Runnable() {
            @Override
            public void run() {
                for (ScanResultCallback resultCallback : getResultCallbacks()) {
                    resultCallback.scanFinished(result);
                }
            }
        });

        // Cleared just before startScan so the next queued request can begin.
        isScanRunning = false;

        startScan();
    }


    /**
     * Clears pending requests before cancelling the engine, so when the running scan finishes,
     * startScan finds no queued request.
     */
    @Override
    public void cancelScan() {
        if (queue != null) {
            queue.clear();
        }
        if (scanEngine != null) {
            scanEngine.cancelScan();
        }
    }


    /**
     * Ignores null and duplicates; the check and the add happen under the list lock together.
     */
    @Override
    public void registerResultCallback(ScanResultCallback resultCallback) {
        synchronized (resultCallbacks) {
            if (resultCallback != null) {
                if (!resultCallbacks.contains(resultCallback)) {
                    de.melteza.logging.Log.debug("Registering scan result callback: "+resultCallback, FlowName.SCAN, getClass().getName());
                    resultCallbacks.add(resultCallback);
                }
            }
        }
    }

    @Override
    public void unregisterResultCallback(ScanResultCallback resultCallback) {
        synchronized (resultCallbacks) {
            if (resultCallback != null) {
                if (resultCallbacks.contains(resultCallback)) {
                    de.melteza.logging.Log.debug("Unregistering scan result callback: " + resultCallback, FlowName.SCAN, getClass().getName());
                    resultCallbacks.remove(resultCallback);
                }
            }
        }
    }

    /**
     * Returns a snapshot, so dispatch loops iterate without holding the lock.
     */
    private synchronized List<ScanResultCallback> getResultCallbacks() {
        synchronized (resultCallbacks) {
            return new ArrayList<ScanResultCallback>(resultCallbacks);
        }
    }

    /**
     * On KitKat and later, storage roots come from getExternalSdPath. On older releases,
     * SECONDARY_STORAGE is used as a single path when set; otherwise the fixed candidate list is
     * used.
     */
    private File[] getSDcardDirectoryPath() {
        File[] retValue;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          retValue = getExternalSdPath(this);
        }
        else {
            String secondaryStorage = System.getenv("SECONDARY_STORAGE");
            if(!android.text.TextUtils.isEmpty(secondaryStorage)) {
                retValue = new File[] {new File(System.getenv("SECONDARY_STORAGE"))};
            } else {
                retValue = sdCardPathes;
            }
        }
        return retValue;
    }

    /**
     * Collects the mount roots of the app-specific "external" files dirs plus registered storage
     * paths that exist. The HashSet drops duplicates, so two dirs on the same volume yield one
     * root.
     */
    public File[] getExternalSdPath(Context context) {
        // Initial value for releases before KitKat, where getExternalFilesDirs is not called.
        File[] paths = {new File("")};
        Set<File> pPaths = new HashSet<File>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            paths = context.getExternalFilesDirs("external");

        for (int i = 0; i < paths.length; i++) {
            paths[i] = getRootPath(paths[i]);

            // getExternalFilesDirs can return null entries for unavailable storage; getRootPath
            // passes null through, and such entries are skipped here.
            if (paths[i] != null)
                pPaths.add(paths[i]);
        }

        for(String stg : DataUtils.getStorages()) {
            File newFileSDPath = new File(stg);

            if(newFileSDPath.exists()) {
                pPaths.add(newFileSDPath);
            }
        }

        return pPaths.toArray(new File[pPaths.size()]);
    }

    /**
     * Builds a fresh engine for each scan from the ScanApplication registration data and
     * signatures. LantaViaScan and the Protocol are attached only when their modules are
     * initialized. The update listener registered here is removed in scanFinished.
     */
    private void initScanEngine() {
        scanEngine = new ScanEngine(ScanApplication.getRegistrationParams(), ScanApplication.getWhlSignature());

        scanEngine.setDataDirectory(Environment.getDataDirectory());
        scanEngine.setSdStorageDirectorys(getSDcardDirectoryPath());
        scanEngine.setExternalStorageDirectory(Environment.getExternalStorageDirectory());
        scanEngine.setNumberOfCPUCores(getNumberOfCpuCores());
        scanEngine.setOfflineScan(ScanApplication.getOfflineSignatures());

        if (ScanApplication.isBdInitialized()) {
            scanEngine.setLantaViaScan(new LantaViaScan());
        }
        if (ScanApplication.isMiiInitialized()) {
            setProtocol();
        }
        scanEngine.registerUpdateListener(this);
        MiiPreferences.getInstance(getApplicationContext()).setWhlVersion(Whitelist.getSigVersion() + "/" + Whitelist.getSigFormat());
    }


    /**
     * Walks up while three more ancestors exist, stopping two levels below the root. For example,
     * /storage/ABCD-1234/Android/data/pkg/files/external becomes /storage/ABCD-1234. Null input
     * returns null.
     */
    public File getRootPath(File fileOfMountedExtDir) {

        File file;

        for (file = fileOfMountedExtDir;
             file != null
                     && file.getParentFile() != null
                     && file.getParentFile().getParentFile() != null
                     && file.getParentFile().getParentFile().getParentFile() != null;
             file = file.getParentFile()) {
        }

        return file;
    }

    @Override
    public boolean isScanRunning() {
        return isScanRunning;
    }

    @Override
    public void updateProgress(final int percentage, final String phase, final String lastProgressStep, final EngineType engine) {
        // Starts from a default string resource and switches to lastProgressStep when that is
        // non-empty.
        lastFileChecked = getApplicationContext().getResources().getText(R.string.log_notification_default_value).toString();

        if (lastProgressStep != null && !"".equals(lastProgressStep)) {
            lastFileChecked = lastProgressStep;
        }

        scanNotification.update(percentage, lastFileChecked);
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                // ScanResultCallback is assignable to UpdateListener, so every registered result
                // callback also receives progress.
                for (UpdateListener listener : GDataScanService.this.getResultCallbacks()) {
                    listener.updateProgress(percentage, phase, lastFileChecked, engine);
                }
            }
        });
    }

    private int getNumberOfCpuCores() {
        // 4 is used before Jelly Bean MR1; from that release on, the runtime's processor count is
        // used.
        int result = 4;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = Runtime.getRuntime().availableProcessors();
        }
        return result;
    }

    /**
     * Returns "" after logging when the package is not installed.
     */
    private String getAppSourceDir(String packageName) {
        String result = "";
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicatioNnfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            result = applicatioNnfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            Log.error(e.toString(), FlowName.SCAN, getClass().getName());
        }

        return result;
    }

    /**
     * Fills the static Protocol from registration data, telemetry params and device build fields,
     * HTML-encoding device strings. productVersion is the trial state, "_", and the version name
     * without its "MSAPGM_" prefix, cut to 20 characters.
     */
    private void setProtocol() {
        RegistrationParams regParams = ScanApplication.getRegistrationParams();
        MiiParams params = ScanApplication.getMiiParams();
        protocol = new Protocol();

        TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        String productVersion = params.getTrialState() + "_" + regParams.getVersionName().replace("MSAPGM_", "");

        if (productVersion.length() > 20) {
            productVersion = productVersion.substring(0, 20);
        }


        // A null or empty identifier is replaced by a fixed marker, so the field is never null or
        // empty.
        String guid = regParams.getTmid();
        if (guid == null) {
            guid = "EEEEE_NullGUID_EEEEE";
        } else if ("".equals(guid)) {
            guid = "EEEEE_EmptyGUID_EEEE";
        }

        // OS field is "1:", the whitelist signature version, ":" and the encoded codename, cut to
        // 32 characters.
        String sysinfo = "1:" + Whitelist.getSigVersion() + ":" + TextUtils.htmlEncode(android.os.Build.VERSION.CODENAME);

        if (sysinfo.length() > 32) {
            sysinfo = sysinfo.substring(0, 32);
        }

        protocol.setProtocolVersion("2");
        protocol.setProductVersion(productVersion);
        protocol.setSignaturesVersion(String.valueOf(params.getSignatureVersion()));
        protocol.setDebugMode(Util.isDebugMode(this) ? 1 : 0);
        protocol.setLocale(Locale.getDefault().toString());
        protocol.setFlavor(regParams.getBuildFlavor());
        protocol.setGlobalIdentifier(guid);
        protocol.setOsName(sysinfo);
        protocol.setOsVersion(TextUtils.htmlEncode(android.os.Build.VERSION.RELEASE));
        protocol.setOsSdk(android.os.Build.VERSION.SDK_INT);
        protocol.setSimOperator(TextUtils.htmlEncode(tMgr.getSimOperatorName()));
        protocol.setSimOperatorCountryCode(TextUtils.htmlEncode(tMgr.getNetworkCountryIso()));
        protocol.setDeviceProduct(TextUtils.htmlEncode(android.os.Build.PRODUCT));
        protocol.setDeviceModel(TextUtils.htmlEncode(android.os.Build.MODEL));
        protocol.setDeviceInfo(TextUtils.htmlEncode(android.os.Build.DEVICE));
        protocol.setDeviceVendor(TextUtils.htmlEncode(android.os.Build.MANUFACTURER));
    }

    /**
     * Only SCAN_ALL gets the system scan title; every other type gets the app scan title.
     */
    private void setCurrentScanType(ScanType scanType) {
        switch(scanType) {
            case SCAN_ALL:
                currentScanType = R.string.log_scan_system_scan_title;
                break;
            default:
                currentScanType = R.string.log_scan_app_scan_title;
                break;
        }
    }

    /**
     * Creates the queue on first use.
     */
    void addToWaitingQueue(ScanRequest request) {
        if(queue == null) {
            queue = new LinkedList<ScanRequest>();
        }

        queue.add(request);
    }

    /**
     * Removes and returns the head, or null when the queue is empty. It expects addToWaitingQueue
     * to have run at least once, since that creates the queue.
     */
    ScanRequest getNextScanRequest() {
        ScanRequest request = null;

        if(!queue.isEmpty()) {
            request = queue.getFirst();
            queue.removeFirst();
        }
        return request;
    }
}
