package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (Play services is not on this machine).
 * Tokens are issued by the Play services app: without it getToken fails with its availability
 * status and an intent to install it from the store, as the real client does.
 */
public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope, Bundle extras)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            Intent install = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"))
                    .setPackage("com.android.vending");
            throw new GooglePlayServicesAvailabilityException(status, "GooglePlayServicesNotAvailable", install);
        }
        // An installed Play services app is not reachable through this stand-in.
        throw new IOException("ServiceUnavailable");
    }
}
