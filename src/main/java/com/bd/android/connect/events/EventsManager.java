/*
 * Sends events to the cloud "connect/events" service, registers the app for push delivery of
 * events, and turns received push extras into BdEvent objects. The constructor initializes the
 * PushManager singleton and creates one cloud comm client that both send methods share.
 * Registration has two stages: it gets a GCM token first, then registers that token with Nimbus,
 * and the result reaches the caller's EventsListener. Sends attach login data from BdPdi as the
 * connect source, so they need a stored device id and user token.
 */
package com.bd.android.connect.events;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.bd.android.connect.BDUtils;
import com.bd.android.connect.cloudcom.BdCloudComm;
import com.bd.android.connect.cloudcom.BdCloudCommResponse;
import com.bd.android.connect.login.BdPdi;
import com.bd.android.connect.push.IGcmRegisterListener;
import com.bd.android.connect.push.PushManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsManager {

    /**
     * These are the return codes of register and sendEventAsync. RESULT_OK means only that the
     * work was started, not that the async part succeeded.
     */
    public static final int RESULT_OK = 0;
    public static final int ERROR_NULL_PARAMETER = -1;
    public static final int ERROR_NO_RECEIVER = -2;
    public static final int ERROR_NO_LOGIN_DATA = -3;

    private static final String TAG = EventsManager.class.getSimpleName();
    private static final String EVENTS_SERVICE = "connect/events";

    private Context mContext = null;
    private PushManager mPushManager = null;
    private BdCloudComm mBdCloudComm = null;


    public interface EventsListener {
        void onRegister(String pushId);

        void onSend(BdCloudCommResponse responseInfo);
    }

    public EventsManager(Context context) {
        mContext = context;
        PushManager.initialize(mContext);
        mPushManager = PushManager.getInstance();
        mBdCloudComm = new BdCloudComm();
    }

    /**
     * The ERROR_NO_RECEIVER check runs before the null checks, so a null app_id is still probed as
     * an intent without data. The final outcome arrives later through listener.onRegister: null if
     * GCM returned no sender or token, otherwise the Nimbus push id.
     */
    public int register(String senderId, final String app_id, final JSONObject connect_destination, final EventsListener listener) {
        if (!checkReceiver(app_id)) {
            return ERROR_NO_RECEIVER;
        }

        if ((null == senderId) || (null == app_id)) {
            return ERROR_NULL_PARAMETER;
        }

        mPushManager.registerToGCM(senderId, new IGcmRegisterListener() {

            @Override
            public void onGcmGoogleRegister(String senderId, String gcmToken) {
                if ((null == senderId) || (null == gcmToken)) {
                    if (null != listener) {
                        listener.onRegister(null);
                    }
                    return;
                }

                String eventName = "event";
                // Passes this same callback object on to the Nimbus step; onGcmNimbusRegister then
                // forwards its push id to the caller.
                mPushManager.registerToNimbus(senderId, gcmToken, app_id, eventName, connect_destination,
                        this);
            }

            @Override
            public void onGcmNimbusRegister(String pushId) {
                if (null != listener) {
                    listener.onRegister(pushId);
                }
            }

        }, null);
        return RESULT_OK;
    }

    /**
     * Returns ERROR_NULL_PARAMETER for a null appId and ERROR_NO_LOGIN_DATA when BdPdi has no
     * device id or user token. The server reply is delivered later through listener.onSend, which
     * is skipped when listener is null.
     */
    public int sendEventAsync(final String appId, JSONObject data, String eventName, final EventsListener listener) {
        try {
            if (appId == null) {
                return ERROR_NULL_PARAMETER;
            }

            JSONObject params = new JSONObject();
            params.put("data", data);
            params.put("event", eventName);

            JSONObject connect_source = BdPdi.getSpecificPdi(appId);
            if (null == connect_source) {
                return ERROR_NO_LOGIN_DATA;
            }

            mBdCloudComm.requestAsync(EVENTS_SERVICE, "send", params, connect_source, new BdCloudComm.ResponseCallback() {
                @Override
                public void onResponseCallback(BdCloudCommResponse responseInfo) {
                    if (null != listener) {
                        listener.onSend(responseInfo);
                    }
                }
            });
        } catch (JSONException e) {
        }
        return RESULT_OK;
    }

    /**
     * Blocking variant of sendEventAsync. It returns the response from BdCloudComm.request, or
     * null for a null appId, missing login data or a JSON error, so callers must check for null.
     */
    public BdCloudCommResponse sendEvent(String appId, JSONObject data, String eventName) {
        JSONObject params = new JSONObject();
        if (appId != null) {
            try {
                params.put("data", data);
                params.put("event", eventName);

                JSONObject connect_source = BdPdi.getSpecificPdi(appId);
                if (null == connect_source) {
                    return null;
                }

                return mBdCloudComm.request(EVENTS_SERVICE, "send", params, connect_source);
            } catch (JSONException e) {
            }
        }
        return null;
    }

    /**
     * Reads the JSON payload from the "app_fields" extra. Returns null for null extras or a
     * malformed payload, so callers get either null or an event whose params and all four ids are
     * set.
     */
    public static BdEvent parseBundle(Bundle extras) {
        BdEvent event = null;

        if (extras != null) {
            event = new BdEvent(extras.getString("app_fields"));
            BDUtils.logDebugError(TAG, "EventsManager parseBundle event: " + event.toString());

            if (event.isMalformed()) {
                event = null;
            }
        }

        return event;
    }

    private boolean checkReceiver(String app_id) {
        Intent intent = new Intent("com.lantavia.gcm.intent.RECEIVE", null);

        if (null != app_id) {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("bdpush");
            builder.authority(app_id);

            intent.setData(builder.build());
        }

        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> listPkgs = pm.queryBroadcastReceivers(intent, 0);

        return (null != listPkgs) && (listPkgs.size() > 0);
    }
}
