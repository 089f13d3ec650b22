/*
 * Click listener that dismisses its dialog and starts the activity class given at construction
 * from the stored activity. FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of that class
 * by closing the activities above it.
 */
package de.melteza.mobilesecurity.updateserver.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listener for button clicks that calls an activity
 */
class MyOCLopenActivity implements DialogInterface.OnClickListener {

    private Activity m_activity;
    private Class<?> m_c;


    MyOCLopenActivity(Activity activity, Class<?> c) {
        m_activity = activity;
        m_c = c;
    }

    public void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();

        Intent intent = new Intent();
        intent.setClass(m_activity, m_c);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        m_activity.startActivity(intent);
    }

}
