/*
 * Base for background privacy jobs that show a non-cancelable spinner dialog while they run.
 * onPreExecute builds the dialog on the UI thread with the subclass's message, progress updates
 * forward their first value to it, and onPostExecute dismisses it. The result is a Long, which
 * RestoreTask fills with elapsed milliseconds.
 */
package de.melteza.mobilesecurity.privacy;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class PrivacyTask<Param> extends AsyncTask<Param, Integer, Long> {


    private ProgressDialog m_dialog;

    protected ProgressDialog getDialog() {
        return m_dialog;
    }

    private Context m_context;

    protected Context getContext() {
        return m_context;
    }

    protected PrivacyTask(Context context) {
        m_context = context;
    }

    protected abstract String getDialogMessage(Context ctx);


    @Override
    protected void onPostExecute(Long a_LongTime) {
        getDialog().dismiss();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        getDialog().setProgress(values[0]);
    }


    @Override
    protected void onPreExecute() {
        // The dialog exists only from onPreExecute on, so getDialog returns null before the task
        // is executed. Showing it needs a context that can host a window, such as an activity.
        m_dialog = new ProgressDialog(getContext());
        getDialog().setProgressStyle(ProgressDialog.STYLE_SPINNER);
        getDialog().setIndeterminate(true);
        getDialog().setMessage(getDialogMessage(getContext()));
        getDialog().setCancelable(false);
        getDialog().show();
    }


}
