/*
 * Support settings screen with a switch that turns debug logging on or off and an entry that sends
 * an encrypted log. Both entries get their listeners in onCreate right after the XML is inflated,
 * and the action bar shows an up arrow that leads to the parent screen.
 */
package de.melteza.mobilesecurity.intents;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import de.melteza.androidscan.Util;
import de.melteza.logging.Log;
import de.melteza.mobilesecurity.BuildConfig;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.SupportUtil;

public class SupportPreferences extends GdPreferenceActivity
{
    /**
     * These literals are both the stored keys and the keys the XML entries are looked up by;
     * changing them orphans stored values and makes the setup methods throw on a null preference.
     */
    public final static String PREF_ENABLE_LOGGING = "PrefEnableLoggin";
    public final static String PREF_SEND_LOG       = "PrefSendLog";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.support_preferences);

        //correctly display back button
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setUpEnableDebugLog();
        setUpSendLog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            case android.R.id.home:
                // navigateUpFromSameTask goes to the parent activity declared in the manifest,
                // which may differ from the previous screen.
                NavUtils.navigateUpFromSameTask(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void setUpEnableDebugLog()
    {
        // The cast assumes the entry is a SwitchPreference; a missing key or a different type
        // fails here with an exception.
        SwitchPreference logPreference = (SwitchPreference) findPreference(PREF_ENABLE_LOGGING);
        logPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // The debug flag follows the switch; switched off, it stays on only for the debug
                // sources the app's start also reads. Returning true lets the switch store it.
                final boolean enabled = Boolean.parseBoolean(newValue.toString());
                if (enabled)
                {
                    Log.setDebugFlag(true);
                }
                else
                {
                    Log.setDebugFlag(BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug") || Util.isDebugMode(SupportPreferences.this)
                            || Util.doesDebugFileExist(SupportPreferences.this) || MyUtil.isWebServerEnabled(SupportPreferences.this));
                }
                return true;
            }
        });
    }

    private void setUpSendLog()
    {
        Preference sendLogPref = findPreference(PREF_SEND_LOG);
        sendLogPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // Returning true marks the click as handled, so no default action of the
                // preference runs.
                SupportUtil.sendEncryptedLog(SupportPreferences.this);

                return true;
            }
        });
    }
}
