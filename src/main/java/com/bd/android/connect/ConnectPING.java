/*
 * Sends a fire-and-forget ping to the cloud service. PING hands the work to a new thread on each
 * call. The thread's runnable looks up the PDI for the app id, builds version and OS parameters,
 * and posts a "ping" request to "connect/ping" through BdCloudComm. Nothing is reported back to
 * the caller, and a missing PDI or parameter object skips the request silently.
 */
package com.bd.android.connect;

import android.content.Context;
import android.os.Build;

import com.bd.android.connect.cloudcom.BdCloudComm;
import com.bd.android.connect.cloudcom.BdCloudCommResponse;
import com.bd.android.connect.login.BdPdi;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectPING {

    /**
     * Created eagerly at class load; it holds no state, and each ping gets its own runnable.
     */
    private static ConnectPING _instance = new ConnectPING();

    public static void PING(Context context, String guid) {
        _instance._ping(context, guid);
    }

    private void _ping(Context context, String guid) {
        // Starts a new unmanaged thread on each call, so repeated calls can send overlapping
        // requests.
        Thread pingThread = new Thread(new ConnectPingRequest(context, guid));
        pingThread.start();
    }

    private class ConnectPingRequest implements Runnable {

        private Context mContext;
        private String mAppId;

        ConnectPingRequest(Context context, String appId) {
            this.mContext = context;
            this.mAppId = appId;
        }

        @Override
        public void run() {
            //cloud communication object
            BdCloudComm cc = new BdCloudComm();


            //pdi of the given app id
            JSONObject connect_source = BdPdi.getSpecificPdi(mAppId);

            if (connect_source != null) {

                //request params, null if they could not be built
                JSONObject parameters = this.buildRequestParams();

                if (parameters != null) {

                    BdCloudCommResponse ccr = cc.request("connect/ping", "ping", parameters, connect_source);

                    if (ccr != null)
                    {
                        if(ccr.getHttpResponseCode() == HttpURLConnection.HTTP_OK)
                        {

                        }
                    }

                }

            }
        }

        /**
         * Returns a JSON object with the app version name ("UNKNOWN" for a null context),
         * "android" and the OS release, or null if a put fails.
         */
        private JSONObject buildRequestParams() {
            JSONObject jparams = null;

            try {

                String runningAppVersion = BDUtils.getRunningAppVersionName(this.mContext);

                jparams = new JSONObject();

                jparams.put("version", runningAppVersion);
                jparams.put("os", "android");
                jparams.put("os_version", Build.VERSION.RELEASE);
            } catch (JSONException jex) {
                jparams = null;
            }


            return jparams;
        }
    }
}
