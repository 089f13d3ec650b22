/*
 * Shows the scan settings screen and enables each option only when the matching bit of the stored
 * scan permissions is set. Timed scan, its frequency and its type follow bit 1, scan on install
 * follows bit 2, and battery skip and scan on power connect follow bit 4; when isSapOemVersion()
 * is true, timed scan and its frequency are disabled regardless. While the screen is resumed, any
 * change to the shared preferences calls ScanAlarmReceiver.enable().
 */
package de.melteza.mobilesecurity.fragments;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.receiver.ScanAlarmReceiver;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

@SuppressLint("NewApi")
public class ScanPreferencesFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.scan_preferences);

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(getActivity());
        // Example: permissions 5 (binary 101) makes scan and power true and install false, so only
        // the install option is greyed out.
        int permissions = prefs.getScanPermissions();
        // permission bits: 1 = timed scan, 2 = scan on install, 4 = power related
        boolean scan = (permissions & 1) != 0;
        boolean install = (permissions & 2) != 0;
        boolean power = (permissions & 4) != 0;

        Preference preference = findPreference("SCAN_ON_INSTALL");
        // Every lookup is null-checked, so a key absent from the XML is skipped rather than
        // throwing.
        if (preference != null) {
            preference.setEnabled(install);
        }
        preference = findPreference("ENABLE_TIMED_SCAN");
        if (preference != null) {
            preference.setEnabled(scan);
        }
        preference = findPreference("PERIODIC_SCAN_FREQ");
        if (preference != null) {
            preference.setEnabled(scan);
        }
        preference = findPreference("PERIODIC_SCAN_TYPE");
        if (preference != null) {
            preference.setEnabled(scan);
        }

        preference = findPreference("BATTERY_SKIP");
        if (preference != null) {
            preference.setEnabled(power);
        }
        preference = findPreference("SCAN_POWER_CONNECTED");
        if (preference != null) {
            preference.setEnabled(power);
        }

        // Runs after the bit checks, so it overrides them for these two entries.
        if(prefs.isSapOemVersion()){
            preference = findPreference("ENABLE_TIMED_SCAN");
            if (preference != null) {
                preference.setEnabled(false);
            }
            preference = findPreference("PERIODIC_SCAN_FREQ");
            if (preference != null) {
                preference.setEnabled(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getPreferenceManager() != null) {
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Fires for any changed key, and each change re-enables the scan alarm through a fresh
        // ScanAlarmReceiver.
        ScanAlarmReceiver scanAlarm= new ScanAlarmReceiver(getActivity());
        scanAlarm.enable();
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause() to pair with the registration in onResume, so no
        // callbacks arrive while paused.
        if (getPreferenceManager() != null) {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onPause();
    }
}
