package de.melteza.mobilesecurity.mms.json.base.auth;

/**
 * Both fields are null until set. The lower-case field names are the JSON keys under Gson's
 * default naming.
 */
public class PostResponse {

	private String	accessKey;

	private String	token;

	/**
	 * AccessKey.
	 * 
	 * @param value
	 */
	public void setAccessKey( String value) {

		accessKey = value;
	}

	/**
	 * AccessKey.
	 * 
	 * @return Value
	 */
	public String getAccessKey() {

		return accessKey;
	}

	/**
	 * AccessKey.
	 * 
	 * @param value
	 */
	public PostResponse withAccessKey( String value) {

		this.accessKey = value;
		return this;
	}

	/**
	 * Token.
	 * 
	 * @param value
	 */
	public void setToken( String value) {

		token = value;
	}

	/**
	 * Token.
	 * 
	 * @return Value
	 */
	public String getToken() {

		return token;
	}

	/**
	 * Token.
	 * 
	 * @param value
	 */
	public PostResponse withToken( String value) {

		this.token = value;
		return this;
	}
}
