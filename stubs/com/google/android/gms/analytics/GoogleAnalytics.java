package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' GoogleAnalytics (Play services is not on this machine). Hits
 * are kept locally; dispatching writes them to the log, since the Play services analytics service
 * that would upload them is not here.
 */
public class GoogleAnalytics {

    private static final String TAG = "GoogleAnalytics";

    private static GoogleAnalytics instance;

    private final Context context;
    private final List<Tracker> trackers = new ArrayList<Tracker>();
    private final List<Map<String, String>> localHits = new ArrayList<Map<String, String>>();
    private boolean autoActivityReports;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The tracking id is the "ga_trackingId" string of the given analytics configuration xml; a
     * configuration without it gives a tracker without id.
     */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText().trim();
                    break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.w(TAG, "analytics configuration not readable: " + e);
        } finally {
            parser.close();
        }
        Tracker tracker = new Tracker(this, trackingId);
        synchronized (this) {
            trackers.add(tracker);
        }
        return tracker;
    }

    /**
     * Reports the start and stop of every activity of the application from now on.
     */
    public void enableAutoActivityReports(Application application) {
        if (autoActivityReports) {
            return;
        }
        autoActivityReports = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                reportActivityStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                reportActivityStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Trackers with automatic activity tracking send a screen view named after the activity.
     */
    public void reportActivityStart(Activity activity) {
        List<Tracker> current;
        synchronized (this) {
            current = new ArrayList<Tracker>(trackers);
        }
        for (Tracker tracker : current) {
            if (tracker.autoActivityTracking) {
                tracker.setScreenName(activity.getClass().getName());
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    /**
     * The end of an activity sends nothing of its own.
     */
    public void reportActivityStop(Activity activity) {
    }

    public void dispatchLocalHits() {
        List<Map<String, String>> hits;
        synchronized (this) {
            hits = new ArrayList<Map<String, String>>(localHits);
            localHits.clear();
        }
        for (Map<String, String> hit : hits) {
            Log.d(TAG, "hit " + hit);
        }
    }

    synchronized void store(Map<String, String> hit) {
        localHits.add(hit);
    }
}
