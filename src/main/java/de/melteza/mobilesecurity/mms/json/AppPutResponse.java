/*
 * Holds the ETag of an app upload reply. Processing the reply does nothing.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.PostResponse;

public class AppPutResponse extends PostResponse {

	String eTag;

	public void process(Context context) {
	}

	public void setETag(String eTag) {
		this.eTag = eTag;
	}

}
