package de.melteza.mobilesecurity.activities.vpn;

import android.content.Context;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.controller.BroadcastReceiver;
import de.melteza.mobilesecurity.util.controller.Controller;

/**
 * State machine of the VPN purchase, registered with the Controller as
 * "STATE_MACHINE_VPN_PURCHASE". The state itself is the purchase status stored in the
 * preferences, one of CODES.
 */
public class VpnPurchaseState implements Controller.StateMachine {

    public static final String NAME = "STATE_MACHINE_VPN_PURCHASE";

    /**
     * Purchase status codes, stored by their value.
     */
    public enum CODES {
        UNREGISTERED(0),
        REGISTERED(1),
        SUBSCRIBED(2),
        TRIAL_EXPIRED(3);

        private final int value;

        CODES(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Messages the state machine takes.
     */
    public enum INCOMING_MSG {
        EXPIRE_TRIAL
    }

    private final Context context;

    private VpnPurchaseState(Context context) {
        this.context = context;
    }

    /**
     * Registers the state machine with the Controller; a later call replaces the registered one.
     */
    public static void initStateMachine(Context context) {
        Controller.getInstance().register(NAME, new VpnPurchaseState(context.getApplicationContext()));
    }

    /**
     * EXPIRE_TRIAL moves the purchase to TRIAL_EXPIRED and redraws the VPN widget.
     */
    @Override
    public void onMessage(Enum<?> message) {
        if (message == INCOMING_MSG.EXPIRE_TRIAL) {
            new MobileSecurityPreferences(context).setVpnPurchaseStatus(CODES.TRIAL_EXPIRED.getValue());
            VPNWidgetProvider.updateAppWidgets(context);
        }
    }

    @Override
    public void onBroadcast(BroadcastReceiver.Broadcast broadcast) {
        if (broadcast == BroadcastReceiver.Broadcast.VPN_DEACTIVATE_IMMEDIATELY) {
            VpnService.stopVpnService();
        }
    }
}
