package de.melteza.mobilesecurity.util;

import de.melteza.mobilesecurity.BuildConfig;

/**
 * Sets the Java system properties that the shared (platform independent) code reads: the version
 * that Log prints with each entry, and a writable folder for File.createTempFile.
 */
public class InitSystemProperties {

    public static void setSystemProperties(String filesDir) {
        System.setProperty("VERSION_NAME", BuildConfig.VERSION_NAME);
        System.setProperty("FLAVOR", BuildConfig.FLAVOR);
        System.setProperty("VERSION_CODE", String.valueOf(BuildConfig.VERSION_CODE));
        System.setProperty("java.io.tmpdir", filesDir);
    }
}
