/*
 * Performs a registration in the background without any UI, but only for a device whose premium
 * registration is not yet recorded. It sends the registration form, the credentials, the trial
 * generation and the device id through PerformDeferredRegister. The outcome is recorded only in
 * the shared Trial state; the task's own result is null.
 */
package de.melteza.mobilesecurity.updateserver;

import android.content.Context;
import android.os.AsyncTask;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.um.tasks.PerformDeferredRegister;

import java.util.Locale;

/**
 * @class TaskDeferredRegister
 * @description deferred registration at the server in the background
 */
public class TaskDeferredRegister extends AsyncTask<String, String, Integer> {

    private Context context;

    public TaskDeferredRegister(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(String... params) {
        final MobileSecurityPreferences mobileSecurityPreferences = new MobileSecurityPreferences(context);

        final String gen_regNumber = params[0];
        final String gen_firstname = params[1];
        final String gen_surname = params[2];
        final String gen_mailaddress = params[3];
        final String gen_esxplanationAccepted = params[4];
        final String gen_additionalInfo = params[5];

        Log.debug("additionalInfo: " + gen_additionalInfo, this.getClass().getName());

        // params needs eight entries; a ninth, the phone number, is optional and defaults to the
        // empty string.
        final String username = params[6];
        final String password = params[7];
        final String phone;
        if (params.length > 8) {
            phone = params[8];
        } else {
            phone = "";
        }

        // A device already registered as premium sends nothing.
        if (!mobileSecurityPreferences.isPremiumRegistered()) {
            Trial trial = Trial.getI(context);
            // Generation and device id are read from the shared Trial instance right before the
            // request.
            int trialGen = trial.getGeneration();
            String deviceId = trial.getDeviceId(context, true);

            int status = PerformDeferredRegister.execute(
                    gen_regNumber,
                    gen_firstname,
                    gen_surname,
                    gen_mailaddress,
                    gen_esxplanationAccepted,
                    gen_additionalInfo,
                    username,
                    password,
                    phone,
                    trialGen,
                    deviceId,
                    Locale.getDefault());

            // Status 0 marks the trial as registered; any status other than 0 and 5715 changes
            // nothing.
            if (status == 0) {
                Trial.getI(context).registrationPerformed();
            } else if (status == 5715) {
                //Remember that old license data (trial) is invalid
                Trial.getI(context).setTrialState(4);
            }
        }

        return null;
    }
}
