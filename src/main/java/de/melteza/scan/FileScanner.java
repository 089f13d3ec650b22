/*
 * Hashes the files that a FileTyper apk filter accepts under given roots, single files or
 * installed app paths, on a fixed worker pool, and collects MalwareEntry results. startScanByType
 * runs startScan once; every root passes through scanPath, which skips absolute paths already seen
 * and hands the rest to calcHashValuesJava. That method also starts a counting task on a second
 * pool so progress percentages have a total, then queues a listing task that queues one hashing
 * task per file. threadCounter tracks outstanding hashing-pool tasks, and when it drops to zero
 * onScanEnd marks the scan complete and shuts both pools down. The caller polls until then and
 * gets a copy of the entries, while archives whose opening fails with duplicate or invalid entry
 * errors are kept apart as master-key findings.
 */
package de.melteza.scan;

import de.melteza.crypto.Hashes;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.scan.enums.EngineType;
import de.melteza.scan.enums.FileType;
import de.melteza.scan.enums.InfectionTypes;
import de.melteza.scan.progress.ProgressReporter;
import de.melteza.util.RuntimeDetector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * Scans devices Filesystem for Malware.
 */

class FileScanner {

    /**
     * Calc pool size for the one-argument constructor; its count pool gets twice this many
     * threads.
     */
    public static final int DEFAULT_THREAD_POOLSIZE = 1;
    private static final String HASH_TYPE_SHA256 = "SHA256";
    private static final String HASH_TYPE_MD5 = "MD5";
    private static final String HASH_TYPE_MURMUR3 = "MURMUR3";
    private static final String HASH_TYPE_MD5DEX = "MD5DEX";
    private static final String HASH_TYPE_ALL = "ALL";
    private static final String HASH_TYPE_DEX = "DEX";
    /**
     * Count pool size is the calc pool size times this, so 4 cores give 8 counting threads.
     */
    private static final int THREAD_POOL_MULTIPLICATOR = 2;
    /**
     * "MD5DEX" contains both "MD5" and "DEX", so calcFileHash takes its first branch and also
     * hashes classes.dex; the SHA256, MURMUR3 and ALL branches need a different value here.
     */
    private static final String chosenHashingMethod = HASH_TYPE_MD5DEX;
    /**
     * Master-key findings, created lazily under lock by addFoundMasterKey.
     */
    private ArrayList<MalwareEntry> foundExploitedAchives;
    /**
     * Set only by onScanEnd and never reset, so one instance runs one scan and later
     * startScanByType calls just return the stored results.
     */
    private volatile boolean scanCompleted = false;
    private volatile boolean countingFinished = false;
    private volatile boolean scanIsRunning = false;
    /**
     * Hashing-pool tasks submitted and not yet finished: raised in executeCalcThread, lowered in
     * checkIfScanHasEnded.
     */
    private volatile AtomicInteger threadCounter = new AtomicInteger(0);
    /**
     * Counting tasks submitted and not yet finished: raised in executeCountThread, lowered at the
     * end of each counting task.
     */
    private volatile AtomicInteger threadCounterCount = new AtomicInteger(0);
    private volatile List<MalwareEntry> scannedMalware;
    /**
     * Starts at 1 rather than 0, so the progress total is one above the number of files counted.
     */
    private int countedFiles = 1;
    private int finishedCalculations = 0;
    private boolean throwsZipExceptions = false;
    /**
     * Number of files whose hashing threw, read through getApkCalcExceptions.
     */
    private int unzippingHashCalcExceptions = 0;
    /**
     * Zero until the first root is handed to counting; countingTimeIsUp measures its one-second
     * window from here.
     */
    private long countingStartTime = 0;
    /**
     * Absolute paths already handed to hashing; duplicatesPathsCount plays the same part for
     * counting.
     */
    private HashSet<String> duplicatesPaths = new HashSet<>();
    private HashSet<String> duplicatesPathsCount = new HashSet<>();
    private int scannedFilesCount = 0;
    private ProgressReporter reporter;
    private volatile ExecutorService threadPool;
    private volatile ExecutorService threadPoolCount;
    /**
     * Guards countedFiles, finishedCalculations and the lazy creation of both result lists.
     */
    private final Object lock = new Object();

    /**
     * Calc pool gets numberOfCores threads and the count pool twice that.
     */
    FileScanner(int numberOfCores, ProgressReporter reporter) {
        this.reporter = reporter;
        throwsZipExceptions = RuntimeDetector.isRunningOnAndroid();
        threadPool = Executors.newFixedThreadPool(numberOfCores);
        threadPoolCount = Executors.newFixedThreadPool(numberOfCores * THREAD_POOL_MULTIPLICATOR);
    }

    FileScanner(ProgressReporter reporter) {
        this.reporter = reporter;
        throwsZipExceptions = RuntimeDetector.isRunningOnAndroid();
        threadPool = Executors.newFixedThreadPool(DEFAULT_THREAD_POOLSIZE);
        threadPoolCount = Executors.newFixedThreadPool(DEFAULT_THREAD_POOLSIZE * THREAD_POOL_MULTIPLICATOR);
    }

    /**
     * starts the filesystem scan.
     *
     * @param scanType        enum which kind of scan to be executed
     * @param specificDirOrFile directory, file or package name to start the scan with
     * @return an arraylist will all scanned malware entries
     */
    public synchronized ArrayList<MalwareEntry> startScanByType(ScanType scanType, String specificDirOrFile) {

        // Only the first call starts work; since the method is synchronized, a second caller waits
        // until the first returns and then skips straight to the results.
        if (!scanIsRunning && !scanCompleted) {
            scanIsRunning = true;
            startScan(scanType, specificDirOrFile);
        }

        // Blocks the caller, polling every 500 ms, until onScanEnd runs from the last calc task or
        // from cancelFileScan, or until the caller is interrupted.
        while (!scanCompleted) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag and leaves the loop, so the caller gets whatever was
                // collected so far.
                Thread.currentThread().interrupt();
                break;
            }
        }

        return getScannedFiles();
    }

    private int getPercentage() {
        // Example: 201 counted and 50 finished gives 100/201*50 = 24.87, rounded to 25; the clamp
        // covers finished calculations passing a total cut short by the counting timeout.
        int percentage = Math.round((100f / countedFiles * finishedCalculations));

        if (percentage < 0) {
            percentage = 0;
        } else if (percentage > 100) {
            percentage = 100;
        }

        return percentage;
    }

    /**
     * Returns a copy and recounts scannedFilesCount as the entries flagged as file infections that
     * are not dex entries, so an APK with a dex entry counts once.
     */
    private synchronized ArrayList<MalwareEntry> getScannedFiles() {
        ArrayList<MalwareEntry> resultsToReturn = new ArrayList<>();
        if (scannedMalware != null)
            resultsToReturn.addAll(scannedMalware);

        scannedFilesCount = 0;
        for (int i = 0; i < resultsToReturn.size(); i++) {
            if (resultsToReturn.get(i) != null && resultsToReturn.get(i).isFileInfection()) {
                if (resultsToReturn.get(i).getMalwareFileType() != InfectionTypes.FileType.FILETYPE_DEX) {
                    scannedFilesCount++;
                }
            }
        }
        return resultsToReturn;
    }

    /**
     * Holds the value from the latest getScannedFiles call, 0 before the first one.
     */
    int getScannedFilesCount() {
        return scannedFilesCount;
    }

    private void startScan(ScanType scanType, String dirOrFile) {
        File fileOrDir;

        // A value with a slash, or the empty string, is taken as a path; anything else, such as
        // "com.example.app", is resolved as a package name by ScanEngine.apkPathFromPackage.
        if (dirOrFile.contains("/") || "".equals(dirOrFile)) {
            fileOrDir = new File(dirOrFile);
        } else {
            fileOrDir = ScanEngine.apkPathFromPackage(dirOrFile);
        }

        // INSTALLED_APP_SCAN ignores fileOrDir; SCAN_ALL scans the file system roots before the
        // installed APKs.
        switch (scanType) {
            case INSTALLED_APP_SCAN:
                scanThroughInstalledApps(scanType);
                break;
            case SCAN_ALL:
                scanThroughFileSystem(fileOrDir, scanType);
                scanThroughInstalledApps(scanType);
                break;
            case EXTERNAL_SCAN:
                scanThroughFileSystem(fileOrDir, scanType);
                break;
            case SIDE_LOAD_SCAN:
                scanPath(fileOrDir, scanType);
                break;
            case ON_INSTALL_SCAN:
                scanPath(fileOrDir, scanType);
                break;
        }
    }

    private void scanThroughInstalledApps(ScanType scanType) {
        for (String apkPath : ScanEngine.getInstalledApksPaths()) {
            scanPath(new File(apkPath), scanType);
        }
    }

    /**
     * Roots are the given path, external storage, the data directory and each SD directory; a root
     * whose absolute path was already seen is skipped by scanPath.
     */
    private void scanThroughFileSystem(File fileOrDir, ScanType scanType) {
        scanPath(fileOrDir, scanType);
        scanPath(ScanEngine.getExternalStorageDirectory(), scanType);
        scanPath(ScanEngine.getDataDirectory(), scanType);
        for (File dir : ScanEngine.getSdStorageDirectory()) {
            scanPath(dir.getAbsoluteFile(), scanType);
        }
    }

    /**
     * Counting task: lists matching files recursively through FileUtils.listFiles, or takes a
     * single existing file, and adds one to countedFiles per file; the task that brings
     * threadCounterCount to zero ends counting.
     */
    private void countFilesToScan(final File dir) {
        executeCountThread(new Runnable() {
            @Override
            public void run() {
                Collection<File> files = new ArrayList<>();
                IOFileFilter ioFileFilter;

                if (dir.isDirectory()) {
                    ioFileFilter = (IOFileFilter) new FileTyper(Collections.singletonList(FileType.apk)).getFilter();
                    files = FileUtils.listFiles(dir, ioFileFilter, TrueFileFilter.INSTANCE);
                } else {
                    if (dir.exists()) {
                        files.add(dir);
                    }
                }

                for (File file : files) {

                    if (file.isDirectory()) {
                        if (notYetCounted(file)) {
                            countFilesToScan(file);
                        }
                    } else {
                        // countedFiles is shared by all counting threads, so each increment is
                        // taken under lock.
                        synchronized (lock) {
                            countedFiles++;
                        }
                    }
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException ignored) {
                }
                if (threadCounterCount.decrementAndGet() == 0) {
                    onCountingFinished();
                }
            }
        });


    }

    /**
     * Increments before submitting, so the counter is already above zero while the task runs; on a
     * shut-down pool the task is dropped and the counter left unchanged.
     */
    private void executeCountThread(Runnable r) {
        if (threadPoolCount != null && !threadPoolCount.isShutdown()) {
            threadCounterCount.incrementAndGet();
            this.threadPoolCount.execute(r);
        }
    }

    /**
     * Same pattern for the hashing pool: the counter must rise before execute so a finishing task
     * cannot see zero too early.
     */
    private void executeCalcThread(Runnable r) {
        if (threadPool != null && !threadPool.isShutdown()) {
            threadCounter.incrementAndGet();
            this.threadPool.execute(r);
        }
    }

    /**
     * True once more than 1000 ms have passed since counting started, and false while counting has
     * not started (time still 0).
     */
    private boolean countingTimeIsUp() {
        return (System.currentTimeMillis() - countingStartTime > 1000) && countingStartTime != 0;
    }

    /**
     * HashSet.add returns false for a path it already holds, so this is true only the first time a
     * path is seen.
     */
    private boolean notYetScanned(File dir) {
        return duplicatesPaths != null && duplicatesPaths.add(dir.getAbsolutePath());
    }

    private boolean notYetCounted(File dir) {
        return duplicatesPathsCount != null && duplicatesPathsCount.add(dir.getAbsolutePath());
    }

    private void scanPath(File dir, ScanType type) {
        if (notYetScanned(dir)) {
            calcHashValuesJava(dir, type);
        }
    }

    private void calcHashValuesJava(final File dir, final ScanType type) {

        // After onScanEnd no further counting or hashing is queued for new roots.
        if (!scanCompleted) {
            if (!countingFinished) {
                // Only the first root sets the start time, so later roots share the same
                // one-second counting window.
                if (countingStartTime == 0) {
                    countingStartTime = System.currentTimeMillis();
                }
                countFilesToScan(dir);
            }
            // The listing task first waits, in 500 ms steps, until counting ends or about one
            // second has passed, so percentages are computed against a fuller total.
            executeCalcThread(new Runnable() {
                @Override
                public void run() {

                    while (!countingFinished && !countingTimeIsUp()) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ignored) {

                        }
                    }
                    // On timeout, onCountingFinished marks counting done and stops the count pool
                    // with shutdownNow, so later roots skip counting.
                    if (countingTimeIsUp() && !countingFinished) {
                        onCountingFinished();
                    }

                    Collection<File> files = new ArrayList<>();

                    IOFileFilter ioFileFilter;

                    if (dir.isDirectory()) {
                        ioFileFilter = (IOFileFilter) new FileTyper(Collections.singletonList(FileType.apk)).getFilter();
                        files = FileUtils.listFiles(dir, ioFileFilter, TrueFileFilter.INSTANCE);
                    } else {
                        if (dir.exists()) {
                            files.add(dir);
                        }
                    }
                    for (final File file : files) {
                        if (file.isDirectory()) {
                            scanPath(file, type);
                        } else {
                            // Each file is hashed in its own task, submitted before this listing
                            // task decrements at its end, so threadCounter stays above zero while
                            // files remain queued.
                            executeCalcThread(new Runnable() {
                                @Override
                                public void run() {
                                    calcFileHash(file, type);
                                    checkIfScanHasEnded();
                                }
                            });
                        }
                    }
                    // Lowers threadCounter for this listing task itself.
                    checkIfScanHasEnded();
                }
            });
        }
    }

    private void checkIfScanHasEnded() {
        // Zero means this was the last outstanding hashing-pool task; scanCompleted already true,
        // as after cancelFileScan, also ends the scan here.
        if (threadCounter.decrementAndGet() == 0 || scanCompleted) {
            onScanEnd();
        }
    }

    /**
     * Builds an APK entry, reports progress, hashes by chosenHashingMethod and, on success, stores
     * the APK entry and any dex entry.
     */
    private void calcFileHash(File file, ScanType type) {
        String hashStringLowerCase = "";
        MalwareEntry mwEntryDex = null;
        MalwareEntry mwEntry = new MalwareEntry(file.getAbsolutePath(), InfectionTypes.FileType.FILETYPE_APK);
        if (reporter != null)
            reporter.reportScanProgress(getPercentage(), mwEntry.getPackageOrFileName(), null);

        boolean calcSuccessful = true;
        try {

            // contains rather than equals, so "MD5DEX" matches MD5 here.
            if (chosenHashingMethod.contains(HASH_TYPE_MD5)) {

                mwEntry.calculateHash(InfectionTypes.HashType.MD5);
                mwEntry.setFoundByEngine(EngineType.GD);
                // Returns null, and may record a master-key finding, when no dex can be read.
                DexFile dexFile = getDexFileFromApk(mwEntry);
                if (dexFile != null) {

                    try {
                        if (chosenHashingMethod.contains(HASH_TYPE_DEX)) {

                            hashStringLowerCase = Hashes.calculateMD5(dexFile.getInputStream());
                        }
                    } finally {
                        // Streams are closed even when hashing the dex throws.
                        dexFile.closeAllStreams();
                    }

                    // hashStringLowerCase stays empty when no dex was hashed, and then no dex
                    // entry is built.
                    if (!"".equals(hashStringLowerCase)) {
                        mwEntryDex = new MalwareEntry(file.getAbsolutePath(), InfectionTypes.FileType.FILETYPE_DEX);
                        mwEntryDex.setHashByType(hashStringLowerCase, InfectionTypes.HashType.MD5);
                        mwEntryDex.setFoundByEngine(EngineType.GD);
                    }
                }

            } else if (chosenHashingMethod.equals(HASH_TYPE_SHA256)) {

                mwEntry.calculateHash(InfectionTypes.HashType.SHA256);

            } else if (chosenHashingMethod.equals(HASH_TYPE_MURMUR3)) {

                mwEntry.calculateHash(InfectionTypes.HashType.FastHash_MD5);

            } else if (chosenHashingMethod.equals(HASH_TYPE_ALL)) {
                //Calculate MURMUR3, SHA256 and MD5
                mwEntry.calculateHash(InfectionTypes.HashType.FastHash_MD5);
                mwEntry.calculateHash(InfectionTypes.HashType.SHA256);
                mwEntry.calculateHash(InfectionTypes.HashType.MD5);
            }
        } catch (Exception e) {
            // Any exception skips storing both entries and leaves finishedCalculations unchanged.
            Log.error("couldnt calc hash " + file.getName() + " Ex: " + e.getMessage(), FlowName.SCAN, getClass().getName());
            calcSuccessful = false;
            unzippingHashCalcExceptions++;
        }

        if (calcSuccessful) {
            synchronized (lock) {
                finishedCalculations++;
            }
            if (!"".equals(mwEntry.getHash())) {
                // True only for scan types other than INSTALLED_APP_SCAN on a path that is not an
                // installed APK, e.g. a downloaded APK found in EXTERNAL_SCAN.
                mwEntry.setIsFileInfection(type != ScanType.INSTALLED_APP_SCAN && !ScanEngine.isInstalledApk(mwEntry.getAbsoluteFilePath()));
                mwEntry.setScanType(type);
                mwEntry.setFileHash(mwEntry.getHash());
                addScannedFile(mwEntry);
            }


            if (mwEntryDex != null && !"".equals(mwEntryDex.getHash())) {
                // Made above with the APK's path and the APK's hash, so the dex entry stays tied to
                // the archive it came from.
                mwEntryDex.setIsFileInfection(type != ScanType.INSTALLED_APP_SCAN && !ScanEngine.isInstalledApk(mwEntry.getAbsoluteFilePath()));
                mwEntryDex.setScanType(type);
                mwEntryDex.setMalwareFileType(InfectionTypes.FileType.FILETYPE_DEX);
                mwEntryDex.setFileHash(mwEntry.getHash());
                addScannedFile(mwEntryDex);
            }
        }
        try {
            // Each hashing task pauses 100 ms after its file before signalling completion.
            Thread.sleep(100);
        } catch (InterruptedException ignored) {

        }
    }

    /**
     * Paths FileTyper flags as master-key exploited are recorded and yield null; others try
     * java.util.zip first, then zip4j when that gives nothing.
     */
    DexFile getDexFileFromApk(MalwareEntry mwEntry) {
        DexFile result = null;
        if (mwEntry != null) {
            if (FileTyper.isMasterKeyExploited(mwEntry.getAbsoluteFilePath())) {
                addFoundMasterKey(mwEntry);
            } else {
                result = extractDexFileNormalWay(mwEntry);

                if (result == null) {
                    result = extractDexFileZip4jWay(mwEntry);
                }
            }
        }
        return result;
    }

    private DexFile extractDexFileZip4jWay(MalwareEntry mwEntry) {
        try {
            ZipFile zipFile = new ZipFile(mwEntry.getAbsoluteFilePath());
            // Looks up only the top-level "classes.dex" entry.
            net.lingala.zip4j.model.FileHeader dexFileHeader = zipFile.getFileHeader("classes.dex");

            if (dexFileHeader != null) {
                return new DexFile(zipFile.getInputStream(dexFileHeader), null);
            }
        } catch (ZipException e) {
            Log.error("Zip4J could not open file.", FlowName.SCAN, e, getClass().getName());
        }

        return null;
    }

    /**
     * The open ZipFile is handed to DexFile with its entry stream, which reads from it; it is
     * closed here only when there is no dex entry or opening failed.
     */
    private DexFile extractDexFileNormalWay(MalwareEntry mwEntry) {
        DexFile file = null;
        java.util.zip.ZipFile zipFile = null;
        try {
            zipFile = new java.util.zip.ZipFile(mwEntry.getAbsoluteFilePath());
            ZipEntry entry = zipFile.getEntry("classes.dex");

            if (entry != null) {
                file = new DexFile(zipFile.getInputStream(entry), zipFile);
            } else {
                closeZipFile(zipFile);
            }
        } catch (IOException exception) {
            // An opening failure that names APK-typical files with a duplicate or invalid entry is
            // recorded as a master-key finding; null is still returned, so zip4j is tried next.
            if (isZipErrorThrownByAnApk(exception)) {
                addFoundMasterKey(mwEntry);
            }

            closeZipFile(zipFile);
        }
        return file;
    }

    /**
     * Both conditions must hold: the message names an APK-typical file and contains "Duplicate" or
     * "invalid", e.g. "Duplicate entry name: classes.dex" gives true.
     */
    private boolean isZipErrorThrownByAnApk(IOException exception) {

        boolean zipErrorThrownByAnApk = false;

        if (exception.getMessage() != null) {
            boolean consistOfApkFiles = false;

            if (isOfFileType(exception.getMessage(), "AndroidManifest.xml")) {
                consistOfApkFiles = true;
            } else if (isOfFileType(exception.getMessage(), "classes.dex")) {
                consistOfApkFiles = true;
            } else if (isOfFileType(exception.getMessage(), ".so")) {
                consistOfApkFiles = true;
            } else if (isOfFileType(exception.getMessage(), ".apk")) {
                consistOfApkFiles = true;
            } else if (isOfFileType(exception.getMessage(), ".xml")) {
                consistOfApkFiles = true;
            }

            boolean duplicateError = false;
            if (exception.getMessage().contains("Duplicate") || exception.getMessage().contains("invalid")) {
                duplicateError = true;
            }

            if (consistOfApkFiles && duplicateError) {
                zipErrorThrownByAnApk = true;
            }
        }

        return zipErrorThrownByAnApk;
    }

    /**
     * Strips the "Duplicate entry name:" prefix and trims; "lib/x86/libfoo.so" matches ".so" by
     * suffix, while "AndroidManifest.xml" fails the lowercase suffix test and matches by equal
     * length instead.
     */
    private boolean isOfFileType(String filename, String extension) {

        boolean containsFileType = false;

        if (filename.contains(extension)) {

            String s = filename.replace("Duplicate entry name:", "").trim();

            if (s.toLowerCase().endsWith(extension)) {
                containsFileType = true;
            } else if (s.contains(extension) && s.length() == extension.length()) {
                containsFileType = true;
            }
        }

        return containsFileType;
    }

    /**
     * Close failures are ignored, since the archive is being abandoned anyway.
     */
    private void closeZipFile(java.util.zip.ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Builds a separate APK entry with the incoming entry's hash stored as MASTERKEYEXPLOIT and
     * the fixed signature name, found by the OFFLINE engine; nothing is added once the scan has
     * completed.
     */
    private void addFoundMasterKey(MalwareEntry maEntry) {
        synchronized (lock) {
            if (foundExploitedAchives == null) {
                foundExploitedAchives = new ArrayList<>();
            }
        }

        if (!scanCompleted) {
            MalwareEntry mwEntry = new MalwareEntry(maEntry.getAbsoluteFilePath(), InfectionTypes.FileType.FILETYPE_APK);
            mwEntry.setHashByType(maEntry.getHash(), InfectionTypes.HashType.MASTERKEYEXPLOIT);
            mwEntry.setSigname("Android.Exploit.MasterKey.A");
            mwEntry.setFoundByEngine(EngineType.OFFLINE);
            mwEntry.setMalwareName(new MalwareName("Android.Exploit.MasterKey.A", 0));
            synchronized (lock) {
                foundExploitedAchives.add(mwEntry);
            }
        }
    }

    /**
     * Hands out the stored list itself when one exists, otherwise a new empty list.
     */
    ArrayList<MalwareEntry> getFoundExploitedAchives() {
        return foundExploitedAchives != null ? foundExploitedAchives : new ArrayList<MalwareEntry>();
    }

    int getApkCalcExceptions() {
        return unzippingHashCalcExceptions;
    }

    /**
     * The synchronized list is created once under lock; adds then lock on the list itself.
     */
    private void addScannedFile(MalwareEntry mwEntry) {
        if (mwEntry != null) {
            synchronized (lock) {
                if (scannedMalware == null) {
                    scannedMalware = Collections.synchronizedList(new ArrayList<MalwareEntry>());
                }
            }

            synchronized (scannedMalware) {
                scannedMalware.add(mwEntry);
            }
        }
    }

    /**
     * shutdown lets queued tasks finish but makes later executeCalcThread and executeCountThread
     * calls drop their tasks.
     */
    private void onScanEnd() {
        scanCompleted = true;
        scanIsRunning = false;
        if (threadPool != null) {
            threadPool.shutdown();
        }
        if (threadPoolCount != null) {
            threadPoolCount.shutdown();
        }
    }

    /**
     * shutdownNow interrupts running counting tasks, whose sleeps swallow the interruption.
     */
    private void onCountingFinished() {
        countingFinished = true;
        if (threadPoolCount != null && !threadPoolCount.isShutdown()) {
            threadPoolCount.shutdownNow();
        }
    }

    /**
     * Gives running tasks 100 ms, then interrupts them and drops queued ones; onScanEnd then sets
     * scanCompleted so a waiting startScanByType returns.
     */
    void cancelFileScan() {
        if (threadPool != null) {
            threadPool.shutdown(); // Disable new tasks from being submitted

            try {
                // Wait a while for existing tasks to terminate
                if (!threadPool.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                    List<Runnable> droppedTasks = threadPool.shutdownNow();
                    Log.debug("Executor was abruptly shut down. " + droppedTasks.size() + " tasks will not be executed.", FlowName.SCAN, getClass().getName());
                }
            } catch (InterruptedException e) {
                Log.error(e.toString(), FlowName.SCAN, getClass().getName());
            }

            onScanEnd();
        }
    }


}
