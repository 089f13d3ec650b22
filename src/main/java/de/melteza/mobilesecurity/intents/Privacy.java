/*
 * Screen that shows the privacy layout under a privacy title, with the action bar's home arrow
 * closing the screen. Other menu items are passed to the superclass. PreferenceChanger is a
 * checkbox listener that stores a toggle's state in m_prefs under a fixed key.
 */
package de.melteza.mobilesecurity.intents;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.privacy.PrivacyPreferences;

public class Privacy extends GdFragmentActivity {

	
	PrivacyPreferences m_prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.privacy);
        getSupportActionBar().setTitle(R.string.privacy_title);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {	    
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		Log.debug("Option item selected: " + item.toString() + " " + item.getTitle(), this.getClass().getName());
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
        	finish();
        } else {
        	ret = super.onOptionsItemSelected(item);
        }
        return ret;
	}	
	
	/**
	 * Inner listener, one per preference key. Each check change writes the new boolean straight to
	 * m_prefs, so that field must be set before any bound toggle changes.
	 */
	class PreferenceChanger implements CompoundButton.OnCheckedChangeListener{
		String m_key;
		
		PreferenceChanger(String key){
			m_key = key;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			m_prefs.setBoolean(m_key, isChecked);
		}
	}
}
