package de.melteza.mobilesecurity.updateserver.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * close dialog, restart the app from its launcher activity and open an URL
 */
class MyOCLrestartAndOpenUrl implements DialogInterface.OnClickListener {

    private String   m_url;
    private Activity m_activity;


    MyOCLrestartAndOpenUrl(Activity activity, String url) {
        m_activity = activity;
        m_url = url;
    }

    /**
     * The app is restarted first and the URL opened last, so the viewer ends up in front.
     */
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        Intent restart = m_activity.getPackageManager().getLaunchIntentForPackage(m_activity.getPackageName());
        restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        m_activity.finish();
        m_activity.startActivity(restart);
        if (m_url != null) {
            Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(m_url));
            // Needed so the viewer opens in its own task, apart from the restarted app.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            m_activity.startActivity(i);
        }
    }

}
