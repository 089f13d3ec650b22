package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.preference.PreferenceManager;

import org.strongswan.android.logic.StrongSwanApplication;

/**
 * Sets up the VPN SDK at the app's start: the context the SDK reads its settings through, and the
 * app id that identifies the app to the VPN backend, kept with the SDK's other settings.
 */
public class Init {

    static final String APP_ID_KEY = "APP_ID_KEY";

    public static void initSDK(Context context, String appId) {
        StrongSwanApplication.setContext(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(APP_ID_KEY, appId).apply();
    }
}
