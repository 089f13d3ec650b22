/*
 * Holds one scan's parameters with no setters. Equality and hash codes are based on all four
 * fields, so two requests with the same engine, scan type, path and fallback flag count as the
 * same.
 */
package de.melteza.androidscan;

import de.melteza.scan.ScanType;
import de.melteza.scan.enums.EngineType;

/**
 * Class for holding the scan parameters
 */
class ScanRequest
{
    private EngineType engineType;
    private ScanType scanType;
    private String fileOrDirectory;
    private boolean offlineAsFallback;

    ScanRequest(EngineType engineType, ScanType scanType, String fileOrDirectory,
                boolean offlineAsFallback)
    {
        this.engineType = engineType;
        this.scanType = scanType;
        this.fileOrDirectory = fileOrDirectory;
        this.offlineAsFallback = offlineAsFallback;
    }

    EngineType getEngineType()
    {
        return engineType;
    }

    ScanType getScanType()
    {
        return scanType;
    }

    String getFileOrDirectory()
    {
        return fileOrDirectory;
    }

    boolean isOfflineAsFallback()
    {
        return offlineAsFallback;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ScanRequest))
        {
            return false;
        }

        ScanRequest that = (ScanRequest) o;

        if (isOfflineAsFallback() != that.isOfflineAsFallback())
        {
            return false;
        }
        // engineType, scanType and fileOrDirectory must be non-null, because equals and hashCode
        // call methods on them with no null checks.
        if (!getEngineType().equals(that.getEngineType()))
        {
            return false;
        }
        if (getScanType() != that.getScanType())
        {
            return false;
        }
        return getFileOrDirectory().equals(that.getFileOrDirectory());
    }

    @Override
    public int hashCode()
    {
        // Combines the same fields that equals compares, using multiplier 31, so equal requests
        // always have equal hashes. The fallback flag adds 1 or 0 at the end.
        int result = getEngineType().hashCode();
        result = 31 * result + getScanType().hashCode();
        result = 31 * result + getFileOrDirectory().hashCode();
        result = 31 * result + (isOfflineAsFallback() ? 1 : 0);
        return result;
    }
}
