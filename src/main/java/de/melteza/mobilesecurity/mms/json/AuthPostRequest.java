/*
 * Sets the machine name sent with an auth request. It uses the device GUID from MiiPreferences
 * only when a context is given, no alternative name is set and READ_PHONE_STATE is granted.
 * Otherwise it sends the alternative name, which may still be empty.
 */
package de.melteza.mobilesecurity.mms.json;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import de.melteza.mii.MiiPreferences;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.mms.json.base.auth.PostRequest;

public class AuthPostRequest extends PostRequest {

    /**
     * Static, so one value set through setAlternativeMachineName applies to every later request in
     * the process.
     */
    private static volatile String alternativeMachineName = "";

    public static void setAlternativeMachineName(String alternativeMachineName) {
        AuthPostRequest.alternativeMachineName = alternativeMachineName;
    }

    public AuthPostRequest(Context ctx) {

        if (ctx != null
                && TextUtils.isEmpty(alternativeMachineName)
                && PermissionsHelperActivity.isPermissionsGranted(ctx, Manifest.permission.READ_PHONE_STATE)) {
            this.setMachineName(MiiPreferences.getInstance(ctx).getGuid(ctx));
        } else {
            this.setMachineName(alternativeMachineName);
        }
    }
}
