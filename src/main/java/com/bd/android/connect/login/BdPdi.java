/*
 * Builds the connect-source JSON for cloud requests from the stored login settings: user_token,
 * device_id and the given app_id. Returns null for a null appID, a missing device id or token, or
 * a JSON error. ConnectLoginSettings must be initialized first, because this reads the settings
 * singleton directly.
 */
package com.bd.android.connect.login;

import android.util.Log;

import com.bd.android.connect.BDUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BdPdi {

    private static final String TAG = "BdPdi";

    public static JSONObject getSpecificPdi(String appID) {
        JSONObject result = null;
        if (appID == null) {
            return result;
        }
        String deviceID = null;
        String userToken = null;

        deviceID = ConnectLoginSettings.getInstance().getConnectDeviceID();

        userToken = ConnectLoginSettings.getInstance().getConnectUserToken();

        if ((deviceID == null) || (userToken == null)) {
            return result;
        }

        try {
            result = new JSONObject();

            result.putOpt("user_token", userToken);
            result.putOpt("device_id", deviceID);
            result.putOpt("app_id", appID);
        } catch (JSONException e) {
            if (BDUtils.DEBUG) Log.e(TAG, "JSONException : " + e);
            result = null;
        }
        return result;
    }

}
