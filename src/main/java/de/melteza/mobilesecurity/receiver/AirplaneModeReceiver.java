/*
 * Starts SimChangeService so the SIM can be checked again, but only after the EULA is accepted and
 * locate or lock on SIM change is enabled.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.services.SimChangeService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class AirplaneModeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BasePreferences basePref = new BasePreferences(context);
        MobileSecurityPreferences pref = new MobileSecurityPreferences(context);
        // A false or absent "state" extra, as when airplane mode is switched off, is the only case
        // that leads to the check.
        if (basePref.isEulaAccepted() && (pref.locateOnSimChange() || pref.lockOnSimChange() ) && !intent.getBooleanExtra("state",false)){
            context.startService(new Intent(context,SimChangeService.class));
        }
    }
}
