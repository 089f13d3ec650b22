package org.strongswan.android.logic;

import android.content.Context;

/**
 * Stand-in for strongSwan's StrongSwanApplication (the strongSwan VPN client is not served here),
 * with the called members: the application context that the VPN code reads its settings through.
 */
public class StrongSwanApplication {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        StrongSwanApplication.context = context;
    }
}
