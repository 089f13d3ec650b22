package com.bd.android.connect.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.bd.android.connect.BDUtils;
import com.bd.android.connect.analytics.AnalyticsV4;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scheduler service based on {@link PeriodicTask} and GoogleApiAvailability mechanism. It will use {@link AlarmManager} as backup
 * if Google Api is not available.
 */
public class BDTaskScheduler {


    /**
     * Each tag is the action plus one of these suffixes. The same string is the GcmNetworkManager
     * tag and the preferences key, and rescheduleTasks() uses the suffix to tell periodic entries
     * from one-off ones.
     */
    public static final String PERIODIC_SUFIX = ".periodic";
    public static final String ONE_OFF_SUFIX = ".one_off";

    private static String ANALYTICS_CATEGORY = "task_scheduler";
    private static String ANALYTICS_ACTION = "reschedule_to_alarm";

    /** request code of one-off alarm PendingIntents, periodic alarms use 0 **/
    private static final int ONE_OFF_ALARM_REQUEST_CODE = 1;

    /** additional tolerance (seconds) between the start period and the deadline of the execution **/
    public static final long ADDITIONAL_END_DELAY = TimeUnit.MINUTES.toSeconds(1);

    /** just to decrease the time for debug mode **/
    public static final long DEBUG_START_DELAY_SECONDS = 60;

    private GcmNetworkManager mScheduler = null;
    private SharedPreferences mPrefs = null;
    private Context mContext = null;
    private GoogleApiAvailability mGApi = null;

    /**
     * Created once. The context passed on the first getInstance call is kept for every later call.
     */
    private static BDTaskScheduler mInstance = null;

    private BDTaskScheduler(Context context) {
        mScheduler = GcmNetworkManager.getInstance(context);
        mPrefs = context.getSharedPreferences("BDTaskScheduler.preferences", Context.MODE_PRIVATE);
        mContext = context;
        mGApi = GoogleApiAvailability.getInstance();
    }

    public static BDTaskScheduler getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BDTaskScheduler(context);
        }
        return mInstance;
    }


    /**
     * Schedule single one off task with {@link GcmNetworkManager} or {@link AlarmManager}
     * @param action the action that you want to be delivered to {@link android.content.BroadcastReceiver}
     * @param data data that will be stored and now passed (primary String)
     * @param startDelaySeconds starting delay in future period that task should be executed
     * @param networkRequired does it need network connection to work
     * @param updateIfExist if set to true the existing task wiith the same tag that is going to be added will be canceled an this new will be put
     */
    public synchronized void scheduleOneOffTask(int code, String action, String data, long startDelaySeconds, boolean networkRequired, boolean updateIfExist) {
        if (BDUtils.DEBUG) {
            startDelaySeconds = DEBUG_START_DELAY_SECONDS;
        }

        // Falls back to AlarmManager on any non-SUCCESS result. If the tag is already stored and
        // updateIfExist is false, SUCCESS comes back without scheduling anything, so no alarm is set either.
        if (oneOffWithGcmNM(code, action, data, startDelaySeconds, networkRequired, updateIfExist) != ConnectionResult.SUCCESS) {
            oneOffWithAM(action, startDelaySeconds);
        }
    }

    public synchronized void scheduleOneOffTask(int code, String action, String data, long startDelaySeconds, boolean networkRequired) {
        scheduleOneOffTask(code, action, data, startDelaySeconds, networkRequired, false);
    }

    private void oneOffWithAM(String action, long startDelaySeconds) {

        BDUtils.logDebugError("BD_TASK", "AlarmManager scheduleOneOffTask(..) action = " + action);
        AnalyticsV4.trackEvent(ANALYTICS_CATEGORY, ANALYTICS_ACTION, "one_off");

        // Alarm PendingIntents match on action, package and request code. One-off alarms use
        // their own request code so they do not share the periodic alarm's PendingIntent.
        Intent intent = new Intent(action).setPackage(this.mContext.getPackageName());

        // Create a PendingIntent to be triggered when the alarm goes off
        final PendingIntent pIntent = PendingIntent.getBroadcast(this.mContext, ONE_OFF_ALARM_REQUEST_CODE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) this.mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake the device, e.g. a 900 s delay fires at now +
        // 900000 ms or at the next wake-up after that.
        long timeMillis = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(startDelaySeconds);

        try {
            alarmManager.set(AlarmManager.RTC, timeMillis, pIntent);
            // Drops any GcmNetworkManager task and its stored entry so only one mechanism stays
            // active. No data is stored on this path, so the alarm broadcast has no request_code
            // or payload extras.
            cancelTask(action + ONE_OFF_SUFIX);
        } catch (SecurityException se) {
            BDUtils.logDebugError("BD_TASK", "SecurityException: " + Arrays.toString(se.getStackTrace()));
        }
    }

    private int oneOffWithGcmNM(int code, String action, String data, long startDelaySeconds, boolean networkRequired, boolean updateIfExist) {

        BDUtils.logDebugError("BD_TASK", "GcmNetworkManager scheduleOneOffTask(..) action = " + action);

        String tag = action + ONE_OFF_SUFIX;
        // Starts as SUCCESS so that an already stored tag counts as success.
        int err_code = ConnectionResult.SUCCESS;

        // only schedule if no task with this tag is stored yet, unless it is to be updated
        if (updateIfExist || !hasScheduledTask(tag)) {

            if (mGApi == null) {
                err_code = ConnectionResult.API_UNAVAILABLE;

            } else {

                // (win width = win end - win start)
                long endDelaySeconds = startDelaySeconds + ADDITIONAL_END_DELAY;

                OneoffTask oneOffTask = new OneoffTask.Builder()
                        .setService(BDTaskService.class)
                        .setTag(tag)
                        .setExecutionWindow(startDelaySeconds, endDelaySeconds)
                        .setRequiredNetwork(networkRequired ? Task.NETWORK_STATE_CONNECTED : Task.NETWORK_STATE_ANY)
                        .setRequiresCharging(false)
                        .setUpdateCurrent(updateIfExist)
                        .build();

                // store data to be used after one called
                mPrefs.edit().putString(tag,
                        buildJsonData(code, action, data, startDelaySeconds, -1,
                                networkRequired)).apply();

                // Zero receivers is only logged; more than one throws, after the entry above has
                // been written.
                if (!checkReceiver(action)) {
                    BDUtils.logDebugError("BD_TASK", "GcmNetworkManager scheduleOneOffTask(..) NO RECEIVER!!");
                }

                err_code = mGApi.isGooglePlayServicesAvailable(this.mContext);


                if (err_code == ConnectionResult.SUCCESS) {

                    mScheduler.schedule(oneOffTask);
                    // Removes any alarm fallback for this action so that it does not fire as well.
                    cancelOneOffAlarm(action);
                }
            }
        }

        return err_code;
    }

    /**
     *
     * @param action the action that you want to be delivered to {@link android.content.BroadcastReceiver}
     * @param data data that will be stored and now passed (primary String)
     * @param interval period of task to be executed
     * @param flex time window from start of period that task should be performed in this period
     * @param networkRequired does it need network connection to work
     */
    public synchronized void schedulePeriodicTask(int code, String action, String data, long interval, long flex, boolean networkRequired) {

        if (BDUtils.DEBUG) {
            // Debug mode forces a 600 s period with a 480 s flex.
            interval = 10 * TimeUnit.MINUTES.toSeconds(1);
            flex = 8 * TimeUnit.MINUTES.toSeconds(1);
        }

        if (periodicWithGcmNM(code, action, data, interval, flex, networkRequired) !=
                ConnectionResult.SUCCESS) {
            periodicWithAM(action, interval);
        }
    }

    private void periodicWithAM(String action, long interval) {

        BDUtils.logDebugError("BD_TASK", "AlarmManager periodicWithAM(..) action = " + action);

        AnalyticsV4.trackEvent(ANALYTICS_CATEGORY, ANALYTICS_ACTION, "periodic");

        AlarmManager am = (AlarmManager) this.mContext.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(action)
                .setPackage(this.mContext.getPackageName());

        // FLAG_CANCEL_CURRENT invalidates any earlier periodic PendingIntent for this action.
        PendingIntent operation = PendingIntent.getBroadcast(this.mContext,
                0,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        long intervalInMillis = TimeUnit.SECONDS.toMillis(interval);

        try {

            // The first run is one interval from now, e.g. 3600 s gives 3600000 ms. Inexact
            // repeating lets the system batch it.
            am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis()
                    + intervalInMillis, intervalInMillis, operation);
            cancelTask(action + PERIODIC_SUFIX);

        } catch (SecurityException se) {
            BDUtils.logDebugError("BD_TASK", "SecurityException: " + Arrays.toString(se.getStackTrace()));
        }
    }

    private int periodicWithGcmNM(int requestCode,String action, String data, long interval, long flex, boolean networkRequired) {

        BDUtils.logDebugError("BD_TASK", "GcmNetworkManager schedulePeriodicTask(..) action = " + action);

        String tag = action + PERIODIC_SUFIX;
        int err_code = ConnectionResult.SUCCESS;

        // only schedule if no task with this tag is stored yet
        if (!hasScheduledTask(tag)) {

            if (mGApi == null) {
                err_code = ConnectionResult.API_UNAVAILABLE;
            } else {

                // Persisted tasks survive a reboot.
                PeriodicTask periodic = new PeriodicTask.Builder()
                        .setService(BDTaskService.class)
                        .setPeriod(interval)
                        .setFlex(flex)
                        .setTag(tag)
                        .setPersisted(true)
                        .setRequiredNetwork(networkRequired ? Task.NETWORK_STATE_CONNECTED : Task.NETWORK_STATE_ANY)
                        .setRequiresCharging(false)
                        .setUpdateCurrent(false)
                        .build();

                // store data to be used after one called
                mPrefs.edit().putString(tag,
                        buildJsonData(requestCode, action, data, interval, flex,
                                networkRequired)).apply();

                if (!checkReceiver(action)) {
                    BDUtils.logDebugError("BD_TASK", "GcmNetworkManager schedulePeriodicTask(..) NO RECEIVER for action = " + action + " !!!");
                }

                err_code = mGApi.isGooglePlayServicesAvailable(this.mContext);

                if (err_code == ConnectionResult.SUCCESS) {

                    mScheduler.schedule(periodic);
                    cancelAlarm(action);
                }
            }
        }

        return err_code;
    }


    /**
     * Cancels all scheduled tasks.
     */
    public void cancelAllTasks() {
        // Only GcmNetworkManager tasks and stored entries are cleared. AlarmManager alarms are
        // left as they are.
        mScheduler.cancelAllTasks(BDTaskService.class);

        mPrefs.edit().clear().apply();
    }

    /**
     * Cancels one periodic task
     * @param action action used to schedule task
     */
    public void cancelPeriodicTask(String action) {
        String tag = action + PERIODIC_SUFIX;

        // Both mechanisms are cancelled because the task may live in either one.
        cancelTask(tag);
        cancelAlarm(action);
    }

    public void cancelOneOffTask(String action) {

        String tag =  action + ONE_OFF_SUFIX;

        cancelTask(tag);
        cancelOneOffAlarm(action);
    }

    /**
     * The stored entry is the only record that a GcmNetworkManager task exists.
     */
    private boolean hasScheduledTask(String tag) {
        return mPrefs.contains(tag);
    }

    /**
     * This method will cancel the tasks, remove the tag from the {@link SharedPreferences} if exist
     * @param tag string data used to identify tasks
     */
    private void cancelTask(String tag) {

        BDUtils.logDebugError("BD_TASK", "cancelTask(..) tag = " + tag);

        // Without a stored entry, the GcmNetworkManager task is not cancelled here.
        if (mPrefs.contains(tag)) {

            mScheduler.cancelTask(tag, BDTaskService.class);
            mPrefs.edit().remove(tag).apply();

            BDUtils.logDebugError("BD_TASK", "cancelTask(..) tag = " + tag + "is contained in prefs");
        }
    }

    private void cancelAlarm(String action) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        Intent myIntent = new Intent(action).setPackage(this.mContext.getPackageName());
        // FLAG_NO_CREATE returns null when no matching alarm PendingIntent exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.mContext, 0, myIntent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    private void cancelOneOffAlarm(String action) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        Intent myIntent = new Intent(action).setPackage(this.mContext.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.mContext, ONE_OFF_ALARM_REQUEST_CODE, myIntent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }


    // Will build JSON from all data
    private String buildJsonData(int code, String action, String data, long interval, long flex, boolean networkRequired) {

        JSONObject js = new JSONObject();
        String s = null;
        try {
            js.put("code", code);
            js.put("data", data);
            js.put("action", action);
            js.put("interval", interval);

            // JSONObject.put with null removes the key, so one-off entries have no "flex".
            js.put("flex", -1 == flex ? null : flex);
            js.put("network_required", networkRequired);

        } catch (JSONException e) {
            // Returns null when building the JSON fails.
            return s;
        }

        s = js.toString();
        return s;
    }

    /**
     * Read by BDTaskService to look up a task's stored JSON by tag.
     */
    String optStringData(String key) {
        return mPrefs.getString(key, null);
    }

    private boolean checkReceiver(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(this.mContext.getPackageName());

        PackageManager pm = this.mContext.getPackageManager();

        // Only receivers declared in the manifest are found.
        List<ResolveInfo> listPkgs =  pm.queryBroadcastReceivers(intent, 0);

        if (listPkgs != null) {
            if (listPkgs.size() > 1) {
                throw new RuntimeExecutionException(new Throwable("Too many receivers listen after this action = \"" + action + "\""));
            }

            return listPkgs.size() == 1;
        }

        return false;
    }

    /**
     * Reschedules all tasks
     */
    void rescheduleTasks() {
        BDUtils.logDebugError("BD_TASK", "rescheduleTasks(..)");

        Set<String> tags = mPrefs.getAll().keySet();

        for (String tag : tags) {

            String data = optStringData(tag);
            if (data != null) {

                try {
                    JSONObject jobj = new JSONObject(data);
                    // Missing "code" reads as 0.
                    int code = jobj.optInt("code");
                    String action = jobj.optString("action");

                    // Entries without an action are skipped.
                    if (!action.isEmpty()) {
                        String payload = !jobj.has("data") ? null : jobj.getString("data");

                        long interval = jobj.optLong("interval");
                        boolean networkRequired = jobj.optBoolean("network_required");

                        if (tag.endsWith(PERIODIC_SUFIX)) {

                            // Periodic entries lacking any of these keys are not rescheduled.
                            if (jobj.has("network_required") && jobj.has("interval") && jobj.has("flex")) {
                                long flex = jobj.optLong("flex");
                                reschedulePeriodicTask(code, action, payload, interval, flex, networkRequired);
                            }

                        } else if (tag.endsWith(ONE_OFF_SUFIX)) {
                            // if some data is missing add default value

                            if (!jobj.has("network_required")) {
                                networkRequired = true;
                            }

                            if (!jobj.has("interval")) {
                                interval = TimeUnit.MINUTES.toSeconds(15);
                            }

                            // The original start delay is used again, so the full delay counts
                            // from now.
                            rescheduleOneOffTask(code, action, payload, interval, networkRequired);

                        }
                    }

                } catch (JSONException e) {
                    BDUtils.logDebugError("BD_TASK", "rescheduleTasks(..) " + e.getMessage());
                }
            }
        }
    }

    private void reschedulePeriodicTask(int code, String action, String payload, long interval, long flex, boolean networkRequired) {
        // The stored entry must be removed first. Otherwise hasScheduledTask() is true and
        // scheduling is skipped.
        cancelTask(action + PERIODIC_SUFIX);

        schedulePeriodicTask(code, action, payload, interval, flex, networkRequired);
    }

    private void rescheduleOneOffTask(int code, String action, String payload, long interval, boolean networkRequired) {
        cancelTask(action + ONE_OFF_SUFIX);

        // Uses updateIfExist = false, and in debug mode the delay is overridden again.
        scheduleOneOffTask(code, action, payload, interval, networkRequired);
    }

}
