package de.melteza.mobilesecurity.webprotection;

/**
 * Told by GdAccessibilityService when a watched browser shows a new address.
 */
public interface WebAddressObserver {

    void onChange(String browserName, String url);
}
