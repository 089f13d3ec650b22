/*
 * Classifies the current connection by kind and, for Wi-Fi, by security. detect returns a
 * NetworkStatus holding a NetworkCategory code and a short text. It checks the location permission
 * first, then the active network type. For Wi-Fi it matches the active connection against the scan
 * results to read the security capabilities.
 */
package com.jalmelor.pwfvpnsdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.jalmelor.pwfvpnsdk.R;

import java.util.List;

final public class NetworkDetector {
    public static final class NetworkStatus {
        /**
         * One of the NetworkCategory codes. It stays 0 when Wi-Fi is on but no scan result matches
         * the connection.
         */
        public int state;
        /**
         * Text shown for the status. It is null for PERMISSION_DENIED and an empty string for an
         * unmatched Wi-Fi network.
         */
        public String description;
    }
    public static final class NetworkCategory {
        public static final int PERMISSION_DENIED = 1;
        public static final int DISCONNECTED = 2;
        public static final int SECURED_WPA = 3;
        public static final int OPEN_OR_WEP = 4;
        public static final int MOBILE = 5;
        public static final int OTHER = 6;
        public static final int VPN = 7;

        /**
         * Protected, so the constant holder is not created outside its package or subclasses.
         */
        protected NetworkCategory() {
        }

        private static final int[] values = {PERMISSION_DENIED, DISCONNECTED, SECURED_WPA, OPEN_OR_WEP, MOBILE, OTHER, VPN};

        public static int[] getValues() {
            // Returns a copy, so callers can't change the shared array.
            return values.clone();
        }
    }

    private static boolean debugLogging = false;

    public static NetworkStatus detect(Context appContext) {
        final NetworkStatus status;

        // Without coarse location permission no further checks are made, and only the state is
        // set.
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            status = new NetworkStatus();
            status.state = NetworkCategory.PERMISSION_DENIED;
        } else {
            status = new NetworkStatus();
            final ConnectivityManager mainConnectionManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo mainConnection = mainConnectionManager.getActiveNetworkInfo();

            // A missing active network and one that is neither connected nor connecting are both
            // treated as DISCONNECTED.
            if (mainConnection == null || !mainConnection.isConnectedOrConnecting()) {
                status.description = appContext.getString(R.string.status_no_internet);
                status.state = NetworkCategory.DISCONNECTED;
            } else if (mainConnection.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager localWifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

                // The active connection is Wi-Fi, but the radio reports disabled or unknown, so it
                // counts as disconnected.
                if ((localWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED || localWifiManager.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN)) {
                    status.description = appContext.getString(R.string.wifi_turned_off_text);
                    status.state = NetworkCategory.DISCONNECTED;
                } else {
                    List<ScanResult> scannedNetworks = localWifiManager.getScanResults();
                    // This default stays if the scan list is null or empty or nothing matches.
                    // Then the method returns state 0, which matches no NetworkCategory constant.
                    status.description = "";

                    if (scannedNetworks != null && scannedNetworks.size() > 0) {

                        // The first scan result whose SSID appears in the active connection decides the security type
                        for (ScanResult scanResult : scannedNetworks) {
                            // Matching is by substring, so extra info for "Home2" also matches a
                            // scan result with SSID "Home". The first such result in scan order
                            // decides the outcome.
                            if (!TextUtils.isEmpty(scanResult.SSID) && !TextUtils.isEmpty(mainConnection.getExtraInfo()) && mainConnection.getExtraInfo().contains(scanResult.SSID)) {
                                // WPA2 is tested before WPA because "WPA2" contains "WPA".
                                // Example: capabilities "[WPA2-PSK-CCMP][ESS]" give description
                                // "WPA/2" with SECURED_WPA.
                                if (scanResult.capabilities.contains("WPA2")) {
                                    if (debugLogging) {
                                        new StringBuilder("---Network ").append(scanResult.SSID).append(" is of security type: WPA/2");
                                    }

                                    status.description = "WPA/2";
                                    status.state = NetworkCategory.SECURED_WPA;
                                } else if (scanResult.capabilities.contains("WPA")) {
                                    if (debugLogging) {
                                        new StringBuilder("---Network").append(scanResult.SSID).append(" is of security type: WPA");
                                    }

                                    status.description = "WPA";
                                    status.state = NetworkCategory.SECURED_WPA;
                                } else if (scanResult.capabilities.contains("WEP")) {
                                    if (debugLogging) {
                                        new StringBuilder("---Network ").append(scanResult.SSID).append(" is of security type: WEP");
                                    }

                                    status.description = "WEP";
                                    status.state = NetworkCategory.OPEN_OR_WEP;
                                } else if (scanResult.capabilities.contains("VPN")) {
                                    if (debugLogging) {
                                        new StringBuilder("---Network ").append(scanResult.SSID).append(" is of security type: VPN");
                                    }
                                    status.description = "VPN";
                                    status.state = NetworkCategory.VPN;
                                } else {
                                    if (debugLogging) {
                                        new StringBuilder("---Network ").append(scanResult.SSID).append(" is an unsecure network");
                                    }
                                    status.description = appContext.getString(R.string.none_text);
                                    status.state = NetworkCategory.OPEN_OR_WEP;
                                }
                                // Returns as soon as the first match is classified, so later scan
                                // results are not checked.
                                return status;
                            }
                        }
                    }
                }
            } else if (mainConnection.getType() == ConnectivityManager.TYPE_MOBILE) {
                status.description = appContext.getString(R.string.status_mobile_connection);
                status.state = NetworkCategory.MOBILE;
            } else {
                // Any other connection type is reported as OTHER, using the platform's type name
                // as its text.
                status.description = mainConnection.getTypeName();
                status.state = NetworkCategory.OTHER;
            }
        }

        return status;
    }
}
