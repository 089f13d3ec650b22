/*
 * Stores panic profiles and their actions in a local SQLite database with two tables, where each
 * action row points at its profile through the profileid column. Apart from onCreate and
 * onUpgrade, which use the database handed to them, each method that runs SQL opens its own
 * connection and closes it in a finally block, so no connection is held between calls. Failures
 * are caught and logged, and most methods then return a default: zero, an empty list, null or a
 * blank object. Listing all profiles also deletes profiles that have an empty title or no actions,
 * so reading the list can change the stored data.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * SQLiteOpenHelper creates the database file on first use and calls onCreate for a new file or
 * onUpgrade when DATABASE_VERSION is higher than the stored version.
 */
public class PanicProfilesDB extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "PanicProfiles";

    // Table Names
    private static final String TABLE_PANIC_ACTIONS = "panicactions";
    private static final String TABLE_PANIC_PROFILES = "panicprofiles";

    // PanicActions Table Columns names
    private static final String KEY_ACTION_ID = "id";
    private static final String KEY_ACTION_TITLE = "title";
    private static final String KEY_ACTION_CONTENT = "content";
    private static final String KEY_ACTION_CONTACT = "contact";
    private static final String KEY_ACTION_HEADER = "header";
    private static final String KEY_ACTION_PROFILE = "profileid";
    /**
     * The order here matches the CREATE statement, so index 0 is id and index 5 is profileid; the
     * readers below fetch values by these indexes.
     */
    private static final String[] COLUMNS_ACTIONS = {KEY_ACTION_ID,KEY_ACTION_TITLE,KEY_ACTION_CONTENT,KEY_ACTION_CONTACT,KEY_ACTION_HEADER, KEY_ACTION_PROFILE};

    // PanicProfiles Table Columns names
    private static final String KEY_PROFILES_ID = "id";
    private static final String KEY_PROFILES_TITLE = "title";
    private static final String KEY_PROFILES_COLOR = "color";
    private static final String KEY_PROFILES_WIDGET = "widgetid";
    /**
     * Same order as the table definition: id, title, color, widgetid, which is also the order
     * SELECT * returns.
     */
    private static final String[] COLUMNS_PROFILES = {KEY_PROFILES_ID, KEY_PROFILES_TITLE, KEY_PROFILES_COLOR, KEY_PROFILES_WIDGET};

    public PanicProfilesDB(Context context)
    {
        // A null cursor factory means the default cursor type is used; the name and version decide
        // which file is opened and whether onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. The profileid column
        // links an action to a profile by value only; no foreign key is declared, so the link is
        // kept only by the code that writes it.
        String CREATE_PANIC_ACTIONS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PANIC_ACTIONS + " ( "
                + KEY_ACTION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_ACTION_TITLE + " TEXT, "
                + KEY_ACTION_CONTENT + " TEXT, "
                + KEY_ACTION_CONTACT + " TEXT, "
                + KEY_ACTION_HEADER + " TEXT, "
                + KEY_ACTION_PROFILE + " int)";

        String CREATE_PANIC_PROFILES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PANIC_PROFILES + " ( "
                + KEY_PROFILES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_PROFILES_TITLE + " TEXT, "
                + KEY_PROFILES_COLOR + " int, "
                + KEY_PROFILES_WIDGET + " int)";

        // create tables
        db.execSQL(CREATE_PANIC_ACTIONS_TABLE);
        // IF NOT EXISTS lets this method run again from onUpgrade, or on a file that already has
        // the tables, without failing.
        db.execSQL(CREATE_PANIC_PROFILES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,  int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PANIC_ACTIONS);
        // Both tables are dropped before they are recreated, so any upgrade discards all stored
        // profiles and actions.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PANIC_PROFILES);
        // create fresh tables
        this.onCreate(db);
    }

    /**
     * Inserts one action row that includes its profile id. The new row id is not returned and a
     * failure is only logged, so callers cannot tell whether the row was written.
     */
    public void addPanicAction(PanicAction panicAction) {
        // for logging
        Log.debug(panicAction.toString());

        // 1. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_ACTION_TITLE, panicAction.getTitle());
        values.put(KEY_ACTION_CONTENT, panicAction.getContent());
        values.put(KEY_ACTION_CONTACT, panicAction.getContact());
        values.put(KEY_ACTION_HEADER, panicAction.getHeader());
        values.put(KEY_ACTION_PROFILE, panicAction.getProfileId());

        // 2. get reference to writable DB
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            // 3. insert
            db.insert(TABLE_PANIC_ACTIONS, // table
                    null, //nullColumnHack
                    values); // key/value -> keys = column names/ values = column values
        } catch (Exception e) {
            Log.error("Database operation error", FlowName.CORE, e, getClass().getName());
        } finally {
            if (db != null) {
                // Closing here ends the connection opened above; the next call to any method opens
                // a new one.
                db.close();
            }
        }
    }

    /**
     * Returns the row id from insert. Example: the first profile in an empty table gets 1.
     * SQLiteDatabase.insert returns -1 when SQLite rejects the row, and an exception thrown before
     * the insert leaves the initial 0, so callers should treat any value below 1 as no row.
     */
    public long addPanicProfile(PanicProfile panicProfile) {
        Log.debug(panicProfile.toString(), getClass().getName());

        long id = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_PROFILES_TITLE, panicProfile.getTitle());
            values.put(KEY_PROFILES_COLOR, panicProfile.getColor());
            values.put(KEY_PROFILES_WIDGET, panicProfile.getWidgetId());

            // insert
            id = db.insert(TABLE_PANIC_PROFILES, null, values);
        } catch (Exception e) {
            Log.error("Database operation error", FlowName.CORE, e, getClass().getName());
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return id;
    }

    /**
     * Looks up one action by id and fills a new PanicAction with its id, title, content and
     * contact; the context is passed on to setTitle. When no row matches, the cursor has no
     * current row, reading column 0 throws, the catch logs it, and the caller receives the still
     * blank PanicAction rather than null.
     */
    public PanicAction getPanicAction(Context context, int id) {

        // 1. get reference to readable DB
        SQLiteDatabase db = null;
        Cursor cursor = null;
        PanicAction panicAction = new PanicAction();
        try {
            db = this.getReadableDatabase();

            // 2. build query
            cursor =
                    db.query(TABLE_PANIC_ACTIONS, // a. table
                            COLUMNS_ACTIONS, // b. column names
                            " id = ?", // c. selections
                            new String[] { String.valueOf(id) }, // d. selections args
                            null, // e. group by
                            null, // f. having
                            null, // g. order by
                            null); // h. limit

            // 3. if we got results get the first one
            if (cursor != null) {
                // The boolean result is ignored, so an empty result shows up only as the exception
                // thrown by the next read.
                cursor.moveToFirst();
                // 4. build action object
                panicAction.setId(Integer.parseInt(cursor.getString(0)));
                panicAction.setTitle(context, cursor.getString(1));
                panicAction.setContent(cursor.getString(2));
                panicAction.setContact(cursor.getString(3));
            }
        } catch (Exception e) {
            Log.error("Database operation error", FlowName.CORE, e, getClass().getName());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // log
        Log.debug("getAction(" + id + ")" + panicAction.toString(), getClass().getName());

        // 5. return action
        return panicAction;
    }

    /**
     * Works like getPanicAction but for profiles. A missing id gives a blank PanicProfile instead
     * of null, so callers have to inspect its fields rather than compare the reference with null.
     */
    public PanicProfile getPanicProfile(int id) {

        // 1. get reference to readable DB
        SQLiteDatabase db = null;
        Cursor cursor = null;
        PanicProfile panicProfile = new PanicProfile();
        try {
            db = this.getReadableDatabase();

            // 2. build query
            cursor =
                    db.query(TABLE_PANIC_PROFILES, // a. table
                            COLUMNS_PROFILES, // b. column names
                            " id = ?", // c. selections
                            new String[] { String.valueOf(id) }, // d. selections args
                            null, // e. group by
                            null, // f. having
                            null, // g. order by
                            null); // h. limit

            // 3. if we got results get the first one
            if (cursor != null) {
                cursor.moveToFirst();
                // 4. build profile object
                panicProfile.setId(Integer.parseInt(cursor.getString(0)));
                panicProfile.setTitle(cursor.getString(1));
                panicProfile.setColor(cursor.getInt(2));
                panicProfile.setWidgetId(cursor.getInt(3));
            }
        } catch (Exception e) {
            Log.error("Database operation error", FlowName.CORE, e, getClass().getName());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // log
        Log.debug("getAction(" + id + ")" + panicProfile.toString(), getClass().getName());

        // 5. return profile
        return panicProfile;
    }

    /**
     * Unlike getPanicProfile, this returns null when no profile has this widget id. If several
     * rows share the widget id, only the first row SQLite returns is used.
     */
    public PanicProfile getPanicProfileByWidgetId(int widgetId) {
        // SELECT * returns the columns in table order, which the index reads below rely on: 0 id,
        // 1 title, 2 color, 3 widgetid.
        String query = "SELECT  * FROM " + TABLE_PANIC_PROFILES + " WHERE widgetid = " + widgetId;
        // get reference to readable DB
        SQLiteDatabase db = null;
        Cursor cursor = null;
        PanicProfile panicProfile = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            // build the profile from the first row, if there is one
            if (cursor != null) {
                cursor.moveToFirst();
                // This count check chooses between null and a built profile, so an unknown widget
                // id returns null without an exception being logged.
                if (cursor.getCount() > 0) {
                    panicProfile = new PanicProfile();
                    panicProfile.setId(cursor.getInt(0));
                    panicProfile.setTitle(cursor.getString(1));
                    panicProfile.setColor(cursor.getInt(2));
                    panicProfile.setWidgetId(cursor.getInt(3));
                }
            }
        } catch (Exception e) {
            Log.error("Database operation error", FlowName.CORE, e, getClass().getName());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // return profile, or null if none was found
        return panicProfile;
    }

    /**
     * Returns one PanicAction per stored row, across all profiles. The list is empty when the
     * table is empty or the query fails. If a read throws partway through, the rows built before
     * it stay in the returned list.
     */
    public List<PanicAction> getAllPanicActions(Context context) {
        List<PanicAction> panicActions = new LinkedList<PanicAction>();

        // 1. build the query
        String query = "SELECT  * FROM " + TABLE_PANIC_ACTIONS;

        // 2. get reference to readable DB
        SQLiteDatabase db = null;
        Cursor cursor = null;
        PanicAction panicAction = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            // 3. go over each row, build action and add it to list
            if (cursor.moveToFirst()) {
                do {
                    panicAction = new PanicAction();
                    panicAction.setId(Integer.parseInt(cursor.getString(0)));
                    panicAction.setTitle(context, cursor.getString(1));
                    panicAction.setContent(cursor.getString(2));
                    panicAction.setContact(cursor.getString(3));

                    panicActions.add(panicAction);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.error("Database operation error", FlowName.CORE, e, getClass().getName());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // return actions

        return panicActions;
    }

    public ArrayList<PanicAction> getAllPanicActionsById(Context context, int profileid) {
        // Empty when the profile has no actions or when the query fails. removeWrongEntrys counts
        // actions separately and keeps a profile whose count fails.
        ArrayList<PanicAction> panicActions = new ArrayList<PanicAction>();

        // 1. build the query
        String query = "SELECT  * FROM " + TABLE_PANIC_ACTIONS + " WHERE " + KEY_ACTION_PROFILE + " = " + profileid;

        // 2. get reference to readable DB
        SQLiteDatabase db = null;
        Cursor cursor = null;
        PanicAction panicAction = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            // 3. go over each row, build action and add it to list
            if (cursor.moveToFirst()) {
                do {
                    panicAction = new PanicAction();
                    panicAction.setId(Integer.parseInt(cursor.getString(0)));
                    panicAction.setTitle(context, cursor.getString(1));
                    panicAction.setContent(cursor.getString(2));
                    panicAction.setContact(cursor.getString(3));
                    // Index 4 is the header column. It is copied here, so actions loaded through
                    // this method carry their header.
                    panicAction.setHeader(cursor.getString(4));

                    panicActions.add(panicAction);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.error("Database operation error", FlowName.CORE, e, getClass().getName());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // return actions
        return panicActions;
    }

    /**
     * Returns true if any action of the profile has type TYPE_CALL. Each action is checked, and a
     * failed query gives an empty list, so the answer is then false.
     */
    public boolean hasAlreadyCallAction(Context context, int pfId)
    {
        boolean hasCall = false;
        ArrayList<PanicAction> panicActions = getAllPanicActionsById(context, pfId);
        for (PanicAction pa: panicActions)
        {
            if (pa.getPanicActionType(context) == PanicAction.TYPE_CALL)
                hasCall = true;
        }
        return hasCall;
    }

    /**
     * Reads every profile, then passes the list to removeWrongEntrys, which may delete rows. The
     * read connection is closed in finally before that cleanup runs, and the cleanup opens its own
     * connection for each count and each delete.
     */
    public List<PanicProfile> getAllPanicProfiles(Context context) {
        List<PanicProfile> panicProfiles = new LinkedList<PanicProfile>();

        // 1. build the query
        String query = "SELECT  * FROM " + TABLE_PANIC_PROFILES;

        // 2. get reference to readable DB
        SQLiteDatabase db = null;
        Cursor cursor = null;
        PanicProfile panicProfile = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            // 3. go over each row, build profile and add it to list
            if (cursor.moveToFirst()) {
                do {
                    panicProfile = new PanicProfile();
                    panicProfile.setId(Integer.parseInt(cursor.getString(0)));
                    panicProfile.setTitle(cursor.getString(1));
                    panicProfile.setColor(cursor.getInt(2));
                    panicProfile.setWidgetId(cursor.getInt(3));

                    panicProfiles.add(panicProfile);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.error("Database operation error", FlowName.CORE, e, getClass().getName());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // return profiles
        return removeWrongEntrys(context, panicProfiles);
    }

    /**
     * Delete all profiles with title = "" or without actions and return the remaining ones
     * @param context
     * @param panicProfiles
     */
    private ArrayList<PanicProfile> removeWrongEntrys(Context context, List<PanicProfile> panicProfiles) {
        // The profiles are checked in list order. Example: one profile with an empty title and one
        // with two actions give a result holding only the second, and the first row is deleted
        // from the table.
        ArrayList<PanicProfile> toReturn = new ArrayList<PanicProfile>();
        for(PanicProfile panicProfile : panicProfiles) {
            if (panicProfile.getTitle().compareTo("") == 0 || countPanicActions(panicProfile.getId()) == 0)
                deletePanicProfile(panicProfile);
            else
                toReturn.add(panicProfile);
        }
        return toReturn;
    }

    /**
     * Returns the number of actions of the profile, or -1 if the query fails.
     */
    private int countPanicActions(int profileid) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            // queryNumEntries runs a COUNT with the profile id as a bound argument and returns a
            // long, which is cast to int. The finally block closes the connection after the value
            // has been computed.
            return (int) DatabaseUtils.queryNumEntries(db, TABLE_PANIC_ACTIONS,
                    KEY_ACTION_PROFILE + " = ?", new String[] { String.valueOf(profileid) });
        } catch (Exception e) {
            Log.error("Database operation error", FlowName.CORE, e, getClass().getName());
            return -1;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Writes the title, content, contact and header of the action with the matching id. It returns
     * the number of rows changed: 1 when the id exists, 0 when it does not or when an error was
     * logged. The profileid column is not in the values, so the action stays with its profile.
     */
    public int updatePanicAction(PanicAction panicAction) {

        // 1. get reference to writable DB
        SQLiteDatabase db = null;
        // 2. create ContentValues to add key "column"/value
        ContentValues values = null;
        int i = 0;
        try {
            db = this.getWritableDatabase();
            values = new ContentValues();
            values.put(KEY_ACTION_TITLE, panicAction.getTitle());
            values.put(KEY_ACTION_CONTENT, panicAction.getContent());
            values.put(KEY_ACTION_CONTACT, panicAction.getContact());
            values.put(KEY_ACTION_HEADER, panicAction.getHeader());

            // 3. updating row
            i = db.update(TABLE_PANIC_ACTIONS, //table
                    values, // column/value
                    KEY_ACTION_ID + " = ?", // selections
                    new String[] { String.valueOf(panicAction.getId()) }); //selection args
        } catch (Exception e) {
            Log.error("Database operation error", FlowName.CORE, e, getClass().getName());
        } finally {
            if (db != null) {
                db.close();
            }
        }

        // 4. return number of updated rows
        return i;

    }

    /**
     * Rewrites the title, color and widget id of the profile with the matching id. It returns 1
     * for a match and 0 for no match or a logged error. The widget id written here is the value
     * getPanicProfileByWidgetId searches on.
     */
    public int updatePanicProfile(PanicProfile panicProfile) {

        // 1. get reference to writable DB
        SQLiteDatabase db = null;
        // 2. create ContentValues to add key "column"/value
        ContentValues values = null;
        int i = 0;
        try {
            db = this.getWritableDatabase();
            values = new ContentValues();
            values.put(KEY_PROFILES_TITLE, panicProfile.getTitle());
            values.put(KEY_PROFILES_COLOR, panicProfile.getColor());
            values.put(KEY_PROFILES_WIDGET, panicProfile.getWidgetId());

            // 3. updating row
            i = db.update(TABLE_PANIC_PROFILES, //table
                    values, // column/value
                    KEY_PROFILES_ID + " = ?", // selections
                    new String[] { String.valueOf(panicProfile.getId()) }); //selection args
        } catch (Exception e) {
            Log.error("Database operation error", FlowName.CORE, e, getClass().getName());
        } finally {
            if (db != null) {
                db.close();
            }
        }

        // 4. return number of updated rows
        return i;

    }

    // Deleting single action
    public void deletePanicAction(PanicAction panicAction) {
        // 1. get reference to writable DB
        SQLiteDatabase db = null;
        // Deleting an id that does not exist changes nothing and is not reported. The debug log
        // runs only after delete has returned without throwing.
        try {
            db = this.getWritableDatabase();
            // 2. delete
            db.delete(TABLE_PANIC_ACTIONS,
                    KEY_ACTION_ID+" = ?",
                    new String[] { String.valueOf(panicAction.getId()) });
            // log
            Log.debug("deletePanicAction" + panicAction.toString(), getClass().getName());
        } catch (Exception e) {
            Log.error("Database operation error", FlowName.CORE, e, getClass().getName());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * A null profile is ignored. Only the profile row is removed; action rows that hold its id in
     * profileid stay in the actions table.
     */
    public void deletePanicProfile(PanicProfile panicProfile) {
        if (panicProfile != null) {
            // 1. get reference to writable DB
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                // 2. delete
                db.delete(TABLE_PANIC_PROFILES,
                        KEY_PROFILES_ID + " = ?",
                        new String[]{String.valueOf(panicProfile.getId())});
                // log
                Log.debug("deletePanicProfile" + panicProfile.toString(), getClass().getName());
            } catch (Exception e) {
                Log.error("Database operation error", FlowName.CORE, e, getClass().getName());
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }
}
