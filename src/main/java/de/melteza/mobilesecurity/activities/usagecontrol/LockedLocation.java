/*
 * Holds one lock entry: a daily time window, a weekday schedule, a profile name, an active flag
 * and an optional location id. It is stored in the lockedlocations SQLite table and passed between
 * components as a Parcelable. Times are milliseconds since midnight, and the schedule is a string
 * of '0'/'1' flags indexed by day. loadLockedLocations reads the rows for the current profile and
 * sorts them. saveIntoDB rewrites an entry that already has an id and otherwise hands off to
 * insertIntoDB, which records the new row id in mId. Entries marked deleted are skipped by both
 * writes.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.activities.filter.LocationBean;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class LockedLocation implements Parcelable {

    /**
     * Leaves out the id column, so insertIntoDB takes the id from what executeInsert returns.
     */
    public static final String INSERT_INTO_LOCKEDLOCATIONS_TABLE = "INSERT OR REPLACE INTO lockedlocations (name, schedule, starttime, endtime, profiletype, active, location) VALUES (?, ?, ?, ?, ?, ?, ?)";
    /**
     * Binds the id as the first parameter; saveIntoDB uses it for entries that already have an id,
     * so the row is written again under that id.
     */
    public static final String SAVE_INTO_LOCKEDLOCATIONS_TABLE = "INSERT OR REPLACE INTO lockedlocations (id, name, schedule, starttime, endtime, profiletype, active, location) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

    private String name = "bane";
    private int mId = 0;

     /**
      * Start and end are milliseconds since midnight; getStringStartTime and timeStringToDate both
      * convert on that basis.
      */
     private Long mStartTime = 0L;
     private Long mEndTime = 1L;
     /**
      * One character per day, '1' meaning active; isActiveToday reads it by index and
      * changeSchedulePosition writes it by index.
      */
     private String mSchedule = "0000000";
     private String mProfil;
    private boolean mIsActivated = true;
    private boolean mDeleted = false;
    /**
     * Zero means no location; hasLocation tests for a value above zero.
     */
    private int mLocationId = 0;

    /**
     * Used by loadLockedLocations; the location id is not a parameter here, so that caller sets it
     * afterwards.
     */
    public LockedLocation(int id, String name, String schedule, Long startTime, Long endTime, String profil, boolean isActivated){
        this.name = name;
        mId = id;
        mStartTime = startTime;
        mEndTime = endTime;
        this.mSchedule = schedule;
        this.mProfil = profil;
        this.mIsActivated = isActivated;
    }

    /**
     * Reads the array written by writeToParcel, so the index order here must match it exactly: id,
     * name, start, end, schedule, active flag, location id, profile.
     */
    public LockedLocation(Parcel in){
        // Parcel.readStringArray throws when the stored array length differs from this array's
        // length, so the 8 here must match the element count written by writeToParcel.
        String[] data = new String[8];

        in.readStringArray(data);
        mId = Integer.parseInt(data[0]);
        name = data[1];
        mStartTime = Long.parseLong(data[2]);
        mEndTime = Long.parseLong(data[3]);
        mSchedule = data[4];
        mIsActivated = data[5].equals("1");
        mLocationId = Integer.parseInt(data[6]);
        mProfil = data[7];
    }

    /**
     * mId stays 0, so a later saveIntoDB goes down the insert path.
     */
    public LockedLocation(String name, String schedule, Long startTime, Long endTime, boolean isActivated, String profil){
        this.name = name;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mSchedule = schedule;
        this.mProfil = profil;
        this.mIsActivated = isActivated;
    }

    public String getIdentifier(){
        String identifier = "";

        // Concatenated with no separators, e.g. "1111100" + 28800000 + 61200000 + "Office" gives
        // "11111002880000061200000Office".
        identifier += mSchedule+mStartTime+mEndTime+name;

        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getStringStartTime(){

        // Integer division drops the remainder; for 30600000 ms, hour = 30600000/3600000 = 8, the
        // leftover 1800000 ms becomes 1800 s and then 30 min, and the result is "08:30".
        Long hour = (((((mStartTime/60)/60)/1000)));
        Long mins = (((((mStartTime-(hour*60*60*1000))/1000) / 60)));

        return timeToString(hour, mins);
    }

    public String getStringEndTime(){
        Long hour = (((((mEndTime/60)/60)/1000)));
        Long mins = (((((mEndTime-(hour*60*60*1000))/1000) / 60)));

        return timeToString(hour, mins);
    }

    public boolean isEveryday(){
        boolean everEvery = false;

        // For a seven-character schedule this holds only when every day is set.
        if(mSchedule.contains("1111111")){
            everEvery = true;
        }

        return everEvery;
    }

    public boolean isFullDay(){
        boolean isFullday = false;
        // True only when the window is exactly 86,400,000 ms long, e.g. start 0 and end 24:00.
        if((getEndTime() - getStartTime()) == (24*60*60*1000)){
            isFullday = true;
        }
        return isFullday;
    }

    private String timeToString(Long hour, Long mins){

        String endString ="";
        // Pads one-digit values, so 8 becomes "08"; longer values are kept as they are.
        endString += (String.valueOf(hour).length() == 1 ? "0"+hour : String.valueOf(hour));
        endString += ":";
        endString += (String.valueOf(mins).length() == 1 ? "0"+mins : String.valueOf(mins));

        return endString;
    }

    public String getProfil() {
        return mProfil;
    }

    public void setProfil(String profil) {
        this.mProfil = profil;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchedule() {
        return mSchedule;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getId() {
        return mId;
    }

    public boolean getIsActivated(){return mIsActivated;}

    public void setSchedule(String schedule){this.mSchedule = schedule;}

    public void setFromTime(Long startTime){this.mStartTime = startTime;}

    public void setTillTime(Long endTime){this.mEndTime = endTime;}

    public int getmLocationId(){return mLocationId;}

    public void setmLocationId(int id){
        this.mLocationId = id;
    }

    /**
     * Position must lie within the schedule string, or setCharAt throws
     * StringIndexOutOfBoundsException.
     */
    public void changeSchedulePosition(int position, boolean active){
        StringBuilder newString = new StringBuilder(this.mSchedule);

        newString.setCharAt(position, active ? '1' : '0');

        this.mSchedule = newString.toString();

    }

    public void setActivated(boolean activated){
        mIsActivated = activated;
    }

    public void setDeleted(){ mDeleted = true;}
    public boolean isDeleted(){ return mDeleted;}

    public LocationBean getmLocation(Context ctx){
        return LocationBean.loadLocationById(ctx, mLocationId);
    }

    public boolean isActiveToday(int day){
        boolean isActive = false;
        // A day past the end of the schedule gives false; a negative day passes this check and
        // makes charAt throw.
        if(day<mSchedule.length()){
            isActive = ((""+mSchedule.charAt(day)).equals("1") ? true : false);
        }
        return isActive;
    }

    public boolean isActiveRightNow(){
        // Reduces the current clock time in the default time zone to hours and minutes, so seconds
        // are ignored when comparing.
        SimpleDateFormat hourMinFormat = new SimpleDateFormat("HH:mm");
        String date_to_string = hourMinFormat.format(new Date());
        Long currentTime = timeStringToDate(date_to_string);

        // Start is inclusive and end exclusive; a window whose start lies after its end never
        // matches.
        return getStartTime() <= currentTime && getEndTime() > currentTime;
    }

    private Long timeStringToDate(String dateTimeString){
        Long time = Long.valueOf(0);
        String timeSplit[] = dateTimeString.split(":");

        // For "14:05" this gives 14*3600000 + 5*60000 = 50,700,000 ms. The largest value, 23:59,
        // still fits in int arithmetic.
        time = Long.valueOf((Integer.parseInt(timeSplit[0])*60*60*1000));
        time += Long.valueOf((Integer.parseInt(timeSplit[1])*60*1000));
        return time;
    }

    public boolean hasLocation(){
        return getmLocationId()>0;
    }

    public void saveIntoDB(Context act){
        // A deleted entry is never written, neither here nor through the insert fallback.
        if(!isDeleted()) {

            SQLiteDatabase db = DatabaseHelper.getDatabase(act, "LockedLocation");
            // A positive id means the row was already stored; otherwise insertIntoDB assigns one.
            if (getId()>0) {
                try {
                    SQLiteStatement upd = db.compileStatement(SAVE_INTO_LOCKEDLOCATIONS_TABLE);

                    upd.bindLong(1, getId());
                    upd.bindString(2, getName());
                    upd.bindString(3, getSchedule());
                    upd.bindLong(4, getStartTime());
                    upd.bindLong(5, getEndTime());
                    upd.bindString(6, getProfil());
                    upd.bindLong(7, getIsActivated() ? 1 : 0);
                    upd.bindLong(8, (getmLocationId()));
                    // The returned row id is ignored because the id was bound explicitly.
                    upd.executeInsert();
                    upd.close();
                    Log.debug("update id  " + mId, getClass().getName());
                } catch (Exception e) {
                    Log.error("Statement " + LockedLocation.SAVE_INTO_LOCKEDLOCATIONS_TABLE + " caused an exception " + e.getMessage());
                }
            } else {
                this.insertIntoDB(act);
            }
            DatabaseHelper.close(LockedLocation.SAVE_INTO_LOCKEDLOCATIONS_TABLE);
        }
    }

    public void insertIntoDB(Context act){

        if(!isDeleted()) {
            SQLiteDatabase db = DatabaseHelper.getDatabase(act, LockedLocation.INSERT_INTO_LOCKEDLOCATIONS_TABLE);

            try {
                SQLiteStatement upd = db.compileStatement(LockedLocation.INSERT_INTO_LOCKEDLOCATIONS_TABLE);

                upd.bindString(1, getName());
                upd.bindString(2, getSchedule());
                upd.bindLong(3, getStartTime());
                upd.bindLong(4, getEndTime());
                upd.bindString(5, getProfil());
                upd.bindLong(6, getIsActivated() ? 1 : 0);
                upd.bindLong(7, getmLocationId());

                // executeInsert returns -1 when the insert fails, which would leave mId at -1; a
                // later saveIntoDB then tries to insert again.
                mId = (int) upd.executeInsert();
                upd.close();
                Log.debug("insert id  " + mId, getClass().getName());

            } catch (Exception e) {
                Log.error("Statement " + LockedLocation.INSERT_INTO_LOCKEDLOCATIONS_TABLE + " caused an exception " + e.getMessage());

            }

            DatabaseHelper.close("LockedLocation");
    } }


    public static ArrayList<LockedLocation> loadLockedLocations(Context context) {
        ArrayList<LockedLocation> entries = new ArrayList<LockedLocation>();
        MobileSecurityPreferences pref = new MobileSecurityPreferences(context);
        String query_locklocat ="SELECT * FROM lockedlocations WHERE profiletype LIKE ?";
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "loadInBackground()");
        // The profile value is used as a LIKE pattern, so any '%' or '_' it contains acts as a
        // wildcard.
        Cursor c = db.rawQuery(query_locklocat, new String[] {String.valueOf(pref.getProfile())});
        if (c != null) {
            // Column indexes are looked up once before the loop rather than for each row.
            int idCol = c.getColumnIndex("id");
            int nameCol = c.getColumnIndex("name");
            int scheduleCol = c.getColumnIndex("schedule");
            int starttimeCol = c.getColumnIndex("starttime");
            int endtimeCol = c.getColumnIndex("endtime");
            int profiletypeCol = c.getColumnIndex("profiletype");
            int activeCol = c.getColumnIndex("active");

            int locationCol = c.getColumnIndex("location");

            while (c.moveToNext()) {

                LockedLocation lockedLocation = new LockedLocation(c.getInt(idCol), c.getString(nameCol), c.getString(scheduleCol), Long.valueOf(c.getLong(starttimeCol)), Long.valueOf(c.getLong(endtimeCol)), c.getString(profiletypeCol), c.getInt(activeCol) == 1 ? true : false);
                // Needed because the constructor leaves mLocationId at 0.
                lockedLocation.setmLocationId(c.getInt(locationCol));
                entries.add(lockedLocation);

            }

            c.close();
            // Entries are returned with the latest start time first.
            Collections.sort(entries, LockedLocation.START_TIME_COMPARATOR);
        }

        DatabaseHelper.close("loadInBackground()");

        return entries;
    }

    /**
     * Sorts by start time in descending order: when object2 starts later it returns 1, which puts
     * object1 after it.
     */
    public static final Comparator<LockedLocation> START_TIME_COMPARATOR = new Comparator<LockedLocation>() {
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(LockedLocation object1, LockedLocation object2) {
            long time1 = object1.getStartTime();
            long time2 = object2.getStartTime();

            if(time2>time1) {
                return 1;
            } else if(time1>time2) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    @Override
    public boolean equals(Object o) {
        boolean sameSame = false;

        if (o != null && o instanceof LockedLocation) {
            // Equality depends only on the id, so any two unsaved entries (id 0) compare equal.
            sameSame = ("" + mId).equals("" + ((LockedLocation) o).mId);
        }

        return sameSame;
    }

    /**
     * Delegates to the Parcel constructor, which rebuilds the entry from the string array.
     */
    public static final Parcelable.Creator<LockedLocation> CREATOR = new Parcelable.Creator<LockedLocation>() {

        @Override
        public LockedLocation createFromParcel(Parcel source) {
            return new LockedLocation(source);
        }

        @Override
        public LockedLocation[] newArray(int size) {
            return new LockedLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is written as a string in the order the Parcel constructor reads it;
        // mDeleted is not included, so a rebuilt copy always starts as not deleted.
        dest.writeStringArray(new String[] {                              ""+mId,
                name,
                ""+mStartTime,
                ""+mEndTime,
                mSchedule,
                mIsActivated ? "1" : "0",
                ""+mLocationId,
                mProfil});
    }
}
