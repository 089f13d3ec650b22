package de.melteza.mobilesecurity.activities.applock;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helper class to get informations about running apps and check priviliges.
 */
public class UsageStatisticsHelper
{

    public static final String WINDOW_STATE_CHANGED = "TYPE_WINDOW_STATE_CHANGED";
    // define the time period for the usage statistics check
    private final static int USAGE_STATISTICS_CHECK_INTERVAL_MILLISECONDS = 3000;
    // context sting for android system services
    private static final String CONTEXT_USAGE_STATS_SERVICE = "usagestats";
    /**
     * package name of the last known top task
     */
    private static String topTask = null;
    private static String topActivity = null;


    /**
     * Code to fetch the current top task.
     *
     * @param context Application context ot get app service.
     * @return Package name of top task.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static String getTopTaskByStatistics(Context context)
    {
        // An empty string, unlike null, is non-null, so getTopTask would store it as the top task.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return "";
        }

        long now = System.currentTimeMillis();
        UsageStatsManager manager = (UsageStatsManager) context
                .getSystemService(CONTEXT_USAGE_STATS_SERVICE);
        if (manager == null)
        {
            return null;
        }
        else
        {
            // Above N the raw event stream is read; up to N the aggregated stats for the window
            // are used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
            {
                UsageEvents usageEvents = manager.queryEvents(
                        now - USAGE_STATISTICS_CHECK_INTERVAL_MILLISECONDS, now);
                UsageEvents.Event event = new UsageEvents.Event();
                // Each call overwrites the same Event, so after the loop it holds the last event
                // of the 3000 ms window.
                while (usageEvents != null
                        && usageEvents.hasNextEvent())
                {
                    usageEvents.getNextEvent(event);
                }
                // Null is returned unless that last event moved an app to the foreground. This
                // includes a window with no events, where the Event is never filled. The caller
                // then keeps its previous top task.
                return ((event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) ?
                        event.getPackageName() :
                        null);
            }
            else
            {
                List<UsageStats> usageStats = manager.queryUsageStats(
                        UsageStatsManager.INTERVAL_BEST,
                        now - USAGE_STATISTICS_CHECK_INTERVAL_MILLISECONDS, now);
                if (usageStats == null)
                {
                    return null;
                }
                else if (usageStats.size() == 0)
                {
                    return null;
                }
                // Sorted by last use, newest first, so index 0 is the most recently used package.
                Collections.sort(usageStats, new Comparator<UsageStats>()
                {
                    @Override
                    public int compare(UsageStats left, UsageStats right)
                    {
                        return (left.getLastTimeUsed() > right.getLastTimeUsed()) ?
                                -1 :
                                (left.getLastTimeUsed() < right.getLastTimeUsed()) ?
                                        1 :
                                        0;
                    }
                });
                return usageStats.get(0).getPackageName();
            }
        }
    }

    /**
     * Getter for current topTask.
     *
     * @param context Application context to get the system service.
     * @return String package name of the top task.
     */
    public static String getTopTask(Context context)
    {
        if (context == null)
        {
            return "";
        }
        // Below Lollipop or without usage access, the cached value is returned, or "" if none was
        // ever found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                isEnabled(context))
        {
            String statisticsTopTask = getTopTaskByStatistics(context);
            if (statisticsTopTask != null)
            {
                // Only a non-null result replaces the cached value. Otherwise the last known top
                // task is returned.
                topTask = statisticsTopTask;
            }
        }
        return (topTask == null) ? "" : topTask;
    }

    public static String getTopActivity()
    {
        return (topActivity == null) ? "" : topActivity;
    }

    /**
     * Stores the value as given. getTopActivity maps null to "".
     */
    public static void pushActivity(String topActivity)
    {
        UsageStatisticsHelper.topActivity = topActivity;
    }


    /**
     * Checks if usage statistics are available on the system
     *
     * @param context The application context.
     * @return True if usage statistics can be used (android L (21) or above only).
     */
    public static boolean isAvailable(Context context)
    {
        boolean available = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // Available means the usage access settings screen can be resolved. context must not
            // be null here.
            if (context.getPackageManager().resolveActivity(intent, 0) != null)
            {
                available = true;
            }
        }

        return available;
    }

    /**
     * Checks if usage statistics are available on the system (e.g. Android L - N) or if android
     * version below L is used.
     *
     * @param context The application context.
     * @return True if usage statistics can be used or android below L (21).
     */
    public static boolean isUsageStatisticsAvailableOrAndroidBelowL(Context context)
    {
        boolean available = false;
        // A null context reports false even below Lollipop.
        if (context == null)
        {
            available = false;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            if (context.getPackageManager().resolveActivity(intent, 0) != null)
            {
                available = true;
            }
        }
        else
        {
            available = true;
        }

        return available;
    }

    /**
     * Checks if Android usage statistics are enabled and can be used.
     *
     * @param context The application context.
     * @return True if usage statistics are enabled.
     */
    public static boolean isEnabled(Context context)
    {
        if (isAvailable(context))
        {
            try
            {
                PackageManager pm = context.getPackageManager();
                if (pm == null)
                {
                    return false;
                }
                ApplicationInfo appInfo;
                appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
                if (appInfo == null)
                {
                    return false;
                }
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = 0;
                // This branch always runs here, since isAvailable already requires Lollipop. mode
                // starts at 0, which equals MODE_ALLOWED.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    if (appOps == null)
                    {
                        return false;
                    }
                    // Returns the mode for this app's uid and package rather than throwing a
                    // SecurityException.
                    mode = appOps.checkOpNoThrow("android:get_usage_stats",
                            appInfo.uid, appInfo.packageName);
                }
                return (mode == AppOpsManager.MODE_ALLOWED);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
}
