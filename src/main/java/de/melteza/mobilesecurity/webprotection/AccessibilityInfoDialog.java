/*
 * Builds an alert dialog that explains why web protection depends on the accessibility service and
 * sends the user to the system accessibility settings. newInstance stores the mode and a target
 * fragment with a request code. The settings screen is started from that target fragment, so the
 * fragment's onActivityResult gets the return under that code. Only in mode 1 does the positive
 * button leave a preference flag, which GdAccessibilityService reads and clears when it connects.
 */
package de.melteza.mobilesecurity.webprotection;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Explains that web protection relies on GdAccessibilityService and opens the accessibility
 * settings from the target fragment. Mode 0: web protection was switched off and the service may
 * be switched off too; mode 1: the service must be switched on first.
 */
public class AccessibilityInfoDialog extends DialogFragment {

    public static final String TAG = "AccessibilityInfoDialog";

    private static final String ARG_MODE = "mode";

    /**
     * The mode goes into the arguments bundle rather than a field, so it survives the fragment
     * being recreated. Any mode other than 0 shows the switch-on message, but only exactly 1 sets
     * the waiting flag.
     */
    public static AccessibilityInfoDialog newInstance(Fragment target, int requestCode, int mode) {
        AccessibilityInfoDialog dialog = new AccessibilityInfoDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        dialog.setArguments(args);
        dialog.setTargetFragment(target, requestCode);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int mode = getArguments().getInt(ARG_MODE);

        String message;
        if (mode == 0) {
            message = "Web protection is off. You can now also switch off its accessibility service in the accessibility settings.";
        } else {
            message = "Web protection needs its accessibility service to check the websites you open. Please switch it on in the accessibility settings.";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.menu_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Once the service connects it switches web protection on.
                        if (mode == 1) {
                            new MobileSecurityPreferences(getActivity()).setWebshieldWaitingForAccessibility(true);
                        }
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        // The activity is started from the target fragment, not from this dialog,
                        // so the result reaches the fragment that asked for it. The dialog must
                        // have been given a target fragment.
                        getTargetFragment().startActivityForResult(intent, getTargetRequestCode());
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
