/*
 * Shows the terms-of-use settings either as headers in a multi-pane layout or as one preference
 * screen loaded from XML. onBuildHeaders makes that choice and records it in needResource, and
 * onCreate reads the flag to load the screen and attach listeners. Clicks on the EULA, telemetry
 * and privacy entries open a dialog or an activity. The Adjust checkbox switches the Adjust SDK on
 * or off. onResume syncs both checkboxes with the stored MobileSecurityPreferences values when
 * they are on screen.
 */
package de.melteza.mobilesecurity.intents;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.adjust.sdk.Adjust;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.fragments.TermsOfUseEULAPreferencesFragment;
import de.melteza.mobilesecurity.fragments.TermsOfUseMiiPreferencesFragment;
import de.melteza.mobilesecurity.fragments.TermsOfUsePrivacyPoliciesPreferencesFragment;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.List;

/**
 * Terms of use preferences.
 *
 * In case we are on a device with multiple panels - we show the headers,
 * otherwise the preferences are loaded directly.
 */
@SuppressWarnings("deprecation")
public class TermsOfUsePreferences extends GdPreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Stored telemetry value that means consent. onResume compares it case-sensitively, so any
     * other value, such as "YES", leaves the checkbox unchecked.
     */
    public static final String allow = "yes";
	private boolean needResource = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read only after super.onCreate, because PreferenceActivity calls onBuildHeaders from
		// there, and that is where the flag becomes true for a single pane.
		if (needResource) {
			addPreferencesFromResource(R.xml.terms_of_use_preferences);
			final Preference eulaPref = findPreference(getString(R.string.terms_of_use_eula_key));
			eulaPref.setOnPreferenceClickListener(this);
			final Preference miiPref = findPreference(getString(R.string.terms_of_use_mii_agreement_key));
			miiPref.setOnPreferenceClickListener(this);

			final Preference privacyPoliciesPref = findPreference(getString(R.string.terms_of_use_privacy_policies_agreement_key));
			privacyPoliciesPref.setOnPreferenceClickListener(this);

			Preference adjustPref = findPreference(getString(R.string.terms_of_use_adjust_agreement_key));
			adjustPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					boolean isChecked = (boolean) newValue;
					// The new value goes to the Adjust SDK at once. Returning true lets the
					// checkbox store it as well.
					Adjust.setEnabled(isChecked);
					return true;
				}
			});
		}
	}

	/**
	 * Opens the dialog or activity belonging to the clicked preference.
	 */
	@Override
	public boolean onPreferenceClick(Preference pref) {
		// Keys are compared ignoring case. A key that matches none of the three does nothing, but
		// the click is still reported as handled.
		if (pref.getKey().equalsIgnoreCase(getString(R.string.terms_of_use_eula_key))) {
			MyUtil.showEulaDialog(this, null,false);
		} else if (pref.getKey().equalsIgnoreCase(
				getString(R.string.terms_of_use_mii_agreement_key))) {
			final Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(this, TelemetryEula.class);
			startActivity(intent);
		}else if (pref.getKey().equalsIgnoreCase(
				getString(R.string.terms_of_use_privacy_policies_agreement_key))) {
			MyUtil.showPrivacyPoliciesDialog(this, null,false);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		CheckBoxPreference pref = (CheckBoxPreference) findPreference(getString(R.string.terms_of_use_mii_agreement_key));
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(
				getApplicationContext());

		// In multi-pane mode the preferences live in fragments, so findPreference returns null
		// here and the checkbox is left alone.
		if (pref != null) {

			pref.setChecked(prefs.getAllowTelemetry().equals(TermsOfUsePreferences.allow));
		}

		CheckBoxPreference adjust = (CheckBoxPreference) findPreference(getString(R.string.terms_of_use_adjust_agreement_key));
		if(adjust!=null){
			adjust.setChecked(prefs.isAdjustEnabled());
		}

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = false;
		final int id = item.getItemId();
		// The up arrow just closes this activity.
		if (android.R.id.home == id) {
			finish();
			retValue = true;
		} else {
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Only these three fragment classes may be launched from the headers. Any other name is
		// refused.
		return fragmentName.equals(TermsOfUseEULAPreferencesFragment.class.getName()) ||
				fragmentName.equals(TermsOfUseMiiPreferencesFragment.class.getName())||
				fragmentName.equals(TermsOfUsePrivacyPoliciesPreferencesFragment.class.getName());
	}

	/**
	 * Populate the activity with the top-level headers.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onBuildHeaders(List<PreferenceActivity.Header> target) {
		
		// Headers are loaded only when they will be shown in a multi-pane layout. Otherwise the
		// flag makes onCreate load the flat preference screen instead.
		if (!onIsHidingHeaders() && onIsMultiPane()) {
			loadHeadersFromResource(R.xml.terms_of_use_headers, target);
		}else{
			needResource = true;
		}
	}

}
