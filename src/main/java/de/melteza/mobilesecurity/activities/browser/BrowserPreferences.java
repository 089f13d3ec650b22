/*
 * An activity that shows the browser preferences fragment as its whole content. Both the action
 * bar up button and the hardware back key relaunch the browser activity through MyUtil and then
 * finish this activity, so leaving the settings always goes back to the browser.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MenuItem;

import de.melteza.mobilesecurity.intents.GdActionBarActivity;
import de.melteza.mobilesecurity.util.MyUtil;

public class BrowserPreferences extends GdActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentManager fm = getSupportFragmentManager();
        // Adds the fragment only when none is attached yet, so a restored fragment is not stacked
        // twice when the activity is recreated.
        if (fm.findFragmentById(android.R.id.content) == null) {
            fm.beginTransaction().add(android.R.id.content, getFragment()).addToBackStack(BrowserFragment.class.getSimpleName()).commit();
        }
    }

    private BrowserPreferencesFragment getFragment() {
        return new BrowserPreferencesFragment();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case android.R.id.home:
                MyUtil.startBrowserActivity(this);
                // Finishing after the relaunch keeps this settings screen off the task's activity
                // stack.
                finish();
                consumed = true;
                break;
            default:
                // Other menu items go to the base class, which decides whether they are consumed.
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    /*
    * The hardware back button returns to the browser activity instead of popping the back stack.
    * */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                MyUtil.startBrowserActivity(this);
                finish();
                consumed = true;
                break;
            default:
                // Every key other than back goes through normal dispatch.
                consumed = super.dispatchKeyEvent(event);
                break;
        }
        return consumed;
    }

}
