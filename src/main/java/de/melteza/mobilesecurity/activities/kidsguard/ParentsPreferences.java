/*
 * Settings screen where a parent sets or clears the daily overall usage-time limit and resets the
 * counted usage time, storing each choice through MobileSecurityPreferences. onCreate loads the
 * preference XML, copies the current limit text into the stored settings, and wires listeners that
 * keep the stored limit, the limited flag and the summary text in step. setAllowedTimeSummary
 * formats the minute count for display, and onActivityResult clears the limit when a returning
 * activity did not report success.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.MenuItem;
import android.widget.Toast;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdPreferenceActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class ParentsPreferences extends GdPreferenceActivity {
	/**
	 * Limits of this many minutes or more are treated as no limit at all.
	 */
	private static final int A_DAY_IN_MINUTES = 24 * 60;
	EditTextPreference mAllowedTime;
	MobileSecurityPreferences preferences;
	Activity activity;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activity = this;
		preferences = new MobileSecurityPreferences(this);
		addPreferencesFromResource(R.xml.parents_preferences);
		Preference resetButton = findPreference("KIDSGUARD_RESET_OVERALL_USAGE_TIME");
		Preference resetTimeLimitButton = findPreference("KIDSGUARD_RESET_TIME_LIMIT");
		mAllowedTime = (EditTextPreference) findPreference("KIDSGUARD_OVERALL_ALLOWED_USAGE_TIME");
		if( mAllowedTime != null ) {
			// Syncs the stored limit with the text the preference already holds before the summary
			// is built from it.
			preferences.setKidsguardOverallAllowedUsageTimeLimit(mAllowedTime.getText().toString());
			setAllowedTimeSummary(preferences.getKidsguardOverallAllowedUsageTimeLimit());
			mAllowedTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String s = (String) newValue;
					preferences.setKidsguardOverallAllowedUsageTimeLimit(s);
					mAllowedTime.setText(s);
					setAllowedTimeSummary(s);
					// For "90" the limit is switched on and true lets the framework keep the
					// value; for "" or "1440" the flag is switched off and false asks the
					// framework not to persist it, though the text and stored limit were already
					// updated above.
					if("".equals(s) || Integer.parseInt(s) >= A_DAY_IN_MINUTES) {
						preferences.setKidsguardOverallUsageTimeLimited(false);
						return false;
					}
					preferences.setKidsguardOverallUsageTimeLimited(true);
					return true;
				}
			});
		}

		if ( resetTimeLimitButton != null )
		{
			resetTimeLimitButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					// Clears both the flag and the stored minutes, then resets the visible text
					// and summary so the screen matches.
					preferences.setKidsguardOverallUsageTimeLimited(false);
					preferences.setKidsguardOverallAllowedUsageTimeLimit("");
					if ( mAllowedTime != null ) {
						mAllowedTime.setText("");
						mAllowedTime.setSummary(getString(R.string.kidsguard_set_allowed_usage_time_summary));
					}
					Toast.makeText(activity, R.string.kidsguard_reset_time_limit_toast_text, Toast.LENGTH_SHORT).show();
					return true;
				}
			});
		}
		if ( resetButton != null )
		{
			resetButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					preferences.resetOverallUsageTime();
					Toast.makeText(activity, R.string.kidsguard_reset_usage_time_toast_text, Toast.LENGTH_SHORT).show();
					return true;
				}
			});
		}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only when the result is not OK and the request code differs from 666; a non-OK
		// result with that code leaves the limit in place.
		if(resultCode != Activity.RESULT_OK && requestCode != 666) {
			preferences.setKidsguardOverallUsageTimeLimited(false);
			if ( mAllowedTime != null ) {
				mAllowedTime.setText("");
				mAllowedTime.setSummary(getString(R.string.kidsguard_set_allowed_usage_time_summary));
			}
		}
	}

	/**
	 * Empty text counts as 0: 0 or less shows the generic prompt, 1 uses the singular minutes
	 * string and 2 or more the plural, so "45" becomes 45 followed by the plural text.
	 */
	public void setAllowedTimeSummary(String s) {
		int currentValue = 0;
		if(!"".equals(s)) {
			currentValue = Integer.parseInt(s);
		}
		if ( mAllowedTime != null ) {
			if(currentValue > 1) {
				mAllowedTime.setSummary(currentValue + " " + getString(R.string.kidsguard_set_allowed_usage_time_summary_minutes_plural));
			} else if(currentValue == 1) {
				mAllowedTime.setSummary(currentValue + " " + getString(R.string.kidsguard_set_allowed_usage_time_summary_minutes_singular));
			} else {
				mAllowedTime.setSummary(getString(R.string.kidsguard_set_allowed_usage_time_summary));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();

		// The action-bar home button closes the screen; other items go to the superclass.
		if (android.R.id.home == id) {
			finish();
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
