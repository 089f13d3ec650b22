/*
 * Column type reporting integer; constraints can only be passed by the package or subclasses,
 * since that constructor is protected.
 */
package de.melteza.mobilesecurity.database;

/**
 * Definition of an integer column
 *
 */
public class IntColumn extends BaseColumn {

	public IntColumn(String name) {
		super(name);
	}

	protected IntColumn(String name, String defaults) {
		super(name, defaults);
	}

	@Override
	public String getFieldType() {
		return "integer";
	}

}
