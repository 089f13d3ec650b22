/*
 * Confirmation dialog shown before hiding an entry, warning that SIM contacts will be moved to the
 * phone. The positive button records that the warning has been seen and retries the hide through
 * DetailSettings.mFragment with true. The negative button cancels the hide.
 */
package de.melteza.mobilesecurity.privacy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import de.melteza.mobilesecurity.R;

public class ChangeAccountDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = this.getArguments();
		HiddenEntryDisplayData data = args.getParcelable("entry");
		DetailSettings ds = (DetailSettings) getActivity().getSupportFragmentManager().findFragmentByTag("detail_settings");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.privacy_sim_contacs_to_phone))
				.setCancelable(false)
				.setTitle(R.string.privacy_move_to_phone_header)
				.setPositiveButton(getString(R.string.privacy_do_hide), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Persisted before the retry, so the retried hide already sees the warning
						// marked as shown.
						new PrivacyPreferences(getActivity()).setHideWarningShown(true);
						DetailSettings.mFragment.tryHide(true);
					}
				})
				.setNegativeButton(getString(R.string.privacy_do_not_hide), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DetailSettings.mFragment.cancelHide();
					}
				});

		// For a DialogFragment the fragment's own flag controls dismissal, so back presses and
		// outside taps cannot close the dialog without a choice being made.
		setCancelable(false);
		return builder.create();
	}

}
