/*
 * Carries the server's answer to an extension request as a Parcelable, so it can be passed between
 * Android components. The answer holds a status code, query, success and message strings and an
 * options string, plus the contact details of the requester. The private Parcel constructor and
 * writeToParcel must handle the fields in exactly the same order, and both put message before
 * success. The options string has no plain getter. It is read only through
 * getGoogleMarketBillingString.
 */
package de.melteza.mobilesecurity.updateserver.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RequestExtensionData implements Parcelable {

	public static final String EXTRA_REQUEST_EXTENSION_DATA = "RED";
	
	private int statusCode = -1;
	private String query = null;
	private String success = null;
	private String message = null;
	private String optionsString = null;

	private String firstName;
	private String surname;
	private String street;
	private String plz;
	private String city;
	private String mail;
	private String phone;

	public RequestExtensionData(int statusCode, String query, String success, String message, String optionsString,
			String firstName, String surname, String street, String plz, String city, String mail, String phone) {
		this.statusCode = statusCode;
		this.query = query;
		this.success = success;
		this.message = message;
		this.optionsString = optionsString;
		this.firstName = firstName;
		this.surname = surname;
		this.street = street;
		this.plz = plz;
		this.city = city;
		this.mail = mail;
		this.phone = phone;
	}

	/**
	 * The read order must match writeToParcel field by field. Swapping one side alone would
	 * silently exchange values, for example message and success.
	 */
	private RequestExtensionData(Parcel in) {
		statusCode = in.readInt();
		query = in.readString();
		message = in.readString();
		success = in.readString();
		optionsString = in.readString();

		firstName = in.readString();
		surname = in.readString();
		street = in.readString();
		plz = in.readString();
		city = in.readString();
		mail = in.readString();
		phone = in.readString();
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getQuery() {
		return query;
	}

	public String getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getSurname() {
		return surname;
	}

	public String getStreet() {
		return street;
	}

	public String getPlz() {
		return plz;
	}

	public String getCity() {
		return city;
	}

	public String getMail() {
		return mail;
	}

	public String getPhone() {
		return phone;
	}
	
	/**
	 * Returns the text after a leading "[GM] " marker, with each literal backslash-n pair turned
	 * into a real newline. For example, "[GM] a\nb" written with a literal backslash yields "a", a
	 * newline, then "b". A null, empty or unmarked options string gives "".
	 */
	public String getGoogleMarketBillingString(){
		if (!TextUtils.isEmpty(optionsString) && optionsString.startsWith("[GM] ")){
			return optionsString.substring("[GM] ".length()).replace("\\n", "\n");
		}
		return "";
	}
	
	@Override
	public int describeContents() {
		// The parcel holds only ints and strings, with no file descriptors, so no content flags
		// are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(statusCode);
		out.writeString(query);
		out.writeString(message);
		out.writeString(success);
		out.writeString(optionsString);

		out.writeString(firstName);
		out.writeString(surname);
		out.writeString(street);
		out.writeString(plz);
		out.writeString(city);
		out.writeString(mail);
		out.writeString(phone);
	}

	/**
	 * Android rebuilds instances through this static CREATOR field, which delegates to the private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<RequestExtensionData> CREATOR = new Parcelable.Creator<RequestExtensionData>() {
		public RequestExtensionData createFromParcel(Parcel in) {
			return new RequestExtensionData(in);
		}

		public RequestExtensionData[] newArray(int size) {
			return new RequestExtensionData[size];
		}
	};
}
