package de.melteza.mobilesecurity.intents;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.fragments.AccountManagementPreFragment;

/**
 * Account screen: hosts AccountManagementPreFragment (register and activate tabs), passing the
 * intent extras (STARTED_FROM_WIZARD, TAB_SELECTED) as its arguments.
 */
public class AccountManagementPre extends GdFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView();

        // After recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, AccountManagementPreFragment.class.getName(), getIntent().getExtras());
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
