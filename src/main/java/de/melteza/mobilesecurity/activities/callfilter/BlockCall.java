/*
 * Shows a non-cancelable dialog for a blocked call, using the number and a permission bit mask
 * passed as intent extras. Every way out of the dialog goes through cancel(): the OK button, the
 * request button, a cancel event and the back key. cancel() brings up the home screen and finishes
 * this activity, and the request button also queues a request item for the blocked number first.
 */
package de.melteza.mobilesecurity.activities.callfilter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.help.Help;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.mms.QueueManager;
import de.melteza.mobilesecurity.mms.RequestItem;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Displays a dialog if an incoming call is blocked.
 */
public class BlockCall extends GdActivity {

	// dialogs
	private static final int BLOCK_CALL = 1;

	/**
	 * Read only when the request button is pressed, to supply the call filter configuration for
	 * the queued request.
	 */
	private MobileSecurityPreferences mMobSecPreferences;
	private String blockedNumber;
	private int permissions;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		blockedNumber = getIntent().getStringExtra("blockedNumber");
		// Defaults to 0 when the extra is missing, which clears every bit and so leaves the
		// request button without a listener.
		permissions = getIntent().getIntExtra("permissions", 0);
		mMobSecPreferences = new MobileSecurityPreferences(this);
		createDialog(BLOCK_CALL);
	}

	/**
	 * Only BLOCK_CALL builds and shows a dialog; any other id returns null without showing
	 * anything.
	 */
	protected DialogFragment createDialog(int id) {
		DialogFragment dialog = null;
		switch (id) {
		case BLOCK_CALL:
			LayoutInflater factory = LayoutInflater.from(this);
			final View disallowView = factory.inflate(R.layout.call_block,
					null);
			GDDialogFragment.Builder builder = new GDDialogFragment.Builder(this);
			builder.setTitle(R.string.call_block_title)
					.setPositiveButton(R.string.dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									cancel();
								}
							})
					.setNegativeButton(
							R.string.call_block_request,
							(permissions & ContactItem.ALLOW_REQUEST) != 0 ? new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Queues on the application context rather than this activity,
									// which finishes right after the push.
									QueueManager qm = new QueueManager(
											getApplicationContext());
									qm.push(new RequestItem(
											4,
											mMobSecPreferences
													.getCallfilterConfig(),
											blockedNumber, 30));
									cancel();
								}
							} : null)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel();
						}
					}).setView(disallowView);

			dialog = builder.create();
			// With the dialog not cancelable, dismissing it is left to its buttons, each of which
			// ends in cancel().
			dialog.setCancelable(false);
			dialog.show(getSupportFragmentManager(), "DIALOG_TAG");
			break;
		default:
			dialog = null;
		}

		return dialog;
	}

	/**
	 * Opens the Help activity with a fixed title and an inline HTML body passed as extras.
	 */
	public void onHintClick(View v) {
		Intent intent = new Intent(this, Help.class);
		intent.putExtra("helpTitle", "Hilfe");
		intent.putExtra("helpBody",
				"<html>"
						+ "<head>"
						+ "<title></title>"
						+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
						+ "</head>"
						+ "<body style='background-color:#ffffffff;color:#404040;font-size:15'>"
						+ "<div>" + "Erl&auml;uterung zum blockierten Anruf ...."
						+ "<br />" + "<hr />" + "Dies und das ...." + "<br />"
						+ "<hr />" + "etc." + "<br />" + "</div>" + "</body>"
						+ "</html>");
		startActivity(intent);

	}

	/**
	 * Starts the home screen as a new task before finishing, so the user lands on the launcher
	 * rather than on whatever activity lay below this one.
	 */
	private void cancel() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
		finish();
	}

	/**
	 * Back is routed through cancel() as well, so it also ends on the home screen.
	 */
	@Override
	public void onBackPressed() {
		cancel();
	}
}
