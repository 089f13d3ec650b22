/*
 * Verifies login data against the server, normalises the returned status, updates credentials,
 * trial state and the login limit, and reports to a listener. It runs either as an AsyncTask or
 * synchronously through doInForeground; both paths share three steps. prepare() may show a
 * progress dialog, doTheWork() performs the request and the preference updates, and postActions()
 * closes the dialog and calls the listener. mIsLoginLimitTask selects background use without a
 * dialog, where a good answer sets the login limit and a re-check receiver is enabled.
 */
package de.melteza.mobilesecurity.updateserver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.receiver.LoginLimitReceiver;
import de.melteza.mobilesecurity.updateserver.util.LoginLimit;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.um.connection.ServerConnection;
import de.melteza.um.protobuf.UpUpdate;
import de.melteza.um.response.ServerStatusListener;
import de.melteza.um.tasks.PerformTestAuthData;
import de.melteza.um.utils.Component;

/**
 * @class TaskTestAuthData
 * @description connection to server in order to test the login data
 */
public class TaskTestAuthData extends AsyncTask<String, String, Integer> {
    private Context context;
    private ProgressDialog mDialog;
    /**
     * False only after doInForeground(false, ...), which also keeps postActions from touching
     * mDialog.
     */
    private boolean doUI = true;
    private boolean mIsLoginLimitTask = false;

    /**
     * postActions calls this without a null check, so every caller must pass a listener.
     */
    private ServerStatusListener mListener;

    public TaskTestAuthData(Context context, ServerStatusListener listener) {
        this.context = context;
        mListener = listener;
    }

    TaskTestAuthData(Context context, ServerStatusListener listener, boolean isLoginLimitTask) {
        this.context = context;
        mListener = listener;
        mIsLoginLimitTask = isLoginLimitTask;
    }

    void doInForeground(String... params) {
        doInForeground(true, params);
    }

    /**
     * Runs all three steps on the calling thread without starting the AsyncTask. isCancelled()
     * therefore stays false, and cancelling the dialog does not stop the work.
     */
    void doInForeground(boolean doUI, String... params) {
        this.doUI = doUI;
        if (doUI) {
            prepare();
        }
        Integer status = doTheWork(params);
        postActions(status);
    }

    private void prepare() {
        // Login-limit runs never show a dialog; otherwise the text depends on the OEM flag of
        // BasePreferences.
        if (!mIsLoginLimitTask) {
            int id = R.string.accman_unlock_auth;
            if (new BasePreferences(context).isOrangeOemVersion()) {
                id = R.string.accman_check_license;
            }
            mDialog = ProgressDialog.show(context, "", context.getString(id));
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    TaskTestAuthData.this.cancel(true);
                }
            });
        }
    }

    private void postActions(Integer status) {
        Log.debug("PerformTestAuthData.onPostExecute with status: " + status, this.getClass().getName());

        if (!mIsLoginLimitTask && this.doUI) {
            try {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
            } finally {
                mDialog = null;
            }
        }

        BasePreferences pref = new BasePreferences(context);
        // With the OEM flag set, every status maps to a trial state and a fixed code: 5712 or 5715
        // give state 4 and 99992, 4 gives state 2 and 99994, and anything else gives state 5 and
        // 99993. A valid 5715 was already turned into 4 by doTheWork, so it takes the second
        // branch.
        if (pref.isOrangeOemVersion()) {
            if (status == 5712 || status == 5715) {
                Trial.getI(context).setTrialState(4);
                mListener.onServerStatus(99992, null);
            } else if (status == 4) {
                Trial.getI(context).setTrialState(2);
                mListener.onServerStatus(99994, null);
            } else {
                Trial.getI(context).setTrialState(5);
                mListener.onServerStatus(99993, null);
            }
        } else {
            // Status 0 is not reported. A valid success has already become 4, so 0 here comes from
            // a cancel or from a status left unmapped.
            if (status != 0) {
                mListener.onServerStatus(status, null);
            }
        }
    }

    private Integer doTheWork(String... params) {
        Log.debug("lclog: AuthData has been initiated", this.getClass().getName());

        BasePreferences preferences = new BasePreferences(context);
        MobileSecurityPreferences mobPref = new MobileSecurityPreferences(context);
        final String username = params[0];
        final String password = params[1];
        final String hasModifiedString = params[2];
        // params[2] must be non-null; only "1" counts as a modified login.
        final boolean hasModified = hasModifiedString.equals("1");

        Integer returnValue;
        // Empty credentials give -1 and a cancel gives 0, both without a request.
        if (MyUtil.oneIsNullOrEmpty(username, password)) {
            Log.debug("lclog: AuthData user data empty or null", this.getClass().getName());

            returnValue = -1;
        } else if (isCancelled()) {
            Log.debug("lclog: AuthData has been canceled", this.getClass().getName());

            returnValue = 0;
        } else {
            // The credentials are stored in BasePreferences before the request, whatever the
            // server later answers.
            preferences.setAndEncryptUsernameAndPassword(username, password);

            String shortSignature = Component.SIGNATURES;

            ServerConnection.Response<UpUpdate.UpdateInfoResult> res = Update.loginLimitAndVpn(context.getApplicationContext(), shortSignature);

            PerformTestAuthData.Result result = new PerformTestAuthData.Result(res);

            int status = result.getStatus();

            if (result.isValidResponse()) {
                mobPref.setProductId(result.getProductId());

                // Example: a valid 0 stores the login, becomes 4 and, if the login was modified,
                // records a new valid login. 5713 stores the login and also becomes 4. 5712 and
                // 5724 store it but keep their code, and other codes store nothing in mobPref.
                switch (status) {
                    case 0:
                        mobPref.setAndEncryptUsernameAndPassword(username, password);

                        status = 4;
                        if (hasModified) {
                            Trial.getI(context).newValidLoginEntered();
                        }
                        break;
                    case 5712:
                    case 5724:
                        mobPref.setAndEncryptUsernameAndPassword(username, password);
                        break;
                    case 5713:
                        mobPref.setAndEncryptUsernameAndPassword(username, password);
                        status = 4;
                        break;
                    case 5715:
                        mobPref.setAndEncryptUsernameAndPassword(username, password);
                        status = 4;
                        // With the OEM flag set, the trial state is left to postActions.
                        if (!mobPref.isOrangeOemVersion()) {
                            Trial.getI(context).setTrialState(4);
                        }
                        break;
                    default:
                        break;
                }
                if (mIsLoginLimitTask) {
                    // An answer with an error (a refused or expired login) carries no expiration
                    // date; that is no licence without limit, so only a good answer sets the limit.
                    if (result.getStatus() == 0) {
                        LoginLimit.update(context, preferences, LoginLimit.getFromString(result.getExpirationDate()));
                    }
                    // The update time is recorded and the receiver enabled after any valid answer,
                    // not only after a successful one. The check above uses the raw
                    // result.getStatus(), so it still sees 0 after status has become 4.
                    mobPref.setTimeOfLastLoginLimitUpdate(System.currentTimeMillis());
                    LoginLimitReceiver limitReceiver = new LoginLimitReceiver(context);
                    limitReceiver.enable();
                } else {
                    // Outside login-limit runs, only builds with the OEM flag take the expiration
                    // date from the answer.
                    if (mobPref.isOrangeOemVersion()) {
                        LoginLimit.update(context, preferences, LoginLimit.getFromString(result.getExpirationDate()));
                    }
                }
            }

            Log.debug("lclog: AuthData has finished " + status, this.getClass().getName());

            returnValue = status;
        }

        return returnValue;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The AsyncTask path always calls prepare, since doUI keeps its default true.
        prepare();
    }

    @Override
    protected Integer doInBackground(String... params) {
        return doTheWork(params);
    }

    @Override
    protected void onPostExecute(Integer status) {
        super.onPostExecute(status);
        postActions(status);
    }
}
