/*
 * Sends a registration form to the server behind a non-cancelable progress dialog and turns the
 * answer into stored credentials and trial state. doInBackground checks the positional parameters
 * and calls PerformRegistration. For a valid response it may store the credentials the server
 * returned and update the shared Trial instance. onPostExecute closes the dialog and delivers the
 * final status to the listener on a new thread. Some statuses are rewritten before delivery; for
 * example, 5709 for an unregistered trial becomes 99999.
 */
package de.melteza.mobilesecurity.updateserver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.um.response.ServerStatusListener;
import de.melteza.um.tasks.PerformRegistration;

import java.util.Locale;

/**
 * @class TaskRegister
 * connection to server in order to send the registration data
 *
 */
public class TaskRegister extends AsyncTask<String, String, Integer> {

    private Context context;

    private ProgressDialog mDialog;

    private ServerStatusListener mListener;

    public TaskRegister(Context context, ServerStatusListener pListener) {
        this.context = context;
        this.mListener = pListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The last argument makes the dialog non-cancelable, so the back key does not close it.
        // The cancel listener below fires only if the dialog is cancelled from code.
        mDialog = ProgressDialog.show(context, "", context.getString(R.string.accman_register_progress), true, false);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) { TaskRegister.this.cancel(true); }
        });

    }

    @Override
    protected Integer doInBackground(String... params) {

        Log.debug("PerformTestAuthData.doInBackground()", this.getClass().getName());

        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        Log.debug("lclog: TaskRegister has been initiated", this.getClass().getName());

        final String regNumber = params[0];
        final String gen_firstname = params[1];
        final String gen_surname = params[2];
        final String email = params[3];
        final String status_explanationAccepted = params[4];
        final String additionalInfo = params[5];

        final String existingUserName;
        final String existingPassword;
        // The existing account is taken from indexes 6 and 7 only when at least eight parameters
        // are given; with fewer, both are empty. Index 8 holds the phone and index 9 the merchant,
        // each empty when absent.
        if (params.length > 7) { existingUserName = params[6];} else {existingUserName = ""; }
        if (params.length > 7) { existingPassword = params[7];} else {existingPassword = ""; }

        final String phone;
        if (params.length > 8) {
            phone = params[8];
        } else {
            phone = "";
        }

        final String merchant;
        if (params.length > 9) {
            merchant = params[9];
        } else {
            merchant = "";
        }

        Integer returnValue;
        // Registration number, e-mail and the acceptance flag are required, while names and
        // additional info may be empty. A missing one gives -1 without a request, and a cancel
        // before the request gives 0.
        if (MyUtil.oneIsNullOrEmpty(regNumber, email, status_explanationAccepted)) {
            Log.debug("lclog: TaskRegister parameter malformed", this.getClass().getName());
            returnValue = -1;
        } else if (isCancelled()) {
            Log.debug("lclog: TaskRegister canceled", this.getClass().getName());
            returnValue = 0;
        } else {

            PerformRegistration.Result result = PerformRegistration.execute(
                    regNumber,
                    gen_firstname,
                    gen_surname,
                    email,
                    status_explanationAccepted,
                    additionalInfo,
                    existingUserName,
                    existingPassword,
                    phone,
                    merchant,
                    Locale.getDefault());

            int status = result.getStatus();

            // An invalid response leaves preferences and trial untouched and passes its status on
            // unchanged.
            if (result.isValidResponse()) {
                if (status == 0) {
                    // On success the purchase data is cleared and the user name and password from
                    // the result are stored encrypted.
                    preferences.setPurchaseData("");
                    preferences.setAndEncryptUsernameAndPassword(
                            result.getUserName(),
                            result.getPassword());
                    Trial.getI(context).registrationPerformed();
                }

                if (status == 5709) {

                    //An unregistered trial is reported with its own status and marked as already registered
                    if (Trial.getI(context).isUnregisteredTrial()) {
                        status = 99999;
                        Trial.getI(context).wasAlreadyRegistered();
                    }
                    // For an invalid trial with isGoogleFreemium() set, the returned credentials
                    // are still stored, while the status stays 5709.
                    if (Trial.getI(context).isInvalidTrial() && preferences.isGoogleFreemium()) {
                        preferences.setAndEncryptUsernameAndPassword(
                                result.getUserName(),
                                result.getPassword() );
                    }
                }
                // Handles credentials as the success case does, but only for a freemium install
                // with an invalid trial; the trial is not marked registered.
                if (status == 5728 && preferences.isGoogleFreemium()
                        && Trial.getI(context).isInvalidTrial()) {
                    preferences.setPurchaseData("");
                    preferences.setAndEncryptUsernameAndPassword(
                            result.getUserName(),
                            result.getPassword());
                    status = 5728;
                }
            }

            Log.debug("lclog: TaskRegister has finished " + status, this.getClass().getName());
            returnValue = status;
        }

        return returnValue;
    }

    @Override
    protected void onPostExecute(final Integer status) {
        super.onPostExecute(status);
        Log.debug("lclog: PerformTestAuthData.onPostExecute with status: " + status, this.getClass().getName());
        // Dismissing can throw if the dialog's window is already gone. Errors are logged, and
        // mDialog is cleared either way.
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (IllegalArgumentException iE){
            Log.error("lclog: TaskRegister onPostExecute  IllegalArgumentException " + iE.getMessage(), this.getClass().getName());
        } catch (Exception e) {
            Log.error("lclog: TaskRegister onPostExecute  Exception " + e.getMessage(), this.getClass().getName());
        } finally {
            mDialog = null;
        }
        if (mListener != null){
            // The listener runs on a freshly started thread, not the UI thread, so it must post
            // any view changes itself. A null listener gets nothing.
            performOnBackgroundThread( new Runnable(){
                @Override
                public void run() {
                    mListener.onServerStatus(status, null);
                }
            });
        }
    }

    /**
     * Starts runnable on a new thread and returns that thread at once, without joining it.
     */
    public static Thread performOnBackgroundThread(final Runnable runnable) {
        final Thread t = new Thread() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        t.start();
        return t;
    }

}
