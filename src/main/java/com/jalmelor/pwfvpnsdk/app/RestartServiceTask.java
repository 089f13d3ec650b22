/*
 * Runnable that sends a start intent to the VPN service with the RESTART_VPN extra set to true, so
 * a restart can be scheduled through a Handler.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.strongswan.android.logic.CharonVpnService;

final class RestartServiceTask implements Runnable {

    final Context context;

    RestartServiceTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, CharonVpnService.class);
        intent.putExtra(CharonVpnService.RESTART_VPN, true);
        // The bundle is empty, so putExtras adds nothing beyond the restart flag.
        intent.putExtras(bundle);
        context.startService(intent);
    }
}
