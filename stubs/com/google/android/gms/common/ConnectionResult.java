package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (Play services is not on this machine):
 * the status codes its client calls answer with.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_DISABLED = 3;
    public static final int API_UNAVAILABLE = 16;
}
