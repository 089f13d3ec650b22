/*
 * Keeps app statistics and events in a SQLite database through one shared DBGenericAdapter
 * wrapper. create() must run once before getInstance() returns anything but null. The constructor
 * builds the wrapper with this object as its observer, and that observer's onCreate lays out a
 * STATS table and an EVENTS table. Stats rows carry an integer TYPE that tells kinds apart, and
 * most readers filter on one TYPE and parse the DATA column as JSON. Each reader catches any
 * exception, logs it, closes its cursor in finally, and returns whatever it had gathered so far.
 */
package com.bd.android.shared.stats;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bd.android.shared.BDLogging;
import com.bd.android.shared.DBGenericAdapter;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DBStatsAdapter implements DBGenericAdapter.DBObserver {

    private static final String DATABASE_NAME = "bdreports";
    /**
     * onUpgrade only logs, so raising this number leaves existing tables unchanged.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String TAG = DBStatsAdapter.class.getSimpleName();

    /**
     * Stays null until create() runs; close() closes the wrapper but keeps this reference.
     */
    private static DBStatsAdapter mInstance = null;
    private DBGenericAdapter mDBGenAdapter = null;

    private DBStatsAdapter(Context ctx) {
        mDBGenAdapter = new DBGenericAdapter(ctx, DATABASE_NAME, DATABASE_VERSION, this);
    }

    /*
     * Singleton create method
     */
    public static void create(Context ctx) {
        // Not synchronized; once an instance exists, later calls and their contexts are ignored.
        if (mInstance == null)
            mInstance = new DBStatsAdapter(ctx);
    }

    /*
     * Singleton getInstance method
     */
    public static DBStatsAdapter getInstance() {
        return mInstance;
    }

    /*
     * Create tables
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables share one try, so if STATS is created and EVENTS then fails, the error is
        // logged and STATS stays.
        try {
            createStatsTable(db);
            createEventsTable(db);
        } catch (SQLException e) {
            BDLogging.Log_ERROR("BDAndroidShared - DBHandler " + e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("BMS", "DBSTATS adapter  - onupgrade");
    }

    /*
     * Table Creation
     */
    private void createStatsTable(SQLiteDatabase db) {

        // The list holds the table name first, then each column name followed by its SQL type.
        ArrayList<String> columnsList = new ArrayList<String>();
        columnsList.add("STATS");

        columnsList.add("_id");
        columnsList.add("integer primary key autoincrement");

        columnsList.add("DATA");
        columnsList.add("text");

        columnsList.add("TYPE");
        columnsList.add("integer");

        // TIME is an integer to hold StatsDBEntry's long timestamp, while EVENTS stores its
        // timestamp as text to match EventDBEntry.
        columnsList.add("TIME");
        columnsList.add("integer");

        db.execSQL(mDBGenAdapter.generateSQLQueryCreateTable(columnsList));
    }

    /*
     * Table Creation
     */
    private void createEventsTable(SQLiteDatabase db) {

        ArrayList<String> columnsList = new ArrayList<String>();
        columnsList.add("EVENTS");

        columnsList.add("_id");
        columnsList.add("integer primary key autoincrement");

        columnsList.add("DATA");
        columnsList.add("text");

        columnsList.add("TIMESTAMP");
        columnsList.add("text");

        columnsList.add("TYPE");
        columnsList.add("integer");

        db.execSQL(mDBGenAdapter.generateSQLQueryCreateTable(columnsList));
    }

    /**
     * Close DB connenction
     */
    public synchronized void close() {
        if (mDBGenAdapter != null)
            mDBGenAdapter.close();
    }

    /**
     * Save Info about BDEvents in DB
     */
    public synchronized void saveEvent(EventDBEntry entry) {
        // A missing wrapper or a null entry is ignored without any error.
        if (mDBGenAdapter == null || entry == null)
            return;

        ContentValues values = new ContentValues();
        // Keys match the column names created in createEventsTable.
        values.put("DATA", entry.data);
        values.put("TIMESTAMP", entry.timeStamp);
        values.put("TYPE", entry.type);

        mDBGenAdapter.insertRow("EVENTS", values);
    }

    /**
     * Save a stats entry in DB
     */
    public synchronized void saveEntry(StatsDBEntry entry) {
        if (mDBGenAdapter == null || entry == null)
            return;

        ContentValues values = new ContentValues();
        values.put("DATA", entry.sData);
        values.put("TYPE", entry.type);
        values.put("TIME", entry.timeStamp);

        mDBGenAdapter.insertRow("STATS", values);
    }

    /**
     * Clear a table
     */
    public void clearTable(String sTableName) {
        if (mDBGenAdapter != null)
            mDBGenAdapter.deleteTable(sTableName);
    }

    /**
     * Find a URL in DB
     */
    public boolean findURL(URL url) {
        // Without a wrapper, lookups answer false instead of querying.
        if (mDBGenAdapter == null)
            return false;

        Cursor cur = null;
        boolean bFound = false;

        try {
            String[] columns = null;
            // Null columns selects all columns; only TYPE 3 rows are scanned.
            cur = mDBGenAdapter.execQuery("STATS", columns, "TYPE = 3", null, null, null, null);

            if (cur != null && cur.moveToFirst()) {
                int index_DATA = cur.getColumnIndex("DATA");
                do {
                    String sUrl = cur.getString(index_DATA);
                    // A row matches when its DATA contains the host anywhere, so a host of "abc"
                    // matches DATA "xabcx"; the loop condition stops at the first match.
                    if (sUrl.indexOf(url.getHost()) >= 0) {
                        bFound = true;
                    }
                } while (!bFound && cur.moveToNext());
            }
        } catch (Exception e) {
            BDLogging.Log_ERROR(e.toString());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return bFound;
    }

    public boolean findNetwork(String networkID) {
        if (mDBGenAdapter == null)
            return false;

        Cursor cur = null;
        boolean bFound = false;

        try {
            String[] columns = null;
            cur = mDBGenAdapter.execQuery("STATS", columns, "TYPE = 4", null, null, null, null);

            if (cur != null && cur.moveToFirst()) {
                do {
                    // With all columns selected in creation order, index 1 is DATA, after _id at
                    // 0; the comparison here is exact and case-sensitive.
                    String sNetwork = cur.getString(1);
                    if (sNetwork.equals(networkID)) {
                        bFound = true;
                        break;
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            BDLogging.Log_ERROR(e.toString());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return bFound;
    }

    /**
     * Remove latest week report from DB
     */
    public void deleteLastWeekReport() {
        // The selection TYPE = 7 covers every TYPE 7 row, not only the newest one.
        if (mDBGenAdapter != null)
            mDBGenAdapter.deleteRows("STATS", "TYPE = 7");
    }

    /**
     * Get stats from DB
     */
    public LinkedList<JSONObject> getStatsList(int iType) {
        // Returns null only when the wrapper is missing; a failed query still yields a list,
        // possibly empty.
        if (mDBGenAdapter == null)
            return null;

        LinkedList<JSONObject> stats = new LinkedList<JSONObject>();

        Cursor cur = null;

        try {
            String[] columns = null;
            // iType is an int, so concatenating it into the selection needs no quoting.
            cur = mDBGenAdapter.execQuery("STATS", columns, "TYPE = " + iType, null, null, null, null);

            if (cur != null && cur.moveToFirst()) {
                int index_DATA = cur.getColumnIndex("DATA");
                do {
                    String sJSON = cur.getString(index_DATA);
                    // A DATA value that is not a JSON object throws here, which ends the loop and
                    // returns only the rows parsed before it.
                    JSONObject jObj = (JSONObject)(new JSONTokener(sJSON)).nextValue();
                    stats.add(jObj);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            BDLogging.Log_ERROR(e.toString());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return stats;
    }

    /**
     * Get BDEvents from DB
     */
    public LinkedList<EventDBEntry> getEvents() {
        if (mDBGenAdapter == null)
            return null;

        LinkedList<EventDBEntry> events = new LinkedList<EventDBEntry>();

        Cursor cur = null;

        try {
            String[] columns = null;
            cur = mDBGenAdapter.execQuery("EVENTS", columns, null, null, null, null, null);

            if (cur != null && cur.moveToFirst()) {
                do {
                    // Columns 1, 2 and 3 are DATA, TIMESTAMP and TYPE in creation order; addFirst
                    // puts each row ahead of the earlier ones, so the list runs opposite to the
                    // cursor's order.
                    EventDBEntry entry = new EventDBEntry(cur.getString(1), cur.getString(2), cur.getInt(3));
                    events.addFirst(entry);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            BDLogging.Log_ERROR(e.toString());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return events;
    }

    /**
     * Get number of unsecure APs from DB
     */
    public int countUnsecureNetworks() {
        if (mDBGenAdapter == null)
            return 0;

        int count = 0;
        Cursor cur = null;

        try {
            String[] columns = null;
            cur = mDBGenAdapter.execQuery("STATS", columns, "TYPE = 4", null, null, null, null);
            if (cur != null) {
                // Counts the same TYPE 4 rows that findNetwork scans, without reading them.
                count = cur.getCount();
            }
        } catch (Exception e) {
            BDLogging.Log_ERROR(e.toString());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return count;
    }

    /**
     * Get uninstalled Apps from DB
     */
    public Collection<JSONObject> getRemovedApps(Context context) {
        if (mDBGenAdapter == null)
            return null;

        // Created only when the first removed app is found, so null is returned when there is
        // none.
        Hashtable<String, JSONObject> hRemApps = null;
        Cursor cur = null;

        try {
            String[] columns = null;
            cur = mDBGenAdapter.execQuery("STATS", columns, "TYPE = 5", null, null, null,
                null);

            if (cur != null && cur.moveToFirst()) {
                int index_DATA = cur.getColumnIndex("DATA");
                // Looked up once before the loop and reused for every row's install check.
                final PackageManager pm = context.getPackageManager();

                do {
                    String sJSON = cur.getString(index_DATA);
                    JSONObject objApp = (JSONObject)(new JSONTokener(sJSON)).nextValue();
                    // A row without a PACKAGE field throws JSONException, which stops the scan and
                    // returns only the apps collected before it.
                    String sPackageName = objApp.getString("PACKAGE");

                    if (!isAppInstalled(pm, sPackageName)) {
                        if (hRemApps == null)
                            hRemApps = new Hashtable<String, JSONObject>(16);

                        // Keyed by package name, so when several rows name one package, only the
                        // last one read is kept.
                        hRemApps.put(sPackageName, objApp);
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            BDLogging.Log_ERROR(e.toString());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        // Callers get null rather than an empty collection when no row qualifies or the query
        // failed before any match.
        return (hRemApps != null) ? hRemApps.values() : null;
    }

    /**
     *
     * Get Installed Apps from DB
     */
    public Collection<JSONObject> getInstalledApps() {
        if (mDBGenAdapter == null)
            return null;

        Hashtable<String, JSONObject> hApps = null;
        Cursor cur = null;

        try {
            String[] columns = null;
            cur = mDBGenAdapter.execQuery("STATS", columns, "TYPE = 1", null, null,
                null, null);

            if (cur != null && cur.moveToFirst()) {
                int index_DATA = cur.getColumnIndex("DATA");

                do {
                    String sJSON = cur.getString(index_DATA);
                    JSONObject objApp = (JSONObject)(new JSONTokener(sJSON)).nextValue();
                    String sPackageName = objApp.getString("PACKAGE");

                    if (hApps == null)
                        hApps = new Hashtable<String, JSONObject>(16);

                    // Every parsed row is kept, one per package name, with the last row winning
                    // for duplicates.
                    hApps.put(sPackageName, objApp);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            BDLogging.Log_ERROR(e.toString());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return (hApps != null) ? hApps.values() : null;
    }

    /**
     * Check if app is installed
     */
    private boolean isAppInstalled(PackageManager pm, String sPackageName) {
        // A null package name counts as not installed.
        if (sPackageName != null) {
            try {
                // getPackageInfo throws NameNotFoundException for a package absent from the
                // device, which falls through to false.
                if (pm.getPackageInfo(sPackageName, 0) != null)
                    return true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return false;
    }
}
