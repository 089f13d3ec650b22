/*
 * An activity that shows the number picking fragment when both contact and call-log read
 * permissions are granted; otherwise it reports the missing permissions and finishes. On first
 * creation the intent extras are passed whole to the fragment as its arguments, and on recreation
 * the fragment manager restores the fragment. The action bar title comes from the extras the first
 * time and from saved state afterwards. Up navigation finishes the activity, onResume checks the
 * permissions again, and onPause hides the keyboard.
 */
package de.melteza.mobilesecurity.contacts;

import android.Manifest;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.List;

/**
 * Entrypoint to add a telephone number, either by choosing a contact or number from the phone log.
 */
public class NumberPicker extends GdFragmentActivity {
    //The key to receive the picked entries in the parent activity.
    public static final String RESULT_KEY = "numberpicker_entries";
    /**
     * These keys are not read here; they reach the fragment inside the forwarded extras.
     */
    public static final String ALLOW_WILDCARD = "numberpicker_allow_wildcard";
    public static final String EXTRA_FILTER_IDS = "filter_ids";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_FILTER_MMS_CONTACTS = "FILTER_MMS_CONTACTS";
    public static final int PICK_NUMBER = 1;
    private boolean m_isSingleChoice = false;
    private String m_title;

    public interface NumberEntry extends Parcelable {
        public String getName();

        public List<String> getNumbers();

        public Long getId();

        public boolean isContact();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PermissionsHelperActivity.isPermissionsGranted(
                getApplicationContext(), Manifest.permission.READ_CONTACTS)
                && PermissionsHelperActivity.isPermissionsGranted(
                getApplicationContext(), Manifest.permission.READ_CALL_LOG)) {

            setContentView(R.layout.number_picker);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Bundle extra = getIntent().getExtras();

            // The fragment is added only on first creation; after recreation the restored one is
            // already attached, and adding another would stack a duplicate.
            if (savedInstanceState == null) {
                NumberPickerFragment f = new NumberPickerFragment();
                if (extra != null) {
                    f.setArguments(extra);
                }

                getSupportFragmentManager().beginTransaction().add(R.id.content, f).commit();
            }

            // After recreation the title comes only from saved state, since the extras are read
            // only on first creation.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey(EXTRA_TITLE)) {
                    m_title = savedInstanceState.getString(EXTRA_TITLE);
                }
            } else {
                if (extra != null && extra.containsKey(EXTRA_TITLE)) {
                    m_title = extra.getString(EXTRA_TITLE);
                    // The single-choice flag is read only when the extras also carry a title.
                    if (extra.containsKey("is_single_choice")) {
                        m_isSingleChoice = extra.getBoolean("is_single_choice");
                    }
                }
            }
            // A null or empty title keeps the activity's default title.
            if (m_title != null && m_title.length() > 0) {
                getSupportActionBar().setTitle(m_title);
            }
        } else {
            // Both permissions are reported in one message before the activity closes.
            MyUtil.handleSecurityException(
                    this,
                    Manifest.permission.READ_CONTACTS + " - "
                            + Manifest.permission.READ_CALL_LOG, getClass().toString());
            //Close the activity if permissions aren't granted
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty title is saved, which matches the check in onCreate.
        if (m_title != null && m_title.length() > 0) {
            outState.putString(EXTRA_TITLE, m_title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        switch (id) {
            // The up arrow closes the activity without setting a result here.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Reports missing contact or call log permissions.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Permissions can be revoked while the activity is paused; unlike onCreate, this check
        // only reports and does not finish.
        if (!PermissionsHelperActivity.isPermissionsGranted(
                getApplicationContext(), Manifest.permission.READ_CONTACTS)
                || !PermissionsHelperActivity.isPermissionsGranted(
                getApplicationContext(), Manifest.permission.READ_CALL_LOG)) {
            MyUtil.handleSecurityException(
                    getApplicationContext(),
                    Manifest.permission.READ_CONTACTS + " " + Manifest.permission.READ_CALL_LOG);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard so it does not stay open after leaving the picker.
        MyUtil.hideKeyboard(this);
    }
}
