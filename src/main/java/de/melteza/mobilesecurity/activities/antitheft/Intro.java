/*
 * Hosts the anti-theft introduction screen and, on leaving, tells the caller whether anti-theft
 * ended up enabled. The back key is offered first to IntroFragment. Any result returning to this
 * activity resets the remote-command permissions to match whether admin rights are now active.
 * finish() turns the stored anti-theft flag into RESULT_OK or RESULT_CANCELED.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.UsageStatisticsHelper;
import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class Intro extends GdFragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		createGui();
	}	
			
	private void createGui() {
		setContentView(R.layout.antitheft_intro);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)	{
		
		boolean handled = false;
		int id = item.getItemId();
		
		if (id == android.R.id.home) {
			finish();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	
	@Override
	public void onBackPressed() {
		// The layout must contain the fragment under R.id.antitheft_start, because the lookup
		// result is cast and called without a null check; only when the fragment returns false
		// does the activity handle back itself.
		boolean backPressed = ((IntroFragment) getSupportFragmentManager().findFragmentById(R.id.antitheft_start)).onBackPressed();
		
    	if (!backPressed) {
    		super.onBackPressed();
    	}
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request code; each remote permission follows the admin state, and remote
		// lock also requires UsageStatisticsHelper.isEnabled to be true.
		boolean devAdmin = DeviceAdmin.isActive(getApplicationContext());
		MobileSecurityPreferences mobSecPreferences = new MobileSecurityPreferences(getApplicationContext());
		
		mobSecPreferences.setAllowRemoteLocate(devAdmin);
		mobSecPreferences.setAllowRemoteRing(devAdmin);
		mobSecPreferences.setAllowRemoteMute(devAdmin);
		mobSecPreferences.setAllowRemoteLock(UsageStatisticsHelper.isEnabled(getApplicationContext()) & devAdmin);
		mobSecPreferences.setAllowRemoteWipe(devAdmin);
		mobSecPreferences.setAllowDevicePasswordSet(devAdmin);
	}
	
	@Override
	public void finish() {
		
		MobileSecurityPreferences mobSecPreferences = new MobileSecurityPreferences(getApplicationContext());
		Intent returnIntent = new Intent();
		
    	// The result code reflects the stored preference at the moment of finishing, not any
    	// single step taken on this screen.
    	if (mobSecPreferences.isAntiTheftEnabled()) {
    		setResult(RESULT_OK, returnIntent);
    	} else {
    		setResult(RESULT_CANCELED, returnIntent);
    	}
		super.finish();
	}
	
}
