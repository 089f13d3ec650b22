package de.melteza.mobilesecurity.activities.vpn;

import android.content.Context;
import android.content.Intent;

import com.jalmelor.pwfvpnsdk.ClusterRegistry;
import com.jalmelor.pwfvpnsdk.app.VpnConfigScheduler;

import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.StrongSwanApplication;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Starts and stops the VPN: the VPN SDK's strongSwan service, (re)started through the SDK's
 * scheduler. Callers check the licence (MobileSecurityPreferences.isVpnPermitted) first.
 */
public final class VpnService {

    private VpnService() {
    }

    /**
     * Brings the VPN up when the user has it switched on, and redraws the widget.
     */
    public static void start(Context context) {
        Context appContext = context.getApplicationContext();
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(appContext);
        preferences.setVpnServiceInitialized(true);

        if (preferences.isVpnEnabled()) {
            Log.debug("Starting VPN", VpnService.class.getName());
            VpnConfigScheduler.restartVpnService(appContext);
            preferences.setVpnActivated(true);
        }

        VPNWidgetProvider.updateAppWidgets(appContext);
    }

    /**
     * Stops the strongSwan service and marks the VPN as not activated. Uses the context the SDK
     * was set up with.
     */
    public static void stopVpnService() {
        Context context = StrongSwanApplication.getContext();
        Log.debug("Stopping VPN", VpnService.class.getName());

        context.stopService(new Intent(context, CharonVpnService.class));
        ClusterRegistry.setConnected(false);
        new MobileSecurityPreferences(context).setVpnActivated(false);

        VPNWidgetProvider.updateAppWidgets(context);
    }
}
