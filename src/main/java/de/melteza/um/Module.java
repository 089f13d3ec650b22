/*
 * Holds two process-wide slots, a Preferences implementation and an event listener, set through
 * the attach methods and read through the getters. Both are null until attached, and each attach
 * replaces the earlier value.
 */
package de.melteza.um;

import de.melteza.um.interfaces.Preferences;

import java.util.HashMap;

public class Module {
    private Module() {}

    /**
     * Callback that receives an event name together with its parameter map.
     */
    public interface EventListener {
        void onEvent(String event, HashMap<String, Object> eventParameter);
    }

    private static volatile Preferences preferences = null;

    public static synchronized void attachPreferences(Preferences preferences) {
        Module.preferences = preferences;
    }

    public static synchronized Preferences getPreferences() {
        return Module.preferences;
    }

    private static volatile EventListener listener = null;

    public static synchronized void attachEventListener(EventListener listener) {
        Module.listener = listener;
    }

    public static synchronized EventListener getEventListener() {
        return Module.listener;
    }
}
