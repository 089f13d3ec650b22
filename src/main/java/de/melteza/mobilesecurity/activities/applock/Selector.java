/*
 * Shows the app selection pager and titles it according to the stored mode: protecting apps, or,
 * while kidsguard is being configured, blocking them.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class Selector extends GdFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.applock_selector_pager);

        // Add the back button to the ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(getApplicationContext());

        // The protect-mode title is set first; when kidsguard is being configured, the block-mode
        // title below replaces it.
        if ( prefs.isAppProtectedByDefault()) {
            setTitle(R.string.applock_selector_title_invert);
        } else {
            setTitle(R.string.applock_selector_title);
        }


        if ( prefs.isKidsguardConfiguring() ) {

            if (prefs.isAppDeniedByDefault()) {
                setTitle(R.string.applock_selector_block_title_invert);
            } else {
                setTitle(R.string.applock_selector_block_title);
            }
        }



        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {

            // The action bar's up arrow simply closes the screen.
            case android.R.id.home:
                handled = true;
                finish();

                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
