/*
 * Builds and shows the update-server client's dialogs through GDDialogFragment.Builder, mostly by
 * turning a status code into a localized message. Every dialog is registered under
 * ERROR_DIALOG_TAG, and each show method first dismisses whatever fragment holds that tag, so a
 * new dialog replaces the previous one instead of stacking. Message ids pass through
 * MyUtil.getStringAppNameReplaced, and the int overloads forward to the String versions. Some
 * methods show through DialogFragment.show, while others add the fragment in a transaction
 * committed with commitAllowingStateLoss, which still works after the activity has saved its
 * state.
 */
package de.melteza.mobilesecurity.updateserver.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.updateserver.TaskConfirmComputerIdChanged;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.um.response.ServerStatusListener;

/**
 * Manages the error dialogs for the updateserver client.
 */
public class ServerDialog {

    /**
     * If shown, this DialogFragment is stored in activity.
     */
    private static final String ERROR_DIALOG_TAG = "ERROR_DIALOG_TAG";


    /**
     * Close the dialog, if there is already or has been one opened.
     * @param activity whose dialog is closed.
     */
    private static void closeExistingDialog(FragmentActivity activity) {
        // Fixes the tag to ERROR_DIALOG_TAG, the tag every dialog in this class is added under.
        closeExistingDialog(activity, ERROR_DIALOG_TAG);
    }

    /**
     * Does nothing when no fragment has the tag. Any exception from the cast or from dismiss, for
     * example when the tagged fragment is not a DialogFragment, is logged at debug level and
     * swallowed, so callers can always go on to show a new dialog.
     */
    public static void closeExistingDialog(FragmentActivity activity, String tag) {
        // close former Dialog (if exists)
        if (activity.getSupportFragmentManager().findFragmentByTag(tag) != null)
            try {
                ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(
                        tag)).dismiss();
            } catch (Exception e) {
                Log.debug("Dismissing existing error dialog failed.", ServerDialog.class.getName());
            }
    }


    /**
     * return the dialog for given error code.
     * @param activity is the activity in context, that needs the dialog
     * @param statusCode that will be a textual representation
     * @return a DialogFragment that is ready to show
     */
    public static DialogFragment showErrorDialog(final FragmentActivity activity,
            final ServerStatusListener serverStatusListener, final int statusCode)
    {
        // Holds the fragment returned to the caller from whichever branch runs.
        DialogFragment dialog0; // for display

        // a non existing code is a network problem
        final int statusCode0;
        // Codes below -99 are treated as network problems. For example, -150 becomes -2 and shows
        // dialog_network_error, while -99 itself falls to the default branch and shows the generic
        // error containing "-99".
        if (statusCode < -99) {
            statusCode0 = -2;
        } else {
            statusCode0 = statusCode;
        }

        // Most codes forward to the message-only error dialog. -3 and 5724 build their own
        // two-button dialogs, 99995 and 99996 use the OK dialog, and unlisted codes show
        // dialog_error formatted with the code.
        switch (statusCode0) {
            case -7:
                dialog0 = showErrorDialog(activity, R.string.dialog_err_install_signature_update);
                break;
            case -6:
                dialog0 = showErrorDialog(activity, R.string.dialog_err_data_corrupt);
                break;
            case -5:
                dialog0 = showErrorDialog(activity, R.string.dialog_no_space_available);
                break;
            case -4:
                dialog0 = showErrorDialog(activity, R.string.dialog_not_all_data_entered);
                break;
            case -3: {
                final FragmentManager fm = activity.getSupportFragmentManager();
                final DialogFragment fAlert = null;
                // The positive button opens AccountManagementPre through MyOCLopenActivity, which
                // dismisses the dialog and clears activities above the target.
                MyOCLopenActivity myOCL = new MyOCLopenActivity(activity,
                        AccountManagementPre.class);
                OnClickListener oclNeutral = new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (fAlert != null) {
                            fAlert.dismiss();
                        }

                        (new TaskConfirmComputerIdChanged(activity,
                                serverStatusListener)).execute();
                    };
                };

                OnClickListener oclNegative = new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (fAlert != null) {
                            fAlert.dismiss();
                        }
                    };
                };
                closeExistingDialog(activity);
                DialogFragment alert;
                GDDialogFragment.Builder builder = new GDDialogFragment.Builder(activity);
                builder.setTitle(MyUtil.getStringAppNameReplaced(activity, R.string.dialog_title))
                        .setMessage(R.string.dialog_no_auth_data_entered)
                        .setPositiveButton(R.string.dialog_fix, myOCL)
                        .setNegativeButton(R.string.dialog_ok, oclNegative)
                        .setIcon(android.R.drawable.ic_dialog_alert);
                alert = builder.create();
                alert.show(fm, ERROR_DIALOG_TAG);
                // Made non-cancelable after show, so back press and outside touches do not close
                // it and the user has to pick a button.
                alert.setCancelable(false);
                dialog0 = alert;
                break;
            }
            case -2:
                dialog0 = showErrorDialog(activity, R.string.dialog_network_error);
                break;
            case 2005:
                dialog0 = showErrorDialog(activity, R.string.cert_invalid);
                break;
            case 5118:
                dialog0 = showErrorDialog(activity, R.string.dialog_err_invalid_customer_data);
                break;
            case 5703:
                dialog0 = showErrorDialog(activity, R.string.dialog_err_invalid_login);
                break;
            case 5707:
                dialog0 = showErrorDialog(activity, R.string.dialog_err_login_deleted);
                break;
            case 5708:
                dialog0 = showErrorDialog(activity, R.string.dialog_err_invalid_reg_number);
                break;
            case 5709:
                dialog0 = showErrorDialog(activity, R.string.dialog_err_product_already_registered);
                break;
            case 5710:
                dialog0 = showErrorDialog(activity, R.string.dialog_err_open_database);
                break;
            case 5711:
                dialog0 = showErrorDialog(activity, R.string.dialog_err_database_operation);
                break;
            case 5712:
                dialog0 = showErrorDialog(activity, R.string.dialog_err_login_expired);
                break;
            case 5713:
                dialog0 = showErrorDialog(activity, R.string.dialog_err_no_update_available);
                break;
            case 5714:
                dialog0 = showErrorDialog(activity,
                        R.string.dialog_err_single_update_already_used);
                break;
            case 5721:
                dialog0 = showErrorDialog(activity, R.string.dialog_err_update_not_allowed);
                break;
            case 5723:
                dialog0 = showErrorDialog(activity, R.string.dialog_err_request_extension);
                break;
            case 5724: {
                DialogFragment alert = null;
                final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                final DialogFragment finalAlert = alert;
                // The positive button starts TaskConfirmComputerIdChanged for this activity and
                // passes the caller's serverStatusListener along.
                DialogInterface.OnClickListener positiveListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finalAlert != null) {
                            finalAlert.dismiss();
                        }
                        (new TaskConfirmComputerIdChanged(activity,
                                serverStatusListener)).execute();
                    }
                };
                DialogInterface.OnClickListener negativeListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finalAlert != null) {
                            finalAlert.dismiss();
                        }
                    }
                };
                dialog0 = alert;

                closeExistingDialog(activity);
                GDDialogFragment.Builder builder = new GDDialogFragment.Builder(activity);
                builder.setTitle(MyUtil.getStringAppNameReplaced(activity, R.string.dialog_title))
                        .setMessage(R.string.dialog_query_computerid_changed)
                        .setPositiveButton(R.string.dialog_ok, positiveListener)
                        .setNegativeButton(R.string.dialog_cancel, negativeListener)
                        .setIcon(android.R.drawable.ic_dialog_alert);
                alert = builder.create();
                dialog0 = alert;
                // Unlike the message-only dialogs, this one is shown with DialogFragment.show, a
                // regular commit rather than one allowing state loss, and then made
                // non-cancelable.
                alert.show(fragmentManager, ERROR_DIALOG_TAG);
                alert.setCancelable(false);
                break;
            }

            case 5725:
                dialog0 = showErrorDialog(activity, R.string.dialog_err_license_fault);
                break;
            case 5726:
                dialog0 = showErrorDialog(activity, R.string.dialog_err_not_allowed_in_this_country);
                break;
            // 5728 falls through to 99999, so both codes show the same
            // trial_err_already_registered message.
            case 5728: // fall through !
            case 99999:
                dialog0 = showErrorDialog(activity, R.string.trial_err_already_registered);
                break;
            // These two codes use showOkDialog instead of an error dialog.
            case 99995:
                dialog0 = showOkDialog(activity, R.string.dialog_err_computerid_change_succeeded);
                break;
            case 99996:
                dialog0 = showOkDialog(activity, R.string.dialog_err_computerid_change_failed);
                break;
            default:
                // Any other code, for example 5715, is shown with the generic dialog_error string
                // and the code inserted as text. The existing dialog is closed here and again
                // inside showErrorDialog, which is harmless.
                closeExistingDialog(activity);
                dialog0 = showErrorDialog(activity, activity.getString(R.string.dialog_error,
                        "" + statusCode0));
        }
        return dialog0;
    }

    /**
     * see {@link #showOkWithFinishDialog(FragmentActivity, String)}
     */
    public static DialogFragment showOkWithFinishDialog(FragmentActivity activity, int messageID) {
        // Resolves the id with the app name substituted, then delegates to the String overload.
        return showOkWithFinishDialog(activity, MyUtil.getStringAppNameReplaced(activity,
                messageID));
    }

    /**
     * shows a message and closes the activity when OK was clicked.
     */
    public static DialogFragment showOkWithFinishDialog(FragmentActivity activity, String message) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The listener is built from the activity alone. Clicking OK dismisses the dialog, then
        // finishes the activity, or calls selectItem on Main instead.
        OnClickListener oclOk = new MyOCLcloseAndOpenUrl(activity);
        closeExistingDialog(activity);

        GDDialogFragment.Builder builder = new GDDialogFragment.Builder(activity);
        builder.setTitle(MyUtil.getStringAppNameReplaced(activity, R.string.dialog_title))
                .setMessage(message).setPositiveButton(R.string.dialog_ok, oclOk);
        DialogFragment alert = builder.create();
        alert.show(fragmentManager, ERROR_DIALOG_TAG);
        // Not cancelable, so the activity can only be left through the OK button.
        alert.setCancelable(false);
        return alert;
    }

    /**
     * see {@link #showOkDialog(FragmentActivity, String)}.
     */
    public static DialogFragment showOkDialog(FragmentActivity activity, int message) {
        return showOkDialog(activity, MyUtil.getStringAppNameReplaced(activity, message));
    }

    /**
     * Show a dialog with an ok button and contains the specified message.
     * @param activity to show the dialog to
     * @param message is shown within the dialog.
     * @return DialogFragment
     */
    public static DialogFragment showOkDialog(FragmentActivity activity, String message) {
        DialogFragment alert = null;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final DialogFragment finalAlert = alert;
        DialogInterface.OnClickListener neutralListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finalAlert != null) {
                    finalAlert.dismiss();
                }
            }
        };

        closeExistingDialog(activity);
        GDDialogFragment.Builder builder = new GDDialogFragment.Builder(activity);
        builder.setTitle(MyUtil.getStringAppNameReplaced(activity, R.string.dialog_title))
                .setMessage(message)
                .setNeutralButton(R.string.dialog_ok, neutralListener);
        alert = builder.create();
        // show throws IllegalStateException once the activity has saved its state. The exception
        // is only logged, and the fragment is still made non-cancelable and returned even though
        // it was not shown.
        try {
            alert.show(fragmentManager, ERROR_DIALOG_TAG);
        } catch (IllegalStateException ex) {
            Log.error(ex.getMessage(), ServerDialog.class.getName());
        }
        alert.setCancelable(false);
        return alert;
    }

    /**
     * see {@link #showErrorDialog(FragmentActivity, String)}
     */
    public static DialogFragment showErrorDialog(FragmentActivity activity, int messageID) {
        // Resolves the id with the app name substituted, then delegates to the String overload.
        return showErrorDialog(activity, MyUtil.getStringAppNameReplaced(activity, messageID));
    }

    /**
     * Shows an error dialog with the specified message.
     * @param activity that will contain this dialog and is not closed by a click
     * @param message that should be put in the dialog.
     * @return DialogFragment is displayed
     */
    public static DialogFragment showErrorDialog(FragmentActivity activity, String message) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The neutral button dismisses the DialogInterface passed to it, so the listener needs no
        // reference to the fragment.
        DialogInterface.OnClickListener neutralCloseListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };

        closeExistingDialog(activity);
        GDDialogFragment.Builder builder = new GDDialogFragment.Builder(activity);
        builder.setTitle(MyUtil.getStringAppNameReplaced(activity, R.string.dialog_title))
                .setMessage(message)
                .setNeutralButton(R.string.dialog_ok,
                        neutralCloseListener);
        DialogFragment alert = builder.create();
        // Because of commitAllowingStateLoss, this does not throw after onSaveInstanceState, but
        // the dialog can be lost when the activity is restored. The commit also runs
        // asynchronously, so the returned fragment may not be attached yet.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(alert, ERROR_DIALOG_TAG);
        ft.commitAllowingStateLoss();
        return alert;
    }

    /**
     * Shows an error dialog with the specified message and the positive button.
     * @param activity that will contain this dialog and is not closed by a click
     * @param message that should be put in the dialog.
     * @param positiveLabel is the text that will be displayed in the dialog positive button
     * @param positiveClickListener called when the positive button is clicked
     * @return DialogFragment is displayed
     */
    public static DialogFragment showErrorDialog(FragmentActivity activity, String message,
            String positiveLabel, DialogInterface.OnClickListener positiveClickListener)
    {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Cancel only dismisses; the caller's positiveClickListener supplies the positive action
        // under positiveLabel.
        DialogInterface.OnClickListener negativeCloseListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };

        closeExistingDialog(activity);
        GDDialogFragment.Builder builder = new GDDialogFragment.Builder(activity);
        builder.setTitle(MyUtil.getStringAppNameReplaced(activity, R.string.dialog_title))
                .setMessage(message)
                .setPositiveButton(positiveLabel, positiveClickListener)
                .setNegativeButton(R.string.dialog_cancel,
                        negativeCloseListener);
        DialogFragment alert = builder.create();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(alert, ERROR_DIALOG_TAG);
        ft.commitAllowingStateLoss();
        return alert;
    }

    /**
     * Shows an OK dialog whose button listener is a MyOCLrestartAndOpenUrl created with the
     * activity and url. It is added with commitAllowingStateLoss, like the message-only error
     * dialogs.
     */
    public static DialogFragment showOKWithRestartAndOpenUrl(FragmentActivity activity,
            String msg,
            String url)
    {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        OnClickListener oclOk = new MyOCLrestartAndOpenUrl(activity, url);
        closeExistingDialog(activity);
        GDDialogFragment.Builder builder = new GDDialogFragment.Builder(activity);
        builder.setTitle(MyUtil.getStringAppNameReplaced(activity, R.string.dialog_title))
                .setMessage(msg)
                .setPositiveButton(R.string.dialog_ok, oclOk);
        DialogFragment alert = builder.create();
        // Cancelable, unlike the OK and finish dialogs, so a back press can dismiss it without
        // running the OK listener.
        alert.setCancelable(true);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(alert, ERROR_DIALOG_TAG);
        ft.commitAllowingStateLoss();
        return alert;
    }

    /**
     * Same as showOKWithRestartAndOpenUrl, plus a Cancel button whose MyOCLcancel listener only
     * dismisses the dialog.
     */
    public static DialogFragment showOKCancelAndOpenUrl(FragmentActivity activity, String msg,
            String url)
    {
        OnClickListener oclOk = new MyOCLrestartAndOpenUrl(activity, url);
        OnClickListener oclCancel = new MyOCLcancel();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        closeExistingDialog(activity);

        GDDialogFragment.Builder builder = new GDDialogFragment.Builder(activity);
        builder.setTitle(MyUtil.getStringAppNameReplaced(activity, R.string.dialog_title))
                .setMessage(msg)
                .setPositiveButton(R.string.dialog_ok, oclOk)
                .setNegativeButton(R.string.dialog_cancel, oclCancel);
        DialogFragment alert = builder.create();
        alert.setCancelable(true);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(alert, ERROR_DIALOG_TAG);
        ft.commitAllowingStateLoss();
        return alert;

    }

}
