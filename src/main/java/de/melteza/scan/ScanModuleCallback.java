package de.melteza.scan;

import de.melteza.scan.enums.EngineType;

/**
 * Receives the result of one engine.
 */
public interface ScanModuleCallback {

    void finished(EngineType engine, ScanResult scanResult);
}
