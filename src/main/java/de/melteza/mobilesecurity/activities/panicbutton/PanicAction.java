/*
 * Holds one panic button action (title, message content, contact, header and owning profile id)
 * and passes it between activities as a Parcelable. Callers of the full constructor or setTitle do
 * not set the numeric TYPE themselves; it is derived from the title by matching it against the
 * panic_button_profiles string array, so both need a Context. writeToParcel and the Parcel
 * constructor must keep the same seven-slot order, or fields end up swapped or fail to parse.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import de.melteza.mobilesecurity.R;

public class PanicAction implements Parcelable {

	private int id;
	private String title = "";
	private int profileId;
	private String content = "";
	private String header = "";
	/**
	 * Holds the index of the matched profile entry; the default 0 equals TYPE_SMS, so an action
	 * whose title matches no entry is treated as SMS.
	 */
	public int TYPE = 0;
	public static final int TYPE_SMS = 0;
	public static final int TYPE_MAIL = 1;
	public static final int TYPE_LOCATION = 2;
	public static final int TYPE_CALL = 3;
	private String contact = "";
	public PanicAction(Context context, String title, String content, String contact, String header, int profileid) {
		this.title = title;
		this.content = content;
		this.contact = contact;
		this.profileId = profileid;
		this.header = header;
		this.TYPE = getPanicActionType(context);
	}
	
	public PanicAction() {

	}
	
	public PanicAction(Parcel in) {
		// Expects exactly the seven strings written by writeToParcel, in the same order; numeric
		// fields were stored as decimal text and are parsed back here.
		String[] data = new String[7];

		in.readStringArray(data);

		this.id = Integer.parseInt(data[0]);
		this.title = data[1];
		this.content = data[2];
		this.contact = data[3];
		this.profileId = Integer.parseInt(data[4]);
		this.TYPE = Integer.parseInt(data[5]);
		this.header = data[6];
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(Context context, String title) {
		this.title = title;
		this.TYPE = getPanicActionType(context);
	}

	public int getProfileId() {
		return profileId;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "PAction [id=" + id + ", title=" + title + ", content="
				+ content + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { (id + ""), title, content, contact,
				(profileId + ""), (TYPE + ""), header });
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public PanicAction createFromParcel(Parcel in) {
			return new PanicAction(in);
		}

		public PanicAction[] newArray(int size) {
			return new PanicAction[size];
		}
	};

	/**
	 * Checks the profile entries from index 3 down to 0, so a later match overrides an earlier
	 * one; the array must have at least four entries and the title must not be null.
	 */
	public int getPanicActionType(Context context) {
		int type = 0;
		if (this.getTitle().equals(
				context.getResources().getStringArray(
						R.array.panic_button_profiles)[3])) {
			type = TYPE_CALL;
		}
		if (this.getTitle().equals(
				context.getResources().getStringArray(
						R.array.panic_button_profiles)[2])) {
			type = TYPE_LOCATION;
		}
		if (this.getTitle().equals(
				context.getResources().getStringArray(
						R.array.panic_button_profiles)[1])) {
			type = TYPE_MAIL;
		}
		if (this.getTitle().equals(
				context.getResources().getStringArray(
						R.array.panic_button_profiles)[0])) {
			type = TYPE_SMS;
		}
		return type;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getHeader() {
		return header;
	}
	
}
