/*
 * Represents a stored location filter (address, coordinates, radius in kilometres) and moves it to
 * and from the locations table through DatabaseHelper. Each static database method opens a handle
 * and closes it under the same tag string before returning. A bean built without an id keeps mId
 * at -1 until insertLocationIntoDB writes back the new row id; updateLocationIntoDB then uses that
 * id to overwrite the row. isInRange compares the stored point with the device location from
 * MyUtil.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MyUtil;

public class LocationBean {

    /**
     * No id column is given, so SQLite assigns one, and the returned row id becomes the bean's
     * mId.
     */
    public static final String INSERT_INTO_LOCATION_TABLE = "INSERT OR REPLACE INTO locations (address, longitude, latitude, radius) VALUES (?, ?, ?, ?)";
    /**
     * Supplies the existing id, so if id is the table's unique key, the old row is replaced
     * instead of a new one being added.
     */
    public static final String UPDATE_LOCATION_TABLE = "INSERT OR REPLACE INTO locations (id ,address, longitude, latitude, radius) VALUES (?, ?, ?, ?, ?)";
    /**
     * -1 marks a bean that is not yet stored; updateLocationIntoDB treats any id of 0 or less as
     * new.
     */
    int mId = -1;
    String mAddress = "";
    double mLatitude;
    double mLongitude;
    int mRadius = 0;
    private boolean inRange;

    public LocationBean(int pId, String pAddress, double pLong, double pLat, int pRadius) {
        this.mId = pId;
        this.mAddress = pAddress;
        this.mLongitude = pLong;
        this.mLatitude = pLat;
        this.mRadius = pRadius;
    }

    public LocationBean(String pAddress, double pLong, double pLat, int pRadius) {
        this.mAddress = pAddress;
        this.mLongitude = pLong;
        this.mLatitude = pLat;
        this.mRadius = pRadius;
    }


    public int getmRadius() {
        return mRadius;
    }

    public void setmRadius(int mRadius) {
        this.mRadius = mRadius;
    }

    public String getmAddress() {
        return mAddress;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    /**
     * Returns null when no row matches. The id is concatenated into the SQL text and matched with
     * LIKE.
     */
    public static LocationBean loadLocationById(Context applicationContext, int pId) {
        LocationBean lb = null;

        final String query = "SELECT * FROM locations WHERE id LIKE '" + pId + "'";
        SQLiteDatabase db = DatabaseHelper.getDatabase(applicationContext, "loadLocationById");
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            // Each row read replaces lb, so if several rows matched, the last one is returned.
            while (cursor.moveToNext()) {
                final int idColumnIndex = cursor.getColumnIndex("id");
                final int addressColumnIndex = cursor.getColumnIndex("address");
                final int longitudeColumnIndex = cursor.getColumnIndex("longitude");
                final int latitudeColumnIndex = cursor.getColumnIndex("latitude");
                final int radiusColumnIndex = cursor.getColumnIndex("radius");

                lb = new LocationBean(cursor.getInt(idColumnIndex), cursor.getString(addressColumnIndex), cursor.getDouble(longitudeColumnIndex), cursor.getDouble(latitudeColumnIndex), cursor.getInt(radiusColumnIndex));
            }
            cursor.close();
            DatabaseHelper.close("loadLocationById");
        }

        return lb;

    }

    public static void insertLocationIntoDB(Context applicationContext, LocationBean lb) {
        SQLiteDatabase db = DatabaseHelper.getDatabase(applicationContext, "insertLocationIntoDB");

        if (lb != null) {
            try {
                SQLiteStatement statement;
                statement = db.compileStatement(INSERT_INTO_LOCATION_TABLE);
                statement.bindString(1, lb.getmAddress());
                statement.bindDouble(2, lb.getmLongitude());
                statement.bindDouble(3, lb.getmLatitude());
                statement.bindLong(4, lb.getmRadius());
                // executeInsert returns the new row id, or -1 if the insert failed, which puts the
                // bean back in the unstored state. The long is narrowed to int.
                lb.setmId((int) statement.executeInsert());
                statement.close();
            } catch (Exception e) {
                Log.error("Statement " + INSERT_INTO_LOCATION_TABLE + " caused an exception " + e.getMessage(), LocationBean.class.getName());
                e.printStackTrace();
            }
        }
        // Sits outside the null check, so the handle opened above is released even when lb is null
        // or the insert threw.
        DatabaseHelper.close("insertLocationIntoDB");

    }

    public static void updateLocationIntoDB(Context applicationContext, LocationBean lb) {
        SQLiteDatabase db = DatabaseHelper.getDatabase(applicationContext, "updateLocationIntoDB");

        if (lb != null) {
            try {
                // Stored beans are rewritten in place by id. For example, id 5 replaces row 5,
                // while id -1 falls through to a fresh insert that assigns an id.
                if (lb.getmId() > 0) {
                    SQLiteStatement statement;
                    statement = db.compileStatement(UPDATE_LOCATION_TABLE);
                    statement.bindLong(1, lb.getmId());
                    statement.bindString(2, lb.getmAddress());
                    statement.bindDouble(3, lb.getmLongitude());
                    statement.bindDouble(4, lb.getmLatitude());
                    statement.bindLong(5, lb.getmRadius());
                    statement.executeInsert();
                    statement.close();
                } else {
                    LocationBean.insertLocationIntoDB(applicationContext, lb);
                }
            } catch (Exception e) {
                Log.error("Statement " + UPDATE_LOCATION_TABLE + " caused an exception " + e.getMessage(), LocationBean.class.getName());
                e.printStackTrace();
            }
        }
        DatabaseHelper.close("updateLocationIntoDB");

    }

    /**
     * Compares the straight-line distance from the stored point to the current device location
     * against the radius. Returns false when no current location is available.
     */
    public boolean isInRange(Context pContext) {

        boolean isInRange = false;

        Location mLocation = new Location("LocationBean");
        mLocation.setLongitude(this.getmLongitude());
        mLocation.setLatitude(this.getmLatitude());

        // With mRadius 2 the limit is 2000 m: a device 1500 m away is in range, one exactly 2000 m
        // away is not, and a radius of 0 never matches.
        Location toLocation = MyUtil.getLocation(pContext);
        // radius is given in kilometres, distanceTo in metres
        if(toLocation != null && mLocation != null && mLocation.distanceTo(toLocation) < (mRadius * 1000.0)) {
            isInRange = true;
            // Logs the distance in metres next to the radius in kilometres, only for in-range
            // hits.
            Log.debug(mLocation.distanceTo(toLocation) + " radius " + mRadius, this.getClass().getName());
        }

        return isInRange;
    }
}
