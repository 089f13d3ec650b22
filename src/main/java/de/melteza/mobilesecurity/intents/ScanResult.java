/*
 * Holds the two dialogs used to remove a flagged file. MalwareRemoveAskDialog names the file and,
 * on confirm, deletes it. A successful delete reports the file's index to a
 * MalwareRemovedListener, and a failed one opens MalwareRemoveFailDialog, whose only button closes
 * it. The file name and index travel in the fragment arguments so they survive recreation, while
 * the listener is held only in a field.
 */
package de.melteza.mobilesecurity.intents;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import de.melteza.mobilesecurity.R;

import java.io.File;

public class ScanResult extends GdActionBarActivity
{
    /**
     * Tag of the dialog shown when a delete fails (once a request code for the host's showDialog).
     */
    private final static int DIALOG_DELETE_FAIL = 45343;

    public static class MalwareRemoveFailDialog extends DialogFragment
    {

        public static MalwareRemoveFailDialog newInstance()
        {

            return new MalwareRemoveFailDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {

            // Cancelable is off, so back or an outside tap does not close it; only the neutral
            // button dismisses it.
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.filescan_delete_error).setTitle(
                                     R.string.filescan_delete_error_title).setIcon(0).setCancelable(false).setNeutralButton(getString(
                                                     R.string.ScanGui_finished_dialog_ok_button),
                                                     new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {

                    dismiss();
                }
            }).create();
            return dialog;
        }
    }

    public static class MalwareRemoveAskDialog extends DialogFragment
    {
        public interface MalwareRemovedListener
        {
            public void onMalwareRemoved(int index, Context control);
        }

        /**
         * Argument keys for the path to delete and for the index handed back to the listener.
         */
        private static final String FILE_NAME  = "filename";
        private static final String FILE_INDEX = "fileindex";
        private MalwareRemovedListener listener;

        public static MalwareRemoveAskDialog newInstance(String filenameParam, int index, MalwareRemovedListener listener)
        {

            MalwareRemoveAskDialog d = new MalwareRemoveAskDialog(listener);
            Bundle args = new Bundle();
            args.putString(FILE_NAME, filenameParam);
            args.putInt(FILE_INDEX, index);
            d.setArguments(args);
            return d;
        }

        /**
         * The framework recreates the fragment through this constructor; an instance made this way
         * has no listener and relies on the host activity fallback in the confirm handler.
         */
        public MalwareRemoveAskDialog()
        {

        }

        public MalwareRemoveAskDialog(MalwareRemovedListener listener)
        {

            this.listener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {

            final String fileName = getArguments().getString(FILE_NAME);
            final int index = getArguments().getInt(FILE_INDEX);
            // The %file% token in the message is replaced by the path, so the arguments must carry
            // a file name, because replace throws on a missing one; a missing index reads as 0.
            String mess = getString(R.string.filescan_delete_ask).replace("%file%", fileName);
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(mess).setIcon(0).setCancelable(false).setTitle(
                                     R.string.filescan_delete_ask_title).setNegativeButton(getString(R.string.ScanGui_finished_dialog_abort_button),
                                                     new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {

                    dismiss();
                }
            }).setPositiveButton(getString(R.string.ScanGui_finished_dialog_fix_button), new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int id)
                {

                    dismiss();
                    File f = new File(fileName);
                    // delete returns false both for a file that cannot be removed and for one that
                    // no longer exists, so both cases open the fail dialog.
                    if (f.delete())
                    {
                        // The listener from the constructor wins; after recreation it is null and
                        // the hosting activity is used if it implements the interface, otherwise
                        // the removal goes unreported.
                        MalwareRemovedListener l = listener;
                        if (l == null && getActivity() instanceof MalwareRemovedListener)
                        {
                            l = (MalwareRemovedListener) getActivity();
                        }
                        if (l != null)
                        {
                            l.onMalwareRemoved(index, getActivity());
                        }
                    }
                    else
                    {
                        // A failed delete shows the fail dialog; no activity handles its request code.
                        MalwareRemoveFailDialog.newInstance().show(getActivity().getSupportFragmentManager(), "" + DIALOG_DELETE_FAIL);
                    }
                }
            }).create();
            return dialog;
        }
    }

}
