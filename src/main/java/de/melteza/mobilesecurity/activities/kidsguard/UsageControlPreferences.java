/*
 * Settings screen for usage limits based on overall time and on location, turning each group of
 * inputs on or off with its checkbox. onCreate looks up the preferences, sets the initial enabled
 * state from both checkboxes, then attaches listeners; the configurate methods are shared by
 * startup and the listeners. Entered time limits are clamped and written to
 * MobileSecurityPreferences, while an entered address is resolved to coordinates through MyUtil
 * and cached in the default shared preferences under keys built from the address text. A resolved
 * address enables the radius input, whose summary shows the chosen kilometer value.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdPreferenceActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

public class UsageControlPreferences extends GdPreferenceActivity {
	private static final int A_DAY_IN_MINUTES = 24 * 60;
	private EditTextPreference editTextSetOverallTime;
	private EditTextPreference editTextSetAdress;
	private EditTextPreference editTextSetRadius;
	private CheckBoxPreference checkBoxLocationActivated;
	private CheckBoxPreference checkBoxTimeActivated;
	private CheckBoxPreference preferenceAddTimescope;
	MobileSecurityPreferences preferences;
	Activity activity;
	/**
	 * Default shared preferences, read for the saved address and radius text and used as the cache
	 * for resolved coordinates and names.
	 */
	private SharedPreferences prefs;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		preferences = new MobileSecurityPreferences(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		addPreferencesFromResource(R.xml.usagecontrol_preferences);

		editTextSetOverallTime = (EditTextPreference) findPreference("KIDSGUARD_OVERALL_ALLOWED_USAGE_TIME");
		editTextSetAdress = (EditTextPreference) findPreference("KIDSGUARD_SET_ADRESS");
		editTextSetRadius = (EditTextPreference) findPreference("KIDSGUARD_SET_RADIUS");
		checkBoxLocationActivated = (CheckBoxPreference) findPreference("KIDSGUARD_CHECKBOX_LOCATION");
		checkBoxTimeActivated = (CheckBoxPreference) findPreference("KIDSGUARD_CHECKBOX_OVERALL_USAGE_TIME");
		preferenceAddTimescope = (CheckBoxPreference) findPreference("KIDSGUARD_ADD_TIMESCOPE");
		// Runs before the null checks below, so these calls rely on both checkboxes and the three
		// text inputs being present in the XML.
		configurateLocationLayout(checkBoxLocationActivated.isChecked());
		configurateTimeLayout(checkBoxTimeActivated.isChecked());


		//handle Timescope checkbox
		preferenceAddTimescope.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Opens the weekly schedule screen only when the box ends up checked; unchecking
				// just returns.
				if (preferenceAddTimescope.isChecked()) {
					MyUtil.startActivity(activity, UsageControlWeeklySchedulePref.class);
				}
				return true;
			}
		});

		//handle checkbox wether location based usage limitation is activated or not
		if (checkBoxLocationActivated != null) {
			checkBoxLocationActivated.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// The change listener runs before the new state is stored, so isChecked still
					// holds the old value and its negation is the state being switched to.
					configurateLocationLayout(!checkBoxLocationActivated.isChecked());
					return true;
				}
			});
		}

		//handle checkbox wether time based usage limitation is activated or not
		if (checkBoxTimeActivated != null) {
			checkBoxTimeActivated.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					configurateTimeLayout(!checkBoxTimeActivated.isChecked());
					return true;
				}
			});
		}

		//handle allowed overall usage time
		if(editTextSetOverallTime != null) {
			editTextSetOverallTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String s = (String) newValue;
					configurateOverAllTimeLayout(s);
					return true;
				}
			});
		}

		//reset usage time when the time checkbox is clicked
		if (checkBoxTimeActivated != null) {
			checkBoxTimeActivated.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Any click on the time checkbox restarts the counted usage and clears the
					// entered limit text.
					preferences.resetOverallUsageTime();
					editTextSetOverallTime.setText("");
					return true;
				}
					});
		}

		//handle adress
		if (editTextSetAdress != null) {
			// A summary equal to the no-address text means no address has been accepted yet, so
			// the radius stays disabled until one is.
			if ((""+editTextSetAdress.getSummary()).compareTo(getString(R.string.kidsguard_usage_control_no_adress)) == 0 && editTextSetRadius != null) {
				editTextSetRadius.setEnabled(false);
			}
			editTextSetAdress.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String s = (String) newValue;
					// A false result rejects the entered text, so an empty or unresolvable address
					// is not saved.
					return configurateAdressButton(s);
				}
			});
		}
		//handle adress radius
		if (editTextSetRadius != null) {
			String key = editTextSetRadius.getKey();
			// Shows the radius already saved under the preference's own key, if any.
			String radius = prefs.getString(key, "");
			configurateRadiusButton(radius);
			editTextSetRadius.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String s = (String) newValue;
					configurateRadiusButton(s);
					return true;
				}
			});
		}
	}

	/**
	 * Normalizes an entered minute count before storing it: "90" is kept and "2000" is clamped to
	 * "1440", both switching the limit on and clearing the exceeded-shown flag; "" is stored as
	 * "0" and leaves the limited flag as it was. The summary then shows the stored value with the
	 * minutes text.
	 */
	private void configurateOverAllTimeLayout(String s) {
		String currentValue = s;
		if(!"".equals(s) && Integer.parseInt(s) < A_DAY_IN_MINUTES) {
			preferences.setKidsguardOverallUsageTimeLimited(true);
			preferences.setKidsguardUsageTimeExceededShown(false);
		} else {
			if(!"".equals(s)) {
				preferences.setKidsguardOverallUsageTimeLimited(true);
				preferences.setKidsguardUsageTimeExceededShown(false);
				currentValue = ""+(A_DAY_IN_MINUTES);
			} else {
				currentValue = ""+0;
			}
		}
		preferences.setKidsguardOverallAllowedUsageTimeLimit(currentValue);
		editTextSetOverallTime.setSummary(getString(R.string.kidsguard_usage_control_allowed_usage_time_current) + " " + currentValue+" "+getString(R.string.kidsguard_usage_control_allowed_usage_time_current_min));
	}

	/**
	 * Enabling also re-applies the saved address so its summary and the radius state are rebuilt;
	 * disabling only greys out both inputs and keeps their values.
	 */
	private void configurateLocationLayout(boolean  layoutActivated) {
		if (layoutActivated) {
			//enable radius button
			editTextSetRadius.setEnabled(true);
			//enable adress button
			editTextSetAdress.setEnabled(true);
			if (editTextSetAdress != null) {
				String key = editTextSetAdress.getKey();
				String adress = prefs.getString(key, "");
				configurateAdressButton(adress);
			}
		} else {
			//disable radius button
			editTextSetRadius.setEnabled(false);
			//disable adress button
			editTextSetAdress.setEnabled(false);
		}
	}

	/**
	 * Enabling re-runs the time normalization on the current text; disabling resets the counted
	 * usage time but keeps the entered limit.
	 */
	private void configurateTimeLayout(boolean layoutActivated) {
		if (layoutActivated) {
			//enable overall time input
			editTextSetOverallTime.setEnabled(true);
			String currentText = editTextSetOverallTime.getText();
			configurateOverAllTimeLayout(currentText);
		} else {
			preferences.resetOverallUsageTime();
			editTextSetOverallTime.setEnabled(false);
		}
	}

	/**
	 * Returns whether the address can be used. It first reads cached coordinates under address+"x"
	 * and address+"y" and a name under the address itself, so "abc" reads "abcx", "abcy" and
	 * "abc"; coordinates of (0,0) count as not cached and trigger a lookup through MyUtil.
	 */
	private boolean configurateAdressButton(String adress) {
		boolean valid = true;
		if ("".equals(adress)) {
			valid = false;
		} else {
			PointF location = new PointF(prefs.getFloat(adress + "x", 0f), prefs.getFloat(adress + "y", 0f));
			String locationName = prefs.getString(adress, adress);
			if (location.equals(0f,0f)) {
				location = MyUtil.getLocationFromAddress(activity,adress);
				locationName = MyUtil.getLocationAdressFromAddress(activity,adress);
			}

			// A result still at (0,0) counts as unresolved; otherwise the summary, the cache and
			// the radius input are updated.
			if (!location.equals(0f, 0f)) {
				editTextSetAdress.setSummary(getString(R.string.kidsguard_usage_control_current) + " "+ locationName + " - (" + location.x + ", "+ location.y + ")");

				SharedPreferences prefSave = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor edit = prefSave.edit();
				edit.putFloat(adress + "x", location.x);
				edit.putFloat(adress + "y", location.y);
				edit.putString(adress, locationName);
				// commit writes synchronously, so the cached entries are in place before the next
				// lookup of the same address.
				edit.commit();
				if (editTextSetRadius != null) {
					editTextSetRadius.setEnabled(true);
				}
			} else {
				Toast.makeText(this, getString(R.string.kidsguard_usage_control_invalid_adress), Toast.LENGTH_SHORT).show();
				valid = false;
			}
		}
		return valid;
	}

	public void configurateRadiusButton(String s) {
		// Empty text leaves the previous summary untouched; "3" shows the current label, 3 and the
		// kilometer label.
		if(!"".equals(s)) {
			editTextSetRadius.setSummary(getString(R.string.kidsguard_usage_control_current) + " " + s +" "+ getString(R.string.kidsguard_usage_control_kilometer));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();

		// Home closes the screen; other menu items fall through to the superclass.
		if (android.R.id.home == id) {
			finish();
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
