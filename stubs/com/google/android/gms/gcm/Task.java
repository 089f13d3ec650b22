package com.google.android.gms.gcm;

/**
 * Stand-in for Google Play services' Task (Play services is not on this machine): what a task
 * handed to GcmNetworkManager asks for.
 */
public abstract class Task {

    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_ANY = 2;

    final String serviceName;
    final String tag;
    final int requiredNetwork;
    final boolean requiresCharging;
    final boolean updateCurrent;
    final boolean persisted;

    Task(String serviceName, String tag, int requiredNetwork, boolean requiresCharging, boolean updateCurrent,
         boolean persisted) {
        this.serviceName = serviceName;
        this.tag = tag;
        this.requiredNetwork = requiredNetwork;
        this.requiresCharging = requiresCharging;
        this.updateCurrent = updateCurrent;
        this.persisted = persisted;
    }
}
