/*
 * Shows the screen for creating a locked location, sliding it in from the right with a hold
 * animation. It lets the embedded fragment handle a back press first and shows no options menu.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdActionBarActivity;

public class NewLockedLocationActivity extends GdActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);

        createGui();
    }

    private void createGui() {

        setContentView(R.layout.new_locked_location);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is displayed.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         return false;
    }

    @Override
    public void onBackPressed(){
        // The fragment comes from the layout under R.id.newlocation; if its onBackPressed returns
        // true, the activity stays open.
        NewLockedLocationFragment f = (NewLockedLocationFragment)getSupportFragmentManager().findFragmentById(R.id.newlocation);
        boolean consumed = f.onBackPressed();
        if(!consumed){
            super.onBackPressed();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
