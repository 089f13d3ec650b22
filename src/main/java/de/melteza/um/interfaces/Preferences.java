/*
 * Declares the typed key-value access the um module uses: put and get pairs for boolean, int,
 * long, float, double and String, each getter taking a def value of its own type, plus the
 * isDebugMode and isChinaOGPartner flag queries.
 */
package de.melteza.um.interfaces;

/**
 * Preference access that the application gives the um module through Module.attachPreferences.
 */
public interface Preferences {

    boolean isDebugMode();

    boolean isChinaOGPartner();

    void putBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean def);

    void putInt(String key, int value);

    int getInt(String key, int def);

    void putLong(String key, long value);

    long getLong(String key, long def);

    void putFloat(String key, float value);

    float getFloat(String key, float def);

    void putDouble(String key, double value);

    double getDouble(String key, double def);

    void putString(String key, String value);

    String getString(String key, String def);
}
