/*
 * Uploads a file to the cloud in two steps. First it posts an "add" request carrying the file's
 * MD5, size, caller-supplied type and metadata. If that reply is HTTP 200 and its result holds a
 * non-empty "uri", it sends the file itself to that address. The caller gets the last response
 * received, or null when login data or the first reply is missing. The @WorkerThread annotation
 * marks upload as off-main-thread work.
 */
package com.bd.android.connect.cloudcom;

import android.support.annotation.WorkerThread;

import com.bd.android.connect.BDHashing;
import com.bd.android.connect.ConnectResult;
import com.bd.android.connect.login.BdPdi;
import com.bd.android.connect.login.ConnectLoginManager;

import java.io.File;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class KatastifUploader {

    private static final String TAG = KatastifUploader.class.getSimpleName();
    private static final String SERVICE = "katastif/manager";

    @WorkerThread
    public static BdCloudCommResponse upload(String type, File file) {
        BdCloudComm cloudComm = new BdCloudComm();
        BdCloudCommResponse bdInfoResponse;
        try {
            JSONObject paramsBody = generateParamsRequestBody(type, file);
            // Without login data for the current app id, nothing is sent and null is returned.
            JSONObject connect_source = BdPdi.getSpecificPdi(ConnectLoginManager.getInstance().getAppID());
            if (connect_source == null) {
                bdInfoResponse = null;
            } else {
                // Only the JSON description is sent here; the file bytes go in the second request,
                // to the address this reply supplies.
                bdInfoResponse = cloudComm.request(SERVICE, "add", paramsBody, connect_source);
                if (bdInfoResponse == null){
                    bdInfoResponse = null;
                } else if (bdInfoResponse.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
                    JSONObject resultResponse = bdInfoResponse.getResultResponse();
                    if (resultResponse != null) {
                        String uri = resultResponse.optString("uri");
                        if (uri != null  && uri.length() > 0) {
                            // The upload reply replaces the "add" reply; on a non-200 status, a
                            // missing result or an empty uri, the caller gets the "add" reply
                            // unchanged.
                            bdInfoResponse = cloudComm.requestToNonDefaultUrl(uri, file);
                        }
                    }
                }
            }
        } catch (JSONException jEx) {
            // A failure while building the JSON body is reported as an internal-error response
            // with an empty JSON body, not as null.
            bdInfoResponse = new BdCloudCommResponse(ConnectResult.E_INTERNAL_PROGRAMMING_ERROR, "{}");
        }
        return bdInfoResponse;
    }


    private static JSONObject generateParamsRequestBody(String type, File file) throws JSONException {
        JSONObject paramsBody = new JSONObject();
        // The hash reads the whole file by path before any request is made, so large files cost a
        // full read up front.
        paramsBody.put("md5", BDHashing.file_md5(file.getAbsolutePath()));
        paramsBody.put("file_size", file.length());
        paramsBody.put("service", type);
        JSONObject metadata = new JSONObject();
        metadata.put("content_type", "application/octet-stream");
        metadata.put("file_name", file.getName());
        paramsBody.put("metadata", metadata);
        return paramsBody;
    }

}
