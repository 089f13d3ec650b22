/*
 * Holds a column's name, type, nullability, key flag, autoincrement flag and default, and renders
 * them as an SQL column clause through getSql. The constructors reject an empty name or type. The
 * default value is always kept as a non-null string.
 */
package de.melteza.mobilesecurity.database.core;

import android.text.TextUtils;

public class ColumnDefinition {
    private String name;
    private String type;
    /**
     * These defaults apply when a constructor omits the argument: nullable, no key, no
     * autoincrement, no default.
     */
    private boolean nullable = true;
    private boolean primaryKey = false;
    private boolean autoIncrement = false;
    private String defaultValue = "";

    public ColumnDefinition(String columnName, String columnType) {
        if (TextUtils.isEmpty(columnName)) 
        {
            throw new RuntimeException("Column name can't be empty");
        }
        if (TextUtils.isEmpty(columnType)) 
        {
            throw new RuntimeException("Column type can't be empty");
        }
        this.name = columnName;
        this.type = columnType;
    }

    public ColumnDefinition(String columnName, String columnType, boolean columnIsNullable) 
    {
        if (TextUtils.isEmpty(columnName)) 
        {
            throw new RuntimeException("Column name can't be empty");
        }
        if (TextUtils.isEmpty(columnType)) 
        {
            throw new RuntimeException("Column type can't be empty");
        }
        this.name = columnName;
        this.type = columnType;
        this.nullable = columnIsNullable;
    }

    public ColumnDefinition(String columnName, String columnType, boolean columnIsNullable, boolean isPrimaryKey, boolean autoIncrement) 
    {
        if (TextUtils.isEmpty(columnName)) 
        {
            throw new RuntimeException("Column name can't be empty");
        }
        if (TextUtils.isEmpty(columnType)) 
        {
            throw new RuntimeException("Column type can't be empty");
        }
        this.name = columnName;
        this.type = columnType;
        this.nullable = columnIsNullable;
        this.primaryKey = isPrimaryKey;
        this.autoIncrement = autoIncrement;
    }

    public ColumnDefinition(String columnName, String columnType, boolean columnIsNullable, boolean isPrimaryKey, boolean isAutoIncrement, String defaultValue) 
    {
        if (TextUtils.isEmpty(columnName)) 
        {
            throw new RuntimeException("Column name can't be empty");
        }
        if (TextUtils.isEmpty(columnType)) 
        {
            throw new RuntimeException("Column type can't be empty");
        }
        this.name = columnName;
        this.type = columnType;
        this.nullable = columnIsNullable;
        this.primaryKey = isPrimaryKey;
        this.autoIncrement = isAutoIncrement;
        // A null default becomes the empty string, which getSql treats as no default and equals
        // compares without a null check.
        this.defaultValue = (defaultValue == null ? "" : defaultValue);
    }

    /**
     * This overload takes a ColumnDefinition, so it does not override Object.equals and is chosen
     * only when the argument's static type is ColumnDefinition. Name, type and default compare
     * case-insensitively, autoIncrement is not compared, and a null argument throws.
     */
    public boolean equals(ColumnDefinition column) 
    {
        return column.name.equalsIgnoreCase(name) && column.type.equalsIgnoreCase(type) && column.nullable == nullable && column.primaryKey == primaryKey && column.defaultValue.equalsIgnoreCase(defaultValue);
    }

    public String getSql() 
    {
        // Each flag is appended on its own. Example: id, INTEGER, not nullable, primary key,
        // autoincrement, empty default gives id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL. The
        // default is inserted verbatim, so a text default must carry its own quotes.
        return String.valueOf(name) + " " + type + (this.primaryKey ? " PRIMARY KEY" : "") + (this.autoIncrement ? " AUTOINCREMENT" : "") + (!this.nullable ? " NOT NULL" : "") + (!TextUtils.isEmpty(this.defaultValue) ? " DEFAULT " + this.defaultValue : "");
    }

    public String getName() {
        return this.name;
    }

    /**
     * Unlike the constructors, setName and setType accept empty or null values.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isNullable() {
        return this.nullable;
    }

    public void setNullable(boolean isNullable) {
        this.nullable = isNullable;
    }

    public boolean isPrimaryKey() 
    {
        return primaryKey;
    }

    public void setPrimaryKey(boolean isPrimaryKey) 
    {
        primaryKey = isPrimaryKey;
    }

    public boolean isAutoIncrement() 
    {
        return autoIncrement;
    }

    public void setAutoIncrement(boolean enableAutoIncrement) 
    {
        autoIncrement = enableAutoIncrement;
    }

    public String getDefaultValue() 
    {
        return defaultValue;
    }

    /**
     * Applies the constructor's null-to-empty rule, so getSql and equals need no null checks.
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = (defaultValue == null ? "" : defaultValue);
    }
}
