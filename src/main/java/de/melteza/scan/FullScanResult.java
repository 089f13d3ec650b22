package de.melteza.scan;

import de.melteza.scan.enums.EngineType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fullscan result you get after a scan process was completed.
 *
 *
 */
public class FullScanResult extends ScanResult {
    private int scannedAppsCount = 0;
    private ScanType scanType;
    private ArrayList<MalwareSet> foundInfections;
    private ArrayList<MalwareSet> filteredEndResult;
    private int calcExceptions = 0;
    private HashMap<String, Integer> engineExceptionsOccured = new HashMap<>();
    private boolean scanCanceled;

    /**
     * The lists are stored as passed, not copied. scannedFilesCount, neededTime and usedEngines
     * are fields inherited from ScanResult.
     */
    public FullScanResult(int scannedAppsCount, int scannedFilesCount, ScanType scanType, ArrayList<MalwareSet> foundInfections, ArrayList<MalwareSet> filteredEndResult, Long neededTime, EngineType usedEngines, int calcExceptions, boolean scanCanceled) {
        this.scannedAppsCount = scannedAppsCount;
        this.scannedFilesCount = scannedFilesCount;
        this.scanType = scanType;
        this.foundInfections = foundInfections;
        this.filteredEndResult = filteredEndResult;
        this.neededTime = neededTime;
        this.usedEngines = usedEngines;
        this.calcExceptions = calcExceptions;
        this.scanCanceled = scanCanceled;
    }

    /***
     *
     * @return ScanType - Shows the scan type.
     */
    public ScanType getScanType() {
        return scanType;
    }

    /**
     *
     * @return ArrayList - Filtered infections.
     */
    public ArrayList<MalwareSet> getFilteredInfections() {

        return filteredEndResult;
    }

    /**
     *
     * @return ArrayList - All infections the engine produced.
     */
    public ArrayList<MalwareSet> getFoundInfections() {

        return foundInfections;
    }

    /**
     *
     * @return int - Exceptions that occurred in the engine.
     */
    public int getCalcExceptions() {

        return calcExceptions;
    }

    /**
     *
     * @return int - The apk files scanned.
     */
    public int getScannedAppsCount() {

        return scannedAppsCount;
    }

    /**
     * Keyed by the engine's value, so a second call for the same engine overwrites the earlier
     * count.
     */
    void exceptionOccurredInEngine(EngineType engine, Integer hadException) {
        engineExceptionsOccured.put(engine.getValue(), hadException);
    }

    /**
     *
     * @param engineType - Engine Type to check.
     * @return boolean - Check if a exception occurred in the given engine type.
     */
    public boolean hasExceptionOccurredInEngine(EngineType engineType) {

        // A missing entry or a count of zero both mean no exception.
        return engineExceptionsOccured.get(engineType.getValue()) != null && engineExceptionsOccured.get(engineType.getValue()) > 0;
    }

    public boolean isScanCanceled() {
        return scanCanceled;
    }

    /**
     * An engine with no entry reports 0 rather than null.
     */
    public Integer getEngineExceptionsOccurred(EngineType engineType) {
        Integer engineException = engineExceptionsOccured.get(engineType.getValue());

        return engineException == null ? 0 : engineException;
    }

    /**
     * Replaces the whole map, so counts stored earlier are lost and later calls write into the map
     * passed here.
     */
    void setOccurredExceptionsMap(HashMap<String, Integer> occurredExceptionsMap) {
        this.engineExceptionsOccured = occurredExceptionsMap;
    }
}
