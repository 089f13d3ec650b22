/*
 * Builds the update settings screen from an XML preference resource, then adjusts each entry from
 * stored settings: install source, OEM variant, a UI option and the scan permission mask. The
 * account entry is either locked or opens account management when clicked. The periodic update
 * entries get the app name inserted into their summaries and are enabled only when the permission
 * mask has flag 8 set. An OEM variant disables them again afterwards. All of this runs once from
 * onCreate, and most lookups are null-checked, so an entry missing from the XML is skipped.
 */
package de.melteza.mobilesecurity.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

public class UpdatePreferencesFragment extends PreferenceFragment
{

    /**
     * Must match the key used in the update_preferences XML, since findPreference looks the entry
     * up by this string.
     */
    public static final String PREF_SCAN_ACCOUNT_KEY = "ScanAccountKey";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        createGui();
    }

    private void createGui()
    {
        // Must come before every findPreference call; without the loaded hierarchy each lookup
        // returns null and all blocks below are skipped.
        addPreferencesFromResource(R.xml.update_preferences);
        final MobileSecurityPreferences MobPrefs = new MobileSecurityPreferences(getActivity());
        final BasePreferences basePrefs = new BasePreferences(getActivity());

        Preference p = findPreference(PREF_SCAN_ACCOUNT_KEY);
        // Any one of the three conditions locks the account entry, but only a market install also
        // shows the decrypted username as its summary.
        if(basePrefs.isInstalledFromMarket() || MobPrefs.isSapOemVersion() || basePrefs.getUiOptionBus())
        {
            if(p != null)
            {
                p.setEnabled(false);
                if(basePrefs.isInstalledFromMarket())
                {
                    p.setSummary(getString(R.string.accman_txt_username) + ": " + MobPrefs.getDecryptedUsername());
                }
            }
        }
        else
        {
            if(p != null)
            {
                p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    public boolean onPreferenceClick(Preference preference)
                    {
                        MyUtil.startActivity(getActivity(), AccountManagementPre.class);
                        // Returning false leaves the click unconsumed, so the preference's own
                        // default handling still runs after the activity is started.
                        return false;
                    }
                });
            }
        }

        p = findPreference("ENABLE_PERIODIC_UPDATE");
        if(p != null)
        {
            // The entry must have a summary in XML, since toString() is called on it directly
            // before the app-name replacement.
            p.setSummary(MyUtil.getStringAppNameReplaced(getActivity(), p.getSummary().toString()));
        }

        p = findPreference("PERIODIC_UPDATE_FREQ");
        if(p != null)
        {
            p.setSummary(MyUtil.getStringAppNameReplaced(getActivity(), p.getSummary().toString()));
        }

        boolean update = false;
        // For example, a mask of 12 (binary 1100) gives 12 & 8 = 8, so update becomes true; a mask
        // of 7 gives 0, so the entries below are disabled.
        int permission = MobPrefs.getScanPermissions();
        // bit 8 of the scan permissions allows updates
        if((permission & 8) != 0) update = true;

        p = findPreference("ENABLE_PERIODIC_UPDATE");
        if(p != null)
        {
            p.setEnabled(update);
        }

        p = findPreference("PERIODIC_UPDATE_FREQ");
        if(p != null)
        {
            p.setEnabled(update);
        }

        p = findPreference("PERIODIC_UPDATE_WIFI_ONLY");
        if(p != null)
        {

            if(!"partnerA".equals("partnerB") && !"partnerA".equals("partnerC"))
            {
                p.setEnabled(update);
            }
            else
            {
                p.setEnabled(false);
                basePrefs.setPeriodicUpdateWifiOnly(false);
            }
        }

        // Runs after the permission-based enabling, so the OEM variant turns both entries off even
        // when flag 8 is set.
        if(MobPrefs.isSapOemVersion())
        {
            p = findPreference("ENABLE_PERIODIC_UPDATE");
            if(p != null)
            {
                p.setEnabled(false);
            }

            p = findPreference("PERIODIC_UPDATE_FREQ");
            if(p != null)
            {
                p.setEnabled(false);
            }
        }
    }
}
