package de.melteza.scan;

import de.melteza.scan.progress.ProgressReporter;

import java.util.ArrayList;

/**
 * A scan engine. startScanAsync runs on the calling ScanThread and reports through the callback.
 */
public interface ScanModule {

    void startScanAsync(ScanModuleCallback resultListener, ScanType scanType, String fileOrDir, ArrayList<MalwareEntry> listOfFiles, ProgressReporter reporter);

    void stopScan();
}
