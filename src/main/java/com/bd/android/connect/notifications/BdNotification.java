/*
 * Turns the two JSON strings of a received push message into a notification and marks it malformed
 * when a required field is missing. It checks `app_fields` in a fixed order: id, params, target
 * device and app, then source device and app. The first missing field stops parsing and leaves
 * every later field null. `NotificationsManager.parseBundle` builds the object and drops it when
 * `isMalformed()` is true.
 */
package com.bd.android.connect.notifications;

import com.bd.android.connect.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BdNotification {

    private String mId = null;
    private JSONObject mParams = null;
    private String mTargetAppId = null;
    private String mTargetDeviceId = null;
    private String mSourceAppId = null;
    private String mSourceDeviceId = null;
    private String mText = null;
    private String mIcon = null;
    private boolean mSound = false;
    /**
     * Set by any failed check in the constructor; package-private `isMalformed()` exposes it so
     * callers outside the package never see a half-filled notification.
     */
    private boolean isMalformed = false;


    BdNotification(String app_fields, String user_fields) {
        try {
            if (app_fields == null || user_fields == null) {
                isMalformed = true;
                return;
            }
            JSONObject jObj = new JSONObject(app_fields);
            mId = jObj.optString("notification_id");
            // `optString` returns an empty string for an absent key, so an empty check is what
            // catches a missing id; the same holds for each id check below.
            if (mId.isEmpty()) {
                isMalformed = true;
                return;
            }
            mParams = jObj.optJSONObject("notification_params");
            if (mParams == null) {
                isMalformed = true;
                return;
            }

            JSONObject connect_target = jObj.optJSONObject("connect_target");
            if (connect_target == null) {
                isMalformed = true;
                return;
            }
            mTargetDeviceId = connect_target.optString("device_id");
            if (mTargetDeviceId.isEmpty()) {
                isMalformed = true;
                return;
            }
            mTargetAppId = connect_target.optString("app_id");
            if (mTargetAppId.isEmpty()) {
                isMalformed = true;
                return;
            }

            JSONObject connect_source = jObj.optJSONObject("connect_source");
            if (connect_source == null) {
                isMalformed = true;
                return;
            }
            mSourceDeviceId = connect_source.optString("device_id");
            if (mSourceDeviceId.isEmpty()) {
                isMalformed = true;
                return;
            }
            mSourceAppId = connect_source.optString("app_id");
            if (mSourceAppId.isEmpty()) {
                isMalformed = true;
                return;
            }

            JSONObject jUserFields = new JSONObject(user_fields);
            mText = jUserFields.optString("text");
            // Unlike the checks above this one does not return, so `icon` and `sound` are still
            // read when `text` is empty.
            if (mText.isEmpty()) {
                isMalformed = true;
            }
            mIcon = jUserFields.optString("icon");
            mSound = jUserFields.optBoolean("sound");
        } catch (JSONException jex) {
            isMalformed = true;
        }
    }

    public String getID() { return mId; }
    public JSONObject getParams() { return mParams; }
    public String getDeviceID() { return mTargetDeviceId; }
    public String getAppID() { return mTargetAppId; }
    public String getSourceDeviceID() { return mSourceDeviceId; }
    public String getSourceAppID() { return mSourceAppId; }
    public String getText() { return mText; }
    boolean isMalformed() { return isMalformed; }

    public String toString() { return JsonUtil.toJsonObj(this); }
    /**
     * Rebuilds an instance from the JSON produced by `toString`; it goes through `JsonUtil` rather
     * than the validating constructor.
     */
    public static BdNotification load(String jsonString) { return JsonUtil.fromJsonToObj(jsonString, BdNotification.class); }

}
