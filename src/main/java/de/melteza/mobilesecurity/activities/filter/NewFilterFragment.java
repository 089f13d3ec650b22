/*
 * Builds the screen that creates or edits one FilterGroup, taken from the host activity's intent
 * extras either by database id, as a parcelable, or as a fresh default. setValues copies the group
 * into checkboxes, a spinner, two time fields and weekday toggles, and setValuesToFilterGroup
 * copies the widgets back on pause and before saving. A "phoneNo" extra switches to a reduced
 * layout seeded with that single contact. Done validates, writes the group to the database and
 * returns its id as the activity result. Location and contact choices go through separate
 * activities, and two chained time pickers keep the from time ahead of the till time.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.callfilter.ContactItem;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.util.ArrayList;
import java.util.Calendar;

public class NewFilterFragment extends Fragment {

    /**
     * The group being edited. setValues reads it into the widgets and setValuesToFilterGroup
     * writes the widgets back into it, while the weekday toggles, the everyday box and the
     * location result write straight into it.
     */
    private FilterGroup mFilterGroup;
    private MobileSecurityPreferences prefs;
    /**
     * False for a group with an empty name, so setValues fills in current-time defaults. It
     * becomes true for an existing group, or once the location picker, contact list or time picker
     * is opened, after which a resume no longer resets the times.
     */
    private boolean startedEditing = false;
    /**
     * Set when the intent carries a "phoneNo" extra; selects the reduced single-contact layout and
     * keeps the anonym row hidden whatever the incoming checkbox says.
     */
    private boolean isOpenedByGSC = false;
    /**
     * Tells showTimePicker which listener and title to use, and lets the from listener chain into
     * a till picker.
     */
    private boolean isFromTimeSelected = true;
    /**
     * Set by the first touch on any text field or button; onBackPressed uses it to choose between
     * finishing at once and the save check.
     */
    private boolean somethingEdited = false;
    /**
     * Request code for the location picker, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;
    private CheckBox checkBoxLocation;
    private TextView mTextViewTitleHeader;
    private TextView mTextViewBlacklist;
    private TextView mTextViewLocation;
    private EditText mEditTextName;
    private LinearLayout mLayoutTimes;
    private LinearLayout mLayoutSMS;
    private LinearLayout mLayoutAnonym;
    private LinearLayout mLayoutDays;
    private LinearLayout mToggleButtonGroup;
    private CheckBox mCheckboxFullday;
    private CheckBox mCheckboxEveryday;
    private CheckBox checkBoxPhonebook;

    private EditText editTextTitle;
    Spinner spinnerBlacklist;
    CheckBox checkBoxIncCalls;
    CheckBox checkBoxOutCalls;
    CheckBox checkBoxSMS;
    CheckBox checkBoxAnonym;
    EditText mEditTextFromTime;
    EditText mEditTextTillTime;

    /**
     * Returning false leaves the touch unconsumed, so the view still reacts to it normally.
     */
    private View.OnTouchListener editedListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            somethingEdited = true;
            return false;
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu is called and the Done/Cancel bar is installed.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.new_filter_fragment, container, false);
        // Without extras nothing is set up and the activity is finished further down; the inflated
        // view is still returned.
        Bundle data = getActivity().getIntent().getExtras();
        if (data != null) {
            String phoneNo = data.getString("phoneNo");
            String displayName = data.getString("displayName");
            // With the -1 default, any non-negative id loads the group from the database;
            // otherwise the "filterGroup" parcelable is used. The id is narrowed to int before
            // loading.
            long GSCFilterGroupId = getActivity().getIntent().getLongExtra("filterGroupId", -1);
            if (GSCFilterGroupId > -1){
                int filterGroupId = (int)GSCFilterGroupId;
                mFilterGroup = mFilterGroup.loadFilterGroupById(getActivity(), filterGroupId);
            }else{
                mFilterGroup = data.getParcelable("filterGroup");
            }
            // When neither source yields a group, a default is built with an empty name, the
            // stored callfilter configuration and 0 and 86400000 (the number of milliseconds in a
            // day). Incoming and SMS are then switched on, and the "0000000" schedule is replaced
            // by all seven days.
            if (mFilterGroup == null) {
                String configuration = new MobileSecurityPreferences(getActivity()).getCallfilterConfig();
                mFilterGroup = new FilterGroup("", configuration, 0l,
                        86400000l, "0000000", true, true);
                mFilterGroup.setIsIncoming(true);
                mFilterGroup.setIsSms(true);
                mFilterGroup.setSchedule("1111111");
            }
            // An empty name marks a new group: its contact list is emptied and that empty list is
            // written to the database.
            if (mFilterGroup.getName().compareTo("") == 0) {
                startedEditing = false;
                mFilterGroup.setContacts(new ArrayList<FilterGroupContact>());
                mFilterGroup.updateContactsInDB(getActivity());
            } else {
                startedEditing = true;
            }
            BasePreferences prefs = new BasePreferences(getActivity());
            Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
            MyUtil.setAppFont(v, font);
            mTextViewTitleHeader = (TextView) v.findViewById(R.id.filter_new_filter_title);
            editTextTitle = (EditText) v.findViewById(R.id.editTextName);
            spinnerBlacklist = (Spinner) v.findViewById(R.id.spinner_isblacklist);
            checkBoxIncCalls = (CheckBox) v.findViewById(R.id.checkbox_income);
            checkBoxOutCalls = (CheckBox) v.findViewById(R.id.checkbox_outcome);
            checkBoxSMS = (CheckBox) v.findViewById(R.id.checkbox_sms);
            checkBoxAnonym = (CheckBox) v.findViewById(R.id.checkbox_anonym);
            checkBoxLocation = (CheckBox) v.findViewById(R.id.checkbox_location);
            checkBoxPhonebook = (CheckBox) v.findViewById(R.id.checkbox_phonebook);
            mEditTextFromTime = (EditText) v.findViewById(R.id.editText_from);
            mEditTextTillTime = (EditText) v.findViewById(R.id.editText_till);
            // Same view id as editTextTitle, so text set through either field is what
            // validateAndSave and setValuesToFilterGroup read.
            mEditTextName = (EditText) v.findViewById(R.id.editTextName);
            mLayoutTimes = (LinearLayout) v.findViewById(R.id.time_layout_times);
            mLayoutSMS = (LinearLayout) v.findViewById(R.id.ll_checkbox_sms);
            mLayoutAnonym = (LinearLayout) v.findViewById(R.id.ll_checkbox_anonym);
            mLayoutDays = (LinearLayout) v.findViewById(R.id.weekday_layout);
            // Same weekday layout as mLayoutDays; one field drives visibility, this one is read by
            // getWeeklyConfiguration.
            mToggleButtonGroup = (LinearLayout) v.findViewById(R.id.weekday_layout);
            mTextViewBlacklist = (TextView) v.findViewById(R.id.new_filter_blacklist_textview);
            mTextViewLocation = (TextView) v.findViewById(R.id.new_filter_address_textview);
            mCheckboxFullday = (CheckBox) v.findViewById(R.id.checkbox_fullday);
            mCheckboxEveryday = (CheckBox) v.findViewById(R.id.checkbox_everyday);
            // With Maps disabled, the location label, checkbox and their divider are hidden.
            if(!new MobileSecurityPreferences(getActivity()).isGoogleMapsApiEnabled()){
                mTextViewLocation.setVisibility(View.GONE);
                checkBoxLocation.setVisibility(View.GONE);
                v.findViewById(R.id.devider_2).setVisibility(View.GONE);
            }
            // Reduced mode: the display name falls back to the number. Only an unnamed group gets
            // that name, an all-days schedule and one contact built from the number, stored at
            // once. The name row is hidden but still filled, because validation rejects an empty
            // name.
            if (phoneNo != null) {
                isOpenedByGSC = true;
                if (TextUtils.isEmpty(displayName)) {
                    displayName = phoneNo;
                }
                if (mFilterGroup.getName().compareTo("") == 0) {
                    mFilterGroup.setName(displayName);
                    mFilterGroup.setSchedule("1111111");
                    FilterGroupContact fgp = new FilterGroupContact(displayName, phoneNo, phoneNo, 3, 0, ContactItem.STAT_NORMAL);
                    ArrayList<FilterGroupContact> contactsFromMessenger = new ArrayList<>();
                    contactsFromMessenger.add(fgp);
                    mFilterGroup.setContacts(contactsFromMessenger);
                    mFilterGroup.updateContactsInDB(getActivity());
                }
                mTextViewTitleHeader.setText(getString(R.string.callfilter_gsc_header));
                spinnerBlacklist.setVisibility(View.GONE);
                v.findViewById(R.id.add_layout).setVisibility(View.GONE);
                v.findViewById(R.id.name_layout).setVisibility(View.GONE);
                v.findViewById(R.id.devider_6).setVisibility(View.GONE);
                v.findViewById(R.id.devider_3).setVisibility(View.GONE);
                v.findViewById(R.id.devider_2).setVisibility(View.GONE);
                v.findViewById(R.id.ll_checkbox_anonym).setVisibility(View.GONE);
                v.findViewById(R.id.ll_phonebook).setVisibility(View.GONE);
                v.findViewById(R.id.adress_layout).setVisibility(View.GONE);
                editTextTitle.setText(mFilterGroup.getName());
            }
            // setValues runs here and again on every onResume.
            setValues();
            // Recursively marks every text field and button of the inflated tree as an edit
            // source.
            addOnEditListener((ViewGroup) v);
        } else if (data == null) {
            getActivity().finish();
        }
        return v;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        inflater.inflate(R.menu.new_filter_bar, menu);
        MenuItem menuItemOk = menu.findItem(R.id.btnOk);
        // The Done/Cancel buttons are only wired when the inflated menu has the btnOk item; child
        // 0 of its layout is Cancel and child 2 is Done.
        if(menuItemOk!=null) {
            RelativeLayout rl = (RelativeLayout) MenuItemCompat.getActionView(menuItemOk);
            LinearLayout ll = (LinearLayout) rl.findViewById(R.id.button_layout);
            ((Button) ll.getChildAt(2)).setText(getString(R.string.dialog_done));
            ((Button) ll.getChildAt(0)).setText(getString(R.string.dialog_cancel));
            ((Button) ll.getChildAt(2)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // validateAndSave only checks the form and returns "" when every check passes;
                    // nothing is saved inside it.
                    if (validateAndSave(mFilterGroup).equals("")) {
                        // Copying the widgets deactivates the group, so it is re-activated only
                        // when isColliding returns null. The id is then put into the activity's
                        // own intent and returned as the RESULT_OK data.
                        setValuesToFilterGroup(mFilterGroup);
                        if (mFilterGroup.isColliding(getActivity()) == null) {
                            mFilterGroup.setActivated(true);
                        }
                        mFilterGroup.updateInDB(getActivity());
                        Intent intent = getActivity().getIntent();
                        intent.putExtra("filterGroupId", (long) mFilterGroup.getId());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        MyUtil.checkOpenedBySecureChat(getActivity());
                    } else {
                        // Validation runs again just to fetch the message, which is the last
                        // failing check's text.
                        Toast.makeText(getActivity(), validateAndSave(mFilterGroup), Toast.LENGTH_SHORT).show();
                    }
                    MyUtil.hideKeyboard(getActivity());
                }
            });
            ((Button) ll.getChildAt(0)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel leaves the group unsaved and only hides the keyboard before handing
                    // over to checkOpenedBySecureChat.
                    MyUtil.hideKeyboard(getActivity());
                    MyUtil.checkOpenedBySecureChat(getActivity());
                }
            });

            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            super.onCreateOptionsMenu(menu, inflater);
        }

    }
    public void finishActivity(){
        getActivity().finish();
    }
    /**
     * The argument means "incoming is off". Then the anonym row is hidden and unchecked; otherwise
     * it is shown and restored from the group. In reduced mode it stays hidden either way.
     */
    private void checkAnonymFilter(boolean isChecked) {
        if (isChecked) {
            mLayoutAnonym.setVisibility(View.GONE);
            checkBoxAnonym.setChecked(false);
        } else {
            mLayoutAnonym.setVisibility(View.VISIBLE);
            checkBoxAnonym.setChecked(mFilterGroup.isAllowAnonymousCalls());
        }

        if (isOpenedByGSC) {
            mLayoutAnonym.setVisibility(View.GONE);
        }
    }
    /**
     * Mirrors the group's full-day flag: the time row is hidden for a full day and shown, with an
     * animated layout transition, otherwise.
     */
    private void checkFulldayLayout(){
        if(mFilterGroup.isFullDay()){
            mCheckboxFullday.setChecked(true);
            mLayoutTimes.setVisibility(View.GONE);
        }else{
            mCheckboxFullday.setChecked(false);
            mLayoutTimes.setLayoutTransition(new LayoutTransition());
            mLayoutTimes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors the group's everyday flag onto its checkbox and shows the weekday toggles only when
     * not every day is selected.
     */
    private void checkEverydayLayout(){
        if(mFilterGroup.isEveryday()){
            mCheckboxEveryday.setChecked(true);
            mLayoutDays.setVisibility(View.GONE);
        }else{
            mCheckboxEveryday.setChecked(false);
            mLayoutDays.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Pushes the group into the widgets and re-attaches their listeners; runs on creation and
     * every resume. For a new group, outside reduced mode, the times are reset to now and now plus
     * one hour. The current widget states, times included, are then written into the group before
     * it is read back into the widgets below.
     */
    private void setValues(){
        if (!isOpenedByGSC) {
            if (!startedEditing) {
                mTextViewTitleHeader.setText(getString(R.string.new_filter_title));
                setTodaysDate();
                setValuesToFilterGroup(mFilterGroup);
            }else{
                mTextViewTitleHeader.setText(getString(R.string.edit_filter_title));
            }
        }

        // Position 0 means blacklist and 1 otherwise, the same mapping setValuesToFilterGroup
        // reads back.
        spinnerBlacklist.setSelection(mFilterGroup.getIsBlacklist() ? 0 : 1);
        editTextTitle.setText(mFilterGroup.getName());
        checkBoxIncCalls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click arrives after the box has toggled, so the negated state is "incoming
                // now off".
                checkAnonymFilter(!checkBoxIncCalls.isChecked());
            }
        });
        checkAnonymFilter(!mFilterGroup.getIsIncoming());
        checkBoxIncCalls.setChecked(mFilterGroup.getIsIncoming());
        checkBoxOutCalls.setChecked(mFilterGroup.getIsOutgoing());
        // A location id of 0 means no location is attached.
        checkBoxLocation.setChecked(mFilterGroup.getLocationId() == 0 ? false : true);
        checkBoxPhonebook.setChecked(mFilterGroup.getIncludesTB());
        // Attached after setChecked, so restoring the stored value does not trigger the permission
        // check.
        checkBoxPhonebook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on every change, checking or unchecking. Without READ_CONTACTS it calls the
                // permission handler and forces the box back to unchecked.
                if(!PermissionsHelperActivity.isPermissionsGranted(getActivity(), Manifest.permission.READ_CONTACTS)){
                    MyUtil.handleSecurityException(getActivity(),Manifest.permission.READ_CONTACTS);
                    checkBoxPhonebook.setChecked(false);
                }
            }
        });
        checkBoxSMS.setChecked(mFilterGroup.getIsSms());
        checkBoxAnonym.setChecked(mFilterGroup.isAllowAnonymousCalls());
        checkFulldayLayout();
        checkEverydayLayout();
        // Sets the toggles from the group's schedule string and hooks each toggle to write its own
        // position back.
        setWeekDaysActivated(mFilterGroup, mLayoutDays);

        mCheckboxFullday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked: the time row hides and the times become "00:00" to "24:00". Unchecked:
                // the times reset to now and one hour later, and the row reappears.
                if(mCheckboxFullday.isChecked()){
                    mLayoutTimes.setVisibility(View.GONE);
                    mEditTextFromTime.setText(timeToString(0,0));
                    mEditTextTillTime.setText(timeToString(24,0));
                    MyUtil.hideKeyboard(getActivity());
                }else{
                    setTodaysDate();
                    mLayoutTimes.setLayoutTransition(new LayoutTransition());
                    mLayoutTimes.setVisibility(View.VISIBLE);
                }
            }
        });

        mCheckboxEveryday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes all ones or all zeros straight into the group's schedule, then redraws
                // the toggles from it.
                if(mCheckboxEveryday.isChecked()){
                    mLayoutDays.setVisibility(View.GONE);
                    mFilterGroup.setSchedule("1111111");
                }else{
                    mFilterGroup.setSchedule("0000000");
                    mLayoutDays.setVisibility(View.VISIBLE);
                }
                setWeekDaysActivated(mFilterGroup, mLayoutDays);
                MyUtil.hideKeyboard(getActivity());
            }
        });

        mEditTextFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromTimeSelected = true;
                // Expects "HH:mm" as timeToString writes it, e.g. "09:30" gives hour 9 and minute
                // 30; text without a colon opens no picker.
                String[] time1Split = (mEditTextFromTime.getText() + "").split(":");
                if (time1Split.length > 1) {
                    int hour = Integer.parseInt(time1Split[0]);
                    int minute = Integer.parseInt(time1Split[1]);
                    showTimePicker(hour, minute);
                }
            }

        });
        mEditTextTillTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromTimeSelected = false;
                String[] time1Split = (mEditTextTillTime.getText() + "").split(":");
                if (time1Split.length > 1) {
                    int hour = Integer.parseInt(time1Split[0]);
                    int minute = Integer.parseInt(time1Split[1]);
                    showTimePicker(hour, minute);
                }
            }

        });

        // Shows the group's stored times. For a new group these are the now-based times just
        // written into it.
        mEditTextFromTime.setText(mFilterGroup.getStringStartTime());
        mEditTextTillTime.setText(mFilterGroup.getStringEndTime());
        mTextViewBlacklist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onListClicked(mFilterGroup);
            }
        });

        mTextViewLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startLocationPicker();
            }
        });

        checkBoxLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkBoxLocation.isChecked()) {
                    startLocationPicker();
                } else {
                    mFilterGroup.setLocationId(0);
                }
            }
        });

        // Joins the refreshed contact names with the line separator, none after the last, e.g. "A"
        // and "B" give "A\nB". No names shows the "add" prompt instead.
        String contactsString = "";
        int i = 0;
        LocationBean location = mFilterGroup.getLocation(getActivity());
        if (location != null) {
            // Shown as address, radius and the kilometer unit string.
            mTextViewLocation.setText(location.getmAddress() + " " + location.getmRadius() + " " + getString(R.string.kidsguard_usage_control_kilometer));
        }
        for (FilterGroupContact fgc : mFilterGroup.getRefreshedContacts(getActivity())) {
            contactsString += fgc.getName();
            if (++i < mFilterGroup.getContacts().size()) {
                contactsString += System.getProperty("line.separator");
            }
        }
        if (contactsString.length() > 0) {
            mTextViewBlacklist.setText(contactsString);
        } else {
            mTextViewBlacklist.setText(getString(R.string.contactpicker_add));
        }
    }
    /**
     * Walks the view tree depth first. EditText, RadioButton and ToggleButton are all TextView
     * subclasses, so every TextView, checkboxes included, gets the listener; only other ViewGroups
     * are descended into. Always returns true.
     */
    public boolean addOnEditListener(ViewGroup layout) {
        // Set onTouch Listener to know, if something was edited
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            if (v instanceof EditText) {
                v.setOnTouchListener(editedListener);
            } else if (v instanceof RadioButton) {
                v.setOnTouchListener(editedListener);
            } else if (v instanceof ToggleButton) {
                v.setOnTouchListener(editedListener);
            } else if (v instanceof TextView) {
                v.setOnTouchListener(editedListener);
            } else if (v instanceof ViewGroup) {
                addOnEditListener((ViewGroup) v);
            }
        }
        return true;
    }


    /**
     * Marks editing so a resume keeps the times, and passes any existing coordinates as
     * "LAT"/"LNG" so the picker can start there.
     */
    private void startLocationPicker() {
        startedEditing = true;
        LocationBean location = mFilterGroup.getLocation(getActivity());
        Intent i = new Intent(getActivity(), LocationPickerActivity.class);
        if (location != null) {
            i.putExtra("LAT", location.getmLatitude());
            i.putExtra("LNG", location.getmLongitude());
        }
        startActivityForResult(i, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results from the location picker count. An existing location is updated in
        // place, otherwise a new one is attached. The float radius is truncated by the cast, e.g.
        // 1.9 becomes 1.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String address = data.getStringExtra("ADDRESS");
            double lng = data.getDoubleExtra("LNG", 0);
            double lat = data.getDoubleExtra("LAT", 0);
            int radius = (int) data.getFloatExtra("RADIUS", 0);
            LocationBean location = mFilterGroup.getLocation(getActivity());
            if (location == null) {
                location = new LocationBean(address, lng, lat, Math.round(radius));
                mFilterGroup.setLocation(location);
            } else {
                location.setmAddress(address);
                location.setmLatitude(lat);
                location.setmLongitude(lng);
                location.setmRadius(radius);
            }
            // The group takes the location's id as it stands after the database write. The label
            // then shows only the address, without the radius that setValues appends.
            LocationBean.updateLocationIntoDB(getActivity(), location);
            mFilterGroup.setLocationId(location.getmId());
            mTextViewLocation.setText(address);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-reads the group into the widgets, which also rebuilds the contact list after
        // returning from contact selection.
        setValues();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Copies the widgets into the group in memory only, so the setValues on the next resume
        // restores what was on screen.
        setValuesToFilterGroup(mFilterGroup);
    }

    /**
     * Always reports the back press as handled.
     */
    public boolean onBackPressed() {
        if (somethingEdited) {
            checkSaveDialog();
        } else {
            finishActivity();
        }
        return true;
    }

    /**
     * A valid form is saved and the screen finished, without the collision check, so the group
     * stays deactivated. An invalid form shows a dialog: discard finishes unsaved, and correct
     * reruns validation without finishing.
     */
    public void checkSaveDialog() {
        if (validateAndSave(mFilterGroup).equals("")) {
            setValuesToFilterGroup(mFilterGroup);
            mFilterGroup.updateInDB(getActivity());
            finishActivity();
        } else {
            DialogInterface.OnClickListener discard = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    finishActivity();
                }
            };
            DialogInterface.OnClickListener edit = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    validateAndSave(mFilterGroup);
                }
            };
            if (!validateAndSave(mFilterGroup).equals("")) {
                GDDialogFragment.Builder builder = new GDDialogFragment.Builder(getActivity());
                builder.setTitle(R.string.applock_changed_data)
                        .setMessage(validateAndSave(mFilterGroup) + " " + getActivity().getString(R.string.applock_discard_or_correct))
                        .setPositiveButton(R.string.applock_correct, edit).setNegativeButton(R.string.applock_discard, discard);
                DialogFragment df = builder.create();
                df.show(getFragmentManager(), "WANNA_SAVE");
            }
        }
    }


    /**
     * Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK. No result comes
     * back; the contact text is rebuilt by setValues on resume.
     */
    public void onListClicked(FilterGroup fg) {
        startedEditing = true;
        Intent intent = new Intent();
        intent.setClass(getActivity().getApplicationContext(), ContactSelectionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("filterGroup", fg);
        getActivity().getApplicationContext().startActivity(intent);
    }

    /**
     * Later checks overwrite earlier ones, so only the last failure is reported; e.g. an empty
     * name and no weekday yield just the weekday message.
     */
    private String validateAndSave(FilterGroup fg) {
        String error = "";
        if (("" + mEditTextName.getText()).equals("")) {
            error = getString(R.string.form_error_invalid_missing_name);
        }
        if (!checkBoxOutCalls.isChecked() && !checkBoxIncCalls.isChecked() && !checkBoxSMS.isChecked()) {
            error = getString(R.string.form_error_filter_type);
        }
        // Reads the toggles on screen, not the group's stored schedule.
        if (!getWeeklyConfiguration().contains("1")) {
            error = getString(R.string.form_error_select_a_day);
        }
        return error;
    }

    /**
     * A '1' checks the toggle at the same index. The schedule needs at least as many characters as
     * the layout has children, or get(i) throws IndexOutOfBoundsException. On repeat calls the
     * previous listener is still attached during setChecked, so it writes back the value just
     * read.
     */
    private void setWeekDaysActivated(FilterGroup filterGroup, ViewGroup weekDaysLayout) {
        String values = filterGroup.getSchedule();
        ArrayList<Boolean> schedule = new ArrayList<Boolean>();
        for (int index = 0; index < values.length(); index++) {
            schedule.add(("" + values.charAt(index)).equals("1"));
        }
        for (int i = 0; i < weekDaysLayout.getChildCount(); i++) {
            if (schedule.get(i)) {
                ((ToggleButton) weekDaysLayout.getChildAt(i)).setChecked(true);
            } else {
                ((ToggleButton) weekDaysLayout.getChildAt(i)).setChecked(false);
            }
            // Copied into a final local so each listener keeps its own position.
            final int finalI = i;
            ((ToggleButton) weekDaysLayout.getChildAt(i)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    filterGroup.changeSchedulePosition(finalI, isChecked);
                }
            });
        }
    }

    /**
     * Marks editing so a resume keeps the chosen times. The picker runs in 24-hour mode, closes on
     * pause, and is shown through the activity's framework fragment manager.
     */
    private void showTimePicker(int hour, int min) {
        startedEditing = true;
        TimePickerDialog tdp = TimePickerDialog.newInstance(isFromTimeSelected ? fromTime : tillTime, hour, min, true);
        tdp.dismissOnPause(true);
        tdp.setTitle(isFromTimeSelected ? getString(R.string.new_locked_location_from_hint) : getString(R.string.new_locked_location_till_hint));
        tdp.show(getActivity().getFragmentManager(), "Time Picker");

    }
    /**
     * After setting from, till is pushed forward an hour at a time, wrapping 23 to 0, until
     * MyUtil.isTimeBefore accepts from before till. E.g. from 10:30 against till 10:00: when the
     * check fails, till becomes 11:00. If till moved while the from picker was active, the till
     * picker opens at the new value.
     */
    TimePickerDialog.OnTimeSetListener fromTime = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
            boolean openTillPicker = false;
            mEditTextFromTime.setText(timeToString(hourOfDay, minute));
            String[] newTimeRight = ((mEditTextTillTime.getText() + "").split(":"));
            int rightHour = Integer.parseInt(newTimeRight[0]);
            int rightMinute = Integer.parseInt(newTimeRight[1]);
            while (true) {
                if (!MyUtil.isTimeBefore(mEditTextFromTime.getText() + "", rightHour + ":" + rightMinute)) {
                    openTillPicker = true;
                    rightHour = rightHour + 1 > 23 ? 0 : rightHour + 1;
                    // The minute is only touched when the new hour is 23, where it is incremented,
                    // and is reset to 0 once it exceeds 60.
                    if (rightMinute > 60) {
                        rightMinute = 0;
                    } else if (rightHour == 23) {
                        rightMinute++;
                    }
                } else {
                    break;
                }
            }
            mEditTextTillTime.setText(timeToString(rightHour, rightMinute));
            if (isFromTimeSelected && openTillPicker) {
                isFromTimeSelected = false;
                showTimePicker(rightHour, rightMinute);
            }

        }
    };
    /**
     * After setting till, from is stepped back a minute at a time until it comes before till.
     * 00:00 is first treated as 24:00. At minute 0 the minute becomes 59 with the hour lowered,
     * then the shared decrement applies, so 12:00 becomes 11:58 in one step.
     */
    TimePickerDialog.OnTimeSetListener tillTime = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
            mEditTextTillTime.setText(timeToString(hourOfDay, minute));
            String[] newTimeLeft = ((mEditTextFromTime.getText() + "")).split(":");
            int leftHour = Integer.parseInt(newTimeLeft[0]);
            int leftMinute = Integer.parseInt(newTimeLeft[1]);
            while (true) {
                if (!MyUtil.isTimeBefore(leftHour + ":" + leftMinute, mEditTextTillTime.getText() + "")) {
                    if ((leftHour == 0 && leftMinute == 0)) {
                        leftHour = 24;
                    }
                    if (leftMinute == 0) {
                        leftMinute = 59;
                        leftHour--;
                    }
                    leftMinute--;
                } else {
                    break;
                }
            }
            mEditTextFromTime.setText(timeToString(leftHour, leftMinute));
        }
    };
    /**
     * Pads single digits with a leading zero, e.g. (9, 5) gives "09:05" and (24, 0) gives "24:00";
     * values are not range-checked.
     */
    private String timeToString(int hour, int minute) {
        String showHour = new StringBuilder().append(String.valueOf(hour).length() == 1 ? "0" + String.valueOf(hour) : String.valueOf(hour)).toString();
        String showMinute = new StringBuilder().append(String.valueOf(minute).length() == 1 ? "0" + String.valueOf(minute) : String.valueOf(minute)).toString();
        return showHour + ":" + showMinute;
    }
    /**
     * Sets only the two time fields, to now and one hour later with the same minute. HOUR_OF_DAY
     * is at most 23, so the incremented hour never exceeds 24; at 23:15 the till field reads
     * "24:15".
     */
    public void setTodaysDate() {
        int aDayInHours = 24;
        int oneHour = 1;
        int fromTimeHours;
        int fromTimeMinutes;
        int tillTimeHours;
        int tillTimeMinutes;

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        fromTimeHours = calendar.get(Calendar.HOUR_OF_DAY);
        fromTimeMinutes = calendar.get(Calendar.MINUTE);
        tillTimeHours = calendar.get(Calendar.HOUR_OF_DAY);
        tillTimeMinutes = calendar.get(Calendar.MINUTE);
        tillTimeHours++;
        if(tillTimeHours>aDayInHours) tillTimeHours = oneHour;
        mEditTextFromTime.setText(timeToString(fromTimeHours, fromTimeMinutes));
        mEditTextTillTime.setText(timeToString(tillTimeHours, tillTimeMinutes));
    }

    /**
     * One character per toggle in layout order, e.g. only the first and third of seven checked
     * gives "1010000".
     */
    public String getWeeklyConfiguration() {
        String weeklySchedule = "";
        for (int i = 0; i < mToggleButtonGroup.getChildCount(); i++) {
            weeklySchedule += ((ToggleButton) mToggleButtonGroup.getChildAt(i)).isChecked() ? "1" : "0";
        }
        return weeklySchedule;
    }

    /**
     * Copies the widgets into the group without writing to the database, and always leaves it
     * deactivated. Times go through MyUtil.timeStringToDate. The location is cleared only when its
     * box is unchecked; otherwise the id set by onActivityResult stays.
     */
    public void setValuesToFilterGroup(FilterGroup fg) {
        fg.setIsIncoming(checkBoxIncCalls.isChecked());
        fg.setIsBlacklist(spinnerBlacklist.getSelectedItemPosition() == 0 ? true : false);
        fg.setIsSms(checkBoxSMS.isChecked());
        fg.setIsOutgoing(checkBoxOutCalls.isChecked());
        fg.setName("" + mEditTextName.getText());
        fg.setAllowAnonymousCalls(checkBoxAnonym.isChecked());
        fg.setFromTime(MyUtil.timeStringToDate("" + mEditTextFromTime.getText()));
        fg.setTillTime(MyUtil.timeStringToDate("" + mEditTextTillTime.getText()));
        fg.setSchedule(getWeeklyConfiguration());
        fg.setIncludesTB(checkBoxPhonebook.isChecked());
        if (!checkBoxLocation.isChecked()) {
            fg.setLocationId(0);
            fg.setLocation(null);
        }
        fg.setActivated(false);
    }
}
