package de.melteza.mobilesecurity.privacy;

import de.melteza.mobilesecurity.database.Column;
import de.melteza.mobilesecurity.database.Table;

/**
 * Table holding hidden call log entries; its columns come from the constants in Columns.
 */
public class CallsTable extends Table {

    public static final String TABLE_NAME = "calllog";

    private static final Object s_lock = new Object();
    private static Column[] s_columns = null;

    public CallsTable()
    {
        super(TABLE_NAME);
    }

    @Override
    public Column[] getColumns()
    {
        // Columns are extracted once and the same cached array is returned to every instance.
        synchronized ( s_lock )
        {
            if ( s_columns == null )
            {
                s_columns = extractColumns(Columns.class);
            }
            return s_columns;
        }
    }

    /**
     * Fields without a Column.Type annotation get whatever default Table.extractColumns applies.
     */
    public static class Columns {


        /**
         * The type of the call (incoming, outgoing or missed).
         * <P>Type: INTEGER</P>
         */
        @Column.Type(Column.ColumnType.INTEGER)
        public static final String TYPE = "type";


        /**
         * The phone number of the call.
         * <P>Type: TEXT</P>
         */
        public static final String NUMBER = "number";

        /**
         * The duration of the call.
         * <P>Type: INTEGER</P>
         */
        @Column.Type(Column.ColumnType.INTEGER)
        public static final String DURATION = "duration";

        /**
         * The date the call occurred.
         * <P>Type: INTEGER</P>
         */
        @Column.Type(Column.ColumnType.INTEGER)
        public static final String DATE = "date";

        /**
         * The cached name associated with the phone number.
         * <P>Type: TEXT</P>
         */
        public static final String CACHED_NAME = "name";

        /**
         * The cached type of the phone number.
         * <P>Type: INTEGER</P>
         */
        @Column.Type(Column.ColumnType.INTEGER)
        public static final String CACHED_NUMBER_TYPE = "numbertype";


        /**
         * The cached label for the phone number.
         * <P>Type: TEXT</P>
         */
        public static final String CACHED_NUMBER_LABEL = "numberlabel";

        /**
         * Flag indicating if a call is new.
         * <P>Type: INTEGER</P>
         */
        @Column.Type(Column.ColumnType.INTEGER)
        public static final String NEW = "new";

        /**
         * Flag indicating if the call log entry is marked as read.
         * <P>Type: TEXT</P>
         */
        public static final String IS_READ = "is_read";


    }
}
