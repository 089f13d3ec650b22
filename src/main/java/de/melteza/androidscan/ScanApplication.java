/*
 * Holds the process-wide state that Init fills and checks: cloud registration parameters, offline
 * signatures, the whitelist signature file, Mii parameters, the Lantavia-ready flag and the
 * notification setting. Every value is a static field behind package-private accessors, so it
 * lasts for the process and is shared by all callers. Init.isInitialized reads these getters to
 * decide whether initScan must run its steps again.
 */
package de.melteza.androidscan;

import de.melteza.scan.cloud.RegistrationParams;
import de.melteza.scan.offline.OfflineSignatures;

import java.io.File;

class ScanApplication
{
    /**
     * Set to true only by setMiiParams; nothing shown resets it.
     */
    private static boolean miiInitialized;
    private static MiiParams miiParams;
    private static File whlSignature;

    private static RegistrationParams registrationParams;

    /**
     * Starts false, so isBdInitialized reports false until initBD runs; the shown code only
     * ever sets it to true.
     */
    private static boolean bdInitialized = false;
    private static OfflineSignatures signatures;
    private static boolean showNotifications;

    static void setShowNotifications(boolean showNotifications)
    {
        ScanApplication.showNotifications = showNotifications;
    }

    static boolean shouldShowNotifications()
    {
        return showNotifications;
    }


    static void setRegistrationParams(RegistrationParams registrationParams)
    {
        ScanApplication.registrationParams = registrationParams;
    }

    static RegistrationParams getRegistrationParams()
    {
        return registrationParams;
    }

    static void setOfflineSignatures(String workingDirectory)
    {
        // Builds a new OfflineSignatures from the path on each call and replaces the previous one;
        // Init passes the app's files directory.
        ScanApplication.signatures = new OfflineSignatures(workingDirectory);
    }

    static OfflineSignatures getOfflineSignatures()
    {
        return ScanApplication.signatures;
    }

    static void setWhlSignature(File filehSig)
    {
        ScanApplication.whlSignature = filehSig;
    }

    static File getWhlSignature()
    {
        return ScanApplication.whlSignature;
    }

    static void setMiiParams(int trialState, int signatureVersion)
    {
        ScanApplication.miiParams = new MiiParams(trialState, signatureVersion);
        // This flag is what lets Init.isInitialized return true, and initScan never sets it
        // itself, so initMii has to be called separately.
        ScanApplication.miiInitialized = true;
    }

    static MiiParams getMiiParams()
    {
        return ScanApplication.miiParams;
    }

    static boolean isMiiInitialized() {return miiInitialized;}

    static boolean isBdInitialized() {
        return bdInitialized;
    }

    static void setBdInitialized(final boolean bdInitialized) {
        ScanApplication.bdInitialized = bdInitialized;
    }
}
