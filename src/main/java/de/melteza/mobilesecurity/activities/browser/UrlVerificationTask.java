/*
 * Runs the URL and document-content checks of a WebVerifiable off the UI thread, then calls its
 * onAccept only if both checks pass and onReject otherwise, posting that callback to the UI thread
 * of the Activity passed to execute.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.app.Activity;
import android.os.AsyncTask;

class UrlVerificationTask extends AsyncTask<Activity, Void, Void> {

    private String urlToCheck;
    private WebVerifiable webVerifiable;

    UrlVerificationTask(String urlToCheck, WebVerifiable webVerifiable) {
        this.urlToCheck = urlToCheck;
        this.webVerifiable = webVerifiable;
    }

    @Override
    protected Void doInBackground(Activity... params) {
        // Without an Activity argument, or with a null one, the task returns without any check or
        // callback.
        if (params == null || params.length == 0)
            return null;

        Activity act = params[0];

        if (act != null) {
            //Start Verification
            final boolean urlVerified = webVerifiable.verifyUrl(urlToCheck);
            final boolean documentContentVerified = webVerifiable.verifyDocumentContent("");

            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (urlVerified && documentContentVerified) {
                        webVerifiable.onAccept();
                    } else {
                        webVerifiable.onReject();
                    }
                }
            });
        }

        return null;
    }
}
