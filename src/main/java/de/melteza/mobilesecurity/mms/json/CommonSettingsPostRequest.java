/*
 * Builds an empty common-settings post request. The context and preferences arguments are not
 * used.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class CommonSettingsPostRequest extends
		de.melteza.mobilesecurity.mms.json.base.commonsettings.PostRequest {

	public CommonSettingsPostRequest(final Context context,
			final MobileSecurityPreferences preferences) {

		super();
	}
}
