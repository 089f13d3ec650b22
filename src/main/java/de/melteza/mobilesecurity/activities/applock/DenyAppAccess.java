/*
 * Blocks the launch of a protected app and decides where the user goes instead. onCreate reads the
 * protected component, a permissions bit set and a skip-transition flag from the intent.
 * createDialog then checks the preferences in order: a locked phone opens the lock screen, an
 * active toddler mode enables and opens KidsGuardHome, and an active teenager mode leaves at once.
 * Otherwise a denial dialog appears, and each of its buttons, the back key and cancelling all end
 * in cancel, which pushes the task back and sends the user to the home screen.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.help.Help;
import de.melteza.mobilesecurity.activities.kidsguard.KidsGuardHome;
import de.melteza.mobilesecurity.activities.usagecontrol.GDataLockscreenActivity;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.mms.QueueManager;
import de.melteza.mobilesecurity.mms.RequestItem;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Class for denying the access to an app.
 */
public class DenyAppAccess extends GdActivity {

	/**
	 * The only id createDialog handles; any other id returns null without showing anything.
	 */
	private static final int DENY_APP_START = 1;
	private static final int NO_ANIMATION = 0;

	private String component;
	private int permissions;
	private MobileSecurityPreferences mMobSecPreferences;
	private boolean skipTransition = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_dialog );

		// Missing extras fall back to null, 0 and false, so a permissions value of 0 offers no
		// working request option.
		component = this.getIntent().getStringExtra("protectedComponent");
		permissions = this.getIntent().getIntExtra("permissions", 0);
		skipTransition = this.getIntent().getBooleanExtra("skipTransition", false);

		mMobSecPreferences = new MobileSecurityPreferences(this);

		createDialog(DenyAppAccess.DENY_APP_START);
	}

	/**
	 * Updates component and permissions for a reused instance but does not rebuild the dialog;
	 * skipTransition keeps the value read in onCreate.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		component = intent.getStringExtra("protectedComponent");
		permissions = intent.getIntExtra("permissions", 0);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// On versions newer than KitKat, the block screen does not survive being paused; leaving
		// it finishes it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			finish();
		}
	}

	/**
	 * Returns the dialog only when the denial dialog is shown; the redirect branches and unknown
	 * ids return null.
	 */
	protected DialogFragment createDialog(int id) {
		DialogInterface.OnClickListener o = null;
		switch (id) {
		case DENY_APP_START:

			if (mMobSecPreferences.isPhoneLocked()) {
				Intent intent = new Intent();
				intent.setClass(this.getApplicationContext(), GDataLockscreenActivity.class);
				startActivity(intent);
				// skipTransition replaces the fade with no animation, since 0 means no animation
				// to overridePendingTransition.
				if (skipTransition)
					this.overridePendingTransition(NO_ANIMATION, NO_ANIMATION);
				else
					this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			} else if (mMobSecPreferences.isKidsguardToddlerActive()) {
				// The KidsGuardHome component is enabled before it is started, so the explicit
				// intent can resolve to it.
				MyUtil.setComponentEnabled(this, true, KidsGuardHome.class);

				Intent intent = new Intent();
				intent.setClass(this.getApplicationContext(), KidsGuardHome.class);
				startActivity(intent);
				finish();
			} else if (mMobSecPreferences.isKidsguardTeenagerActive()) {

				this.cancel();
			} else {

				GDDialogFragment.Builder builder = null;
				View disallowView = null;

				disallowView = LayoutInflater.from(this).inflate(R.layout.applock_deny, null);

				builder = new GDDialogFragment.Builder(this);
                                builder.setTitle(R.string.applock_denial_title).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						cancel();
					}
				}).setNegativeButton(R.string.applock_denial_request,
						(permissions & LockedApp.ALLOW_REQUEST) != 0 ? new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
								// Queues a request for the blocked component with the app lock
								// config before leaving.
								QueueManager qm = new QueueManager(getApplicationContext());
								qm.push(new RequestItem(2, mMobSecPreferences
                                                                        .getApplockConfig(), component, 63));

								cancel();
							}
						} : o).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								cancel();
							}
						}).setView(disallowView).setCanceledOnTouchOutside(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								// Acts on key release only, so one back press cancels once;
								// returning true consumes every key, so none reach the dialog's
								// default handling.
								if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
									cancel();
								}
								return true;
							}
						});
				GDDialogFragment dialog = builder.create();
				dialog.show(getSupportFragmentManager(), "DIALOG_TAG");

				return dialog;
			}

			break;
		default:
			break;
		}

		return null;
	}

	private String getResourceString(int id) {
		Resources resources = this.getResources();
		return String.format(resources.getString(id));
	}

	/**
	 * Opens Help with a fixed title and an inline HTML body.
	 */
	public void onHintClick(View v) {
		Intent intent = new Intent(this, Help.class);
		intent.putExtra("helpTitle", "Hilfe");
		intent.putExtra("helpBody", "" + "<html>" + "<head><title></title>"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" + "</head>"
				+ "<body style='background-color:#ffffffff;color:#404040;font-size:15'>"
				+ "<div>Erl&auml;uterung zu blockierten Apps ....<br /><hr />"
				+ "Dies und das ....<br /><hr />"
				+ "etc.<br /></div>" + "</body></html>");

		startActivity(intent);
	}

	/**
	 * Moves this task behind the others and closes the activity at once; 200 ms later, the posted
	 * runnable starts the home screen in a new task.
	 */
	private void cancel() {
		MyUtil.moveTaskToBack(getApplicationContext(), this.getTaskId());

		// After a short delay, send the user to the home screen of the device.
		new Handler()
				.postDelayed(
						new Runnable() {
							public void run() {
								Intent home = new Intent(Intent.ACTION_MAIN);
								home.addCategory(Intent.CATEGORY_HOME);
								home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(home);
							}
						}, 200);

		finish();
	}

	/**
	 * Back leaves the same way as the dialog's buttons.
	 */
	@Override
	public void onBackPressed() {
		cancel();
	}
}
