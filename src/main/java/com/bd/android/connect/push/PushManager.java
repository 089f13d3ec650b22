package com.bd.android.connect.push;

import android.app.Activity;
import android.content.Context;

import com.bd.android.connect.ConnectNotInitializedException;

import org.json.JSONObject;

/**
 * Process-wide singleton over the Google registration resolver and the cloud registration
 * requests.
 */
public class PushManager {

    private static PushManager mInstance = null;
    private GCMResolver mGCMResolver = null;
    private PushHttpRequest mPushHttpRequest = null;

    private PushManager(Context context) {
        mGCMResolver = new GCMResolver(context);
        mPushHttpRequest = new PushHttpRequest(context);
    }

    /**
     * The first call with a non-null context wins; later calls are ignored. The application
     * context is stored, so passing an Activity does not keep it.
     */
    public static void initialize(Context context) {
        if (mInstance == null && context != null) {
            mInstance = new PushManager(context.getApplicationContext());
        }
    }

    /**
     * Throws if no earlier initialize call had a non-null context. GCMReceiver calls this when a
     * retry alarm fires, so initialize must already have run in that process.
     */
    public static PushManager getInstance() {
        if (mInstance == null) {
            throw new ConnectNotInitializedException("GCMManager wasn't initialized");
        }
        return mInstance;
    }

    /**
     * Registers the application with Google Play Services
     * @param senderId Google application  Project number
     * @param callback Register listener
     * @param context An activity for dialog pop-up
     */
    public void registerToGCM(String senderId, IGcmRegisterListener callback, Activity context) {
        mGCMResolver.register(senderId, callback, context);
    }

    public boolean checkPlayServices(Activity context) {
        return mGCMResolver.checkPlayServices(context);
    }

    /**
     * Registers a Nimbus-compatible push token with Lantavia Nimbus Platform
     * @param senderId Google application  Project number
     * @param gcm_token Google registration token
     * @param app_id Application PDI appID, see {@link com.bd.android.connect.login.BdPdi}
     * @param topic Nimbus communication topic
     * @param connect_destination Device PDI, see {@link com.bd.android.connect.login.BdPdi}
     * @param callback Nimbus register listener
     */
    public void registerToNimbus(String senderId, String gcm_token, String app_id, String topic, JSONObject connect_destination, IGcmRegisterListener callback) {
        // Returns immediately; the callback runs later on PushHttpRequest's background thread, not
        // the caller's.
        mPushHttpRequest.sendGCMTokenToCloud(callback, senderId, gcm_token, app_id, topic, connect_destination);
    }

    /**
     * Restores any of the previously scheduled alarms to Google Play Services or Nimbus
     */
    public void restoreAlarms() {
        mGCMResolver.restoreAlarms();
        mPushHttpRequest.restoreAlarms();
    }

    /**
     * Clears the push data kept by the GCM resolver
     */
    public void clearData() {
        mGCMResolver.clearData();
    }
}
