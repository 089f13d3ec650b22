/*
 * Shows the filter's contact selection layout only when both the contacts and call log read
 * permissions are granted; otherwise it reports the missing permissions and closes. onCreate
 * checks permissions, then createGui loads the preferences, inflates the layout and enables the Up
 * button, and picking Up finishes the activity.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

public class ContactSelectionActivity extends GdFragmentActivity {

    /** The prefs. */
    private MobileSecurityPreferences prefs = null;
    /** The action bar */
    private ActionBar mActionBar;

    /**
     * On create.
     *
     * @param savedInstanceState
     *            the saved instance state
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both checks must pass; if either permission is missing, no layout is inflated.
        if (PermissionsHelperActivity.isPermissionsGranted(getApplicationContext(), Manifest.permission.READ_CONTACTS) && PermissionsHelperActivity.isPermissionsGranted(getApplicationContext(), Manifest.permission.READ_CALL_LOG)) {
            createGui();
        } else {
            // Both permission names go in one space-separated string, whichever one is actually
            // missing.
            MyUtil.handleSecurityException(getApplicationContext(), Manifest.permission.READ_CONTACTS + " " + Manifest.permission.READ_CALL_LOG);
            // Finishing here keeps an activity with no content view from staying on screen.
            this.finish();
        }
    }

    /**
     * Creates the gui.
     */
    private void createGui() {
        prefs = new MobileSecurityPreferences(this.getApplicationContext());
        setContentView(R.layout.filter_contact_selection);
        mActionBar = getSupportActionBar();
        // The Up arrow raises android.R.id.home, which onOptionsItemSelected turns into finish().
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * On create options menu.
     *
     * @param menu
     *            the menu
     * @return true, if successful
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * On options item selected.
     *
     * @param item
     *            the item
     * @return always false
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }
}
