/*
 * Parses the JSON "app_fields" payload of a push message into a command. The name, id and params
 * come from "event_params", the target device and app ids from "connect_target", and the source
 * ids from "connect_source". The first missing or empty field, or a JSON parse error, sets
 * isMalformed and stops parsing, so later fields stay null. CommandsManager.parseBundle drops any
 * command flagged this way. toString and load delegate to JsonUtil.
 */
package com.bd.android.connect.commands;

import com.bd.android.connect.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BdCommand {

    /**
     * Fields stay null until parsing reaches them; all seven are set only when isMalformed is
     * false.
     */
    private String mName = null;
    private String mId = null;
    private JSONObject mParams = null;
    private String mTargetAppId = null;
    private String mTargetDeviceId = null;
    private String mSourceAppId = null;
    private String mSourceDeviceId = null;
    private boolean isMalformed = false;

    /**
     * A null payload is flagged at once rather than passed to the JSONObject constructor.
     */
    BdCommand(String appFieldsStr){
        if (appFieldsStr == null) {
            this.isMalformed = true;
            return;
        }
        try {
            JSONObject jObj = new JSONObject(appFieldsStr);
            // optJSONObject returns null both when the key is absent and when its value is not an
            // object, so either case counts as malformed.
            JSONObject event_params = jObj.optJSONObject("event_params");
            if (event_params == null){
                this.isMalformed = true;
                return;
            }
            mName = event_params.optString("command");
            // optString yields an empty string for a missing key, so this one check rejects both
            // absent and blank names; the same pattern repeats for every string field below.
            if (mName.isEmpty()) {
                this.isMalformed = true;
                return;
            }
            mId = event_params.optString("command_id");
            if (mId.isEmpty()) {
                this.isMalformed = true;
                return;
            }
            // Params must be a JSON object; an empty object {} is accepted.
            mParams = event_params.optJSONObject("command_params");
            if (mParams == null) {
                this.isMalformed = true;
                return;
            }
            JSONObject connect_target = jObj.optJSONObject("connect_target");
            if (connect_target == null){
                this.isMalformed = true;
                return;
            }
            mTargetDeviceId = connect_target.optString("device_id");
            if (mTargetDeviceId.isEmpty()) {
                this.isMalformed = true;
                return;
            }
            mTargetAppId = connect_target.optString("app_id");
            if (mTargetAppId.isEmpty()) {
                this.isMalformed = true;
                return;
            }
            JSONObject connect_source = jObj.optJSONObject("connect_source");
            if (connect_source == null){
                this.isMalformed = true;
                return;
            }
            mSourceDeviceId = connect_source.optString("device_id");
            if (mSourceDeviceId.isEmpty()) {
                this.isMalformed = true;
                return;
            }
            mSourceAppId = connect_source.optString("app_id");
            if (mSourceAppId.isEmpty()) {
                this.isMalformed = true;
                return;
            }
        } catch (JSONException e) {
            // Raised by the JSONObject constructor when the payload is not valid JSON, for example
            // a bare word.
            this.isMalformed = true;
            return;
        }
    }

    public String getCommandName() {
        return mName;
    }
    public String getID(){
        return mId;
    }
    public JSONObject getParams(){
        return mParams;
    }
    public String getDeviceID(){
        return mTargetDeviceId;
    }
    public String getAppID(){
        // This is the target app id; the sending app's id is getSourceAppID.
        return mTargetAppId;
    }
    public String getSourceDeviceID(){
        return mSourceDeviceId;
    }
    public String getSourceAppID(){
        return mSourceAppId;
    }

    /**
     * Package-private; parseBundle uses it to decide whether to return the command or null.
     */
    boolean isMalformed(){
        return this.isMalformed;
    }

    @Override
    public String toString(){
        // Used by parseBundle's debug log, including for malformed commands.
        return JsonUtil.toJsonObj(this);
    }

    public static BdCommand load(String jsonStr){
        return JsonUtil.fromJsonToObj(jsonStr, BdCommand.class);
    }
}
