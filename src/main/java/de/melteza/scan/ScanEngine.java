/*
 * Coordinates one scan run across up to three engine modules and merges their findings into a
 * single FullScanResult. startScanAsync resets per-run state, precomputes how many engine reports
 * to wait for, and spawns a coordinator thread that lets FileScanner collect the file list and
 * then starts one ScanThread per enabled engine. Each engine reports back through finished, which
 * records counts and exception codes, may retry the BD module once or start the offline module as
 * a fallback, and once nothing is pending joins, whitelists and delivers the result. Progress is
 * averaged across engines and pushed to UpdateListeners; storage paths, installed APKs and
 * progress state are static and shared by all instances.
 */
package de.melteza.scan;

import de.melteza.configuration.ScanConfiguration;
import de.melteza.connection.InternetConnection;
import de.melteza.io.FileHandler;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.scan.cloud.RegistrationParams;
import de.melteza.scan.enums.EngineType;
import de.melteza.scan.offline.OfflineSignatures;
import de.melteza.scan.progress.ProgressReporter;
import de.melteza.scan.progress.ScanPhase;
import de.melteza.scan.progress.UpdateListener;
import de.melteza.util.RuntimeDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * handles calls to the different scan engines, joins the results and sends a
 * FullScanResult in scanFinished-method to the ScanCallback
 */
public class ScanEngine implements ScanModuleCallback, ProgressReporter {

    /**
     * Last progress value and phase pushed to listeners; being static, every ScanEngine instance
     * shares them, and reportScanProgress only lets the value fall when the phase advances.
     */
    private static int currentScanPhase;
    private static int currentScanProgress;
    /**
     * Maps an EngineType value string to the highest percentage that engine has reported; an
     * engine weighs into the averaged progress only after registerEngineProgress or
     * offlineFallBack adds it here.
     */
    private static HashMap<String, Integer> currentlyUsedEngines;

    /**
     * Created in the constructor; null entries are dropped during reportScanProgress.
     */
    private ArrayList<UpdateListener> updateListeners;

    private ScanPhase scanPhase;
    private ScanConfiguration scanConfiguration;
    private ScanModule lantaViaScan;
    private CloudScan cloudScan;
    private ScanCallback scanResultCallback;
    private FileScanner fileScanner;
    /**
     * These start as empty-path files and change only through the setters; the getters fall back
     * to java.class.path only when a setter has stored null.
     */
    private static File externalStorageDirectory = new File("");
    private static File[] sdStorageDirectory = new File[]{new File("")};
    /**
     * Package name to APK source path, supplied by setInstalledApks; while null, lookups see an
     * empty map.
     */
    private static HashMap<String, String> installedApkPaths;
    private static File dataDirectory = new File("");
    private OfflineScan offlineScan;
    private ScanType scanType;
    private String fileOrDir;
    private EngineType scanEngine;
    /**
     * Read by the coordinator thread before it starts engine threads, by offlineFallBack on
     * Android, and passed into the FullScanResult.
     */
    private boolean scanCanceled;
    /**
     * ExceptionType code per engine, keyed by EngineType value; replaced at each scan start and
     * attached to the FullScanResult, with 0 meaning no exception.
     */
    private HashMap<String, Integer> engineExceptionsOccured = new HashMap<String, Integer>();
    /**
     * Raw detection counts per engine plus the exploited-archive count from FileScanner; they are
     * only logged and are reset at each scan start.
     */
    private int foundBD;
    private int foundGD;
    private int foundOff;
    private int foundExp;
    private long startTime;
    private ArrayList<MalwareEntry> foundInfections;
    /**
     * Filled by FileScanner before the OFFLINE and GD threads are built; each ScanThread receives
     * the value the field holds when that thread is created.
     */
    private ArrayList<MalwareEntry> listOfFiles;
    private RegistrationParams registrationParams;
    /**
     * Counts BD restarts after a connection problem; compared with MAX_CONNECTION_TRIES and reset
     * at each scan start.
     */
    private int triedReconnectCount = 0;
    /**
     * Handed to the FileScanner built in startScanAsync; defaults to 1.
     */
    private int numberOfCores = 1;
    /**
     * Engines whose ScanThread has been created and has not yet reported; finished removes an
     * engine's entry, and the scan completes only once this map is empty.
     */
    private volatile ConcurrentHashMap<EngineType, ScanThread> runningScans;
    /**
     * Engine reports still expected; set from determineMinimumOfThreads, decremented on every
     * non-null finished call and forced to 0 by cancelScan, so completion can't fire before the
     * coordinator has registered its threads.
     */
    private int minimumRanThreads = 0;
    private static final String WHL_SIG_FILENAME = "signatures/whl.sig";
    /**
     * With 1, a BD connection problem triggers at most one restart per scan.
     */
    private static final int MAX_CONNECTION_TRIES = 1;


    /**
     * builds a new ScanEngine
     *
     * @param registrationParams those params are needed to register at the cloudscan
     * @param whlSignature       whitelist logic which is needed for "smart" exploit-scan
     */
    public ScanEngine(RegistrationParams registrationParams, File whlSignature) {
        this.registrationParams = registrationParams;
        scanConfiguration = ScanConfiguration.getInstance();
        try {
            // Falls back to the bundled whitelist resource when no file is given or reading it
            // fails; an IOException from extracting the resource is only logged and construction
            // continues.
            if (whlSignature == null || !readWhitelist(whlSignature)) {
                File whlSig = FileHandler.getResourceFileAsTemporary(WHL_SIG_FILENAME);
                readWhitelist(whlSig);
            }
        } catch (IOException e) {
            Log.error("WhiteList not initialized", FlowName.SCAN, this.getClass().getName());
            Log.error(e.toString(), FlowName.SCAN, this.getClass().getName());
        }
        updateListeners = new ArrayList<UpdateListener>();

    }

    /**
     * only call this method from a thread
     * starts the scan asynchronous
     *
     * @param callback                 callback for scanFinished event
     * @param scanEngine               which engine/s should be used
     * @param scanType                 type/area of scan
     * @param fileOrDir                in case of ScanType.SPECIFIC_DIR - path to dir, in case of app scan o the package can be set here
     * @param offlineOnlyAsFallback    disables offline scan-engine until the other two engines are finished scanning
     */
    public void startScanAsync(ScanCallback callback, EngineType scanEngine, ScanType scanType, String fileOrDir, boolean offlineOnlyAsFallback) {
        // Re-enables the Joiner and Whitelist stages that cancelScan switches off.
        Joiner.setKeepJoining(true);
        Whitelist.setKeepWhitelisting(true);
        scanResultCallback = callback;
        this.scanEngine = scanEngine;
        this.scanType = scanType;
        this.fileOrDir = fileOrDir;
        scanCanceled = false;

        // Each run gets fresh collections, counters and a FileScanner, so a prior run on this
        // instance does not leak into the next FullScanResult.
        engineExceptionsOccured = new HashMap<String, Integer>();
        foundInfections = new ArrayList<MalwareEntry>();
        runningScans = new ConcurrentHashMap<EngineType, ScanThread>();
        fileScanner = new FileScanner(numberOfCores, this);
        foundBD = 0;
        foundGD = 0;
        foundOff = 0;
        foundExp = 0;
        triedReconnectCount = 0;
        startTime = System.currentTimeMillis();
        // we must determine in advance, how many threads will be started later, join of the malware entries must be performed, when each of these
        // threads is done
        final int expectedReports = determineMinimumOfThreads(offlineOnlyAsFallback);
        minimumRanThreads = expectedReports;
        // Replacing the static map here also resets the progress average seen by any other
        // ScanEngine instance.
        currentlyUsedEngines = new HashMap<String, Integer>();
        currentScanProgress = 0;
        // The phase is switched once after file collection (or at once when neither OFFLINE nor GD
        // is set), twice more in finished around joining and whitelisting, then finished.
        scanPhase = new ScanPhase(ScanPhase.PHASE_ONE, ScanPhase.MAX_PHASE_COUNT);
        currentScanPhase = scanPhase.getCurrentPhase();

        Log.debug("GDATA SCAN STARTED engine async: " + scanEngine + " scanType: " + scanType + " fileOrDir: " + fileOrDir + " - " + scanEngine.isSet(EngineType.GD), FlowName.SCAN, getClass().getName());
        // File collection and thread startup run on this coordinator thread so the caller doesn't
        // block; OFFLINE and GD threads start only after all of them are registered.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // start scan threads
                if (lantaViaScan != null && scanEngine.isSet(EngineType.BD) && scanConfiguration.isLantaViaEnabled()) {
                    registerEngineProgress(EngineType.BD);
                    ScanThread bdThread = new ScanThread(lantaViaScan, ScanEngine.this, scanType, fileOrDir, listOfFiles, ScanEngine.this);
                    runningScans.put(EngineType.BD, bdThread);
                    // Reporting 1% right after registration gives the engine a non-zero share in
                    // the average and sends listeners a first update.
                    reportScanProgress(1, "", EngineType.BD);
                    bdThread.start();
                }
                if (scanEngine.isSet(EngineType.OFFLINE) || scanEngine.isSet(EngineType.GD)) {
                    // FileScanner walks the target once and the resulting list is shared by the
                    // OFFLINE and GD threads.
                    listOfFiles = fileScanner.startScanByType(scanType, fileOrDir);
                    scanPhase.switchPhase();
                    // Same conditions that determineMinimumOfThreads counts; with
                    // offlineOnlyAsFallback the offline thread is not created here and can only be
                    // started later by offlineFallBack.
                    if (!offlineOnlyAsFallback && offlineScan != null && !offlineScan.isRunning() && scanEngine.isSet(EngineType.OFFLINE) && (scanConfiguration.isOfflineScanEnabled())) {
                        registerEngineProgress(EngineType.OFFLINE);
                        ScanThread offThread = new ScanThread(offlineScan, ScanEngine.this, scanType, fileOrDir, listOfFiles, ScanEngine.this);
                        runningScans.put(EngineType.OFFLINE, offThread);
                        reportScanProgress(1, "", EngineType.OFFLINE);
                    }
                    if (scanEngine.isSet(EngineType.GD) && (!RuntimeDetector.isRunningOnAndroid() || scanConfiguration.isCloudScanEnabled())) {
                        if (registrationParams != null) {
                            registerEngineProgress(EngineType.GD);
                            // A new CloudScan is built per run from the registration params.
                            cloudScan = new CloudScan(registrationParams);
                            ScanThread gdThread = new ScanThread(cloudScan, ScanEngine.this, scanType, fileOrDir, listOfFiles, ScanEngine.this);
                            runningScans.put(EngineType.GD, gdThread);
                            reportScanProgress(1, "", EngineType.GD);
                        } else {
                            Log.debug("Registration params needed for cloudscan arent initialized - gd cloud scan skipped", FlowName.SCAN, getClass().getName());
                        }
                    }
                } else {
                    scanPhase.switchPhase();
                }
                // If the scan was canceled during collection or no engine qualified, nothing
                // starts and finished(null, null) runs the completion path, so the callback still
                // gets a result.
                if (!scanCanceled && expectedReports > 0) {
                    for (ScanThread thread : runningScans.values()) {
                        // Threads whose run method has begun report true here and are not started
                        // again.
                        if (!thread.hasBeenStarted()) {
                            thread.start();
                        }
                    }
                    Log.debug("GDATA SCAN runningScanThreads started: - ongoing:" + runningScans.size(), FlowName.SCAN, getClass().getName());
                } else {
                    runningScans.clear();
                    finished(null, null);
                }
            }
        });
        thread.start();
    }

    /**
     * Adds the engine at 0% so it counts in the progress average; synchronized like
     * reportScanProgress, which reads the same map.
     */
    private synchronized void registerEngineProgress(EngineType engineType) {
        ScanEngine.currentlyUsedEngines.put(engineType.getValue(), 0);
    }

    /**
     * Counts the engines that the scan thread will register, using the same flags, configuration
     * switches and modules. For example, OFFLINE+GD with offlineOnlyAsFallback true gives at most 1.
     */
    private int determineMinimumOfThreads(boolean offlineOnlyAsFallback) {
        int minOfThreads = 0;
        if (scanEngine != null) {
            if (scanEngine.isSet(EngineType.OFFLINE) && !offlineOnlyAsFallback && offlineScan != null && !offlineScan.isRunning() && scanConfiguration.isOfflineScanEnabled()) {
                minOfThreads++;
            }
            if (scanEngine.isSet(EngineType.GD) && (!RuntimeDetector.isRunningOnAndroid() || scanConfiguration.isCloudScanEnabled()) && registrationParams != null) {
                minOfThreads++;
            }
            if (lantaViaScan != null && scanEngine.isSet(EngineType.BD) && scanConfiguration.isLantaViaEnabled()) {
                minOfThreads++;
            }
        }
        return minOfThreads;
    }

    /**
     * this method is called from the different engine - threads when the scan is finished
     *
     * @param engine                     which engine has finished
     * @param scanResult                 its result
     */
    @Override
    public synchronized void finished(EngineType engine, ScanResult scanResult) {
        // Shadows the field; only a GD result fills it, and only then is it copied into the
        // FullScanResult.
        RegistrationParams registrationParams = null;
        // The coordinator's null call skips bookkeeping and goes straight to the completion check.
        if ((engine != null) && (scanResult != null)) {
            // log result for engine and prevent duplicate calls for the same engine
            if (runningScans.containsKey(engine)) {
                foundInfections.addAll(scanResult.getFoundRawInfections());
                runningScans.remove(engine);
            }
            // Decremented on every engine report, a retried BD report included. E.g. OFFLINE and
            // GD expected gives 2: the first report leaves 1 and one map entry, so nothing
            // completes; the second leaves 0 and an empty map.
            minimumRanThreads--;
            switch (engine.getValue()) {
                // BD engine
                case "2":
                    foundBD = scanResult.getFoundRawInfections().size();
                    logResultForEngine("foundBD", foundBD, scanResult);
                    engineExceptionsOccured.put(EngineType.BD.getValue(), scanResult.getThrownException());
                    // on a connection problem we try one time to reconnect
                    if (scanResult.getThrownException() == ScanResult.ExceptionType.CONNECTION_PROBLEM && triedReconnectCount < MAX_CONNECTION_TRIES && InternetConnection.isInternetAvailable()) {
                        triedReconnectCount++;
                        // The retry thread goes back into runningScans before break, so the
                        // completion check below sees a pending engine and waits for its second
                        // report.
                        ScanThread bdThread = new ScanThread(lantaViaScan, ScanEngine.this, scanType, fileOrDir, listOfFiles, ScanEngine.this);
                        runningScans.put(EngineType.BD, bdThread);
                        bdThread.start();
                        break;
                    } else {
                        // Without a restart, the offline fallback is tried only once the retry
                        // budget is spent, the network is still down and the result is not a
                        // cancel.
                        if (triedReconnectCount >= ScanEngine.MAX_CONNECTION_TRIES && !InternetConnection.isInternetAvailable() && scanResult.getThrownException() != ScanResult.ExceptionType.SCAN_CANCELED)
                            offlineFallBack();
                    }
                    break;
                // GD cloud engine
                case "1":
                    foundGD = scanResult.getFoundRawInfections().size();
                    engineExceptionsOccured.put(EngineType.GD.getValue(), scanResult.getThrownException());
                    registrationParams = scanResult.getCloudRegistrationParams();
                    logResultForEngine("foundGD", foundGD, scanResult);
                    // Any GD result except a cancel tries the fallback; offlineFallBack itself
                    // starts the offline engine only if GD or BD recorded a connection problem.
                    if (scanResult.getThrownException() != ScanResult.ExceptionType.SCAN_CANCELED) {
                        offlineFallBack();
                    }
                    break;

                // offline engine
                case "0":
                    foundOff = scanResult.getFoundRawInfections().size();
                    engineExceptionsOccured.put(EngineType.OFFLINE.getValue(), scanResult.getThrownException());
                    logResultForEngine("foundOff", foundOff, scanResult);
                    break;

            }
        }
        Log.debug("GDATA SCAN runningScanThreads finished: - ongoing:" + runningScans.size() + " : at least " + minimumRanThreads + " threads", FlowName.SCAN, getClass().getName());
        // every time check if all scans are done
        if (runningScans.isEmpty() && minimumRanThreads <= 0) {
            // Exploited archives come from FileScanner rather than from an engine and are added
            // before joining.
            foundInfections.addAll(fileScanner.getFoundExploitedAchives());
            foundExp = fileScanner.getFoundExploitedAchives().size();
            Log.debug("GDATA SCAN foundExploit " + foundExp, FlowName.SCAN, getClass().getName());
            Log.debug("GDATA SCAN foundAll " + foundInfections.size(), FlowName.SCAN, getClass().getName());
            scanPhase.switchPhase();
            // Joiner turns the raw entries of all engines into MalwareSets, and Whitelist filters
            // those sets with the isWodEnabled switch; both the joined and the filtered sets go
            // into the FullScanResult.
            ArrayList<MalwareSet> foundSets = Joiner.joinEnginesResults(foundInfections, this);
            Log.debug("GDATA SCAN foundAfterJoiner " + foundSets.size(), FlowName.SCAN, getClass().getName());
            scanPhase.switchPhase();
            ArrayList<MalwareSet> filteredSets = Whitelist.filterEndResult(foundSets, scanConfiguration.isWodEnabled(), this);
            Log.debug("GDATA SCAN foundAfterWhiteList " + filteredSets.size(), FlowName.SCAN, getClass().getName());
            scanPhase.finish();
            advancedLogging(filteredSets);
            // Duration counts from startTime set in startScanAsync, so it includes file collection
            // and any BD restart.
            FullScanResult fullScanResult = new FullScanResult(getScannedAppCount(), getScannedFilesCount(), scanType, foundSets, filteredSets, System.currentTimeMillis() - startTime, scanEngine, fileScanner.getApkCalcExceptions(), scanCanceled);
            if (registrationParams != null) {
                fullScanResult.setCloudRegistrationParams(registrationParams);
            }
            fullScanResult.setOccurredExceptionsMap(engineExceptionsOccured);
            scanResultCallback.scanFinished(fullScanResult);
            // Outside Android and Jenkins, cancelScan runs after delivery, stopping any registered
            // modules and switching Joiner and Whitelist off until the next start.
            if (!(RuntimeDetector.isRunningOnAndroid() || RuntimeDetector.isRunningOnJenkins())) {
                cancelScan();
            }
        }
    }


    /**
     * Writes counts and detections at trace level, plus error lines for APK hash failures and
     * engine exception codes.
     */
    private void advancedLogging(ArrayList<MalwareSet> filteredSets) {
        int apkCalcException = fileScanner.getApkCalcExceptions();
        Log.trace("Scanned app count: " + getScannedAppCount(), FlowName.SCAN, getClass().getName());
        Log.trace("Scanned file count: " + getScannedFilesCount(), FlowName.SCAN, getClass().getName());
        Log.trace("Scan type: " + scanType, FlowName.SCAN, getClass().getName());
        // Every engine that reported has an entry, even with code 0, so the header appears
        // whenever any engine finished; only non-zero codes get their own line.
        if (apkCalcException > 0 || engineExceptionsOccured.size() > 0) {
            Log.error("Exceptions:", FlowName.SCAN, getClass().getName());
            Log.error("Exceptions during apk hash calculation: " + apkCalcException, FlowName.SCAN, getClass().getName());
            for (String engineName : engineExceptionsOccured.keySet()) {
                int exceptionType = engineExceptionsOccured.get(engineName);
                if (exceptionType != ScanResult.ExceptionType.NO_EXCEPTIONS)
                    Log.error(engineName + " has thrown an exception (type:" + exceptionType + ")", FlowName.SCAN, getClass().getName());
            }
        }
        if (filteredSets.size() > 0) {
            Log.trace("Detections:", FlowName.SCAN, getClass().getName());
            for (MalwareSet set : filteredSets) {
                // Logs the detection name and its hash taken from each set's main entry.
                Log.trace(set.getMainEntry().getMalwareName().getDetectionName() + " (" + set.getMainEntry().getMalwareName().getDetectionNameHash() + ")", FlowName.SCAN, getClass().getName());
            }
        } else {
            Log.trace("Detections: None", FlowName.SCAN, getClass().getName());
        }
    }

    private void logResultForEngine(String foundEngine, int foundCount, ScanResult scanResult) {
        Log.debug("GDATA SCAN " + foundEngine + ": " + foundCount + " - " + scanResult.getNeededTime() + " - " + scanResult.getThrownException() + " isInternetAvailable: " + InternetConnection.isInternetAvailable(), FlowName.SCAN, getClass().getName());
    }

    /**
     * Starts the offline engine after an online engine failed to connect. On Android it is skipped
     * when canceled or when offline scanning is off; elsewhere that configuration switch is not
     * checked here.
     */
    private synchronized void offlineFallBack() {
        if (RuntimeDetector.isRunningOnAndroid()) {
            if (scanCanceled || !scanConfiguration.isOfflineScanEnabled()) {
                return;
            }
        }
        // Needs the OFFLINE flag, an idle offline module and a CONNECTION_PROBLEM code for GD or
        // BD; e.g. GD recorded 1 and BD 0, so it proceeds.
        if (offlineScan != null && !offlineScan.isRunning() && scanEngine.isSet(EngineType.OFFLINE) && ((getExceptionForEngine(EngineType.GD) == ScanResult.ExceptionType.CONNECTION_PROBLEM) || (getExceptionForEngine(EngineType.BD) == ScanResult.ExceptionType.CONNECTION_PROBLEM))) {
            ScanEngine.currentlyUsedEngines.put(EngineType.OFFLINE.getValue(), 0);
            ScanThread offThread = new ScanThread(offlineScan, ScanEngine.this, scanType, fileOrDir, listOfFiles, ScanEngine.this);
            // Putting the thread into runningScans before the wait keeps the completion check in
            // finished from firing while the offline engine is pending.
            runningScans.put(EngineType.OFFLINE, offThread);
            reportScanProgress(1, "", EngineType.OFFLINE);
            try {
                // The thread starts only if the module still reports not running after one second;
                // the sleep happens while this object's lock is held, so finished and progress
                // calls wait meanwhile.
                Thread.sleep(1000);
                if (!offlineScan.isRunning()) {
                    offThread.start();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private int getExceptionForEngine(EngineType engine) {
        // Returns the recorded code, or NO_EXCEPTIONS when the engine has not reported in this
        // run.
        return engineExceptionsOccured != null && engineExceptionsOccured.get(engine.getValue()) != null ? engineExceptionsOccured.get(engine.getValue()) : ScanResult.ExceptionType.NO_EXCEPTIONS;
    }

    private int getScannedAppCount() {
        // Counts every entry in the installed APK map, or 0 when none was set.
        return getInstalledApks() != null ? getInstalledApks().size() : 0;
    }

    private int getScannedFilesCount() {
        // Returns 0 before the first scan has created a FileScanner.
        return fileScanner != null ? fileScanner.getScannedFilesCount() : 0;
    }

    public static File getExternalStorageDirectory() {
        // The class-path fallback applies only after a setter stored null.
        if (externalStorageDirectory == null) {
            externalStorageDirectory = new File(System.getProperty("java.class.path"));
        }
        return externalStorageDirectory;
    }

    static File[] getSdStorageDirectory() {
        if (sdStorageDirectory == null) {
            sdStorageDirectory = new File[]{new File(System.getProperty("java.class.path"))};
        }
        return sdStorageDirectory;
    }

    static File getDataDirectory() {
        if (dataDirectory == null)
            dataDirectory = new File(System.getProperty("java.class.path"));
        return dataDirectory;
    }

    /**
     * Each setter writes a static field, so the value applies to every ScanEngine instance.
     */
    public void setSdStorageDirectorys(File[] sdStorageDirectory) {
        ScanEngine.sdStorageDirectory = sdStorageDirectory;
    }

    public void setExternalStorageDirectory(File externalStorageDirectory) {
        ScanEngine.externalStorageDirectory = externalStorageDirectory;
    }

    public void setDataDirectory(File dataDirectory) {
        ScanEngine.dataDirectory = dataDirectory;
    }

    // <packageName,sourcedir>
    public static HashMap<String, String> getInstalledApks() {
        // When no map was set, a new empty map is returned, so entries added to it are not kept.
        return installedApkPaths != null ? installedApkPaths : new HashMap<String, String>();
    }

    public void setInstalledApks(HashMap<String, String> installedApks) {
        ScanEngine.installedApkPaths = installedApks;
    }

    /**
     * Collects only the source paths, in the HashMap's iteration order.
     */
    static ArrayList<String> getInstalledApksPaths() {
        ArrayList<String> apkPaths = new ArrayList<String>();
        if (installedApkPaths != null) {
            for (Map.Entry<String, String> entry : installedApkPaths.entrySet())
                apkPaths.add(entry.getValue());
        }
        return apkPaths;
    }

    /**
     * A string with a dot and no slash is treated as a package name and looked up; anything else,
     * or an unknown package, yields the File "/". E.g. "com.example.app" maps to its stored path,
     * "/sdcard/x.apk" to "/".
     */
    static File apkPathFromPackage(String packageName) {
        String pathToApk = null;
        if (packageName != null && packageName.contains(".") && !packageName.contains("/")) {
            pathToApk = getInstalledApks().get(packageName);
        }
        File fileToPackage = new File("/");
        if (pathToApk != null) {
            fileToPackage = new File(pathToApk);
        }
        return fileToPackage;
    }

    static boolean isPackage(String path) {
        // Same dot-without-slash rule as apkPathFromPackage, so a bare file name such as "a.apk"
        // also counts as a package.
        return (path.contains(".") && !path.contains("/"));
    }

    static boolean isInstalledApk(String apkPath) {
        // Matches the exact stored path string against every value in the map.
        return getInstalledApks().containsValue(apkPath);
    }

    public void setOfflineScan(OfflineSignatures signatures) {
        // Builds a new OfflineScan; later thread creation, offlineFallBack included, uses the
        // module stored here.
        offlineScan = new OfflineScan(signatures);
    }

    public void setLantaViaScan(ScanModule bdInterface) {
        // Without a module set, BD is never counted or started, whatever the engine flags say.
        lantaViaScan = bdInterface;
    }

    public void setNumberOfCPUCores(int numberOfCPUCores) {
        // Takes effect at the next startScanAsync, where the FileScanner is built.
        numberOfCores = numberOfCPUCores;
    }

    public void registerUpdateListener(UpdateListener updateListener) {
        updateListeners.add(updateListener);
    }

    public void unregisterUpdateListener(UpdateListener updateListener) {
        updateListeners.remove(updateListener);
    }

    /**
     * cancels all scans (that are currently running)
     */
    public void cancelScan() {
        // The coordinator checks this flag before starting engine threads, and FullScanResult
        // reports it.
        scanCanceled = true;
        if (fileScanner != null) {
            fileScanner.cancelFileScan();
        }
        if (runningScans != null) {
            for (ScanThread thread : runningScans.values()) {
                thread.cancelScan();
            }
        }
        // Zeroing the expected count lets finished complete as soon as runningScans empties,
        // without waiting for engines never started.
        minimumRanThreads = 0;
        // Joiner and Whitelist stay off until startScanAsync switches them back on.
        Joiner.setKeepJoining(false);
        Whitelist.setKeepWhitelisting(false);
    }

    /**
     * Loads the whitelist into Whitelist and returns false on any exception, which makes the
     * constructor fall back to the bundled resource.
     */
    private static boolean readWhitelist(File whlSigFilename) {
        boolean success = true;

        try (InputStream is = new FileInputStream(whlSigFilename)) {
            Whitelist.readInWhitelist(is);
        } catch (Exception e) {
            Log.error(e.toString(), FlowName.SCAN, ScanEngine.class.getName());
            success = false;
        }

        return success;
    }

    /**
     * this method gets called from one of the scan engine threads, when it does something that would alter the progress bars state
     */
    @Override
    public synchronized void reportScanProgress(int percentage, String lastProgressStep, EngineType engineType) {
        // Each registered engine keeps its highest reported value and the update uses the mean
        // over all registered engines, e.g. BD at 60 and GD at 20 gives 40; a report with no
        // registered engine passes its percentage through as is.
        if (engineType != null && engineType.getValue() != null && currentlyUsedEngines != null && currentlyUsedEngines.containsKey(engineType.getValue())) {
            int overAllPercentage = 0;
            int lastPercentage = currentlyUsedEngines.get(engineType.getValue());
            if (lastPercentage < percentage)
                currentlyUsedEngines.put(engineType.getValue(), percentage);
            for (int engineProgress : currentlyUsedEngines.values()) {
                overAllPercentage = overAllPercentage + engineProgress;
            }
            percentage = overAllPercentage / currentlyUsedEngines.size();
        }

        // Overall progress only rises within a phase; a new phase may restart lower. E.g. at 80 in
        // phase 1, a 10 after switching to phase 2 is shown, while in phase 1 it is dropped and 80
        // is sent again.
        if (percentage >= ScanEngine.currentScanProgress || ScanEngine.currentScanPhase < scanPhase.getCurrentPhase()) {
            currentScanProgress = percentage;
            currentScanPhase = scanPhase.getCurrentPhase();
        }

        // Formats the phase as [current/ max], with a space after the slash.
        String currentScanPhaseString = "[" + ScanEngine.currentScanPhase + "/ " + ScanPhase.MAX_PHASE_COUNT + "]";
        // The iterator lets null listeners be removed during the loop.
        Iterator<UpdateListener> iterator = updateListeners.iterator();
        while (iterator.hasNext()) {
            UpdateListener updateListener = iterator.next();
            if (updateListener != null) {
                updateListener.updateProgress(ScanEngine.currentScanProgress, currentScanPhaseString, lastProgressStep, engineType);
            } else {
                iterator.remove();
            }
        }
    }
}
