package com.google.android.gms.gcm;

import android.content.Context;

/**
 * Stand-in for Google Play services' GcmNetworkManager (Play services is not on this machine).
 * The real manager hands tasks to the scheduler inside the Play services app; that app is not
 * here, so scheduling and cancelling reach nothing. Callers check GoogleApiAvailability first and
 * then fall back to AlarmManager.
 */
public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager();
        }
        return instance;
    }

    /**
     * No Play services scheduler to take the task.
     */
    public void schedule(Task task) {
    }

    public void cancelTask(String tag, Class<? extends GcmTaskService> gcmTaskService) {
    }

    public void cancelAllTasks(Class<? extends GcmTaskService> gcmTaskService) {
    }
}
