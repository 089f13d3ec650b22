/*
 * Registers an app for commands delivered by push and reports results back to the cloud. register
 * checks for a broadcast receiver matching the app's push URI. It then chains GCM registration
 * into Nimbus registration and hands the resulting push id to CommandsListener.onRegister. The
 * ack, reportStatus and reportSummary methods each build a JSON body, fetch login data for the
 * given app id and call "connect/commands" or "connect/tasks_mgmt". Each comes in a blocking form
 * that returns the response or null, and an async form that returns an int code and delivers the
 * response through onAck. parseBundle turns an incoming push Bundle into a BdCommand or null. Each
 * instance shares one PushManager and one BdCloudComm across all calls.
 */
package com.bd.android.connect.commands;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.bd.android.connect.BDUtils;
import com.bd.android.connect.cloudcom.BdCloudComm;
import com.bd.android.connect.cloudcom.BdCloudCommResponse;
import com.bd.android.connect.login.BdPdi;
import com.bd.android.connect.push.IGcmRegisterListener;
import com.bd.android.connect.push.PushManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandsManager {

    /**
     * Codes returned by register and the async methods; RESULT_OK only means the request was
     * handed off, not that the server accepted it.
     */
    public static final int ERROR_NULL_PARAMETER = -1;
    public static final int ERROR_NO_RECEIVER = -2;
    public static final int ERROR_NO_LOGIN_DATA = -3;
    public static final int ERROR_JSON_EXCEPTION = -4;
    public static final int RESULT_OK = 200;

    /**
     * Intended values for the status argument of reportStatus and reportStatusAsync; those methods
     * accept any non-empty string.
     */
    public static final String STATUS_COMMAND_IDLE = "idle";
    public static final String STATUS_COMMAND_PENDING = "pending";
    public static final String STATUS_COMMAND_RUNNING = "running";

    private static final String TAG = CommandsManager.class.getSimpleName();
    private Context mContext = null;
    private static final String COMMAND_SERVICE = "connect/commands";
    private static final String TASKS_SERVICE = "connect/tasks_mgmt";
    private PushManager mPushManager = null;
    private BdCloudComm mBdCloudComm = null;

  /**
   * onRegister gets null when GCM gives no token; onAck receives the responses of acks and of both
   * report calls.
   */
  public interface CommandsListener {
        void onRegister(String push_id);
        void onAck(BdCloudCommResponse bdCloudCommResponse);
    }


    public CommandsManager(Context context) {
        mContext = context;
        // PushManager must be initialized with a context before getInstance is called.
        PushManager.initialize(mContext);
        mPushManager = PushManager.getInstance();
        mBdCloudComm = new BdCloudComm();
    }

    public int register(String senderId, final String app_id, final CommandsListener listener) {
        // This runs before the null checks; with a null app_id the probe intent carries no data
        // URI.
        if (!checkReceiver(app_id)) {
            return ERROR_NO_RECEIVER;
        }
        int result = -1;
        if (senderId == null || app_id == null) {
            result = ERROR_NULL_PARAMETER;
        } else {
            // Registration has two stages: the GCM token callback below feeds registerToNimbus,
            // and the Nimbus result ends in onGcmNimbusRegister.
            mPushManager.registerToGCM(senderId, new IGcmRegisterListener() {
                @Override
                public void onGcmGoogleRegister(String senderId, String gcmToken) {
                    if (senderId == null || gcmToken == null) {
                        if (listener != null) {
                            listener.onRegister(null);
                        }
                    } else {
                        // Passing this anonymous listener again routes the Nimbus result back to
                        // onGcmNimbusRegister in the same object.
                        mPushManager.registerToNimbus(senderId, gcmToken, app_id, "event", null, this);
                    }
                }

                @Override
                public void onGcmNimbusRegister(String push_id) {
                    if (listener != null) {
                        listener.onRegister(push_id);
                    }

                }
            }, null); // null receiver!
            // Registration has only started; the push id arrives later through onRegister.
            result = RESULT_OK;
        }
        return result;
    }

    public int ackAsync(BdCommand command, JSONObject result, final CommandsListener listener) {
        if (command == null) {
            return ERROR_NULL_PARAMETER;
        }
        // The ack uses the command's target app id, so login data for that app must exist.
        return ackAsync(command.getAppID(), command.getID(), result, listener);
    }

    public int ackAsync(String app_id, String command_id, JSONObject result, final CommandsListener listener) {
        // Stays as the return value if a put throws, since the catch block does nothing.
        int error = ERROR_JSON_EXCEPTION;
        if (app_id == null || command_id == null) {
            return ERROR_NULL_PARAMETER;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("command_id", command_id);
            // JSONObject.put with a null value removes the key, so a null result sends a body
            // without "command_status".
            body.put("command_status", result);
            JSONObject connect_source = BdPdi.getSpecificPdi(app_id);
            if (connect_source == null) {
                return ERROR_NO_LOGIN_DATA;
            }

            mBdCloudComm.requestAsync(COMMAND_SERVICE, "complete", body, connect_source, new BdCloudComm.ResponseCallback() {
                @Override
                public void onResponseCallback(BdCloudCommResponse responseInfo) {
                    if (listener != null) {
                        listener.onAck(responseInfo);
                    }
                }
            });
            // Set once the request is handed to requestAsync; onAck may run after this method
            // returns.
            error = RESULT_OK;
        } catch (JSONException jEx) {

        }
        return error;
    }

    public BdCloudCommResponse ack(BdCommand command, JSONObject result) {
        if (command == null) {
            return null;
        }
        return ack(command.getAppID(), command.getID(), result);
    }

    /**
     * A null return can mean null ids, missing login data, a JSON error or a null network result;
     * callers cannot tell these apart.
     */
    public BdCloudCommResponse ack(String app_id, String command_id, JSONObject result) {
        if (app_id == null || command_id == null) {
            return null;
        }
        BdCloudCommResponse response = null;
        try {
            JSONObject body = new JSONObject();
            body.put("command_id", command_id);
            body.put("command_status", result);
            JSONObject connect_source = BdPdi.getSpecificPdi(app_id);
            if (connect_source == null) {
                return null;
            }
            response = mBdCloudComm.request(COMMAND_SERVICE, "complete", body, connect_source);
        } catch (JSONException jEx) {
        }
        return response;
    }

    public int reportStatusAsync(String taskName, String status, String appID, final CommandsListener listener) {
        int error = ERROR_NULL_PARAMETER;
        // Unlike ack, empty strings are rejected as well as nulls.
        if (taskName == null || taskName.isEmpty() || appID == null || appID.isEmpty() || status == null || status.isEmpty()) {
            return error;
        }
        error = ERROR_JSON_EXCEPTION;
        try {
            JSONObject body = new JSONObject();
            body.put("task_name", taskName);
            body.put("status", status);
            JSONObject connect_source = BdPdi.getSpecificPdi(appID);
            if (connect_source == null) {
                return ERROR_NO_LOGIN_DATA;
            }
            mBdCloudComm.requestAsync(TASKS_SERVICE, "report_status", body, connect_source, new BdCloudComm.ResponseCallback() {
                @Override
                public void onResponseCallback(BdCloudCommResponse responseInfo) {
                    if (listener != null) {
                        listener.onAck(responseInfo);
                    }
                }
            });
            error = RESULT_OK;
        } catch (JSONException jEx) {

        }
        return error;
    }

    public BdCloudCommResponse reportStatus(String taskName, String status, String appID) {
        if (taskName == null || taskName.isEmpty() || appID == null || appID.isEmpty() || status == null || status.isEmpty()) {
            return null;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("task_name", taskName);
            body.put("status", status);
            JSONObject connect_source = BdPdi.getSpecificPdi(appID);
            if (connect_source == null) {
                return null;
            }
            return mBdCloudComm.request(TASKS_SERVICE, "report_status", body, connect_source);
        } catch (JSONException jEx) {
            return null;
        }
    }

    /**
     * summary is not checked here; when it is null, put drops the "summary" key and the request is
     * still sent.
     */
    public int reportSummaryAsync(String taskName, JSONObject summary, String appID, final CommandsListener listener) {
        int error = ERROR_NULL_PARAMETER;
        if (taskName == null || taskName.isEmpty() || appID == null || appID.isEmpty()) {
            return error;
        }
        error = ERROR_JSON_EXCEPTION;
        try {
            JSONObject body = new JSONObject();
            body.put("task_name", taskName);
            body.put("summary", summary);
            JSONObject connect_source = BdPdi.getSpecificPdi(appID);
            if (connect_source == null) {
                return ERROR_NO_LOGIN_DATA;
            }
            mBdCloudComm.requestAsync(TASKS_SERVICE, "report_summary", body, connect_source, new BdCloudComm.ResponseCallback() {
                @Override
                public void onResponseCallback(BdCloudCommResponse responseInfo) {
                    if (listener != null) {
                        listener.onAck(responseInfo);
                    }
                }
            });
            error = RESULT_OK;
        } catch (JSONException jEx) {

        }
        return error;
    }

    public BdCloudCommResponse reportSummary(String taskName, JSONObject summary, String appID) {
        // The blocking form rejects a null summary, unlike reportSummaryAsync.
        if (taskName == null || taskName.isEmpty() || appID == null || appID.isEmpty() || summary == null) {
            return null;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("task_name", taskName);
            body.put("summary", summary);
            JSONObject connect_source = BdPdi.getSpecificPdi(appID);
            if (connect_source == null) {
                return null;
            }
            return mBdCloudComm.request(TASKS_SERVICE, "report_summary", body, connect_source);
        } catch (JSONException jEx) {
            return null;
        }
    }

    public static BdCommand parseBundle(Bundle bundle) {
        BdCommand command = null;
        if (bundle != null) {
            // A missing "app_fields" key gives null, which BdCommand flags as malformed, so the
            // method returns null.
            command = new BdCommand(bundle.getString("app_fields"));
            // Logging happens before the malformed check, so rejected commands are logged too.
            BDUtils.logDebugError(TAG, "CommandsManager parseBundle command: " + command.toString());
            if (command.isMalformed()) {
                command = null;
            }
        }
        return command;
    }


    private boolean checkReceiver(String app_id) {
        boolean found = false;
        Intent intent = new Intent("com.lantavia.gcm.intent.RECEIVE", null);
        if (app_id != null) {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("bdpush");
            builder.authority(app_id);
            intent.setData(builder.build());
        }
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> listPkgs = pm.queryBroadcastReceivers(intent, 0);
        if (listPkgs != null && listPkgs.size() > 0) {
            found = true;
        }
        return found;
    }

}
