/*
 * Builds the app's settings screen and the dialogs that belong to it. On newer devices in
 * multi-pane mode the screen is split into headers, and only whitelisted fragments may open.
 * Otherwise createGui loads the preference XML and adjusts it for OEM, bus and store builds, hides
 * support options, and wires click and change listeners that start services, dialogs and
 * activities. The static helpers show the license text, the trusted-Wi-Fi picker and the
 * spoof-detection options dialog. The trusted-network picker stores networks as "SSID$BSSID"
 * entries, each ending in a backslash. While the activity is resumed, any shared-preference change
 * re-enables the update alarm.
 */
package de.melteza.mobilesecurity.intents;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.androidscan.Util;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.activities.applock.UsageStatisticsHelper;
import de.melteza.mobilesecurity.activities.browser.BrowserActivity;
import de.melteza.mobilesecurity.fragments.PreferencesFragment;
import de.melteza.mobilesecurity.fragments.ScanPreferencesFragment;
import de.melteza.mobilesecurity.fragments.SupportPreferencesFragment;
import de.melteza.mobilesecurity.fragments.UpdatePreferencesFragment;
import de.melteza.mobilesecurity.fragments.WebPreferencesFragment;
import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.mobilesecurity.receiver.UpdateAlarmReceiver;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lays out settings either as headers or as one flat screen. The choice is made in onBuildHeaders,
 * and onCreate reads it afterwards.
 */
public class Preferences extends GdPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String PREF_ROOT_KEY = "ConfigKey";
    public static final String PREF_SCAN_ACCOUNT_KEY = "ScanAccountKey";
    public static final String PREF_SCAN_PREFS_KEY = "ScanPrefsKey";
    public static final String PREF_LICENSE = "License";
    public static final String PREF_CANCEL = "Cancel";
    public static final String PREF_VERSION = "Version";

    public static final String PREF_SUPPORT_PREFERENCES = "SupportPreferences";
    /**
     * Time of the last version click and the count of quick clicks in a row. Both are static, so
     * the count carries over between instances of this activity.
     */
    private static long hiddenEggTimestamp = 0;
    private static int hiddenEggNo = 0;

    /**
     * Support category and root screen, taken from the XML in createGui. They stay null if
     * createGui never ran, and unlockSupportOptions then does nothing.
     */
    private PreferenceGroup prefCatSupport;
    private PreferenceScreen preferenceScreen;

    Activity thisActivity;

    /**
     * Set in onBuildHeaders, which PreferenceActivity calls from inside super.onCreate. It is
     * therefore already set when onCreate checks it.
     */
    private boolean needResource = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;

        // Pre-Honeycomb devices have no headers, so the flat screen is always built there. Newer
        // devices build it only when onBuildHeaders did not load headers.
        if (needResource || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            createGui();
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Because && binds tighter than ||, the four fixed fragments are always accepted.
        // SupportPreferencesFragment is accepted only after the support options are unlocked.
        return fragmentName.equals(PreferencesFragment.class.getName())
                || fragmentName.equals(ScanPreferencesFragment.class.getName())
                || fragmentName.equals(UpdatePreferencesFragment.class.getName())
                || fragmentName.equals(WebPreferencesFragment.class.getName())
                || new MobileSecurityPreferences(getApplicationContext()).isSupportPreferencesUnlocked()
                && fragmentName.equals(SupportPreferencesFragment.class.getName());
    }

    /**
     * called during onCreate on old Android versions or when the headers are
     * not shown in multi-pane mode
     */
    final private void createGui() {
        // The main XML has to be loaded first, because every findPreference below looks up keys
        // from it. The OEM and bus XML files are then appended after it.
        addPreferencesFromResource(R.xml.preferences);
        // Both lookups must come before unlockSupportOptions, which does nothing while either of
        // them is null.
        preferenceScreen = (PreferenceScreen) findPreference(PREF_ROOT_KEY);
        prefCatSupport = (PreferenceGroup) findPreference("PrefCatSupport");
        /*
		 * Special preferences for OEM versions and bus communication
		 */
        final MobileSecurityPreferences mobPrefs = new MobileSecurityPreferences(this);
        final BasePreferences basePrefs = new BasePreferences(this);
        if (mobPrefs.isCompassOemVersion()) {
            /*
             * Special preferences for the OEM version
			 */
            addPreferencesFromResource(R.xml.compass_preferences);
        }

        if (basePrefs.getUiOptionBus()) {
            /*
             * Common settings for bus communication
			 */
            addPreferencesFromResource(R.xml.bus_preferences);
        }

        // On a locked install this first call removes the support category. It is only added back
        // by the easter egg or on a later build.
        unlockSupportOptions();

        // Easter egg: tapping the version ten times quickly unlocks the support preferences
        Preference p = findPreference(PREF_VERSION);

        if (p != null) {
            // Outside debug mode the summary shows the version name only. In debug mode the
            // package version number is added in brackets.
            String versionInfo = getString(R.string.info_txt_versioninfo_name) + " 26.3.1.1284fe53partnerA";

            if (Util.isDebugMode(this)) {
                versionInfo += " (" + Integer.valueOf(MyPackageManagerUtil.getI(this).getVersion()).toString() + ")";
            }

            p.setSummary(versionInfo);


            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    long now = System.currentTimeMillis();

                    // A click less than 500 ms after the one before adds to the count. A longer
                    // gap restarts the count at 1. For example, clicks at 0, 300 and 700 ms give a
                    // count of 3, and a next click at 1300 ms drops it back to 1.
                    if (now - hiddenEggTimestamp < 500) {
                        hiddenEggNo++;
                    } else {
                        hiddenEggNo = 1;
                    }

                    hiddenEggTimestamp = now;

                    // The flag is stored before unlockSupportOptions runs, because that method
                    // reads the flag back. The count then restarts at 1, so it takes nine more
                    // quick clicks to trigger this again.
                    if (hiddenEggNo == 10) {
                        mobPrefs.setSupportPreferencesUnlocked(true);
                        unlockSupportOptions();
                        Toast.makeText(thisActivity, R.string.pref_support_toast, Toast.LENGTH_LONG).show();
                        hiddenEggNo = 1;
                    }

                    return true;
                }
            });
        }

        // ScanAccount - no account management for MARKET

        p = findPreference(PREF_SCAN_ACCOUNT_KEY);

        // The account entry stays visible but cannot be clicked for store installs, the SAP OEM
        // build and bus mode. Only store installs also show the decrypted user name as the
        // summary.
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
                        MyUtil.startActivity(thisActivity, AccountManagementPre.class);
                        // Returning false leaves any further click handling to the framework after
                        // the activity starts.
                        return false;
                    }
                });
            }
        }

        // Scan Settings
        p = findPreference(PREF_SCAN_PREFS_KEY);

        if (p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    MyUtil.startActivity(thisActivity, ScanPreferences.class);
                    return false;
                }
            });
        }

        // Remove tray icon option on Android versions newer than API 17
        p = findPreference("TRAY_ICON_TYPE");

        if (p != null) {
            // Above API 17 the entry is taken out of the "default" group. Its summary is still
            // rewritten below, which only changes the detached object.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                PreferenceGroup toRemove = (PreferenceGroup) findPreference("default");
                toRemove.removePreference(p);
            }

            p.setSummary(MyUtil.getStringAppNameReplaced(this, p.getSummary().toString()));
        }

        // replace generic demo appname by real appname in descriptions

        p = findPreference("ENABLE_PERIODIC_UPDATE");

        if (p != null) {
            p.setSummary(MyUtil.getStringAppNameReplaced(this, p.getSummary().toString()));
        }

        p = findPreference("PERIODIC_UPDATE_FREQ");

        if (p != null) {
            p.setSummary(MyUtil.getStringAppNameReplaced(this, p.getSummary().toString()));
        }

        // BROWSER_ENABLED
        p = findPreference("BROWSER_ENABLED");

        if (p != null) {
            // For the OEM builds the browser entry is removed, and then the whole "default" group
            // is removed from the root screen. The check for null guards the cast lookup of that
            // group.
            if (mobPrefs.isCompassOemVersion() || mobPrefs.isSapOemVersion()) {
    			/*
    			 * Special GUI for OEM versions
    			 *
    			 * If we remove/disable a checkbox (domain), we won't clear the flag in shared prefs...
    			 * so we can always access the status and set corresponding summary / checkbox here:
    			 */
                final PreferenceGroup defaultPreferenceGroup = (PreferenceGroup) findPreference("default");
                if (defaultPreferenceGroup != null) {
                    defaultPreferenceGroup.removePreference(p);
                    ((PreferenceScreen) findPreference(PREF_ROOT_KEY)).removePreference(defaultPreferenceGroup);
                }

            } else {
                ((CheckBoxPreference) findPreference("BROWSER_ENABLED")).setChecked(mobPrefs.isBrowserEnabled());
                p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                        // A CheckBoxPreference toggles and saves its value before it calls this
                        // listener. The browser activity component is then enabled or disabled to
                        // match the flag read here.
                        MyUtil.setComponentEnabled(preference.getContext(), mobPrefs.isBrowserEnabled(), BrowserActivity.class);
                        return true;
                    }
                });
            }
        }

        // Disable update options by examining permissions
        boolean enableUpdateOptions = false;

        // Get permissions from refresh capability
        if ((mobPrefs.getScanPermissions() & 8) != 0) {
            // Bit value 8 of the scan permissions turns on all three update settings below. When
            // the bit is clear they are shown disabled.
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
            // These two comparisons use fixed strings, so the else branch picks the enable state
            // here.
            if ("partnerA".equals("partnerB") || "partnerA".equals("partnerC")) {
                p.setEnabled(false);
                basePrefs.setPeriodicUpdateWifiOnly(false);
            } else {
                p.setEnabled(enableUpdateOptions);
            }
        }

        // set onPreferenceClickListener on license (never hide this one!)
        Preference licencePref = findPreference(PREF_LICENSE);

        // No null check is made here, so the License key must exist in the preference XML or this
        // line throws.
        licencePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showLicenseDialog(thisActivity);
                return true;
            }
        });

        if (mobPrefs.isCompassOemVersion()) {
            Preference cancelPref = findPreference(PREF_CANCEL);

            // The test flag is read once while the screen is built. A change to it later does not
            // affect the address opened on click.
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
                    MyUtil.startBrowser(thisActivity, cancelUrl);
                    return true;
                }
            });
        }

        // This runs after the permission-based setup above and overrides it. For the SAP OEM build
        // both update settings end up disabled whatever the permission bit says.
        if (mobPrefs.isSapOemVersion()) {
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
        if (p != null) {
            // Corporate phones cannot switch the management server off or on here.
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
                    // Turning MMS on asks for device admin when it is not active yet. A result of
                    // 0 for request 0 is handled in onActivityResult by unchecking MMS again.
                    if ((checked) && (!DeviceAdmin.isActive(Preferences.this))) {
                        MyUtil.requestToAddDeviceAdmin(Preferences.this);
                    }

                    // A settings sync starts only when the box is now checked and both password
                    // and server are stored.
                    if ((checked) && (!TextUtils.isEmpty(mobPrefs.getMMSPassword()))
                            && (!TextUtils.isEmpty(mobPrefs.getMMSServer()))) {
                        ManagementServerService.runUpdate(getApplicationContext());
                    }
                    // Returning false passes the click on to the default handling. The checkbox's
                    // own toggle has already run by then.
                    return false;
                }
            });
        }

        //MMS_SERVER
        p = findPreference("MMS_SERVER");
        if (p != null) {
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // New server -> trigger settings update if MMS is enabled, the server has changed and
                    // all necessary settings exist
                    if ((mobPrefs.isMMSEnabled()) && (!TextUtils.isEmpty(mobPrefs.getMMSPassword()))
                            && (!TextUtils.isEmpty((String) newValue))) {
                        // The sync runs only for a real change of server. Before it, the stored
                        // last-connect flag and the not-found warning flag are cleared, so results
                        // for the old server do not carry over.
                        if (!mobPrefs.getMMSServer().equals(newValue)) {
                            mobPrefs.setMMSLastConnectSucceeded(false);
                            mobPrefs.setMMSNotFoundWarningShown(false);
                            ManagementServerService.runUpdate(Preferences.this);
                        }
                    }
                    // The new value is stored whether or not a sync ran. Returning true also lets
                    // the preference save the value itself.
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
                    // New password -> trigger settings update if MMS is enabled, the password has changed and
                    // all necessary settings exist
                    if ((mobPrefs.isMMSEnabled()) && (!TextUtils.isEmpty(mobPrefs.getMMSServer()))
                            && (!TextUtils.isEmpty((String) newValue))) {
                        // A sync runs only when the new password differs from the stored one.
                        // Setting the same password again does nothing.
                        if (!mobPrefs.getMMSPassword().equals(newValue)) {
                            ManagementServerService.runUpdate(Preferences.this);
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
                    // New name -> trigger settings update if MMS is enabled, the name has changed and
                    // all necessary settings exist
                    if ((mobPrefs.isMMSEnabled()) && (!TextUtils.isEmpty(mobPrefs.getMMSPassword()))
                            && (!TextUtils.isEmpty(mobPrefs.getMMSServer()))) {
                        // A sync runs only for a changed name while MMS is on and both server and
                        // password are stored. The name is then stored on every change.
                        if (!mobPrefs.getMMSName().equals(newValue)) {
                            mobPrefs.setMMSName((String) newValue);
                            ManagementServerService.runUpdate(Preferences.this);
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
        if (mobPrefs.isCompassOemVersion() || ((Math.random() < -1))) {
            PreferenceGroup webshieldGroup;
            // OEM version does not support arp check
            p = findPreference("SPOOF_DETECTION_ACTIVATED");
            webshieldGroup = (PreferenceGroup) findPreference("webshield");
            webshieldGroup.removePreference(p);

            p = findPreference("DIALOG_TRUSTED_NETWORKS");
            webshieldGroup = (PreferenceGroup) findPreference("webshield");
            webshieldGroup.removePreference(p);

            p = findPreference("DIALOG_ADVANCED_OPTIONS");
            webshieldGroup = (PreferenceGroup) findPreference("webshield");
            webshieldGroup.removePreference(p);

            p = findPreference("CLEAR_ARP_EXCEPTION");
            webshieldGroup = (PreferenceGroup) findPreference("webshield");
            webshieldGroup.removePreference(p);

            p = findPreference("SPOOF_REPORT_SENDER");
            webshieldGroup = (PreferenceGroup) findPreference("webshield");
            webshieldGroup.removePreference(p);

            p = findPreference("SPOOF_SEND_REPORT");
            webshieldGroup = (PreferenceGroup) findPreference("webshield");
            webshieldGroup.removePreference(p);

        } else {
            // The ARP-related entries are not checked for null. All of them, and the "webshield"
            // group, must exist in the XML on this path.
            final Preference pf = findPreference("SPOOF_DETECTION_ACTIVATED");

            pf.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (((CheckBoxPreference) preference).isChecked()) {
                        // Spoof detection needs coarse or fine location, because Wi-Fi scan
                        // results depend on it. With neither granted, the permission handler runs
                        // and neither the dialog nor the checker starts.
                        if (!PermissionsHelperActivity.isPermissionsGranted(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                && !PermissionsHelperActivity.isPermissionsGranted(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                            MyUtil.handleSecurityException(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
                        } else {
                            // The checkbox preference is passed in so that cancelling the dialog
                            // can uncheck it again. The checker is started at once, before the
                            // user picks networks.
                            showWifiDialog(Preferences.this, pf);
                            // Arpcheck activated - start checker
                            WatcherService.startSpoofChecker(Preferences.this);
                        }
                    } else {
                        WatcherService.stopSpoofChecker();
                    }

                    return true;
                }
            });

            p = findPreference("SPOOF_SEND_REPORT");
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    WatcherService.sendArpLog(getApplicationContext());
                    return true;
                }
            });

            p = findPreference("WEBSHIELD_ONLY_WLAN");

            if (p != null) {
                // Bit value 1 of the anti-phishing permissions controls whether the Wi-Fi-only web
                // shield option can be changed.
                p.setEnabled((mobPrefs.getAntiphishingPermissions() & 1) != 0);
            }

            p = findPreference("DIALOG_TRUSTED_NETWORKS");
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (!PermissionsHelperActivity.isPermissionsGranted(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                            && !PermissionsHelperActivity.isPermissionsGranted(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        MyUtil.handleSecurityException(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
                    } else {
                        // No preference is passed here, so cancelling this dialog leaves spoof
                        // detection as it is.
                        showWifiDialog(Preferences.this, null);
                    }
                    return true;
                }
            });

            p = findPreference("DIALOG_ADVANCED_OPTIONS");
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAdvancedOptions(Preferences.this);
                    return true;
                }
            });

            p = findPreference("CLEAR_ARP_EXCEPTION");
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Clear ignored scans
                    WatcherService.clearExceptions(Preferences.this);

                    // Toast
                    Toast.makeText(Preferences.this, getString(R.string.arp_exception_cleared), Toast.LENGTH_LONG).show();

                    return true;
                }
            });

            /* Remove spoof report preferences */
            p = findPreference("SPOOF_REPORT_SENDER");
            // The two report entries are removed on both paths, so the user never sees them.
            PreferenceGroup webshieldGroup = (PreferenceGroup) findPreference("webshield");
            webshieldGroup.removePreference(p);

            p = findPreference("SPOOF_SEND_REPORT");
            webshieldGroup = (PreferenceGroup) findPreference("webshield");
            webshieldGroup.removePreference(p);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean ret;
        // The action bar's home button closes the screen. Every other item goes to the default
        // handling.
        if (android.R.id.home == itemId) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Loads the preference headers in multi-pane mode; otherwise marks that the
     * plain preference resource has to be loaded.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        // Headers are skipped when PreferenceActivity hides them or the layout is single-pane. The
        // flag then makes onCreate build the flat screen instead.
        if (onIsHidingHeaders() || !onIsMultiPane()) {
            needResource = true;
            return;
        }

        // The header list that contains the support entry is used only once support is unlocked.
        // This matches the check in isValidFragment.
        if (new MobileSecurityPreferences(getApplicationContext()).isSupportPreferencesUnlocked()) {
            loadHeadersFromResource(R.xml.preferences_header_with_support, target);
        } else {
            loadHeadersFromResource(R.xml.preferences_headers, target);
        }

		/* Add transparent icon for each item without one */
        for (PreferenceActivity.Header header : target) {
            // A header without an icon gets a transparent drawable, so that every header row has
            // an icon.
            if (header.iconRes == 0) {
                header.iconRes = R.drawable.transparent;
            }
        }
    }

    /**
     * Shows the license text from a raw HTML resource in a cancelable, scrollable dialog with one
     * OK button.
     */
    public static void showLicenseDialog(final Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.pref_licenses));
        builder.setIcon(0);
        builder.setCancelable(true);
        builder.setPositiveButton(activity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // The whole raw resource is read into memory and then turned into styled text. The HTML
        // tags decide how it is formatted.
        StringBuilder str = MyUtil.convertStreamToSB(activity.getResources().openRawResource(R.raw.abs_license));


        Spanned span = Html.fromHtml(str.toString());
        // The text view gets the app context wrapped in the custom dialog theme, so the text is
        // styled by that theme.
        TextView message = new TextView(new ContextThemeWrapper(activity.getApplicationContext(), R.style.CustomDialogTheme));
        message.setText(span);

        final ScrollView scroll = new ScrollView(activity);
        scroll.setPadding(8, 8, 8, 8);
        scroll.addView(message);
        builder.setView(scroll);

        Dialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Additional Preference Options for Spoof Detection: trusted networks dialog
     */
    public static void showWifiDialog(final Activity activity, final Preference preference) {
        // Builds a checklist of the stored trusted networks, visible scan results and configured
        // networks, in that order, with duplicates filtered out. On OK or Back the checked rows
        // are written back as the trusted list, and the spoof checker is started.
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            final MobileSecurityPreferences prefs = new MobileSecurityPreferences(activity);

            builder.setTitle(R.string.spoof_detection_networks_title);

            // Create a list of scanned wifi networks
            final WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // wifiNetworks is the adapter's data, so a list position maps straight to an entry
            // here. selectedWifiList holds the checked entries. wifiList holds only text keys,
            // used to find duplicates.
            final ArrayList<WifiNetwork> wifiNetworks = new ArrayList<WifiNetwork>(); // Stores separately, so check dialog works properly!
            final ArrayList<WifiNetwork> selectedWifiList = new ArrayList<WifiNetwork>();
            final ArrayList<String> wifiList = new ArrayList<String>();


            // Split saved networks, so the dialog stays correct
            String savedNetworkList[] = prefs.getTrustedNetworks().split("\\\\");
    
            for (String saved : savedNetworkList) {
                String[] network = saved.split("\\$");
                // Only accept wellformed networks
                if (network.length > 1) {
                    String key = network[0] + "$" + network[1];
                    wifiList.add(key);
					
                    // Each trusted entry goes into both lists as the same object. The adapter
                    // compares by identity, so these rows start out checked.
                    WifiNetwork wBss = new WifiNetwork(network[0], network[1], WifiNetwork.TRUSTED);
                    selectedWifiList.add(wBss);
                    wifiNetworks.add(wBss);

                    // Update queried networks, if we find a new one!
                    if (!("\\" + prefs.getQueriedNetworks()).contains("\\" + key + "\\")) {
                        prefs.setQueriedNetworks(prefs.getQueriedNetworks() + key + "\\");
                    }
                }

            }


            // Scan results are read only while Wi-Fi is on. A null result list is treated as
            // empty.
            if (wifi.isWifiEnabled()) {

                // Add each found network, except ignored networks
                for (ScanResult item : MyUtil.getEmptyIfNull(wifi.getScanResults())) {
				
                    // Ignore 'invalid' networks without BSSID:
                    if (!("00:00:00:00:00:00".equalsIgnoreCase(item.BSSID) || "FF:FF:FF:FF:FF:FF".equalsIgnoreCase(item.BSSID))) {


                        // The key strips one pair of surrounding quotes from the SSID, to match
                        // the format of the stored entries. A scanned network that is already
                        // trusted is then skipped.
                        String key = item.SSID.replaceAll("^\"(.*)\"$", "$1") + "$" + item.BSSID;

                        if (!wifiList.contains(key)) {
                            // Add new wifi-network to internal list
                            wifiList.add(key);
                            wifiNetworks.add(new WifiNetwork(item.SSID, item.BSSID, WifiNetwork.AVAILABLE));
                        }
                    }
                }
            }

            // Add each configured network last
            for (WifiConfiguration item : MyUtil.getEmptyIfNull(wifi.getConfiguredNetworks())) {
                if (!("00:00:00:00:00:00".equalsIgnoreCase(item.BSSID) || "FF:FF:FF:FF:FF:FF".equalsIgnoreCase(item.BSSID))) {

                    // Configured networks are matched by SSID only. Any existing "SSID$..." key
                    // for the same SSID keeps the configured one out of the list.
                    String ssid = item == null ? "" : item.SSID.replaceAll("^\"(.*)\"$", "$1");

                    // Check for duplicates, as we don't know the BSSID
                    Boolean addWifi = true;
                    for (String network : wifiList) {
                        if (network.startsWith(ssid + "$")) {
                            addWifi = false;
                        }
                    }

                    if (addWifi) {
                        // Only the bare SSID is added to the key list for configured networks,
                        // because their entry has no "$".
                        wifiList.add(ssid);
  					
                        wifiNetworks.add(new WifiNetwork(ssid, item.BSSID, WifiNetwork.CONFIGURED));
                    }

                }
            }


            // With no networks to list, the dialog shows a message instead of the list, and no
            // Cancel button is added.
            if (wifiList.size() > 0) {


                final ListView modeList = new ListView(activity);
                modeList.setCacheColorHint(activity.getResources().getColor(android.R.color.transparent));
                modeList.setBackgroundColor(activity.getResources().getColor(android.R.color.background_light));
                final WifiListAdapter arrayAdapter = new WifiListAdapter(activity, android.R.layout.simple_list_item_2, wifiNetworks);
                arrayAdapter.selectedWifiNetworks = selectedWifiList;
                modeList.setAdapter(arrayAdapter);

                modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The checkbox state decides whether the clicked row is removed from or
                        // added to the selection. The tapped position indexes wifiNetworks, which
                        // is the adapter's own list.
                        if (((CheckBox) view.findViewById(R.id.checkbox)).isChecked()) {
                            ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(false);
                            selectedWifiList.remove(wifiNetworks.get(position));
                        } else {
                            ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(true);
                            selectedWifiList.add(wifiNetworks.get(position));
                        }
                    }
                });
                builder.setView(modeList);
            } else {
                builder.setMessage(R.string.spoof_detection_no_network);
            }

            // Positive button click: Save selection
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Write new trusted networks
                    prefs.setTrustedNetworks("");
                    for (WifiNetwork item : selectedWifiList) {

                        prefs.setTrustedNetworks(prefs.getTrustedNetworks() + item.SSID.replaceAll("^\"(.*)\"$", "$1") + "$" + item.BSSID + "\\");
                    }
                    // Save/Start check depending on preference
                    WatcherService.startSpoofChecker(activity);
                }
            });
            // Only draw the cancel button if at least one network to choose from is available
            if (wifiList.size() > 0) {
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // On cancel, disable spoof detection
                        if (preference != null) {
                            ((CheckBoxPreference) preference).setChecked(false);
                            prefs.setSpoofDetectionActivated(false);

                            WatcherService.stopSpoofChecker();
                        }
                        dialog.dismiss();
                    }
                });
            }
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back saves the selection just as OK does. Returning false lets the dialog's
                    // default Back handling still run and close it.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        prefs.setTrustedNetworks("");
                        for (WifiNetwork item : selectedWifiList) {
                            prefs.setTrustedNetworks(prefs.getTrustedNetworks() + item.SSID.replaceAll("^\"(.*)\"$", "$1") + "$" + item.BSSID + "\\");
                        }
                        WatcherService.startSpoofChecker(activity);
                    }
                    return false;
                }
            });

            Dialog dialog = builder.create();
            dialog.show();


		} catch (SecurityException e) {
            // A SecurityException from the Wi-Fi calls goes to the shared permission handler with
            // the exception message, and no dialog is shown.
            MyUtil.handleSecurityException(activity, e.getMessage());
        }
    }

    /**
     * Draws one row for each network with SSID, BSSID and a checkbox. The outer class fills in the
     * selection list directly after construction.
     */
    public static class WifiListAdapter extends ArrayAdapter<WifiNetwork> {
        private Context context = null;
        private ArrayList<WifiNetwork> wifiNetworks = null;
        private ArrayList<WifiNetwork> selectedWifiNetworks = null;
        private final LayoutInflater inflater;


        public WifiListAdapter(Context context, int resource, ArrayList<WifiNetwork> wifiNetworks) {
            // The resource argument is not used. Rows are inflated from the app's own layout in
            // getView.
            super(context, android.R.layout.simple_list_item_2, wifiNetworks);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.wifiNetworks = wifiNetworks;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            // Configured-only networks cannot be clicked, so they can be seen but never selected
            // as trusted.
            return wifiNetworks.get(position).type != WifiNetwork.CONFIGURED;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Pump in list item xml
            if (convertView == null) {
                // New rows are inflated only when no recycled view is given. Every field below is
                // set again each time, so recycled rows do not keep old values.
                convertView = inflater.inflate(R.layout.listview_wifi_networks, null);
            }

            WifiNetwork item = wifiNetworks.get(position);
            Resources r = context.getResources();

            TextView ssid = (TextView) convertView.findViewById(R.id.ssid);

            TextView bssid = (TextView) convertView.findViewById(R.id.bssid);

            CheckBox box = (CheckBox) convertView.findViewById(R.id.checkbox);

            ssid.setText(item.SSID.replaceAll("^\"(.*)\"$", "$1"));
            bssid.setText(item.BSSID);

            // Configured networks may have no BSSID, and then the row shows the unreachable text
            // instead.
            if (TextUtils.isEmpty(item.BSSID)) {
                bssid.setText(R.string.spoof_detection_network_unreachable);
            }
            // With a selection list present, the checkbox shows whether the list holds this exact
            // object. Without one, trusted entries are shown checked.
            box.setChecked(selectedWifiNetworks != null ? selectedWifiNetworks.contains(item) : item.type == WifiNetwork.TRUSTED);
			
            // Configured networks get the dark secondary text color, and all other rows get the
            // light one.
            if (item.type == WifiNetwork.CONFIGURED) {
                ssid.setTextColor(r.getColor(android.R.color.secondary_text_dark));
                bssid.setTextColor(r.getColor(android.R.color.secondary_text_dark));
            } else {
                ssid.setTextColor(r.getColor(android.R.color.secondary_text_light));
                bssid.setTextColor(r.getColor(android.R.color.secondary_text_light));
            }

            return convertView;
        }
    }

    /**
     * One row of the trusted-network picker. type is TRUSTED for stored entries, AVAILABLE for
     * scan results and CONFIGURED for saved configurations that were not scanned.
     */
    private static class WifiNetwork {
        public static final int TRUSTED = 0;
        public static final int AVAILABLE = 1;
        public static final int CONFIGURED = 2;

        public String SSID;
        public String BSSID;
        public Integer type;

        public WifiNetwork(String SSID, String BSSID, int type) {
            // One pair of surrounding quotes is stripped, so "\"Home\"" becomes "Home". The Wi-Fi
            // manager may give quoted SSIDs.
            this.SSID = SSID.replaceAll("^\"(.*)\"$", "$1");
            this.BSSID = BSSID;
            this.type = type;
        }
    }

    /**
     * Additional Preference Options for Spoof Detection: advanced options dialog
     */
    public static void showAdvancedOptions(final Activity activity) {
        final AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.spoof_detection_advanced_title));

        final MobileSecurityPreferences prefs = new MobileSecurityPreferences(activity);

        List<String> options = Arrays.asList(
                activity.getString(R.string.arp_options_bssid_analysis),
                activity.getString(R.string.arp_options_continuous_mode),
                activity.getString(R.string.arp_options_auto_disconnect));

        final ListView modeList = new ListView(activity);
        modeList.setCacheColorHint(activity.getResources().getColor(android.R.color.transparent));
        modeList.setBackgroundColor(activity.getResources().getColor(android.R.color.background_light));
        final ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(activity, R.layout.gdata_list_item_multiple_choice, android.R.id.text1, options);

        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ((CheckedTextView) view).setChecked(!((CheckedTextView) view).isChecked());
                // Positions 0 to 2 follow the order of the options list above. Any other position
                // changes nothing.
                switch (position) {
                    case 0: // BSSID analysis
                        prefs.setBssidAnalysis(prefs.isBssidAnalysis() ? false : true);
                        ((CheckedTextView) view).setChecked(prefs.isBssidAnalysis());

                        break;
                    case 1: // Continuous mode
                        prefs.setContinuousMode(prefs.isContinuousMode() ? false : true);
                        ((CheckedTextView) view).setChecked(prefs.isContinuousMode());

                        break;
                    case 2: // Auto disconnect
                        prefs.setAutoDisconnect(prefs.doAutoDisconnect() ? false : true);
                        ((CheckedTextView) view).setChecked(prefs.doAutoDisconnect());

                        break;
                    default:
                        break;
                }

            }
        });
        modeList.setAdapter(arrayAdapter);
        // Choice mode is set and each row is checked from the stored values after the adapter is
        // attached, so the first display matches the preferences.
        modeList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        modeList.setItemChecked(0, prefs.isBssidAnalysis());
        modeList.setItemChecked(1, prefs.isContinuousMode());
        modeList.setItemChecked(2, prefs.doAutoDisconnect());

        builder.setView(modeList);

        // Positive button click: log the selected options
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // The settings were already saved when the rows were tapped, so closing with Back
                // keeps the changes too.
                WatcherService.logArpLine(activity, "Auto disconnect: " + (prefs.doAutoDisconnect() ? "true" : "false"));
                WatcherService.logArpLine(activity, "Continuous: " + (prefs.isContinuousMode() ? "true" : "false"));
                WatcherService.logArpLine(activity, "BSSID analysis: " + (prefs.isBssidAnalysis() ? "true" : "false"));

                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * evaluates activity results
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 with result 0, the cancelled result, unchecks the MMS checkbox.
        if (requestCode == 0 && resultCode == 0) {
            Preference p = findPreference("MMS_ENABLED");
            if (p != null) {
                ((CheckBoxPreference) p).setChecked(false); // uncheck MMS
            }
        /*
		 * Usage Access dialog logic for Android versions newer than KitKat
		 */
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Without usage access, app protection is switched off in the stored settings.
            if (!UsageStatisticsHelper.isEnabled(getApplicationContext())) {
                MobileSecurityPreferences prefs = new MobileSecurityPreferences(this);
                if (prefs.isAppProtectionActivated()) {
                    prefs.setAppProtectionActivated(false);
                }
            }

            if (!UsageStatisticsHelper.isEnabled(getApplicationContext())) {
                // The non-cancelable dialog appears only where the usage access settings screen
                // exists. Availability is checked again on OK before that screen is opened.
                if (UsageStatisticsHelper.isAvailable(getApplicationContext())) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(thisActivity).create();
                    alertDialog.setTitle(getString(R.string.permission_usage_access_dialog_title));
                    alertDialog.setMessage(MyUtil.getStringAppNameReplaced(getApplicationContext(), R.string.permission_usage_access_dialog_description_enable));
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    if (UsageStatisticsHelper.isAvailable(getApplicationContext())) {
                                        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                                        startActivity(intent);
                                    }
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Registers for shared preference changes
     */
    @Override
    public void onResume() {
        super.onResume();
        // register on Shared Preferences changes
        if (getPreferenceManager() != null) {
            // This registration is paired with the unregistration in onPause. Changes are
            // therefore seen only while the screen is in front.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * called, when any preference has been changed; re-enables the update alarm
     *
     * @param shp changed shared preferences
     * @param key changed preference key
     */
    public void onSharedPreferenceChanged(SharedPreferences shp, String key) {
        // Any change of any key re-enables the update alarm. The changed key is not looked at.
        UpdateAlarmReceiver updateAlarm = new UpdateAlarmReceiver(thisActivity);

        updateAlarm.enable();

    }

    @Override
    public void onPause() {
        if (getPreferenceManager() != null) {
            // The listener is removed before super.onPause, so no change events come in after the
            // screen leaves the front.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onPause();
    }

    /**
     * check for unlocked support preferences (hidden easter egg) activates /
     * deactivates appropriate preferences
     */
    private void unlockSupportOptions() {
        // Does nothing until createGui has found both the root screen and the support category.
        if (prefCatSupport == null || preferenceScreen == null) {
            return;
        }
        MobileSecurityPreferences mobPrefs = new MobileSecurityPreferences(this);
        // The category is added when support is unlocked and removed otherwise. The easter egg
        // calls this again, so the category appears without rebuilding the screen.
        if (mobPrefs.isSupportPreferencesUnlocked()) {
            preferenceScreen.addPreference(prefCatSupport);
        } else {
            preferenceScreen.removePreference(prefCatSupport);
        }
    }
}
