/*
 * A ContactData row of the app's own MIME type that keeps a source id in the provider's data1
 * column and a profile id in data2, through the inherited generic accessors.
 */
package de.melteza.mobilesecurity.contacts;

import android.database.Cursor;

public class MMSIdentity extends ContactData
{
	public static final String SOURCE_ID = "data1";
	public static final String PROFILE_ID = "data2";
	
	public static final String CONTENT_TYPE = "de.melteza.mobilesecurity/mms_identity";

	public MMSIdentity(int sourceID, int profileID)
	{
		setMIMEType(CONTENT_TYPE);
		setSourceID(sourceID);
		setProfileID(profileID);
	}
	
	public MMSIdentity(Cursor cursor)
	{
		super(cursor);
	}
	
	/**
	 * Carries over only the two ids from cd and sets the MIME type; other fields of cd are not
	 * copied.
	 */
	public MMSIdentity(ContactData cd)
	{
		setProfileID(cd.getIntData(PROFILE_ID));
		setSourceID(cd.getIntData(SOURCE_ID));
		setMIMEType(CONTENT_TYPE);
	}
	
	public void setProfileID(int profileID)
	{
		setData(PROFILE_ID, profileID);
	}
	
	public void setSourceID(int sourceID)
	{
		setData(SOURCE_ID, sourceID);
	}
	
	public int getProfileID()
	{
		return getInt(PROFILE_ID);
	}
	
	public int getSourceID()
	{
		return getInt(SOURCE_ID);
	}
	
}
