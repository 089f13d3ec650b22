package de.melteza.mobilesecurity.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.activities.vpn.VPNWidgetProvider;
import de.melteza.mobilesecurity.activities.vpn.VpnPurchaseState;
import de.melteza.mobilesecurity.activities.vpn.VpnService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.controller.Controller;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Fires when the VPN trial or subscription ends, so the VPN stops once it is no longer permitted.
 */
public class VpnAlarmReceiver extends BroadcastReceiver {

    public static final String ACTION_VPN_CHECK = "de.melteza.mobilesecurityorange.ACTION_VPN_CHECK";

    /** CHECK_DELAY is set to 3 minutes */
    private static final int CHECK_DELAY = 3;

    /**
     * Sets the alarm to the end of the trial (status REGISTERED) or of the subscription (status
     * SUBSCRIBED). Other states, or an unknown end, set no alarm. An end already past fires in 3
     * minutes.
     */
    public void enable(Context context) {
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        long end = 0L;

        if (preferences.getVpnPurchaseStatus() == VpnPurchaseState.CODES.REGISTERED.getValue()) {
            end = preferences.getVpnTrialEndTimestamp();
        } else if (preferences.getVpnPurchaseStatus() == VpnPurchaseState.CODES.SUBSCRIBED.getValue()) {
            end = preferences.getVpnSubscriptionEndTimestamp();
        }

        if (end == 0L) {
            return;
        }

        if (end < System.currentTimeMillis()) {
            end = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(CHECK_DELAY);
        }

        final AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same action give the same PendingIntent on every call, so
        // enabling again replaces the pending alarm.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_VPN_CHECK), 0);
        alarmmanager.set(AlarmManager.RTC, end, pendingIntent);
        Log.debug("VpnAlarmReceiver.enable(): set trigger to " + MyDate.toUserFriendlyString(new Date(end), context), this.getClass().getName());
    }

    /**
     * A VPN that is no longer permitted is stopped; an ended trial is reported to the purchase
     * state machine.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);

        if (!preferences.isVpnPermitted()) {
            Log.debug("VpnAlarmReceiver: VPN no longer permitted", this.getClass().getName());
            VpnService.stopVpnService();
            if (preferences.getVpnPurchaseStatus() == VpnPurchaseState.CODES.REGISTERED.getValue()) {
                VpnPurchaseState.initStateMachine(context);
                Controller.getInstance().sendMessage(VpnPurchaseState.NAME, VpnPurchaseState.INCOMING_MSG.EXPIRE_TRIAL);
            }
        }

        VPNWidgetProvider.updateAppWidgets(context);
    }
}
