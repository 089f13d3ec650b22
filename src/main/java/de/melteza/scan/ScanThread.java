/*
 * Wraps a ScanModule in a Thread whose run hands the module its scan parameters, callback and
 * progress reporter. The engine's result comes back through ScanModuleCallback.finished, not
 * through this thread.
 */
package de.melteza.scan;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.scan.progress.ProgressReporter;

import java.util.ArrayList;

/**
 * a thread that runs/uses its scan module (it uses the run-method to be able to catch back the scanModules scanFinished-method to proceed further)
 */
class ScanThread extends Thread {
    /**
     * Set only when run begins, so it is still false between start() and the thread being
     * scheduled.
     */
    private boolean hasBeenStarted = false;
    private ScanModule scanModule;
    private ScanModuleCallback listener;
    private ScanType scanType;
    private String fileOrDir;
    private ArrayList<MalwareEntry> listOfFiles;
    private ProgressReporter reporter;

    ScanThread(ScanModule scanModule, ScanModuleCallback listener, ScanType scanType, String fileOrDir, ArrayList<MalwareEntry> listOfFiles, ProgressReporter reporter) {
        this.scanModule = scanModule;
        this.listener = listener;
        this.scanType = scanType;
        this.fileOrDir = fileOrDir;
        this.listOfFiles = listOfFiles;
        this.reporter = reporter;
    }

    @Override
    public void run() {
        hasBeenStarted = true;
        // This one call is the thread's whole work; completion is signaled through the listener
        // passed in.
        scanModule.startScanAsync(listener, scanType, fileOrDir, listOfFiles, reporter);
    }

    /**
     * Called from another thread by ScanEngine.cancelScan and forwards to the module's stopScan
     * whether or not run has begun.
     */
    void cancelScan() {
        scanModule.stopScan();
        Log.debug(scanModule.getClass().getSimpleName() + " cancelled", FlowName.SCAN, this.getClass().getName());
    }

    public boolean hasBeenStarted() {
        return hasBeenStarted;
    }
}
