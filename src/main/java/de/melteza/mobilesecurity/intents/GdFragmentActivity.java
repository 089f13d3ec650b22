/*
 * Base activity with an indeterminate progress window feature and a grey stacked action bar
 * background. It reports each resume to UsageStatisticsHelper and plays a slide-out animation when
 * paused. Like the other base activities, it keeps one local broadcast receiver per action in a
 * map and unregisters all of them in onDestroy. IcsColorDrawable is a plain single-colour drawable
 * whose alpha is the top byte of its ARGB color.
 */
package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.Window;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.UsageStatisticsHelper;
import de.melteza.mobilesecurity.materialdesign.GdToolbarActivity;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.HashMap;

public class GdFragmentActivity extends GdToolbarActivity  {


    HashMap<String, BroadcastReceiver> localBroadcastReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            // The top byte 0xff makes this colour fully opaque.
            getSupportActionBar().setStackedBackgroundDrawable(new IcsColorDrawable(0xff696969));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.localBroadcastReceiver != null) {
            // Each remaining receiver is unregistered so none outlive the activity.
            for (BroadcastReceiver broadcastReceiver : MyUtil.getEmptyIfNull(this.localBroadcastReceiver.values())) {
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
                lbm.unregisterReceiver(broadcastReceiver);
            }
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
        super.onPause();
        // Here the transition is set after super.onPause.
        this.overridePendingTransition(R.anim.hold, R.anim.push_out_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void unregisterLocalBroadcastReceiver(String action) {
        if (this.localBroadcastReceiver != null && this.localBroadcastReceiver.containsKey(action)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.localBroadcastReceiver.get(action));
            this.localBroadcastReceiver.remove(action);

        }
    }

    /**
     * Registering an action that is already in the map swaps in the new receiver and unregisters
     * the old one first.
     */
    public void registerLocalBroadcastReceiver(final OnBroadcastExecutor executor, String action) {
        if (this.localBroadcastReceiver == null)
            this.localBroadcastReceiver = new HashMap<>();
        else {
            if (this.localBroadcastReceiver.containsKey(action)) {
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
                lbm.unregisterReceiver(this.localBroadcastReceiver.get(action));
            }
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

    /**
     * Fills its bounds with one ARGB colour. The alpha lives in bits 24 to 31 and is read with an
     * unsigned shift, so 0xff696969 gives 255 and not a negative number.
     */
    public class IcsColorDrawable extends Drawable {
        private final Paint paint = new Paint();
        private int color;

        public IcsColorDrawable(int color) {
            this.color = color;
        }

        @Override
        public void draw(Canvas canvas) {
            // A fully transparent colour skips drawing altogether.
            if (this.color >>> 24 != 0) {
                paint.setColor(this.color);
                canvas.drawRect(getBounds(), paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (alpha != (this.color >>> 24)) {
                // Replaces only the top byte. For example, 0xff696969 with setAlpha(128) becomes
                // 0x80696969, and then the drawable redraws.
                this.color = (this.color & 0x00FFFFFF) | (alpha << 24);
                invalidateSelf();
            }
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            // Alpha 255 gives OPAQUE, alpha 0 gives TRANSPARENT, and any other value gives
            // TRANSLUCENT.
            return (this.color >>> 24) == 255 ? PixelFormat.OPAQUE : (this.color >>> 24) == 0 ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT;
        }
    }
}
