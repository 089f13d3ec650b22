/*
 * Sets up the widget's configure screen: a cancelled result by default, an up arrow, the content
 * layout, a finish receiver and, on first creation only, the fragment. The receiver registered in
 * onCreate is unregistered in onDestroy, so it lives as long as the activity does.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdFragmentActivity;

/**
 * The panic button widget's configure activity, host of WidgetConfigFragment. It closes when
 * MyUtil.endWidgetConfig sends FINISH_CONFIG.
 */
public class WidgetConfigActivity extends GdFragmentActivity {

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher drops the widget unless the configuration ends with RESULT_OK.
        setResult(RESULT_CANCELED);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView();
        // Listens for the FINISH_CONFIG action for the activity's whole life; without the matching
        // unregisterReceiver in onDestroy the receiver would leak.
        registerReceiver(finishReceiver, new IntentFilter("FINISH_CONFIG"));

        // After a recreation the fragment manager restores the fragment itself, so adding one here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new WidgetConfigFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate just closes the screen, keeping whatever result was
        // last set.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
