/*
 * Records security events in a statistics database and keeps a privacy score and a notification
 * switch in shared preferences. Every database method goes through the static DBStatsAdapter
 * handle set by initialize. Until that handle exists, writers do nothing and readers return null
 * or 0. Each on* recorder builds a StatsDBEntry with a numeric type, the current Joda time and a
 * JSON or plain string payload. The getters read entries back by that same type number, so the
 * type codes used by writers and readers must match.
 */
package com.bd.android.shared.stats;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URL;
import java.util.Collection;
import java.util.LinkedList;

import org.joda.time.DateTimeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsUtils
{
	public static final class EVENTS
	{
		public static final int MALWARE = 1;
		public static final int WEB = 2;
		
	}
    public static final class APPLockPinStatus
    {
        public static final int PIN_VALID = 1;
        public static final int PIN_INVALID = 0;
        public static final int PIN_NOT_ENTERED = -1;
    }

	private static final String PREFS_NAME = "STATS";
	private static final String SCORE = "SCORE";
	private static final String NOTIFICATIONS = "NOTIFICATIONS";

	/**
	 * Null until initialize runs; every database method checks it and silently skips its work
	 * while it is null.
	 */
	private static DBStatsAdapter mDBHandler = null;

	/**
	 * Synchronized so concurrent callers cannot interleave creating the adapter with reading its
	 * instance; it must run before any recording or query does anything.
	 */
	public synchronized static void initialize (Context cntx)
	{
		DBStatsAdapter.create(cntx);
		mDBHandler = DBStatsAdapter.getInstance();
	}

	public static void closeDB()
	{
		if (mDBHandler != null)
		{
			mDBHandler.close();
		}
	}

	public static void saveEvent(EventDBEntry event)
	{
		if(mDBHandler!=null)
		{
			mDBHandler.saveEvent(event);
		}
	}

	public static void deleteEvents()
	{
		if(mDBHandler!=null)
		{
			mDBHandler.clearTable("EVENTS");
		}
	}

	public static void deleteStats()
	{
		if(mDBHandler!=null)
		{
			mDBHandler.clearTable("STATS");
		}
	}

	public static void onInstallAVResult(String appName, String packageName, String malwareLabel, int result)
	{
		if (mDBHandler != null)
		{
			StatsDBEntry entry;
			// A failed put is swallowed, so the entry is still saved with whatever keys were added
			// before the failure.
			JSONObject json = new JSONObject();
			try
			{
				json.put("PACKAGE", packageName);
				json.put("NAME", appName);
				json.put("THREAT", malwareLabel);
				json.put("RESULT", result);
			}
			catch (JSONException ignored)
			{
			}
			entry = new StatsDBEntry();
			// Type 1 is the code for this install verdict; type 2 below uses the same JSON keys,
			// with the label stored under THREAT.
			entry.type = 1;
			entry.timeStamp = DateTimeUtils.currentTimeMillis();
			entry.sData = json.toString();
			mDBHandler.saveEntry(entry);
		}
	}

	public static void onCluefulResult(String appName, String packageName, String clueLabel, int result)
	{
		if (mDBHandler != null)
		{
			StatsDBEntry entry;
			JSONObject json = new JSONObject();
			try
			{
				json.put("PACKAGE", packageName);
				json.put("NAME", appName);
				json.put("THREAT", clueLabel);
				json.put("RESULT", result);
			}
			catch (JSONException ignored)
			{
			}
			entry = new StatsDBEntry();
			// Same payload layout as onInstallAVResult but stored as type 2, so the two kinds of
			// verdict are told apart by type alone.
			entry.type = 2;
			entry.timeStamp = DateTimeUtils.currentTimeMillis();
			entry.sData = json.toString();
			mDBHandler.saveEntry(entry);
		}
	}

	public static void onAppUninstalled(String appName, String packageName, int cluefulResult, int avResult)
	{
		if (mDBHandler != null)
		{
			StatsDBEntry entry;
			JSONObject json = new JSONObject();
			try
			{
				json.put("PACKAGE", packageName);
				json.put("NAME", appName);
				json.put("RESULT", avResult);
				json.put("PRIVACY", cluefulResult);
			}
			catch (JSONException ignored)
			{
			}
			entry = new StatsDBEntry();
			// The type 5 payload keeps both verdicts for the removed app: avResult under RESULT
			// and cluefulResult under PRIVACY.
			entry.type = 5;
			entry.timeStamp = DateTimeUtils.currentTimeMillis();
			entry.sData = json.toString();
			mDBHandler.saveEntry(entry);
		}
	}

	public static void onURLAccess(URL aURL, int avResult)
	{
		// findURL is asked first, so a URL already known to the adapter is not stored again; only
		// aURL.getHost() is kept, so a path or query never reaches the database, and aURL must be
		// non-null here.
		if ((mDBHandler != null) && (!mDBHandler.findURL(aURL)))
		{
			StatsDBEntry entry;
			JSONObject json = new JSONObject();
			try
			{
				json.put("URL", aURL.getHost());
				json.put("RESULT", avResult);
			}
			catch (JSONException ignored)
			{

			}
			entry = new StatsDBEntry();
			entry.type = 3;
			entry.timeStamp = DateTimeUtils.currentTimeMillis();
			entry.sData = json.toString();
			mDBHandler.saveEntry(entry);
		}
	}

	public static void onUnsecureWiFiConnected(String network_id)
    {
        // Same check-before-save through findNetwork; the raw network id is stored as sData
        // without JSON wrapping, unlike the other types.
        if ((mDBHandler != null) && (!mDBHandler.findNetwork(network_id)))
        {
            StatsDBEntry entry;
            entry = new StatsDBEntry();
            entry.type = 4;
            entry.timeStamp = DateTimeUtils.currentTimeMillis();
            entry.sData = network_id;
            mDBHandler.saveEntry(entry);
        }
    }

    public static void onAppLock(int pinOK)
    {
        if(mDBHandler!=null)
        {
            StatsDBEntry entry;
            JSONObject json = new JSONObject();
            try
            {
                json.put("RESULT", pinOK);
            }
            catch (JSONException ignored)
            {

            }
            entry = new StatsDBEntry();
            entry.type = 6;
            entry.timeStamp = DateTimeUtils.currentTimeMillis();
            entry.sData = json.toString();
            mDBHandler.saveEntry(entry);
        }
    }

    public static void saveLastWeekReport(JSONObject last_week_report)
    {
        if(mDBHandler!=null)
        {
            // The previous report is removed before the new type 7 entry is written; a null report
            // throws NullPointerException at toString, after that deletion has already happened.
            mDBHandler.deleteLastWeekReport();
            StatsDBEntry entry;
            entry = new StatsDBEntry();
            entry.type = 7;
            entry.timeStamp = DateTimeUtils.currentTimeMillis();
            entry.sData = last_week_report.toString();
            mDBHandler.saveEntry(entry);
        }
    }

	public static Collection<JSONObject> getLastWeekReports()
	{
		if (mDBHandler == null)
		{
			return null;
		}
		else
		{
			// Type 7 matches the code written by saveLastWeekReport; types 3 and 6 in the getters
			// below match onURLAccess and onAppLock.
			return mDBHandler.getStatsList(7);
		}
	}

	public static LinkedList<EventDBEntry> getEvents()
	{
		if(mDBHandler!=null)
		{
			return mDBHandler.getEvents();
		}
		else
		{
			return null;
		}
	}

    public static int countUnsecureNetworks()
    {
        if (mDBHandler == null)
        {
            // Returns 0 rather than null when uninitialized, unlike the collection getters.
            return 0;
        }
        else
        {
            return mDBHandler.countUnsecureNetworks();
        }
    }

	public static Collection<JSONObject> getRemovedApps(Context context)
	{
		if(mDBHandler==null)
		{
			return null;
		}
		else
		{
			return mDBHandler.getRemovedApps(context);
		}
	}

	public static Collection<JSONObject> getInstalledAppsAVResults()
	{
		if(mDBHandler==null)
		{
			return null;
		}
		else
		{
			return mDBHandler.getInstalledApps();
		}
	}

	public static Collection<JSONObject> getAccessedURLs()
	{
		if (mDBHandler == null)
		{
			return null;
		}
		else
		{
			return mDBHandler.getStatsList(3);
		}
	}

	public static Collection<JSONObject> getAppsLocked()
	{
        if(mDBHandler == null)
        {
            return null;
        }
        else
        {
            return mDBHandler.getStatsList(6);
        }
	}

	/*
	 * ** PRIVACY SCORE PREFERENCES **
	 */

	public static void savePrivacyScore(Context cntx, int score)
	{
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a following getPrivacyScore already sees the new value.
		SharedPreferences.Editor prefs = cntx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.putInt(SCORE, score);
		prefs.apply();
	}

	public static int getPrivacyScore(Context cntx)
	{
		SharedPreferences prefs = cntx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// -1 means no score has been saved yet.
		return prefs.getInt(SCORE, -1);
	}

	public static void enableNotifications(Context context, boolean enabled)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(NOTIFICATIONS, enabled);
		editor.apply();
	}

	public static boolean areNotificationsEnabled(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Notifications count as enabled until enableNotifications(false) is called.
		return prefs.getBoolean(NOTIFICATIONS, true);
	}
}
