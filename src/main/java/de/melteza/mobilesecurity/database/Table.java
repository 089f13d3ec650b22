/*
 * Describes one table and builds its SQL. extractColumns turns a class's public fields into column
 * objects, once, and caches them. generateCreateCode joins the fixed id key, each column from
 * getColumns and the table constraints into a create statement. Subclasses supply getColumns.
 */
package de.melteza.mobilesecurity.database;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Generic implementation of a table definition with least requirements, based on fix columns.
 */
public abstract class Table {
	Column[] m_columns = null;
	String m_name;
	
	protected Table(String name)
    {
		m_name = name;
	}
	
	/**
	 * Reads each field with f.get(null), so every field must be static, and annotated fields must
	 * be non-null. Unannotated fields become text columns named by the field's value, and
	 * null-valued ones are dropped. The first result is cached and returned for any later class
	 * argument.
	 */
	protected Column[] extractColumns(Class t){
		if(m_columns != null){
			return m_columns;
		}
		Field[] fields = t.getFields();
		ArrayList<Column> columns = new ArrayList<Column>(fields.length);
		
		for (Field f : fields) {
			try{
                if(!f.isAnnotationPresent(Column.Type.class)) {
                    if(f.get(null) != null){
                        columns.add(new TextColumn(f.get(null).toString(), ""));
                    }
                }else {
                    Column.Type annotation = f.getAnnotation(Column.Type.class);
                    Column.ColumnType type = annotation.value();

                    switch (type) {
                        case INTEGER: {
                            columns.add(new IntColumn(f.get(null).toString(), annotation
                                    .defaults()));
                            break;
                        }
                        case TEXT: {
                            columns.add(new TextColumn(f.get(null).toString(),
                                    annotation.defaults()));
                            break;
                        }
                        case BLOB: {
                            columns.add(new BlobColumn(f.get(null).toString(), annotation
                                    .defaults()));
                            break;
                        }

                    }
                }
			}catch(IllegalAccessException iae){
				// inaccessible fields are skipped
			}
		}
		
		// Sizing the array to the list lets toArray fill it in place.
		m_columns = new Column[columns.size()];
		return m_columns = columns.toArray(m_columns);
	}
	
	protected String getPrimaryKey()
    {
		return "id integer primary key autoincrement ";
	}

    /**
     * Get projection containing all column names.
     * @return projection covering all columns
     */
	public String[] getProjection()
    {
		Column[] cols = getColumns();
		String[] projection = new String[cols.length];
		for (int i = 0; i < cols.length; i++)
        {
			projection[i] = cols[i].getName();
		}
		return projection;
	}

	public String getName()
    {
		return m_name;
	}

	public abstract Column[] getColumns();

	public String getTableContstraints()
    {
		return "";
	}

	public String generateCreateCode()
    {
		// Example: a table logs with a single text column msg gives: create table logs ( id
		// integer primary key autoincrement ,  msg text  );
		StringBuilder sql = new StringBuilder(4 * 1024);

		sql.append("create table ");
		sql.append(getName()).append(" ( ");
		sql.append(getPrimaryKey());

		Column[] columns = getColumns();
		for (Column c : columns) {
			sql.append(", ").append(c.toString());
		}

		// Table constraints follow the last column with no separator, so an override must begin
		// its text with a comma.
		sql.append(getTableContstraints()).append(");");

		return sql.toString();
	}

}
