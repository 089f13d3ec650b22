/*
 * Sends a purchase request with the buyer's address and payment data on a background thread and
 * reports the outcome. onPreExecute shows a progress dialog; cancelling that dialog cancels the
 * task. doInBackground unpacks thirteen positional strings and calls PerformPurchase, keeping the
 * message at index 10 in a field. onPostExecute dismisses the dialog and, on status 200, clears
 * the stored purchase data; any other status goes to the listener.
 */
package de.melteza.mobilesecurity.updateserver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.updateserver.dialog.ServerDialog;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.um.response.ServerStatusListener;
import de.melteza.um.tasks.PerformPurchase;

public class TaskBuy extends AsyncTask<String, String, Integer> {
    private Context context;
    private FragmentActivity activity;
    private ProgressDialog progressDialog;
    /**
     * Taken from params[10] in doInBackground and read in onPostExecute. A null value there means
     * the listener is told -1 instead of a dialog being shown.
     */
    private String redMSG;
    private boolean isVpn;
    ServerStatusListener listener;

    /**
     * activity may be null: then neither the progress dialog nor the finish dialog appears, while
     * context is still used for resources and preferences. listener is called without a null
     * check, so it must be given.
     */
    public TaskBuy(FragmentActivity activity, final Context context, ServerStatusListener listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity != null) {
            progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.accman_unlock_auth), true);
            // If the dialog is cancelled before doInBackground checks isCancelled, no purchase is
            // sent and the status stays 0.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    TaskBuy.this.cancel(true);
                }
            });
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        Log.debug("PerformPurchase.doInBackground()", getClass().getName());
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        // params must hold at least thirteen entries in this order, or indexing throws
        // ArrayIndexOutOfBoundsException.
        final String username = params[0];
        final String password = params[1];
        final String firstname = params[2];
        final String surname = params[3];
        final String street = params[4];
        final String plz = params[5];
        final String city = params[6];
        final String country = params[7];
        final String mail = params[8];
        final String phone = params[9];
        redMSG = params[10];
        final String paymentAdditionalInfo = params[11];
        final String jalmelorSku = params[12];
        int status = 0;

        if (!isCancelled()) {
            status = PerformPurchase.execute(username, password, firstname, surname, street, plz, city, country, mail, phone, paymentAdditionalInfo, jalmelorSku, context.getResources().getConfiguration().locale);
        }
        return status;
    }

    @Override
    protected void onPostExecute(Integer status) {
        super.onPostExecute(status);
        Log.debug("PerformPurchase.onPostExecute with status: " + status + " (VPN: " + isVpn + ")", getClass().getName());
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Only 200 counts as success. Example: 200 with a non-null message and an activity marks
        // the trial as registered and shows the message in a dialog that finishes; 200 with a null
        // message sends -1 to the listener.
        if (status == 200) {
            if (isVpn) {
                MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
                preferences.setVpnRenewOutstanding(false);
            } else {
                BasePreferences preferences = new BasePreferences(context);
                preferences.setPurchaseData("");
                if(redMSG == null) {
                    listener.onServerStatus(-1, null);
                } else if (activity != null) {
                    Trial.getI(activity).registrationPerformed();
                    ServerDialog.showOkWithFinishDialog(activity, redMSG);
                }
            }
        } else {
            listener.onServerStatus(status, null);
        }
    }
}
