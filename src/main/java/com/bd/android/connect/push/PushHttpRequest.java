/*
 * Registers a Google push token with the Cloud `connect/push` `register` call and caches the
 * returned push id under a composite key. The key is sender, app id, topic, then destination
 * device and app id. `sendGCMTokenToCloud` queues a `SendTask` on a single background thread. If
 * the device is offline or the call fails, `postDelayed` sets an alarm that fires `GCMReceiver`
 * with the SEND action. That receiver clears the retry flag and calls `registerToNimbus`, so the
 * task runs again. `restoreAlarms` re-arms these retries after a reboot. Each task reports the
 * push id, or null, to its listener.
 */
package com.bd.android.connect.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.bd.android.connect.BDUtils;
import com.bd.android.connect.cloudcom.BdCloudComm;
import com.bd.android.connect.cloudcom.BdCloudCommResponse;
import com.bd.android.connect.login.BdPdi;

import java.net.HttpURLConnection;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.joda.time.DateTimeUtils;
import org.json.JSONException;
import org.json.JSONObject;

class PushHttpRequest {

    /**
     * A single-thread executor runs registrations one at a time in submission order, so two tasks
     * for one key never overlap.
     */
    private Executor mExecutor = null;
    private GcmSettings mSettings = null;
    private Context mContext = null;
    /**
     * In milliseconds, as added to the wall clock in `postDelayed`.
     */
    public static final int FIVE_MINUTES = 300000;

    /**
     * A simple runnable which implements synchronous Cloud servers calls
     */
    private class SendTask implements Runnable {
        private IGcmRegisterListener mCallback = null;
        private Context context = null;
        private String senderId = null;
        private String gToken = null;
        private String appID = null;
        private String topic = null;
        private JSONObject connect_destination = null;

        SendTask(Context context, IGcmRegisterListener callback, String sender, String token, String app_id, String topic, JSONObject connect_destination) {
            this.context = context;
            mCallback= callback;
            this.senderId = sender;
            this.gToken = token;
            this.appID = app_id;
            this.topic = topic;
            this.connect_destination = connect_destination;
        }

        public void run() {

            String cloudSenderId = senderId+appID+topic+getDeviceIdPlusAppId(connect_destination);
            // Stays null on every path except a cached id or a completed registration: pending
            // alarm, no login data, offline, failed call or JSON error.
            String push_id = null;

            // While a retry alarm is flagged for this key, nothing is sent and the listener gets
            // null; the alarm's own run happens after `GCMReceiver` clears the flag.
            if (!isAlarmUp(cloudSenderId)) {

                if (hasLocalPushId(cloudSenderId)) {
                    push_id = mSettings.getPrefGcmPushId(cloudSenderId);

                } else {
                    BdCloudComm cc = new BdCloudComm();
                    try {
                        JSONObject connect_source = BdPdi.getSpecificPdi(appID);
                        // Without login data for the app, nothing is sent and no retry is
                        // scheduled.
                        if (connect_source != null) {

                            JSONObject params = new JSONObject();
                            params.put("topic", topic);
                            params.put("platform", "google");
                            params.put("google_id", gToken);
                            params.put("project_number", senderId);
                            if (connect_destination != null) {
                                params.put("connect_destination", connect_destination);
                            }

                            // When offline, only an alarm is scheduled. Unlike the failure branch
                            // below, no "delayed" Cloud data is written.
                            if (!BDUtils.isInternetOn(context)) {
                                postDelayed(context, FIVE_MINUTES, senderId, gToken, topic, appID, connect_destination);
                            } else {
                                BdCloudCommResponse ccr = cc.request("connect/push", "register", params, connect_source);

                                JSONObject result = null;
                                // A null response or any status other than 200 leaves result null
                                // and falls into the retry branch.
                                if (ccr != null && ccr.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
                                    result = ccr.getResultResponse();
                                }
                                // Success needs both the exact status string and a `push_id`;
                                // anything else is retried in five minutes.
                                if (result != null && "registration completed".equals(result.optString("status")) && result.has("push_id")) {
                                    push_id = result.getString("push_id");
                                    // Storing "sent" with the id lets `hasLocalPushId` answer
                                    // later calls for this key without a network call.
                                    mSettings.setPrefCloudData(cloudSenderId, senderId, appID, topic, "sent", push_id);
                                } else {
                                    mSettings.setPrefCloudData(cloudSenderId, senderId, appID, topic, "delayed", null);
                                    postDelayed(context, FIVE_MINUTES, senderId, gToken, topic, appID, connect_destination);
                                }
                            }
                        }
                    } catch (JSONException jex) {}
                }
            }

            // Runs on the executor thread, not the caller's thread.
            if (mCallback != null) {
                mCallback.onGcmNimbusRegister(push_id);
            }
        }

    }

    PushHttpRequest(Context context) {
        mContext = context;
        mSettings = GcmSettings.getInstance(context);
        mExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns immediately; the result arrives only through the listener.
     */
    void sendGCMTokenToCloud(IGcmRegisterListener callback, String senderId, String gcm_token, String app_id, String topic, JSONObject connect_destination) {
        mExecutor.execute(new SendTask(mContext, callback, senderId, gcm_token, app_id, topic, connect_destination));
    }

    /**
     * AlarmManager alarms do not survive a reboot. This re-arms, with a fresh five-minute delay,
     * entries whose alarm send status is set, for the destination that each was scheduled for.
     */
    void restoreAlarms() {

        for (String key : mSettings.getAllKeys()) {

            String json = mSettings.getPrefKeyValue(key);
            // `JsonTuple` is an inner class of `GcmSettings`, so it is created through the
            // settings instance.
            GcmSettings.JsonTuple jt = mSettings.new JsonTuple(json);

            if (true == jt.getAlarmSendStatus()) {

                String sender = jt.getSender();
                if (sender == null) {
                    continue;
                }
                // The token is looked up by sender rather than read from the entry, so a later
                // token for that sender is the one retried.
                String g_token = mSettings.getPrefGcmToken(sender);
                if (g_token == null) {
                    continue;
                }
                String app_id = jt.getAppId();
                if (app_id == null) {
                    continue;
                }
                String topic = jt.getTopic();
                if (topic == null) {
                    continue;
                }
                // The saved destination is passed back so the rebuilt key matches the one the
                // entry was stored under.
                postDelayed(mContext, FIVE_MINUTES, sender, g_token, topic, app_id, jt.getDestination());
            }
        }
    }

    /**
     * If Internet connectivity or Cloud RESTful API calls fail, these are rescheduled at a later time
     */
    private void postDelayed(Context context, int delay, String sender, String gcm_token, String topic, String appId, JSONObject connect_destination) {
        // An explicit intent to `GCMReceiver`, which routes the SEND action to `registerToNimbus`.
        Intent it = new Intent(context, GCMReceiver.class);
        it.setAction("com.lantavia.gcm.intent.SEND");
        it.putExtra("INTENT_EXTRAS_SENDER", sender);
        it.putExtra("google_token", gcm_token);
        it.putExtra("push_topic", topic);
        it.putExtra("app_id", appId);
        if (connect_destination != null) {
            it.putExtra("connect_destination", connect_destination.toString());
        }
        String cloudSenderId = sender+appId+topic+getDeviceIdPlusAppId(connect_destination);
        // The request code is the CRC32 of the key, so a reschedule for the same key reuses one
        // `PendingIntent`. `FLAG_UPDATE_CURRENT` refreshes its extras, and setting it again
        // replaces the earlier alarm.
        PendingIntent sPendingIntent = PendingIntent.getBroadcast(
                context,
                GCMResolver.getCRC32Value(cloudSenderId),
                it,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmmgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // `RTC` does not wake the device, so the retry fires at the first wake after the delay.
        alarmmgr.set(AlarmManager.RTC, DateTimeUtils.currentTimeMillis() + delay, sPendingIntent);

        // This flag is what `isAlarmUp` reads; `GCMReceiver` clears it when the alarm fires.
        mSettings.setPrefGcmRetrySendStatus(cloudSenderId, true);
        // Stored so `restoreAlarms` can rebuild the destination part of the key after a reboot.
        mSettings.setPrefGcmRetryDestination(cloudSenderId, connect_destination);
    }

    private boolean isAlarmUp(String cloudSenderId) {
        return mSettings.getPrefGcmRetrySendStatus(cloudSenderId);
    }

    private boolean hasLocalPushId(String cloudSenderId) {
        // "sent" is written only after a completed registration; a "delayed" entry never counts as
        // cached.
        if (mSettings.getPrefGcmTokenStatus(cloudSenderId).equals("sent")) {
            String push_id = mSettings.getPrefGcmPushId(cloudSenderId);
            if (push_id != null && !push_id.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gives the key suffix, device id then app id. For {"device_id":"d","app_id":"x"} the result
     * is "dx"; a null destination or absent fields give empty strings.
     */
    static String getDeviceIdPlusAppId(@Nullable JSONObject connect_destination) {
        String keyVal = "";
        if (connect_destination != null) {
            keyVal = connect_destination.optString("device_id");
            keyVal += connect_destination.optString("app_id");
        }
        return keyVal;
    }

}
