/*
 * Middle step of the panic-action wizard. It reads the PanicAction from the "panicAction" extra,
 * shows the description for its type, and offers a message body, an email subject, or an SMS/email
 * choice depending on that type. Type and description are read at the title's index in
 * panic_button_profiles from two parallel arrays. Next writes the entered text into the action and
 * passes it, with "email" and "sms" flags, to PanicActionWizardThree. A "FINISH" broadcast, sent
 * by step three after saving, closes this screen.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdFragmentActivity;

public class PanicActionWizardTwo extends GdFragmentActivity {

    /**
     * Caps the text-message body through a LengthFilter and drives the remaining-characters
     * counter.
     */
    public static final int SMS_CHARACTERS = 160;
    private Button buttonAdd;
    private TextView textViewDescription;
    private TextView textViewHeader;
    private EditText editTextContent;
    private EditText editTextHeader;
    private PanicAction mPanicAction;
    private CheckBox checkBoxAsEmail;
    private CheckBox checkBoxAsSMS;
    private TextView mCounter;
    private View viewDevider1;
    private View viewDevider2;
    private View viewDevider3;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView in createGui, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_from_right,R.anim.hold);
        createGui();
    }

    private void createGui() {
        setContentView(R.layout.panic_action_wizard_two);

        mPanicAction = (PanicAction) getIntent().getExtras().getParcelable("panicAction");
        buttonAdd = (Button) findViewById(R.id.buttonAdd);
        Button buttonBack = (Button) findViewById(R.id.buttonBack);
        editTextContent = (EditText) findViewById(R.id.editTextContent);
        mCounter = (TextView)findViewById(R.id.chat_sms_counter);
        editTextHeader = (EditText) findViewById(R.id.editTextContentHeader);
        textViewHeader = (TextView) findViewById(R.id.textViewHeader);
        checkBoxAsEmail = (CheckBox) findViewById(R.id.wizard_as_email);
        checkBoxAsSMS = (CheckBox) findViewById(R.id.wizard_as_sms);
        textViewHeader = (TextView) findViewById(R.id.textViewHeader);
        textViewDescription = (TextView) findViewById(R.id.textViewInfo);
        viewDevider1 = findViewById(R.id.devider_3);
        viewDevider2 = findViewById(R.id.devider_4);
        viewDevider3 = findViewById(R.id.devider_5);
        // Both lookups use the same index, so panic_type_descriptions and panic_button_types must
        // follow the order of panic_button_profiles.
        String description = getResources().getStringArray(R.array.panic_type_descriptions)[getPositionForActionProfile(mPanicAction.getTitle())];
        String type = getResources().getStringArray(R.array.panic_button_types)[getPositionForActionProfile(mPanicAction.getTitle())];
        textViewDescription.setText(description);
        // SMS starts checked and email unchecked. The two click listeners set each box to the
        // opposite of the other, so exactly one stays checked.
        checkBoxAsSMS.setChecked(true);
        textViewHeader.setText(mPanicAction.getTitle());
        checkBoxAsSMS.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Unchecking SMS checks email and the reverse, so the choice stays exclusive.
                checkBoxAsEmail.setChecked(!checkBoxAsSMS.isChecked());
            }
        });
        checkBoxAsEmail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                checkBoxAsSMS.setChecked(!checkBoxAsEmail.isChecked());
            }
        });
        buttonBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PanicActionWizardTwo.this.finish();

                overridePendingTransition(R.anim.hold, R.anim.push_out_to_right);
            }
        });

        // Email shows subject and body, location shows only the delivery checkboxes, call shows no
        // input, and text message shows the body with a counter.
        if (type.equals(getResources().getString(R.string.panic_email_type))) {
            editTextContent.setVisibility(View.VISIBLE);
            editTextHeader.setVisibility(View.VISIBLE);
            checkBoxAsSMS.setVisibility(View.GONE);
            checkBoxAsEmail.setVisibility(View.GONE);
            viewDevider1.setVisibility(View.VISIBLE);
            viewDevider2.setVisibility(View.VISIBLE);
            viewDevider3.setVisibility(View.VISIBLE);
        } else if (type.equals(getResources().getString(R.string.panic_location_type))) {
            editTextContent.setVisibility(View.GONE);
            editTextHeader.setVisibility(View.GONE);
            checkBoxAsSMS.setVisibility(View.VISIBLE);
            checkBoxAsEmail.setVisibility(View.VISIBLE);
            viewDevider1.setVisibility(View.GONE);
            viewDevider2.setVisibility(View.GONE);
            viewDevider3.setVisibility(View.GONE);
        } else if (type.equals(getResources().getString(R.string.panic_call_type))) {
            editTextContent.setVisibility(View.GONE);
            editTextHeader.setVisibility(View.GONE);
            checkBoxAsSMS.setVisibility(View.GONE);
            checkBoxAsEmail.setVisibility(View.GONE);
            viewDevider1.setVisibility(View.GONE);
            viewDevider2.setVisibility(View.GONE);
            viewDevider3.setVisibility(View.GONE);
        } else if (type.equals(getResources().getString(R.string.panic_text_message_type))) {
            editTextContent.setVisibility(View.VISIBLE);
            editTextHeader.setVisibility(View.GONE);
            checkBoxAsSMS.setVisibility(View.GONE);
            checkBoxAsEmail.setVisibility(View.GONE);
            viewDevider1.setVisibility(View.GONE);
            viewDevider2.setVisibility(View.VISIBLE);
            viewDevider3.setVisibility(View.VISIBLE);
            // setFilters replaces any filters the field already had with the 160-character length
            // limit.
            editTextContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(SMS_CHARACTERS) });
            editTextContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // % binds tighter than -, so this computes 160 - (length % 160). For example,
                    // 50 characters gives 110. Both 0 and 160 characters give 160, which the next
                    // line turns into 0 for non-empty text. The length filter keeps the text at
                    // 160 characters or fewer.
                    int difference = SMS_CHARACTERS - (s == null ? 0 : s.length()) % SMS_CHARACTERS;
                    if (difference == SMS_CHARACTERS && s != null && s.length() > 0) difference = 0;
                    mCounter.setText("" + difference);
                }
            });
            // The counter is made visible only for the text-message type.
            mCounter.setVisibility(View.VISIBLE);
        }
        buttonAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startStepThree();
            }
        });

    }

    /**
     * Content and header are copied from their fields even when this type hides them, so step
     * three receives whatever those fields hold.
     */
    private void startStepThree() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), PanicActionWizardThree.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mPanicAction.setContent("" + editTextContent.getText());
        mPanicAction.setHeader("" + editTextHeader.getText());
        intent.putExtra("panicAction", mPanicAction);
        // Step three reads these flags only for the location type, to choose between the email
        // field and the contact selector.
        intent.putExtra("email", checkBoxAsEmail.isChecked());
        intent.putExtra("sms", checkBoxAsSMS.isChecked());
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Returns the index of the first profile equal to title, or the array length when none
     * matches. With profiles {A, B, C}, "C" gives 2 and "Z" gives 3.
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
     * Finishes this step once step three has saved, so the user does not land back here.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("FINISH")) {
                PanicActionWizardTwo.this.finish();
            }
        }
    };

    @Override
    protected void onResume()	{
        super.onResume();
        // The "FINISH" filter lets the broadcast from step three reach finishReceiver.
        registerReceiver(finishReceiver, new IntentFilter("FINISH"));
    }

    /**
     * Empty, so the hardware back key is ignored and only buttonBack leaves this screen.
     */
    @Override
    public void onBackPressed()
    {
    }

    @Override
    protected void onDestroy()	{
        super.onDestroy();
        // Removes the receiver registered in onResume.
        unregisterReceiver(finishReceiver);
    }
}
