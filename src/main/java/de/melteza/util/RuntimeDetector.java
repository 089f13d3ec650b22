package de.melteza.util;

/**
 * Detects the currently executing environment.
 * <p/>
 * You can detect the currently executing environment with {@link #isRunningOnAndroid()} and {@link #isRunningOnJenkins()}.
 */
public final class RuntimeDetector {
    /**
     * The name of the system environment variable that is set automatically by Jenkins
     */
    private static final String ARGUMENT_SYSTEM_ENVIRONMENT_JENKINS_URL = "JENKINS_URL";

    /**
     * A part of the value of the system environment variable that is set automatically by Jenkins
     */
    private static final String VALUE_SYSTEM_ENVIRONMENT_JENKINS_URL = "vendor.example";

    /**
     * Returns whether the current JVM instance is running on the Android environment.
     *
     * @return true if currently hosted on Android VM
     */
    public static boolean isRunningOnAndroid() {
        boolean found = false;
        try {
            // check whether android specific class is available
            Class.forName("android.Manifest");
            found = true;
        }
        catch (ClassNotFoundException e) {
            // ignore
        }
        return found;
    }

    public static boolean isRunningOnJenkins() {
        try {
            final String jenkinsURL = System.getenv(ARGUMENT_SYSTEM_ENVIRONMENT_JENKINS_URL);
            if (jenkinsURL != null && jenkinsURL.contains(VALUE_SYSTEM_ENVIRONMENT_JENKINS_URL)) {
                return true;
            }
        }
        catch (Exception e) {
            // ignore, the environment variable is treated as not set
        }
        return false;
    }
}
