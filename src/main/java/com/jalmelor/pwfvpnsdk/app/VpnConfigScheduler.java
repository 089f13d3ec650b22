/*
 * Posts VPN service restarts and config requests onto a Handler bound to the main looper. A config
 * request is skipped when the given config id equals the last one seen.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.strongswan.android.logic.CharonVpnService;

public class VpnConfigScheduler {

    static final String TAG = VpnConfigScheduler.class.getSimpleName();

    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 0, so a first call with id 0 posts nothing.
     */
    private static long lastConfigId = 0;

    public static void restartVpnService(Context context) {
        // Even with zero delay, the restart runs on a later main-looper pass rather than inline.
        handler.postDelayed(new RestartServiceTask(context), 0);
    }

    public static void requestConfigIfChanged(CharonVpnService service, long configId) {
        if (lastConfigId != configId) {
            lastConfigId = configId;
            postConfigRequest(service, 0);
        }
    }

    public static void postConfigRequest(CharonVpnService service, long deferMillis) {
        handler.postDelayed(new ConfigRequestTask(service), deferMillis);
    }
}
