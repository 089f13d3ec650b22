/*
 * Supplies an identifier kept in the default shared preferences. On first use get hashes a random
 * UUID joined with the current time in milliseconds through MD5, zeroes the first ten characters
 * in debug mode, and stores the result, so later calls return the same value.
 */
package de.melteza.threadmonitoring;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.melteza.androidscan.Util;
import de.melteza.crypto.Hashes;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;

import java.util.UUID;

public class Tmid {

    private static final String DEBUG_ALTERATION = "0000000000";
    private static final String TMID_PREF_KEY = "TMID_PREF_KEY";

    private static String calculate() {
        String uuid = UUID.randomUUID().toString();
        String currentMillis = String.valueOf(System.currentTimeMillis());

        String unhashedTmid = uuid.concat(currentMillis);

        return Hashes.calculateMD5OfString(unhashedTmid);
    }

    private static String debugAlteration(String tmid) {

        String first10Characters = tmid.substring(0, 10);
        // replace acts on every occurrence of that ten-character sequence in the string, not only
        // at the start.
        return tmid.replace(first10Characters, DEBUG_ALTERATION);
    }

    public static String get(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String tmid = preferences.getString(TMID_PREF_KEY, "");

        // The empty default from getString marks that nothing has been stored yet.
        if (tmid.equals("")) {
            tmid = calculate();

            if (Util.isDebugMode(context)) {
                tmid = debugAlteration(tmid);
            }
            // The literal key has the same value as TMID_PREF_KEY, so the next read finds it;
            // apply writes in the background.
            preferences.edit().putString("TMID_PREF_KEY", tmid).apply();
        }

        Log.debug(String.format("TMID is %1s", tmid), FlowName.SCAN, Tmid.class.getName());

        return tmid;
    }
}
