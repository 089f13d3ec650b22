/*
 * Keeps one process-wide instance bound to an app id and reports detected malware to the cloud
 * service. initialize must run first, since getInstance just returns null until then.
 * sendMalwareEvent starts a new thread, looks up the connect source for the stored app id, wraps
 * the threats array under a "threats" key and posts it as report_malware on connect/seccenter;
 * when no connect source exists the report is dropped.
 */
package com.bd.android.connect.seccenter;

import android.support.annotation.Nullable;

import com.bd.android.connect.cloudcom.BdCloudComm;
import com.bd.android.connect.login.BdPdi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityEventsManager {
    private static SecurityEventsManager mInstance = null;
    private String mAPP_ID;


    private SecurityEventsManager(final String app_id) {
        mAPP_ID = app_id;
    }

    public static void initialize(final String app_id) {
        // Only the first call sets the app id; later calls with another id are ignored.
        if (mInstance == null) {
            mInstance = new SecurityEventsManager(app_id);
        }
    }

    @Nullable
    public static SecurityEventsManager getInstance() {
        if (mInstance == null) {
        }

        return mInstance;
    }

    public void sendMalwareEvent(final JSONArray threats) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject connectSource = BdPdi.getSpecificPdi(mAPP_ID);
                if (connectSource != null) {
                    //send reports
                    BdCloudComm cc = new BdCloudComm();
                    JSONObject threats_obj  = new JSONObject();

                    try{
                        threats_obj.put("threats",threats);
                    }catch (JSONException e){
                        
                    }

                    cc.request("connect/seccenter", "report_malware", threats_obj, connectSource);
                }
            }
        }).start();

    }
}
