package de.melteza.mobilesecurity.activities.filter;

import android.os.Bundle;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Host of NewFilterFragment, which creates or edits the filter group named in the intent's extras.
 */
public class NewFilterActivity extends GdFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView();

        // After recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new NewFilterFragment()).commit();
        }
        // As in FilterListActivity: lets MyUtil.checkOpenedBySecureChat return to a chat app that
        // started this screen for a result.
        MyUtil.lastOpenedActivities.add(this.getComponentName().getPackageName());
        MyUtil.lastOpenedActivities.add(this.getCallingActivity()!=null ? this.getCallingActivity().getPackageName(): "");
    }

    /**
     * The fragment saves the group or asks about invalid input before the screen closes.
     */
    @Override
    public void onBackPressed() {
        NewFilterFragment f = (NewFilterFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (!f.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
