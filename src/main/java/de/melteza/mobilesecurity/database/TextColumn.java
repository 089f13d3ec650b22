/*
 * Column type reporting text; Table uses it for unannotated fields. Its constraint constructor is
 * protected.
 */
package de.melteza.mobilesecurity.database;

/**
 * Definition of a text column
 *
 */
public class TextColumn extends BaseColumn {

	public TextColumn(String name) {
		super(name);
	}

	protected TextColumn(String name, String defaults) {
		super(name, defaults);
	}

	@Override
	public String getFieldType() {
		return "text";
	}

}
