/*
 * Builds a device id string from telephony and secure-settings identifiers. It hashes them into a
 * UUID and caches the result in a static field for the rest of the process.
 */
package com.jalmelor.pwfvpnsdk.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

final public class DeviceIdentity {
    private static String cachedId;

    public static String deviceId;
    public static String simSerial;
    public static String androidId;

    public static String altId;
    public static String fallbackId;

    /**
     * Builds a device id from the telephony device id, the SIM serial and ANDROID_ID, cached after the first call.
     */
    public static String getDeviceId(Context app) {
        if (cachedId == null) {
            long mostSigBits;
            long leastSigBits;

            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            // Prefixing "" turns a null result into the text "null", so the hashCode calls below
            // never see null.
            String tmDevice = "" + tm.getDeviceId();
            String tmSerial = "" + tm.getSimSerialNumber();
            String secureId = "" + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The int hash is sign-extended to long, so a negative hash fills the upper 32 bits
            // with ones.
            mostSigBits = secureId.hashCode();
            // The device hash fills the high 32 bits and the SIM hash the low 32. The SIM hash is
            // sign-extended before the OR, so a negative SIM hash sets all high bits. Example: a
            // SIM hash of -1 gives leastSigBits -1 whatever the device hash is.
            leastSigBits = (((long) tmDevice.hashCode()) << 32) | tmSerial.hashCode();

            cachedId = new UUID(mostSigBits, leastSigBits).toString();
        }

        return cachedId;
    }
}
