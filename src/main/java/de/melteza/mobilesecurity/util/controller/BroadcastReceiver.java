package de.melteza.mobilesecurity.util.controller;

/**
 * A state machine that takes part in the broadcasts that the Controller passes between state
 * machines.
 */
public interface BroadcastReceiver {

    /**
     * Broadcasts one state machine sends to all others.
     */
    enum Broadcast {
        VPN_DEACTIVATE_IMMEDIATELY
    }

    void onBroadcast(Broadcast broadcast);
}
