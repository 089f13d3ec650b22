/*
 * Resolves, once per call and by reflection, the manager's private served-view fields, its mH
 * object and finishInputLocked, then registers an activity lifecycle callback that uses them. On
 * each activity destruction the callback compares the root of the served view and of the next
 * served view with that activity's decor view, holding the mH object as monitor; a matching served
 * view is finished, a matching next one set to null. If any lookup fails, the error is logged and
 * no callback is registered. Each call registers one more callback.
 */
package de.melteza.mobilesecurity.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import de.melteza.logging.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Works around the InputMethodManager of API 15 to 23 keeping the last focused view, and with it
 * its destroyed activity, alive: when an activity is destroyed, the manager's served view is
 * released if it belongs to that activity.
 */
public class IMMLeaks {

    public static void fixFocusedViewLeak(Application application) {
        // Runs only on API 15 to 23 (M); for example on API 24 it returns here and registers
        // nothing.
        if (Build.VERSION.SDK_INT < 15 || Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return;
        }

        final InputMethodManager inputMethodManager =
                (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);

        final Field servedViewField;
        final Field nextServedViewField;
        final Field lockField;
        final Method finishInputLockedMethod;
        // All four lookups share one try, so a single member missing on a platform build disables
        // the whole fix.
        try {
            servedViewField = InputMethodManager.class.getDeclaredField("mServedView");
            servedViewField.setAccessible(true);
            nextServedViewField = InputMethodManager.class.getDeclaredField("mNextServedView");
            nextServedViewField.setAccessible(true);
            lockField = InputMethodManager.class.getDeclaredField("mH");
            lockField.setAccessible(true);
            finishInputLockedMethod = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
            finishInputLockedMethod.setAccessible(true);
        } catch (Exception e) {
            Log.error("InputMethodManager leak fix not available: " + e, IMMLeaks.class.getName());
            return;
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityDestroyed(Activity activity) {
                // peekDecorView does not create a decor view; without one, no view of this
                // activity can be served, so there is nothing to release.
                View decorView = activity.getWindow().peekDecorView();
                if (decorView == null) {
                    return;
                }
                try {
                    Object lock = lockField.get(inputMethodManager);
                    // Every read and change below happens while holding the object from mH as
                    // monitor.
                    synchronized (lock) {
                        View servedView = (View) servedViewField.get(inputMethodManager);
                        // A view belongs to the destroyed activity when its root view is that
                        // activity's decor view.
                        if (servedView != null && servedView.getRootView() == decorView) {
                            // Clears the served view and ends the input connection to it.
                            finishInputLockedMethod.invoke(inputMethodManager);
                        }
                        View nextServedView = (View) nextServedViewField.get(inputMethodManager);
                        if (nextServedView != null && nextServedView.getRootView() == decorView) {
                            // The next served view is only dropped; there is no input connection
                            // to end for it.
                            nextServedViewField.set(inputMethodManager, null);
                        }
                    }
                } catch (Exception e) {
                    // Any reflection failure is logged and swallowed, so the activity's
                    // destruction goes on.
                    Log.error("Releasing the focused view failed: " + e, IMMLeaks.class.getName());
                }
            }

            // Only destruction matters here; the remaining callbacks do nothing.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
