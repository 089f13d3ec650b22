package com.adjust.sdk;

import de.melteza.logging.Log;

/**
 * Stand-in for the Adjust SDK (an ad-attribution service, not available here). It keeps the
 * enabled switch for the running process and records tracked events in the log; nothing is sent.
 */
public class Adjust {

    private static volatile boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        Adjust.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Tracks the event with the given token while tracking is enabled.
     */
    public static void trackEvent(String eventToken) {
        if (enabled) {
            Log.debug("Adjust event " + eventToken, Adjust.class.getName());
        }
    }
}
