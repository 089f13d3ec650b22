package de.melteza.mobilesecurity.updateserver.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Identifies this device to the update server. The value stays the same on one device and differs
 * on another, so the server can tell that a login moved to a new device.
 */
public class ComputerIdentifier {

    /**
     * @return a hash of the device's manufacturer, model and ANDROID_ID
     */
    public static int get(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return (Build.MANUFACTURER + Build.MODEL + androidId).hashCode();
    }
}
