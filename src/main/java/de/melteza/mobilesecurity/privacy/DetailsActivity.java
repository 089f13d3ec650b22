/*
 * Hosts a DetailsFragment for one privacy entry and passes it the launching intent's extras
 * unchanged as arguments. READ_CONTACTS is checked on create and on every resume; without it
 * MyUtil handles the missing permission and the activity finishes. A non-empty "title" extra
 * becomes the action bar title with the app icon, and the up button simply finishes the activity.
 */
package de.melteza.mobilesecurity.privacy;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.util.MyUtil;

/**
 * This Activity redirects to the specified fragment
 *
 */
public class DetailsActivity extends GdFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (!PermissionsHelperActivity.isPermissionsGranted(getApplicationContext(), Manifest.permission.READ_CONTACTS)) {
            MyUtil.handleSecurityException(getApplicationContext(), Manifest.permission.READ_CONTACTS);
            finish();
            return;
        }

        // Resets ChatFragment's static savedText so no text carries over from an earlier details
        // screen.
        ChatFragment.savedText = "";

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.info("Trying to start DetailsActivty in Landscape", getClass().getName());
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String title = extras.getString("title");
            if (getSupportActionBar() != null && !TextUtils.isEmpty(title)) {
                setTitle(getIntent().getStringExtra("title"));
                getSupportActionBar().setIcon(R.drawable.actionbar_icon_gdata);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        // Only on a fresh start; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            DetailsFragment fragment = new DetailsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        // Checked before super.onResume so the activity finishes on every return without the
        // permission.
        if (!PermissionsHelperActivity.isPermissionsGranted(getApplicationContext(), Manifest.permission.READ_CONTACTS)) {
            MyUtil.handleSecurityException(getApplicationContext(), Manifest.permission.READ_CONTACTS);
            finish();
        }
        super.onResume();
    }
}
