/*
 * Wraps the Lantavia scanner as a scan module. startScanAsync starts a scan chosen by scan type,
 * blocks until the scanner signals completion or a time limit passes, converts the collected
 * infections into MalwareEntry objects and passes one ScanResult to the callback. scanWithType
 * creates the ResponseScan that receives the scanner's callbacks, and handleLantaViaResults reads
 * its infection map and error code. The code in hasThrownException is combined with the response's
 * code and is reset at the start and end of each run.
 */
package de.melteza.lantavia;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.bd.android.shared.BDNotInitializedException;
import com.lantavia.scanner.ResultInfo;
import com.lantavia.scanner.Scanner;

import de.melteza.crypto.Hashes;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.scan.MalwareEntry;
import de.melteza.scan.ScanEngine;
import de.melteza.scan.ScanModule;
import de.melteza.scan.ScanModuleCallback;
import de.melteza.scan.ScanResult;
import de.melteza.scan.ScanType;
import de.melteza.scan.enums.EngineType;
import de.melteza.scan.enums.InfectionTypes;
import de.melteza.scan.progress.ProgressReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Runs one Lantavia scan on the caller's thread and hands the result to the callback. The
 * scanner and the current response are static so that stopScan, called on any instance, reaches
 * the scan in progress.
 */
public class LantaViaScan implements ScanModule {
    @SuppressLint("StaticFieldLeak")
    private static Scanner bdScanner;
    /**
     * With the 500 ms sleep per pass, 1200 passes cap the wait at about 600 seconds.
     */
    private static final int LOOP_COUNT = 1200;
    private Long startTime = 0L;
    private static ResponseScan response;
    private ProgressReporter reporter;
    /**
     * Volatile so a code written by stopScan from another thread is seen when results are built.
     */
    private static volatile int hasThrownException = 0;

    public LantaViaScan() {
    }

    @Override
    public void startScanAsync(ScanModuleCallback resultListener, ScanType scanType, String fileOrPackage, ArrayList<MalwareEntry> listOfFiles, ProgressReporter reporter) {
        this.reporter = reporter;
        hasThrownException = ScanResult.ExceptionType.NO_EXCEPTIONS;
        startTime = System.currentTimeMillis();
        // Scanning and waiting finish before conversion; a null response from a failed start
        // yields a default ScanResult.
        resultListener.finished(EngineType.BD, handleLantaViaResults(scanWithType(scanType, fileOrPackage), scanType));
    }

    @Override
    public void stopScan() {
        // The cancel code is recorded even when no scan is active; the scanner is only told to
        // stop when both shared references are set.
        hasThrownException = ScanResult.ExceptionType.SCAN_CANCELED;
        if (bdScanner != null && response != null) {
            bdScanner.StopScan(response);
        }
    }


    /**
     * Returns true when the response finished before the budget ran out. Interruptions are
     * swallowed, so the wait continues, and a null response ends the loop at once.
     */
    private boolean waitForLantaVia(ResponseScan response) {
        int loop = LOOP_COUNT;
        while (loop-- > 0 && response != null && !response.isFinished()) {
            try {
                Thread.sleep(500, 0);
            } catch (InterruptedException ignored) {
            }
        }

        return loop > 0;
    }

    private ResponseScan scanWithType(ScanType type, String pkgOrFile) {
        // Stored in the static field before the scan starts so stopScan can hand it to the
        // scanner.
        response = new ResponseScan(reporter);

        try {
            bdScanner = Scanner.getInstance();

            if (ScanType.isOneFileScan(type)) {
                File fFileToScan;
                fFileToScan = new File(pkgOrFile);

                // A path that exists on disk is scanned as a package file on storage; any other
                // string is taken as an installed package name.
                if (fFileToScan.exists()) {
                    bdScanner.ScanExternalStoragePackage(pkgOrFile, response);
                } else {
                    bdScanner.ScanInstalledPackage(pkgOrFile, response);
                }

            } else if (ScanType.INSTALLED_APP_SCAN == type) {
                bdScanner = Scanner.getInstance();
                bdScanner.ScanAllPackages(response);

            } else if (ScanType.EXTERNAL_SCAN == type) {
                bdScanner = Scanner.getInstance();
                bdScanner.ScanStorage(response);

            } else if (ScanType.SCAN_ALL == type) {
                bdScanner = Scanner.getInstance();
                bdScanner.ScanAll(response);
            }


        } catch (BDNotInitializedException e) {
            this.hasThrownException = ScanResult.ExceptionType.INIT_PROBLEM;
            Log.error(e.getMessage(), FlowName.SCAN, getClass().getName());
            bdScanner = null;
            response = null;
            return null;
        } catch (NoClassDefFoundError e) {
            this.hasThrownException = ScanResult.ExceptionType.EXCEPTION;
            Log.error(e.getMessage(), FlowName.SCAN, getClass().getName());
            bdScanner = null;
            response = null;
            return null;

        } catch (Exception e) {
            this.hasThrownException = ScanResult.ExceptionType.EXCEPTION;
            Log.error(e.getMessage(), FlowName.SCAN, getClass().getName());
            bdScanner = null;
            response = null;
            return null;
        }

        // Blocks the calling thread. The response is returned even after a timeout, so its map may
        // be incomplete.
        waitForLantaVia(response);
        return response;
    }

    private ScanResult handleLantaViaResults(ResponseScan responseScan, ScanType scanType) {
        ScanResult scanResult = new ScanResult();

        if (null != responseScan) {
            Map<String, ResultInfo> bdInfections = responseScan.getInfectionMap();
            int hadExceptionInResponse;
            // Keeps whichever code is numerically larger, the response's or the one recorded here
            // by a cancel or a start failure.
            if (responseScan.getHadException() > hasThrownException) {
                hadExceptionInResponse = responseScan.getHadException();
            } else {
                hadExceptionInResponse = this.hasThrownException;
            }
            if (null != bdInfections) {
                ArrayList<MalwareEntry> bdInfectionList = new ArrayList<>();

                for (Map.Entry<String, ResultInfo> bdInfection : bdInfections.entrySet()) {
                    String pkg = bdInfection.getKey();
                    ResultInfo ri = bdInfection.getValue();
                    MalwareEntry malwareEntry = new MalwareEntry(ri.sThreatName);
                    malwareEntry.setFoundByEngine(EngineType.BD);
                    malwareEntry.setPackageOrFileName(ri.sPackage);
                    malwareEntry.setScanType(scanType);
                    // An entry counts as a file infection when its map key is not among the
                    // installed APKs.
                    malwareEntry.setIsFileInfection(!ScanEngine.getInstalledApks().containsKey(pkg.trim()));
                    malwareEntry.setMalwareFileType(InfectionTypes.FileType.FILETYPE_APK);
                    // When no hash is set yet, an MD5 is computed from the entry's absolute file
                    // path and stored with the MD5 hash type.
                    if (TextUtils.isEmpty(malwareEntry.getHash())) {
                        malwareEntry.setHashByType(Hashes.calculateMD5(malwareEntry.getAbsoluteFilePath().trim()), InfectionTypes.HashType.MD5);
                    }
                    bdInfectionList.add(malwareEntry);
                }
                // The count is the map size, and the duration runs from startTime, set in
                // startScanAsync.
                scanResult = new ScanResult(bdInfections.size(), System.currentTimeMillis() - startTime, EngineType.BD, hadExceptionInResponse, bdInfectionList);
            }
            // Reset only when a response exists; after a failed start the error code stays until
            // the next startScanAsync resets it.
            hasThrownException = ScanResult.ExceptionType.NO_EXCEPTIONS;
            startTime = 0L;
        }
        return scanResult;
    }

}
