/*
 * Reads device identifiers: the Wi-Fi and Bluetooth MAC addresses and the telephony device id,
 * mostly using an empty string when no value is available. The legacy readers check permissions,
 * switch the adapter on when it is off, and poll its state in 250 ms steps up to a caller-given
 * count. They then read the address and restore the earlier on/off state. The Android6 readers
 * avoid toggling hardware, reading the wlan0 network interface or a secure setting instead.
 * getDeviceId keeps the telephony id only if it is a 15-digit number passing the Luhn check, and
 * isValidMacAddress lets callers reject the placeholder address.
 */
package de.melteza.mii;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import de.melteza.Exception.SecException;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public final class MacUtils {

    /**
     * The fixed address newer Android versions report instead of the real hardware address, so it
     * carries no device information.
     */
    public static final String DEFAULT_MAC_ANDROID_SIX = "02:00:00:00:00:00";

    private MacUtils() {
    }

    /***
     * Checks if the given mac is valid
     * @param candidateMacAddress mac address
     * @return true if not empty and not the default mac
     */
    public static boolean isValidMacAddress(final String candidateMacAddress) {
        // The comparison ignores case, so the placeholder is rejected in upper or lower case
        // alike.
        return candidateMacAddress != null && !TextUtils.isEmpty(candidateMacAddress) && !candidateMacAddress
                .equalsIgnoreCase(DEFAULT_MAC_ANDROID_SIX);
    }

    private static boolean isValidImei(String IMEI) {
        boolean toReturn = false;
        if (IMEI == null || IMEI.isEmpty()) {
            return toReturn;
        }
        long IMEI_long;
        try {
            // Parsing first rejects strings that are not a number; a 15-digit value always fits in
            // a long.
            IMEI_long = Long.parseLong(IMEI);
        } catch (final NumberFormatException e) {
            return toReturn;
        }
        // Make sure the IMEI is the correct length
        if (IMEI.length() != 15) {
            return toReturn;
        }
        // Validation algorithm
        int sum = 0;
        // Luhn check: i counts positions from the rightmost digit (15) leftwards, and digits at
        // even positions are doubled and have their digits summed, e.g. 7 becomes 14 then 5. For
        // 490154203237518 the sum is 60, a multiple of 10, so it is accepted.
        for (int i = 15; i >= 1; i--) {
            int digit = (int) (IMEI_long % 10); // get the right-most remaining digit
            if (i % 2 == 0) // if it's an even place, double it and sum digits if necessary
            {
                digit = digit * 2;
            }
            sum += sumDig(digit); // sum the digits
            IMEI_long /= 10;
        }
        // Requiring a non-zero sum rejects the all-zero id, whose sum is 0 and would otherwise
        // pass.
        toReturn = (sum % 10) == 0 && sum != 0;
        return toReturn;
    }

    private static int sumDig(int n) {
        // sums the digets of the input
        int a = 0;
        while (n > 0) {
            a = a + n % 10;
            n = n / 10;
        }
        return a;
    }

    /**
     * get the mac address of the WIFI card
     *
     * @param timeout number of 250 ms waits for the adapter to be ready
     * @return mac address as string
     */
    @SuppressLint({"HardwareIds"  , "MissingPermission"})
    public static String getWifiMacLegacy(final Context context, int timeout) {
        // A denied permission raises SecException instead of returning an empty result, so callers
        // must be ready to catch it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_DENIED) {
            throw new SecException(Manifest.permission.CHANGE_WIFI_STATE);
        }
        final PackageManager packageManager = context.getPackageManager();
        boolean originalWifiState     = false;
        boolean switchedOnWifiAdatper = false;
        String  addressWif            = "";
        WifiManager wifiManager       = null;
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI)) {
            wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            originalWifiState = wifiManager.isWifiEnabled();
            if (wifiManager.isWifiEnabled() || wifiManager.setWifiEnabled(true)) {
                switchedOnWifiAdatper = true;
            }
        }
        if (switchedOnWifiAdatper) {
            //request delay because the wi fi wireless adapter takes some time to start
            while ((wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) && (timeout > 0)) {
                try {
                    Thread.sleep(250);
                    timeout--;
                } catch (final InterruptedException ignored) {
                }
            }
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                addressWif = wifiManager.getConnectionInfo().getMacAddress();
            }
            try {
                // Always writes back the state remembered on entry, turning Wi-Fi off again only
                // if it was off then; failures here are ignored so the address found is still
                // returned.
                wifiManager.setWifiEnabled(originalWifiState);
            } catch (Exception ignored) {
            }
        }
        return addressWif;
    }

    public static String getWifiMacAndroid6() {
        String toReturn = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the wlan0 interface is read; if none exists the loop finds nothing and the
                // empty string is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return toReturn;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
                    // "ffffffff"; single digits get a leading zero to keep two characters per
                    // byte.
                    String n = Integer.toHexString(b & 0xFF);
                    if (n.length() == 1) n = "0" + n;
                    res1.append(n).append(":");
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                toReturn = res1.toString();
            }
        } catch (Exception ignored) {
            toReturn = "";
        }
        return toReturn;
    }

    /**
     * get the mac address of the device bluetooth card
     *
     * @param timeout number of 250 ms waits for the adapter to be ready
     * @return mac address as string
     */
    @SuppressLint({"HardwareIds"  , "MissingPermission"})
    static String getBluetoothMacLegacy(final Context context, int timeout) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_DENIED) {
            throw new SecException(Manifest.permission.BLUETOOTH);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_DENIED) {
            throw new SecException(Manifest.permission.BLUETOOTH_ADMIN);
        }
        final PackageManager packageManager = context.getPackageManager();
        boolean originaleBluetoothState     = false;
        boolean switchedOnBluetoothAdapter  = false;
        String  addressBluetooth            = "";
        BluetoothAdapter mBluetoothAdapter  = null;
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            // Up to API 17 the default adapter is used; from API 18 the adapter comes from
            // BluetoothManager, which that level introduced.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            } else {
                final BluetoothManager bluetoothManager = (BluetoothManager) context.
                        getSystemService(Context.BLUETOOTH_SERVICE);
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }
            if (mBluetoothAdapter != null) {
                originaleBluetoothState = mBluetoothAdapter.isEnabled();
                if (originaleBluetoothState || mBluetoothAdapter.enable()) {
                    switchedOnBluetoothAdapter = true;
                }
            }
        }

        if (switchedOnBluetoothAdapter) {
            //request delay because the bluetooth adapter takes some time to start
            while ((mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) && (timeout > 0)) {
                try {
                    Thread.sleep(250);
                    timeout--;
                } catch (final InterruptedException ignored) {
                }
            }
            if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                addressBluetooth = mBluetoothAdapter.getAddress();
            }
            // Unlike the Wi-Fi reader, the adapter is touched again only when this method switched
            // it on.
            if (!originaleBluetoothState) {
                mBluetoothAdapter.disable();
            }
        }
        return addressBluetooth;
    }

    static String getBluetoothMacAndroid6(Context context) {
        // Reads the address from the secure settings table without switching Bluetooth on;
        // Settings.Secure.getString returns null when the key is absent.
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
    }

    @SuppressLint("HardwareIds")
    static String getDeviceId(Context context) {
        String IMEICandidate = "";
        // Without a context or READ_PHONE_STATE permission the id is reported as empty instead of
        // raising an exception, unlike the legacy MAC readers.
        if (context == null || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return  IMEICandidate;
        }
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }

        IMEICandidate = tm.getDeviceId();

        if (!isValidImei(IMEICandidate)) {
            IMEICandidate = "";
        }
        return IMEICandidate;
    }
}
