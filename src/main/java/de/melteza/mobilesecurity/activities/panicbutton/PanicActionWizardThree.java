/*
 * Last step of the panic-action wizard. It takes the PanicAction from the "panicAction" extra and,
 * depending on the action's type, shows either an email field or a contact picker. When Add is
 * pressed it stores the action in PanicProfilesDB. The type comes from finding the action's title
 * in panic_button_profiles and reading the same index of panic_button_types. A number picked
 * through NumberPicker reaches the action in onActivityResult. After saving, a "FINISH" broadcast
 * closes this screen and step two, since both register a receiver for it.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.callfilter.ContactItem;
import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;

public class PanicActionWizardThree extends GdFragmentActivity {

    private Button buttonAdd;
    private TextView textViewHeader;
    private EditText editTextEmail;
    /**
     * True only when the email field is the input; it makes Add validate the typed address and use
     * it as the contact, instead of keeping the contact set by the picker or restored state.
     */
    private boolean isEmail;
    private TextView textViewNumberLabel;
    private TextView textViewLabel;
    private PanicAction mPanicAction;
    private View viewDevider1;
    private View viewDevider2;
    private String type;
    private ImageButton buttonContactSelector;
    /**
     * Request code for the NumberPicker launch; onActivityResult does not compare against it.
     */
    private static int PICK_A_NUMBER = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestFeature has to run before setContentView, which createGui calls, or Android
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
        createGui();

        // This runs after createGui, so the saved values replace the contact that came with
        // the intent extra. The label and the action's contact are restored from separate saved
        // strings.
        if (savedInstanceState != null) {
            textViewNumberLabel.setText(savedInstanceState.getString("CONTACT_NUMBER"));
            mPanicAction.setContact(savedInstanceState.getString("CONTACT_VALUE"));
        }
    }

    private void createGui() {
        setContentView(R.layout.panic_action_wizard_three);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry the action under "panicAction"; it is dereferenced below
        // without a null check.
        mPanicAction = extras.getParcelable("panicAction");
        buttonAdd = (Button) findViewById(R.id.buttonAdd);
        textViewHeader = (TextView) findViewById(R.id.textViewHeader);
        textViewNumberLabel = (TextView) findViewById(R.id.textViewNumberLabel);
        editTextEmail = (EditText) findViewById(R.id.editTextNumber);
        textViewLabel = (TextView) findViewById(R.id.textViewLabel);
        Button buttonBack = (Button) findViewById(R.id.buttonBack);
        viewDevider1 = findViewById(R.id.devider_4);
        viewDevider2 = findViewById(R.id.devider_5);
        // The index of the title in panic_button_profiles selects the type, so that array and
        // panic_button_types must list entries in the same order.
        type = getResources().getStringArray(R.array.panic_button_types)[getPositionForActionProfile(mPanicAction.getTitle())];
        buttonContactSelector = (ImageButton) findViewById(R.id.buttonContactSelector);

        buttonBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PanicActionWizardThree.this.finish();

                overridePendingTransition(R.anim.hold,R.anim.push_out_to_right);
            }
        });
        // The dividers start hidden; only the branches that show the email field turn them back
        // on.
        viewDevider1.setVisibility(View.GONE);
        viewDevider2.setVisibility(View.GONE);
        // If no type string matches, views keep their layout visibilities and isEmail stays false.
        if (type.equals(getResources().getString(R.string.panic_email_type))) {
            buttonContactSelector.setVisibility(View.GONE);
            editTextEmail.setVisibility(View.VISIBLE);
            textViewNumberLabel.setVisibility(View.GONE);
            isEmail = true;
            textViewLabel.setVisibility(View.GONE);
            viewDevider1.setVisibility(View.VISIBLE);
            viewDevider2.setVisibility(View.VISIBLE);
        } else if (type.equals(getResources().getString(R.string.panic_location_type))) {
            textViewNumberLabel.setVisibility(View.GONE);
            buttonContactSelector.setVisibility(View.VISIBLE);
            editTextEmail.setVisibility(View.GONE);
            textViewLabel.setVisibility(View.GONE);
            // The "email" and "sms" flags come from step two's checkboxes, which are kept opposite
            // there. The sms block runs second, so if both were set it would re-show the contact
            // selector the email block hid.
            if (extras.getBoolean("email")) {
                editTextEmail.setVisibility(View.VISIBLE);
                buttonContactSelector.setVisibility(View.GONE);
                isEmail = true;
                viewDevider1.setVisibility(View.VISIBLE);
                viewDevider2.setVisibility(View.VISIBLE);
            }
            if (extras.getBoolean("sms")) {
                // INVISIBLE, not GONE, so the label still takes its space in the layout.
                textViewLabel.setVisibility(View.INVISIBLE);
                buttonContactSelector.setVisibility(View.VISIBLE);
                textViewNumberLabel.setVisibility(View.VISIBLE);
            }

        } else if (type.equals(getResources().getString(R.string.panic_call_type))) {
            buttonContactSelector.setVisibility(View.VISIBLE);
            editTextEmail.setVisibility(View.GONE);
            textViewNumberLabel.setVisibility(View.VISIBLE);
            textViewLabel.setVisibility(View.GONE);
            isEmail = false;
        } else if (type.equals(getResources().getString(R.string.panic_text_message_type))) {
            buttonContactSelector.setVisibility(View.VISIBLE);
            editTextEmail.setVisibility(View.GONE);
            textViewNumberLabel.setVisibility(View.VISIBLE);
            textViewLabel.setVisibility(View.GONE);
            isEmail = false;
        }


        buttonContactSelector.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onListClicked();
            }
        });
        buttonAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean emailOK = true;
                if (isEmail) {
                    // Concatenating with an empty string turns the Editable into a String.
                    String emailString = "" + editTextEmail.getText();

                    emailOK = (MyUtil.isEmailValid(emailString));
                }
                if (emailOK) {
                    PanicProfilesDB db = new PanicProfilesDB(getApplicationContext());
                    // Outside email mode the contact is left as set by the picker or by restored
                    // state.
                    mPanicAction.setContact(isEmail ? "" + editTextEmail.getText() : mPanicAction.getContact());
                    // An empty contact shows a toast and nothing is saved, so the user can pick or
                    // type one and press Add again.
                    if (mPanicAction.getContact().compareTo("") == 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.contact_missing), Toast.LENGTH_LONG).show();
                    } else {
                        db.addPanicAction(mPanicAction);
                        // The FINISH broadcast is received by this activity and by step two, and
                        // both call finish(), which closes the wizard.
                        Intent broadCastIntent = new Intent();
                        broadCastIntent.setAction("FINISH");
                        sendBroadcast(broadCastIntent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.antitheft_error_email), Toast.LENGTH_LONG).show();
                }


            }
        });

    }

    /**
     * Opens NumberPicker in single-choice mode. The "##to##" placeholder in add_title_to is
     * replaced with this activity's title.
     */
    public void onListClicked() {
        Intent i = new Intent();
        i.setClass(PanicActionWizardThree.this, NumberPicker.class);
        i.putExtra("title", getString(R.string.add_title_to).replace("##to##",
                this.getTitle()));
        i.putExtra("is_single_choice", true);
        startActivityForResult(i, PICK_A_NUMBER);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the presence of data is checked; resultCode is not looked at.
        if (data != null) {
            ArrayList<NumberPicker.NumberEntry> extraList = data
                    .getParcelableArrayListExtra("numberpicker_entries");
            // Every entry with a non-empty name and number is applied in turn. Each one overwrites
            // the contact and label, so with several the last one wins.
            for (NumberPicker.NumberEntry entry : MyUtil.getEmptyIfNull(extraList)) {
                for (String number : MyUtil.getEmptyIfNull(entry.getNumbers())) {
                    if (!(TextUtils.isEmpty(number)) && !(TextUtils.isEmpty(entry.getName()))) {
                        // The ContactItem is built so that getDisplayNumber supplies the contact
                        // and getName supplies the label.
                        ContactItem itemToAdd = new ContactItem(0, entry.getName(), 15, number,
                                MyUtil.normalizePhoneNumber(number, true), 0, ContactItem.STAT_NORMAL, 0, 0, null);
                        if(textViewNumberLabel != null) {
                            mPanicAction.setContact(itemToAdd.getDisplayNumber());
                            textViewNumberLabel.setText(itemToAdd.getName());
                            // For the location type the name is also copied into the email field.
                            if (type.equals(getResources().getString(R.string.panic_location_type))) {
                                editTextEmail.setText(itemToAdd.getName());
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Label text and contact are saved separately; onCreate reads them back under the same
        // keys after recreation.
        outState.putString("CONTACT_NUMBER", "" + textViewNumberLabel.getText());
        outState.putString("CONTACT_VALUE", mPanicAction.getContact());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Returns the index of the first profile equal to title, or the array length if none matches.
     * With profiles {A, B, C}, "B" gives 1 and "X" gives 3.
     */
    public int getPositionForActionProfile(String title) {
        String[] actions = getResources().getStringArray(R.array.panic_button_profiles);
        int count = 0;
        boolean added = false;
        for (String action : actions) {
            if (action.equals(title) || added) {
                added = true;
                break;
            }
            count++;
        }
        return count;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Closes this screen when the "FINISH" broadcast sent by Add arrives.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("FINISH")) {
                PanicActionWizardThree.this.finish();
            }
        }
    };

    /**
     * Empty, so the hardware back key does nothing; leaving goes through buttonBack, which also
     * plays the exit animation.
     */
    @Override
    public void onBackPressed()
    {
    }

    @Override
    protected void onResume()	{
        super.onResume();
        // Registers finishReceiver with a "FINISH" filter so this screen hears the broadcast sent
        // after saving.
        registerReceiver(finishReceiver, new IntentFilter("FINISH"));
    }

    @Override
    protected void onDestroy()	{
        super.onDestroy();
        // Undoes the registration made in onResume.
        unregisterReceiver(finishReceiver);
    }
}
