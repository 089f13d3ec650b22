/*
 * Shows the scan settings screen and enables each option only when a bit in the stored scan
 * permission mask allows it, then disables two of the timed-scan options for the OEM variant.
 * While the screen is in the foreground it listens to the shared preferences, and every change
 * calls enable on a new ScanAlarmReceiver. The listener is added in onResume and removed in
 * onPause, so edits only trigger enable while this screen is visible.
 */
package de.melteza.mobilesecurity.intents;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.receiver.ScanAlarmReceiver;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class ScanPreferences extends GdPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.scan_preferences);
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(getApplicationContext());
        // Bit value 1 gates the three timed-scan options, 2 gates scan on install and 4 gates the
        // two power options; for example a mask of 5 enables the timed and power options and greys
        // out scan on install.
        int permissions = prefs.getScanPermissions();
        boolean scan = false;
        if ((permissions & 1) != 0)
        {
            scan = true;
        }
        boolean install = false;
        if ((permissions & 2) != 0)
        {
            install = true;
        }
        boolean power = false;
        if ((permissions & 4) != 0)
        {
            power = true;
        }
        // Each lookup is null-checked, so a key missing from the XML is skipped instead of
        // crashing.
        Preference pref = findPreference("SCAN_ON_INSTALL");
        if (pref != null)
        {
            pref.setEnabled(install);
        }
        pref = findPreference("ENABLE_TIMED_SCAN");
        if (pref != null)
        {
            pref.setEnabled(scan);
        }
        pref = findPreference("PERIODIC_SCAN_FREQ");
        if (pref != null)
        {
            pref.setEnabled(scan);
        }
        pref = findPreference("PERIODIC_SCAN_TYPE");
        if (pref != null)
        {
            pref.setEnabled(scan);
        }
        pref = findPreference("BATTERY_SKIP");
        if (pref != null)
        {
            pref.setEnabled(power);
        }
        pref = findPreference("SCAN_POWER_CONNECTED");
        if (pref != null)
        {
            pref.setEnabled(power);
        }
        // SAP OEM version has no periodic scans
        if(prefs.isSapOemVersion())
        {
        	// This runs after the mask checks and overrides bit 1 for these two keys only;
        	// PERIODIC_SCAN_TYPE keeps the state the mask gave it.
        	pref = findPreference("ENABLE_TIMED_SCAN");
            if (pref != null)
            {
                pref.setEnabled(false);
            }
            pref = findPreference("PERIODIC_SCAN_FREQ");
            if (pref != null)
            {
                pref.setEnabled(false);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        boolean result;

        final int itemId = item.getItemId();
        // Home closes this screen and returns to whatever activity lies below it in the back
        // stack.
        if(android.R.id.home == itemId)
        {
            finish();
            result = true;
        }
        else
        {
            result =  super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onResume()
    {

        super.onResume();
        if (getPreferenceManager() != null)
        {
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {

        // Fires for any key in the shared preferences, not only the keys shown here, and builds a
        // new receiver for each change.
        ScanAlarmReceiver scanAlarm = new ScanAlarmReceiver(this);
        scanAlarm.enable();
    }

    @Override
    public void onPause()
    {

        if (getPreferenceManager() != null)
        {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onPause();
    }
}
