/*
 * Wraps one shared Google Analytics tracker behind static methods. The first initialize call
 * builds the instance, which sets up the GoogleAnalytics singleton with automatic activity reports
 * and then creates a tracker from the given config resource. Later calls return that same instance
 * and ignore their arguments. Every hit method goes through the static tracker inside a catch-all,
 * so calling one before initialize sends nothing instead of throwing. The activity and dispatch
 * helpers use the GoogleAnalytics object directly and skip the call while it is null.
 */
package com.bd.android.connect.analytics;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsV4 {

    private static Tracker mTracker = null;
    private static AnalyticsV4 mInstance = null;
    private static GoogleAnalytics mAnalytics = null;

    /**
     * Only the first call's context and resource take effect; later calls return the existing
     * instance unchanged.
     */
    public static AnalyticsV4 initialize(Application context, int analytics_resource) {
        if (mInstance == null) {
            mInstance = new AnalyticsV4(context, analytics_resource);
        }
        return mInstance;
    }

    private AnalyticsV4(Application context, int analytics_resource) {
        initAnalytics(context);
        initTracker(analytics_resource);
    }

    private void initAnalytics(Application context) {
        if (mAnalytics == null) {
            mAnalytics = GoogleAnalytics.getInstance(context);
            mAnalytics.enableAutoActivityReports(context);
        }
    }

    private void initTracker(int analytics_resource) {
        // Runs after initAnalytics so the tracker is built from an existing GoogleAnalytics, and
        // it never replaces a tracker that is already set.
        if (mAnalytics != null && mTracker == null) {
            mTracker = mAnalytics.newTracker(analytics_resource);
            mTracker.enableAutoActivityTracking(true);
        }
    }

    public static void trackEvent(String eventCategory, String eventAction, String eventLabel) {
        try {
            // A null tracker, before initialize, raises a NullPointerException that the empty
            // catch absorbs.
            mTracker.send(new HitBuilders.EventBuilder(eventCategory, eventAction).setLabel(eventLabel).build());
        } catch (Exception e) {

        }
    }

    public static void trackEvent(String eventCategory, String eventAction, String eventLabel, long eventPrice) {
        try {
            // The long argument goes in as the event's numeric value.
            mTracker.send(new HitBuilders.EventBuilder(eventCategory, eventAction).setLabel(eventLabel).setValue(eventPrice).build());
        } catch (Exception e) {

        }
    }

    public static void trackTimingEvent(String category, long intervalInMilliseconds, String name, String label) {
        try {
            // The builder takes category, name, then interval, so the arguments are reordered from
            // this method's signature.
            mTracker.send(new HitBuilders.TimingBuilder(category, name, intervalInMilliseconds).setLabel(label).build());
        } catch (Exception e) {

        }
    }

    public static void trackScreen(String name) {
        try {
            // The screen name stays on the tracker and also applies to every later hit, not just
            // this screen view.
            mTracker.setScreenName(name);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {

        }
    }

    public static void set(String name, String value) {
        try {
            // The field persists on the tracker for later hits, and a screen view is sent right
            // away so the value goes out immediately.
            mTracker.set(name, value);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {

        }
    }

    public static void trackActivityStart(Activity activity) {
        if (mAnalytics != null)
            mAnalytics.reportActivityStart(activity);

    }

    public static void trackActivityStop(Activity activity) {
        if (mAnalytics != null)
            mAnalytics.reportActivityStop(activity);

    }

    /**
     * Used to immediately dispatch all hits that have not been dispatched yet.
     */
    public static void dispatchLocalHits() {
        if (mAnalytics != null)
            mAnalytics.dispatchLocalHits();
    }


    public static void enableAdvertisingIdCollection(boolean enableAdvertisingIdCollection) {
        if (mTracker != null)
            mTracker.enableAdvertisingIdCollection(enableAdvertisingIdCollection);

    }

    /**
     * Returns null until initialize has created the tracker.
     */
    public static Tracker getTracker() {
        return mTracker;
    }

}
