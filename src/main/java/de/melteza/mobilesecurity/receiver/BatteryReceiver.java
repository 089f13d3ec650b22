/*
 * Reacts to battery and power broadcasts by updating the low-battery and power-connected flags in
 * BasePreferences. It sends a one-time locate command when the battery runs low and runs a full
 * scan that was postponed earlier. The signal flare fired flag in MobileSecurityPreferences stops
 * the locate from repeating until power is connected again. The postponed flag is cleared before
 * scanning, so each pending scan starts once.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.mobilesecurity.services.RemoteCommandService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.scan.ScanType;

/**
 * Handles battery and power events: fires the "Signal Flare" (self locate) when the
 * battery runs low, tracks battery/power state and starts a postponed scan once
 * the battery is okay again or power is connected.
 */

public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an intent or action are ignored entirely.
        if ((intent != null) && (intent.getAction() != null)) {
            final String action = intent.getAction();
            MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
            BasePreferences pref = new BasePreferences(context);

            boolean scanNow = false;

            /*
             * Signal Flare
             */
            if (prefs.isSignalFlareEnabled()) {
                if (Intent.ACTION_BATTERY_LOW.equals(action)) {
                    // The locate result goes to the sender stored for remote password resets,
                    // which is passed as the sender extra.
                    String receiver = prefs.getRemotePasswordResetSender();
                    /*
                     * self locate - fire Signal Flare only if it wasn't fired before
                     */
                    if (!prefs.wasSignalFlareFired()) {
                        Intent i = new Intent(context, RemoteCommandService.class);
                        i.putExtra("command", "locate");
                        i.putExtra("sender", receiver);
                        context.startService(i);

                        // Marking the flare as fired stops later low-battery broadcasts from
                        // sending another locate until POWER_CONNECTED clears the flag.
                        prefs.setSignalFlareFired(true);
                    }
                }

                if ((Intent.ACTION_POWER_CONNECTED.equals(action)) && (prefs.wasSignalFlareFired())) {
                    prefs.setSignalFlareFired(false);
                }

            }

            // The low-battery flag is recorded even when the signal flare is disabled.
            if (Intent.ACTION_BATTERY_LOW.equals(action)) {
                pref.setBatteryLow(true);
            }

            if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
                pref.setBatteryLow(false);
                if (pref.wasScanPostponed()) {
                    pref.setScanPostponed(false);
                    scanNow = true;
                }
            }

            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                pref.setPowerConnected(true);
                if (pref.wasScanPostponed()) {
                    pref.setScanPostponed(false);
                    scanNow = true;
                }
            }

            // Both BATTERY_OKAY and POWER_CONNECTED can lead here, and scanNow is true only if a
            // scan was pending. For example, postponed flag true and power connected gives flag
            // false, then one SCAN_ALL scan.
            if (scanNow)
                Scanner.getInstance(context).startScanByType(ScanType.SCAN_ALL);

            if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                pref.setPowerConnected(false);
            }
        }
    }
}
