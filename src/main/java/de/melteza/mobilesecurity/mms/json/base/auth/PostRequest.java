package de.melteza.mobilesecurity.mms.json.base.auth;

/**
 * Field names are lower case here, unlike most classes in this package. Under Gson's default
 * naming they are written as machineName and accessKey.
 */
public class PostRequest {

	private String	machineName;

	private String	accessKey;

	/**
	 * MachineName.
	 * 
	 * @param value
	 */
	public void setMachineName( String value) {

		this.machineName = value;
	}

	/**
	 * MachineName.
	 * 
	 * @return Value
	 */
	public String getMachineName() {

		return machineName;
	}

	/**
	 * MachineName.
	 * 
	 * @param value
	 */
	public PostRequest withMachineName( String value) {

		this.machineName = value;
		return this;
	}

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
	public PostRequest withAccessKey( String value) {

		this.accessKey = value;
		return this;
	}
}
