/*
 * Scans installed apps and APK files on storage by sending their hashes and package details to a
 * cloud service in up to two rounds. It reports progress and results to an IResponseScan callback
 * and queues flagged files for a later upload. A singleton built by initialize holds the context,
 * settings, license validator and upload database, so getInstance works only after initialize.
 * Each scan runs as a ScanningThread on the AsyncTask thread pool and is kept in a map under its
 * callback, which lets StopScan cancel it. The thread turns its targets into PackageType entries
 * and sends them in batches of 300: the first request goes through a cache file, and a second,
 * richer request goes out for entries the cloud answered with status 100. When a scan ends,
 * results are written to ScanLog, and UploadTask may push the queued files and broadcast counts if
 * uploading is enabled, Wi-Fi is connected and the battery is charged.
 */
package com.lantavia.scanner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.bd.android.connect.BDHashing;
import com.bd.android.connect.BDUtils;
import com.bd.android.connect.cloudcom.BdCloudComm;
import com.bd.android.connect.cloudcom.BdCloudCommResponse;
import com.bd.android.connect.cloudcom.KatastifUploader;
import com.bd.android.connect.commands.CommandsManager;
import com.bd.android.connect.eventbus.Events;
import com.bd.android.connect.seccenter.SecurityEventsManager;
import com.bd.android.shared.BDLogging;
import com.bd.android.shared.BDNotInitializedException;
import com.bd.android.shared.LicenseActivator;
import com.lantavia.scanner.katastif.DBKatastifAdapter;
import com.lantavia.scanner.katastif.UploadData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTimeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Scanner {
    /**
     * Used as the log tag for cache write failures while requests are built.
     */
    private static final String TAG = Scanner.class.getSimpleName();
    /**
     * Caps the entries sent in one cloud round. onProgressUpdate also uses it to count batches, so
     * 750 apps make ceil(750 / 300) = 3 batches.
     */
    static final int MAX_APPS_PER_BATCH = 300;
    public static final String SCAN_REMOTE_COMMAND_NAME = "scan";
    /**
     * Passed to CanStartSDK and moduleOK, so every license check in this class targets the same
     * module.
     */
    private static final int LICENSE_MODULE_ID = 101;
    /**
     * Singleton set by initialize or initializeForce. The static helpers startUpload and
     * parseRequestAnswer reach the instance through it.
     */
    protected static Scanner mInstance = null;
    /**
     * Replaced by a new CommandsManager every time getInstance runs while both IDs are set.
     */
    private static CommandsManager mCommandsManager = null;
    /**
     * Static, so each new Scanner overwrites it. initializeForce passes null here, which stops
     * getInstance from registering commands.
     */
    private static String mAPP_ID;
    private static String mSENDER_ID;
    protected Context mCntxt = null;
    private PackageManager mPkgMngr = null;
    private LicenseActivator mLicValidator = null;
    private SettingsManager mSettings = null;
    private int mPartnerID = -1;
    /**
     * Maps each callback to its running scan so StopScan can cancel it. A second scan with the
     * same callback replaces the first entry, and the finish and cancel handlers remove an entry
     * only while it still points to that thread.
     */
    private ConcurrentHashMap<IResponseScan, ScanningThread> hashMap;
    private DBKatastifAdapter mDBHandler = null;
    /**
     * Most recent UploadTask. startUpload starts a new one only when this is null or FINISHED, so
     * only one upload runs at a time.
     */
    private AsyncTask<Void, Void, Void> mUploadTask = null;

    /**
     * Static override of the cloud server, read by every later batch of every scan until it is set
     * again.
     */
    private static String mServerName = null;

    /**
     * Sets up logging, cache and upload database before anything else runs, then reports idle
     * status and subscribes to logout events.
     */
    public Scanner(@NonNull Context cntx, String appID, String senderID) {

        hashMap = new ConcurrentHashMap<IResponseScan, ScanningThread>();

        ScanLog.init(cntx);

        // Keeping the application context means the long-lived singleton does not hold on to an
        // Activity.
        mCntxt = cntx.getApplicationContext();
        mLicValidator = LicenseActivator.getInstance(cntx);
        mPkgMngr = mCntxt.getPackageManager();
        mSettings = SettingsManager.getInstance(cntx);
        mAPP_ID = appID;
        mSENDER_ID = senderID;
        // The scan cache and the upload database must exist before any ScanningThread writes
        // requests or addToUpload queues files.
        CacheDir.initScanning(cntx);
        DBKatastifAdapter.create(cntx);
        mDBHandler = DBKatastifAdapter.getInstance();
        reportStatusIdleCommands();

        // Registration lets onLogout fire. initializeForce unregisters the old instance first,
        // otherwise both instances would react to a logout.
        EventBus.getDefault().register(this);

    }
    /**
     * On logout, turns off on-install scans, on-mount scans and uploads in settings, and drops
     * every queued upload.
     */
    @Subscribe
    public void onLogout(Events.Logout event){
        if (BDUtils.DEBUG)
            Log.e("EVENTBUS", "Scanner received Logout event");
        SetOnInstallScanStatus(false);
        SetOnMountScanStatus(false);
        setUploadStatus(false);
        clearUploadDB();
    }
    /**
     * Sends the "idle" status only when both the app and sender IDs were given.
     */
    private void reportStatusIdleCommands() {
        if (mAPP_ID != null && mSENDER_ID != null) {
            mCommandsManager = new CommandsManager(mCntxt);
            mCommandsManager.reportStatusAsync(SCAN_REMOTE_COMMAND_NAME, "idle", mAPP_ID, null);
        }
    }

    /**
     * Same as the three-argument form with no IDs, so no command registration or status report
     * takes place.
     */
    public static synchronized void initialize(Context cntx) {
    	initialize(cntx, null, null);
    }
    
    /**
     * Only the first call creates the instance and registers the upload retry. Later calls are
     * ignored, even when they pass other IDs.
     */
    public static synchronized void initialize(Context cntx, String appID, String senderID) {
        if (mInstance == null) {
            mInstance = new Scanner(cntx, appID, senderID);
            ScanReceiver.registerUploadRetry(cntx);
        }

    }

    /**
     * Always builds a new instance, with null IDs, and does not register the upload retry again.
     */
    public static synchronized void initializeForce(Context context) {
        if (mInstance != null) {
            EventBus.getDefault().unregister(mInstance);
        }
        mInstance = new Scanner(context, null, null);
    }

    /**
     * Throws BDNotInitializedException before initialize. When both IDs are set, it registers with
     * a fresh CommandsManager on every call.
     */
    public static synchronized Scanner getInstance() {
        if (mInstance == null) {
            throw new BDNotInitializedException("Scanner not initialized, call initialize() before");
        } else {
            if (mSENDER_ID != null && mAPP_ID != null){
                mCommandsManager = new CommandsManager(mInstance.mCntxt);
                mCommandsManager.register(mSENDER_ID, mAPP_ID, null);
            }
            return mInstance;
        }
    }
    
    public static String getAppID() {
    	return mAPP_ID;
    }

    /**
     * Returns -1000 when there is no context, otherwise the license code. ScanningThread lets a
     * scan start only on 200 and hands any other code back as the single result.
     */
    private int canStart() {
        if (mCntxt == null) {
            return -1000;
        }

        return mLicValidator.CanStartSDK(LICENSE_MODULE_ID);
    }

    /**
     * Like the other setters here, this does nothing when no context is held.
     */
    public void SetOnInstallScanStatus(boolean bStatus) {
        if (mCntxt != null)  {
            mSettings.SetOnInstallScanStatus(bStatus);
        }
    }

    /**
     * True only when the license check for this feature passes and the stored setting is on.
     */
    public boolean GetOnInstallScanStatus() {
        return mLicValidator.moduleOK(LICENSE_MODULE_ID, 8) && mSettings.GetOnInstallScanStatus();
    }

    public void SetScanAtBootStatus(boolean bStatus) {
        if (mCntxt != null) {
            mSettings.SetScanAtBootStatus(bStatus);
        }
    }

    public void SetOnMountScanStatus(boolean bStatus) {
        if (mCntxt != null)  {
            mSettings.SetOnMountScanStatus(bStatus);
        }
    }

    public boolean GetOnMountScanStatus() {
        return mLicValidator.moduleOK(LICENSE_MODULE_ID, 4) && mSettings.GetOnMountScanStatus();
    }

    public void setScanStorageStatus(boolean bStatus) {
        if (mCntxt != null) {
            mSettings.setScanStorageStatus(bStatus);
        }
    }

    /**
     * Overrides the server used for cloud scan requests.
     * @param sServerName
     */
    public void setServerName(@NonNull String sServerName) {
        mServerName = sServerName;
    }

    public boolean getScanStorageStatus() {

        return mLicValidator.moduleOK(LICENSE_MODULE_ID, 16) && mSettings.getScanStorageStatus();
    }
    
    /**
     * Scans the given package names or paths as type 6. The thread copies the list, so later
     * changes by the caller have no effect.
     */
    public void ScanPackages(ArrayList<String> packages, IResponseScan callback) {

        ScanningThread scan = new ScanningThread(mCntxt, 6, packages, callback);
        scan.executeInParallelOnExecutor();
        hashMap.put(callback, scan);
    }

    /**
     * Turns every remaining non-null package into a result carrying its name, MD5 and the given
     * error code, then empties the list so later steps find nothing left to send.
     */
    private static void placeErrors(ArrayList<ResultInfo> lst_Results, ArrayList<PackageType> lstPackages, int iError) {
        ResultInfo ri;
        for (PackageType aux : lstPackages) {
            if (aux != null) {
                ri = new ResultInfo();
                ri.sPackage = aux.sName;
                ri.md5 = aux.fileMD5;
                ri.result = iError;
                if (BDUtils.DEBUG) Log.e("LOG_JOHNNY", ri.toString());
                lst_Results.add(ri);
            }
        }
        lstPackages.clear();
    }

    /**
     * Parses the first-round cloud answer, whose array entries match lstPackages by position. An
     * entry with a status other than 100 or 255 becomes a final result and a possible upload
     * candidate. Status 255 gives a -307 result and drops the package. Status 100 leaves the
     * package in the list with that value in sStatus.
     * Returns false only on malformed JSON.
     */
    private static boolean parseRequestAnswer(@NonNull String sFirstResponse, @NonNull ArrayList<ResultInfo> lst_Results, @NonNull ArrayList<PackageType> lstPackages) {
        boolean bOK = false;
        ResultInfo ri;
        JSONObject jsnItem;

        try {
            JSONArray jsn_FirstResults = new JSONArray(sFirstResponse);

            for (int i = 0; i < jsn_FirstResults.length(); i++) {
                jsnItem = jsn_FirstResults.getJSONObject(i);
                int status_code = jsnItem.getInt("status_code");

                if (100 != status_code && 255 != status_code) {
                    ri = new ResultInfo();
                    // Setting the slot to null instead of removing it keeps later indices lined up
                    // with the response array. cleanErrors compacts the list after the loop.
                    PackageType pt = lstPackages.set(i, null);
                    ri.sPackage = pt.sName;
                    ri.md5 = pt.fileMD5;

                    updateResultStatus(jsnItem, ri);

                    // add to upload candidates local database
                    getInstance().addToUpload(ri);

                    if (BDUtils.DEBUG) Log.e("LOG_JOHNNY", ri.toString());
                    lst_Results.add(ri);
                }
                else {
                    if (255 == status_code) {
                        ri = new ResultInfo();
                        PackageType pt = lstPackages.set(i, null);
                        ri.sPackage = pt.sName;
                        ri.md5 = pt.fileMD5;
                        ri.result = -307;
                        lst_Results.add(ri);
                    }
                    else {
                        // Status 100 marks the entry for the second round. getSecondRequestArray
                        // picks only these entries.
                        lstPackages.get(i).sStatus = status_code;
                    }
                }
            }

            // Compaction must wait until the loop ends, because removing entries earlier would
            // shift the indices the response relies on.
            cleanErrors(lstPackages);

            bOK = true;
        }
        catch (JSONException e) {
            bOK = false;
        }

        return bOK;
    }

    /**
     * Removes the null placeholders through the iterator, so the list holds only the packages
     * still waiting.
     */
    private static void cleanErrors (@NonNull ArrayList<PackageType> lstPackages) {
        Iterator<PackageType> it = lstPackages.iterator();
        while(it.hasNext()) {
            if (null == it.next()) {
                it.remove();
            }
        }
    }

    /**
     * A missing or non-integer status_code becomes -307. Other codes go through
     * convertToScanStatus.
     */
    private static int extractVerdictCode(JSONObject jsnObject) {
        int status_code;

        try {
            status_code = jsnObject.getInt("status_code");
            status_code = convertToScanStatus(status_code);
        }
        catch (JSONException e) {
            status_code = -307;
        }

        return status_code;
    }

    /**
     * Maps cloud codes to scan results: 0, 1 and 2 stay as they are, 3 becomes 4, 4 becomes 8, 255
     * becomes -307, and any other code becomes 0.
     */
    protected static int convertToScanStatus(int file_status) {
        int status_code;

        switch(file_status) {
            case 0 :
                status_code = 0;
                break;
            case 1:
                status_code = 1;
                break;
            case 2:
                status_code = 2;
                break;
            case 3:
                status_code = 4;
                break;
            case 4:
                status_code = 8;
                break;
            case 255:
                status_code = -307;
                break;
            default:
                status_code = 0;
        }

        return status_code;
    }

    /**
     * Scan type 2 on a single storage path.
     */
    public void ScanExternalStoragePackage(String packagePath, IResponseScan callback) {
    		ScanningThread scan = new ScanningThread(mCntxt, 2, Collections.singletonList(packagePath), callback);
    		scan.executeInParallelOnExecutor();
            hashMap.put(callback, scan);
    }

    /**
     * Scan type 1 on a single installed package name.
     */
    public void ScanInstalledPackage(String packageName, IResponseScan callback) {

        ScanningThread scan = new ScanningThread(mCntxt, 1, Collections.singletonList(packageName), callback);

        scan.executeInParallelOnExecutor();
        hashMap.put(callback, scan);
    }

    /**
     * Cancels with interruption. The scan then reports a single -308 result through onCancelled,
     * which also removes the map entry.
     */
    public void StopScan(IResponseScan callback) {
        if (callback != null) {
            ScanningThread scan = hashMap.get(callback);
            if (scan != null)
                scan.cancel(true);
        }
    }

    /**
     * Type 3 adds all installed non-system apps inside the thread.
     */
    public void ScanAllPackages(IResponseScan callback) {
        ScanningThread scan = new ScanningThread(mCntxt, 3, null, callback).executeInParallelOnExecutor();
        hashMap.put(callback, scan);
    }

    /**
     * Type 4 adds the mounted storage paths inside the thread, once the storage permission has
     * been checked.
     */
    public void ScanStorage(IResponseScan callback) {
        ScanningThread scan = new ScanningThread(mCntxt, 4, null, callback).executeInParallelOnExecutor();
        hashMap.put(callback, scan);
    }
    
    /**
     * Type 5 adds apps and, when storage read permission is granted, mounted paths too.
     */
    public void ScanAll(IResponseScan callback) {
    	ScanningThread scan = new ScanningThread(mCntxt, 5, null, callback).executeInParallelOnExecutor();
    	hashMap.put(callback, scan);
    }

    /**
     * The threat name is copied only for detection codes 1, 2, 4 and 8. Every other code sets the
     * result without a name, so -307 from a missing status_code gets none.
     */
    private static void updateResultStatus(JSONObject jsonObject, ResultInfo outResult) {
        if (outResult != null && jsonObject != null) {
            int detectionType = extractVerdictCode(jsonObject);
            switch (detectionType) {
                case 0:
                    outResult.result = detectionType;
                    break;
                case 1:
                case 2:
                case 8:
                case 4:
                    outResult.sThreatName = jsonObject.optString("status_message", null);
                    // falls through
                default:
                    outResult.result = detectionType;
                    break;
            }

            // snd equal to 1 marks the result as an upload candidate for addToUpload. Any other
            // value, or a missing key, gives false.
            outResult.snd = jsonObject.optInt("snd", 0) == 1;
        }
    }
    
    /**
     * Apps carrying FLAG_SYSTEM are skipped, and on Android that includes updated system apps.
     */
    protected ArrayList<String> getAllInstalledApplications() {
        ArrayList<String> result = new ArrayList<String>();
        List<ApplicationInfo> installedApp = mPkgMngr.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo aux : installedApp) {
            if ((aux.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                result.add(aux.packageName);
            }
        }
        
        return result;
    }

    /**
     * Always includes the primary external storage path, then adds qualifying mounts from
     * /proc/mounts. The set keeps each path only once.
     */
    @NonNull
    public static Collection<String> getAllMountedPaths() {
        Collection<String> list = new HashSet<String>();

        list.add(Environment.getExternalStorageDirectory().getPath());

        final List<String> typeWhiteList = Arrays.asList("vfat", "exfat", "sdcardfs", "fuse", "ntfs",
                "fat32", "ext3", "ext4", "esdfs");
        final List<String> typeBlackList = Arrays.asList("tmpfs");
        final String[] mountWhiteList = {"/mnt", "/Removable", "/storage"};
        final String[] mountBlackList= {"/mnt/secure", "/mnt/shell", "/mnt/asec", "/mnt/obb", "/mnt/media_rw/extSdCard",
                "/mnt/media_rw/sdcard", "/storage/emulated"};
        final String[] deviceWhiteList = {"/dev/block/vold","/dev/fuse","/mnt/media_rw"};

        BufferedReader bufReader = null;
        try
        {
            bufReader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = bufReader.readLine()) != null)
            {
                // Each mount line holds device, mount point and filesystem type as its first three
                // space-separated fields.
                StringTokenizer tokens = new StringTokenizer(line, " ");

                String device = tokens.nextToken();
                String mountPoint = tokens.nextToken();
                String type = tokens.nextToken();

                // Keeps a mount only when the type is not tmpfs, the mount point has no
                // blacklisted prefix, the device has a whitelisted prefix, and either the type or
                // the mount prefix is whitelisted. A vfat mount of a /dev/block/vold device at
                // /storage/sdcard1 passes. A fuse mount at /storage/emulated/0 fails the
                // blacklist.
                if (!list.contains(mountPoint) && !typeBlackList.contains(type)
                        && !startsWithAnyOf(mountBlackList, mountPoint)
                        && startsWithAnyOf(deviceWhiteList, device)
                        && (typeWhiteList.contains(type) || startsWithAnyOf(mountWhiteList, mountPoint)))
                {
                    final File mountLocation = new File(mountPoint);
                    // Only mount points that exist on the file system are added.
                    if (mountLocation.exists())
                        list.add(mountLocation.getPath());
                }
            }
        }
        catch (IOException e)
        {
            // mount table unreadable, keep the paths found so far
        }
        finally
        {
            if (bufReader != null)
            {
                try
                {
                    bufReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }


    /**
     * Plain prefix test, so "/mnt/secure2" also matches the "/mnt/secure" entry.
     */
    private static boolean startsWithAnyOf(@NonNull String[] array, @NonNull String text)
    {
        boolean bRet = false;

        for (String term : array)
        {
            if (text.startsWith(term))
            {
                bRet = true;

                break;
            }
        }

        return bRet;
    }

    @SuppressLint("InlinedApi")
    protected void addToUpload(ResultInfo ri) {

        if (ri != null && ri.sPackage != null && ri.snd == true && getUploadStatus()) {

            String pkgname = ri.sPackage;

            int isFile = ri.sPackage.startsWith("/") ? 1 : 0;
            // Without storage read permission, a file is not queued and a permission request event
            // is broadcast instead.
            if (isFile == 1 && !hasReadExtStoragePermission()) {
                BDUtils.Permissions.broadcastEvent(mCntxt, Manifest.permission.READ_EXTERNAL_STORAGE, false, null);
            }
            else {
                String apkPathFromPackageName = (isFile == 0) ? Utils.getApkPathFromPackageName(mCntxt, pkgname) : pkgname;
                if (apkPathFromPackageName != null) {
                    File upload_candidate = new File(apkPathFromPackageName);
                    addToUploadDB(upload_candidate, pkgname, isFile);
                }
            }
        }
    }

    private void addToUploadDB(File upload_candidate, String pkgname, int isFile) {
        // Skips files that are missing, unreadable or larger than 26214400 bytes, which is 25 MiB.
        if (upload_candidate.exists() && upload_candidate.canRead() && upload_candidate.length() <= 26214400L) {

            if (BDUtils.DEBUG) Log.e("KATASTIF","+++++++addtoLocalDB " + pkgname);

            mDBHandler.addPackage(pkgname, isFile);
        }
    }

    /**
     * Does nothing before initialize or while uploads are disabled. It also does nothing while an
     * earlier UploadTask has not finished.
     */
    static void startUpload() {
        if (mInstance != null && mInstance.getUploadStatus() &&
                (mInstance.mUploadTask == null || mInstance.mUploadTask.getStatus() == AsyncTask.Status.FINISHED)) {
            mInstance.mUploadTask = mInstance.new UploadTask().execute();

        }
    }

    public void setUploadStatus(boolean status) {
        if (mCntxt == null) {
            return;
        }
        mSettings.setUploadStatus(status);
    }

    /**
     * Returns false when no context is held, otherwise the stored setting.
     */
    public boolean getUploadStatus() {
        if (mCntxt == null) {
            return false;
        }
        if (BDUtils.DEBUG) {Log.e("KATASTIF","SETTING UPLOAD STATUS: " + mSettings.getUploadStatus());}
        return mSettings.getUploadStatus();
    }

    /**
     * Walks the upload queue, resolves each entry to a file again, and uploads it while Wi-Fi is
     * connected and the battery is charged. Entries leave the queue on success, on a "file_exists"
     * reply, or when their file can no longer be reached. Failed entries stay for a later run.
     */
    private class UploadTask extends AsyncTask<Void, Void, Void> {
        @Override
        @SuppressLint("InlinedApi")
        protected Void doInBackground(Void... params) {
            int total_uploaded = 0;
            int total_exists = 0;
            int total_failed = 0;

            if (BDUtils.DEBUG) Log.e("KATASTIF","<<<< UploadTask doInBackground ENTERED>>>>");

            ArrayList<UploadData> list = mDBHandler.getAllPackages();

            if (BDUtils.DEBUG) {
                if (list != null) {
                    Log.e("KATASTIF", "<<<< UploadTask list size " + list.size() + " >>>>");
                }
            }
            if (list != null && list.size() > 0) {
                for (UploadData data : list) {
                    String path;
                    BdCloudCommResponse response;
                    // File entries are skipped but kept while the storage permission is missing,
                    // so they can be retried once it is granted.
                    if (data.getIsFile() == 1 && !hasReadExtStoragePermission()) {
                        BDUtils.Permissions.broadcastEvent(mCntxt, Manifest.permission.READ_EXTERNAL_STORAGE, false, null);
                        continue;
                    }

                    path = (data.getIsFile() == 0) ? Utils.getApkPathFromPackageName(mCntxt, data.getPkgname()) : data.getPkgname();
                    // A null path means the package can no longer be resolved, for example after
                    // it was uninstalled, so the entry is dropped.
                    if (path == null) {
                        mDBHandler.deletePackage(data.getPkgname());
                        continue;
                    }
                    if (path != null) {
                        File upload_file = new File(path);
                        // drop entries whose file is no longer accessible
                        if (!upload_file.exists() || !upload_file.canRead()) {
                            mDBHandler.deletePackage(data.getPkgname());
                            if (BDUtils.DEBUG) {
                                Log.e("KATASTIF", "UploadTask delete from DB - cannot access file: ISFILE =  " + data.getIsFile() +
                                        " PKG NAME: " + data.getPkgname());
                            }
                            continue;
                        }
                        if (BDUtils.DEBUG) {
                            Log.e("KATASTIF", "++++UploadTask file upload : size delta: " + (26214400L - upload_file.length()) +
                                    " ISFILE =  " + data.getIsFile() + " PKG NAME: " + data.getPkgname());
                        }
                        // Losing Wi-Fi or charging ends the whole run with break, and every entry
                        // not yet handled stays queued.
                        if (Utils.isWifiConnected(mCntxt) &&
                                Utils.isBatteryCharged(mCntxt)) {
                            response = KatastifUploader.upload("apk-reaper", upload_file);
                        }
                        else {
                            break;
                        }

                        // An HTTP 200 with an error body is not a success. "file_exists" counts as
                        // already present and removes the entry, while any other error counts as
                        // failed and keeps it.
                        if (response != null && response.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
                            JSONObject err_response;
                            err_response = response.getErrorResponse();

                            if (err_response != null) {
                                String err_data = err_response.optString("data");

                                if (err_data != null && err_data.equals("file_exists")) {
                                    mDBHandler.deletePackage(data.getPkgname());
                                    total_exists++;

                                    if (BDUtils.DEBUG)
                                        Log.e("KATASTIF", "UploadTask file already EXISTS: ISFILE =  " + data.getIsFile() +
                                                " PKG NAME: " + data.getPkgname());

                                    continue;
                                }
                                else {
                                    total_failed++;
                                }

                                continue;
                            }
                            mDBHandler.deletePackage(data.getPkgname());
                            total_uploaded++;

                            if (BDUtils.DEBUG)
                                Log.e("KATASTIF", "UploadTask file upload COMPLETED: ISFILE =  " + data.getIsFile() +
                                    " PKG NAME: " + data.getPkgname());

                        }
                        else {
                            total_failed++;
                        }
                    }
                }
            }

            // Broadcasts only when at least one entry was counted. setPackage limits delivery to
            // this app's own package.
            if (total_exists != 0 || total_uploaded != 0 || total_failed != 0) {
                Intent answerIntent = new Intent("com.lantavia.scanner.KATASTIF_RESULT");
                answerIntent.putExtra("TOTAL_UPLOADED", total_uploaded);
                answerIntent.putExtra("TOTAL_EXISTS", total_exists);
                answerIntent.putExtra("TOTAL_FAILED", total_failed);
                if (mCntxt != null) {
                    answerIntent.setPackage(mCntxt.getPackageName());
                    mCntxt.sendBroadcast(answerIntent);
                }
            }

            if (BDUtils.DEBUG) Log.e("KATASTIF"," <<< UPLOAD TASK FINISHED LOCAL DATABASE REMAINING: "  + mDBHandler.countPackages() + " >>>");
            return null;
        }
    }

    private void clearUploadDB() { mDBHandler.deletePackages(); }

    /**
     * Runs one scan in the background. Types 3, 4 and 5 build their target list in doInBackground,
     * and the other types use the list given to the constructor. Within a batch, progress runs
     * from 0 to 0.7 while hashing, then from 0.8 to 0.9 while the second request is built.
     */
    private class ScanningThread extends AsyncTask<Void, Object, List<ResultInfo>> {

        /**
         * Share of a batch's progress used for hashing and the first request.
         */
        private static final float MAX_PROGRESS_FIRST_STEP = 0.7f;
        /**
         * Together with the spacer, this places the second request build between 0.8 and 0.9.
         */
        private static final float MAX_PROGRESS_SECOND_STEP = 0.1f;
        private static final float PROGRESS_CLOUD_REQUEST_SPACER = 0.1f;
        private final Context mContext;
        private int m_scanType;
        private List<String> m_listPackages = null;
        private List<PackageType> mExpandedPackages = null;
        private IResponseScan m_callback;
        /**
         * Time of the last throttled progress callback, in milliseconds.
         */
        private long m_timeStampProgress = 0;
        /**
         * Maximum progress callbacks per second, read when the thread is created. Zero turns
         * throttling off.
         */
        private int numberProgressDisplay = mSettings.GetNumberOnProgressDisplay();
        private CacheDir mCacheSystem;
        private String mDeviceIdMD5;

        /**
         * Default constructor
         * @param context parent context
         * @param scanType type of scan to perform
         * @param scanTargets target of scan if applicable, else may be null
         * @param callback interface for result callbacks
         */
        ScanningThread(Context context, int scanType, List<String> scanTargets, IResponseScan callback) {
            mContext = context;
            m_callback = callback;
            m_scanType = scanType;
            m_listPackages = new ArrayList<String>();
            if (scanTargets != null)
                m_listPackages.addAll(scanTargets);

            // Writes the outer mPartnerID, so each new thread refreshes the value that all request
            // builders use.
            mPartnerID = mLicValidator.getPartnerID();
            mCacheSystem = new CacheDir();
            // Lowercasing with Locale.ENGLISH keeps the ID the same whatever the device locale is.
            mDeviceIdMD5 = BDUtils.getDeviceIDmd5(context).toLowerCase(Locale.ENGLISH);
        }

        ScanningThread executeInParallelOnExecutor() {
            // THREAD_POOL_EXECUTOR lets several scans run at the same time, where the default
            // executor would run them one after another.
            return (ScanningThread) executeOnExecutor(THREAD_POOL_EXECUTOR);
        }

        /**
         * values holds type, name, progress within the batch and batch number. Overall progress is
         * (batch + fraction) / batches * 100, so with 450 apps in 2 batches, batch 1 at 0.7 gives
         * 85. During expansion the fraction is -1, which gives a negative value, for example -100
         * when there is one batch.
         */
        @Override
        protected void onProgressUpdate(Object... values) {
            if (values != null && m_callback != null) {
                int totalApps = Math.max(mExpandedPackages != null ? mExpandedPackages.size() : 1, 1);
                int iType = (int) values[0];
                String sName = (String)values[1];
                float progressInBatch = (float)values[2];
                int batchNumber = (int)values[3];

                int numBatches = (int)Math.ceil((float)totalApps / (float)MAX_APPS_PER_BATCH);
                int currentProgress = Math.round(((float)batchNumber + progressInBatch) / (float)numBatches * 100);

                switch (iType) {
                    // Type 3 updates, sent at cloud request steps, always go through. Other types
                    // are throttled, so a setting of 4 allows at most one every 250 ms.
                    case 3:
                        m_callback.ResponseScanInProgress(iType, sName, currentProgress);
                        break;
                    default:
                        if (numberProgressDisplay == 0) {
                            m_callback.ResponseScanInProgress(iType, sName, currentProgress);
                        }
                        else {

                            long currentTimeStamp = DateTimeUtils.currentTimeMillis();

                            if ((currentTimeStamp - m_timeStampProgress) >= (1000 / numberProgressDisplay)) {
                                m_callback.ResponseScanInProgress(iType, sName, currentProgress);
                                m_timeStampProgress = currentTimeStamp;
                            }

                        }
                }
            }
        }

        @Override
        protected List<ResultInfo> doInBackground(Void... params) {
            ArrayList<ResultInfo> outObject = new ArrayList<ResultInfo>();
            int canStart = canStart();

            // Any license code other than 200 becomes the only result, and nothing is scanned.
            if (canStart != 200) {
                ResultInfo ri = new ResultInfo();
                ri.result = canStart;
                outObject.add(ri);
            }
            else {
                // A storage scan gives -310 without scanning when Utils.getMediaAccess() returns
                // 3.
                if (m_scanType == 4 && Utils.getMediaAccess() == 3) {
                    outObject = new ArrayList<ResultInfo>();
                    ResultInfo ri = new ResultInfo();
                    ri.result = -310;
                    outObject.add(ri);
                }
                else {
                    switch (m_scanType) {
                        case 4:
                            // Without read permission, a storage scan broadcasts a permission
                            // request and returns -318 at once.
                            if (!hasReadExtStoragePermission()) {
                                BDUtils.Permissions.broadcastEvent(mCntxt, Manifest.permission.READ_EXTERNAL_STORAGE, false, null);
                                ResultInfo ri = new ResultInfo();
                                ri.result = -318;
                                outObject.add(ri);
                                return outObject;
                            }
                            m_listPackages.addAll(getAllMountedPaths());
                            break;
                        case 3:
                            m_listPackages.addAll(getAllInstalledApplications());
                            break;
                        // App scanning goes ahead even when the storage part has to be skipped for
                        // lack of permission.
                        case 5:
                            m_listPackages.addAll(getAllInstalledApplications());
                            if (hasReadExtStoragePermission()) {
                                m_listPackages.addAll(getAllMountedPaths());
                            }
                            else {
                                BDUtils.Permissions.broadcastEvent(mCntxt, Manifest.permission.READ_EXTERNAL_STORAGE, false, null);
                            }
                            break;

                    }
                    outObject = scanPackagesTask(m_listPackages);
                    // Threat events are sent only after the whole scan, and only when results
                    // exist.
                    sendMalwareEvent(outObject);
                }
            }
            return outObject;
        }
        

        @Override
        protected void onPostExecute(List<ResultInfo> result) {
            // The two-argument remove drops the entry only while it still maps to this thread, so
            // a newer scan that reused the callback keeps its entry.
            if (m_callback != null) hashMap.remove(m_callback, this);
            if (!isCancelled() && m_callback != null) {
                m_callback.ResponseScanFinished(new ArrayList<ResultInfo>(result));
            }
            if (result != null) {
                final Calendar rightNow = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.US);
                String sTimeStamp = sdf.format(rightNow.getTime());
                // Each result is logged with a timestamp, its MD5 or -N/A-, a verdict and the
                // interpreted code. The verdict is the threat name if there is one, else "clean"
                // for result 0, else "none".
                for (ResultInfo item : result) {
                    String verdict;
                    if (item.sThreatName != null)
                        verdict = item.sThreatName;
                    else if (item.result == 0)
                        verdict = "clean";
                    else
                        verdict = "none";
                    String logEntry = sTimeStamp + "\t" + (item.md5 != null && !item.md5.equals("digesterror") ? item.md5 : "\t-N/A-\t")  + "\t"
                            + verdict + "(" + Utils.interpretScanResult(item.result) + ")" + "\t" + item.sPackage;
                    ScanLog.write(logEntry);
                }

            }
            if (BDUtils.DEBUG) Log.e("LOG_JOHNNY", "AM TERMINAT");

            // An upload starts only when uploading is enabled, Wi-Fi is connected and the battery
            // is charged, and startUpload checks again that no upload is running.
            if (getUploadStatus() &&
                    Utils.isWifiConnected(mCntxt) &&
                    Utils.isBatteryCharged(mCntxt)) {
                 Scanner.startUpload();
            }
        }

        /**
         * Reports results 1, 2, 4 and 8 for installed apps only. Result 1 is labelled "malware"
         * and the others "pua". An app the package manager cannot find is logged and left out.
         */
        private void sendMalwareEvent(List<ResultInfo> listResult) {

            if (listResult != null && listResult.size() > 0) {
                JSONArray threats = new JSONArray();
                for (ResultInfo ri : listResult) {
                    if (ri.result == 1 || ri.result == 4 || ri.result == 2 || ri.result == 8) {
                        boolean isFile = ri.sPackage.startsWith("/");
                        // only installed apps are reported
                        if (!isFile) {
                            JSONObject threat = new JSONObject();
                            try {
                                threat.putOpt("object_type", isFile ? "file" : "app");
                                ApplicationInfo ap_info = mPkgMngr.getApplicationInfo(ri.sPackage, 0);
                                // Uses the app's display label where it can be loaded, otherwise
                                // the package name.
                                threat.put("object", ap_info == null ? ri.sPackage : ap_info.loadLabel(mPkgMngr).toString());
                                threat.putOpt("threat", ri.sThreatName);
                                threat.putOpt("threat_type", ri.result == 1 ? "malware" : "pua");
                                threat.putOpt("blocked", 0);
                                threats.put(threat);
                            } catch (JSONException e) {
                                if (BDUtils.DEBUG) Log.e("SCANNER", "error Jsonexception " + e.getMessage());
                            } catch (PackageManager.NameNotFoundException e) {
                                if (BDUtils.DEBUG) Log.e("SCANNER", "error NAME NOT FOUND: " + e.getMessage());
                            }
                        }
                    }
                }
                if (threats.length() > 0) {
                    SecurityEventsManager securityEventsManager = SecurityEventsManager.getInstance();
                    if (securityEventsManager != null) {
                        securityEventsManager.sendMalwareEvent(threats);
                    }
                }
            }
        }

        /**
         * The callback gets a single -308 result, and uploads may start under the same conditions
         * as after a finished scan.
         */
        @Override
        protected void onCancelled() {
            if (m_callback != null) hashMap.remove(m_callback, this);

            if (m_callback != null) {
                ArrayList<ResultInfo> lstResults = new ArrayList<ResultInfo>();
                ResultInfo ri = new ResultInfo();
                ri.result = -308;
                lstResults.add(ri);

                m_callback.ResponseScanFinished(lstResults);
            }
            if (getUploadStatus() &&
                    Utils.isWifiConnected(mCntxt) &&
                    Utils.isBatteryCharged(mCntxt)) {
                Scanner.startUpload();
            }
        }

        /**
         * Returns null on cancellation. With no expanded targets it returns one clean result
         * without a package. Entries that already failed during expansion become results first.
         * The rest go out in batches when online, or all get -102 when offline.
         */
        private ArrayList<ResultInfo> scanPackagesTask(List<String> packages) {
            ArrayList<ResultInfo> lst_Results = new ArrayList<ResultInfo>();
            List<PackageType> lst_ExpandedPackages = expandList(packages);

            if (lst_ExpandedPackages == null) {
                lst_Results = null;
            }
            else if (lst_ExpandedPackages.isEmpty()) {
                ResultInfo ri = new ResultInfo();
                ri.result = 0;
                ri.sPackage = null;
                ri.sThreatName = null;

                if (BDUtils.DEBUG) Log.e("LOG_JOHNNY", ri.toString());
                lst_Results.add(ri);
            }
            else {

                Iterator<PackageType> it = lst_ExpandedPackages.iterator();
                PackageType pt;
                ResultInfo ri;
                while(it.hasNext()) {
                    pt = it.next();
                    // A non-zero status here is a failure set by expandList, such as -301 or -305,
                    // so the entry is never sent to the cloud.
                    if (pt.sStatus != 0) {
                        it.remove();

                        ri = new ResultInfo();
                        ri.sPackage = pt.sName;
                        ri.result = pt.sStatus;
                        if (BDUtils.DEBUG) Log.e("LOG_JOHNNY", ri.toString());
                        lst_Results.add(ri);
                    }
                }

                if (BDUtils.isInternetOn(mContext)) {

                    ArrayList<PackageType> lstCurrentBatch = new ArrayList<PackageType>();
                    int processedFiles = 0;
                    int batchNumber = 0;
                    while (processedFiles < lst_ExpandedPackages.size()) {
                        lstCurrentBatch.clear();
                        // Fills up to 300 entries per batch, so 650 entries make batches of 300,
                        // 300 and 50, numbered 0, 1 and 2.
                        for (int i = 0; i < MAX_APPS_PER_BATCH && processedFiles < lst_ExpandedPackages.size(); i++) {
                            lstCurrentBatch.add(lst_ExpandedPackages.get(processedFiles));
                            processedFiles++;
                        }
                        ArrayList<ResultInfo> batchResults = processBatch(lst_Results, lstCurrentBatch, batchNumber);

                        // Cache request files are deleted after each batch, so the next batch
                        // starts with empty files.
                        mCacheSystem.deleteScanFiles();

                        // processBatch returns a list only after an error or cancel has been
                        // placed. The scan then stops, and later batches are never sent.
                        if (batchResults != null) {
                            // if we have results here it means it reached an error
                            lst_Results = batchResults;
                            return lst_Results;
                        }
                        batchNumber++;
                    }
                    // A cancel noticed after the last batch throws away every collected result.
                    if (isCancelled()) {
                        lst_Results = null;
                    }
                } else {
                    // Without internet, every remaining entry gets -102 and nothing is sent.
                    it = lst_ExpandedPackages.iterator();
                    while(it.hasNext()) {

                        pt = it.next();
                        it.remove();

                        ri = new ResultInfo();
                        ri.sPackage = pt.sName;
                        ri.result = -102;
                        if (BDUtils.DEBUG) Log.e("LOG_JOHNNY", ri.toString());
                        lst_Results.add(ri);
                    }
                }
            }

            return lst_Results;
        }

        @SuppressLint("InlinedApi")
        private List<PackageType> expandList(List<String> packages) {

            mExpandedPackages = new ArrayList<PackageType>();

            int i;
            ArrayList<File> tempList = new ArrayList<File>();
            String sPackage = "";
            
            for (i = 0; i < packages.size(); i++) {
                if (isCancelled()) {
                    return null;
                }

                sPackage = packages.get(i);
                PackageType pt = new PackageType();

                // if installed package
                if (!sPackage.contains(File.separator)) {
                    // Reports expansion progress with fraction -1 and batch 0.
                    publishProgress(1, sPackage, -1.0f, 0);
                    pt.bIsInstalledApp = true;
                    pt.sName = sPackage;

                    try {
                        PackageInfo info = mContext.getPackageManager().getPackageInfo(sPackage, 0);

                        // A package the manager cannot resolve gets -301 and is still added, so it
                        // shows up as a result.
                        if (info == null) {
                            pt.sStatus = -301;
                        }
                        else {
                            pt.apkPath = info.applicationInfo.sourceDir;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        pt.sStatus = -301;
                    }

                    mExpandedPackages.add(pt);
                }
                else {
                    // The permission is only requested here and expansion carries on, so a path
                    // that cannot be read may then fail the exists check and get -305.
                    if (!Scanner.getInstance().hasReadExtStoragePermission()) {
                        BDUtils.Permissions.broadcastEvent(mCntxt, Manifest.permission.READ_EXTERNAL_STORAGE, false, null);
                    }
                    pt.bIsInstalledApp = false;
                    File f;
                    f = new File(sPackage);
                    if (!f.exists()) {
                        pt.sStatus = -305;
                        pt.sName = sPackage;
                        mExpandedPackages.add(pt);
                    }
                    else {
                        if (f.isFile()) {
                            if (f.getName().toLowerCase().endsWith(".apk")) {
                                pt.sName = sPackage;
                                pt.apkPath = f.getPath();
                                mExpandedPackages.add(pt);
                            }
                        }
                        else tempList.add(f);
                    }
                }
            }

            // All collected folders are walked in one call, so an APK reached from two roots is
            // listed once.
            List<String> lst_Subfile = getAPKsFromDir(tempList.toArray(new File[tempList.size()]));
            String sPath;
            
            for (i = 0; lst_Subfile != null && i < lst_Subfile.size(); i++) {
                if (isCancelled()) {
                    return null;
                }
            	sPath = lst_Subfile.get(i);
            	PackageType pt_apk = new PackageType();
            	pt_apk.bIsInstalledApp = false;
            	pt_apk.sName = sPath;
            	pt_apk.apkPath = sPath;
            	mExpandedPackages.add(pt_apk);
            }
            
            return mExpandedPackages;
        }
        
        /**
         * Walks the folders depth-first with a stack of canonical paths. The visited set and the
         * stack check stop linked folders from being walked twice, and a HashSet removes duplicate
         * APKs, so the order of the returned list is not fixed. Returns null for a null array or
         * on cancellation.
         */
        private List<String> getAPKsFromDir(File[] fSourceDirs) {
            List<String> list;
            if (fSourceDirs != null) {
                HashSet<String> uniqueFiles = new HashSet<String>();
                HashSet<String> visitedFolders = new HashSet<String>();
                Stack<String> unvisitedPaths = new Stack<String>();
            	String canonicalPath = "";

                for (File aux : fSourceDirs) {
                    try {
                        // The canonical path resolves links, so the same folder reached under
                        // different names compares equal.
                        unvisitedPaths.add(aux.getCanonicalPath());
                    } catch (IOException e) {
                        BDLogging.Log_ERROR("ScanSDK - Scanner - GetAPKsFromDir: " + e.toString());
                    }
                }

                while (!unvisitedPaths.empty()) {
                    if (isCancelled()) return null;
                    
                    canonicalPath = unvisitedPaths.pop();
                    visitedFolders.add(canonicalPath);

                    File currentDir = new File(canonicalPath);

                    if (!currentDir.exists()) continue;
                    
                    File[] files = currentDir.listFiles();

                    if (files != null) {
                        for (File f : files) {
                            try {
                                String canonical = f.getCanonicalPath();
                                
                  	            // Anything under /storage/emulated/legacy is skipped.
                  	            if (!canonical.startsWith("/storage/emulated/legacy")) {
                                    publishProgress(1, canonical, -1.0f, 0);
                                	
                                    File currentFile = new File(canonical);

                                    if (isCancelled()) return null;
                                
                                    if (currentFile.exists()) {
                                        if (currentFile.isDirectory()) {
                                            // skip folders already seen, so linked folders are not walked twice
                                            if (!visitedFolders.contains(canonical) && !unvisitedPaths.contains(canonical)) {
                                                unvisitedPaths.push(canonical);
                                            }
                                        }
                                        else if (currentFile.getName().toLowerCase().endsWith(".apk") && currentFile.exists()) {
                                            uniqueFiles.add(canonical);
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                BDLogging.Log_ERROR("ScanSDK - Scanner - GetAPKsFromDir: " + e.toString());
                            }
                        }
                    }
                }

                list = new ArrayList<String>(uniqueFiles);
            }
            
            else {
            	list = null;
            }

            return list;
        }

        /**
         * Hashes the batch and sends the first request, then sends the second request for
         * status-100 entries. It returns null when the batch finished or had nothing to send, and
         * the results list when an error or cancel was placed, which tells the caller to stop.
         */
        private ArrayList<ResultInfo> processBatch(ArrayList<ResultInfo> outputList, ArrayList<PackageType> scanPackages, int batchNumber) {
            ArrayList<ResultInfo> lst_Results = outputList;
            final ArrayList<PackageType> lstPackages = scanPackages;

            int resultCode;

            resultCode = getFirstRequestArray(lst_Results, lstPackages, mCacheSystem, batchNumber);
            // -1 means no entry could be written to the request, so there is nothing to send, and
            // the loop moves on to the next batch.
            if (resultCode == -1) {
                // all packages were not found, have errors or are digest errors
                lst_Results = null;
            }
            else if (resultCode != 0) {
                // Other codes, such as -308 or -312, become the result of every entry still in the
                // batch.
                Scanner.placeErrors(lst_Results, lstPackages, resultCode);
            }
            else if (isCancelled()) {
                Scanner.placeErrors(lst_Results, lstPackages, -308);
            }
            else {
                BdCloudCommResponse response;

                float progressInBatch = MAX_PROGRESS_FIRST_STEP;
                publishProgress(3, null, progressInBatch, batchNumber);

                BdCloudComm cc = new BdCloudComm();
                if (mServerName != null) {
                    cc.setServerName(mServerName);
                }
                cc.setUseRetries(true);
                // The first request is the batched cache file 1, sent with retries turned on.
                response = cc.request(null, mCacheSystem.getFileRequest1(), "application/x-multi-json");
                // The return value is not used. On failure processResponse empties lstPackages, so
                // the second round finds nothing and returns -1.
                processResponse(response, lst_Results, lstPackages);

                // Only entries left with status 100 go into the second request.
                resultCode = getSecondRequestArray(lst_Results, lstPackages, mCacheSystem, batchNumber);
                if (resultCode == -1) {
                    // all packages were not found, have errors or are digest errors
                    lst_Results = null;
                }
                else if (resultCode != 0) {
                    Scanner.placeErrors(lst_Results, lstPackages, resultCode);
                }
                else {

                    // Progress jumps to 0.9, the end of the request build, before the second
                    // request is sent.
                    progressInBatch = MAX_PROGRESS_FIRST_STEP + MAX_PROGRESS_SECOND_STEP + PROGRESS_CLOUD_REQUEST_SPACER;
                    publishProgress(3, null, progressInBatch, batchNumber);

                    response = cc.request(null, mCacheSystem.getFileRequest2(), "application/x-multi-json");
                    processResponse(response, lst_Results, lstPackages);

                    // Null tells scanPackagesTask that this batch finished normally.
                    lst_Results = null;
                }
            }
            return lst_Results;

        }


        /**
         * A null response gives every remaining package -102, as with no internet. A non-200
         * response gives every remaining
         * package the HTTP code as its result, a cancel gives -308 and bad JSON gives -307. In
         * each of those cases placeErrors empties the package list.
         */
        private ArrayList<ResultInfo> processResponse (BdCloudCommResponse response, ArrayList<ResultInfo> outputList, ArrayList<PackageType> scanPackages) {
            // Returns the results list after placing an error, or null when the answer was parsed.
            if (response != null) {
                int http_response = response.getHttpResponseCode();
                if (HttpURLConnection.HTTP_OK != http_response) {

                    Scanner.placeErrors(outputList, scanPackages, http_response);
                    return outputList;
                }
                else if (isCancelled()) {
                    Scanner.placeErrors(outputList, scanPackages, -308);
                    return outputList;
                }
                else if (!Scanner.parseRequestAnswer(response.getPlainTextResponse(), outputList, scanPackages)) {
                    // malformed json or other error at first request

                    Scanner.placeErrors(outputList, scanPackages, -307);
                    return outputList;
                }
            }
            else {
                Scanner.placeErrors(outputList, scanPackages, -102);
                return outputList;
            }

            return null;
        }

        /**
         * Hashes each entry and writes its first request to cache file 1. Returns 0 when requests
         * were written and the file closed, -1 when nothing was written, -308 on cancel and -312
         * on a cache failure. A cancel returns before cleanErrors, so nulls can remain, and
         * placeErrors skips them.
         */
        private int getFirstRequestArray(ArrayList<ResultInfo> outResults, ArrayList<PackageType> scanPackages, CacheDir cacheSystem, int batchNumber) {

            ResultInfo ri;
            PackageType pkgType;
            int status;
            int listPackageSize = scanPackages.size();

            int count = 0;

            for (int index = 0; index < listPackageSize ; ++index) {
                if (isCancelled()) {
                    status = -308;
                    return status;
                }

                pkgType = scanPackages.get(index);
                ri = new ResultInfo();
                ri.sPackage = pkgType.sName;

                // For entry 150 of 300, this gives 150 / 300 * 0.7 = 0.35.
                float progressInBatch = ((float)index / (float)listPackageSize) * MAX_PROGRESS_FIRST_STEP;

                publishProgress(2, pkgType.sName, progressInBatch, batchNumber);

                pkgType.fileMD5 = BDHashing.file_md5(pkgType.apkPath);

                // Only storage files with a failed digest are dropped here. An installed app is
                // still sent, even when its digest failed.
                if (pkgType.bIsInstalledApp == false && pkgType.fileMD5.equals("digesterror")) {
                    if (Utils.getMediaAccess() == 3) {
                        ri.result = -310;
                    }
                    else {
                        ri.result = -303;
                    }
                    if (BDUtils.DEBUG) Log.e("LOG_JOHNNY", ri.toString());
                    pkgType.sStatus = ri.result;
                    outResults.add(ri);
                    // A null placeholder keeps the loop index valid, and cleanErrors removes it
                    // after the loop.
                    scanPackages.set(index, null);
                }
                else {
                    JSONObject sFirstReqObject = getFirstRequestObject(mContext, pkgType);

                    JSONObject jsnItemEncapsulatedForBatchMode = Utils.encapsulateRequestForBatchMode(sFirstReqObject);

                    if (!cacheSystem.writeScanToCache(1, jsnItemEncapsulatedForBatchMode)){
                        Log.e(TAG, "cache write error on first request");
                        return -312;
                    }
                    count++;
                }
            }

            cleanErrors(scanPackages);

            if (count > 0) {
                status = cacheSystem.closeScanCacheFile(1) ? 0 : -312;
                if (status != 0) {
                    Log.e(TAG, "cache write error on closing first request");
                }
            }
            else {
                status = -1;
            }

            return status;
        }

        @NonNull
        private JSONObject getFirstRequestObject(Context context, PackageType targetPackage) {
            PackageManager pm = context.getPackageManager();
            JSONObject jsn_first_request = new JSONObject();

            try {
                if (BDUtils.DEBUG) {
                    jsn_first_request.put("_benchmarking", 1);
                }
                jsn_first_request.put("v", 200);
                jsn_first_request.put("d", mDeviceIdMD5);
                jsn_first_request.put("h", targetPackage.fileMD5);
                jsn_first_request.put("o", mPartnerID);

                // l=1 means it is not installed
                // l=0 means it is installed
                if (targetPackage.bIsInstalledApp) {
                    jsn_first_request.put("l", 0);
                    jsn_first_request.putOpt("is", Utils.getInstallSource(pm, targetPackage.sName));
                    jsn_first_request.putOpt("it", Utils.getInstallTime(pm, targetPackage.sName));
                }
                else {
                    jsn_first_request.put("l", 1);
                }

                // The certificate hashes are stored on the entry so fillSecondRequestItem can
                // reuse them.
                targetPackage.certificateHashes = Utils.getHashSignature(targetPackage.apkPath);
                jsn_first_request.putOpt("c", targetPackage.certificateHashes);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsn_first_request;
        }

        /**
         * Writes second requests to cache file 2 for entries with status 100. Return codes match
         * getFirstRequestArray. An entry whose item cannot be built gets -303 and leaves the list.
         */
        private int getSecondRequestArray(ArrayList<ResultInfo> lstResults, ArrayList<PackageType> lstPackages, CacheDir cacheSystem, int batchNumber) {

            ResultInfo ri;
            PackageType pt;
            int status_code;
            int status;

            int count = 0;

            for (int index = 0; index < lstPackages.size() ; ++index) {
                if (isCancelled()) {
                    status = -308;

                    return status;
                }

                pt = lstPackages.get(index);
                status_code = pt.sStatus;

                if (100 == status_code) {

                    // Spreads the entries across 0.8 to 0.9, so entry 2 of 4 gives 0.8 + 0.1 * 2 /
                    // 4 = 0.85.
                    float progressInStep = (PROGRESS_CLOUD_REQUEST_SPACER * index) / lstPackages.size();
                    float progressInBatch = MAX_PROGRESS_FIRST_STEP + MAX_PROGRESS_SECOND_STEP + progressInStep;

                    publishProgress(3, null, progressInBatch, batchNumber);

                    if (fillSecondRequestItem(pt)) {

                        JSONObject jsnItemEncapsulatedForBatchMode = Utils.encapsulateRequestForBatchMode(pt.jsnMandH);

                        if (!cacheSystem.writeScanToCache (2, jsnItemEncapsulatedForBatchMode)) {
                            Log.e(TAG, "cache write error on second request");

                            return -312;
                        }
                        count++;
                    }
                    else {    // cannot create object

                        ri = new ResultInfo();
                        ri.sPackage = pt.sName;
                        ri.result = -303;
                        ri.md5 = pt.fileMD5;

                        lstResults.add(ri);
                        lstPackages.set(index, null);
                    }

                }

            }
            cleanErrors(lstPackages);

            if (count > 0) {
                status = cacheSystem.closeScanCacheFile(2) ? 0 : -312;
                if (status != 0) {
                    Log.e(TAG, "cache write error on closing second request");
                }
            }
            else {
                status = -1;
            }

            return status;
        }

        @SuppressLint("WrongConstant")
        private boolean fillSecondRequestItem(PackageType pkgType) {

            PackageManager pm = mContext.getPackageManager();

            boolean bHasDuplicateFiles = false;
            boolean bOK = false;

            if (pkgType != null) {
                try {
                    pkgType.jsnMandH = PackageAnalyser.GetFilePackageMandHJSON(pkgType.apkPath, pkgType.fileMD5, pkgType.bIsInstalledApp);
                    if (pkgType.jsnMandH == null && pkgType.bIsInstalledApp) {
                        PackageInfo pi = mContext.getPackageManager().getPackageInfo(pkgType.sName, PackageManager.GET_RECEIVERS | PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS | PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
                        pkgType.jsnMandH = PackageAnalyser.GetInstalledPackageMandHJSON(pi, pkgType.fileMD5);
                    }
                    JSONObject jsnMandH = pkgType.jsnMandH;
                    if (jsnMandH != null) {
                        if (pkgType.bIsInstalledApp) {
                            String filePath = pkgType.apkPath;

                            // An installed app without an APK path fails here, and the caller
                            // records -303.
                            if (filePath == null) {

                                return bOK;
                            }
                            if (SettingsManager.getInstance(mContext).GetDeviceMasterKeyVulnerable()) {
                                bHasDuplicateFiles = Utils.hasClassesDexDuplicate(filePath);
                            }
                        }
                        else {
                            if (SettingsManager.getInstance(mContext).GetDeviceMasterKeyVulnerable()) {
                                // For storage files the name is the file path, so it is checked
                                // directly.
                                bHasDuplicateFiles = Utils.hasClassesDexDuplicate(pkgType.sName);
                            }
                        }

                        // putOpt ignores a null value, so "x" appears only when a duplicate
                        // classes.dex was found.
                        jsnMandH.putOpt("x", bHasDuplicateFiles ? 1 : null);

                        if (BDUtils.DEBUG) {
                            jsnMandH.put("_benchmarking", 1);
                        }
                        jsnMandH.put("d", mDeviceIdMD5);
                        jsnMandH.put("v", 200);
                        jsnMandH.put("o", mPartnerID);
                        if (pkgType.bIsInstalledApp) {
                            jsnMandH.putOpt("is", Utils.getInstallSource(pm, pkgType.sName));
                            jsnMandH.putOpt("it", Utils.getInstallTime(pm, pkgType.sName));
                        }
                        jsnMandH.putOpt("c", pkgType.certificateHashes);
                        bOK = true;
                    }
                    else {
                        bOK = false;
                    }
                } catch (JSONException e) {
                    bOK = false;
                }
                catch (PackageManager.NameNotFoundException e) {
                    bOK = false;
                }
            }
            return bOK;
        }
    }

    @SuppressLint("InlinedApi")
    public boolean hasReadExtStoragePermission() {
        int storage_perm = ContextCompat.checkSelfPermission(mCntxt, Manifest.permission.READ_EXTERNAL_STORAGE);

        return (storage_perm == PackageManager.PERMISSION_GRANTED);
    }

    @SuppressLint("InlinedApi")
    public boolean hasReadPhoneStatePermission() {
        return (ContextCompat.checkSelfPermission(mCntxt, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Per-target state shared by the two rounds. sStatus 0 means pending, a negative value means a
     * failure found locally, and 100 means the entry needs the second request.
     */
    private static class PackageType{
        String apkPath;
        boolean bIsInstalledApp;
        String sName = null;
        /**
         * Filled from the first-round answer, and read by scanPackagesTask and
         * getSecondRequestArray.
         */
        int sStatus = 0;
        JSONObject jsnMandH = null;
        String fileMD5 = null;
        JSONArray certificateHashes = null;

        PackageType() {
        }

        @Override
        public String toString() {
            return "PackageType: sName: " + sName + "; sStatus: " + sStatus + "; jsnMandH: " + jsnMandH + "; fileMD5: " + fileMD5;
        }
    }
}
