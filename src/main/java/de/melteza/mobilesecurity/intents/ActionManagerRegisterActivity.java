package de.melteza.mobilesecurity.intents;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.webportal.android.RegisterFragment;

/**
 * Registers this device with the action center (web portal): hosts the web portal's
 * RegisterFragment. A link gdata://addDevice/&lt;token&gt; that opened this screen goes to the
 * fragment as ADD_DEVICE_URI, which fills in the token.
 */
public class ActionManagerRegisterActivity extends GdFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView();

        // After recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            // RegisterFragment reads its arguments unconditionally, so it always gets a bundle.
            Bundle arguments = new Bundle();
            Uri uri = getIntent().getData();
            if (uri != null) {
                arguments.putParcelable(RegisterFragment.ADD_DEVICE_URI, uri);
            }
            Fragment fragment = new RegisterFragment();
            fragment.setArguments(arguments);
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
