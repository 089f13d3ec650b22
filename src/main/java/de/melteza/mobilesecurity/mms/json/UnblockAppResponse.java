package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.mms.json.base.requestunblockapp.PutResponse;

/**
 * Response data transfer object. This item is used to send data from server to client.
 */
public class UnblockAppResponse extends PutResponse 
{
	String eTag;

	public void process(Context context) 
	{
	}

	public void setETag(String eTag) 
	{
		this.eTag = eTag;
	}
}
