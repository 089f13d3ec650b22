/*
 * Base activity for list screens built on the toolbar activity. It shows the app icon and title in
 * the action bar, reports each resume to UsageStatisticsHelper and sets an exit animation on
 * pause. It also manages LocalBroadcastManager receivers keyed by action string:
 * registerLocalBroadcastReceiver adds them, unregisterLocalBroadcastReceiver drops one, and
 * onDestroy unregisters every receiver still held.
 */
package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.UsageStatisticsHelper;
import de.melteza.mobilesecurity.materialdesign.GdToolbarActivity;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.HashMap;

public class GdListActivity extends GdToolbarActivity {
    /**
     * Maps each action string to the one receiver registered for it. It stays null until the first
     * registration and is reset to null in onDestroy.
     */
    HashMap<String, BroadcastReceiver> localBroadcastReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setIcon(R.drawable.icon_activity);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastReceiver != null) {
            for (BroadcastReceiver brec : MyUtil.getEmptyIfNull(localBroadcastReceiver.values())) {
                LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
                bManager.unregisterReceiver(brec);
            }
            // With the field back at null, a later registration starts a fresh map.
            localBroadcastReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The runtime class name is pushed, so each subclass is recorded under its own name.
        UsageStatisticsHelper.pushActivity(getClass().getName());
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_right);
        super.onPause();
    }

    /**
     * unregisterLocalBroadcastReceiver
     *
     * @param action
     *         --> Same string which was used to create the Broadcastreceiver with ::registerLocalBroadcastReceiver
     */
    public void unregisterLocalBroadcastReceiver(final String action) {
        // Does nothing when no receiver is held for the action, including before any registration.
        if (localBroadcastReceiver != null && localBroadcastReceiver.containsKey(action)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver.get(action));
            localBroadcastReceiver.remove(action);
        }
    }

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
