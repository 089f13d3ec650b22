/*
 * Declares the scan service's operations: starting a scan with an engine and scan type, optionally
 * limited to one file or directory and with offline fallback, plus managing result callbacks,
 * cancelling, and querying whether a scan is running.
 */
package de.melteza.androidscan;

import android.content.Context;

import de.melteza.scan.FullScanResult;
import de.melteza.scan.ScanType;
import de.melteza.scan.enums.EngineType;

public interface IGDataScanService
{
    void scan(EngineType engineType, ScanType scanType,
              boolean offlineAsFallback);

    void scan(EngineType engineType, ScanType scanType, String fileOrDirectory,
              boolean offlineAsFallback);

    void registerResultCallback(ScanResultCallback resultCallback);

    void unregisterResultCallback(ScanResultCallback resultCallback);

    void cancelScan();

    Context getContext();

    boolean isScanRunning();

    void createMiiProtocol(Context context, FullScanResult fullScanResult);
}
