/*
 * Reports this device's current computer identifier to the server under the stored credentials,
 * behind a progress dialog. doInBackground decrypts the credentials and sends them with
 * ComputerIdentifier.get(activity) through PerformComputerIdUpdate. onPostExecute closes the
 * dialog and hands the status to the optional listener.
 */
package de.melteza.mobilesecurity.updateserver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.updateserver.util.ComputerIdentifier;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.um.response.ServerStatusListener;
import de.melteza.um.tasks.PerformComputerIdUpdate;

/**
 * @class TaskConfirmComputerIdChanged
 * connection to server in order to send the current computer id of this device
 *
 */
public class TaskConfirmComputerIdChanged extends AsyncTask<String, String, Integer> {
    private ProgressDialog dialog;
    private Activity activity;
    private ServerStatusListener serverStatusListener = null;
    private MobileSecurityPreferences mPreferences;

    public TaskConfirmComputerIdChanged(Activity activity, ServerStatusListener serverStatusListener) {
        this.activity = activity;
        this.serverStatusListener = serverStatusListener;
        mPreferences = new MobileSecurityPreferences(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = ProgressDialog.show(activity, "", activity.getString(R.string.accman_perform_connect), true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                TaskConfirmComputerIdChanged.this.cancel(true);
            }
        });
    }

    @Override
    protected Integer doInBackground(String... params) {

        String username = mPreferences.getDecryptedUsername();
        String password = mPreferences.getDecryptedPassword();


        Integer returnValue;
        // Missing credentials give -1 without contacting the server.
        if(MyUtil.oneIsNullOrEmpty(username, password)) {
            returnValue = -1;
        } else {
            int status = PerformComputerIdUpdate.execute(username, password, ComputerIdentifier.get(activity));
            // A cancel cannot stop a request that has already started; its status is replaced with
            // 0 afterwards. A cancelled AsyncTask gets onCancelled instead of onPostExecute, so
            // that 0 never reaches the listener.
            returnValue = (isCancelled()) ? 0 : status;
        }

        return returnValue;
    }

    @Override
    protected void onPostExecute(Integer status) {
        super.onPostExecute(status);

        dialog.dismiss();
        // With a null listener the status is dropped.
        if (null!=serverStatusListener){ serverStatusListener.onServerStatus(status, null);}

    }
}
