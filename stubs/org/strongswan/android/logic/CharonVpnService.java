package org.strongswan.android.logic;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for strongSwan's CharonVpnService (the strongSwan VPN client and its native charon
 * daemon are not served here), with the called members. The daemon that would build the tunnel
 * is native and absent: a start, including a restart asked for with RESTART_VPN, ends the service
 * without a tunnel, and a config request has no daemon to go to.
 */
public class CharonVpnService extends android.net.VpnService {

    private static final String TAG = "CharonVpnService";

    public static final String RESTART_VPN = "RESTART_VPN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean restart = intent != null && intent.getBooleanExtra(RESTART_VPN, false);
        Log.i(TAG, (restart ? "restart" : "start") + " asked for; no charon daemon here, no tunnel");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void startConfigRequest() {
        Log.i(TAG, "config request asked for; no charon daemon here");
    }
}
