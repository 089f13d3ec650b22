/*
 * Base fragment activity that runs without a toolbar and hides the action bar container view,
 * making it visible only while a support action mode is active. The container is found by the
 * resource name action_bar_container. Before Honeycomb that name is looked up in the app's own
 * resources, and from Honeycomb on in the system's "android" package. The class also keeps one
 * LocalBroadcastManager receiver per action string. Registering an action again replaces its
 * receiver, and onDestroy unregisters every receiver still held.
 */
package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import de.melteza.mobilesecurity.util.MyUtil;

import java.util.HashMap;

public class GdNoTitleBarActivity extends GdFragmentActivity {
    /**
     * Action string to its single registered receiver. It is null until the first registration and
     * set back to null in onDestroy.
     */
    HashMap<String, BroadcastReceiver> localBroadcastReceiver = null;

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View action = getActionBarView();
        if (action != null) {
            // Shrinks the container to 0 by 0 and sets it GONE, so it is hidden from the first
            // layout.
            ViewGroup.LayoutParams lp = action.getLayoutParams();
            lp.width = 0;
            lp.height = 0;
            action.setVisibility(View.GONE);
            action.setLayoutParams(lp);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastReceiver != null) {
            for (BroadcastReceiver brec : MyUtil.getEmptyIfNull(localBroadcastReceiver.values())) {
                LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
                bManager.unregisterReceiver(brec);
            }
            localBroadcastReceiver = null;
        }
    }

    public View getActionBarView() {
        Window window = getWindow();
        View v = window.getDecorView();
        int resId;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            resId = getResources().getIdentifier("action_bar_container", "id", getPackageName());
        } else {
            resId = Resources.getSystem().getIdentifier("action_bar_container", "id", "android");
        }

        // getIdentifier returns 0 when the name is unknown, so this returns null instead of
        // searching. Callers must still null-check, because findViewById can also find nothing.
        return resId != 0 ? v.findViewById(resId) : null;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        View action = getActionBarView();
        if (action != null) {
            // The container is visible only while the action mode runs, and
            // onSupportActionModeFinished sets it back to GONE.
            action.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        View action = getActionBarView();
        if (action != null) {
            action.setVisibility(View.GONE);
        }
    }

    /**
     * unregisterLocalBroadcastReceiver
     *
     * @param action
     *         --> Same string which was used to create the Broadcastreceiver with ::registerLocalBroadcastReceiver
     */
    @Override
    public void unregisterLocalBroadcastReceiver(final String action) {
        // A no-op when the map was never created or holds no receiver for this action.
        if (localBroadcastReceiver != null && localBroadcastReceiver.containsKey(action)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver.get(action));
            localBroadcastReceiver.remove(action);
        }
    }

    @Override
    public void registerLocalBroadcastReceiver(final OnBroadcastExecutor executor, final String action) {
        if (localBroadcastReceiver == null) {
            localBroadcastReceiver = new HashMap<String, BroadcastReceiver>();
        } else if (localBroadcastReceiver.containsKey(action)) {
            LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
            bManager.unregisterReceiver(localBroadcastReceiver.get(action));
        }

        BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                executor.run(intent);
            }
        };
        localBroadcastReceiver.put(action, mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                new IntentFilter(action));
    }
}
