/*
 * Click listener that dismisses its dialog and starts an ACTION_VIEW intent for m_url when that
 * field is non-null. It then leaves the screen: a plain activity is finished, while a Main
 * activity stays open and instead calls selectItem(1, null).
 */
package de.melteza.mobilesecurity.updateserver.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import de.melteza.mobilesecurity.intents.Main;

/**
 * close dialog and open an URL
 */
class MyOCLcloseAndOpenUrl implements DialogInterface.OnClickListener {

    private String   m_url;
    private Activity m_activity;


    MyOCLcloseAndOpenUrl(Activity activity) {
        m_activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        if (m_url != null) {
            Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(m_url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            m_activity.startActivity(i);
        }
        if (!(m_activity instanceof Main)) {
            m_activity.finish();
        } else {
            ((Main) m_activity).selectItem(1, null);
        }
    }

}
