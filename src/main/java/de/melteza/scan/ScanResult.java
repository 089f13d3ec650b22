/*
 * Holds one engine's outcome for ScanEngine.finished: its raw detections, scanned file count,
 * duration, an ExceptionType code and, for the cloud engine, registration params that are passed
 * on into the FullScanResult.
 */
package de.melteza.scan;

import de.melteza.scan.cloud.RegistrationParams;
import de.melteza.scan.enums.EngineType;

import java.util.ArrayList;

/**
 * this is the result of an one engine scan
 */
public class ScanResult {

    /**
     * Codes are distinct powers of two, but flagExceptionThrown assigns a single code and
     * ScanEngine compares codes with ==, so a result carries one kind at a time.
     */
    public static class ExceptionType {
        public static final int NO_EXCEPTIONS = 0;
        public static final int CONNECTION_PROBLEM = 1;
        public static final int MEMORY_PROBLEM = 2;
        public static final int CALCULATION_PROBLEM = 4;
        public static final int IO_PROBLEM = 8;
        public static final int SCAN_CANCELED = 16;
        public static final int INIT_PROBLEM = 32;
        public static final int EXCEPTION = 64;
    }


    protected int scannedFilesCount = 0;
    protected Long neededTime = 0L;
    /**
     * Zero means no exception; hasThrownException() tests for a positive code.
     */
    protected int hasThrownException = 0;
    protected ArrayList<MalwareEntry> foundRawInfections = new ArrayList<MalwareEntry>();
    protected EngineType usedEngines;
    protected RegistrationParams registrationParams;

    public ScanResult() {
    }

    public ScanResult(int scannedFilesCount, Long neededTime, EngineType usedEngines, int hasThrownException, ArrayList<MalwareEntry> foundInfections) {
        this.scannedFilesCount = scannedFilesCount;
        this.neededTime = neededTime;
        this.usedEngines = usedEngines;
        this.hasThrownException = hasThrownException;
        // The list is kept as passed, not copied, so a null argument makes getFoundRawInfections
        // return null.
        this.foundRawInfections = foundInfections;
    }

    public int getScannedFilesCount() {
        return scannedFilesCount;
    }

    public Long getNeededTime() {
        return neededTime;
    }

    public ArrayList<MalwareEntry> getFoundRawInfections() {
        return foundRawInfections;
    }

    public EngineType getUsedEngines() {
        return usedEngines;
    }

    public boolean hasThrownException() {
        return hasThrownException > 0;
    }

    public Integer getThrownException() {
        return hasThrownException;
    }

    public void flagExceptionThrown(int exceptionType) {
        // Overwrites any earlier code instead of combining them.
        hasThrownException = exceptionType;
    }

    public void setCloudRegistrationParams(RegistrationParams registrationParams) {
        this.registrationParams = registrationParams;
    }

    public RegistrationParams getCloudRegistrationParams() {
        return registrationParams;
    }
}
