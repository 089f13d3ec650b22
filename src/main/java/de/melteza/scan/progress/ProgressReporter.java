package de.melteza.scan.progress;

import de.melteza.scan.enums.EngineType;

/**
 * Engines and scan steps report their progress through this; engineType is null for steps that
 * belong to no engine.
 */
public interface ProgressReporter {

    void reportScanProgress(int percentage, String lastProgressStep, EngineType engineType);
}
