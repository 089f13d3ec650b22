/*
 * Broadcast receiver that, on the SDK license-update action, asks the LicenseActivator singleton
 * to refresh the license; other actions and null inputs are ignored.
 */
package com.bd.android.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null) {
            String sAction = intent.getAction();
            if (sAction != null && sAction.equals(DEFINES.ACTION_UPDATE_LICENSE_SDK)) {
                // getInstance may return null, in which case no refresh happens.
                LicenseActivator lic = LicenseActivator.getInstance(context);
                if (lic != null)
                    lic.refreshLicense();
            }
        }

    }
}
