package com.bd.android.connect.notifications;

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

/**
 * Entry point for registering this app for notifications and acknowledging received ones through
 * the "connect/notifications" cloud service.
 */
public class NotificationsManager {

    private static final String TAG = NotificationsManager.class.getSimpleName();

    private static final String NOTIFICATIONS_SERVICE = "connect/notifications";
    private Context mContext = null;
    private PushManager mPushManager = null;
    private BdCloudComm mBdCloudComm = null;

    public static final int RESULT_OK = 0;
    public static final int ERROR_NULL_PARAMETER = -1;
    public static final int ERROR_NO_RECEIVER = -2;
    public static final int ERROR_NO_LOGIN_DATA = -3;
    public static final int ERROR_JSON_EXCEPTION = -4;

    public interface NotificationsListener {
        void onRegister(String nimbus_token);
        void onAck(BdCloudCommResponse ackResponse);
    }

    /**
     * initialize must run before getInstance, which throws if no instance exists; with a null
     * context initialize does nothing, so this only succeeds if some earlier call supplied a
     * context.
     */
    public NotificationsManager(Context context) {
        mContext = context;
        PushManager.initialize(mContext);
        mPushManager = PushManager.getInstance();
        mBdCloudComm = new BdCloudComm();
    }

    /**
     * Register Google Play Services and Nimbus tokens for this application
     *
     * @param googleProjectNumber Google application project number used to register to Google Play Services
     * @param app_id Application PDI appID, see {@link com.bd.android.connect.login.BdPdi}
     * @param connect_destination Device PDI destination, see {@link com.bd.android.connect.login.BdPdi}
     * @return
     * <br> {@link #RESULT_OK} if the registration was initiated
     * <br> {@link #ERROR_NULL_PARAMETER} if any parameter is null
     * <br> {@link #ERROR_NO_RECEIVER} if no push broadcast receiver is registered for this application
     */
    public int register(final String googleProjectNumber, final String app_id, final JSONObject connect_destination, final NotificationsListener listener) {
        // The receiver check runs before the null check, so a null app_id queries receivers for
        // the bare action with no data URI.
        if (!checkReceiver(app_id)) { return ERROR_NO_RECEIVER; }
        if (googleProjectNumber == null || app_id == null) { return ERROR_NULL_PARAMETER; }
        // Two stages: Google registration first, then the Google token is sent to the cloud with
        // topic "notification". A failed first stage reports null to the listener. The null
        // Activity means no dialog can be shown.
        mPushManager.registerToGCM(googleProjectNumber, new IGcmRegisterListener() {
            @Override
            public void onGcmGoogleRegister(String gProjectNumber, String gcm_id) {
                if (gProjectNumber == null || gcm_id == null) {
                    if (listener != null) { listener.onRegister(null); }
                    return;
                }
                // Passing this anonymous listener on makes the cloud stage call
                // onGcmNimbusRegister below.
                mPushManager.registerToNimbus(gProjectNumber, gcm_id, app_id, "notification", connect_destination, this);
            }

            @Override
            public void onGcmNimbusRegister(String nimbusToken) {
                // The token is null when the cloud stage skipped or deferred registration, for
                // example while a retry alarm is pending.
                if (listener != null) { listener.onRegister(nimbusToken); }
            }
        }, null);
        // Only means registration started; the outcome arrives later through the listener.
        return RESULT_OK;
    }

    /**
     * Acknowledge a BdNotification
     * @param notification Notification that was received
     * @param listener Listener that is called after the acknowledgement was received
     * @return
     * <br> {@link #RESULT_OK} if the acknowledgement was sent
     * <br> {@link #ERROR_NULL_PARAMETER} if any parameter is null
     * <br> {@link #ERROR_NO_LOGIN_DATA} if there is no login data for the application
     * <br> {@link #ERROR_JSON_EXCEPTION} if there was a JSON exception
     */
    public int ackAsync(final BdNotification notification, final NotificationsListener listener) {
        if (notification == null) { return ERROR_NULL_PARAMETER; }
        return ackAsync(notification.getAppID(), notification.getID(), listener);
    }

    /**
     * Acknowledge a BdNotification
     * @param app_id AppId that received the notification
     * @param notification_id Notification's ID
     * @param listener Listener that is called asynchronously after the acknowledgement was received
     * @return
     * <br> {@link #RESULT_OK} if the acknowledgement was sent
     * <br> {@link #ERROR_NULL_PARAMETER} if any parameter is null
     * <br> {@link #ERROR_NO_LOGIN_DATA} if there is no login data for the application
     * <br> {@link #ERROR_JSON_EXCEPTION} if there was a JSON exception
     */
    public int ackAsync(final String app_id, final String notification_id, final NotificationsListener listener) {
        // Stays at the JSON error value unless the asynchronous request is actually issued.
        int res = ERROR_JSON_EXCEPTION;
        if (app_id == null || notification_id == null) { return ERROR_NULL_PARAMETER; }
        JSONObject params = null;
        JSONObject connect_source = null;
        try {
            params = new JSONObject();
            params.put("notification_id", notification_id);
            // The app's stored PDI is sent as the request source; null means this app has no login
            // data.
            connect_source = BdPdi.getSpecificPdi(app_id);
            if (connect_source == null) { return ERROR_NO_LOGIN_DATA; }

            mBdCloudComm.requestAsync(NOTIFICATIONS_SERVICE, "ack", params, connect_source, new BdCloudComm.ResponseCallback() {
                @Override
                public void onResponseCallback(BdCloudCommResponse responseInfo) {
                    if (listener != null) { listener.onAck(responseInfo); }
                }
            });
            // The request is only queued here; the server's answer reaches the listener.
            res = RESULT_OK;
        } catch (JSONException jex) {
            res = ERROR_JSON_EXCEPTION;
        }
        return res;
    }

    /**
     * Acknowledge a BdNotification synchronously
     * @param notification Notification that was received
     * @return BdCloudComResponse Response received; null if the application parameters are incorrect
     */
    public BdCloudCommResponse ack(final BdNotification notification) {
        if (notification == null) { return null; }
        return ack(notification.getAppID(), notification.getID());
    }

    /**
     * Acknowledge a BdNotification synchronously
     * @param app_id AppId that received the notification
     * @param notification_id Notification's ID
     * @return BdCloudComResponse Response received; null if the application parameters are incorrect
     */
    public BdCloudCommResponse ack(final String app_id, final String notification_id) {
        // Unlike ackAsync, every failure collapses to null, so callers cannot tell missing login
        // data from a JSON error.
        if (app_id == null || notification_id == null) { return null; }
        JSONObject connect_source = BdPdi.getSpecificPdi(app_id);
        if (connect_source == null) { return null; }
        try {
            JSONObject params = new JSONObject();
            params.put("notification_id", notification_id);
            return mBdCloudComm.request(NOTIFICATIONS_SERVICE, "ack", params, connect_source);
        } catch (JSONException jex) {
        }
        return null;
    }

    /**
     * Parse a Notification's received bundle
     * @param extras Notifications's received intent bundle
     * @return {@link BdNotification} received via bundle; null if there was a parsing problem
     */
    public static BdNotification parseBundle(Bundle extras) {
        BdNotification notification = null;
        if (extras != null) {
            // These bundle keys are the ones GCMReceiver reads for routing. An absent key yields
            // null, which BdNotification flags as malformed.
            notification = new BdNotification(extras.getString("app_fields"), extras.getString("user_fields"));
            // Logged before the malformed check, so rejected notifications are logged too.
            BDUtils.logDebugError(TAG, "NotificationsManager parseBundle notification: " + notification.toString());
            if (notification.isMalformed()) {
                notification = null;
            }
        }
        return notification;
    }

    private boolean checkReceiver(String app_id) {
        boolean ret = false;
        Intent regIntent = new Intent("com.lantavia.gcm.intent.RECEIVE", null);
        if (app_id != null ) {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("bdpush");
            builder.authority(app_id);
            regIntent.setData(builder.build());
        }
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> listPkgs = pm.queryBroadcastReceivers(regIntent, 0);
        ret = listPkgs != null && listPkgs.size() > 0;
        return ret;
    }

}
