/*
 * Handles the reply to a settings upload by storing its ETag in preferences. Nothing else from the
 * reply is used, and a missing ETag is stored as null.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.mms.json.base.commonsettings.PutResponse;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class CommonSettingsPutResponse extends PutResponse {

	String eTag;

	public CommonSettingsPutResponse() {
		super();
	}

	public void persist(final Context context,
			final MobileSecurityPreferences preferences) {		
		preferences.setMMSCommonSettingsETag(this.eTag);
	}


	public void setETag(String eTag) {
		this.eTag = eTag;
	}
}
