/*
 * Builds the general settings screen from preference XML and wires click and change listeners that
 * start activities, open dialogs, toggle components and restart the management server service.
 * Which preferences stay visible or enabled depends on flags read once in createGui from
 * MobileSecurityPreferences and BasePreferences, such as the OEM and bus options, the market
 * install and permission bit masks. The support category is taken out of the screen and put back
 * by unlockSupportOptions, both when the screen is built and when the version entry is tapped
 * quickly enough. The tap counter and its timestamp are static, so every instance of this fragment
 * shares them.
 */
package de.melteza.mobilesecurity.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.Toast;

import de.melteza.androidscan.Util;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.activities.browser.BrowserActivity;
import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.intents.Preferences;
import de.melteza.mobilesecurity.intents.ScanPreferences;
import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;

/**
 * The "General" header of Preferences in multi-pane mode: the same settings list and handling as
 * Preferences.createGui, whose dialogs and keys it uses.
 */
@SuppressLint("NewApi")
public class PreferencesFragment extends PreferenceFragment {
    /**
     * Time in milliseconds of the previous tap on the version entry; zero at start, so the first
     * tap always begins a new run of taps.
     */
    private static long hiddenEggTimestamp = 0;
    /**
     * Taps in the current run; shared by all instances of the fragment because it is static.
     */
    private static int hiddenEggNo = 0;

    /**
     * Kept so the category can be added back after it has been removed from the screen.
     */
    private PreferenceGroup prefCatSupport;
    /**
     * Root screen of the inflated XML; unlockSupportOptions adds the support category to it or
     * removes it.
     */
    private PreferenceScreen preferenceScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All preferences and listeners are set up once, when the fragment is created.
        createGui();
    }

    private void createGui() {
        final Activity activity = getActivity();

        // The support category is captured before unlockSupportOptions may remove it, so it can be
        // added back later.
        addPreferencesFromResource(R.xml.preferences);
        // Both lookups may return null if the XML lacks the keys; unlockSupportOptions then does
        // nothing.
        preferenceScreen = (PreferenceScreen) findPreference(Preferences.PREF_ROOT_KEY);
        prefCatSupport = (PreferenceGroup) findPreference("PrefCatSupport");

        final MobileSecurityPreferences mobPrefs = new MobileSecurityPreferences(activity);
        final BasePreferences basePrefs = new BasePreferences(activity);
        // Extra preference files are appended to the same screen, so their keys can be found by
        // the lookups below.
        if (mobPrefs.isCompassOemVersion()) {
            addPreferencesFromResource(R.xml.compass_preferences);
        }

        if (basePrefs.getUiOptionBus()) {
            addPreferencesFromResource(R.xml.bus_preferences);
        }

        // Runs after every XML file is added, so the support category is dropped or kept on the
        // complete screen.
        unlockSupportOptions();

        // Tapping the version ten times quickly unlocks the support preferences
        Preference p = findPreference(Preferences.PREF_VERSION);

        if (p != null) {
            String versionInfo = getString(R.string.info_txt_versioninfo_name) + " 26.3.1.1284fe53partnerA";

            // In debug mode the package version number from MyPackageManagerUtil is appended in
            // parentheses.
            if (Util.isDebugMode(activity)) {
                versionInfo += " (" + Integer.valueOf(MyPackageManagerUtil.getI(activity).getVersion()).toString() + ")";
            }

            p.setSummary(versionInfo);

            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    long now = System.currentTimeMillis();

                    // Taps less than 500 ms apart count as one run.
                    if (now - hiddenEggTimestamp < 500) {
                        hiddenEggNo++;
                    } else {
                        hiddenEggNo = 1;
                    }

                    hiddenEggTimestamp = now;

                    // On the tenth quick tap the unlock flag is stored before unlockSupportOptions
                    // reads it, so the category is shown at once.
                    if (hiddenEggNo == 10) {
                        mobPrefs.setSupportPreferencesUnlocked(true);
                        unlockSupportOptions();
                        Toast.makeText(activity, R.string.pref_support_toast, Toast.LENGTH_LONG).show();
                        // Count is set to 1, not 0, so nine more quick taps trigger the unlock
                        // again.
                        hiddenEggNo = 1;
                    }

                    return true;
                }
            });
        }

        // ScanAccount - no account management for MARKET
        p = findPreference(Preferences.PREF_SCAN_ACCOUNT_KEY);

        // The account entry is disabled for market installs, SAP OEM builds and the bus option;
        // only market installs also show the stored username.
        if (basePrefs.isInstalledFromMarket() || mobPrefs.isSapOemVersion() || basePrefs.getUiOptionBus()) {
            if (p != null) {
                p.setEnabled(false);

                if (basePrefs.isInstalledFromMarket()) {
                    p.setSummary(getString(R.string.accman_txt_username) + ": " + mobPrefs.getDecryptedUsername());
                }
            }
        } else {
            if (p != null) {
                p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        MyUtil.startActivity(activity, AccountManagementPre.class);
                        // Returning false lets Preference.performClick go on with its default
                        // handling after the activity is started.
                        return false;
                    }
                });
            }
        }

        // Scan Settings
        p = findPreference(Preferences.PREF_SCAN_PREFS_KEY);

        if (p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    MyUtil.startActivity(activity, ScanPreferences.class);
                    return false;
                }
            });
        }

        // Remove tray icon option on Android versions newer than API 17
        p = findPreference("TRAY_ICON_TYPE");

        if (p != null) {
            // Only above API 17 is the tray icon entry removed from the "default" group; its
            // summary is still rewritten on the detached preference object.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                PreferenceGroup toRemove = (PreferenceGroup) findPreference("default");
                toRemove.removePreference(p);
            }

            // The summary text from XML is passed through getStringAppNameReplaced, so the XML
            // text must already be set.
            p.setSummary(MyUtil.getStringAppNameReplaced(activity, p.getSummary().toString()));
        }

        // replace generic demo appname by real appname in descriptions
        p = findPreference("ENABLE_PERIODIC_UPDATE");

        if (p != null) {
            p.setSummary(MyUtil.getStringAppNameReplaced(activity, p.getSummary().toString()));
        }

        p = findPreference("PERIODIC_UPDATE_FREQ");

        if (p != null) {
            p.setSummary(MyUtil.getStringAppNameReplaced(activity, p.getSummary().toString()));
        }

        // BROWSER_ENABLED
        p = findPreference("BROWSER_ENABLED");

        if (p != null) {
            // Compass and SAP OEM builds drop the browser entry and then its whole "default" group
            // from the root screen.
            if (mobPrefs.isCompassOemVersion() || mobPrefs.isSapOemVersion()) {
                // OEM versions lose the whole "default" group; the stored flag stays as it is.
                final PreferenceGroup defaultPreferenceGroup = (PreferenceGroup) findPreference("default");
                if (defaultPreferenceGroup != null) {
                    defaultPreferenceGroup.removePreference(p);
                    ((PreferenceScreen) findPreference(Preferences.PREF_ROOT_KEY)).removePreference(defaultPreferenceGroup);
                }

            } else {
                ((CheckBoxPreference) findPreference("BROWSER_ENABLED")).setChecked(mobPrefs.isBrowserEnabled());
                // The checkbox is first set to match the stored browser flag; on each click
                // BrowserActivity is enabled or disabled to match mobPrefs.isBrowserEnabled().
                p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                        MyUtil.setComponentEnabled(preference.getContext(), mobPrefs.isBrowserEnabled(), BrowserActivity.class);
                        return true;
                    }
                });
            }
        }

        // Disable update options by examining permissions
        boolean enableUpdateOptions = false;

        // Only bit value 8 of the scan permission mask counts: a mask of 12 enables the three
        // update options, a mask of 4 disables them.
        if ((mobPrefs.getScanPermissions() & 8) != 0) {
            enableUpdateOptions = true;
        }

        p = findPreference("ENABLE_PERIODIC_UPDATE");
        if (p != null) {
            p.setEnabled(enableUpdateOptions);
        }

        p = findPreference("PERIODIC_UPDATE_FREQ");
        if (p != null) {
            p.setEnabled(enableUpdateOptions);
        }

        p = findPreference("PERIODIC_UPDATE_WIFI_ONLY");

        if (p != null) {
            if ("partnerA".equals("partnerB") || "partnerA".equals("partnerC")) {
                p.setEnabled(false);
                basePrefs.setPeriodicUpdateWifiOnly(false);
            } else {
                // The Wi-Fi only option follows the same permission bit as the other two update
                // options.
                p.setEnabled(enableUpdateOptions);
            }
        }

        // set onPreferenceClickListener on license (never hide this one!)
        Preference licencePref = findPreference(Preferences.PREF_LICENSE);

        licencePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Preferences.showLicenseDialog(activity);
                return true;
            }
        });

        // Only Compass OEM builds get a listener on the cancel entry; the test flag is read once
        // here and chooses which of two fixed addresses the browser opens.
        if (mobPrefs.isCompassOemVersion()) {
            Preference cancelPref = findPreference(Preferences.PREF_CANCEL);

            final boolean isCompassTest = mobPrefs.isCompassOemTest();
            cancelPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String cancelUrl;
                    if (isCompassTest) {
                        cancelUrl = "http://cancel.example/cancel_stg";
                    } else {
                        cancelUrl = "http://cancel.example/cancel";
                    }
                    MyUtil.startBrowser(activity, cancelUrl);
                    return true;
                }
            });
        }

        // Must stay after the permission-based enabling above, or it would be overwritten.
        if (mobPrefs.isSapOemVersion()) {
            // SAP OEM builds always end with both update options disabled, whatever the permission
            // mask allowed.
            p = findPreference("ENABLE_PERIODIC_UPDATE");
            if (p != null) {
                p.setEnabled(false);
            }
            p = findPreference("PERIODIC_UPDATE_FREQ");
            if (p != null) {
                p.setEnabled(false);
            }
        }

        /*
         * Management server preferences
         */
        p = findPreference("MMS_ENABLED");
        // The enabled state is set on every screen build, so a phone type change takes effect the
        // next time the screen is created.
        if (p != null) {
            // Corporate phone type locks the checkbox in whatever state it was saved in.
            if (mobPrefs.getPhoneType() == Reactions.PhoneTypes.CORPORATE.intValue()) {
                p.setEnabled(false);
            } else {
                p.setEnabled(true);
            }

            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // If CheckBox has been enabled, check device admin state of app
                    // and start management server service
                    boolean checked = ((CheckBoxPreference) preference).isChecked();
                    // Preference.performClick toggles the checkbox before this listener runs, so
                    // checked is the new state; checking it asks for device admin if the app is
                    // not yet an admin.
                    if ((checked) && (!DeviceAdmin.isActive(activity))) {
                        MyUtil.requestToAddDeviceAdmin(activity);
                    }

                    // The service is only started when the checkbox is on and both password and
                    // server are non-empty; with either missing, only the checkbox state changes.
                    if ((checked) && (!TextUtils.isEmpty(mobPrefs.getMMSPassword()))
                            && (!TextUtils.isEmpty(mobPrefs.getMMSServer()))) {
                        ManagementServerService.runUpdate(activity.getApplicationContext());
                    }
                    return false;
                }
            });
        }

        //MMS_SERVER
        p = findPreference("MMS_SERVER");
        if (p != null) {
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                // Runs before the new value is stored, so getMMSServer() still returns the old
                // server here.
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // A new server restarts the service only when management is enabled, a
                    // password is stored, the new value is non-empty and differs from the stored
                    // one; the last-connect and not-found flags are reset first so the new server
                    // is checked afresh.
                    if ((mobPrefs.isMMSEnabled()) && (!TextUtils.isEmpty(mobPrefs.getMMSPassword()))
                            && (!TextUtils.isEmpty((String) newValue))) {
                        if (!mobPrefs.getMMSServer().equals(newValue)) {
                            mobPrefs.setMMSLastConnectSucceeded(false);
                            mobPrefs.setMMSNotFoundWarningShown(false);
                            ManagementServerService.runUpdate(activity);
                        }
                    }
                    // The value is stored here as well as by the preference itself when true is
                    // returned, so it is saved even when no update is started.
                    mobPrefs.setMMSServer((String) newValue);
                    return true;
                }
            });
        }

        //MMS_PASSWORD
        p = findPreference("MMS_PASSWORD");
        if (p != null) {
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Same rule as for the server, but the new password is compared and no
                    // connection flags are reset.
                    if ((mobPrefs.isMMSEnabled()) && (!TextUtils.isEmpty(mobPrefs.getMMSServer()))
                            && (!TextUtils.isEmpty((String) newValue))) {
                        if (!mobPrefs.getMMSPassword().equals(newValue)) {
                            ManagementServerService.runUpdate(activity);
                        }
                    }
                    mobPrefs.setMMSPassword((String) newValue);
                    return true;
                }
            });
        }

        //MMS_NAME
        p = findPreference("MMS_NAME");
        if (p != null) {
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // For a new name only the stored password and server are checked, not the new
                    // value, which may be empty.
                    if ((mobPrefs.isMMSEnabled()) && (!TextUtils.isEmpty(mobPrefs.getMMSPassword()))
                            && (!TextUtils.isEmpty(mobPrefs.getMMSServer()))) {
                        if (!mobPrefs.getMMSName().equals(newValue)) {
                            mobPrefs.setMMSName((String) newValue);
                            ManagementServerService.runUpdate(activity);
                        }
                    }
                    mobPrefs.setMMSName((String) newValue);
                    return true;
                }
            });
        }

        /*
         * Arp settings
         */
        PreferenceGroup webshield = (PreferenceGroup) findPreference("webshield");
        // The webshield group must exist in the XML; in the Compass OEM build all six ARP and
        // report entries are removed from it.
        if (mobPrefs.isCompassOemVersion()) {
            // OEM version does not support arp check
            webshield.removePreference(findPreference("SPOOF_DETECTION_ACTIVATED"));
            webshield.removePreference(findPreference("DIALOG_TRUSTED_NETWORKS"));
            webshield.removePreference(findPreference("DIALOG_ADVANCED_OPTIONS"));
            webshield.removePreference(findPreference("CLEAR_ARP_EXCEPTION"));
            webshield.removePreference(findPreference("SPOOF_REPORT_SENDER"));
            webshield.removePreference(findPreference("SPOOF_SEND_REPORT"));
        } else {
            // Either coarse or fine location is enough. pf is passed on so that Cancel in the
            // networks dialog can uncheck it.
            final Preference pf = findPreference("SPOOF_DETECTION_ACTIVATED");

            // Checking the box starts the spoof checker only when coarse or fine location is
            // granted; with neither, handleSecurityException is given the coarse permission and
            // the checker is not started. Unchecking always stops the checker.
            pf.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (((CheckBoxPreference) preference).isChecked()) {
                        if (!PermissionsHelperActivity.isPermissionsGranted(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                && !PermissionsHelperActivity.isPermissionsGranted(activity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                            MyUtil.handleSecurityException(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
                        } else {
                            Preferences.showWifiDialog(activity, pf);
                            WatcherService.startSpoofChecker(activity);
                        }
                    } else {
                        WatcherService.stopSpoofChecker();
                    }

                    return true;
                }
            });

            p = findPreference("WEBSHIELD_ONLY_WLAN");

            if (p != null) {
                // Only bit value 1 of the antiphishing permission mask counts: a mask of 3 enables
                // the WLAN-only option, a mask of 2 disables it.
                p.setEnabled((mobPrefs.getAntiphishingPermissions() & 1) != 0);
            }

            // Same location check as for spoof detection, but the networks dialog gets no checkbox
            // to uncheck.
            p = findPreference("DIALOG_TRUSTED_NETWORKS");
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (!PermissionsHelperActivity.isPermissionsGranted(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                            && !PermissionsHelperActivity.isPermissionsGranted(activity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        MyUtil.handleSecurityException(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
                    } else {
                        Preferences.showWifiDialog(activity, null);
                    }
                    return true;
                }
            });

            p = findPreference("DIALOG_ADVANCED_OPTIONS");
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Preferences.showAdvancedOptions(activity);
                    return true;
                }
            });

            p = findPreference("CLEAR_ARP_EXCEPTION");
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Clear ignored scans
                    WatcherService.clearExceptions(activity);
                    Toast.makeText(activity, getString(R.string.arp_exception_cleared), Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            /* Remove spoof report preferences */
            webshield.removePreference(findPreference("SPOOF_REPORT_SENDER"));
            webshield.removePreference(findPreference("SPOOF_SEND_REPORT"));
        }
    }

    /**
     * Shows the support category once the support preferences are unlocked.
     */
    private void unlockSupportOptions() {
        // Without the root screen or the support category there is nothing to show or hide.
        if (prefCatSupport == null || preferenceScreen == null) {
            return;
        }
        MobileSecurityPreferences mobPrefs = new MobileSecurityPreferences(getActivity());
        if (mobPrefs.isSupportPreferencesUnlocked()) {
            // The stored unlock flag decides the category's visibility each time this runs, so it
            // can also hide a category that was shown before.
            preferenceScreen.addPreference(prefCatSupport);
        } else {
            preferenceScreen.removePreference(prefCatSupport);
        }
    }
}
