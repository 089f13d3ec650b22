/*
 * Mirrors the accessibility service's connect, event and destroy callbacks, plus isInitialized,
 * which reports a boolean state of the listener.
 */
package com.bd.android.shared.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * Receives the callbacks that BdAccessibilityService relays.
 */
public interface AccessibilityServiceListener {

    void onServiceConnected(AccessibilityService service);

    void onAccessibilityEvent(AccessibilityEvent event);

    void onDestroy();

    boolean isInitialized();
}
