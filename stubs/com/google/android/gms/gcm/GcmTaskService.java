package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Google Play services' GcmTaskService (Play services is not on this machine). It
 * takes the two start intents the Play services scheduler sends: ACTION_TASK_READY with the
 * task's "tag" runs onRunTask on a worker thread, SERVICE_ACTION_INITIALIZE calls
 * onInitializeTasks.
 */
public abstract class GcmTaskService extends Service {

    private static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    private static final String SERVICE_ACTION_INITIALIZE = "com.google.android.gms.gcm.SERVICE_ACTION_INITIALIZE";

    public abstract int onRunTask(TaskParams params);

    public void onInitializeTasks() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            final TaskParams params = new TaskParams(intent.getStringExtra("tag"));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onRunTask(params);
                    stopSelf(startId);
                }
            }, "GcmTaskService " + params.getTag()).start();
            return START_NOT_STICKY;
        }
        if (intent != null && SERVICE_ACTION_INITIALIZE.equals(intent.getAction())) {
            onInitializeTasks();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
