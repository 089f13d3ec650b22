/*
 * Holds an HTTP status code and the raw body of a JSON-RPC reply, re-parsing the body on every
 * getter call. The constructor already parses the error member and posts an InvalidCredentials
 * event on the default EventBus when its code is 32004, so building such a response notifies
 * subscribers. The getters return null instead of throwing when the body is null or not a JSON
 * object. The error helpers prefer the nested data code and message over the top-level ones.
 */
package com.bd.android.connect.cloudcom;

import android.util.Log;

import com.bd.android.connect.BDUtils;
import com.bd.android.connect.ConnectResult;
import com.bd.android.connect.eventbus.Events;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BdCloudCommResponse {
    private int mHttpResultCode;
    private String mJsonResponse;

    private String tag = "cloudcomm";

    /**
     * Compared only with the error object's top-level code, not with error.data.code.
     */
    public static final int WRONG_CREDENTIALS_CODE = 32004;

    public BdCloudCommResponse(int response_code, String response_string) {

        mHttpResultCode = response_code;
        mJsonResponse = response_string;
        JSONObject errorResponse = getErrorResponse();
        if (errorResponse != null && errorResponse.optInt("code") == WRONG_CREDENTIALS_CODE) {
            EventBus.getDefault().post(new Events.InvalidCredentials());
            if (BDUtils.DEBUG)
                Log.e("EVENTBUS", "BDCloudCommResponse posted an Invalid Credentials event");
        }
    }

    public int getHttpResponseCode() {
        return mHttpResultCode;
    }

    public JSONObject getJsonRpcResponse() {
        JSONObject res = null;

        if (mJsonResponse != null) {
            try {
                res = new JSONObject(mJsonResponse);
            } catch (JSONException e) {
                if (BDUtils.DEBUG)
                    Log.e(tag, "JSONException : ", e);
            }
        }
        return res;
    }

    public JSONArray getResultListResponse() {
        JSONArray res = null;
        if (mJsonResponse != null)
            try {
                // optJSONArray gives null when result is missing or is not an array.
                res = new JSONObject(mJsonResponse).optJSONArray("result");
            } catch (JSONException e) {
                if (BDUtils.DEBUG)
                    Log.e(tag, "JSONException : ", e);
            }

        return res;
    }

    public JSONObject getResultResponse() {
        JSONObject res = null;
        if (mJsonResponse != null)
            try {
                res = new JSONObject(mJsonResponse).optJSONObject("result");
            } catch (JSONException e) {
                if (BDUtils.DEBUG)
                    Log.d(tag, "JSONException for json: " + mJsonResponse + " error: " + e.toString());
            }

        return res;
    }

    public JSONObject getErrorResponse() {
        JSONObject res = null;
        if (mJsonResponse != null)
            try {
                res = new JSONObject(mJsonResponse).optJSONObject("error");
            } catch (JSONException e) {
                if (BDUtils.DEBUG)
                    Log.d(tag, "JSONException for json: " + mJsonResponse + " error: " + e.toString());
            }

        return res;
    }

    public int getErrorCodeFromJsonRPC() {
        // Returns the default with no error object; a nested data code wins when non-zero. For
        // example, code -32000 with data code 5 gives 5, and without data it gives -32000.
        int err_code = ConnectResult.E_UNKNOWN_COMMUNICATION_PROBLEM;

        JSONObject err_resp = getErrorResponse();
        if (err_resp != null) {
            err_code = err_resp.optInt("code");
            JSONObject err_resp_data = err_resp.optJSONObject("data");
            if (err_resp_data == null) {
                if (err_code == 0) err_code = ConnectResult.E_UNKNOWN_COMMUNICATION_PROBLEM;
            } else {
                int err_code_int = err_resp_data.optInt("code");
                // When data is present, the top-level code is discarded even if non-zero, and a
                // zero or missing data code falls back to the default.
                err_code = err_code_int != 0 ? err_code_int : ConnectResult.E_UNKNOWN_COMMUNICATION_PROBLEM;
            }
        }

        return err_code;
    }

    public String getErrorMessageFromJsonRPC() {
        String err_msg = "";

        JSONObject err_resp = getErrorResponse();
        // The three marker strings tell apart no error object, no data and no message, and an
        // empty data message.
        if (err_resp == null) {
            err_msg = "error_response_null";
        } else {
            err_msg = err_resp.optString("message");
            JSONObject err_resp_data = err_resp.optJSONObject("data");
            if (err_resp_data == null) {
                if (err_msg.isEmpty()) err_msg = "data+msg_response_null";
            } else {
                // When data exists its message wins, even if empty, over a non-empty top-level
                // message.
                err_msg = err_resp_data.optString("message");
                if (err_msg.isEmpty()) err_msg = "msg_response_null";
            }
        }
        return err_msg;
    }

    public String getPlainTextResponse() {
        // The unparsed body, which may be null.
        return mJsonResponse;
    }

}
