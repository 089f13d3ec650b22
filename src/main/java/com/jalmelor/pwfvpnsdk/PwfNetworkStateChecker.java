/*
 * Network state check for the RoboSpice service. It keeps the library's permission check but
 * reports availability on its own terms, so requests are not held back by what the default checker
 * sees.
 */
package com.jalmelor.pwfvpnsdk;

import android.content.Context;

import com.octo.android.robospice.networkstate.DefaultNetworkStateChecker;

final class PwfNetworkStateChecker extends DefaultNetworkStateChecker {
    final PwfRetrofitSpiceService service;

    PwfNetworkStateChecker(PwfRetrofitSpiceService service) {
        this.service = service;
    }

    /**
     * Passes the permission check through to DefaultNetworkStateChecker unchanged.
     */
    @Override
    public final void checkPermissions(Context context) {
        super.checkPermissions(context);
    }

    // Always reports the network as available.
    @Override
    public final boolean isNetworkAvailable(Context context) {
        return true;
    }
}
