/*
 * Stores scan settings in the default SharedPreferences: disabled engines as concatenated engine
 * value characters, the cloud identifier, and the offline-fallback flag. getEnabledEngine strips
 * disabled characters from the requested engine's value and maps what remains back to an
 * EngineType through ENGINE_MAP.
 */
package de.melteza.androidscan;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.melteza.scan.enums.EngineType;

import java.util.Arrays;
import java.util.Comparator;

public class EnginePreferences {

    private final static String DISABLED_ENGINES = "DISABLED_ENGINES";
    private final static String SCAN_CLOUD_IDENT = "SCAN_CLOUD_IDENT";
    private final static String OFFLINE_FALLBACK = "OFFLINE_FALLBACK";

    private final SharedPreferences preferences;

    public EnginePreferences (Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public void addDisabledEngine(EngineType engine) {
        String disabledEngines = getDisabledEngines();

        // Appends without checking for duplicates, so adding the same engine twice stores its
        // value twice.
        preferences.edit().putString(DISABLED_ENGINES, disabledEngines + engine.getValue()).apply();

        // getEnabledEngine returns the requested type unchanged when no engine is left. A result
        // with value "012" here therefore rolls the string back to its previous content.
        if(getEnabledEngine(EngineType.ALL).getValue().equals("012")) {
            preferences.edit().putString(DISABLED_ENGINES, disabledEngines).apply();
        }
    }

    public String getDisabledEngines() {
        return preferences.getString(DISABLED_ENGINES, "");
    }

    public void removeDisabledEngine(EngineType engine) {
        // Removes every occurrence of the engine's value, duplicates included.
        preferences.edit().putString(DISABLED_ENGINES, getDisabledEngines().replace(engine.getValue(), "")).apply();
    }

    public EngineType getEnabledEngine(EngineType demand) {
        String disabled = getDisabledEngines();
        String toReturn = demand.getValue();

        // Each disabled character is removed wherever it appears; demand "012" with disabled "1"
        // leaves "02".
        for (int i = 0; i < disabled.length(); i++) {
            toReturn = toReturn.replace("" + disabled.charAt(i), "");
        }

        // Only a result of one or two characters is remapped. If nothing or all three characters
        // remain, the requested type is returned as is.
        boolean correctNumberEngine = toReturn.length() > 0 && toReturn.length() < "012".length();

        if(correctNumberEngine) {
            toReturn = sortEnginesToTypes(toReturn);

            // A combination missing from ENGINE_MAP also falls back to the requested type.
            if(EngineType.ENGINE_MAP.get(toReturn) != null)
                demand = EngineType.ENGINE_MAP.get(toReturn);
        }

        return demand;
    }

    /**
     * True when the engine's value appears anywhere in the stored disabled string.
     */
    public boolean isEngineEnabled(EngineType engine) {
        return getDisabledEngines().contains(engine.getValue());
    }

    public void setCloudIdent(String cloudPriv) {
        preferences.edit().putString(SCAN_CLOUD_IDENT, cloudPriv).apply();
    }

    public String getCloudIdent() {
        return preferences.getString(SCAN_CLOUD_IDENT, "");
    }

    private String sortEnginesToTypes(String unsortedEngine) {
        // Splits on runs of non-digits, sorts the digit groups as integers, and rejoins them with
        // ", " after stripping brackets. A single group such as "20" comes back as "20".
        String []engines = unsortedEngine.split("\\D+");

        Arrays.sort(engines, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return Integer.valueOf(s1).compareTo(Integer.valueOf(s2));
            }
        });

        return Arrays.toString(engines).replace("[", "").replace("]","");
    }

    public void setOfflineAsFallback(boolean active) {
        preferences.edit().putBoolean(OFFLINE_FALLBACK, active).apply();
    }

    /**
     * Reads the flag written by setOfflineAsFallback; false when it was never set.
     */
    public boolean isOfflineAsFallbackDisabled() {
        return preferences.getBoolean(OFFLINE_FALLBACK, false);
    }
}
