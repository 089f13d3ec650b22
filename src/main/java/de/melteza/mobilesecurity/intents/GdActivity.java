/*
 * Base activity that reports each resume to UsageStatisticsHelper and plays a slide-out animation
 * when paused. It lets subclasses attach at most one local broadcast callback per action name. The
 * receivers are kept in a map keyed by action and all are unregistered in onDestroy.
 */
package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.UsageStatisticsHelper;
import de.melteza.mobilesecurity.materialdesign.GdToolbarActivity;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.HashMap;

public class GdActivity extends GdToolbarActivity {

    /**
     * Stays null until the first registration. Each action name maps to exactly one registered
     * receiver.
     */
    HashMap<String, BroadcastReceiver> localBroadcastReceiver = null;

    ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.localBroadcastReceiver != null) {
            for (BroadcastReceiver broadcastReceiver : MyUtil.getEmptyIfNull(this.localBroadcastReceiver.values())) {
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
                lbm.unregisterReceiver(broadcastReceiver);
            }
            // Cleared so a registration made after destroy starts from an empty map again.
            this.localBroadcastReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UsageStatisticsHelper.pushActivity(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        // The new screen holds still while this one slides out to the right. The animation is set
        // on every pause, including when the app simply goes to the background.
        this.overridePendingTransition(R.anim.hold, R.anim.push_out_to_right);
        super.onPause();
    }

    public void unregisterLocalBroadcastReceiver(String action) {
        // Does nothing for an unknown action, so calling this twice for the same action is
        // harmless.
        if (this.localBroadcastReceiver != null && this.localBroadcastReceiver.containsKey(action)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.localBroadcastReceiver.get(action));
            this.localBroadcastReceiver.remove(action);

        }
    }

    public void registerLocalBroadcastReceiver(final OnBroadcastExecutor executor, String action) {
        if (this.localBroadcastReceiver == null)
            this.localBroadcastReceiver = new HashMap<>();
        else {
            // When an action is already registered, its old receiver is unregistered before the
            // new one replaces it in the map. Without this, both receivers would fire on every
            // broadcast.
            if (this.localBroadcastReceiver.containsKey(action)) {
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
                lbm.unregisterReceiver(this.localBroadcastReceiver.get(action));
            }
        }
        BroadcastReceiver rec = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on the main thread, so the executor must not block.
                executor.run(intent);
            }
        };

        this.localBroadcastReceiver.put(action, rec);
        LocalBroadcastManager.getInstance(this).registerReceiver(rec, new IntentFilter(action));
    }


}
