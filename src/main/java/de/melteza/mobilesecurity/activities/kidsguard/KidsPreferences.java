/*
 * Builds a settings screen in code whose entries read and write their values through
 * MobileSecurityPreferences rather than under preference keys. Each list comes from addList, which
 * shows the stored value and its summary before attaching a listener. Each listener stores the new
 * value and refreshes the summary. Grid counts are kept as strings, the three sizes as floats
 * parsed from the chosen value, the colour as a colour string, and the background flag as "1" or
 * "0".
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import de.melteza.mobilesecurity.intents.GdPreferenceActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Look of the kids guard launcher, opened from its menu: columns and rows per orientation, tile,
 * icon and label size, label colour and tile background. KidsGuardHome redraws its grid on return.
 */
public class KidsPreferences extends GdPreferenceActivity {

	/**
	 * The counts serve as both entries and values, and are stored as text that GridFragment parses
	 * with Integer.parseInt.
	 */
	private static final String[] GRID_COUNTS = { "2", "3", "4", "5", "6", "7", "8" };

	/**
	 * These names are shared by all three size lists, and index i pairs with index i of each size
	 * array, so every array needs four items. "Medium" means tile 0.5, icon 0.45 and label 0.5.
	 */
	private static final String[] SIZE_NAMES = { "Small", "Medium", "Large", "Very large" };
	private static final String[] LAYOUT_SIZES = { "0.25", "0.5", "0.85", "1.0" };
	private static final String[] ICON_SIZES = { "0.3", "0.45", "0.6", "0.75" };
	/**
	 * GridFragment multiplies the label fraction by the cell size and 0.25, so "Large" in a 270 px
	 * cell gives 0.7 × 0.25 × 270 = 47.25 px.
	 */
	private static final String[] LABEL_SIZES = { "0.35", "0.5", "0.7", "0.9" };

	private static final String[] COLOR_NAMES = { "White", "Black", "Yellow", "Blue" };
	/**
	 * Paired by index with COLOR_NAMES. Each value must be a string Color.parseColor accepts,
	 * because GridFragment parses the stored value with it.
	 */
	private static final String[] COLORS = { "#FFFFFFFF", "#FF000000", "#FFFFFF00", "#FF0000FF" };

	/**
	 * Set in onCreate and used by every change listener.
	 */
	MobileSecurityPreferences preferences;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		preferences = new MobileSecurityPreferences(this);
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(screen);

		addList(screen, "Columns (portrait)", GRID_COUNTS, GRID_COUNTS, preferences.getKidsguardPortraitColumns(),
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						preferences.setKidsguardPortraitColumns((String) newValue);
						return updateSummary(preference, newValue);
					}
				});
		addList(screen, "Rows (portrait)", GRID_COUNTS, GRID_COUNTS, preferences.getKidsguardPortraitRows(),
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						preferences.setKidsguardPortraitRow((String) newValue);
						return updateSummary(preference, newValue);
					}
				});
		addList(screen, "Columns (landscape)", GRID_COUNTS, GRID_COUNTS, preferences.getKidsguardLandscapeColumns(),
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						preferences.setKidsguardLandscapeColumns((String) newValue);
						return updateSummary(preference, newValue);
					}
				});
		addList(screen, "Rows (landscape)", GRID_COUNTS, GRID_COUNTS, preferences.getKidsguardLandscapeRows(),
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						preferences.setKidsguardLandscapeRow((String) newValue);
						return updateSummary(preference, newValue);
					}
				});
		// The stored float is turned back into text to find its entry; 0.5f becomes "0.5" and
		// selects "Medium". A stored value matching no entry shows no selection, and updateSummary
		// shows its raw text.
		addList(screen, "App tile size", SIZE_NAMES, LAYOUT_SIZES, String.valueOf(preferences.getKidsguardAppLayoutSize()),
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// newValue is the chosen entry value, such as "0.85", parsed to a float
						// before it is stored.
						preferences.setKidsguardAppLayoutSize(Float.parseFloat((String) newValue));
						return updateSummary(preference, newValue);
					}
				});
		addList(screen, "Icon size", SIZE_NAMES, ICON_SIZES, String.valueOf(preferences.getKidsguardAppIconSize()),
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						preferences.setKidsguardImageSize(Float.parseFloat((String) newValue));
						return updateSummary(preference, newValue);
					}
				});
		addList(screen, "Label size", SIZE_NAMES, LABEL_SIZES, String.valueOf(preferences.getKidsguardAppLabelTextsize()),
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						preferences.setKidsguardAppLabelTextsize(Float.parseFloat((String) newValue));
						return updateSummary(preference, newValue);
					}
				});
		addList(screen, "Label colour", COLOR_NAMES, COLORS, preferences.getKidsguardAppLabelColor(),
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						preferences.setKidsguardAppLabelColor((String) newValue);
						return updateSummary(preference, newValue);
					}
				});

		CheckBoxPreference background = new CheckBoxPreference(this);
		// Like the lists, the checkbox state lives only in MobileSecurityPreferences. The checkbox
		// is set from the stored flag, where "1" means on and any other value means off.
		background.setPersistent(false);
		background.setTitle("Tile background");
		background.setSummary("Show a light square behind each app");
		screen.addPreference(background);
		background.setChecked("1".equals(preferences.getKidsguardAppBackground()));
		background.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A checkbox passes its new state as a Boolean, stored as "1" or "0".
				preferences.setKidsguardAppBackground((Boolean) newValue ? "1" : "0");
				return true;
			}
		});
	}

	private void addList(PreferenceScreen screen, String title, String[] entries, String[] values, String value,
			Preference.OnPreferenceChangeListener listener) {
		ListPreference list = new ListPreference(this);
		// Values are stored through MobileSecurityPreferences, not under a preference key.
		list.setPersistent(false);
		list.setTitle(title);
		list.setDialogTitle(title);
		list.setEntries(entries);
		list.setEntryValues(values);
		screen.addPreference(list);
		// The value must equal one of the entry values exactly for the dialog to mark it.
		list.setValue(value);
		updateSummary(list, value);
		list.setOnPreferenceChangeListener(listener);
	}

	private boolean updateSummary(Preference preference, Object newValue) {
		ListPreference list = (ListPreference) preference;
		// findIndexOfValue returns -1 for a value outside the entry values. The summary then shows
		// the raw text, so a stored "9" reads "9".
		int index = list.findIndexOfValue((String) newValue);
		list.setSummary(index >= 0 ? list.getEntries()[index] : (String) newValue);
		// Returning true lets the ListPreference take the new value. Every list listener returns
		// this result.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// The action bar home button closes this screen.
		if (android.R.id.home == item.getItemId()) {
			finish();
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
