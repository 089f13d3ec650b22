package de.melteza.mobilesecurity.intents;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.fragments.AccountManagementPlasmaFragment;

/**
 * Purchase screen of the other store: hosts AccountManagementPlasmaFragment, passing the intent
 * extras (such as RED) as its arguments.
 */
public class AccountManagementPlasma extends GdFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView();

        // After recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, AccountManagementPlasmaFragment.class.getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
