/*
 * Sends JSON-RPC style requests through BdCloudComm and maps each reply to one integer code, and
 * schedules or cancels a delayed resend of such a request through BDTaskScheduler. postDelayed
 * packs service, method, app id and params into a JSON string under the keys of the JSON class.
 * DelayedActionsReceiver parses those same keys back before calling sendCloudMessage again.
 * clearDelayedAction cancels a scheduled resend by the same action string.
 */
package com.bd.android.shared;

import android.content.Context;

import com.bd.android.connect.BDUtils;
import com.bd.android.connect.ConnectResult;
import com.bd.android.connect.cloudcom.BdCloudComm;
import com.bd.android.connect.cloudcom.BdCloudCommResponse;
import com.bd.android.connect.scheduler.BDTaskScheduler;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomCloudActions {


	static final String TAG = "CustomCloudActions";
	public final static class JSON{
		public final static String METHOD = "method";
		public final static String SERVICE = "service";
		public final static String APP_PASSWORD = "antitheft.android.apppin"; 
		public final static String APP_ID = "app_id";
		public final static String PAYLOAD = "payload";
	}

	/**
	 * Returned when the server answers HTTP 200 with a well-formed result whose status is neither
	 * "ok" nor integer 0.
	 */
	private static final int STATUS_NOT_OK = -4401;

	/**
	 * Returns HTTP_OK (200) only on success. A non-200 HTTP code is passed through unchanged, so
	 * 404 returns 404. A null response or a JSON error gives E_UNKNOWN_COMMUNICATION_PROBLEM, and
	 * a missing result or status gives E_MALFORMED_SERVER_RESPONSE.
	 */
	public static int sendCloudMessage(final String service, final String method, final JSONObject params,
			JSONObject connect_source) {
		int res = ConnectResult.E_UNKNOWN_COMMUNICATION_PROBLEM;
		BdCloudComm cc = new BdCloudComm();
		BdCloudCommResponse ccr = cc.request(service, method, params, connect_source);

		if (ccr != null) {
			int responseCode = ccr.getHttpResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				try {
					JSONObject js = ccr.getJsonRpcResponse();
					if (js == null || !js.has("result")) {
						BDUtils.logDebugError(TAG, " return sendCloudMessage " + "E_MALFORMED_SERVER_RESPONSE");
						res = ConnectResult.E_MALFORMED_SERVER_RESPONSE;
					} else {
						JSONObject result = ccr.getResultResponse();
						if (result == null || !result.has("status")) {
							BDUtils.logDebugError(TAG, " return sendCloudMessage " + "E_MALFORMED_SERVER_RESPONSE");
							res = ConnectResult.E_MALFORMED_SERVER_RESPONSE;
						} else {
							Object status = result.get("status");
							// Both string and numeric status values are accepted; the string check
							// is case-sensitive, so "OK" counts as not ok, and only an Integer 0
							// matches the numeric case.
							if ((status instanceof String && status.equals("ok")) || 
									(status instanceof Integer && (Integer)status==0)) {
								BDUtils.logDebugError(TAG, " return sendCloudMessage " + "HTTP_OK");

								// everything is OK
								res = HttpURLConnection.HTTP_OK;
							} else {
								BDUtils.logDebugError(TAG, " return sendCloudMessage " + "STATUS_NOT_OK");
								res = STATUS_NOT_OK;
							}
						}
					}
				} catch (JSONException e) {
					BDUtils.logDebugError(TAG, " return sendCloudMessage " + "E_UNKNOWN_COMMUNICATION_PROBLEM");
					res = ConnectResult.E_UNKNOWN_COMMUNICATION_PROBLEM;
				}
			} else {
				BDUtils.logDebugError(TAG, " return sendCloudMessage ri.ErrorType = " + ccr.getHttpResponseCode());
				res = responseCode;
			}
		}
		return res;
	}

	private static String EXTRA_PAYLOAD = "EXTRA_PAYLOAD";

	/**
	 * Schedules the cloud request to be broadcast again under the given action in 15 minutes.
	 * 
	 * @param context
	 * @param sAction
	 * @param service
	 * @param methodName
	 * @param appId
	 * @param payload
	 */
	public static void postDelayed(Context context, String sAction, String service, String methodName, String appId, JSONObject payload) {
		// If building the JSON throws, nothing is scheduled and the caller is not told.
		try {
			JSONObject js = new JSONObject();
			js.put(CustomCloudActions.JSON.METHOD, methodName);
			js.put(CustomCloudActions.JSON.SERVICE, service);
			js.put(CustomCloudActions.JSON.APP_ID, appId);
			js.put(CustomCloudActions.JSON.PAYLOAD, payload);
			BDTaskScheduler scheduler = BDTaskScheduler.getInstance(context);
			// The delay is TimeUnit.MINUTES.toSeconds(15) = 900 seconds.
			scheduler.scheduleOneOffTask(0, sAction, js.toString(), TimeUnit.MINUTES.toSeconds(15), true);
		} catch (JSONException ex) {
		}
	}

	public static void clearDelayedAction(Context context, String sAction){
		BDTaskScheduler scheduler = BDTaskScheduler.getInstance(context);
		scheduler.cancelOneOffTask(sAction);
	}

}
