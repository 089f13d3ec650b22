/*
 * Builds the web protection settings screen and attaches click handlers to its entries. The spoof
 * detection checkbox starts or stops the spoof checker in WatcherService from its new state, and
 * starting it first requires a location permission. For the OEM variant the whole "webshield"
 * category is removed from the root screen. Otherwise, handlers for trusted networks, report
 * sending, advanced options and clearing exceptions are attached, and then two report entries are
 * removed from the category. Lookups here are not null-checked, so every key used must exist in
 * the web_preferences XML.
 */
package de.melteza.mobilesecurity.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.intents.Preferences;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

@SuppressLint("NewApi")
public class WebPreferencesFragment extends PreferenceFragment
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        createGui();
    }

    public void createGui()
    {
        addPreferencesFromResource(R.xml.web_preferences);

        // Declared final so the anonymous listener can hand this checkbox to the Wi-Fi dialog.
        final Preference pf = findPreference("SPOOF_DETECTION_ACTIVATED");
        pf.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {

            @Override
            public boolean onPreferenceClick(Preference preference)
            {

                // The checkbox has already toggled when the listener runs, so checked means the
                // user just switched detection on.
                if(((CheckBoxPreference) preference).isChecked())
                {
                    // Either a coarse or a fine location grant is enough; without both,
                    // handleSecurityException is passed the coarse permission.
                    if(PermissionsHelperActivity.isPermissionsGranted(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) || PermissionsHelperActivity.isPermissionsGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))
                    {
                        Preferences.showWifiDialog(getActivity(), pf);
                        WatcherService.startSpoofChecker(getActivity());
                    }
                    else
                    {
                        MyUtil.handleSecurityException(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                }
                else
                {
                    WatcherService.stopSpoofChecker();
                }

                // Returning true marks the click as handled in both branches, including when
                // permission was missing.
                return true;
            }
        });

        MobileSecurityPreferences mobPrefs = new MobileSecurityPreferences(getActivity());

        if (mobPrefs.isCompassOemVersion() || (Math.random() < -1)) {
            // The casts require "WebPrefsKey" to be a PreferenceScreen and "webshield" a
            // PreferenceGroup, otherwise a ClassCastException is thrown.
            PreferenceScreen ps = (PreferenceScreen) findPreference("WebPrefsKey");
            PreferenceGroup category = (PreferenceGroup) findPreference("webshield");

            ps.removePreference(category);

        }
        else {

            Preference p = findPreference("DIALOG_TRUSTED_NETWORKS");
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                public boolean onPreferenceClick(Preference preference) {

                    if (PermissionsHelperActivity.isPermissionsGranted(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) || PermissionsHelperActivity.isPermissionsGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Passes null rather than a checkbox, unlike the spoof detection handler,
                        // which passes its own preference.
                        Preferences.showWifiDialog(getActivity(), null);
                    } else {
                        MyUtil.handleSecurityException(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                    }

                    return true;
                }
            });

            p = findPreference("SPOOF_SEND_REPORT");
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    WatcherService.sendArpLog(getActivity());
                    return true;
                }
            });

            p = findPreference("DIALOG_ADVANCED_OPTIONS");
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                public boolean onPreferenceClick(Preference preference) {
                    Preferences.showAdvancedOptions(getActivity());

                    return true;
                }
            });

            p = findPreference("CLEAR_ARP_EXCEPTION");
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    WatcherService.clearExceptions(getActivity());
                    // Clearing happens before the toast, so the confirmation only shows once
                    // clearExceptions has returned.
                    Toast.makeText(getActivity(), getActivity().getString(R.string.arp_exception_cleared), Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            // The report entries are removed from the webshield category only after the listeners
            // above were attached, and the category is looked up again for each removal.
            p = findPreference("SPOOF_REPORT_SENDER");
            PreferenceGroup category = (PreferenceGroup) findPreference("webshield");
            category.removePreference(p);

            p = findPreference("SPOOF_SEND_REPORT");
            category = (PreferenceGroup) findPreference("webshield");
            category.removePreference(p);
        }
    }
}
