/*
 * Restores the app's background state after a boot by recording the restart. If the EULA was
 * accepted, it also shows the persistent notification, re-arms the scan, update and VPN alarms,
 * and starts the watcher, SIM change and VPN widget services. The SIM change preferences are
 * written before these services start, so the services read the new values.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.vpn.VPNWidgetUpdateService;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.services.SimChangeService;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.debug("BootCompletedReceiver invoked", getClass().getName());

        BasePreferences preferences = new BasePreferences(context);

        // Any other action reaching this receiver skips the restart flag but still runs the setup
        // below.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            preferences.setDeviceRestarted(true);
        }

        // Nothing is scheduled or started until the EULA has been accepted.
        if (preferences.isEulaAccepted()) {
            TaskIcon Icon = new TaskIcon(context);
            Icon.show(context.getString(R.string.notification_persistent_ticker));

            // Set scan alarm
            ScanAlarmReceiver alarmReceiver = new ScanAlarmReceiver(context);
            alarmReceiver.enable();

            // Set update alarm
            UpdateAlarmReceiver alarmUpdateRec = new UpdateAlarmReceiver(context);
            alarmUpdateRec.enable();

            VpnAlarmReceiver alarm = new VpnAlarmReceiver();
            alarm.enable(context);

            // Start mobile security watcher service
            MobileSecurityPreferences prefs =new MobileSecurityPreferences(context);
            // These are set before SimChangeService starts, so it sees notification enabled and no
            // longer waits for a reboot.
            prefs.setNotifyOnSimChange(true);
            prefs.setWaitForReboot(false);
            context.startService(new Intent(context, WatcherService.class));
            context.startService(new Intent(context, SimChangeService.class));

            //make sure connection indicator in VPN widget is working
            context.startService(new Intent(context, VPNWidgetUpdateService.class));

            PrivacyContentProvider.checkUnreadState(context);
        }
    }
}
