package com.bd.android.connect.crash;

/**
 * Crash reporting hook the app may hand to BdCloudComm.initialize.
 */
public interface ICrashReporter {

    void log(String message);

    void report(Throwable throwable);
}
