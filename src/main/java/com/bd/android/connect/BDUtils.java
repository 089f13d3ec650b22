/*
 * Gathers device and app facts for the connect library: screen class, network state, app version,
 * device identifiers, locale and JSON-RPC error codes. getDeviceIDmd5 chains getIMEI,
 * getDeviceMacAddress and getAndroidID, rejecting known placeholder values through
 * isFakeMacAddress and the PROBLEM_ constants, then hashes the first usable value with BDHashing.
 * getIMEI reports its READ_PHONE_STATE check through the nested Permissions class, which sends a
 * local broadcast and writes a log line. Both logDebugError and that broadcast are gated by DEBUG,
 * which isDebugBuild sets to false, so as written they do nothing.
 */
package com.bd.android.connect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.bd.android.connect.cloudcom.BdCloudCommResponse;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public final class BDUtils {

    private static final String PROBLEM_MAC_DEFAULT_ANDROID_6 = "02:00:00:00:00:00";

    private static String TAG = BDUtils.class.getSimpleName();

    public static final boolean DEBUG = isDebugBuild();

    private static boolean isDebugBuild() {

        boolean isDebugBuild = false;

        return isDebugBuild;

    }


    public static int getSDKversion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Converts the display size to dp by dividing by density and treats the device as a tablet
     * only when the shorter side exceeds 600 dp; for 1200 x 1920 px at density 2.0 the shorter
     * side is exactly 600 dp, so it counts as a phone.
     */
    public static boolean isTablet(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

        // a tablet has a smallest screen side above 600dp
        float widthDp = metrics.widthPixels / metrics.density;
        float heightDp = metrics.heightPixels / metrics.density;
        return Math.min(widthDp, heightDp) > 600.0F;
    }

    /**
     * Returns true as soon as any network reports connected or connecting; a missing connectivity
     * service or network list surfaces as a NullPointerException and is treated as offline.
     */
    public static boolean isInternetOn(@NonNull Context appContext) {
        boolean isInternetOn = false;
        try {
            ConnectivityManager connec = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = connec.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.isConnectedOrConnecting())
                    return true;
            }
        } catch (NullPointerException e) {
        }
        return isInternetOn;
    }


    //Log error for debug builds only
    public static void logDebugError(String sTag, String sLog) {
        if (DEBUG) {
            if (sTag == null) {
                Log.e("ConnectLib", sLog);
            } else {
                Log.e(sTag, sLog);
            }
        }
    }

    /**
     * Maps isTablet onto the PHONE and TABLET strings, which hold the same values as
     * ConnectDefines.DEVICE_TYPE.
     */
    public static String getDeviceType(Context a) {
        String dType;
        boolean B_isTablet = BDUtils.isTablet(a);
        if (B_isTablet) {
            dType = TABLET;
        } else {
            dType = PHONE;
        }
        return dType;
    }

    private static final String PHONE = "phone";
    private static final String TABLET = "tablet";

    /**
     * Returns -1 when the context is null or the package lookup fails.
     */
    public static int getRunningAppVersionCode(Context context) {
        int version = -1;

        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();

                if (pm != null) {
                    PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);

                    if (pinfo != null) {
                        version = pinfo.versionCode;
                    }
                }
            } catch (PackageManager.NameNotFoundException nnfe) {
            }
        }

        return version;
    }

    /**
     * Falls back to "UNKNOWN" for a null context or a failed lookup, and also passes a failed
     * lookup to logDebugError.
     */
    public static String getRunningAppVersionName(Context context) {
        String version = "UNKNOWN";

        if (context != null) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException nnfe) {
                BDUtils.logDebugError("BDUtils", "getAppVersionName(..) " + nnfe.getMessage());
            }
        }

        return version;
    }

    /**
     * Reads the error object of a JSON-RPC reply, so cp_response must not be null. When a data
     * object is present, only its code counts and the root code is ignored. optInt yields 0 for a
     * missing code, and 0 is mapped to E_UNKNOWN_COMMUNICATION_PROBLEM. For example,
     * {"code":-32000} gives -32000, {"code":-32000,"data":{"code":5}} gives 5, and
     * {"code":-32000,"data":{}} gives -101.
     */
    public static int gerErrorCodeFromJsonRPCResponse(BdCloudCommResponse cp_response) {
        int errCode = ConnectResult.E_UNKNOWN_COMMUNICATION_PROBLEM;
        JSONObject jError = cp_response.getErrorResponse();

        if (jError != null) {

            //any error code defined on "root" error object
            int rootErrorCode = jError.optInt("code");

            //if any then it holds more narrow error identifier
            JSONObject jErrData = jError.optJSONObject("data");

            if (jErrData == null) {
                //this error is defined solely as error code
                errCode = rootErrorCode;

                if (errCode == 0) {
                    errCode = ConnectResult.E_UNKNOWN_COMMUNICATION_PROBLEM;
                }

            } else {
                //here there may -or not- be more narrow error codes
                errCode = jErrData.optInt("code");

                //if none is available, the problem stays unknown
                if (errCode == 0) {
                    errCode = ConnectResult.E_UNKNOWN_COMMUNICATION_PROBLEM;
                }
            }
        }

        return errCode;
    }


    //Device ID is the upper-case MD5 of the first usable value of IMEI, MAC address, ANDROID ID or a random UUID
    public static String getDeviceIDmd5(Context context) {
        // Returns null only for a null context; otherwise it returns 32 uppercase hex characters.
        // When IMEI, MAC and Android ID are all unusable, a fresh UUID is hashed, so the result
        // then differs on every call.
        String sID;

        if (context == null) {
            sID = null;
        } else {

            sID = getIMEI(context);

            if (sID == null) {
                sID = getDeviceMacAddress(context);

                if (sID == null || isFakeMacAddress(sID)) {
                    sID = getAndroidID(context);
                }

                // This check also runs when a usable MAC was kept, so only a null or the
                // PROBLEM_ANDROID_ID value falls through to a random UUID.
                if (sID == null || sID.equals(PROBLEM_ANDROID_ID)) {
                    sID = UUID.randomUUID().toString();
                }
            }

            sID = BDHashing.make_hash(BDHashing.MD5, sID, true);
        }

        return sID;
    }

    // the device locale (ISO3166-1 (country) and ISO Language Code (language)
    public static String getLocaleDevice() {
        // Builds language_country from the default locale and fills a missing half from the other:
        // language "en" with no country gives "en_EN", and country "US" with no language gives
        // "us_US". If both are empty the result is null.
        String result;

        String language = null;
        String country = null;

        language = Locale.getDefault().getLanguage();
        country = Locale.getDefault().getCountry();

        if (language.length() == 0 && country.length() == 0) {
            result = null;
        } else {

            if (language.length() == 0) {
                language = country.toLowerCase();
            }

            if (country.length() == 0) {
                country = language.toUpperCase();
            }

            result = language + "_" + country;

        }

        return result;
    }

    /**
     * Reads the address from the Wi-Fi connection info through the application context. It returns
     * null when the context, the Wi-Fi service or the connection info is unavailable, and the
     * value can be one of the placeholders that isFakeMacAddress rejects.
     */
    public static String getDeviceMacAddress(Context context) {
        String wifiMacAddress = null;

        if (context != null) {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wifiMgr != null) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

                if (wifiInfo != null) {
                    wifiMacAddress = wifiInfo.getMacAddress();
                }
            }
        }

        return wifiMacAddress;
    }

    /**
     * Scans network interfaces for one named wlan0, ignoring case, and formats its hardware
     * address as colon-separated uppercase hex, so bytes 0x1A and 0x2B give "1A:2B". It returns an
     * empty string when that interface has no hardware address, and null when no such interface
     * exists or the lookup throws.
     */
    public static String getDeviceMacAddressV2() {

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    } else {
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            res1.append(String.format("%02X:", b));
                        }

                        if (res1.length() > 0) {
                            // Removes the colon appended after the last byte.
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        return res1.toString();
                    }
                }
            }
        } catch (Exception ex) {
            if (DEBUG) {
                Log.d(TAG, "Method getDeviceMacAddressV2 threw exception: " + ex.toString());
            }
        }

        return null;
    }

    /**
     * context must be non-null because it is used before any check. The READ_PHONE_STATE result is
     * broadcast whether it is granted or denied, and the device ID is read only when granted. An
     * ID starting with PROBLEM_IMEI_SAMSUNG_CHANGE_ROM is discarded, so getDeviceIDmd5 moves on to
     * the MAC.
     */
    public static String getIMEI(Context context) {

        String imei = null;

        //have we access to the phone state?
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager == null) {
            imei = null;
        } else {

            int have_READ_PHONE_STATE = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);

            //Permission not granted
            if (have_READ_PHONE_STATE == PackageManager.PERMISSION_DENIED) {
                Permissions.broadcastEvent(context, Manifest.permission.READ_PHONE_STATE, false, null);
            } else {
                //permission is granted
                Permissions.broadcastEvent(context, Manifest.permission.READ_PHONE_STATE, true, null);

                imei = telephonyManager.getDeviceId();

                if (imei != null && imei.startsWith(PROBLEM_IMEI_SAMSUNG_CHANGE_ROM)) {
                    imei = null;
                }

            }

        }
        return imei;
    }

    /**
     * Returns null for a null context; otherwise it returns whatever Settings.Secure holds for
     * ANDROID_ID.
     */
    public static String getAndroidID(Context context) {

        String android_ID = null;

        if (context != null) {
            android_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return android_ID;
    }

    // detects whether the given mac is a problematic one
    public static boolean isFakeMacAddress(@NonNull String mac) {
        // Uses exact string comparison, so the address must be in the same colon-separated form as
        // the constants; mac must not be null.
        return mac.equals(PROBLEM_MAC_DEFAULT_ANDROID_6) || mac.equals(PROBLEM_MAC_DEFAULT_EMULATORS);
    }

    private static final String PROBLEM_MAC_DEFAULT_EMULATORS = "00:00:00:00:00:00";
    private static final String PROBLEM_IMEI_SAMSUNG_CHANGE_ROM = "004999";
    private static final String PROBLEM_ANDROID_ID = "9774d56d682e549c";

    public static class Permissions {

        private static final String DBG_TAG = "BMS_PERMISSIONS";

        /**
         * Does nothing unless context is non-null and DEBUG is set. Otherwise it walks the current
         * stack past the frames that skipToCaller rejects and records the first remaining frame as
         * the caller. It then sends a LocalBroadcastManager intent with action BCAST_ACTION
         * carrying the permission name, status, caller and optional extra, and logs the same
         * status.
         */
        public static void broadcastEvent(Context context, @NonNull String permName, boolean status, @Nullable String sExtra) {
            if (context != null && DEBUG) {

                String sCaller = "<unknown>";

                StackTraceElement[] eT = Thread.currentThread().getStackTrace();

                int i = 0;
                while (i < eT.length && skipToCaller(eT[i])) {
                    ++i;
                }

                if (eT[i] != null) {
                    sCaller = eT[i].toString();
                }

                Intent retV = new Intent(BCAST_ACTION);
                retV.putExtra(PERM_NAME, permName);
                retV.putExtra(PERM_STATUS, status);

                retV.putExtra(CALL_INFO, sCaller);
                if (sExtra != null) {
                    retV.putExtra(EXTRA_INFO, sExtra);
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(retV);

                logDebugError(DBG_TAG, "Permission status in " + sCaller + " : " + permName + " = " + status);
            }
        }

        //true for stack frames of the runtime, this class or location lookups, which are skipped to find the real caller
        private static boolean skipToCaller(StackTraceElement sE) {

            String sClassName = sE.getClassName();
            String sMethName = sE.getMethodName();

            return sClassName.startsWith("java.lang")
                    || sClassName.startsWith("com.bd.android.connect.BDUtils$Permissions")
                    || sClassName.startsWith("dalvik.system")
                    || ( sClassName.contains("GeoLocationManager") && sMethName.contains("getLocation") );
        }

        private static final String PERM_NAME = "PERM_NAME"; //name of permission to query
        private static final String PERM_STATUS = "PERM_STATUS"; //status of permission
        /**
         * Receivers must register for this action, and the broadcast stays within the app process.
         */
        private static final String BCAST_ACTION = "com.lantavia.PERM_BROADCAST";
        private static final String CALL_INFO = "CALL_LOCATION";
        private static final String EXTRA_INFO = "EXTRA_INFO";


    }


}
