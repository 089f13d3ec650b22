package com.bd.android.shared;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bd.android.connect.BDUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Helpers of the shared SDK part: licence server address, device id and name, EULA and PIN sync
 * state (kept by SettingsManager), the licence re-check alarm and debug logging.
 */
public class SharedUtils {

    /**
     * System property that points the licence check at another server; by default it is the one on
     * this machine.
     */
    private static final String LICENSE_URL_PROPERTY = "com.bd.android.shared.license_url";
    private static final String DEFAULT_LICENSE_URL = "http://127.0.0.1:8084";

    private SharedUtils() {
    }

    public static String getLicenseURL() {
        return System.getProperty(LICENSE_URL_PROPERTY, DEFAULT_LICENSE_URL);
    }

    /**
     * The device id: the upper-case MD5 from BDUtils.getDeviceIDmd5, kept by SettingsManager so
     * that it stays the same; a new one is made when there is none or when asked for.
     */
    public static String getDeviceIDMD5(Context context, boolean makeNew) {
        SettingsManager settings = SettingsManager.initialize(context);
        String deviceID = settings.getDeviceID();
        if (makeNew || deviceID == null) {
            deviceID = BDUtils.getDeviceIDmd5(context);
            settings.setDeviceID(deviceID);
        }
        return deviceID;
    }

    public static String getDeviceName() {
        return SettingsManager.getInstance().getDeviceName();
    }

    public static boolean getEulaAccepted() {
        return SettingsManager.getEulaAccepted();
    }

    /**
     * Arms a daily alarm that sends the action to AlarmReceiver; setting it again replaces it.
     */
    public static void setRepeatingAlarm(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setClass(context, AlarmReceiver.class);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, operation);
    }

    /**
     * Whether the app PIN has reached the cloud.
     */
    public static void setPasswordSync(boolean synced) {
        SettingsManager.getInstance().setAppPINSync(synced);
    }

    public static void logToFileInDebug(String message) {
        L.d(message);
    }

    /**
     * The first IPv4 address of a network interface other than loopback, or null.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces != null && interfaces.hasMoreElements(); ) {
                for (Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses(); addresses.hasMoreElements(); ) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            BDLogging.Log_ERROR("getLocalIpAddress: " + e.toString());
        }
        return null;
    }
}
