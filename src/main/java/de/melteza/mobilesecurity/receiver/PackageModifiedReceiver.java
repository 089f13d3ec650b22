/*
 * Marks the app list dirty for package change, replace and removal broadcasts, then forwards every
 * broadcast that has an action to its own listeners, a list independent of PackageAddedReceiver's.
 * Unlike that receiver, it runs synchronously on the calling thread and checks no permission.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.util.LinkedList;
import java.util.List;

/**
 * Dieser Receiver lässt sich durch geänderte oder entfernte Packages benachrichtigen,
 * markiert die App-Liste als veraltet und informiert die registrierten Listener.
 */
public class PackageModifiedReceiver extends BroadcastReceiver
{
    /** Ein Package wurde geändert */
    private static final String CHANGED = "android.intent.action.PACKAGE_CHANGED";

    /** Ein Package wurde deinstalliert */
    private static final String UNINSTALL = "android.intent.action.UNINSTALL_PACKAGE";

    /** Ein Package wurde deinstalliert */
    private static final String FULLY_REMOVED = "android.intent.action.PACKAGE_FULLY_REMOVED";

    /** Ein Package wurde aktualisiert */
    private static final String REPLACED = "android.intent.action.PACKAGE_REPLACED";

    /** Ein Package wurde entfernt */
    private static final String REMOVED = "android.intent.action.PACKAGE_REMOVED";

	private static final Object sLock = new Object();
	/**
	 * Every access is synchronized on sLock.
	 */
	private static final List<IPackageModifiedListener> sListeners = new LinkedList<IPackageModifiedListener>();

	public static void addPackageModifiedListener(IPackageModifiedListener listener)
	{
		synchronized (sLock)
		{
			sListeners.add(listener);
		}
	}

	public static void removePackageModifiedListener(IPackageModifiedListener listener)
	{
		synchronized (sLock)
		{
			sListeners.remove(listener);
		}
	}

    @Override
    public void onReceive(Context ctx, Intent i)
    {
		final Context context = ctx.getApplicationContext();
		final Intent intent = i;
		final String action = intent == null ? null : intent.getAction();
        if (action != null)
        {
			// Only these five actions mark the list dirty; broadcasts with other actions still
			// reach the listeners below.
			if (REMOVED.equals(action)
					|| CHANGED.equals(action)
					|| REPLACED.equals(action)
					|| FULLY_REMOVED.equals(action)
					|| UNINSTALL.equals(action))
			{
               MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
               preferences.setAppListDirty(true);
			}

			// Listeners are called while sLock is held, so one must not register or unregister
			// listeners from within onPackageModified.
			synchronized (sLock)
			{
				for (IPackageModifiedListener l : sListeners)
            		l.onPackageModified(intent);
			}
        }
    }
}
