package de.melteza.mobilesecurity.activities.kidsguard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import de.melteza.mobilesecurity.R;

/**
 * Explains that the kids guard, usage control and remote lock screens need the permission to draw
 * over other apps; the settings button hands over to the caller (MyUtil opens the overlay page).
 */
@SuppressLint("ValidFragment")
public class OverdrawInfoDialog extends DialogFragment {

	public interface OverdrawInfoDialogInterface {
		void onClicked();
	}

	private OverdrawInfoDialogInterface listener;

	/**
	 * Used when the system re-creates the dialog; it then has no listener and only closes.
	 */
	public OverdrawInfoDialog() {
	}

	/**
	 * @param name the caller's code for the feature asking; every caller passes 50 and the text is the
	 *            same for all of them
	 */
	@SuppressLint("ValidFragment")
	public OverdrawInfoDialog(OverdrawInfoDialogInterface listener, int name) {
		super();
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.app_name)
				.setMessage("To lock the screen and keep the status bar closed, this app needs the permission to draw over other apps. Please allow it on the next screen.")
				.setPositiveButton(R.string.menu_settings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (listener != null) {
							listener.onClicked();
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		return builder.create();
	}
}
