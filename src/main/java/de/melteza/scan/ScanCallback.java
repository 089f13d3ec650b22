package de.melteza.scan;

/**
 * Receives the joined and filtered result of all engines from ScanEngine.
 */
public interface ScanCallback {

    void scanFinished(FullScanResult result);
}
