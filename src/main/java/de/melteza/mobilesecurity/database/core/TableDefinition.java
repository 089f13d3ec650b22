package de.melteza.mobilesecurity.database.core;

import java.util.ArrayList;

/**
 * A storage table structure class.
 */
public class TableDefinition {

    /**
     * Part of equals, so a temporary and a permanent definition never compare equal.
     */
    private boolean temporary = false;

    private String name;
    /**
     * Never null after construction, because the constructors and setColumns replace null with an
     * empty list.
     */
    private ArrayList<ColumnDefinition> columns = null;

    /**
     * Explicitly constructor
     *
     * @param  name Storage table name string.
     */
    public TableDefinition(String name) {
        this.name = name;
        this.columns = new ArrayList<ColumnDefinition>();
    }

    /**
     * Explicitly constructor
     *
     * @param  name Storage table name string.
     * @param  temporary set true if a temporary table should be created
     */
    public TableDefinition(String name, boolean temporary) {
        this.name = name;
        this.temporary = temporary;
        this.columns = new ArrayList<ColumnDefinition>();
    }

    /**
     * Explicitly constructor
     *
     * @param  name Storage table name string
     * @param  temporary set true if a temporary table should be created
     * @param  columns table column definitions
     */
    public TableDefinition(String name, boolean temporary, ArrayList<ColumnDefinition> columns) {
        this.name = name;
        this.temporary = temporary;
        if (columns == null) {
            this.columns = new ArrayList<ColumnDefinition>();
        } else {
            // The given list is kept, not copied, so later changes by the caller show up here.
            this.columns = columns;
        }
    }

    /**
     * <p>Append a column to the table structure.</p>
     *
     * @param  column Storage table structure column
     */
    public void append(ColumnDefinition column) {
        // Null is ignored, so this method never puts null into the list.
        if (column != null) {
            columns.add(column);
        }
    }

    /**
     * <p>This storage table structure compares with another storage table
     * structure. Compared are the temporary flag, the table name and each
     * column.</p>
     *
     * @param  table Another Storage table.
     *
     * @return True : perfectly matched storage table structure. False :
     * does not match.
     */
    public boolean equals(TableDefinition table) {
        // This overloads rather than overrides Object.equals, so collections and calls through an
        // Object reference do not use it. Columns are compared in order, so the same columns in
        // another order are unequal.
        boolean result = false;

        if (temporary != table.isTemporary()) {
            return false;
        }

        // first check names
        if (name.toLowerCase().equalsIgnoreCase(table.getName().toLowerCase()) == false) {
            result = false;

        } else {

            // check count of columns
            if (columns.size() == table.getColumns().size()) {

                // check each column
                result = true; // change to default value to "TRUE"

                // compare columns
                for (int m = 0; m < columns.size(); m++) {

                    // compare each column
                    if (columns.get(m).equals(table.getColumns().get(m)) == false) {
                        result = false;
                        break;
                    }
                }

            } else {
                // number of columns differ
                result = false;
            }
        }

        return result;
    }

    /**
     * Compare the given column with all of the storage table structure
     * columns
     *
     * @param  column column class
     *
     * @return true|false
     */
    public boolean containsColumn(ColumnDefinition column) {
        // Linear scan. An empty column list always gives false.
        for (ColumnDefinition c : getColumns()) {
            if (column.equals(c))
                return true;
        }
        return false;
    }

    public String getColumnNamesCommaSeparated() {
        // Returns null, not an empty string, when there are no columns. Columns id and name give
        // "id, name".
        String result = null;
        for (ColumnDefinition column : this.columns) {
            if (result == null) {
                result = column.getName();
            } else {
                result += (", " + column.getName());
            }
        }

        return result;
    }

    /**
     * <p>Get database create statement.</p>
     *
     * @return Database create statement.
     */
    public String getSql(boolean createIfNotExists) {

        // Refused because a CREATE TABLE with an empty column list is not valid SQLite.
        if (this.columns.size() == 0) {
            throw new RuntimeException("Creating table without columns not allowed.");
        }

        boolean isFirstColumn = true;
        String result =
            " CREATE TABLE " + (createIfNotExists ? "IF NOT EXISTS " : "") + this.name + " (";
        for (ColumnDefinition column : this.columns) {
            result += !isFirstColumn ? ", " : "";
            result += (column.getSql());
            isFirstColumn = false;
        }

        return result + ");";
    }

    /**
     * Get the Storage table name.
     *
     * @return Storage table name
     */
    public String getName() {
        return name;
    }

    /**
     * Explicitly set Storage table name.
     *
     * @param  name The Storage table name.
     */
    public void setName(String name) {
        this.name = name;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    /**
     * Get the Storage table column list.
     *
     * @return The Storage table column list.
     */
    public ArrayList<ColumnDefinition> getColumns() {
        // Returns the live list, so changes by a caller alter this definition.
        return columns;
    }

    /**
     * Explicitly set Storage table column list.
     *
     * @param  list Storage table column list.
     */
    public void setColumns(ArrayList<ColumnDefinition> list) {
        if (list == null) {
            this.columns = new ArrayList<ColumnDefinition>();
        } else {
            this.columns = list;
        }
    }

}
