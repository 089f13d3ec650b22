package de.melteza.androidscan;

import de.melteza.scan.FullScanResult;
import de.melteza.scan.progress.UpdateListener;

/**
 * UpdateListener for delivering progress information while scanning, extended by scan start and finish callbacks.
 */
public interface ScanResultCallback extends UpdateListener
{
    void scanStarted();
    /**
     * Called with the complete result; progress comes through the inherited UpdateListener
     * methods.
     */
    void scanFinished(FullScanResult result);
}
