/*
 * When GcmNetworkManager runs a task, looks up the JSON that BDTaskScheduler stored under the
 * task's tag and sends its action as a broadcast limited to this app's package, with the stored
 * code and payload as extras. When tasks need initializing, it asks the scheduler to reschedule
 * every stored tag. getValue reparses the stored string for each key it reads.
 */
package com.bd.android.connect.scheduler;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bd.android.connect.BDUtils;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that will receive (re)scheduled calls and broadcast message to it's {@link android.content.BroadcastReceiver}
 * listeners
 */
public class BDTaskService extends GcmTaskService {
    private final static String TAG = BDTaskService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        int result = GcmNetworkManager.RESULT_FAILURE;

        Context context = getApplicationContext();

        if (context != null) {

            String tag = taskParams.getTag();

            BDUtils.logDebugError(TAG, "onRunTask(..) tag = " + tag);

            if (tag == null) {
                return result;
            }

            // Null when the tag was never stored or has since been removed by cancelTask or
            // cancelAllTasks, so the task ends with a failure result.
            String data = BDTaskScheduler.getInstance(context).optStringData(tag);

            if (data == null) {
                return result;
            }

            Intent broadcast = new Intent();
            String action = (String) getValue("action", data);

            if (action == null) {
                return result;
            }

            broadcast.setAction(action);
            broadcast.setPackage(context.getPackageName());

            // The stored string is parsed from text, so a stored int code comes back as an Integer
            // and the cast holds.
            Object value = getValue("code", data);
            if (value != null) {
                int code = (Integer) value;
                broadcast.putExtra("request_code", code);
            }

            // A null payload leaves no "data" key in the stored JSON, so this is null and no
            // "payload" extra is added.
            String data_str = (String) getValue("data", data);
            if (data_str != null) {
                 broadcast.putExtra("payload", data_str);
            }

            context.sendBroadcast(broadcast);

            BDUtils.logDebugError(TAG, "sendBroadcast(..) tag = " + tag);
        }

        return GcmNetworkManager.RESULT_SUCCESS;
    }

    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
        // reschedule all the tasks that were registered
        BDTaskScheduler.getInstance(getApplicationContext()).rescheduleTasks();
    }


    @Nullable
    private Object getValue(String key, @NonNull String jsString) {
        // Returns null both for malformed JSON and for a missing key, so callers cannot tell the
        // two apart.
        Object o = null;

        try {

            JSONObject js = new JSONObject(jsString);

            o = js.opt(key);
        } catch(JSONException e) {
            BDUtils.logDebugError(TAG, "getValue(..) " + e.getMessage());
        }
        return o;
    }
}
