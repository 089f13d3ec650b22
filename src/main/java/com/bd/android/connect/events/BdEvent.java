/*
 * Parses a push payload's JSON into an event name, its parameter object, and target and source
 * device and app ids. The constructor never throws on bad input. Any missing part instead sets a
 * malformed flag, which EventsManager.parseBundle checks so it can drop the event. The getters
 * return the parsed fields, and return null for any field after the step where parsing stopped.
 */
package com.bd.android.connect.events;

import com.bd.android.connect.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BdEvent {

    private String mName = null;
    private JSONObject mParams = null;
    private String mTargetAppId = null;
    private String mTargetDeviceId = null;
    private String mSourceAppId = null;
    private String mSourceDeviceId = null;
    private boolean isMalformed = false;

    /**
     * Checks fields in a fixed order and returns at the first failure. For example, a payload
     * whose connect_source lacks app_id gets an empty string from optString, so only the last
     * check fails and every other field is already filled.
     */
    BdEvent(String payload) {
        try {
            if (payload == null) {
                isMalformed = true;
                return;
            }

            JSONObject jObj = new JSONObject(payload);

            mName = jObj.optString("event");
            // An event named "command" is rejected as malformed, just like a missing name.
            if (mName == null || mName.equals("command")) {
                isMalformed = true;
                return;
            }

            mParams = jObj.optJSONObject("event_params");
            if (mParams == null) {
                isMalformed = true;
                return;
            }

            JSONObject connect_target = jObj.optJSONObject("connect_target");
            if (connect_target == null) {
                isMalformed = true;
                return;
            }

            // optString returns an empty string, not null, for a missing key, so emptiness is the
            // test used for all four id fields.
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
            }

        } catch (JSONException e) {
            isMalformed = true;
        }
    }

    public String getName() {
        return mName;
    }

    public JSONObject getParams() {
        return mParams;
    }

    public String getDeviceID() {
        return mTargetDeviceId;
    }

    public String getAppID() {
        return mTargetAppId;
    }

    public String getSourceDeviceID() {
        return mSourceDeviceId;
    }

    public String getSourceAppID() {
        return mSourceAppId;
    }


    /**
     * This method is package-private, so only code in this package, such as parseBundle, can
     * filter on it.
     */
    boolean isMalformed() {
        return isMalformed;
    }

    public String toString() {
        return JsonUtil.toJsonObj(this);
    }

    public static BdEvent load(String s) {
        return JsonUtil.fromJsonToObj(s, BdEvent.class);
    }
}
