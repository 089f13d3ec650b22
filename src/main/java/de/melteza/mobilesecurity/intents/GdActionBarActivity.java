/*
 * Base activity that reports each resume to UsageStatisticsHelper. It lets subclasses attach at
 * most one local broadcast callback per action name. Receivers are kept in a map keyed by action,
 * replaced when an action is registered again, and all unregistered in onDestroy.
 */
package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import de.melteza.mobilesecurity.activities.applock.UsageStatisticsHelper;
import de.melteza.mobilesecurity.materialdesign.GdToolbarActivity;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.HashMap;

public class GdActionBarActivity extends GdToolbarActivity {


	/**
	 * Stays null until the first registration; it holds at most one receiver per action.
	 */
	HashMap<String, BroadcastReceiver> localBroadcastReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (localBroadcastReceiver != null) {
			for (BroadcastReceiver broadcastReceiver : MyUtil.getEmptyIfNull(localBroadcastReceiver.values())) {
				LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
				lbm.unregisterReceiver(broadcastReceiver);
			}
			// Reset to null so a later registration starts a fresh map.
			localBroadcastReceiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UsageStatisticsHelper.pushActivity(this.getClass().getName());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Does nothing if the action was never registered or the map is null.
	 */
	public void unregisterLocalBroadcastReceiver(String action) {
		if (this.localBroadcastReceiver != null && this.localBroadcastReceiver.containsKey(action)) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(this.localBroadcastReceiver.get(action));
			this.localBroadcastReceiver.remove(action);

		}
	}

	public void registerLocalBroadcastReceiver(final OnBroadcastExecutor executor, String action) {
		if (this.localBroadcastReceiver == null)
			this.localBroadcastReceiver = new HashMap<>();
		else {
			// Re-registering an action first unregisters the old receiver, and put then replaces
			// it in the map, so callbacks never pile up.
			if (this.localBroadcastReceiver.containsKey(action)) {
				LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
				lbm.unregisterReceiver(this.localBroadcastReceiver.get(action));
			}
		}
		BroadcastReceiver rec = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The executor runs on the main thread, where LocalBroadcastManager delivers
				// broadcasts.
				executor.run(intent);
			}
		};

		this.localBroadcastReceiver.put(action, rec);
		LocalBroadcastManager.getInstance(this).registerReceiver(rec, new IntentFilter(action));
	}





}
