/*
 * Warns the user about the apps returned by SettingsFragment.getSmsReceivers and, unless the
 * preferences mark a Compass OEM build, offers to uninstall them one at a time. onCreate builds a
 * non-cancelable dialog that names the receivers. Choosing uninstall opens the system delete
 * screen for the first package from a second lookup, and onActivityResult then restarts this
 * activity so the list is built again. The cycle ends when the dialog's lookup comes back empty,
 * or when the user picks cancel, OK or back.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Vector;

public class WarnSmsReceiver extends GdActivity {
	Vector<String> receivers = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_dialog);
		createDialog();
	}

	/**
	 * Joins the receivers into one comma-separated string and picks the singular or plural text by
	 * count.
	 */
	public void createDialog() {
		Vector<String> receivers = SettingsFragment.getSmsReceivers(this, true);

		String receiverList = "";

		// With no receivers, nothing is shown and the activity closes; this is also how the
		// uninstall loop ends.
		if (receivers.size() == 0) {
			finish();
		} else {
			for (String r : receivers) {
				receiverList += r + ", ";
			}

			if (receivers.size() > 0) {
				// Drops the trailing separator: [a, b] builds "a, b, ", which is cut to "a, b".
				receiverList = receiverList.substring(0, receiverList.length() - 2);
			}

			String text;
			if (receivers.size() > 1) {
				text = getResources().getString(R.string.antitheft_warn_receivers_text_plural);
			} else {
				text = getResources().getString(R.string.antitheft_warn_receivers_text_singular);
			}

			// The chosen text carries a #app# placeholder that takes the joined list.
			text = text.replace("#app#", receiverList);

                        MobileSecurityPreferences p = new MobileSecurityPreferences( this );

			GDDialogFragment.Builder builder = new GDDialogFragment.Builder(this);
			builder.setTitle(R.string.antitheft_warn_receivers_title).setMessage(text);
                        // Compass OEM builds get a single OK button that only closes; other builds
                        // get uninstall and cancel.
                        if( !p.isCompassOemVersion() )
                                builder.setPositiveButton(R.string.antitheft_warn_receivers_dialog_deinstall, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					deinstallSmsApps();
				}
                                }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
						finish();
                                        }
				});
			else
                                builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
                                });
			DialogFragment dialog = builder.create();
			// Not cancelable, so the dialog can only be left through its buttons.
			dialog.setCancelable(false);
			dialog.show(getSupportFragmentManager(), "DIALOG_TAG");
		}
	}

	public void onBackPressed() {
		finish();
	}

	/**
	 * Looks the receivers up again with the flag false and asks the system to uninstall only the
	 * first package; the rest are handled on later rounds.
	 */
	public void deinstallSmsApps() {
		Vector<String> receivers = SettingsFragment.getSmsReceivers(this, false);

		if (receivers.size() > 0) {
			Uri packageUri = Uri.parse("package:" + receivers.get(0));
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);

			startActivityForResult(uninstallIntent, 0);
		} else {
			finish();
		}
	}

	/**
	 * Whatever the uninstall result, relaunches this activity so createDialog rebuilds the list,
	 * then closes this instance.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyUtil.startActivity(this, WarnSmsReceiver.class);
		finish();
	}

	/**
	 * Empty body, so nothing is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
