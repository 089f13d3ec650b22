/*
 * Holds one filter group (a weekday schedule, a daily time window, direction and list-type flags,
 * and its contact entries) and moves it between SQLite, Android Parcels and display strings. The
 * static loaders read filtergroup rows for the configuration stored in MobileSecurityPreferences,
 * build each group, fill its contacts from the filterlist table, and sort active groups first.
 * Saving goes through updateInDB, which writes the group row first so its id is known, then
 * rewrites that group's filterlist rows in one transaction. isColliding checks a group against all
 * loaded groups for an opposite list type that overlaps in direction, weekday and time.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FilterGroup implements Parcelable{
	
	/**
	 * The UPDATE statements name the id column, so INSERT OR REPLACE overwrites the existing row
	 * with that id. The INSERT statements omit it, so SQLite assigns a new one. The placeholder
	 * order here must match the bind indexes in updateInDB, insertIntoDB, updateContactsInDB and
	 * insertContactsIntoDB.
	 */
	public static final String UPDATE_FILTER_GROUP_TABLE = "INSERT OR REPLACE INTO filtergroup (id, name, configuration, starttime, endtime, schedule, activated, incoming, outgoing, sms, blacklist, telephone, location, anonymus) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	public static final String INSERT_INTO_FILTER_GROUP_TABLE = "INSERT OR REPLACE INTO filtergroup (name, configuration, starttime, endtime, schedule, activated, incoming, outgoing, sms, blacklist, telephone, location, anonymus) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	public static final String INSERT_INTO_FILTER_LIST_TABLE = "INSERT OR REPLACE INTO filterlist (name, displaynumber, phonenumber, messagetypes, permissions, status, groupid) VALUES (?, ?, ?, ?, ?, ?, ?)";
	public static final String UPDATE__FILTER_LIST_TABLE = "INSERT OR REPLACE INTO filterlist (id ,name, displaynumber, phonenumber, messagetypes, permissions, status, groupid) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

	
	/**
	 * Persisted in the filtergroup "telephone" column and carried as the last Parcel slot.
	 */
	private boolean includesTB = false;
	/**
	 * -1 marks a group not yet written; updateInDB then takes the insert path and replaces this
	 * with the row id SQLite returns.
	 */
	private int mId = -1;
	private String name = "";
	/**
	 * Configuration key; loadFilterGroups only returns groups whose value matches the one in
	 * MobileSecurityPreferences.
	 */
	private String mConfig; 
	/**
	 * Start and end are milliseconds since midnight, compared with the current HH:mm converted the
	 * same way in isActiveByTimeRightNow.
	 */
	private Long mStartTime = 0L;
	private Long mEndTime = 1l;
	/**
	 * One '1' or '0' per weekday, read by index in isActiveToday and edited by
	 * changeSchedulePosition.
	 */
	private String mSchedule = A_EMPTY_WEEK;
	private boolean mIsActivated = true;
	private boolean mAllowAnonymousCalls = false;
	public static final String A_FULL_WEEK = "1111111";
	public static final String A_EMPTY_WEEK = "0000000";
	/**
	 * 24 h × 60 min × 60 s × 1000 ms; isFullDay compares the window length against it.
	 */
	public static final long A_FULL_DAY_IN_MS = 86400000l;
	private ArrayList<FilterGroupContact> mContacts = new ArrayList<FilterGroupContact>();
	private int mLocationId = 0;
	private boolean mIsBlacklist = true;
	private boolean mIsIncoming = false;
	private boolean mIsOutgoing = false;
	private boolean mIsSms = false;
	private LocationBean mLocation;
	/**
	 * Once set, updateInDB and insertIntoDB skip all writes for this instance.
	 */
	private boolean mDeleted = false;
	
	/**
	 * Used when building a group from a database row. The direction, SMS, anonymous, location and
	 * includesTB values keep their field defaults until the loader sets them.
	 */
	public FilterGroup(int id,String name, String configId, Long startTime, Long endTime, String schedule, boolean isActivated, boolean isBlacklist){
		mId = id;
		this.name = name;
		this.mConfig = configId;
		this.mStartTime = startTime;
		this.mEndTime = endTime;
		this.mSchedule = schedule;
		this.mIsActivated = isActivated;
		this.mIsBlacklist = isBlacklist;
		mContacts = new ArrayList<FilterGroupContact>();
	}
	
	/**
	 * Leaves mId at -1, so the first updateInDB inserts a new row.
	 */
	public FilterGroup(String name, String configId, Long startTime, Long endTime, String schedule, boolean isActivated, boolean isBlacklist){
		this.name = name;
		this.mConfig = configId;
		this.mStartTime = startTime;
		this.mEndTime = endTime;
		this.mSchedule = schedule;
		this.mIsActivated = isActivated;
		this.mIsBlacklist = isBlacklist;
		mContacts = new ArrayList<FilterGroupContact>();
	}
	
	/**
	 * Reads the 14 strings in exactly the order writeToParcel writes them. Booleans travel as
	 * "1"/"0". Contacts are not carried and start empty, and mDeleted starts false.
	 */
	public FilterGroup(Parcel in) {
		String[] data = new String[14];
		in.readStringArray(data);
		this.mId = Integer.parseInt(data[0]);
		this.name = data[1];
		this.mConfig = data[2];
		this.mStartTime = Long.parseLong(data[3]);
		this.mEndTime = Long.parseLong(data[4]);
		this.mSchedule = data[5];
		this.mIsActivated = data[6].equals("1");
		this.mIsIncoming = data[7].equals("1");
		this.mIsOutgoing = data[8].equals("1");
		this.mIsSms = data[9].equals("1");
		this.mIsBlacklist = data[10].equals("1");
		this.mLocationId = Integer.parseInt(data[11]);
		this.mAllowAnonymousCalls = data[12].equals("1");
		this.includesTB = data[13].equals("1");
		mContacts = new ArrayList<FilterGroupContact>();
	}


	public boolean getIsBlacklist() {
		return mIsBlacklist;
	}
	
	public void setIsBlacklist(boolean isBlacklist) {
		this.mIsBlacklist = isBlacklist;
	}
	
	/**
	 * Concatenates the raw values, e.g. schedule "1111111", start 0, end 86400000, name "Work"
	 * gives "1111111086400000Work".
	 */
	public String getIdentifier() {
		return mSchedule + mStartTime + mEndTime + name;
	}
	
	public String getName() {
		return name;
	}

	public boolean getIncludesTB() {
		return includesTB;
	}

	/**
	 * Splits the millisecond offset into hours and leftover minutes; 34200000 ms gives 9 h, then
	 * (34200000 − 32400000) / 60000 = 30 min, shown as "09:30".
	 */
	public String getStringStartTime() {
		Long hours = mStartTime / 60 / 60 / 1000;
		Long minutes = (mStartTime - hours * 60 * 60 * 1000)/ 1000 / 60;
		return timeToString(hours, minutes);
	}

	/**
	 * Looks the location up again through LocationBean by mLocationId on every call rather than
	 * using a cached object.
	 */
	public LocationBean getLocation(Context ctx) {
		return LocationBean.loadLocationById(ctx,mLocationId);
	}
	
	/**
	 * Replaces mContacts with a fresh database read, so edits not yet saved are discarded.
	 */
	public ArrayList<FilterGroupContact> getRefreshedContacts(Context ctx) {
		loadContactsFromDB(ctx);
		return mContacts;
	}


	public void setContacts(ArrayList<FilterGroupContact> contacts) {
		mContacts = contacts;
	}

	public String getStringEndTime() {
		Long hours = mEndTime / 60 / 60 / 1000;
		Long minutes = (mEndTime - hours * 60 * 60 * 1000)/ 1000 / 60;
		return timeToString(hours, minutes);
	}

	public String getStringDate() {
		DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		return df.format(new Date(mSchedule));
	}

	/**
	 * Pads only one-digit values with a leading zero, e.g. hour 7 and minute 5 give "07:05".
	 */
	private String timeToString(Long hour, Long minute) {
		return (String.valueOf(hour).length() == 1 ? "0"+hour : String.valueOf(hour)) + ":" + (String.valueOf(minute).length() == 1 ? "0"+minute : String.valueOf(minute));
	}
	
	public boolean isFullDay() {
		boolean isFullday = false;
		// True only for an exact 24-hour span, e.g. start 0 and end 86400000; any other window,
		// even one ending at 23:59, is false.
		if (getEndTime() - getStartTime() == FilterGroup.A_FULL_DAY_IN_MS) isFullday = true;
		return isFullday;
	}
	
	public boolean isEveryday() {
		boolean isEveryday = false;
		// Uses contains, so any schedule holding seven consecutive '1' characters counts.
		if (mSchedule.contains(A_FULL_WEEK)) isEveryday = true;
		return isEveryday;
	}
	
	public ArrayList<FilterGroupContact> getContacts() {
		return mContacts;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConfig() {
		return mConfig;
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

	public boolean getIsActivated() {
		return mIsActivated;
	}
		
	public void setSchedule(String schedule) {
		this.mSchedule = schedule;
	}
	
	public void setFromTime(Long startTime) {
		this.mStartTime = startTime;
	}
	
	public void setTillTime(Long endTime) {
		this.mEndTime = endTime;
	}

	/**
	 * position must be within the schedule length, or StringBuilder throws
	 * StringIndexOutOfBoundsException.
	 */
	public void changeSchedulePosition(int position, boolean active) {
		// position 0 to 6 addresses a weekday in the seven-character schedule; the string is
		// rebuilt because Java strings are immutable.
		StringBuilder newString = new StringBuilder(mSchedule);
		newString.setCharAt(position,(active) ? '1' : '0');
		mSchedule = newString.toString();
	}

	public boolean isActiveToday(int i) {
		boolean isActive = false;
		// An index at or past the schedule length yields false instead of throwing; i must still
		// be non-negative.
		if(i < mSchedule.length() && (""+mSchedule.charAt(i)).equals("1")) isActive = true;
		return isActive;
	}

	public boolean isActiveByTimeRightNow() {
		// Formatting to HH:mm drops seconds, so 14:05:59 becomes 14 × 3600000 + 5 × 60000 =
		// 50700000 ms. The start is inclusive and the end exclusive.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Long currentTime = timeStringToDate(sdf.format(new Date()));
		return getStartTime() <= currentTime && getEndTime() > currentTime;
	}

	public void setIncludesTB(boolean checked) {
		this.includesTB = checked;
	}

	private Long timeStringToDate(String time) {
		Long result = 0l;
		String[] time1Split = time.split(":");
		// Integer arithmetic is enough here because 23 h is 82800000 ms, well within int range.
		result += Long.valueOf(Integer.parseInt(time1Split[0]) * 60 * 60 * 1000);
		result += Long.valueOf(Integer.parseInt(time1Split[1]) * 60 * 1000);
		return result;
	}

	/**
	 * Returns the row id after saving, or the unchanged id when the group is deleted. A
	 * non-negative id replaces that row; otherwise the insert path runs.
	 */
	public int updateInDB(Context act) {
		if(!isDeleted()) {
			if(getId() >= 0) {
				SQLiteDatabase database = DatabaseHelper.getDatabase(act, "updateIntoDB");
				try {
					SQLiteStatement statement = database.compileStatement(UPDATE_FILTER_GROUP_TABLE);
					statement.bindLong(1, getId());
					statement.bindString(2, getName());
					statement.bindString(3, getConfig());
					statement.bindLong(4, getStartTime());
					statement.bindLong(5, getEndTime());
					statement.bindString(6, getSchedule());
					statement.bindLong(7, getIsActivated() ? 1 : 0);
					statement.bindLong(8, getIsIncoming() ? 1 : 0);
					statement.bindLong(9, getIsOutgoing() ? 1 : 0);
					statement.bindLong(10, getIsSms() ? 1 : 0);
					statement.bindLong(11, getIsBlacklist() ? 1 : 0);
					statement.bindLong(12, getIncludesTB() ? 1 : 0);
					statement.bindLong(13, getLocationId());
					statement.bindLong(14, (isAllowAnonymousCalls()) ? 1 : 0);
					// mId must be set before updateContactsInDB runs, because the contact rows are
					// keyed by groupid = getId().
					mId = (int) statement.executeInsert();
					statement.close();
					updateContactsInDB(act);
				} catch (Exception e) {
					// Exceptions are logged and swallowed, so callers cannot tell a failed write
					// from a successful one except through the returned id.
					Log.error("Statement "+UPDATE_FILTER_GROUP_TABLE+" caused an exception "	+ e.getMessage(), getClass().getName());
					e.printStackTrace();
				}
				DatabaseHelper.close("updateIntoDB");	
			} else {
				insertIntoDB(act);
				
			}
		}
		return mId;
	}
	
	/**
	 * Adds a new filtergroup row and takes the SQLite-assigned rowid as mId before saving contacts
	 * under that id.
	 */
	public void insertIntoDB(Context act) {
		if(!isDeleted()) {
			SQLiteDatabase database = DatabaseHelper.getDatabase(act, "insertIntoDB");
			try {
				SQLiteStatement statement = database.compileStatement(INSERT_INTO_FILTER_GROUP_TABLE);
				statement.bindString(1, getName());
				statement.bindString(2, getConfig());
				statement.bindLong(3, getStartTime());
				statement.bindLong(4, getEndTime());
				statement.bindString(5, getSchedule());
				statement.bindLong(6, getIsActivated() ? 1 : 0);
				statement.bindLong(7, getIsIncoming() ? 1 : 0);
				statement.bindLong(8, getIsOutgoing() ? 1 : 0);
				statement.bindLong(9, getIsSms() ? 1 : 0);
				statement.bindLong(10, getIsBlacklist() ? 1 : 0);
				statement.bindLong(11, getIncludesTB() ? 1 : 0);
				statement.bindLong(12, getLocationId());
				statement.bindLong(13, (isAllowAnonymousCalls()) ? 1 : 0);
				mId = (int) statement.executeInsert();
				statement.close();
				updateContactsInDB(act);
			} catch (Exception e) {
				Log.error("Statement "+INSERT_INTO_FILTER_GROUP_TABLE+" caused an exception "	+ e.getMessage(), getClass().getName());
				e.printStackTrace();
			}
			DatabaseHelper.close("insertIntoDB");	
		}
	}
	
	/**
	 * Deletes every filterlist row for this group, then writes each contact back. Contacts with a
	 * positive id keep it; others get a new id through insertContactsIntoDB. Because this runs in
	 * a transaction, an exception before setTransactionSuccessful rolls back the delete as well.
	 */
	public void updateContactsInDB(Context act) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(act, "updateContactsInDB");
		db.beginTransaction();
		try {
			db.delete("filterlist","groupid = " + getId(), null);
			if(getContacts() != null) {
				for(FilterGroupContact fgc : getContacts()) {
					if(fgc.getId() > 0) {
						SQLiteStatement statement = db.compileStatement(UPDATE__FILTER_LIST_TABLE);
						statement.bindLong(1, fgc.getId());
						statement.bindString(2, fgc.getName());
						statement.bindString(3, fgc.getDisplayNumber());
						statement.bindString(4, fgc.getNumber());
						statement.bindLong(5, fgc.getMessageType());
						statement.bindLong(6, fgc.getPermissions());
						statement.bindLong(7, fgc.getStatus());
						statement.bindLong(8, getId());
						statement.executeInsert();
						statement.close();
					} else {
						insertContactsIntoDB(act,fgc);
					}
				}	
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.error("Statement "+UPDATE__FILTER_LIST_TABLE+" caused an exception "	+ e.getMessage(), getClass().getName());
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		DatabaseHelper.close("updateContactsInDB");
	}

	/**
	 * Inserts one contact row under this group's id and lets SQLite assign the contact id; a null
	 * contact writes nothing.
	 */
	public void insertContactsIntoDB(Context act, FilterGroupContact fgc) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(act, "insertContactsIntoDB");
		if(fgc != null) {
			try {
				SQLiteStatement statement = db.compileStatement(INSERT_INTO_FILTER_LIST_TABLE);
				statement.bindString(1, fgc.getName());
				statement.bindString(2, fgc.getDisplayNumber());
				statement.bindString(3, fgc.getNumber());
				statement.bindLong(4, fgc.getMessageType());
				statement.bindLong(5, fgc.getPermissions());
				statement.bindLong(6, fgc.getStatus());
				statement.bindLong(7, getId());
				statement.executeInsert();
				statement.close();
			} catch (Exception e) {
				Log.error("Statement "+INSERT_INTO_FILTER_LIST_TABLE+" caused an exception "	+ e.getMessage(), getClass().getName());
				e.printStackTrace();
			}
		}
		DatabaseHelper.close("insertContactsIntoDB");
	}
	
	/**
	 * Builds contacts for rows whose groupid matches mId and also stores the result in mContacts,
	 * so getContacts sees it afterwards.
	 */
	public ArrayList<FilterGroupContact> loadContactsFromDB(Context context) {
		new MobileSecurityPreferences(context).getCallfilterConfig();
		ArrayList<FilterGroupContact> entries = new ArrayList<FilterGroupContact>(); 
		String query = "SELECT * FROM filterlist WHERE groupid LIKE '" + mId + "'";
		SQLiteDatabase db = DatabaseHelper.getDatabase(context, "loadContactsFromDB");
		Cursor cursor = db.rawQuery(query, null);
		if (cursor != null) {
			final int idCol = cursor.getColumnIndex("id");
			final int nameCol = cursor.getColumnIndex("name");
			final int dNumberCol = cursor.getColumnIndex("displaynumber");
			final int numberCol = cursor.getColumnIndex("phonenumber");
			final int mesTypeCol = cursor.getColumnIndex("messagetypes");
			final int permCol = cursor.getColumnIndex("permissions");
			final int statusCol = cursor.getColumnIndex("status");
			cursor.getColumnIndex("activated");
			final int gidCol = cursor.getColumnIndex("groupid");
			while (cursor.moveToNext()) {
				FilterGroupContact fgc = new FilterGroupContact(cursor.getInt(idCol),cursor.getInt(gidCol),cursor.getString(nameCol),cursor.getString(dNumberCol),cursor.getString(numberCol),cursor.getInt(statusCol),cursor.getInt(permCol),cursor.getInt(mesTypeCol));
				entries.add(fgc);
			}
			cursor.close();
			DatabaseHelper.close("loadContactsFromDB");
		}
		setContacts(entries);
		return entries;
	}

	@Override
	public boolean equals(Object object) {
		boolean sameSame = false;
		if (object != null && object instanceof FilterGroup) {
			sameSame = (mId+"").equals(((FilterGroup) object).mId+"");
		}
		return sameSame;
	}
	

	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of this array defines the Parcel format read back by the Parcel constructor;
		// changing one side requires changing the other.
		dest.writeStringArray(new String[] {
		        mId+"",
		        name,
		        mConfig,
		        mStartTime+"",
		        mEndTime+"",
		        mSchedule,
		        (mIsActivated) ? "1" : "0",
		        (mIsIncoming) ? "1" : "0",
		        (mIsOutgoing) ? "1" : "0",
		        (mIsSms) ? "1" : "0",
		        (mIsBlacklist) ? "1" : "0",
		        mLocationId+"",
		        (mAllowAnonymousCalls) ? "1" : "0",
		        (includesTB) ? "1" : "0"});
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public FilterGroup createFromParcel(Parcel in) {
            return new FilterGroup(in);
        }

        public FilterGroup[] newArray(int size) {
            return new FilterGroup[size];
        }
    };

	/**
	 * Returns a group that is activated, has a different id, uses the opposite list type (one
	 * blacklist, one not), shares incoming or outgoing with this group, and overlaps in weekday
	 * and time. SMS and this group's own activation are not checked. When several match, the last
	 * one in loader order wins. Returns null if none match.
	 */
	public FilterGroup isColliding(Context ctx) {
		FilterGroup collidingFilter = null;
		for(FilterGroup fgToCheck : loadFilterGroups(ctx)) {
			if( fgToCheck.getId() != mId &&
				fgToCheck.getIsActivated() &&
				( ( (fgToCheck.getIsBlacklist()  && !getIsBlacklist()) ) || 
				  ( getIsBlacklist() && !fgToCheck.getIsBlacklist()) ) && 
				( (fgToCheck.getIsIncoming() && getIsIncoming()) || (fgToCheck.getIsOutgoing() && getIsOutgoing()) ) &&
				haveASameDate(fgToCheck) &&
				haveCollidingTime(fgToCheck) ) {
				collidingFilter = fgToCheck;
			}
		}
		return collidingFilter;
	}

	/** Checks whether both filters are active on at least one common weekday. **/
	public boolean haveASameDate(FilterGroup fgToCheck) {
		// Checks all seven indexes without stopping early; any index where both schedules hold '1'
		// makes the result true.
		boolean theyHave = false;
		for(int i = 0; i < 7; i ++) {
			boolean firstFilterActive = fgToCheck.isActiveToday(i);
			boolean secondFilterActive = this.isActiveToday(i);
			if(firstFilterActive && secondFilterActive) theyHave = true;
		}
		return theyHave;
	}

	/**
	 * Windows count as colliding unless one ends strictly before the other starts. Touching ends
	 * collide: 08:00–12:00 and 12:00–14:00 give true.
	 */
	public boolean haveCollidingTime(FilterGroup fgToCheck) {
		boolean theyHave = true;
		if(fgToCheck.getEndTime() < this.getStartTime()) {
			theyHave = false;
		} else if(this.getEndTime() < fgToCheck.getStartTime()) {
			theyHave = false;
		}
		Log.debug("time " + theyHave,getClass().getName());
		return theyHave;
	}

	/**
	 * The preference value is bound as a LIKE parameter, so only rows with that configuration are
	 * returned. Each group then runs its own contact query.
	 */
	public static ArrayList<FilterGroup> loadFilterGroups(Context context) {
		String config = new MobileSecurityPreferences(context).getCallfilterConfig();
		ArrayList<FilterGroup> entries = new ArrayList<FilterGroup>(); 
		String query = "SELECT * FROM filtergroup WHERE configuration LIKE ?";
		SQLiteDatabase db = DatabaseHelper.getDatabase(context, "loadFilterGroups");
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(config) });
		if (cursor != null) {
			final int idCol = cursor.getColumnIndex("id");
			final int nameCol = cursor.getColumnIndex("name");
			final int configCol = cursor.getColumnIndex("configuration");
			final int startTimeCol = cursor.getColumnIndex("starttime");
			final int endTimeCol = cursor.getColumnIndex("endtime");
			final int scheduleCol = cursor.getColumnIndex("schedule");
			final int activeCol = cursor.getColumnIndex("activated");
			final int incomingCol = cursor.getColumnIndex("incoming");
			final int outgoingCol = cursor.getColumnIndex("outgoing");
			final int smsCol = cursor.getColumnIndex("sms");
			final int blacklistCol = cursor.getColumnIndex("blacklist");
			final int anonymusCol = cursor.getColumnIndex("anonymus");
			final int telephonebCol = cursor.getColumnIndex("telephone");
			final int locationCol = cursor.getColumnIndex("location");
			while (cursor.moveToNext()) {
				FilterGroup filterGroup = new FilterGroup(cursor.getInt(idCol),cursor.getString(nameCol),cursor.getString(configCol),cursor.getLong(startTimeCol),cursor.getLong(endTimeCol),cursor.getString(scheduleCol),(cursor.getInt(activeCol) == 1),(cursor.getInt(blacklistCol) == 1));
				filterGroup.setIsIncoming(cursor.getInt(incomingCol) == 1);
				filterGroup.setIsOutgoing(cursor.getInt(outgoingCol) == 1);
				filterGroup.setIsSms(cursor.getInt(smsCol) == 1);
				filterGroup.setAllowAnonymousCalls(cursor.getInt(anonymusCol) == 1);
				filterGroup.setIncludesTB(cursor.getInt(telephonebCol) == 1);
				filterGroup.setLocationId(cursor.getInt(locationCol));
				filterGroup.loadContactsFromDB(context);
				entries.add(filterGroup);
			}
			cursor.close();
			// The comparator only puts currently active groups before inactive ones, and
			// Collections.sort is stable, so the database order is kept within each part.
			Collections.sort(entries, new FilterComparator());
			DatabaseHelper.close("loadFilterGroups");
		}
		return entries;
	}
	
	/**
	 * Does not filter by configuration. Returns the first matching row, or null when no row has
	 * that id.
	 */
	public static FilterGroup loadFilterGroupById(Context context, int filterGroupId) {
		ArrayList<FilterGroup> entries = new ArrayList<FilterGroup>(); 
		String query = "SELECT * FROM filtergroup WHERE id = '" + filterGroupId + "'";
		SQLiteDatabase db = DatabaseHelper.getDatabase(context, "loadFilterGroups");
		Cursor cursor = db.rawQuery(query, null);
		if (cursor != null) {
			final int idCol = cursor.getColumnIndex("id");
			final int nameCol = cursor.getColumnIndex("name");
			final int configCol = cursor.getColumnIndex("configuration");
			final int startTimeCol = cursor.getColumnIndex("starttime");
			final int endTimeCol = cursor.getColumnIndex("endtime");
			final int scheduleCol = cursor.getColumnIndex("schedule");
			final int activeCol = cursor.getColumnIndex("activated");
			final int incomingCol = cursor.getColumnIndex("incoming");
			final int outgoingCol = cursor.getColumnIndex("outgoing");
			final int smsCol = cursor.getColumnIndex("sms");
			final int blacklistCol = cursor.getColumnIndex("blacklist");
			final int anonymusCol = cursor.getColumnIndex("anonymus");
			final int telephonebCol = cursor.getColumnIndex("telephone");
			final int locationCol = cursor.getColumnIndex("location");
			while (cursor.moveToNext()) {
				FilterGroup filterGroup = new FilterGroup(cursor.getInt(idCol),cursor.getString(nameCol),cursor.getString(configCol),cursor.getLong(startTimeCol),cursor.getLong(endTimeCol),cursor.getString(scheduleCol),(cursor.getInt(activeCol) == 1),(cursor.getInt(blacklistCol) == 1));
				filterGroup.setIsIncoming(cursor.getInt(incomingCol) == 1);
				filterGroup.setIsOutgoing(cursor.getInt(outgoingCol) == 1);
				filterGroup.setIsSms(cursor.getInt(smsCol) == 1);
				filterGroup.setAllowAnonymousCalls(cursor.getInt(anonymusCol) == 1);
				filterGroup.setIncludesTB(cursor.getInt(telephonebCol) == 1);
				filterGroup.setLocationId(cursor.getInt(locationCol));
				filterGroup.loadContactsFromDB(context);
				entries.add(filterGroup);
			}
			cursor.close();
			Collections.sort(entries, new FilterComparator());
			DatabaseHelper.close("loadFilterGroups");
		}
		return (entries.size() > 0) ? entries.get(0) : null;
	}

	
	public static class FilterComparator implements Comparator<FilterGroup> {
		@Override
		public int compare(FilterGroup b1, FilterGroup b2) {
			int i = 0;
			if(b1 != null && b2 != null) {
				if(b1.isActive() && b2.isActive()) {
					i = 0;
				} else if(b1.isActive()){
					i = -1;
				} else if(b2.isActive()){
					i = 1;
				}
			}
			return i;
		}
	}

	/**
	 * Active means the current time falls in the window, the group is switched on, and today's
	 * schedule index (from MyUtil.getCurrentDay) is '1'.
	 */
	public boolean isActive() {
		return isActiveByTimeRightNow() && getIsActivated() && isActiveToday(MyUtil.getCurrentDay());
	}


	public void setActivated(boolean checked) {
		this.mIsActivated = checked;
	}

	public void setDeleted() {
		this.mDeleted = true;
	}
	
	public boolean isDeleted() {
		return mDeleted;
	}

	public void setLocation(LocationBean location) {
		this.mLocation = location;
	}

	public int getLocationId() {
		return mLocationId;
	}

	public void setLocationId(int locationid) {
		this.mLocationId = locationid;
	}

	public boolean isAllowAnonymousCalls() {
		return mAllowAnonymousCalls;
	}

	public void setAllowAnonymousCalls(boolean mAllowAnonymousCalls) {
		this.mAllowAnonymousCalls = mAllowAnonymousCalls;
	}

	public boolean getIsIncoming() {
		return mIsIncoming;
	}

	public void setIsIncoming(boolean mIsIncoming) {
		this.mIsIncoming = mIsIncoming;
	}

	public boolean getIsOutgoing() {
		return mIsOutgoing;
	}

	public void setIsOutgoing(boolean mIsOutgoing) {
		this.mIsOutgoing = mIsOutgoing;
	}

	public boolean getIsSms() {
		return mIsSms;
	}

	public void setIsSms(boolean mIsSms) {
		this.mIsSms = mIsSms;
	}
	
}
