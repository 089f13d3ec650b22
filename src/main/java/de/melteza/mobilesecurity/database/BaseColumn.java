package de.melteza.mobilesecurity.database;

/**
 * Base class for columns
 */
public abstract class BaseColumn implements Column {
	
	private String m_name;
	private String m_defaults;

	/**
	 * Construct with specified column name.
	 * 
	 * @param name
	 *            name of the column
	 */
	public BaseColumn(String name) {
		m_name = name;
		// Empty rather than null, so toString never prints "null" into the column definition.
		m_defaults = "";
	}

	/**
	 * Construct with specified column name and default definitions.
	 * 
	 * @param name
	 *            column name
	 * @param defaults
	 *            default constraints
	 */
	protected BaseColumn(String name, String defaults) {
		m_name = name;
		m_defaults = defaults;
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getConstraints() {
		return m_defaults;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return m_name;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Padding spaces separate the parts, and Table.generateCreateCode appends this after ", ".
		// For example " name text  " for a text column with no constraints.
		return String.format(" %s %s %s ",
		                     getName(),
		                     getFieldType(),
		                     getConstraints());
	}
	
}
