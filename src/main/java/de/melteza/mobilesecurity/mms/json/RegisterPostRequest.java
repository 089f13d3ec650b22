/*
 * Builds a registration request with the Trial device id as old machine name. The new machine name
 * is either the Mii GUID or a statically set alternative name.
 */
package de.melteza.mobilesecurity.mms.json;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import de.melteza.mii.MiiPreferences;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.mms.json.base.register.PostRequest;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.Trial;

public class RegisterPostRequest extends PostRequest {

    /**
     * volatile, so a name set from one thread is seen by constructors on others; empty means no
     * alternative is set.
     */
    private volatile static String alternativeMachineName = "";

    public static void setAlternativeMachineName(String alternativeMachineName) {
        RegisterPostRequest.alternativeMachineName = alternativeMachineName;
    }



    public RegisterPostRequest(Context ctx, MobileSecurityPreferences prefs){

        Trial trial = Trial.getI(ctx);

        setOldMachineName(trial.getDeviceId(ctx));

        // The GUID is used only when a context is given, no alternative is set and
        // READ_PHONE_STATE is granted. Otherwise the alternative name is used, and it may be
        // empty.
        if (ctx!=null && TextUtils.isEmpty(alternativeMachineName) && PermissionsHelperActivity.isPermissionsGranted(ctx, Manifest.permission.READ_PHONE_STATE)){
            setMachineName(MiiPreferences.getInstance(ctx).getGuid(ctx));
        }else{
            setMachineName(alternativeMachineName);
        }

    }
}
