/*
 * Holds shared constants for the connect library: a connectivity-change intent filter, device type
 * names, intent actions and a broadcast action.
 */
package com.bd.android.connect;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

public final class ConnectDefines {

    /**
     * A single mutable static instance shared by all code that uses it, so adding actions to it
     * changes it for every registration that passes it.
     */
    public static IntentFilter CONNECTIVITY_INTENT_FILTER = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    public static final class DEVICE_TYPE {

        /**
         * Same values that BDUtils.getDeviceType returns.
         */
        public static final String PHONE = "phone";
        public static final String TABLET = "tablet";

    }

    public static final class INTENT_ACTIONS {
        public static final String GCM_BMS_RECEIVE = "com.lantavia.gcm.intent.RECEIVE";
        public static final String GCM_SYSTEM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
        public static final String GCM_RETRY_REGISTER = "com.lantavia.gcm.intent.REGISTRATION";
        public static final String GCM_RETRY_SEND = "com.lantavia.gcm.intent.SEND";
        public static final String CONNECT_DAILY_PING = "com.lantavia.connect.daily.ping";
    }
public static class BROADCAST_ACTION{

    public static final String REMOVE_DEVICE = "com.bd.android.shared.DEVICE_REMOVED";
}


}
