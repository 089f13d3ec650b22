/*
 * Hosts the app-lock settings fragment and forwards back presses and checkbox clicks to it. On
 * every close, it reports through the activity result whether app protection is active.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class Settings extends GdFragmentActivity {

    // Request-Id for launching
    public static final int REQUEST_CODE = 42;

    // State
    private boolean initialRequest = true;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        createGui();
    }

    private void createGui() {
        setContentView(R.layout.applock_settings);

        // Add the back button to the ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {


            case android.R.id.home:
                handled = true;
                finish();

                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    @Override
    public void onBackPressed() {

        final SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.applock_titles);
        // The fragment handles back first; the activity closes only when the fragment does not
        // consume it.
        final boolean consumed = settingsFragment.onBackPressed();

        if (!consumed) {
            super.onBackPressed();
        }
    }

    /**
     * Toasts could be displayed when clicking the Checkboxes
     *
     * @param view
     *         R.id.applock_checkbox
     */
    public void onCheckBoxClicked(final View view) {
        final Fragment fm = getSupportFragmentManager().findFragmentById(R.id.applock_titles);
        final Context context = getApplicationContext();

        // Show Toasts depending on API-Levels
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && !UsageStatisticsHelper.isEnabled(context) && fm instanceof SettingsFragment && ((SettingsFragment) fm).isAppLockConfigured()) {
            Toast.makeText(context, R.string.applock_enable_one_option, Toast.LENGTH_LONG).show();
        }

    }

    public void onCheckBoxLabelClicked ( View v ) {


        MobileSecurityPreferences mPrefs = new MobileSecurityPreferences(getApplicationContext());

        int permissions = mPrefs.getApplockPermissions();

        // Bit 0 of the stored permission mask decides whether tapping the label toggles the
        // checkbox.
        if( (permissions & 1) != 0 )
        {
            CheckBox checkbox = (CheckBox) findViewById( R.id.applock_checkbox);

            // Toggling in code does not trigger the layout's click handler, so the same check runs
            // explicitly below.
            checkbox.setChecked(!checkbox.isChecked());

            onCheckBoxClicked( checkbox );
        }
    }

    @Override
    public void finish() {

        MobileSecurityPreferences mPrefs = new MobileSecurityPreferences(getApplicationContext());

        Intent returnIntent = new Intent();

        // The result is RESULT_OK only while app protection is active; every close goes through
        // here, including the up arrow.
        if (mPrefs.isAppProtectionActivated() ) {
            setResult(Activity.RESULT_OK, returnIntent);
        }
        else {
            setResult(Activity.RESULT_CANCELED, returnIntent);
        }

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }
}
