package de.melteza.mobilesecurity.mms.json.base.commonsettings;

/**
 * Used as the UpdateCredential of a commonsettings PostResponse. User and Password are plain
 * strings, stored as given and null until set.
 */
public class UpdateCredential {

	private String	User;

	private String	Password;

	/**
	 * User
	 * 
	 * @param value
	 */
	public void setUser( String value) {

		User = value;
	}

	/**
	 * User
	 * 
	 * @return value
	 */
	public String getUser() {

		return User;
	}

	/**
	 * User
	 * 
	 * @param value
	 */
	public UpdateCredential withUser( String value) {

		User = value;
		return this;
	}

	/**
	 * Password
	 * 
	 * @param value
	 */
	public void setPassword( String value) {

		Password = value;
	}

	/**
	 * Password
	 * 
	 * @return value
	 */
	public String getPassword() {

		return Password;
	}

	/**
	 * Password
	 * 
	 * @param value
	 */
	public UpdateCredential withPassword( String value) {

		Password = value;
		return this;
	}
}
