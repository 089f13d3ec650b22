/*
 * Reports whether this accessibility service is enabled in system settings, and passes the
 * service's connect, event and destroy callbacks on to a static set of listeners.
 * isAccessibilitySettingsOn first reads the global accessibility flag. It then walks the
 * colon-separated list of enabled services, looking for this app's package joined to this class's
 * canonical name. Listeners are added and removed through static methods, so registering does not
 * depend on a service instance existing. Each callback loops over whatever the set holds at that
 * moment.
 */
package com.bd.android.shared.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.bd.android.connect.BDUtils;

import java.util.HashSet;
import java.util.Set;

public class BdAccessibilityService extends AccessibilityService {
    private static final String TAG = BdAccessibilityService.class.getSimpleName();

    /**
     * Static, so every instance of the service shares it; as a HashSet it stores a listener equal
     * to one already present only once, and its iteration order is not defined.
     */
    private static Set<AccessibilityServiceListener> mListeners = new HashSet<>();

    public static boolean isAccessibilitySettingsOn(Context mContext) {
        boolean retVal = false;

        // Built in the package/class form that the enabled-services setting uses; for example,
        // package p gives "p/com.bd.android.shared.accessibility.BdAccessibilityService".
        String service = mContext.getPackageName() + "/" + BdAccessibilityService.class.getCanonicalName();
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(mContext.getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
            BDUtils.logDebugError(TAG, "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting leaves accessibilityEnabled at 0, which the check below treats as
            // disabled.
            BDUtils.logDebugError(TAG, "Error finding setting, default accessibility to not found: " + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            BDUtils.logDebugError(TAG, "***ACCESSIBILIY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessabilityService = mStringColonSplitter.next();

                    BDUtils.logDebugError(TAG, "-------------- > accessabilityService :: " + accessabilityService);
                    // Entries are compared without regard to case; with the setting "a/B:p/Q" the
                    // splitter yields "a/B" then "p/Q", and the first equal entry returns true.
                    if (accessabilityService.equalsIgnoreCase(service)) {
                        BDUtils.logDebugError(TAG, "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            BDUtils.logDebugError(TAG, "***ACCESSIBILIY IS DISABLED***");
        }

        // Reached when accessibility is off, the setting list is null, or no entry matched, giving
        // false.
        return retVal;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        BDUtils.logDebugError(TAG, "onServiceConnected() listeners size = " + mListeners.size());
        for (AccessibilityServiceListener listener : mListeners) {
            listener.onServiceConnected(this);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        BDUtils.logDebugError(TAG, "onAccessibilityEvent() listeners size = " + mListeners.size());
        for (AccessibilityServiceListener listener : mListeners) {
            // A listener registered after onServiceConnected ran missed that call, so it is
            // connected here before its first event.
            if (!listener.isInitialized()) {
                listener.onServiceConnected(this);
            }
            listener.onAccessibilityEvent(accessibilityEvent);
        }
    }

    @Override
    public void onInterrupt() {
        BDUtils.logDebugError(TAG, "onInterrupt()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BDUtils.logDebugError(TAG, "onDestroy()");
        for (AccessibilityServiceListener listener : mListeners) {
            listener.onDestroy();
        }
    }

    public static void registerListener(AccessibilityServiceListener listener) {
        mListeners.add(listener);
        BDUtils.logDebugError(TAG, "registerListener() listeners size = " + mListeners.size());
    }

    public static void unregisterListener(AccessibilityServiceListener listener) {
        mListeners.remove(listener);
        BDUtils.logDebugError(TAG, "unregisterListener() listeners size = " + mListeners.size());
    }
}
