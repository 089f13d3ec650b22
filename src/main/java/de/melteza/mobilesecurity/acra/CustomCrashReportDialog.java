package de.melteza.mobilesecurity.acra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.acra.dialog.BaseCrashReportDialog;

import de.melteza.mobilesecurity.R;

/**
 * Asks whether the crash report may be sent, with the texts from GDApplication's ACRA settings;
 * the report is sent only on the positive button and dropped on the negative one.
 */
public class CustomCrashReportDialog extends BaseCrashReportDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // The title is the app name, as in the app's other dialogs.
        String title = getString(R.string.dialog_title).replace(getString(R.string.app_placeholder), getString(R.string.app_name));

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(getConfig().resDialogText())
                .setPositiveButton(getConfig().resDialogPositiveButtonText(), this)
                .setNegativeButton(getConfig().resDialogNegativeButtonText(), this)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        // Leaving the dialog in any way closes this activity; without an answer the report stays
        // pending.
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            sendCrash("", "");
        } else {
            cancelReports();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
