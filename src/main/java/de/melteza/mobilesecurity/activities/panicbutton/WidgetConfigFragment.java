/*
 * Configures one panic-button home-screen widget: it loads or creates a panic profile row keyed by
 * widget id, lists that profile's panic actions, and lets the user set a title and pick one of ten
 * colors. It also edits single actions in a dialog that validates them by type. The profile lives
 * in the static mPanicProfile and the first-start flag in the static isFirstStart, so both outlive
 * a single fragment instance until resetConfig clears them. init must run before any other step,
 * because it sets up db, adapter, the profile and the color list. The list redraws on a local
 * "reloadAdapter" broadcast, and the Done button saves the profile and restarts
 * MiniCallWidgetService.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.activities.callfilter.ContactItem;
import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;

/**
 * Its list adapter reads actions straight from PanicProfilesDB on every call, so writing to the
 * database and calling notifyDataSetChanged is all it takes to refresh the list.
 */
public class WidgetConfigFragment extends Fragment {
    private LinearLayout llColors;
    private ArrayList<Integer> colors;
    /**
     * Launcher widget id read from EXTRA_APPWIDGET_ID in showAppWidget; it stays 0 when the intent
     * has no extras.
     */
    int mAppWidgetId;
    private DialogFragment dialogAdd;
    private View alertDialog;
    private EditText editTextContent;
    private EditText editTextName;
    private TextView textViewContent;
    private EditText editTextNumber;
    private EditText editTextHeader;
    private TextView textViewHeader;
    private TextView textViewNumber;
    private TextView textViewNumberLabel;
    private Spinner newPanicActionSpinner;
    private ImageButton buttonContactSelector;
    private String currentContact;
    /**
     * Static, so a fragment re-created for the same screen reuses the profile, and the inner
     * adapter reads it; null means no profile is loaded and the list then counts zero rows.
     */
    private static PanicProfile mPanicProfile;
    private Context mContext;
    public static final String FINISH_ACTION = "FINISH";
    private PanicProfilesDB db;
    private PanicActionListAdapter adapter;
    private Button buttonAdd;
    /**
     * Static guard that lets init load or create the profile, and onCreateView launch the wizard,
     * only once per configuration session; resetConfig sets it back to true.
     */
    private static boolean isFirstStart = true;
    /**
     * Index into colors (0 to 9), not a color value; this index is what gets stored with setColor
     * and read back with getColor.
     */
    private int selectedColor = 0;
    private int currentPanicId = 0;
    /**
     * Taken from the "widgetId" extra; 0 marks a new profile, and any other value marks editing of
     * the profile bound to that widget.
     */
    private int widgetId;
    private static int PICK_A_NUMBER = 1;
    /**
     * Overwritten by getView with whichever row was drawn last.
     */
    private PanicAction currentPanicAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The call goes to super.onCreate, and the menu-enabling onCreate override below runs
        // separately as part of the fragment lifecycle.
        super.onCreate(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        View v = inflater.inflate(R.layout.layout_config_activity, container, false);

        MobileSecurityPreferences preferences = new MobileSecurityPreferences(getActivity());

        // With either kids guard mode active, the screen is closed at once; init never runs, so
        // the fields stay unset and the bare inflated view is returned.
        if(preferences.isKidsguardToddlerActive() || preferences.isKidsguardTeenagerActive()){
            Toast.makeText(getActivity(), getString(R.string.kidsguard_subtitle_teenager_on), Toast.LENGTH_LONG).show();
            getActivity().finish();
            endWizard();
        } else {
            widgetId = 0;
            // With no extras, the activity is relaunched in a cleared task with widgetId 0, and
            // this instance finishes. init below still runs on the doomed instance, so the fields
            // are set before it is torn down.
            Bundle data = getActivity().getIntent().getExtras();
            if (data != null)
                widgetId = data.getInt("widgetId");
            else {
                Intent intents = new Intent(getActivity(), WidgetConfigActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intents.putExtra("widgetId", 0);
                startActivity(intents);
                getActivity().finish();
            }

            init(v);
            if (widgetId != 0)
                ((TextView)v.findViewById(R.id.widget_config_header)).setText(getString(R.string.panic_header_edit));
            else
                ((TextView)v.findViewById(R.id.widget_config_header)).setText(getString(R.string.panic_header));
            // Kept because the dialog's positive-button code resolves resources through mContext.
            mContext = getContext();
            // Registered here and unregistered in onDestroy; reloadAdapter sends the matching
            // broadcast after a dialog save.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mMessageReceiver),
                    new IntentFilter("reloadAdapter"));
            // A brand-new profile has no actions yet, so the first visit jumps straight into the
            // add-action wizard. The flag is cleared after init has already used it to create the
            // profile.
            if (widgetId == 0 && isFirstStart) {
                startAddActionWizard();
                isFirstStart = false;
            }
        }
        return v;
    }

    /**
     * Sends a global (not local) broadcast with action "FINISH" for other screens of the flow that
     * listen for it.
     */
    public void endWizard() {
        Intent intent = new Intent();
        intent.setAction(FINISH_ACTION);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Goes through LocalBroadcastManager, so only receivers in this process, such as
     * mMessageReceiver, see it.
     */
    private void reloadAdapter() {
        Intent intent = new Intent("reloadAdapter");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter re-queries the database in getCount and getItem, so this is enough to
            // show rows written by the dialog.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is never called and the Done and Cancel buttons never
        // appear.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }


    /**
     * Saves the profile and ends the screen. A new widget (widgetId 0) also receives the
     * launcher's widget id; an existing one keeps the id it already has.
     */
    private void showAppWidget() {

        mAppWidgetId = 0;
        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();
        if (widgetId == 0) {

            if (extras != null) {
                // Defaults to INVALID_APPWIDGET_ID, which is 0, so a missing extra ends up in the
                // invalid branch below.
                mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

                Intent startService = new Intent(getActivity(), MiniCallWidgetService.class);
                startService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                startService.setAction("FROM CONFIGURATION ACTIVITY");
                // Passing RESULT_OK back with the widget id is what tells the launcher to keep the
                // widget it is placing.
                getActivity().setResult(getActivity().RESULT_OK, startService);

                getActivity().startService(startService);
                // The profile row already exists from init, so this updates it rather than
                // inserting one; the title, color index and widget id are written together.
                mPanicProfile.setTitle("" + editTextName.getText());
                mPanicProfile.setColor(selectedColor);
                mPanicProfile.setWidgetId(mAppWidgetId);
                db.updatePanicProfile(mPanicProfile);
                refreshWidget();
                getActivity().finish();
            }

            // Also reached when extras were null: mAppWidgetId is still 0, which equals
            // INVALID_APPWIDGET_ID.
            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                Log.info("I am invalid", getClass().getName());
                getActivity().finish();
            }
            backToFront();
        } else {
            // Edit path: the widget binding is left as stored, and only the title and color
            // change.
            mPanicProfile.setTitle("" + editTextName.getText());
            mPanicProfile.setColor(selectedColor);
            db.updatePanicProfile(mPanicProfile);
            refreshWidget();
            backToFront();
        }
    }

    /**
     * Stopping first means the following start creates the service again instead of only
     * delivering another start command to a running instance, so it re-reads the updated profiles.
     */
    private void refreshWidget() {
        getActivity().stopService(new Intent(getActivity(), MiniCallWidgetService.class));
        getActivity().startService(new Intent(getActivity(), MiniCallWidgetService.class));
    }

    /**
     * Only when this activity is hosted inside a parent activity does it also open the home
     * screen; in every case the activity finishes.
     */
    public void backToFront() {
        if (getActivity().getParent() != null) {

            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
        getActivity().finish();


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The OK item's action view is a RelativeLayout whose button_layout row holds Cancel at
        // child 0 and Done at child 2, so the layout must keep those positions.
        inflater.inflate(R.menu.new_filter_bar, menu);

        MenuItem menuItemOk = menu.findItem(R.id.btnOk);
        if (menuItemOk != null) {
            LinearLayout ll = (LinearLayout) ((RelativeLayout) MenuItemCompat.getActionView(menuItemOk)).findViewById(R.id.button_layout);

            ((Button) ll.getChildAt(2)).setText(getString(R.string.dialog_done));
            ((Button) ll.getChildAt(0)).setText(getString(R.string.dialog_cancel));

            ((Button) ll.getChildAt(2)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done does nothing while the profile has no actions; the delete guard in
                    // getView keeps at least one action once one exists.
                    if (adapter.getCount() > 0) {
                        if (TextUtils.isEmpty(editTextName.getText())) {
                            // An empty title falls back to the generic panic-button string, so the
                            // widget never gets a blank label.
                            editTextName.setText(getString(R.string.panicbutton));
                        }
                        showAppWidget();
                        setDefaultMail();
                        // Clears the static profile so the next opening starts a fresh session; it
                        // runs after showAppWidget has already saved the profile.
                        resetConfig();

                    }
                    // Runs whether or not anything was saved.
                    MyUtil.hideKeyboard(getActivity());
                }
            });

            ((Button) ll.getChildAt(0)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // RESULT_CANCELED tells the launcher to drop the widget it was placing.
                    getActivity().setResult(getActivity().RESULT_CANCELED);
                    getActivity().finish();
                    backToFront();
                    // Without this the static profile would carry over into the next configuration
                    // session.
                    resetConfig();
                }
            });
        }
    }

    /**
     * Fills the location e-mail preference only when it is exactly the empty string, using the
     * first registered account name, trimmed. A null account name is stored as null.
     */
    private void setDefaultMail() {
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(getActivity());

        String prefEmail = prefs.getEmailForLocation();

        if ("".equals(prefEmail)) {
            prefEmail = MyUtil.getFirstRegisteredAccountName(getActivity());
            prefs.setEmailForLocation(prefEmail == null ? null : prefEmail.trim());
        }
    }

    private void init(View v) {

        // Must come first: both the profile lookup below and the adapter depend on db.
        db = new PanicProfilesDB(getActivity());
        editTextName = (EditText) v.findViewById(R.id.editTextName);
        // On later calls in the same session, such as after rotation, the static profile is reused
        // as it is.
        if (isFirstStart) {
            if (widgetId != 0) {
                mPanicProfile = db.getPanicProfileByWidgetId(widgetId);
            }
            // Reached for a new widget, or when no profile matches widgetId. A row is inserted at
            // once and its generated id kept, so that actions created in the wizard can reference
            // profile ids.
            if (mPanicProfile == null) {
                mPanicProfile = new PanicProfile(0, "", 0, widgetId);
                mPanicProfile.setId((int) db.addPanicProfile(mPanicProfile));

            }
        }
        if (mPanicProfile != null)
            selectedColor = mPanicProfile.getColor();
        if (editTextName != null && mPanicProfile != null)
            editTextName.setText(mPanicProfile.getTitle());
        adapter = new PanicActionListAdapter(getActivity(), android.R.layout.simple_list_item_1);
        buttonAdd = (Button) v.findViewById(R.id.button);

        if (buttonAdd != null) {
            buttonAdd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    startAddActionWizard();


                }
            });
            // The list is wired up only when the add button exists in the layout.
            final ListView lv = (ListView) v.findViewById(R.id.listView);
            lv.setAdapter(adapter);
        }
        llColors = (LinearLayout) v.findViewById(R.id.colors_layout);
        // The list order defines the stored color indexes (0 is dark blue, 9 is black), so
        // reordering or inserting entries changes the color of every saved profile.
        colors = new ArrayList<Integer>();
        colors.add(getActivity().getResources().getColor(R.color.panic_dark_blue));
        colors.add(getActivity().getResources().getColor(R.color.panic_red));
        colors.add(getActivity().getResources().getColor(R.color.panic_orange));
        colors.add(getActivity().getResources().getColor(R.color.panic_green));
        colors.add(getActivity().getResources().getColor(R.color.panic_light_blue));
        colors.add(getActivity().getResources().getColor(R.color.panic_gold));
        colors.add(getActivity().getResources().getColor(R.color.panic_bronze));
        colors.add(getActivity().getResources().getColor(R.color.panic_light_grey));
        colors.add(getActivity().getResources().getColor(R.color.panic_grey));
        colors.add(getActivity().getResources().getColor(R.color.panic_black));

        // Draws all ten swatches and rings the one at selectedColor.
        unselectOthers();
    }

    /**
     * Redraws every swatch as a plain oval, which removes any earlier ring, then rings only the
     * swatch at selectedColor. colors_layout must have at least as many ImageView children as
     * colors has entries.
     */
    public void unselectOthers() {

        for (int i = 0; i < colors.size(); i++) {
            // A per-iteration final copy, because the click listener needs a fixed index.
            final int index = i;
            GradientDrawable backgroundGradient = new GradientDrawable();
            backgroundGradient.setColor(colors.get(i));
            backgroundGradient.setShape(GradientDrawable.OVAL);
            ((ImageView) llColors.getChildAt(i)).setImageBitmap(MyUtil.drawableToMediumBitmap(getActivity(), backgroundGradient, 4));
            ((ImageView) llColors.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: tapping swatch 3 sets the index to 3; unselectOthers then redraws
                    // all ten plain and re-rings swatch 3. An index of 10 or more from storage
                    // rings nothing.
                    selectedColor = index;
                    markAsSelected(view);
                    unselectOthers();

                }
            });
            if (i == selectedColor) {
                markAsSelected(((ImageView) llColors.getChildAt(i)));
            }

        }
    }

    /**
     * Fills the oval with colors[selectedColor], not the view's own color, so callers must pass
     * the view at that index. The 20-pixel panic_red stroke is what marks it as chosen.
     */
    private void markAsSelected(View view) {
        GradientDrawable backgroundGradient = new GradientDrawable();
        backgroundGradient.setColor(colors.get(selectedColor));
        backgroundGradient.setShape(GradientDrawable.OVAL);
        backgroundGradient.setStroke(20, getActivity().getResources().getColor(R.color.panic_red));
        ((ImageView) view).setImageBitmap(MyUtil.drawableToMediumBitmap(getActivity(), backgroundGradient, 4));
    }

    /**
     * Sends "FINISH_MAIN" and the FINISH broadcast, then opens the first wizard step with a blank
     * action already tied to this profile's id. mPanicProfile must be non-null, which init
     * guarantees.
     */
    private void startAddActionWizard() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("FINISH_MAIN");
        getActivity().sendBroadcast(broadcastIntent);
        Intent wizardIntent = new Intent(getActivity(), PanicActionWizardOne.class);
        PanicAction newPanicAction = new PanicAction();
        newPanicAction.setProfileId(mPanicProfile.getId());
        wizardIntent.putExtra("panicAction", newPanicAction);
        // Tells the wizard whether this profile already has a call action.
        wizardIntent.putExtra("callEnabled", db.hasAlreadyCallAction(getActivity(), mPanicProfile.getId()));
        wizardIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        endWizard();
        startActivity(wizardIntent);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The wizard writes actions straight to the database, so returning from it needs a redraw;
        // adapter is null when kids guard skipped init.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreateView() and clears the static profile
        // state, unless the activity is only being recreated for a configuration change.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        if (getActivity() == null || !getActivity().isChangingConfigurations())
            resetConfig();
    }

    private void resetConfig() {
        isFirstStart = true;
        mPanicProfile = null;
    }

    /**
     * Builds a fresh dialog view on every call and keeps its widgets in fields, which
     * onActivityResult uses to fill the number of the most recently opened dialog.
     */
    private void openDialog(final PanicAction pa) {
        alertDialog = LayoutInflater.from(getActivity()).inflate(R.layout.new_panic_action_dialog, null);
        editTextContent = (EditText) alertDialog.findViewById(R.id.editTextContent);
        editTextNumber = (EditText) alertDialog.findViewById(R.id.editTextNumber);
        editTextHeader = (EditText) alertDialog.findViewById(R.id.editTextHeader);

        textViewHeader = (TextView) alertDialog.findViewById(R.id.textViewHeader);
        textViewNumber = (TextView) alertDialog.findViewById(R.id.textViewNumber);
        textViewContent = (TextView) alertDialog.findViewById(R.id.textViewContent);
        buttonContactSelector = (ImageButton) alertDialog.findViewById(R.id.buttonContactSelector);
        newPanicActionSpinner = (Spinner) alertDialog.findViewById(R.id.spinner);
        textViewNumberLabel = (TextView) alertDialog.findViewById(R.id.textViewNumberLabel);

        if (pa != null) {
            currentContact = pa.getContact();
            currentPanicId = pa.getId();
            editTextContent.setText(pa.getContent());
            editTextNumber.setText(pa.getContact());
            textViewNumberLabel.setText(pa.getContact());

            // The action's TYPE code is used directly as the spinner position, so the order of the
            // spinner arrays must match the type codes.
            newPanicActionSpinner.setSelection(pa.TYPE);
            editTextHeader.setText(pa.getHeader());

        }

        // The type chooser is hidden, so the spinner only records the type and cannot change it
        // here.
        alertDialog.findViewById(R.id.chooser_layout).setVisibility(View.GONE);
        // panic_button_types and panic_button_content are indexed by the same spinner position and
        // give the field label and the content label.
        String type = getResources().getStringArray(R.array.panic_button_types)[newPanicActionSpinner.getSelectedItemPosition()];
        String content = getResources().getStringArray(R.array.panic_button_content)[newPanicActionSpinner.getSelectedItemPosition()];
        textViewContent.setText(content);
        textViewNumber.setText(type);
        // E-mail shows subject, address and body but no contact picker.
        if (type.equals(getResources().getString(R.string.panic_email_type))) {
            buttonContactSelector.setVisibility(View.GONE);
            textViewNumberLabel.setVisibility(View.GONE);
            textViewNumberLabel.setText("");
            textViewHeader.setVisibility(View.VISIBLE);
            editTextHeader.setVisibility(View.VISIBLE);
            textViewNumber.setVisibility(View.VISIBLE);
            editTextNumber.setVisibility(View.VISIBLE);
            textViewContent.setVisibility(View.VISIBLE);
            editTextContent.setVisibility(View.VISIBLE);

        } else if (type.equals(getResources().getString(R.string.panic_location_type))) {
            buttonContactSelector.setVisibility(View.VISIBLE);
            textViewNumberLabel.setVisibility(View.GONE);

            textViewNumber.setVisibility(View.GONE);
            editTextNumber.setVisibility(View.VISIBLE);
            textViewContent.setVisibility(View.GONE);
            editTextContent.setVisibility(View.GONE);

            textViewHeader.setVisibility(View.GONE);
            editTextHeader.setVisibility(View.GONE);
            textViewNumberLabel.setText("");
            textViewContent.setText("");
            editTextContent.setText("");

        } else if (type.equals(getResources().getString(R.string.panic_call_type))) {
            buttonContactSelector.setVisibility(View.VISIBLE);
            textViewNumberLabel.setVisibility(View.GONE);
            editTextNumber.setVisibility(View.VISIBLE);
            textViewContent.setVisibility(View.GONE);
            editTextContent.setVisibility(View.GONE);
            textViewNumber.setVisibility(View.GONE);
            textViewHeader.setVisibility(View.GONE);
            editTextHeader.setVisibility(View.GONE);
            textViewContent.setText("");
            editTextContent.setText("");

        } else if (type.equals(getResources().getString(R.string.panic_text_message_type))) {
            buttonContactSelector.setVisibility(View.VISIBLE);
            textViewNumberLabel.setVisibility(View.GONE);
            textViewNumber.setVisibility(View.GONE);
            textViewHeader.setVisibility(View.GONE);
            editTextHeader.setVisibility(View.GONE);
            textViewContent.setVisibility(View.VISIBLE);
            editTextContent.setVisibility(View.VISIBLE);
            editTextContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(160)});
            editTextNumber.setVisibility(View.VISIBLE);

        }


        buttonContactSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListClicked();
            }
        });
        GDDialogFragment.Builder builder = new GDDialogFragment.Builder(getActivity());
        builder.setTitle(R.string.edit_action)
                .setView(alertDialog)
                .setNegativeButton(R.string.dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.dialog_done, new DialogInterface.OnClickListener() {
                    // Reads the type from a third array, panic_button_profiles, at the same
                    // spinner position and checks the fields that type needs. Failures are not
                    // combined: each one overwrites error, so only the last applies.
                    public void onClick(DialogInterface dialog, int id) {
                        boolean isValid = true;
                        String error = "";
                        String type = mContext.getResources().getStringArray(R.array.panic_button_profiles)[newPanicActionSpinner.getSelectedItemPosition()];
                        String content = ("" + editTextContent.getText());
                        String header = "";
                        // Whitespace is removed entirely, not only trimmed: " +49 170 12 " becomes
                        // "+4917012".
                        String number = ("" + editTextNumber.getText()).trim().replaceAll("\\s+","");


                        // For e-mail, if both the content and the address are missing, the address
                        // error is the one shown, because it is set second.
                        if (type.equals(mContext.getResources().getString(R.string.panic_email))) {

                            header = "" + editTextHeader.getText();
                            if ((("" + editTextContent.getText()).equals("")) || (("" + editTextHeader.getText()).equals(""))) {
                                isValid = false;
                                error = mContext.getResources().getString(R.string.panic_form_no_content_error);
                            }

                            if (number.compareTo("") == 0) {
                                isValid = false;
                                error = mContext.getResources().getString(R.string.panic_form_no_number_error);
                            } else if (!MyUtil.isEmailValid(number)) {
                                isValid = false;
                                error = mContext.getResources().getString(R.string.antitheft_error_email);
                            }

                        }
                        if (type.equals(mContext.getResources().getString(R.string.panic_text_message))) {
                            if ((("" + editTextContent.getText()).equals(""))) {
                                isValid = false;
                                error = mContext.getResources().getString(R.string.panic_form_no_content_error);
                            }
                            if ((number.equals("") || !PhoneNumberUtils.isGlobalPhoneNumber(number))) {
                                isValid = false;
                                error = mContext.getResources().getString(R.string.panic_form_no_number_error);
                            }
                        }
                        if (type.equals(mContext.getResources().getString(R.string.panic_location))) {
                            // Location accepts either an e-mail address or a global phone number.
                            if (number.equals("") || (!MyUtil.isEmailValid("" + number) && !PhoneNumberUtils.isGlobalPhoneNumber(number))) {
                                isValid = false;
                                error = mContext.getResources().getString(R.string.panic_form_no_number_error);
                            }
                        }
                        if (type.equals(mContext.getResources().getString(R.string.panic_call))) {
                            if (number.equals("") || !PhoneNumberUtils.isGlobalPhoneNumber(number)) {
                                isValid = false;
                                error = mContext.getResources().getString(R.string.panic_form_no_number_error);
                            }
                        }
                        number = number.trim();
                        // Header stays "" for every type except e-mail, so saving another type
                        // clears any stored header.
                        if (isValid) {
                            pa.setContact(number);
                            pa.setContent(content);
                            pa.setHeader(header);
                            db.updatePanicAction(pa);
                            reloadAdapter();
                            dialog.dismiss();
                        } else {
                            // The new dialog is filled from pa, which has not been changed yet, so
                            // it shows the values last saved alongside the error toast.
                            openDialog(pa);
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
        dialogAdd = builder.create();
        dialogAdd.show(getFragmentManager(), "ADD_DIALOG");
    }

    /**
     * Opens the single-choice number picker; the title template's "##to##" is replaced with the
     * activity title.
     */
    public void onListClicked() {

        Intent intent = new Intent();

        intent.setClass(getActivity(), NumberPicker.class);

        intent.putExtra("title", getString(R.string.add_title_to).replace("##to##", this.getActivity().getTitle()));
        intent.putExtra("is_single_choice", true);

        startActivityForResult(intent, PICK_A_NUMBER);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode and resultCode are not checked; any returned data with picker entries is
        // used.
        if (data != null) {
            ArrayList<NumberPicker.NumberEntry> entries = data.getParcelableArrayListExtra("numberpicker_entries");
            ArrayList<ContactItem> addedContacts = new ArrayList<ContactItem>();

            // Entries with an empty number or an empty name are skipped, and after the loops
            // currentContact holds the display number of the last valid one. Example: numbers ""
            // and "0301234" for one named contact leave only the second.
            for (NumberPicker.NumberEntry entry : MyUtil.getEmptyIfNull(entries)) {
                for (String number : MyUtil.getEmptyIfNull(entry.getNumbers())) {

                    if (TextUtils.isEmpty(number) || TextUtils.isEmpty(entry.getName())) {
                        continue;
                    }
                    ContactItem itemToAdd = new ContactItem(0, entry.getName(), 15, number,
                            MyUtil.normalizePhoneNumber(number, true), 0, ContactItem.STAT_NORMAL, 0, 0,
                            null);
                    currentContact = itemToAdd.getDisplayNumber();

                }
            }
            // Null until a dialog has been opened; otherwise it is the number field of the latest
            // dialog.
            if (editTextNumber != null) {
                editTextNumber.setText(currentContact);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public class PanicActionListAdapter extends ArrayAdapter<PanicAction> {

        public PanicActionListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * Queries the database on each call instead of using ArrayAdapter's internal list, so
         * counts always match stored data.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (mPanicProfile != null)
                count = db.getAllPanicActionsById(getActivity(), mPanicProfile.getId()).size();
            return count;
        }

        @Override
        public PanicAction getItem(int position) {
            // Fetches the whole action list again for one row; position must be below the current
            // count or get throws.
            PanicAction pa = null;
            if (mPanicProfile != null)
                pa = db.getAllPanicActionsById(getActivity(), mPanicProfile.getId()).get(position);
            return pa;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Reuses the recycled row view when one is given, to avoid inflating a new one.
            if (v == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.panic_action_row, null);
            }
            PanicAction p = getItem(position);
            currentPanicAction = p;

            if (p != null) {
                boolean hasCallAction = false;
                boolean hasMailAction = false;
                boolean hasLocationAction = false;
                boolean hasSMSAction = false;
                // action types: 0 = SMS, 1 = e-mail, 2 = location, 3 = call
                if (p.TYPE == PanicAction.TYPE_CALL)
                    hasCallAction = true;
                if (p.TYPE == PanicAction.TYPE_MAIL)
                    hasMailAction = true;
                if (p.TYPE == PanicAction.TYPE_LOCATION)
                    hasLocationAction = true;
                if (p.TYPE == PanicAction.TYPE_SMS)
                    hasSMSAction = true;
                TextView iconOutCall = (TextView) v.findViewById(R.id.txtview_outgoing_calls);
                TextView iconMail = (TextView) v.findViewById(R.id.txtview_mail);
                TextView iconLocation = (TextView) v.findViewById(R.id.txtview_location);
                TextView iconSMS = (TextView) v.findViewById(R.id.txtview_incoming_sms);

                iconOutCall.setVisibility(hasCallAction ? View.VISIBLE : View.GONE);
                iconMail.setVisibility(hasMailAction ? View.VISIBLE : View.GONE);
                iconLocation.setVisibility(hasLocationAction ? View.VISIBLE : View.GONE);
                iconSMS.setVisibility(hasSMSAction ? View.VISIBLE : View.GONE);
                // The content block (header and body) is shown only for SMS and e-mail rows.
                if (!hasLocationAction && !hasCallAction)
                    v.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
                else
                    v.findViewById(R.id.ll_content).setVisibility(View.GONE);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the action up again at click time instead of capturing p, so it
                        // picks up the stored data at that moment.
                        openDialog(getItem(position));
                    }
                });
                TextView tt = (TextView) v.findViewById(R.id.textViewTitle);
                ImageView imgDelete = (ImageView) v.findViewById(R.id.imageViewDelete);
                TextView textViewContent = (TextView) v.findViewById(R.id.textviewContent);
                TextView contentTitle = (TextView) v.findViewById(R.id.textviewContentHeader);
                TextView textViewContact = (TextView) v.findViewById(R.id.textviewContact);

                if (tt != null) {
                    tt.setText(p.getTitle());
                    imgDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Refuses to remove the last action, which keeps the Done button
                            // usable.
                            if (adapter.getCount() > 1) {
                                db.deletePanicAction(getItem(position));
                                adapter.notifyDataSetChanged();
                            } else
                                Toast.makeText(getActivity(), getString(R.string.panic_min_actions), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                if (textViewContent != null) {
                    textViewContent.setText(p.getContent());
                }
                if (textViewContact != null) {
                    // Shows the contact name looked up from the number, followed by the number
                    // itself.
                    textViewContact.setText(BlockConfiguration.getNameByPhoneNumber(getContext(), p.getContact()) + " " + p.getContact());
                }
                if (contentTitle != null) {
                    contentTitle.setText(p.getHeader());
                }
            }
            return v;
        }
    }
}
