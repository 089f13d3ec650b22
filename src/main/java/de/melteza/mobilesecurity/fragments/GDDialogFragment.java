package de.melteza.mobilesecurity.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Alert dialog as a DialogFragment, filled through its {@link Builder} like an AlertDialog. Made by
 * {@link #newInstance(Bundle)} with DIALOG_ID {@link #DIALOG_PROGRESS} it is a progress dialog
 * showing DIALOG_MESSAGE.
 */
public class GDDialogFragment extends DialogFragment {
    public static final String DIALOG_ID = "DIALOG_ID";
    public static final String DIALOG_MESSAGE = "DIALOG_MESSAGE";
    public static final int DIALOG_PROGRESS = 1;

    /**
     * Holds what the Builder set; null for a progress dialog and for an instance the fragment
     * manager recreated, since listeners and views cannot be restored.
     */
    private AlertDialog.Builder mAlertBuilder;
    private boolean mCanceledOnTouchOutside = true;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public static GDDialogFragment newInstance(Bundle args) {
        GDDialogFragment fragment = new GDDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isProgressDialog() {
        return getArguments() != null && getArguments().getInt(DIALOG_ID) == DIALOG_PROGRESS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated alert has lost its content and listeners, so it is closed instead of shown
        // empty.
        if (mAlertBuilder == null && !isProgressDialog()) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        if (isProgressDialog()) {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getArguments().getString(DIALOG_MESSAGE));
            dialog = progressDialog;
        } else {
            dialog = mAlertBuilder.create();
        }
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        return dialog;
    }

    /**
     * The DialogFragment is the dialog's cancel and dismiss listener, so the Builder's listeners
     * are called from here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Sets up a GDDialogFragment; every setter returns the Builder for chaining.
     */
    public static class Builder {
        private final GDDialogFragment mDialog;

        public Builder(Context context) {
            mDialog = new GDDialogFragment();
            mDialog.mAlertBuilder = new AlertDialog.Builder(context);
        }

        /**
         * Changes a dialog made by another Builder; this takes effect if its dialog window has not
         * been created yet.
         */
        public Builder(GDDialogFragment dialog) {
            mDialog = dialog;
        }

        public Builder setTitle(int titleId) {
            mDialog.mAlertBuilder.setTitle(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mDialog.mAlertBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(int messageId) {
            mDialog.mAlertBuilder.setMessage(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mDialog.mAlertBuilder.setMessage(message);
            return this;
        }

        public Builder setIcon(int iconId) {
            mDialog.mAlertBuilder.setIcon(iconId);
            return this;
        }

        public Builder setView(View view) {
            mDialog.mAlertBuilder.setView(view);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mDialog.mAlertBuilder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mDialog.mAlertBuilder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mDialog.mAlertBuilder.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mDialog.mAlertBuilder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            mDialog.mAlertBuilder.setNeutralButton(textId, listener);
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            mDialog.mAlertBuilder.setOnKeyListener(listener);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mDialog.mOnCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mDialog.mOnDismissListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mDialog.mCanceledOnTouchOutside = cancel;
            return this;
        }

        public GDDialogFragment create() {
            return mDialog;
        }
    }
}
