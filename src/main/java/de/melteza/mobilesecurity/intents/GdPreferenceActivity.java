package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.annotation.LayoutRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.UsageStatisticsHelper;

import java.util.HashMap;

/**
 * Base of the settings screens: a PreferenceActivity with the app's toolbar as AppCompat action bar
 * (through an AppCompatDelegate). Like the other Gd*Activity bases it keeps at most one local
 * broadcast receiver per action and unregisters all of them when destroyed.
 */
public class GdPreferenceActivity extends PreferenceActivity {

    private AppCompatDelegate mDelegate;

    /**
     * Created on first registration and set back to null in onDestroy.
     */
    HashMap<String, BroadcastReceiver> localBroadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate has to be set up before PreferenceActivity sets its content.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    /**
     * PreferenceActivity sets its list layout through here; it is put below the toolbar, which
     * becomes the action bar.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        View root = getLayoutInflater().inflate(R.layout.gd_toolbar_activity, null);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) root.findViewById(R.id.content), true);
        getDelegate().setContentView(root);
        getDelegate().setSupportActionBar((Toolbar) root.findViewById(R.id.toolbar));
    }

    @Override
    protected void onStart() {
        super.onStart();
        getDelegate().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity's class name each time it comes to the foreground.
        UsageStatisticsHelper.pushActivity(this.getClass().getName());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getDelegate().onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
        if (localBroadcastReceiver != null) {
            for (BroadcastReceiver broadcastReceiver : localBroadcastReceiver.values()) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            }
            localBroadcastReceiver = null;
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    public void unregisterLocalBroadcastReceiver(String action) {
        if (this.localBroadcastReceiver != null && this.localBroadcastReceiver.containsKey(action)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.localBroadcastReceiver.get(action));
            this.localBroadcastReceiver.remove(action);
        }
    }

    /**
     * An action that already has a receiver has the old one unregistered first, so one broadcast
     * never reaches two executors. executor must not be null; it runs on the main thread.
     */
    public void registerLocalBroadcastReceiver(final OnBroadcastExecutor executor, String action) {
        if (this.localBroadcastReceiver == null) {
            this.localBroadcastReceiver = new HashMap<>();
        } else if (this.localBroadcastReceiver.containsKey(action)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.localBroadcastReceiver.get(action));
        }
        BroadcastReceiver rec = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                executor.run(intent);
            }
        };

        this.localBroadcastReceiver.put(action, rec);
        LocalBroadcastManager.getInstance(this).registerReceiver(rec, new IntentFilter(action));
    }

    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }
}
