/*
 * Loads the stored list of auto-activation services from the app's default shared preferences,
 * where it is kept as JSON, and turns it back into objects with Gson and AutoActivationListToken.
 */
package com.jalmelor.pwfvpnsdk;

import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.jalmelor.pwfvpnsdk.services.pojo.AutoActivationService;

import java.util.List;

import org.strongswan.android.logic.StrongSwanApplication;

final public class AutoActivationStore {

    public static List<AutoActivationService> loadAutoActivationServices() {
        String loadedList = PreferenceManager.getDefaultSharedPreferences(StrongSwanApplication.getContext()).getString("AUTO_ACTIVATION_SERVICES_KEY", null);

        // getString falls back to null when the key was never written, so callers get null, not an
        // empty list, in that case.
        if (loadedList != null) {
            return new Gson().fromJson(loadedList, new AutoActivationListToken().getType());
        } else {
            return null;
        }
    }
}
