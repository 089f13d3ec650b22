/*
 * Holds lowercase SQLite column type names, matching the spellings SqliteMaster produces when it
 * maps bool, int and long.
 */
package de.melteza.mobilesecurity.database.core;

/**
 * <p>SQLite field type</p>
 * 
 */
public class Type {

    public static String INTEGER = "integer";
    public static String TEXT    = "text";
    public static String BLOB    = "blob";
    public static String REAL    = "real";
    public static String BOOLEAN = "boolean";
}
