/*
 * Receives the delayed app-lock PIN update broadcast, reads the saved request from the payload
 * extra, and resends it with CustomCloudActions on a new thread. On HTTP_OK it marks the password
 * as synced through SharedUtils. Any other result schedules the same request again via
 * postDelayed, so retries repeat every 15 minutes until one succeeds.
 */
package com.bd.android.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bd.android.connect.login.BdPdi;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DelayedActionsReceiver extends BroadcastReceiver {

	public static final String ACTION_PIN_UPDATE = "com.bd.android.shared.sdk.intent.ACTION_APPLOCK_PIN_UPDATE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null)
			return;
		String action = intent.getAction();
		if(action == null)
			return;
		if(action.equals(ACTION_PIN_UPDATE) && intent.hasExtra(CustomCloudActions.JSON.PAYLOAD)){
			retryAsync(context,intent);
		}
	}
	
	private static void retryAsync(final Context context,final Intent intent){
		// A separate thread is used because sendCloudMessage does network I/O, which Android does
		// not allow on the main thread where onReceive runs.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(intent == null){
					return;
				}
				String payload = intent.getStringExtra(CustomCloudActions.JSON.PAYLOAD);
				if(payload != null){
					try {
						JSONObject js = new JSONObject(payload);
						String service = js.optString(CustomCloudActions.JSON.SERVICE,null);
						// Any missing field, a missing PDI for the app id, or a JSONException ends
						// the attempt without rescheduling, so that request is dropped.
						if(service == null){return;}
						String method = js.optString(CustomCloudActions.JSON.METHOD,null);
						if(method == null){return;}
						String appId = js.optString(CustomCloudActions.JSON.APP_ID,null);
						if(appId == null){return;}
						JSONObject params = js.optJSONObject(CustomCloudActions.JSON.PAYLOAD);
						if(params == null){return;}
						
						JSONObject connect_source = BdPdi.getSpecificPdi(appId);
						if(connect_source == null){
							return;
						}
						int resp = CustomCloudActions.sendCloudMessage(service, method, params, connect_source);
						if(resp == HttpURLConnection.HTTP_OK){
							SharedUtils.setPasswordSync(true);
						}else{
							if(context != null){
								CustomCloudActions.postDelayed(context,ACTION_PIN_UPDATE, service, method, appId, params);
							}
						}
					} catch (JSONException ex) {
					}
				}
			}
		}).start();
	}

}
