/*
 * Column type reporting blob, so BaseColumn.toString renders it as name, blob, then constraints.
 */
package de.melteza.mobilesecurity.database;

/**
 * Definition of a blob column
 *
 */
public class BlobColumn extends BaseColumn {

	public BlobColumn(String name) {
		super(name);
	}

	public BlobColumn(String name, String defaults) {
		super(name, defaults);
	}

	@Override
	public String getFieldType() {
		return "blob";
	}

}
