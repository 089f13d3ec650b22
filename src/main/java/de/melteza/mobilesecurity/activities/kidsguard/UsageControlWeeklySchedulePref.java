/*
 * Shows the weekly schedule preferences declared in XML without any listeners of its own, so each
 * value is stored by the preference framework alone; the action-bar home button closes the screen.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdPreferenceActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class UsageControlWeeklySchedulePref extends GdPreferenceActivity {
	private static final int A_DAY_IN_MINUTES = 24 * 60;
	MobileSecurityPreferences preferences;
	Activity activity;
	private SharedPreferences prefs;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		preferences = new MobileSecurityPreferences(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Inflating the resource is all the setup this screen does; its items persist under their
		// own keys.
		addPreferencesFromResource(R.xml.usagecontrol_weekly_preferences);


	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();

		// Home finishes the activity and returns to the screen that opened it; other items go to
		// the superclass.
		if (android.R.id.home == id) {
			finish();
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
