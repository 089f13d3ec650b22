/*
 * Edits one LockedLocation that arrives as the "lockedLocation" parcelable in the hosting
 * activity's intent: its name, from/till times, weekday schedule, full-day and everyday flags and
 * an optional map location. onCreateView binds the views and calls setValues, which copies the
 * object into the widgets and attaches their click listeners. onPause writes the widgets back into
 * the object, and onResume calls setValues again, so edits survive trips to the time picker and
 * the location picker. The two OnTimeSetListeners keep the from time before the till time.
 * checkSaveDialog validates, saves to the database and finishes, or offers to discard or correct.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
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
import android.widget.TextView;
import android.widget.ToggleButton;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.filter.LocationBean;
import de.melteza.mobilesecurity.activities.filter.LocationPickerActivity;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.util.ArrayList;
import java.util.Calendar;

public class NewLockedLocationFragment extends Fragment {

	private LockedLocation mLockedLocation;
	private EditText mEditTextFromTime;
	private EditText mEditTextTillTime;
	private LinearLayout mToggleButtonGroup;
	/**
	 * Chooses which listener showTimePicker installs (fromTime when true, tillTime when false),
	 * and lets fromTime chain into the till picker only once.
	 */
	private boolean isFromTimeSelected = true;
	private EditText mEditTextName;
	private TextView mTextViewTitleHeader;
	private LinearLayout mLayoutTimes;
	private LinearLayout mLayoutDays;
	private CheckBox mCheckboxEveryday;
	private CheckBox mCheckboxFullday;
	private CheckBox checkBoxLocation;
	private TextView mTextViewAdress;

	/**
	 * Set by editedListener on any touch of an input view; onBackPressed prompts to save only when
	 * it is true.
	 */
	private boolean somethingEdited = false;
	/**
	 * Makes sure the current-clock default times are put in for a new entry only on the first
	 * setValues call, not on every onResume.
	 */
	private boolean mTimesInitialized = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without this call onCreateOptionsMenu is never invoked, and the done and cancel buttons
		// would not be set up.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private View.OnTouchListener editedListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			somethingEdited = true;
			// Returning false does not consume the touch, so the view still reacts normally and
			// the listener only records that an edit happened.
			return false;
		}
	};

	/**
	 * The action when the time in the picker is selected.
	 */
	TimePickerDialog.OnTimeSetListener fromTime = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
			// Parses the till field as "HH:mm", then moves its hour forward one step at a time
			// until MyUtil.isTimeBefore accepts from before till. For example, a till of 14:30 is
			// tried as 15:30, 16:30 and so on, and the minute is kept. An hour above 24 wraps to
			// 0, so 24 is still tried.
			boolean openTillPicker = false;
			mEditTextFromTime.setText(timeToString(hourOfDay, minute));
			String[] newTimeRight = (mEditTextTillTime.getText() + "").split(":");
			int rightHour = Integer.parseInt(newTimeRight[0]);
			int rightMinute = Integer.parseInt(newTimeRight[1]);
			while (!MyUtil.isTimeBefore(mEditTextFromTime.getText() + "", rightHour + ":" + rightMinute)) {
				openTillPicker = true;
				++rightHour;
				if (rightHour > 24) {
					rightHour = 0;
				}
			}
			mEditTextTillTime.setText(timeToString(rightHour, rightMinute));
			// When the user opened the from picker and the till time had to move, the till picker
			// opens at the adjusted value. The flag is cleared first, so this chain runs once and
			// not again.
			if (isFromTimeSelected && openTillPicker) {
				isFromTimeSelected = false;
				showTimePicker(rightHour,rightMinute);
			}
		}
	};

	/**
	 * The action when the time in the picker is selected.
	 */
	TimePickerDialog.OnTimeSetListener tillTime = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
			// Steps the from time back one minute at a time until it is before the new till. A
			// from time on the hour borrows from the hour, so 10:00 becomes 09:59. A from time of
			// 00:00 first becomes 24:00 and then 23:59.
			mEditTextTillTime.setText(timeToString(hourOfDay, minute));
			String[] newTimeLeft = (mEditTextFromTime.getText() + "").split(":");
			int leftHour = Integer.parseInt(newTimeLeft[0]);
			int leftMinute = Integer.parseInt(newTimeLeft[1]);
			while (!MyUtil.isTimeBefore(leftHour + ":" + leftMinute, mEditTextTillTime.getText() + "")) {
				if(leftHour == 0 && leftMinute == 0){
					leftHour = 24;
				}
				if (leftMinute == 0) {
					leftMinute = 60;
					leftHour--;
				}
				leftMinute--;
			}
			mEditTextFromTime.setText(timeToString(leftHour, leftMinute));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.new_locked_location_fragment, container, false);
		// Needs the intent to carry a "lockedLocation" extra. Every later method reads and writes
		// this one object.
		this.mLockedLocation = getActivity().getIntent().getExtras().getParcelable("lockedLocation");

		BasePreferences prefs = new BasePreferences(getActivity());
		Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
		MyUtil.setAppFont(v, font);
		mEditTextFromTime = (EditText) v.findViewById(R.id.editText_from);
		mEditTextTillTime = (EditText) v.findViewById(R.id.editText_till);
		mEditTextName = (EditText) v.findViewById(R.id.editTextName);
		mTextViewTitleHeader = (TextView) v.findViewById(R.id.new_locked_location_header);
		mTextViewAdress = (TextView) v.findViewById(R.id.textViewAdress);
		mLayoutDays = (LinearLayout) v.findViewById(R.id.weekday_layout);
		mCheckboxEveryday = (CheckBox) v.findViewById(R.id.checkbox_everyday);
		mCheckboxFullday = (CheckBox) v.findViewById(R.id.checkbox_fullday);
		mLayoutTimes = (LinearLayout) v.findViewById(R.id.time_layout_times);
		checkBoxLocation = (CheckBox) v.findViewById(R.id.checkbox_location);
		// Reads the same weekday_layout as mLayoutDays. getWeeklyConfiguration reads the toggles
		// through this field.
		mToggleButtonGroup = (LinearLayout) v.findViewById(R.id.weekday_layout);

		MobileSecurityPreferences mPrefs = new MobileSecurityPreferences(getActivity());
		// With the Maps API disabled, the address text, the location checkbox and its divider are
		// hidden, so no location can be picked.
		if(!mPrefs.isGoogleMapsApiEnabled()) {
			mTextViewAdress.setVisibility(View.GONE);
			checkBoxLocation.setVisibility(View.GONE);
			v.findViewById(R.id.devider_2).setVisibility(View.GONE);
		}
		setValues();
		addOnEditListener((ViewGroup) v);
		return v;
	}

	/**
	 * Returns true in both branches. With no edits the activity finishes directly. Otherwise it
	 * goes through validation and saving.
	 */
	public boolean onBackPressed() {
		if (somethingEdited) {
			checkSaveDialog();
		} else {
			getActivity().finish();
		}
		return true;
	}

	public void checkSaveDialog() {
		// validateAndSave only validates; an empty string means no error. On success the widget
		// values and the current profile are written into the object and it is saved. The activity
		// finishes only when overlay drawing is allowed; otherwise the info dialog is shown and
		// the activity stays open.
		if (validateAndSave().equals("")) {
			MobileSecurityPreferences prefs = new MobileSecurityPreferences(getActivity());
			setValuesToLockedLocation(mLockedLocation);
			mLockedLocation.setProfil(prefs.getProfile());

			mLockedLocation.saveIntoDB(getActivity());
			if (!MyUtil.canDrawOverlays(getActivity())) {
				MyUtil.showOverdrawInfoDialog(getActivity(), 50);
			} else {
				getActivity().finish();
			}
		} else {

			// Discard closes the dialog and finishes without saving anything.
			DialogInterface.OnClickListener discard = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					getActivity().finish();
				}
			};

			// Correct only re-runs validation, so the user stays on the form to fix the input.
			DialogInterface.OnClickListener edit = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					validateAndSave();
				}
			};

			if (!validateAndSave().equals("")) {
				GDDialogFragment.Builder builder = new GDDialogFragment.Builder(getActivity());
				builder.setTitle(R.string.applock_changed_data)
						.setMessage(validateAndSave() + " "+getActivity().getString(R.string.applock_discard_or_correct))
						.setPositiveButton(R.string.applock_correct,edit)
						.setNegativeButton(R.string.applock_discard,discard);

				DialogFragment df = builder.create();
				df.show(getFragmentManager(), "WANNA_SAVE");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setValues();
	}

	/**
	 * Returns at most one message. A missing day overwrites a missing name, so the day error wins
	 * when both apply.
	 */
	private String validateAndSave() {
		String error ="";
		if ((mEditTextName.getText() + "").equals("")) {

			error = getString(R.string.form_error_invalid_missing_name);
		}
		// The weekly string holds one '0' or '1' per toggle. Without a '1', no day is selected.
		if(!getWeeklyConfiguration().contains("1")){
			error = getString(R.string.form_error_select_a_day);
		}
		return error;
	}

	private void checkEverydayLayout() {
		// check if all weekdays or only some
		if (mLockedLocation.isEveryday()) {
			mCheckboxEveryday.setChecked(true);
			mLayoutDays.setVisibility(View.GONE);
		} else {
			mCheckboxEveryday.setChecked(false);
			mLayoutDays.setVisibility(View.VISIBLE);
		}
	}

	private void checkFulldayLayout() {
		// check if the whole day or only a time span
		if (mLockedLocation.isFullDay()) {
			mCheckboxFullday.setChecked(true);
			mLayoutTimes.setVisibility(View.GONE);
		} else {
			mCheckboxFullday.setChecked(false);
			// A LayoutTransition is set before the layout becomes visible, so the times layout
			// animates in. Hiding happens without one.
			mLayoutTimes.setLayoutTransition(new LayoutTransition());
			mLayoutTimes.setVisibility(View.VISIBLE);
		}
	}
	
	private void setValues() {
		// check if this is a new locked location or an edit
		if (mLockedLocation.getName().compareTo("") == 0) {
			mTextViewTitleHeader.setText(getString(R.string.locationlock_add_title));
			if (!mTimesInitialized) {
				setTodaysDate();
				setValuesToLockedLocation(mLockedLocation);
			}
		} else {
			mTextViewTitleHeader.setText(getString(R.string.locationlock_add_title_edit));
			mEditTextName.setText(mLockedLocation.getName());
		}

		mTimesInitialized = true;
		// The fields are always filled from the object, so on onResume they show the values
		// onPause stored.
		mEditTextFromTime.setText(mLockedLocation.getStringStartTime());
		mEditTextTillTime.setText(mLockedLocation.getStringEndTime());
		// A location id of 0 means no location is linked.
		checkBoxLocation.setChecked(mLockedLocation.getmLocationId() != 0);

		checkEverydayLayout();
		checkFulldayLayout();
		mCheckboxEveryday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mCheckboxEveryday.isChecked()) {
					mLayoutDays.setVisibility(View.GONE);
					// Everyday replaces the whole schedule with all ones, or with all zeros when
					// unchecked. The toggles are then refreshed from it, so validation sees every
					// day checked.
					mLockedLocation.setSchedule("1111111");

				} else {
					mLockedLocation.setSchedule("0000000");
					mLayoutDays.setVisibility(View.VISIBLE);
				}
				setWeekDaysActivated(mLockedLocation, mLayoutDays);
			}
		});

		mEditTextFromTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isFromTimeSelected = true;
				String time1 = mEditTextFromTime.getText() + "";
				String[] time1Split = time1.split(":");
				// The picker opens only when the text contains a colon. The parts are read as hour
				// and minute.
				if(time1Split.length > 1){
					showTimePicker(Integer.parseInt(time1Split[0]), Integer.parseInt(time1Split[1]));
				}
			}
		});

		mEditTextTillTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isFromTimeSelected = false;
				String time1 = mEditTextTillTime.getText()+"";
				String[] time1Split = time1.split(":");
				if(time1Split.length > 1){
					showTimePicker(Integer.parseInt(time1Split[0]), Integer.parseInt(time1Split[1]));
				}
			}
		});

		mTextViewAdress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocationPicker();
			}
		});

		mCheckboxFullday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mCheckboxFullday.isChecked()) {
					mLayoutTimes.setVisibility(View.GONE);
					// Full day is stored as the span 00:00 to 24:00. Unchecking it resets the span
					// to now until one hour later.
					mEditTextFromTime.setText(timeToString(0, 0));
					mEditTextTillTime.setText(timeToString(24, 0));
				} else {
					setTodaysDate();
					mLayoutTimes.setLayoutTransition(new LayoutTransition());
					mLayoutTimes.setVisibility(View.VISIBLE);
				}
			}
		});

		LocationBean lb = mLockedLocation.getmLocation(getActivity());
		String address = getString(R.string.locationpicker_add);
		if (lb != null) {
			// Shown as address, radius and the kilometer label. Without a stored location, the
			// "add" prompt is shown.
			address = lb.getmAddress()+" "+lb.getmRadius()+" "+getString(R.string.kidsguard_usage_control_kilometer);
		}
		mTextViewAdress.setText(address);

		checkBoxLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking the box opens the picker, and onActivityResult links the chosen
				// location. Unchecking clears the link by setting the id to 0.
				if (checkBoxLocation.isChecked()) {
					startLocationPicker();
				} else {
					mLockedLocation.setmLocationId(0);
				}
			}
		});

		setWeekDaysActivated(mLockedLocation,mLayoutDays);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.new_filter_bar, menu);

		final MenuItem menuItemOk = menu.findItem(R.id.btnOk);
		if (menuItemOk != null) {
			// The OK item's action view holds a button row. Child 2 becomes the done button, which
			// saves, and child 0 becomes cancel, which finishes without saving. Child 1 is left
			// untouched.
			RelativeLayout relativeLayout = (RelativeLayout) MenuItemCompat.getActionView(menuItemOk);
			LinearLayout ll = (LinearLayout) relativeLayout.findViewById(R.id.button_layout);
			((Button) ll.getChildAt(2)).setText(getString(R.string.dialog_done));
			((Button) ll.getChildAt(0)).setText(getString(R.string.dialog_cancel));
			((Button) ll.getChildAt(2)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkSaveDialog();
					MyUtil.hideKeyboard(getActivity());
				}
			});
			((Button) ll.getChildAt(0)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
					MyUtil.hideKeyboard(getActivity());
				}
			});

			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	/**
	 * Turns the schedule string into booleans, one per character, and sets each toggle to match.
	 * The schedule must have at least as many characters as there are toggles, or get(i) throws.
	 */
	private void setWeekDaysActivated(final LockedLocation lockedLocation, ViewGroup daysLayout) {
		String values = lockedLocation.getSchedule();
		ArrayList<Boolean> schedule = new ArrayList<>();
		for(int v = 0; v < values.length(); v++) {
			schedule.add((values.charAt(v)+"").equals("1"));
		}

		for (int i = 0; i < daysLayout.getChildCount(); i++) {
			if (schedule.get(i)) {
				((ToggleButton) daysLayout.getChildAt(i)).setChecked(true);
			} else {
				((ToggleButton) daysLayout.getChildAt(i)).setChecked(false);
			}
			// Each new listener is attached after setChecked and writes its own index back into
			// the schedule, so later toggling keeps the object in step with the buttons.
			final int index = i;

			((ToggleButton) daysLayout.getChildAt(i)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					lockedLocation.changeSchedulePosition(index, b);
				}
			});
		}
	}

	/**
	 * Walks the view tree recursively. EditText, RadioButton and ToggleButton are all TextView
	 * subclasses, so the TextView branch also covers checkboxes and buttons. Only ViewGroups that
	 * are not TextViews are descended into. Always returns true.
	 */
	public boolean addOnEditListener(ViewGroup layout){
		for(int i = 0; i < layout.getChildCount(); i++){
			View v = layout.getChildAt(i);
			if(v instanceof EditText){
				v.setOnTouchListener(editedListener);
			} else if(v instanceof RadioButton){
				v.setOnTouchListener(editedListener);
			} else if(v instanceof ToggleButton){
				v.setOnTouchListener(editedListener);
			} else if(v instanceof TextView){
				v.setOnTouchListener(editedListener);
			} else if(v instanceof ViewGroup){
				addOnEditListener((ViewGroup) v);
			}
		}

		return true;
	}

	private void showTimePicker(int hour, int min){
		// Opens in 24-hour mode and closes itself when the activity pauses. It is shown through
		// the activity's framework fragment manager, not the support one this fragment uses
		// elsewhere.
		TimePickerDialog tdp = TimePickerDialog.newInstance((isFromTimeSelected ? fromTime : tillTime), hour,min,true);
		tdp.dismissOnPause(true);
		tdp.setTitle((isFromTimeSelected ?getString(R.string.new_locked_location_from_hint) : getString(R.string.new_locked_location_till_hint)));

		tdp.show(getActivity().getFragmentManager(), "Time Picker");
	}

	public String getWeeklyConfiguration() {
		String weeklySchedule = "";
		// Builds one character per toggle in child order. For example, Monday and Tuesday checked
		// out of seven gives "1100000" if the toggles start on Monday.
		for (int i = 0; i < mToggleButtonGroup.getChildCount(); i++) {
			weeklySchedule = weeklySchedule + (((ToggleButton) mToggleButtonGroup.getChildAt(i)).isChecked() ? "1" : "0");
		}
		return weeklySchedule;
	}

	/**
	 * Turns the time texts into times through MyUtil and always marks the entry as activated.
	 */
	public void setValuesToLockedLocation(LockedLocation lc) {
		lc.setName(mEditTextName.getText() + "");
		lc.setFromTime(MyUtil.timeStringToDate(mEditTextFromTime.getText()+""));
		lc.setTillTime(MyUtil.timeStringToDate(mEditTextTillTime.getText()+""));

		lc.setSchedule(getWeeklyConfiguration());
		lc.setActivated(true);
	}
	
	private String timeToString(int hour, int minute) {
		
		// Pads each part to two digits, for example (9, 5) gives "09:05" and (24, 0) gives
		// "24:00". Values of three or more digits are left as they are.
		return (String.valueOf(hour).length() == 1 ? "0" + String.valueOf(hour) : String.valueOf(hour)) + ":" + (String.valueOf(minute).length() == 1 ? "0" + String.valueOf(minute) : String.valueOf(minute));
	}
	
	public void setTodaysDate() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);

		int fromTimeHours = c.get(Calendar.HOUR_OF_DAY);
		int fromTimeMinutes = c.get(Calendar.MINUTE);
		
		// The till time is one hour after the current time with the same minute, for example 14:35
		// gives 14:35 to 15:35.
		int tillTimeHours = c.get(Calendar.HOUR_OF_DAY);
		int tillTimeMinutes = c.get(Calendar.MINUTE);
		tillTimeHours++;
		if(tillTimeHours > 24) tillTimeHours = 1;

		mEditTextFromTime.setText(timeToString(fromTimeHours, fromTimeMinutes));
		mEditTextTillTime.setText(timeToString(tillTimeHours, tillTimeMinutes));
	}

	/**
	 * Starts the location picker.
	 * The result will be at onActivityResult()
	 */
	private void startLocationPicker() {
		LocationBean location = mLockedLocation.getmLocation(getActivity());
		Intent i = new Intent(getActivity(), LocationPickerActivity.class);
		// Passes the existing coordinates so the picker can start there. Request code 1 is matched
		// in onActivityResult.
		if(location != null) {
			i.putExtra("LAT", location.getmLatitude());
			i.putExtra("LNG", location.getmLongitude());
		}
		startActivityForResult(i, 1);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stores the current widget state before another screen, such as a picker, takes over.
		// onResume restores it through setValues.
		setValuesToLockedLocation(mLockedLocation);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String address = data.getStringExtra("ADDRESS");
			double lng = data.getDoubleExtra("LNG", 0.0);
			double lat = data.getDoubleExtra("LAT", 0.0);
			// The float radius is cut to an int. Missing extras fall back to 0.
			int radius = (int)data.getFloatExtra("RADIUS", 0.0f);

			Log.debug("RESULT "+address+" "+lng+" "+lat+" "+radius,getClass().getName());

			// Updates the linked location if there is one, or creates a new one, and writes it to
			// the database. Its id is then linked to the locked location. The link is set from
			// getmId after updateLocationIntoDB, so it relies on that call filling in the id of a
			// new location.
			LocationBean location = mLockedLocation.getmLocation(getActivity());
			if(location == null) {
				location = new LocationBean(address, lng, lat, Math.round(radius));
			} else {
				location.setmAddress(address);
				location.setmLatitude(lat);
				location.setmLongitude(lng);
				location.setmRadius(radius);
			}
			LocationBean.updateLocationIntoDB(getActivity(), location);
			Log.debug("RESULT ID "+location.getmId(),getClass().getName());

			mLockedLocation.setmLocationId(location.getmId());

			// Shows only the address. onResume's setValues later rebuilds this text with the
			// radius from the stored location.
			mTextViewAdress.setText(address);
		}
	}
}
