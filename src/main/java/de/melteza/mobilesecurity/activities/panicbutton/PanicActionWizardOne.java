/*
 * First wizard step for a panic button action: the screen receives a PanicAction in the
 * EXTRA_PANIC_ACTION extra, lets the user pick call, e-mail, text message or location, and then
 * forwards the action to PanicActionWizardTwo. Each choice except e-mail first checks the matching
 * runtime permission; on success it retitles the action, which also recomputes its type, and calls
 * startStepTwo. A sender typed into the text field is saved to preferences before moving on, and
 * the step refuses to continue while no sender is stored. The activity closes itself when a
 * "FINISH" broadcast arrives while it is registered.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Step 1
 * Choose what kind of action the EVENT of your choice should trigger.
 * Opens PanicActionWizardTwo with selected action.
 */
public class PanicActionWizardOne extends GdFragmentActivity {

	private Button buttonEmail;
	private Button buttonMessage;
	private Button buttonCall;
	private Button buttonLocate;
	private PanicAction mPanicAction;
	private EditText editTextSender;
	private MobileSecurityPreferences mMobSecPreferences;
	
	public static final String EXTRA_CALL_ENABLED = "callEnabled";
	public static final String EXTRA_PANIC_ACTION = "panicAction";

	/**
	 * Lets a later step close this screen by broadcasting the "FINISH" action; it is registered in
	 * onResume and removed in onDestroy.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("FINISH"))
				finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features have to be requested before the content view is set, which createGui
		// does afterwards.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);

		this.createGui();
	}

	/**
	 * Returning false keeps the options menu from being shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Initializes all GUI elements, disables the call option if requested by the caller.
	 */
	private void createGui() {
		setContentView(R.layout.panic_action_wizard_one);

		// Assumes the launching intent carries extras; without them the getParcelable call fails
		// on a null bundle.
		Bundle data = getIntent().getExtras();
		mPanicAction = data.getParcelable(EXTRA_PANIC_ACTION);
		Button buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonCall = (Button) findViewById(R.id.buttonCall);
		buttonEmail = (Button) findViewById(R.id.buttonEmail);
		buttonMessage = (Button) findViewById(R.id.buttonMessage);
		buttonLocate = (Button) findViewById(R.id.buttonLocate);
		editTextSender = (EditText) findViewById(R.id.editTextPanicSender);

		mMobSecPreferences = new MobileSecurityPreferences(this);
		// The hint shows the sender already stored, so leaving the field empty is still accepted
		// when one exists; otherwise a generic prompt is shown.
		editTextSender
				.setHint(MyUtil.isNullOrEmpty(mMobSecPreferences
						.getPanicButtonSender()) ? getString(R.string.panic_edittext_sender)
						: mMobSecPreferences.getPanicButtonSender());

		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		buttonCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PermissionsHelperActivity.isPermissionsGranted(
						getApplicationContext(),
						Manifest.permission.CALL_PHONE)) {
					// Looking up the position of the localized label and reading the array back at
					// that index yields that same label, which setTitle then maps to an action
					// type.
					mPanicAction.setTitle(
							PanicActionWizardOne.this,
							getResources().getStringArray(
									R.array.panic_button_profiles)[getPositionForActionProfile(getString(R.string.panic_call))]);
					startStepTwo();
				} else {
					MyUtil.handleSecurityException(
							getApplicationContext(),
							Manifest.permission.CALL_PHONE);
				}
			}
		});
		// A true value for this extra turns the call option off.
		if (data.getBoolean(EXTRA_CALL_ENABLED, false)) {
			buttonCall.setEnabled(false);
		}

		buttonEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPanicAction
						.setTitle(
								PanicActionWizardOne.this,
								getResources()
										.getStringArray(
												R.array.panic_button_profiles)[getPositionForActionProfile(getString(R.string.panic_email))]);
				startStepTwo();
			}
		});

		buttonMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PermissionsHelperActivity.isPermissionsGranted(
						getApplicationContext(), Manifest.permission.SEND_SMS)) {
					mPanicAction.setTitle(
							PanicActionWizardOne.this,
							getResources().getStringArray(
									R.array.panic_button_profiles)[getPositionForActionProfile(getString(R.string.panic_text_message))]);
					startStepTwo();
				} else {
					MyUtil.handleSecurityException(
							PanicActionWizardOne.this,
							Manifest.permission.SEND_SMS,
							PanicActionWizardOne.class.toString());
				}
			}
		});

		buttonLocate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PermissionsHelperActivity.isPermissionsGranted(
						getApplicationContext(),
						Manifest.permission.ACCESS_FINE_LOCATION)) {
					mPanicAction
							.setTitle(
									PanicActionWizardOne.this,
									getResources()
											.getStringArray(
													R.array.panic_button_profiles)[getPositionForActionProfile(getString(R.string.panic_location))]);
					startStepTwo();
				} else {
					MyUtil.handleSecurityException(
							PanicActionWizardOne.this,
							Manifest.permission.ACCESS_FINE_LOCATION,
							PanicActionWizardOne.class.toString());
				}
			}
		});
	}

	/**
	 * Returns the index of the given title in the profile list, or the list
	 * length if it is not contained.
	 */
	public int getPositionForActionProfile(String title) {
		// Example: with entries [A, B, C, D] and title C, A and B each add one, C sets found and D
		// is skipped, giving 2; callers index the array with the result, so every action label
		// must be present in it.
		String[] types = getResources().getStringArray(
				R.array.panic_button_profiles);
		int typePosition = 0;
		boolean found = false;
		for (String type : types) {
			if (!type.equals(title) && !found) {
				typePosition++;
			} else {
				found = true;
			}
		}
		return typePosition;
	}

	/**
	 * Start second activity which requests details for selected action.
	 */
	private void startStepTwo() {
		// save new panic button sender if applicable
		if (!MyUtil.isNullOrEmpty(editTextSender.getText() + "")) {
			// The Editable is turned into a String by concatenation and trimmed before it replaces
			// the stored sender.
			mMobSecPreferences.setPanicButtonSender((editTextSender.getText()
					+ "").trim());
		}
		// only proceed if sender setup is available
		if (!MyUtil.isNullOrEmpty(mMobSecPreferences.getPanicButtonSender())) {
			Intent i = new Intent();
			i.setClass(getApplicationContext(), PanicActionWizardTwo.class);
			i.putExtra(EXTRA_PANIC_ACTION, mPanicAction);
			// Keeps this wizard step out of the recent-apps list.
			i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(i);
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.form_error_invalid_missing_sender),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	/**
	 * Leaving this empty means the hardware back key does nothing and only the on-screen back
	 * button finishes this step.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(finishReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// register finish receiver
		this.registerReceiver(finishReceiver, new IntentFilter("FINISH"));
	}

}
