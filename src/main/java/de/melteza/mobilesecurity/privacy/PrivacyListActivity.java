/*
 * Shows the privacy list layout under a title taken from the launching intent's "title" extra,
 * with an app icon and an up arrow in the action bar. Each creation appends two package names to
 * the shared MyUtil.lastOpenedActivities list. Each resume re-checks READ_SMS and, when it is not
 * granted, closes the screen and reports the missing permission through MyUtil.
 */
package de.melteza.mobilesecurity.privacy;

import android.Manifest;
import android.os.Bundle;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.materialdesign.GdToolbarActivity;
import de.melteza.mobilesecurity.util.MyUtil;

public class PrivacyListActivity extends GdToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_list_activity);

        setTitle(getIntent().getStringExtra("title"));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setIcon(R.drawable.actionbar_icon_gdata);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        MyUtil.lastOpenedActivities.add(getComponentName().getPackageName());
        // getCallingActivity is null unless the screen was started for a result. In that case an
        // empty string is added instead, so each creation still adds exactly two entries.
        MyUtil.lastOpenedActivities.add(getCallingActivity() != null ? getCallingActivity().getPackageName() : "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume rather than once in onCreate, so a permission withdrawn
        // while the screen was in the background also closes it.
        if (!PermissionsHelperActivity.isPermissionsGranted(getApplicationContext(),
                Manifest.permission.READ_SMS)) {
            finish();
            MyUtil.handleSecurityException(getApplicationContext(), Manifest.permission.READ_SMS);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The secure-chat check runs before the default back handling finishes the screen.
        MyUtil.checkOpenedBySecureChat(this);
        super.onBackPressed();
    }

}
