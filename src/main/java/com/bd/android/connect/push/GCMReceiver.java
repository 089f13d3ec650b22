package com.bd.android.connect.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bd.android.connect.BDUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>GCMReceiver extends BroadcastReceiver.</p>
 *
 * <p>Forwards incoming <code>"com.google.android.c2dm.intent.RECEIVE"</code> push messages
 * as <code>"com.lantavia.gcm.intent.RECEIVE"</code> broadcasts to the target application.</p>
 * <p>Also handles the rescheduled <code>"com.lantavia.gcm.intent.REGISTRATION"</code> and
 * <code>"com.lantavia.gcm.intent.SEND"</code> actions, retrying the Google Play Services
 * registration or the Cloud registration respectively.</p>
 */
public class GCMReceiver extends BroadcastReceiver {

    private static final String TAG = GCMReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null)
            return;

        String action = intent.getAction();

        if (action != null) {

            BDUtils.logDebugError(TAG, "connect.push.GCMReceiver onReceive action: " + action);

            if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {

                Bundle bundle = intent.getExtras();

                if (bundle != null) {

                    Intent receivedIntent = new Intent("com.lantavia.gcm.intent.RECEIVE");
                    // Limiting the broadcast to this package keeps the message payload from
                    // reaching other apps' receivers.
                    receivedIntent.setPackage(context.getPackageName());
                    receivedIntent.putExtras(bundle);
                    String app_id = getTargetAppId(bundle);
                    // With no app id the intent carries no data URI, so only receivers whose
                    // filter has no data spec can match it.
                    if (app_id != null) {
                        Uri.Builder builder = new Uri.Builder();
                        builder.scheme("bdpush");
                        builder.authority(app_id);
                        receivedIntent.setData(builder.build());
                    }
                    context.sendBroadcast(receivedIntent);
                }

            } else {

                // Both retry actions carry the Google project number under this extra; without it
                // neither retry runs.
                String senderID = intent.getStringExtra("INTENT_EXTRAS_SENDER");
                GcmSettings set = GcmSettings.getInstance(context);

                if (action.equals("com.lantavia.gcm.intent.REGISTRATION")) {

                    if (senderID != null) {
                        set.setPrefGcmRetryRegisterStatus(senderID, false);
                        PushManager.getInstance().registerToGCM(senderID, null, null);
                    }
                } else if (action.equals("com.lantavia.gcm.intent.SEND")) {

                    String gcm_token = intent.getStringExtra("google_token");
                    String topic = intent.getStringExtra("push_topic");
                    String app_id = intent.getStringExtra("app_id");
                    JSONObject connect_destination = null;
                    String cnt_destination = intent.getStringExtra("connect_destination");
                    // A malformed destination string is ignored and treated as no destination, so
                    // the retry key ends with an empty suffix.
                    if (cnt_destination != null) {
                        try {
                            connect_destination = new JSONObject(cnt_destination);
                        } catch (JSONException jex) {
                        }
                    }

                    if (senderID != null && gcm_token != null && topic != null && app_id != null) {
                        // The key must match the one built in `SendTask.run` and `postDelayed`.
                        // For example, sender "123", app "a", topic "notification" and destination
                        // {"device_id":"d","app_id":"x"} give "123anotificationdx".
                        set.setPrefGcmRetrySendStatus(senderID+app_id+topic+PushHttpRequest.getDeviceIdPlusAppId(connect_destination), false);
                        // Retries pass no listener, so their push id result reaches no caller; on
                        // success it is still stored in settings.
                        PushManager.getInstance().registerToNimbus(senderID, gcm_token, app_id, topic, connect_destination, null);
                    }
                }
            }
        }
    }

    private static String getTargetAppId(Bundle bundle) {
        String app_fields = bundle.getString("app_fields");
        if (app_fields != null) {
            try {
                // `getJSONObject` throws when `connect_target` is absent, and that is caught
                // below. The null fallback makes a missing `app_id` give null, so no data URI is
                // set.
                return new JSONObject(app_fields).getJSONObject("connect_target").optString("app_id", null);
            } catch (JSONException jex) {
            }
        }
        return null;
    }


}
