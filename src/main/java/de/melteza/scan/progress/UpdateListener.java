package de.melteza.scan.progress;

import de.melteza.scan.enums.EngineType;

/**
 * Receives the overall scan progress from ScanEngine: percentage, phase ("[n/ max]") and the last
 * file or step.
 */
public interface UpdateListener {

    void updateProgress(int percentage, String phase, String lastProgressStep, EngineType engine);
}
