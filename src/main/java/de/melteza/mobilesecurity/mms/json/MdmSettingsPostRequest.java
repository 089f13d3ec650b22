/*
 * Builds an MDM settings request that carries only the sub-request type it is given, set through
 * withType.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.PostRequest;

public class MdmSettingsPostRequest extends PostRequest {
    public MdmSettingsPostRequest(Context context, Integer subRequestType) {
        withType(subRequestType);
    }
}
