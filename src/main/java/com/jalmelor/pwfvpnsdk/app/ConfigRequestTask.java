/*
 * Wraps the VPN service's config-request call in a Runnable so it can be posted to a Handler and
 * run later.
 */
package com.jalmelor.pwfvpnsdk.app;

import org.strongswan.android.logic.CharonVpnService;

final class ConfigRequestTask implements Runnable {

    final CharonVpnService service;

    ConfigRequestTask(CharonVpnService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.startConfigRequest();
    }
}
