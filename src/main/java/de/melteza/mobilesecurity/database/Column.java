package de.melteza.mobilesecurity.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Definition of a table column. Fields of a table's column class can carry {@link Type} to choose
 * the column type that Table.extractColumns creates.
 */
public interface Column {

	/**
	 * SQLite column types that Table.extractColumns knows.
	 */
	enum ColumnType {
		INTEGER,
		TEXT,
		BLOB
	}

	/**
	 * Marks a column name constant with its type and constraints.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	@interface Type {
		ColumnType value();

		String defaults() default "";
	}

	/**
	 * @return the column name
	 */
	String getName();

	/**
	 * @return the SQLite type name
	 */
	String getFieldType();

	/**
	 * @return the constraints written after the type, or ""
	 */
	String getConstraints();
}
