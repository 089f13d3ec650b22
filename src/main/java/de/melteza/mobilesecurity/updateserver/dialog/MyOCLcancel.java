/*
 * Click listener that only dismisses the dialog it is attached to, used for Cancel buttons.
 */
package de.melteza.mobilesecurity.updateserver.dialog;

import android.content.DialogInterface;

/**
 * Listener for cancel
 */
class MyOCLcancel implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

}
