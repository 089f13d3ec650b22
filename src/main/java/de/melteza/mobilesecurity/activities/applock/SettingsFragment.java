/*
 * Shows and edits the app-lock settings: an on/off checkbox, a usage-statistics checkbox, a
 * numeric PIN with a repeat field, a recovery email, and a security question with optional custom
 * text and an answer. onResume loads stored values from MobileSecurityPreferences into the views.
 * Every text or spinner change then runs updateView, which cleans the PIN, compares the fields
 * with the stored values, sets the static dataChanged, hasError and error, and switches the action
 * bar between the normal menu and a save/cancel layout. Save, cancel and back all go through
 * finishActionMode, which resets the fields, shows a discard-or-correct dialog, or calls saveData.
 * Which controls are enabled follows individual bits of getApplockPermissions.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.antitheft.IntroFragment;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.util.Map;

/**
 * Settings view of the app lock.
 */
public class SettingsFragment extends Fragment {

	/**
	 * Tag under which finishActionMode shows the discard-or-correct dialog.
	 */
	final static private String ALERT_DIALOG_TAG = "ALERT_TAG";
	/**
	 * Request code for the system usage access screen; onActivityResult matches it to restore
	 * feature settings and resync the statistics checkbox.
	 */
	private final static int REQUEST_CODE_USAGE_STATISTICS = 0xA;
	private static final String USAGE_STATISTCS_DIALOG_TAG = "USAGE_STATISTCS_TAG";
	/**
	 * ACTION_TEST_EMAIL and ACTION_HELP are ids of menu items added in onCreateOptionsMenu, while
	 * ACTION_SAVE and ACTION_CANCEL are only passed to finishActionMode as its action argument.
	 */
	private static int ACTION_SAVE = 1100;
	private static int ACTION_TEST_EMAIL = 1101;
	private static int ACTION_HELP = 1102;
	private static int ACTION_CANCEL = 1103;
	/**
	 * Looked up again from the current menu on every onResume and updateView; null before a menu
	 * exists or when no test-email item was added.
	 */
	private static MenuItem emailMenuItem = null;
	/**
	 * error, hasError and dataChanged are static, so every instance of this class shares them;
	 * updateView writes them and finishActionMode reads them.
	 */
	private static String error = "";
	private static boolean hasError = false;
	/**
	 * When false, finishActionMode only refreshes the view and stores nothing.
	 */
	private static boolean dataChanged = false;
	/**
	 * The discard-or-correct dialog currently shown, if any; closeDialog dismisses it and clears
	 * the reference.
	 */
	static DialogFragment alert = null;
	ActionBar actionBar;
	private CheckBox appLockBox = null;
	private CheckBox statisticsBox = null;
	private EditText password = null;
	private EditText repeatPassword = null;
	private EditText email = null;
	private TextView emailText = null;
	private Spinner question = null;
	private EditText customQuestion = null;
	private EditText answer = null;
	private MobileSecurityPreferences prefs = null;
	private boolean isAlreadyAskedForContactsPermission = false;
	View fragmentView = null;
	Menu menu = null;
	/**
	 * True while the action bar shows save/cancel; only updateView sets it, and
	 * onCreateOptionsMenu and onBackPressed branch on it.
	 */
	private boolean editing = false;
	/**
	 * Comes from the "gsc" boolean extra of the launching intent; when true, onCreateView hides
	 * the app-lock checkbox layout.
	 */
	private boolean openedFromGSC = false;

	private FragmentManager fragmentManager;

	/**
	 * Created in onCreateView, shown while the test email is sent, and dismissed in onDestroy so
	 * it does not outlive the fragment.
	 */
	private ProgressDialog progressDialog;

	/** Usage feature settings that must be disabled and restored while using Usage Statistics */
	private Map<String, Boolean> usageStatisitcsFeatureSettings;


	/**
	 * The host is cast to AppCompatActivity to get the support action bar; updateView uses that
	 * bar to switch layouts and skips the switch when it is null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		fragmentManager = getActivity().getSupportFragmentManager();
		actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		// Extras are null when the activity was started without any; openedFromGSC then stays
		// false.
		Bundle data = getActivity().getIntent().getExtras();
		if (data != null)
			openedFromGSC = data.getBoolean("gsc");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The dialog exists only if onCreateView ran.
		if (progressDialog != null)
			progressDialog.dismiss();
		// Clearing fragmentView makes the next onCreateView inflate a fresh layout instead of
		// returning the cached one.
		fragmentView = null;
		menu = null;
		actionBar = null;
		fragmentManager = null;
	}

	/**
	 * Builds one of two menus depending on editing: in normal mode a help item and, when needed, a
	 * test-email item; in editing mode the new_filter_bar layout, whose action view holds cancel
	 * and OK buttons. The menu is kept so that later code can find the test-email item.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		this.menu = menu;
		// prefs is replaced here as well as in onCreateView, so the menu reflects the stored
		// values at the moment it is built.
		prefs = new MobileSecurityPreferences(getActivity());

		if (!editing) {
			// Requires a non-empty stored email and bit 0x80 of the permissions; onResume and
			// updateView repeat this test to toggle the item's visibility later.
			if (!TextUtils.isEmpty(prefs.getAppProtectionEmail()) && (prefs.getApplockPermissions() & 0x80) != 0) {
				MenuItem mi;
				mi = menu.add(Menu.NONE, ACTION_TEST_EMAIL, Menu.NONE, R.string.applock_email_test).setIcon(R.drawable.action_email);
				MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
			MenuItem mi;
			mi = menu.add(Menu.NONE, ACTION_HELP, Menu.NONE, R.string.applock_help).setIcon(R.drawable.action_help);
			MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		} else {
			// Inflate the menu items for use in the action bar
			inflater.inflate(R.menu.new_filter_bar, menu);

			// set the action mode:
			final MenuItem menuItemOk = menu.findItem(R.id.btnOk);
			if (menuItemOk == null) // if no buttons are present, don't display an action bar
			{
				return;
			}
			// The action view is cast to a RelativeLayout holding button_layout; within that
			// layout, child 0 becomes cancel and child 2 becomes OK, and the middle child is left
			// untouched.
			final RelativeLayout relativeLayout = (RelativeLayout) MenuItemCompat.getActionView(menuItemOk);
			final LinearLayout ll = (LinearLayout) relativeLayout.findViewById(R.id.button_layout);

			final Button btnOk = (Button) ll.getChildAt(2);
			if (btnOk != null) {
				btnOk.setText(getString(R.string.applock_save));
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saving goes through finishActionMode, which may show the error dialog
						// instead of storing when hasError is set.
						finishActionMode(getActivity(), ACTION_SAVE);
						MyUtil.hideKeyboard(getActivity());

					}
				});

			}

			final Button btnCancel = (Button) ll.getChildAt(0);

			if (btnCancel != null) {
				btnCancel.setText(getString(R.string.dialog_cancel));
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel makes finishActionMode restore the stored values, and the
						// following updateView then leaves editing mode.
						finishActionMode(getActivity(), ACTION_CANCEL);
						MyUtil.hideKeyboard(getActivity());

					}
				});

			}

		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Handles only the two ids added in normal mode; the editing buttons have their own click
	 * listeners, so any other item returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == ACTION_TEST_EMAIL) {

			testEmail();
			return true;
		}
        if (item.getItemId() == ACTION_HELP) {
			SelectionFragment.startApplockHelp(getActivity());
			return true;
		}
		return false;
	}

	/**
	 * Returns the cached view when one exists, so listeners and spans are not attached twice.
	 * Otherwise it inflates the layout, applies the font, binds the views, configures the PIN
	 * fields, prepares the progress dialog, requests contacts permission, wires the listeners,
	 * chooses the intro texts by screen size and runs a first updateView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (fragmentView != null) {
			return fragmentView;
		}
		fragmentView = inflater.inflate(R.layout.applock_settings_fragment, container, false);
		prefs = new MobileSecurityPreferences(getActivity().getApplicationContext());
		final Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
		MyUtil.setAppFont(fragmentView, font);

		getViews();

		if (openedFromGSC)
			fragmentView.findViewById(R.id.appLockLayout).setVisibility(View.GONE);

		// The PIN fields use a phone keypad with masked characters, and the no-extract flag keeps
		// the full-screen editor off in landscape; updateView also strips non-digits and caps the
		// length at 5.
		password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		password.setInputType(InputType.TYPE_CLASS_PHONE);
		password.setTransformationMethod(PasswordTransformationMethod.getInstance());

		repeatPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		repeatPassword.setInputType(InputType.TYPE_CLASS_PHONE);
		repeatPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.applock_progress_sending_email));

		// Runs on every creation; checkContactsPermission calls it again only when the permission
		// is still missing.
		MyUtil.handleSecurityException(getActivity(), android.Manifest.permission.READ_CONTACTS);

		setListeners();

		//Check if we are on a large tablet. If so, we have enough space to display the long intro and messages
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE)
			setDetailedTexts();
		else {// small screen. Show only the short intro and display the long on click.
			// On screens smaller than xlarge, the short intro gets a red italic suffix; tapping
			// the intro swaps all four texts for their long versions.
			TextView textView_intro = (TextView) fragmentView.findViewById(R.id.applock_intro_text);
			String introText = textView_intro.getText().toString();
			String more = " " + getString(R.string.detailed_texts);
			SpannableStringBuilder ssb = new SpannableStringBuilder(introText + more);
			// The span covers only the appended suffix. For example, an intro of 13 characters
			// with " more" appended gives a span from 13 to 18.
			ssb.setSpan(new ForegroundColorSpan(0xFFFF0000), introText.length(), introText.length() + more.length(), 0); // set color
			ssb.setSpan(new StyleSpan(Typeface.ITALIC), introText.length(), introText.length() + more.length(), 0); // make it italic
			textView_intro.setText(ssb);
			textView_intro.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setDetailedTexts();
				}
			});
		}

		// This first pass sets the hints, visibility and enabled states; onResume loads the stored
		// values afterwards.
		updateView();

		return fragmentView;
	}

	/**
	 * Returns true when back was consumed: while editing, back acts like save, so invalid input
	 * shows the dialog instead of leaving.
	 */
	public boolean onBackPressed() {
		// if we are editing, finish this action mode
		if (editing) {
			finishActionMode(getActivity(), ACTION_SAVE);
			return true;
		}
		return false;//action mode already closed
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Always check if usage access was revoked and disable applock in
		// that case, so the UI does not show AppLock as active although it
		// is not.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			if (!UsageStatisticsHelper.isEnabled(getActivity())) {
				prefs.setAppProtectionActivated(false); // this is stored, but
				// not shown in the
				// checkbox, as it will be
				// updated in
				// loadPreferences().
			}
		}

		// Re-binds the views and rebuilds the spinner adapter, also refreshing the options layout
		// and info text, since usage access may have changed while the screen was away;
		// loadPreferences afterwards selects the stored question in the new adapter.
		getViews();
		// Changing the checked state here fires the listener from setListeners, so checking the
		// box reruns the permission and configuration checks.
		appLockBox.setChecked(prefs.isAppProtectionActivated());
		statisticsBox.setChecked(UsageStatisticsHelper.isEnabled(getActivity()));
		loadPreferences();

		// menu is null until onCreateOptionsMenu has run.
		emailMenuItem = menu == null ? null : menu.findItem(ACTION_TEST_EMAIL);
		if (emailMenuItem != null) {
			if (TextUtils.isEmpty(prefs.getAppProtectionEmail()))
				emailMenuItem.setVisible(false);
			else
				emailMenuItem.setVisible(((prefs.getApplockPermissions() & 0x80) != 0));
		}
	}

	/**
	 * Checks if the {@code android.permission.READ_CONTACTS}-Permission is
	 * granted.
	 * @return true, if permission is granted, false otherwise.
	 */
	private boolean checkContactsPermission() {

		// When the permission is missing, it is requested again and the caller unchecks the box,
		// so activation needs another attempt after the user grants it.
		if (!PermissionsHelperActivity.isPermissionsGranted(getActivity(), android.Manifest.permission.READ_CONTACTS)) {
			MyUtil.handleSecurityException(getActivity(), android.Manifest.permission.READ_CONTACTS);
			isAlreadyAskedForContactsPermission = true;
			return false;
		}
		return true;
	}

	/**
	 * Replaces the intro, password, email and question texts with their long versions; the intro
	 * is parsed as HTML, using the mode-flag overload from Android N on and the single-argument
	 * form before that.
	 */
	private void setDetailedTexts() {
		String introText = getString(R.string.applock_intro_long);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			((TextView) fragmentView.findViewById(R.id.applock_intro_text)).setText(Html.fromHtml(introText, Html.FROM_HTML_MODE_LEGACY));
		else
			//noinspection deprecation
			((TextView) fragmentView.findViewById(R.id.applock_intro_text)).setText(Html.fromHtml(introText));
		((TextView) fragmentView.findViewById(R.id.applock_password_text)).setText(getString(R.string.applock_password_long));
		((TextView) fragmentView.findViewById(R.id.applock_email_text)).setText(getString(R.string.applock_email_long));
		((TextView) fragmentView.findViewById(R.id.applock_question_text)).setText(getString(R.string.applock_question_text_long));

	}

	/**
	 * Copies the stored values into the views; the email comes through getEmail, which may fill in
	 * and save the first account name.
	 */
	private void loadPreferences() {

		appLockBox.setChecked(prefs.isAppProtectionActivated());
		statisticsBox.setChecked(UsageStatisticsHelper.isEnabled(getActivity()));
		email.setText(getEmail());
		answer.setText(prefs.getAppProtectionAnswer());
		customQuestion.setText(prefs.getAppProtectionCustomQuestion());

		String[] values = getResources().getStringArray(R.array.applock_question_values);

		// The loop does not stop at a match, so with duplicate values the last match wins; with no
		// match, the spinner keeps its current selection.
		for (int n = 0; n < values.length; n++) {
			if (values[n].equals(prefs.getAppProtectionQuestion())) {
				question.setSelection(n);
			}
		}
	}

	private String getEmail() {
		//Get the email address. If it's not set, take the first one.
		String email;
		// Without contacts permission, no account lookup is attempted.
		if (PermissionsHelperActivity.isPermissionsGranted(getActivity(), android.Manifest.permission.READ_CONTACTS)) {
			email = prefs.getAppProtectionEmail();
			// Only an empty stored address is replaced, by the first account name, and that name
			// is persisted. Without contacts permission the stored address is shown as is and
			// kept.
			if ("".equals(email)) {
				email = MyUtil.getFirstRegisteredAccountName(getActivity());
				prefs.setAppProtectionEmail(email);
			}
		} else {
			email = prefs.getAppProtectionEmail();
		}
		return email;

	}

	private void setListeners() {
		// Checking the box activates the app lock only when contacts permission is granted and
		// isAppLockConfigured holds; above KitKat, usage access must also be on. Otherwise the box
		// is unchecked again. Unchecking stores false.
		appLockBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (!checkContactsPermission()) {
						// Unchecking from inside the listener re-enters it with isChecked false,
						// which stores false as well.
						appLockBox.setChecked(false);
						prefs.setAppProtectionActivated(false);
					} else if (isAppLockConfigured()) { // special handling for >=
						// Android 5: do nothing with
						// the checkbox, if not
						// otherly confirmed
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
							if (UsageStatisticsHelper.isEnabled(getActivity())) {
								prefs.setAppProtectionActivated(isChecked);
								// The app's own package name is passed to
								// WatcherService.addUnlockedApp right after activation is stored.
								WatcherService.addUnlockedApp(getActivity().getApplicationContext().getPackageName());
							} else
								appLockBox.setChecked(false);
						} else {
							prefs.setAppProtectionActivated(isChecked);
							WatcherService.addUnlockedApp(getActivity().getApplicationContext().getPackageName());
						}
					} else {
						// A toast needs a context, so it is skipped while the fragment has no
						// view.
						if (getView() != null && getView().getContext() != null) {
							Toast toastError = Toast.makeText(getView().getContext(), getString(R.string.applock_error_no_data), Toast.LENGTH_LONG);
							toastError.setGravity(Gravity.CENTER, 0, 0);
							toastError.show();
						}
						appLockBox.setChecked(false);
						prefs.setAppProtectionActivated(false);
					}
				} else {
					prefs.setAppProtectionActivated(isChecked);
				}
			}
		});

		// A click listener, unlike the checked-change one, does not fire on setChecked, so the
		// programmatic updates in onResume, onActivityResult and the cancel button open no dialog.
		View.OnClickListener statisticsListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v instanceof CheckBox) {
					// When usage access is off, an info dialog about the access permission is
					// shown; when it is on, a warning appears whose OK opens the system usage
					// access screen for a result.
					if (!UsageStatisticsHelper.isEnabled(getContext())) {
						MyUtil.statisticsUsageAccessPermissionInfoDialog(getActivity());
					} else {
						// usage statistics is enabled: warn before the user
						// deactivates it.
						// on cancel, revert the checkbox to the current state.
						GDDialogFragment.Builder builder = new GDDialogFragment.Builder(getActivity());
						builder.setTitle(R.string.antitheft_warning_title).setMessage(MyUtil.getStringAppNameReplaced(getActivity(), R.string.dialog_usage_statistics_deactivate));
						builder.setPositiveButton(R.string.dialog_ok, new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//store all feature settings from Usage Statistics before disabling them.
								usageStatisitcsFeatureSettings = MyUtil.disableUsageStatisticsRequiredFeatures(getActivity());

								Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
								startActivityForResult(intent, REQUEST_CODE_USAGE_STATISTICS);
								dialog.dismiss();
							}
						});
						builder.setNegativeButton(R.string.dialog_cancel, new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The click already toggled the box, so cancelling resets it from
								// the actual access state.
								statisticsBox.setChecked(UsageStatisticsHelper.isEnabled(getActivity()));
								dialog.cancel();
							}
						});
						builder.setCanceledOnTouchOutside(false);
						DialogFragment dialog = builder.create();
						dialog.show(getActivity().getSupportFragmentManager(), USAGE_STATISTCS_DIALOG_TAG);
					}
				}
			}
		};

		statisticsBox.setOnClickListener(statisticsListener);
		// Each field gets its own watcher, and every edit reruns updateView.
		password.addTextChangedListener(new SettingsTextWatcher());
		repeatPassword.addTextChangedListener(new SettingsTextWatcher());

		email.addTextChangedListener(new SettingsTextWatcher());
		// The email label text comes from getStringAppNameReplaced rather than straight from the
		// resource.
		emailText.setText(MyUtil.getStringAppNameReplaced(getActivity(), R.string.applock_email));
		customQuestion.addTextChangedListener(new SettingsTextWatcher());
		answer.addTextChangedListener(new SettingsTextWatcher());
		question.setOnItemSelectedListener(new SettingsOnItemSelectedListener());

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the usage access screen, the saved feature settings are restored only if access is
		// still on; if the user turned access off, they stay disabled. Either way the box mirrors
		// the real state.
		switch (requestCode) {
			case REQUEST_CODE_USAGE_STATISTICS:
				boolean statisticsEnabled = UsageStatisticsHelper.isEnabled(getActivity());
				if (statisticsEnabled) {
					MyUtil.restoreUsageStatisticsFeatureSettings(getActivity(), usageStatisitcsFeatureSettings);
				}
				statisticsBox.setChecked(statisticsEnabled);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * Binds every view field from fragmentView, so onCreateView must have inflated it first. The
	 * options layout is shown only when usage statistics are available, and its info text only
	 * while they are not enabled.
	 */
	private void getViews() {
		appLockBox = (CheckBox) fragmentView.findViewById(R.id.applock_checkbox);

		password = (EditText) fragmentView.findViewById(R.id.applock_password);
		repeatPassword = (EditText) fragmentView.findViewById(R.id.applock_repeat_password);

		LinearLayout applockOptionsLayout = (LinearLayout) fragmentView.findViewById(R.id.applock_options);

		TextView applockOptionsInfo = (TextView) fragmentView.findViewById(R.id.textview_applock_option_info);
		Context context = getActivity();

		// check for android5 -> Usage Statistics must be checked:
		if (!UsageStatisticsHelper.isAvailable(context)) {
			applockOptionsLayout.setVisibility(View.GONE);
		} else {// statistics available
			applockOptionsLayout.setVisibility(View.VISIBLE);
			if (UsageStatisticsHelper.isEnabled(context)) {
				applockOptionsInfo.setVisibility(View.GONE);
			} else {
				applockOptionsInfo.setVisibility(View.VISIBLE);
			}
		}

		statisticsBox = (CheckBox) fragmentView.findViewById(R.id.statistics_checkbox);

		email = (EditText) fragmentView.findViewById(R.id.applock_email);
		emailText = (TextView) fragmentView.findViewById(R.id.applock_email_text);

		question = (Spinner) fragmentView.findViewById(R.id.applock_question);
		customQuestion = (EditText) fragmentView.findViewById(R.id.applock_custom_question);
		answer = (EditText) fragmentView.findViewById(R.id.applock_answer);

		// Positions in this display array are used elsewhere as indices into
		// applock_question_values, so both arrays must keep the same order and length.
		String[] spinnerItems = getResources().getStringArray(R.array.applock_questions);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.security_question_spinner_item, spinnerItems);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.security_question_spinner_item);
		question.setAdapter(spinnerArrayAdapter);

	}

	/**
	 * Updates views according to state and changes.
	 */
	private void updateView() {

		// Cleared first so that error holds only failures found in this pass.
		error = "";
		// filter paste-operation
		if (password.getText().toString().matches(".*\\D+.*")) {
			// For example, pasting "12a34" leaves "1234". setText fires the watcher, so updateView
			// runs again on the cleaned text before this pass continues, and the cursor is moved
			// to the end.
			password.setText(password.getText().toString().replaceAll("\\D", ""));
			password.setSelection(password.getText().length());
		}
		// prevent more than 5 charcaters
		if (password.getText().length() > 5) {
			// For example, "1234567" becomes "12345"; the repeat field is capped the same way
			// below.
			password.setText(password.getText().subSequence(0, 5));
			password.setSelection(password.getText().length());
		}
		// prevent more than 5 charcaters
		if (repeatPassword.getText().length() > 5) {
			repeatPassword.setText(repeatPassword.getText().subSequence(0, 5));
			repeatPassword.setSelection(repeatPassword.getText().length());
		}

		// check if any applock parameter changed:
		boolean passwordSet = (!prefs.isPasswordEmpty());
		boolean passwordIsSafe = IntroFragment.isPasswordSafe(password.getText().toString());
		boolean newPasswordEntered = !TextUtils.isEmpty(password.getText().toString()); // entering a new password
		boolean emailSet = !TextUtils.isEmpty((prefs.getAppProtectionEmail()));
		boolean emailEntered = !TextUtils.isEmpty((email.getText().toString().trim()));
		// The email is compared trimmed, so added spaces alone count neither as a change nor as an
		// entry.
		boolean emailChanged = !MyUtil.isEqual(email.getText().toString().trim(), (prefs.getAppProtectionEmail()));
		String[] values = getResources().getStringArray(R.array.applock_question_values);
		// The selected spinner position indexes the stored-value array to find whether the custom
		// entry is chosen and whether the question differs from the stored one.
		boolean customQuestionSelected = getResources().getString(R.string.applock_custom_question_value).equals(values[question.getSelectedItemPosition()]);
		boolean questionChanged = !((prefs.getAppProtectionQuestion()).equals(values[question.getSelectedItemPosition()]));
		boolean customQuestionEntered = !TextUtils.isEmpty(customQuestion.getText().toString());
		boolean customQuestionChanged = !MyUtil.isEqual(customQuestion.getText().toString(), prefs.getAppProtectionCustomQuestion());
		boolean answerEntered = !TextUtils.isEmpty(answer.getText().toString());
		// In dataChanged below, custom question text counts as a change only while the custom
		// entry is selected, so leftover custom text behind another question does not start
		// editing.
		boolean answerChanged = !MyUtil.isEqual(answer.getText().toString(), prefs.getAppProtectionAnswer());

		//@formatter:off
		dataChanged = 	newPasswordEntered ||
				emailChanged ||			   
				answerChanged ||
				questionChanged	|| 
				(customQuestionSelected && customQuestionChanged);
		//@formatter:on
		// Set password text
		if (passwordSet) {
			// The hint tells apart changing a stored PIN from setting a first one.
			password.setHint(R.string.applock_hint_change_password);
		} else {
			password.setHint(R.string.applock_hint_new_password);
		}

		final Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
		MyUtil.setAppFont(password, font);

		// look-up, if customQuestion text field has to be displayed
		if (customQuestionSelected) {
			customQuestion.setVisibility(View.VISIBLE);
		} else {
			customQuestion.setVisibility(View.GONE);
		}
		MyUtil.setAppFont(customQuestion, font);

		// look-up, if repeatPassword text field has to be displayed (depending
		// on new password was entered)
		if (newPasswordEntered && passwordIsSafe) {
			// The repeat field appears only once the entered PIN passes isPasswordSafe; an empty
			// field hides it.
			repeatPassword.setVisibility(View.VISIBLE);
		} else {
			repeatPassword.setVisibility(View.GONE);
		}
		MyUtil.setAppFont(repeatPassword, font);

		// enable the contextual menu only if we have an email configured.
		emailMenuItem = menu == null ? null : menu.findItem(ACTION_TEST_EMAIL);
		if (emailMenuItem != null) {
			if (!emailSet)
				emailMenuItem.setVisible(false);
			else
				emailMenuItem.setVisible(((prefs.getApplockPermissions() & 0x80) != 0));
		}

		// Enable the controls according to the applock permissions
		appLockBox.setEnabled(((prefs.getApplockPermissions() & 1) != 0));
		// The statistics box follows bit 1 only while usage access is on; otherwise its enabled
		// state is left unchanged.
		if (UsageStatisticsHelper.isEnabled(getActivity()))
			statisticsBox.setEnabled(((prefs.getApplockPermissions() & 1) != 0));

		// Bit 2 gates the PIN, 4 the email, 8 the question and custom question, and 0x20 the
		// answer; each bit sets both enabled and focusable.
		password.setEnabled(((prefs.getApplockPermissions() & 2) != 0));
		password.setFocusable(((prefs.getApplockPermissions() & 2) != 0));

		email.setEnabled(((prefs.getApplockPermissions() & 4) != 0));
		email.setFocusable(((prefs.getApplockPermissions() & 4) != 0));

		question.setEnabled(((prefs.getApplockPermissions() & 8) != 0));
		question.setFocusable(((prefs.getApplockPermissions() & 8) != 0));
		MyUtil.setAppFont(question, font);

		answer.setEnabled(((prefs.getApplockPermissions() & 0x20) != 0));
		answer.setFocusable(((prefs.getApplockPermissions() & 0x20) != 0));

		customQuestion.setEnabled(((prefs.getApplockPermissions() & 8) != 0));
		customQuestion.setFocusable(((prefs.getApplockPermissions() & 8) != 0));

		// show errorMessage, if any iuput fields have been modified
		if (dataChanged) {
			// Combination of entries are incorrect (question without answer)
			if (!emailEntered && !(answerEntered && (!customQuestionSelected || (customQuestionSelected && customQuestionEntered)))) {
				// Requires an email or an answer, plus custom text when the custom entry is
				// selected. For example, an empty email with the answer "Rex" and a standard
				// question passes, but the custom entry with empty custom text fails.
				error = getResources().getString(R.string.applock_error_enter_email_or_question);
			}
			// Email adress format is incorrect
			if (emailEntered && !IntroFragment.isValidEmailAddress(email.getText().toString().trim())) {
				error = getResources().getString(R.string.applock_error_email);
			}

			if (newPasswordEntered) {
				// Repeated password missing, different or password too simple

				if (!MyUtil.isEqual(password.getText().toString(), repeatPassword.getText().toString())) {
					// Among the PIN checks, the too-simple message wins over the missing-repeat
					// one, which in turn wins over the mismatch.
					error = getResources().getString(R.string.applock_error_repeat_wrongly);
				}
				if (TextUtils.isEmpty(repeatPassword.getText().toString())) {
					error = getResources().getString(R.string.applock_error_repeat_password);
				}
				if (!passwordIsSafe) {
					error = getResources().getString(R.string.applock_error_password_too_simple);
				}
			}

			// editing changes only while an action bar exists, so without one the menu stays in
			// normal mode.
			if (actionBar != null) {
				editing = true;
				IntroFragment.showCustomActionBarLayout(getActivity(), actionBar);
			}

			// an error makes saving show the discard-or-correct dialog
			hasError = !"".equals(error);

		} else {
			// Reached when the fields match the stored values, so the save/cancel layout is hidden
			// again.
			if (actionBar != null) {
				editing = false;
				IntroFragment.hideCustomActionBarLayout(getActivity(), actionBar);
			}
		}

	}

	/**
	 * Resets all values except of AppLock-checkbox
	 */
	public void resetValues() {
		// The PIN fields are cleared rather than reloaded, and each setText reruns updateView
		// through the watchers.
		password.setText("");
		repeatPassword.setText("");
		// Unlike loadPreferences, the stored email is used directly, without the account-name
		// fallback of getEmail.
		email.setText((prefs.getAppProtectionEmail()));
		String[] values = getResources().getStringArray(R.array.applock_question_values);
		for (int n = 0; n < values.length; n++) {
			if (values[n].equals(prefs.getAppProtectionQuestion())) {
				question.setSelection(n);
			}
		}
		customQuestion.setText(prefs.getAppProtectionCustomQuestion());
		answer.setText(prefs.getAppProtectionAnswer());
	}

	/**
	 * Finishes action mode correctly. Dialog will be displayed, if error was set.
	 * @param action
	 *            Either "save" or "cancel"
	 */
	public void finishActionMode(final Activity activity, int action) {
		// With nothing changed, only updateView runs. Cancel restores the stored values, a save
		// with errors shows the dialog, and a save without errors stores the data; saveData's
		// clearing of the PIN fields runs the watchers, which refresh the editing state.
		if (dataChanged) {
			if (action == ACTION_CANCEL) {
				resetValues();
				updateView();
			} else if (hasError) {
				if (alert != null)
					alert.dismiss(); // in some phases,  there is still a dialog
				// shown although it should't any longer

				DialogInterface.OnClickListener discard = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						resetValues();
						updateView();
						closeDialog();
					}
				};

				DialogInterface.OnClickListener edit = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						closeDialog();
					}
				};

				GDDialogFragment.Builder builder = new GDDialogFragment.Builder(activity);
				// The message is the last validation error followed by the discard-or-correct
				// prompt.
				builder.setTitle(R.string.general_warning_title).setMessage(error + " " + activity.getString(R.string.applock_discard_or_correct)).setPositiveButton(R.string.applock_correct, edit).setNegativeButton(R.string.applock_discard, discard);

				alert = builder.create();

				// Uses the fragment manager captured in onCreate.
				alert.show(fragmentManager, ALERT_DIALOG_TAG);

			} else {
				saveData(activity);
			}
		} else {
			updateView();
		}

	}

	/**
	 * Saves values to preferences.
	 */
	private void saveData(Activity activity) {

		// A fresh preferences instance is built from the passed activity instead of using the
		// prefs field.
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(activity);
		String enteredPw = password.getText().toString();
		// The PIN is written only when non-empty and bit 0x40 is set; the email, question, custom
		// text and answer are always written.
		if (!TextUtils.isEmpty(enteredPw) && (prefs.getApplockPermissions() & 0x40) != 0) {
			prefs.setApplockPassword(enteredPw);
		}
		// Trimmed the same way updateView compares it, so right after saving, the email no longer
		// counts as changed.
		prefs.setAppProtectionEmail(email.getText().toString().trim());
		prefs.setAppProtectionCustomQuestion(customQuestion.getText().toString());
		prefs.setAppProtectionAnswer(answer.getText().toString());
		String[] spinnerValues = activity.getResources().getStringArray(R.array.applock_question_values);
		prefs.setAppProtectionQuestion(spinnerValues[question.getSelectedItemPosition()]);

		// Here the item's visibility depends only on whether a non-empty email was stored.
		if (emailMenuItem != null) {
			if (TextUtils.isEmpty(prefs.getAppProtectionEmail()))
				emailMenuItem.setVisible(false);
			else
				emailMenuItem.setVisible(true);
		}
		// Clear password field
		password.setText("");
		// Clearing both fields runs the watchers, so updateView recomputes dataChanged against the
		// newly stored values.
		repeatPassword.setText("");
	}

	/**
	 * Dismisses the discard-or-correct dialog.
	 */
	public static void closeDialog() {
		alert.dismiss();
		alert = null;
	}

	/**
	 * @return true - if new values are acceptable (at least one way to reset is set. false - otherwise.
	 */
	public boolean isAppLockConfigured() {

		String customQuestionValue = getResources().getString(R.string.applock_custom_question_value);

		if (prefs.isPasswordEmpty())
			return false;

		if (TextUtils.isEmpty(prefs.getAppProtectionEmail()) && (TextUtils.isEmpty(prefs.getAppProtectionAnswer()) || ((prefs.getAppProtectionQuestion()).equals(customQuestionValue) && TextUtils.isEmpty(prefs.getAppProtectionCustomQuestion()))))
			return false;

		return true;
	}

	/**
	 * EditText Listener to identify if the text has changed.
	 */
	class SettingsTextWatcher implements TextWatcher {
		public SettingsTextWatcher() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			SettingsFragment.this.updateView();
		}
	}

	/**
	 * Spinner listener to identify if the selected item has changed
	 */
	class SettingsOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			SettingsFragment.this.updateView();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// do nothing
		}
	}

	/**
	 * Tests if current email settings work.
	 */
	public void testEmail() {
		progressDialog.show();
		// The background send uses the application context instead of the activity.
		final Context context = getActivity().getApplicationContext();
		// Subject and body are resolved on the UI thread before the task starts.
		final String subject = MyUtil.getStringAppNameReplaced(getActivity(), R.string.applock_email_subject);
		final String body = getString(R.string.applock_test_email_body);
		new AsyncTask<Void, Void, Void>() {

			// Written in doInBackground and read in onPostExecute on the UI thread.
			private boolean sentSuccessfully = false;

			@Override
			protected Void doInBackground(Void... none) {
				MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
				final String receiver = preferences.getAppProtectionEmail();

				if (TextUtils.isEmpty(prefs.getAppProtectionEmail())) {
					sentSuccessfully = false;
				} else {

					// The result is just the boolean returned by EmailClient.send; an empty stored
					// email counts as a failure without any attempt.
					sentSuccessfully = EmailClient.send(context, receiver, subject, body);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void none) {
				progressDialog.dismiss();

				// getActivity is null when the fragment was detached during the send, and then no
				// toast is shown.
				Context context = getActivity();
				if (context != null) {
					if (sentSuccessfully) {
						Toast toastSuccess = Toast.makeText(context, getString(R.string.applock_test_email_success), Toast.LENGTH_LONG);
						toastSuccess.setGravity(Gravity.CENTER, 0, 0);
						toastSuccess.show();
					} else {
						Toast toastError = Toast.makeText(context, getString(R.string.applock_test_email_error), Toast.LENGTH_LONG);
						toastError.setGravity(Gravity.CENTER, 0, 0);
						toastError.show();
						toastError.show();
					}
				}
			}
		}.execute();
	}

}
