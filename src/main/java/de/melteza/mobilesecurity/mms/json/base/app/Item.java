package de.melteza.mobilesecurity.mms.json.base.app;

/**
 * Data holder for one app entry. Nothing is validated and every field may be null. The
 * with-methods set the field and return this, so calls can be chained.
 */
public class Item {

	/**
	 * Under Gson's default naming the field names are the JSON keys, so renaming or changing the
	 * case of a field changes the JSON.
	 */
	private String		Name;

	private String		Version;

	private String		PngIcon;

	private String		Identifier;

	private Integer		Size;

	private Integer		HashCode;

	/**
	 * Name
	 * 
	 * @param value
	 */
	public void setName( String value) {

		Name = value;
	}

	/**
	 * Name
	 * 
	 * @return value
	 */
	public String getName() {

		return Name;
	}

	/**
	 * Name
	 * 
	 * @param value
	 */
	public Item withName( String value) {

		Name = value;
		return this;
	}

	/**
	 * Version
	 * 
	 * @param value
	 */
	public void setVersion( String value) {

		Version = value;
	}

	/**
	 * Version
	 * 
	 * @return value
	 */
	public String getVersion() {

		return Version;
	}

	/**
	 * Version
	 * 
	 * @param value
	 */
	public Item withVersion( String value) {

		Version = value;
		return this;
	}

	/**
	 * PngIcon
	 * 
	 * @param value
	 */
	public void setPngIcon( String value) {

		PngIcon = value;
	}

	/**
	 * PngIcon
	 * 
	 * @return value
	 */
	public String getPngIcon() {

		return PngIcon;
	}

	/**
	 * PngIcon
	 * 
	 * @param value
	 */
	public Item withPngIcon( String value) {

		PngIcon = value;
		return this;
	}

	/**
	 * Identifier
	 * 
	 * @param value
	 */
	public void setIdentifier( String value) {

		Identifier = value;
	}

	/**
	 * Identifier
	 * 
	 * @return value
	 */
	public String getIdentifier() {

		return Identifier;
	}

	/**
	 * Identifier
	 * 
	 * @param value
	 */
	public Item withIdentifier( String value) {

		Identifier = value;
		return this;
	}

	/**
	 * Size
	 * 
	 * @param value
	 */
	public void setSize( Integer value) {

		Size = value;
	}

	/**
	 * Size
	 * 
	 * @return value
	 */
	public Integer getSize() {

		return Size;
	}

	/**
	 * Size
	 * 
	 * @param value
	 */
	public Item withSize( Integer value) {

		Size = value;
		return this;
	}

	/**
	 * HashCode
	 * 
	 * @param value
	 */
	public void setHashCode( Integer value) {

		HashCode = value;
	}

	/**
	 * HashCode
	 * 
	 * @return value
	 */
	public Integer getHashCode() {

		// Plain property accessor. It has no link to Object.hashCode.
		return HashCode;
	}

	/**
	 * HashCode
	 * 
	 * @param value
	 */
	public Item withHashCode( Integer value) {

		HashCode = value;
		return this;
	}
}
