package de.melteza.mobilesecurity.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import de.melteza.androidscan.Util;
import de.melteza.logging.Log;
import de.melteza.mobilesecurity.BuildConfig;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.SupportPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.SupportUtil;

/**
 * The "Support" header of Preferences in multi-pane mode, shown once the support preferences are
 * unlocked: the debug log switch and sending the log, as in SupportPreferences.
 */
@SuppressLint("NewApi")
public class SupportPreferencesFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.support_preferences);

        SwitchPreference logPreference = (SwitchPreference) findPreference(SupportPreferences.PREF_ENABLE_LOGGING);
        logPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The debug flag follows the switch; switched off, it stays on only for the debug
                // sources the app's start also reads. The switch stores the value either way.
                if (Boolean.parseBoolean(newValue.toString())) {
                    Log.setDebugFlag(true);
                } else {
                    Log.setDebugFlag(BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug") || Util.isDebugMode(getActivity())
                            || Util.doesDebugFileExist(getActivity()) || MyUtil.isWebServerEnabled(getActivity()));
                }
                return true;
            }
        });

        Preference sendLogPref = findPreference(SupportPreferences.PREF_SEND_LOG);
        sendLogPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SupportUtil.sendEncryptedLog(getActivity());
                return true;
            }
        });
    }
}
