package de.melteza.mobilesecurity.mms.json.base.commonsettings;

/**
 * Type takes a code from Types. The boxed Id and Enabled are null until set, so check them before
 * unboxing.
 */
public class Profile {

	private Long		Id;

	private Boolean	Enabled;

	private Integer	Type;

	private String	Name;

	/**
	 * Id
	 * 
	 * @param value
	 */
	public void setId( Long value) {

		Id = value;
	}

	/**
	 * Id
	 * 
	 * @return value
	 */
	public Long getId() {

		return Id;
	}

	/**
	 * Id
	 * 
	 * @param value
	 */
	public Profile withId( Long value) {

		Id = value;
		return this;
	}

	/**
	 * Enabled
	 * 
	 * @param value
	 */
	public void setEnabled( Boolean value) {

		Enabled = value;
	}

	/**
	 * Enabled
	 * 
	 * @return value
	 */
	public Boolean getEnabled() {

		return Enabled;
	}

	/**
	 * Enabled
	 * 
	 * @param value
	 */
	public Profile withEnabled( Boolean value) {

		Enabled = value;
		return this;
	}

	/**
	 * Type
	 * 
	 * @param value
	 */
	public void setType( Integer value) {

		Type = value;
	}

	/**
	 * Type
	 * 
	 * @return value
	 */
	public Integer getType() {

		return Type;
	}

	/**
	 * Type
	 * 
	 * @param value
	 */
	public Profile withType( Integer value) {

		Type = value;
		return this;
	}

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
	public Profile withName( String value) {

		Name = value;
		return this;
	}

	/**
	 * Codes for Type: 0 is corporate and 1 is private. They are boxed Integer objects, so compare
	 * them with equals.
	 */
	public static class Types {

		/**
		 * Corporate
		 * 
		 */
		public final static Integer	CORPORATE	= 0;
		/**
		 * Private
		 * 
		 */
		public final static Integer	PRIVATE		= 1;
	}
}
