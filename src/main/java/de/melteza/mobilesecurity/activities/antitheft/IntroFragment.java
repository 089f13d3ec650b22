/*
 * Drives the anti-theft setup screen, where the user enters a numeric remote password, a trusted
 * phone number, a location email and an app-protection security question and answer. Every edit
 * runs through updateView, which cleans the password digits, compares the fields against
 * MobileSecurityPreferences, and records in shared static state whether data changed and which
 * validation error applies. While data differs, the action bar switches to a Save/Cancel bar whose
 * buttons, like the back key, call finishActionMode. That either resets the fields, shows a
 * discard-or-correct dialog, or checks runtime permissions and then calls saveData. After a save,
 * the next pause, detach or destroy triggers a web portal sync.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.UsageStatisticsHelper;
import de.melteza.mobilesecurity.activities.help.Help;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.ActionManagerRegisterActivity;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.webportal.android.Preferences;
import de.melteza.webportal.android.WebPortalSyncService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Intro anti theft fragment
 */
public class IntroFragment extends Fragment
{

	/**
	 * ACTION_HELP and ACTION_TEST_EMAIL double as menu item ids checked in onOptionsItemSelected
	 * and onResume, while ACTION_SAVE and ACTION_CANCEL are the action codes passed to
	 * finishActionMode.
	 */
	public static final int REQUEST_CODE = 42;
	private static int ACTION_SAVE = 12100;
	private static int ACTION_HELP = 12101;
	private static int ACTION_TEST_EMAIL = 12102;
	private static int ACTION_CANCEL = 12003;

	/**
	 * These are static, so all instances share them and they outlast the fragment being recreated.
	 * The error text survives that way; the pending discard dialog is dismissed in onDestroy.
	 */
	private static String error = "";
	/**
	 * Set by updateView only while dataChanged is true, from whether error ended up non-empty, and
	 * read by finishActionMode to choose between the discard dialog and saving.
	 */
	private static boolean hasError = false;
	/**
	 * Recomputed on every updateView from the field-versus-preference comparisons and cleared by
	 * saveData, so it is true exactly while the screen holds unsaved input.
	 */
	private static boolean dataChanged = false;
	/**
	 * Hidden in onPause and shown again in onResume, so an open discard dialog survives the
	 * fragment going to the background.
	 */
	static AlertDialog alert = null;

	ActionBar actionBar;
	private Preferences actionPortalPrefs;

	private MenuItem emailMenuItem = null;
	private EditText password = null;
	private EditText repeatPassword = null;
	private EditText phone = null;
	private EditText email = null;


	private CheckBox uninstallProtection = null;

	private MobileSecurityPreferences prefs = null;
	private TextView emailText;

	/**
	 * Set by saveData and consumed by checkActionPortalSettings, which clears it only once a sync
	 * is actually started.
	 */
	private boolean updateActionPortal = false;
	View fragmentView = null;
	Menu menu = null;
	/**
	 * Mirrors whether the Save/Cancel bar is shown, and decides both which menu
	 * onCreateOptionsMenu builds and whether onBackPressed consumes the back key.
	 */
	private boolean editing = false;
	/**
	 * Once true, non-forced permission checks return true without looking again, so the permission
	 * helper screen opens at most once from onResume.
	 */
	private boolean permissionWasAsked = false;
	private ProgressDialog progressDialog;

	private Spinner question = null;
	private EditText customQuestion = null;
	private EditText answer = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without this flag the fragment would never get onCreateOptionsMenu or
		// onOptionsItemSelected calls.
		setHasOptionsMenu(true);
		actionPortalPrefs = new Preferences(getActivity().getApplicationContext());

		actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();


	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// prefs is already set here because onCreateView, which creates it, runs before
		// onActivityCreated.
		if(prefs.isCompassOemVersion() && !prefs.isFirstAntitheftStart() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			prefs = new MobileSecurityPreferences(getActivity());
			GDDialogFragment.Builder builder = new GDDialogFragment.Builder(getActivity());
			builder.setTitle(R.string.antitheft_warning_title).setMessage(R.string.antitheft_warning_content).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			GDDialogFragment warning = builder.create();
			warning.show(getFragmentManager(), "WARNING_DIALOG");
			prefs.setAntitheftStarted(true);
		}
	}

    /**
     * The menu is rebuilt each time the action bar helpers invalidate it, so the editing flag set
     * in updateView decides between a lone Help icon and the inflated Save/Cancel bar.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
    	this.menu = menu;
    	prefs = new MobileSecurityPreferences(getActivity());
    	// ADD HELP
		if (!editing) {
			MenuItem mi = menu.add(0, ACTION_HELP, 0, R.string.antitheft_help).setIcon(R.drawable.action_help);
			MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			inflater.inflate(R.menu.new_filter_bar, menu);

			MenuItem menuItemOk = menu.findItem(R.id.btnOk);

			if(menuItemOk != null) {
				// The bar's action view nests a LinearLayout whose child 0 is used as Cancel and
				// child 2 as Save; both buttons also hide the soft keyboard after dispatching to
				// finishActionMode.
				LinearLayout ll = (LinearLayout) ((RelativeLayout) MenuItemCompat.getActionView(menuItemOk)).findViewById(R.id.button_layout);

				Button btnOk = (Button) ll.getChildAt(2);
				if(btnOk != null) {
					btnOk.setText(getString(R.string.antitheft_save));
					btnOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finishActionMode(getActivity(), ACTION_SAVE);
							MyUtil.hideKeyboard(IntroFragment.this.getActivity());
						}
					});
				}

				Button btnCancel = (Button) ll.getChildAt(0);
				if(btnCancel != null) {
					btnCancel.setText(getString(R.string.dialog_cancel));
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finishActionMode(getActivity(), ACTION_CANCEL);
							MyUtil.hideKeyboard(IntroFragment.this.getActivity());
						}
					});
				}
			}
		}
    }

    private static String getResourceString(Resources r, int resId)
    {
    	return r.getString(resId);
    }
    
    /**
     * Static so other screens can open the same help; it needs an Activity because it starts the
     * Help activity from it.
     */
    public static void startAntiTheftHelp(Activity context)
    {
    	Resources r = context.getResources();

    	String devicePasswordHelp = "";
    	
    	// The device password help item is left out in the OEM version
    	if (!(new MobileSecurityPreferences(context).isCompassOemVersion()))
    	{
    		devicePasswordHelp = getResourceString(r, R.string.antitheft_help_set_device_password) + "<br /><hr />";
    	}

    	// Each help section is separated by a line break and rule, and the device-password section
    	// is an empty string when skipped, so it leaves no extra separator.
    	String helpBody = "<html><head><title></title><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head>"+
		"<body style='background-color:#ffffff;color:#404040;font-size:15'><div>" +
		getResourceString(r, R.string.antitheft_help_intro)                + "<br /><hr />" +
		getResourceString(r, R.string.antitheft_help_locate)               + "<br /><hr />" +
		getResourceString(r, R.string.antitheft_help_wipe)                 + "<br /><hr />" +
		getResourceString(r, R.string.antitheft_help_ring)                 + "<br /><hr />" +
		getResourceString(r, R.string.antitheft_help_mute)                 + "<br /><hr />" +
		getResourceString(r, R.string.antitheft_help_lock)                 + "<br /><hr />" +
		devicePasswordHelp +
		getResourceString(r, R.string.antitheft_help_reset_remote_password) + "</div></body></html>";
		
		// Help reads the title and HTML body from the "helpTitle" and "helpBody" extras.
		Intent intent = new Intent(context, Help.class);
		intent.putExtra("helpTitle", getResourceString(context.getResources(), R.string.antitheft_help_title));
		intent.putExtra("helpBody", helpBody);
		context.startActivity(intent); 
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aItem)
    {
        Log.debug("onMenuItemSelected: " + aItem.getItemId(), this.getClass().getName());

        if (aItem.getItemId() == ACTION_TEST_EMAIL)
        {
        	testEmail();
        }
        else if (aItem.getItemId() == ACTION_HELP)
        {
        	startAntiTheftHelp(getActivity());
        }
        else
        {
        	// Returning false for any other id lets the hosting activity handle the item.
        	return false;
        }

        return true;
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A cached view is returned as is, so re-creating the view keeps the typed text and the
		// listeners already attached, and skips the setup below.
		if (fragmentView != null)
		{
			return fragmentView;
		}
		
        fragmentView = inflater.inflate(R.layout.antitheft_intro_fragment, container, false);


		prefs = new MobileSecurityPreferences(getActivity().getApplicationContext());
		View actionCenterLayout = fragmentView.findViewById(R.id.action_center_layout);
		// The action center row shows only when both the action center preference and the web
		// portal are enabled; otherwise it is hidden.
		if(prefs.isActionCenterEnabled()) {
			actionCenterLayout.setVisibility(new Preferences(getActivity()).isWebPortalEnabled() ? View.VISIBLE : View.GONE);

			actionCenterLayout.findViewById(R.id.configure_action_center).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//redirect to action center (configure devices)
					startActivity(new Intent(getActivity(), ActionManagerRegisterActivity.class));
				}
			});
		} else {
			actionCenterLayout.setVisibility(View.GONE);
		}


		//set the application font to the choosen value
		Typeface typeFace = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
		MyUtil.setAppFont(fragmentView, typeFace);

		getViews(fragmentView);
		// resetValues runs before setListeners, so filling the fields from preferences here does
		// not trigger updateView through the text watchers.
		resetValues();

		password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// A phone keypad limits input to digits, and the transformation method still masks them
		// like a password.
		password.setInputType(InputType.TYPE_CLASS_PHONE);
		password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		repeatPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		repeatPassword.setInputType(InputType.TYPE_CLASS_PHONE);
		repeatPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());


		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.antitheft_progress_sending_email));

		if(answer!=null) {
			answer.setText(prefs.getAppProtectionAnswer());
		}

		// Runs after resetValues so the email field can receive the account-name default when no
		// location email is stored.
		loadPreferences();
		setListeners();
		
		// On extra-large screens the long explanations are shown at once; otherwise the intro gets
		// a tappable red italic suffix that swaps in the long texts.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE)
		{
			setDetailedTexts();
		}
		else
		{
			TextView textView_intro = (TextView) fragmentView.findViewById(R.id.antitheft_intro_text);
			
			String introText = textView_intro.getText().toString();
			String more = " " + getString(R.string.detailed_texts);

			SpannableStringBuilder ssb = new SpannableStringBuilder(introText + more);
			// Both spans cover only the appended part, from the intro's length to the combined
			// length, leaving the original intro text unstyled.
			ssb.setSpan(new ForegroundColorSpan(Color.RED), introText.length(), introText.length() + more.length(), 0);
			ssb.setSpan(new StyleSpan(Typeface.ITALIC), introText.length(), introText.length() + more.length(), 0);
			
			textView_intro.setText(ssb);
			textView_intro.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View aView)
				{
					setDetailedTexts();
				}
			});
		}
		
		// Sets the initial hints, visibility, enabled state and action bar mode before the view is
		// first shown.
		updateView();
		return fragmentView;

	}

	/**
	 * Runs from onPause, onDetach and onDestroy; if the web portal is disabled the flag stays set,
	 * so a later call can still sync.
	 */
	private void checkActionPortalSettings()
	{
		if (updateActionPortal)
		{
			if (actionPortalPrefs.isWebPortalEnabled())
			{
				updateActionPortal = false;
				// Resetting the last sync time to zero makes the sync started next treat the
				// portal data as stale.
				actionPortalPrefs.setWebPortalLastSync(0);
				WebPortalSyncService.startSync(getActivity().getApplicationContext()); // Trigger a sync with the Action-Portal
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if(alert != null && alert.isShowing()){
			alert.hide();
		}

		checkActionPortalSettings();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		checkActionPortalSettings();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (alert != null)
		{
			alert.dismiss();
			alert = null;
		}

		checkActionPortalSettings();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// On the first resume with missing permissions this opens the helper screen and skips
		// reloading; later resumes return true at once and reload email and phone from
		// preferences.
		if (checkForAntiTheftRequiredPermissions(false))
			loadPreferences();

		emailMenuItem = menu == null ? null : menu.findItem(ACTION_TEST_EMAIL);

		if (emailMenuItem != null)
		{
			if ((TextUtils.isEmpty(prefs.getEmailForLocation())))
			{
				emailMenuItem.setVisible(false);
			}
			else
			{
				// Bit 8 of the anti-theft permission mask decides whether the test-email item is
				// shown once an email is stored.
				emailMenuItem.setVisible((prefs.getAntitheftPermissions() & 8) != 0);
			}
		}

		// Showing the dialog can throw if the window is no longer usable, so the failure is only
		// logged.
		try {
			if(alert != null && !alert.isShowing()){
				alert.show();
			}
		} catch(Exception ex){
			Log.error(ex.toString(), this.getClass().getName());
		}
	}
	
	
	/**
	 * Collects each missing permission and opens PermissionsHelperActivity with the list,
	 * returning false so callers wait; it returns true only when nothing is missing or when a
	 * non-forced check was already asked.
	 */
	private boolean checkForAntiTheftRequiredPermissions(boolean forceAskIfNotGranted)
	{
		if (!forceAskIfNotGranted && permissionWasAsked)
		{
			return true;
		}
		else
		{

			List<String> permissions = new ArrayList<String>();

			// READ_SMS is requested only in the OEM version, while contacts and fine location are
			// requested in every version.
			if(prefs.isCompassOemVersion() && !PermissionsHelperActivity.isPermissionsGranted(getActivity().getApplicationContext(), Manifest.permission.READ_SMS))
			{
			  permissions.add(Manifest.permission.READ_SMS);
			}

			if(!PermissionsHelperActivity.isPermissionsGranted(getActivity().getApplicationContext(), Manifest.permission.READ_CONTACTS))
			{
			  permissions.add(Manifest.permission.READ_CONTACTS);
			}

			if (!PermissionsHelperActivity.isPermissionsGranted(getActivity().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION))
			{
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}

			if (!permissions.isEmpty()) {
			  Intent helpIntent = new Intent(getActivity(), PermissionsHelperActivity.class);
			  helpIntent.putExtra("permissions", permissions.toArray(new String[permissions.size()]));
			  startActivity(helpIntent);
			  // Callers get false here even though the helper was started, so saveData is not run
			  // until a later check finds all permissions granted.
			  permissionWasAsked = true; //only ask the permission once
			  return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Swaps the short labels for the long texts; it can be called from the intro click after
	 * onCreateView, so it checks the view first.
	 */
	private void setDetailedTexts()
	{
		if (fragmentView != null)
		{
			((TextView) fragmentView.findViewById(R.id.antitheft_intro_text)).setText(getString(R.string.antitheft_intro_long));
			((TextView) fragmentView.findViewById(R.id.antitheft_password_text)).setText(getString(R.string.antitheft_password_long));
			((TextView) fragmentView.findViewById(R.id.antitheft_phone_text)).setText(getString(R.string.antitheft_phone_long));

			((TextView) fragmentView.findViewById(R.id.antitheft_email_text)).setText(getString(R.string.antitheft_email_long));
		}
	}
	

	private void loadPreferences()
	{
		String prefEmail = prefs.getEmailForLocation();

		//Default to the first registered account name if no email is stored yet
		if ("".equals(prefEmail))
		{
			// The account name is trimmed before it is stored, and null is stored as is when no
			// account exists.
			prefEmail = MyUtil.getFirstRegisteredAccountName(getActivity());
			prefs.setEmailForLocation((prefEmail == null) ? null : prefEmail.trim());
		}

		// Setting these fields fires the text watchers, so on resume updateView recompares them
		// with the stored values.
		email.setText((prefEmail != null) ? prefEmail.trim() : null);
		phone.setText(prefs.getRemotePasswordResetSender());
	}
	

	
	private void getViews(View aView)
	{
		if (aView != null)
		{
			password = (EditText) aView.findViewById(R.id.antitheft_password);
			repeatPassword = (EditText) aView.findViewById(R.id.antitheft_repeat_password);
			phone = (EditText) aView.findViewById(R.id.antitheft_phone);
			email = (EditText) aView.findViewById(R.id.antitheft_email);
			uninstallProtection = (CheckBox) aView.findViewById(R.id.uninstall_checkbox);
			emailText = (TextView) aView.findViewById(R.id.antitheft_email_text);

			question = (Spinner) aView.findViewById(R.id.applock_question);
			customQuestion = (EditText) aView.findViewById(R.id.applock_custom_question);
			answer = (EditText) aView.findViewById(R.id.applock_answer);

			// The spinner shows the display strings, while applock_question_values holds the
			// stored value at the same index, so both arrays must stay in the same order.
			String[] items = getResources().getStringArray(R.array.applock_questions);
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.security_question_spinner_item, items);
			spinnerArrayAdapter.setDropDownViewResource(R.layout.security_question_spinner_item);
			if (spinnerArrayAdapter != null && question != null) {
				question.setAdapter(spinnerArrayAdapter);
			}

		}
	}
	
	/**
	 * Each editable field gets its own watcher that only calls updateView, so any text change
	 * recomputes the whole screen state.
	 */
	private void setListeners()
	{
		password.addTextChangedListener(new SettingsTextWatcher());
		repeatPassword.addTextChangedListener(new SettingsTextWatcher());
		phone.addTextChangedListener(new SettingsTextWatcher());
		email.addTextChangedListener(new SettingsTextWatcher());

		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					// Focusing the password field shows the overlay-permission info dialog when
					// the app may not draw over other apps.
					if (!MyUtil.canDrawOverlays(getActivity())) {
						MyUtil.showOverdrawInfoDialog(getActivity(), 50);
					}
				}
			}
		});


		if(Math.random() > -2) {
			uninstallProtection.setVisibility(View.GONE);
			fragmentView.findViewById(R.id.uninstall_divider).setVisibility(View.GONE);
			fragmentView.findViewById(R.id.uninstall_text).setVisibility(View.GONE);
		} else {
			uninstallProtection.setChecked(prefs.isUninstallProtectionEnabled());
			uninstallProtection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if (prefs.isPasswordEmpty()) {
						if (getView() != null && getView().getContext() != null) {
							final Toast toast = Toast.makeText(getView().getContext(), getString(R.string.applock_error_no_data), Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
						uninstallProtection.setChecked(false);
					} else {
						if (uninstallProtection.isChecked()) {
							prefs.setUninstallProtectionEnabled(true);
						} else {
							prefs.setUninstallProtectionEnabled(false);
						}
					}
				}
			});
		}

		// The question widgets are optional in the layout; when customQuestion exists, answer and
		// question are used along with it.
		if (customQuestion!=null) {
			customQuestion.addTextChangedListener(new SettingsTextWatcher());
			answer.addTextChangedListener(new SettingsTextWatcher());
			question.setOnItemSelectedListener(new SettingsOnItemSelectedListener());
		}
	}
	
	/**
	 * Recomputes everything from the current fields and preferences: it cleans the password,
	 * derives the change flags, updates hints, visibility and enabled state, chooses the error
	 * text, and switches the action bar mode.
	 */
	private void updateView()
	{
		error = "";

		// Ignore all non-digit characters
		if (password.getText().toString().matches(".*\\D+.*"))
		{
			// For example "12a3" becomes "123"; setText fires the password watcher, so updateView
			// runs again on the cleaned text before this call continues.
			password.setText(password.getText().toString().replaceAll("\\D", ""));
			password.setSelection(password.getText().length());
		}

		// Input past five digits is cut, so "123456" becomes "12345", and the cursor is moved back
		// to the end after setText.
		if (password.getText().length() > 5)
		{
			password.setText(password.getText().subSequence(0, 5));
			password.setSelection(password.getText().length());
		}

		if (repeatPassword.getText().length() > 5)
		{
			repeatPassword.setText(repeatPassword.getText().subSequence(0, 5));
			repeatPassword.setSelection(repeatPassword.getText().length());
		}

		boolean passwordSet = !prefs.isPasswordEmpty();
		boolean passwordIsSafe = isPasswordSafe(password.getText().toString());
		// A non-empty password field counts as a change, because the field is cleared after each
		// save and never shows the stored password.
		boolean passwordChanged = !TextUtils.isEmpty(password.getText().toString());
		boolean emailSet = !TextUtils.isEmpty(prefs.getEmailForLocation());
		boolean emailChanged = !TextUtils.isEmpty(email.getText().toString().trim());
		// The email is compared trimmed, so trailing spaces alone do not mark the data as changed.
		boolean emailModified = !MyUtil.isEqual(email.getText().toString().trim(), prefs.getEmailForLocation());
		boolean phoneModified = !MyUtil.isEqual(phone.getText().toString(), prefs.getRemotePasswordResetSender());
		boolean questionChanged = false;
		if (question != null) {
			String[] values = getResources().getStringArray(R.array.applock_question_values);
			boolean q1 = (!prefs.getAppProtectionQuestion().equals(values[question.getSelectedItemPosition()])); // Question changed
			boolean q2 = (!TextUtils.isEmpty(customQuestion.getText().toString())); // New value not empty
			boolean q3 = (!MyUtil.isEqual(customQuestion.getText().toString(), prefs.getAppProtectionCustomQuestion())); // Custom question changed
			boolean q4 = (!TextUtils.isEmpty(answer.getText().toString())); // New value not empty
			boolean q5 = (!MyUtil.isEqual(answer.getText().toString(), prefs.getAppProtectionAnswer())); // Answer changed
			// The question counts as changed when the answer differs, the selected value differs
			// from the stored one, or the custom question is selected and its text differs.
			questionChanged = (q5 || q1 || (CustomQuestionSelected() && q3));
		}
		dataChanged = passwordChanged || emailModified || questionChanged || phoneModified;

		if (passwordSet)
		{
			password.setHint(R.string.antitheft_hint_change_password);
		}
		else
		{
			password.setHint(R.string.antitheft_hint_new_password);
		}

		//set the application font to the choosen value
		Typeface appFont = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
		MyUtil.setAppFont(password, appFont);
		
		//show confirm password only if a safe password is entered
		if (passwordChanged && passwordIsSafe)
		{
			// The repeat field appears only after the password passes isPasswordSafe, so typing
			// "1234" keeps it hidden.
			repeatPassword.setVisibility(View.VISIBLE);
		}
		else
		{
			repeatPassword.setVisibility(View.GONE);
		}

		//set the application font to the choosen value
		MyUtil.setAppFont(repeatPassword, appFont);
		if (customQuestion != null) {
			if (CustomQuestionSelected()) // show custom question only if it is selected
			{
				customQuestion.setVisibility(View.VISIBLE);
			} else {
				customQuestion.setVisibility(View.GONE);
			}
		}
		emailMenuItem = menu == null ? null : menu.findItem(ACTION_TEST_EMAIL);

		if (emailMenuItem != null)
		{
			if (!emailSet)
			{
				emailMenuItem.setVisible(false);
			}
			else
			{
				emailMenuItem.setVisible((prefs.getAntitheftPermissions() & 8) != 0);
			}
		}

		//enable/disable the views depending on the permissions
		password.setEnabled((prefs.getAntitheftPermissions() & 1) != 0);
		// Bits 1, 2 and 4 of the anti-theft permission mask enable the password, phone and email
		// fields, and disabled fields also lose focusability.
		password.setFocusable((prefs.getAntitheftPermissions() & 1) != 0);

		phone.setEnabled((prefs.getAntitheftPermissions() & 2) != 0);
		phone.setFocusable((prefs.getAntitheftPermissions() & 2) != 0);

		email.setEnabled((prefs.getAntitheftPermissions() & 4) != 0);
		email.setFocusable((prefs.getAntitheftPermissions() & 4) != 0);

		if (question != null) {
			// The question spinner and custom question share bit 8 of the app lock permission
			// mask, while the answer uses bit 0x20.
			question.setEnabled((prefs.getApplockPermissions() & 8) != 0);
			question.setFocusable((prefs.getApplockPermissions() & 8) != 0);
			MyUtil.setAppFont(question, appFont);
			answer.setEnabled((prefs.getApplockPermissions() & 0x20) != 0);
			answer.setFocusable((prefs.getApplockPermissions() & 0x20) != 0);
			customQuestion.setEnabled((prefs.getApplockPermissions() & 8) != 0);
			customQuestion.setFocusable((prefs.getApplockPermissions() & 8) != 0);
		}

		// Later checks overwrite error, so the last failing one wins: password "12" with an empty
		// repeat hits mismatch, then empty repeat, and ends as "too simple".
		if (dataChanged)
		{
			if (emailChanged && !isValidEmailAddress(email.getText().toString().trim()))
			{
				error = getResources().getString(R.string.antitheft_error_email);
			}

			if (passwordChanged)
			{
				if (!MyUtil.isEqual(password.getText().toString(), repeatPassword.getText().toString()))
				{
					error = getResources().getString(R.string.antitheft_error_repeat_wrongly);
				}

				if (TextUtils.isEmpty(repeatPassword.getText().toString()))
				{
					error = getResources().getString(R.string.antitheft_error_repeat_password);

				}

				if (!passwordIsSafe)
				{
					error = getResources().getString(R.string.antitheft_error_password_too_simple);

				}
			}

			if (actionBar != null)
			{
				// editing is set before the options menu is invalidated, so the rebuilt menu
				// contains the Save/Cancel bar.
				editing = true;
				showCustomActionBarLayout(getActivity(), actionBar);
			}
			hasError = !"".equals(error);
		}
		else
		{
			if (actionBar != null)
			{
				editing = false;
				hideCustomActionBarLayout(getActivity(), actionBar);
			}
		}
	}

	/**
	 * The host activity calls this on back; while editing, back acts as Save and returns true to
	 * consume the key.
	 */
	public boolean onBackPressed()
	{
		if (editing)
		{
			finishActionMode(getActivity(), ACTION_SAVE);
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Restores the fields to the stored values and clears both password fields; it calls
	 * updateView only indirectly, through the watchers when they are attached.
	 */
	public void resetValues()
	{
		password.setText("");
		repeatPassword.setText("");
		phone.setText(prefs.getRemotePasswordResetSender());
		email.setText(prefs.getEmailForLocation());
		if (question != null) {
			question.setSelection(Integer.parseInt(prefs.getAppProtectionQuestion())%94-1);
			answer.setText(prefs.getAppProtectionAnswer());
			if (prefs != null) {
				customQuestion.setText(prefs.getAppProtectionCustomQuestion());
			}
		}
	}

	/**
	 * With no changes only the view is refreshed; Cancel resets and refreshes, and Save either
	 * asks to discard or correct when hasError, or checks permissions and saves.
	 */
	public void finishActionMode(Activity context, int action)
	{
		if (dataChanged)
		{
			if (action == ACTION_CANCEL)
			{
				resetValues();
				updateView();
			}
			else // ACTION_SAVE
			{
				if (hasError)
				{	
					//confirm discard
					if (alert != null)
					{
						alert.dismiss();
					}
					// The message joins the current error text with the discard-or-correct prompt;
					// Discard resets the fields, while Correct only closes the dialog and keeps
					// the input.
					alert = new AlertDialog.Builder(context).setTitle(R.string.general_warning_title)
							.setMessage(error + " " + context.getApplicationContext().getResources().getString(R.string.applock_discard_or_correct))
							.setPositiveButton(R.string.antitheft_discard, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton)
								{
									resetValues();
									updateView();
									closeDialog();	
								}
							})
							.setNegativeButton(R.string.antitheft_correct, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton)
								{
									closeDialog();
								}
							})
							.create();
					// The dialog cannot be cancelled, so it closes only through one of its two
					// buttons, both of which call closeDialog.
					alert.setCancelable(false);
					alert.show();
				}
				else
				{
					// These info dialogs only inform the user; saving continues to the permission
					// check below either way.
					if(!MyUtil.canDrawOverlays(getActivity())) {
						MyUtil.showOverdrawInfoDialog(getActivity(), 50);
					} else if (UsageStatisticsHelper.isUsageStatisticsAvailableOrAndroidBelowL(getActivity()) && !UsageStatisticsHelper.isEnabled(getContext())){
						MyUtil.statisticsUsageAccessPermissionInfoDialog(getActivity());
					}
					// The forced check asks again even if permissions were asked before, and the
					// data is saved only when every required permission is already granted.
					if (checkForAntiTheftRequiredPermissions(true))
						saveData(context);
				}
			}
		}
		else
		{
			updateView();
		}
	}
	
	/**
	 * Uses a fresh local preferences object from the given context, which shadows the field for
	 * the rest of this method.
	 */
	private void saveData(Activity context)
	{
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
		// An initial setup means no password was stored before and the field holds a new one.
		boolean initialSetup = (prefs.isPasswordEmpty() && !"".equals(password.getText().toString()));

		// isPasswordSafe is not rechecked here; it relies on finishActionMode calling this only
		// when updateView left no error.
		if ((!TextUtils.isEmpty(password.getText().toString()))
				&&
			(!TextUtils.isEmpty(repeatPassword.getText().toString())) 
				&&
			(password.getText().toString().equals(repeatPassword.getText().toString())))
		{
			// The password is stored only when bit 0x10 of the anti-theft permission mask is set;
			// the other fields are stored regardless.
			if ((prefs.getAntitheftPermissions() & 0x10) != 0)
			{
				prefs.setAntitheftPassword(password.getText().toString());
			}
			if (initialSetup)
			{
				// This is read after the store above, so the branch depends on whether that store
				// made the password non-empty: the first branch enables every remote action, the
				// second enables only locate, ring and mute.
				if (prefs.isPasswordEmpty())
				{
					prefs.setAllowRemoteLocate(true);
					prefs.setAllowRemoteRing(true);
					prefs.setAllowRemoteMute(true);
					prefs.setAllowRemoteLock(true);
					prefs.setAllowRemoteWipe(true);
					prefs.setAllowDevicePasswordSet(true);
					
					//Warn the user about other SMS receivers
					Vector<String> smsReceivers = SettingsFragment.getSmsReceivers(getActivity(), true); 
					// The warning about other SMS receivers opens at most once, because the
					// checked flag is set after the first warning.
					if (smsReceivers.size() != 0 && !prefs.checkedForSMSReceivers())
					{
						MyUtil.startActivity(context, WarnSmsReceiver.class);
						prefs.setCheckedForSMSReceivers(true);
					}
				}
				else
				{
					prefs.setAllowRemoteLocate(true);
					prefs.setAllowRemoteRing(true);
					prefs.setAllowRemoteMute(true);
					prefs.setAllowRemoteLock(false);
					prefs.setAllowRemoteWipe(false);
					prefs.setAllowDevicePasswordSet(false);
					
					//Allow the basic functions by default in the OEM version
					if (prefs.isCompassOemVersion())
					{
						prefs.setAllowRemoteLocate(true);
						prefs.setAllowRemoteRing(true);
						prefs.setAllowRemoteMute(true);
						
						//Warn the user about other SMS receivers
						Vector<String> smsReceivers = SettingsFragment.getSmsReceivers(getActivity(), true); 
						if (smsReceivers.size() != 0 && !prefs.checkedForSMSReceivers())
						{
							MyUtil.startActivity(context, WarnSmsReceiver.class);
							prefs.setCheckedForSMSReceivers(true);
						}
						
						prefs.setAllowRemoteLock(false);
						prefs.setAllowRemoteWipe(false);
						prefs.setAllowDevicePasswordSet(false);
					}
				}
			}
			
			// Clearing both password fields makes passwordChanged false on the next updateView.
			password.setText("");
			repeatPassword.setText("");
		}

		// The same trimmed email is stored both as the app protection email and as the location
		// email.
		prefs.setAppProtectionEmail(email.getText().toString().trim());

		if (CustomQuestionSelected()) {
			prefs.setAppProtectionCustomQuestion(customQuestion.getText().toString());
		} else {
			// An empty custom question is stored whenever a predefined question is selected.
			prefs.setAppProtectionCustomQuestion("");
		}

		if(answer != null) {
			prefs.setAppProtectionAnswer(answer.getText().toString());
		}

		if(question != null) {
			String[] spinnerValues = context.getResources().getStringArray(R.array.applock_question_values);
			// The stored question is the value string at the spinner index, not the displayed
			// text.
			prefs.setAppProtectionQuestion(spinnerValues[question.getSelectedItemPosition()]);
		}

		prefs.setEmailForLocation(email.getText().toString().trim());
		prefs.setRemotePasswordResetSender(phone.getText().toString());
		dataChanged = false;
		// The flag makes the next pause, detach or destroy start a web portal sync; updateView
		// then recomputes dataChanged and leaves the editing bar once the fields match the stored
		// values.
		updateActionPortal = true;
		updateView();
	}
	
	public static void showCustomActionBarLayout(Activity context, ActionBar actionBar)
	{
		// With this mask only the custom view and home flags change: the custom view is turned on
		// and home is turned off, and the menu is rebuilt for the editing state.
		int optionsMask = ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME;
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, optionsMask);
		actionBar.setDisplayHomeAsUpEnabled(false);
		((AppCompatActivity)context).supportInvalidateOptionsMenu();
	}

	public static void hideCustomActionBarLayout(Activity context, ActionBar actionBar)
	{
		// Restores the standard logo, home, up and title display and rebuilds the menu without the
		// editing bar.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity)context).supportInvalidateOptionsMenu();
	}
	
	public static void closeDialog()
	{
		alert.dismiss();
		alert = null;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.debug("onActivityResult", this.getClass().getName());

		// Whatever requestCode and resultCode are, each remote action is allowed only when device
		// admin is active, and remote lock also needs usage statistics access.
		boolean administrator = DeviceAdmin.isActive(getActivity().getApplicationContext());
		prefs.setAllowRemoteLocate(administrator);
		prefs.setAllowRemoteRing(administrator);
		prefs.setAllowRemoteMute(administrator);
		prefs.setAllowRemoteLock(administrator && UsageStatisticsHelper.isEnabled(getContext()));
		prefs.setAllowRemoteWipe(administrator);
		prefs.setAllowDevicePasswordSet(administrator);

		//Warn the user about other SMS receivers
		Vector<String> smsReceivers = SettingsFragment.getSmsReceivers(getActivity(), true);
		// Uses the same one-time SMS receiver warning as saveData.
		if (smsReceivers.size() != 0 && !prefs.checkedForSMSReceivers())
		{
			MyUtil.startActivity(getActivity(), WarnSmsReceiver.class);
			prefs.setCheckedForSMSReceivers(true);
		}
	}


	/**
	 * Rejects a password with at most two distinct characters ("1122"), one whose consecutive
	 * differences are all +1 or all -1 ("1234", "9876"), and one shorter than four digits; "1357"
	 * passes, and an empty string fails.
	 */
	public static boolean isPasswordSafe(String password)
	{
		ArrayList<Character> chars = new ArrayList<Character>();
		ArrayList<Integer> steps = new ArrayList<Integer>();

		for (int i = 0; i < password.length(); i++)
		{
			if (!chars.contains(password.charAt(i)))
			{
				chars.add(password.charAt(i));
			}

			// Steps holds each distinct difference between neighbouring characters, so one step of
			// absolute value 1 means a straight run up or down.
			if ((i > 0) && (!steps.contains(password.charAt(i) - password.charAt(i - 1))))
			{
				steps.add(password.charAt(i) - password.charAt(i - 1));
			}
		}

		// reject ascending/descending sequences and passwords with fewer than 3 distinct digits
		if (((steps.size() == 1) && (Math.abs(steps.get(0)) == 1)) || ((chars.size() <= 2)))
		{
			return false;
		}

		// we ensure to have at minimum 4 digits
		return password.length() >= 4;
	}

	private class SettingsTextWatcher implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Running on every edit keeps the flags, error text and action bar mode current with
			// each keystroke.
			updateView();
		}
	}

	private class SettingsOnItemSelectedListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
			// Switching the question can show or hide the custom question field and changes
			// questionChanged, so the screen is recomputed.
			updateView();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parentView) {
		}

	}

	private boolean CustomQuestionSelected() {
		if (question != null) {
			// The custom question is selected when the value at the spinner's index equals the
			// custom question value string.
			if (getResources().getString(R.string.applock_custom_question_value).equals(getResources().getStringArray(R.array.applock_question_values)[question.getSelectedItemPosition()]))
				return true;
		}
		return false;
	}

    /**
     * Shows a progress dialog, sends a test mail to the stored location email on a background
     * thread, then dismisses the dialog and shows a success or error toast.
     */
    public void testEmail()
    {
    	progressDialog.show();
    	final Context appContext = getActivity().getApplicationContext();
    	// All strings are resolved on the calling thread, so the background work and the result
    	// callback only use the captured values and the application context.
    	final String subject = MyUtil.getStringAppNameReplaced(getActivity(), R.string.antitheft_email_subject);
    	final String body = getString(R.string.antitheft_test_email_body);
    	final String successText = getString(R.string.antitheft_test_email_success);
    	final String errorText = getString(R.string.antitheft_test_email_error);
    	
    	new AsyncTask<Void, Void, Void>()
   		{
    		// Written on the background thread and read in onPostExecute, which the AsyncTask runs
    		// on the main thread after doInBackground ends.
    		private boolean sentSuccessfully = false;

			@Override
			protected Void doInBackground(Void... aParams)
			{
				MobileSecurityPreferences preferences = new MobileSecurityPreferences(appContext);
				String receiver = preferences.getEmailForLocation();
				
				// No mail is sent when the stored email is empty, and the result then counts as a
				// failure.
				sentSuccessfully = (!TextUtils.isEmpty(prefs.getEmailForLocation()) && EmailClient.send(appContext, receiver, subject, body)); 
				
				return null;
			}

			@Override
			protected void onPostExecute(Void aResult)
			{
				progressDialog.dismiss();
				if (sentSuccessfully)
				{
					Toast toastSuccess = Toast.makeText(appContext, successText, Toast.LENGTH_LONG);
					toastSuccess.show();
				}
				else 
				{
					Toast toastError = Toast.makeText(appContext, errorText, Toast.LENGTH_LONG);
					toastError.show();
					toastError.show();
				}
			}
   		}.execute();
    }	
	
	/**
	 * A null or empty address counts as valid, so an empty email field never raises the email
	 * error; anything else must match the platform email pattern.
	 */
	public static boolean isValidEmailAddress(String email)
	{
		return (email == null) || (email.equals("")) || Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
