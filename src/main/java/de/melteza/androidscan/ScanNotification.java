/*
 * Shows one ongoing progress notification for a running scan, titled with the string resource
 * given at construction. On Android O and later, the constructor first registers a channel with no
 * badge and no sound, because builders on those versions must name a channel. Each update rebuilds
 * the builder and posts it under the same ID, so it replaces the previous notification instead of
 * adding a new one. destroy removes it.
 */
package de.melteza.androidscan;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.StringRes;

import de.melteza.R;

public class ScanNotification extends ContextWrapper
{

    /**
     * The same ID is used for the channel in getChannel and for the builder on O and later; the
     * two must match for the notification to be posted on that channel.
     */
    private static final String SCAN_CHANNEL = "scan";
    /**
     * A fixed ID, so every update replaces one notification and destroy cancels exactly that one.
     */
    private static final int PROGRESS_NOTIFICATION_ID = 1;
    private NotificationManager manager;
    @StringRes private int scanTypeStringId;

    public ScanNotification(Context base, @StringRes int scanTypeStringId)
    {
        super(base);
        this.scanTypeStringId = scanTypeStringId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            getManager().createNotificationChannel(getChannel());
        }
    }

    private NotificationManager getManager()
    {
        if (manager == null)
        {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    private Notification.Builder getBuilder()
    {
        Notification.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationBuilder = new Notification.Builder(getApplicationContext(), SCAN_CHANNEL);
        } else
        {
            notificationBuilder = new Notification.Builder(getApplicationContext());
        }
        notificationBuilder
                .setContentTitle(getString(scanTypeStringId))
                .setSmallIcon(R.drawable.action_search_n)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(getAction());
        return notificationBuilder;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel getChannel()
    {
        NotificationChannel notificationChannel = new NotificationChannel(
                SCAN_CHANNEL
                , getString(R.string.scan_channel_name)
                , NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setShowBadge(false);
        notificationChannel.enableVibration(true);
        // Vibration is enabled, but the pattern is a single zero-length entry, and the sound is
        // null, so updates are posted without buzzing or sound.
        notificationChannel.setVibrationPattern(new long[]{0});
        notificationChannel.setSound(null, null);
        return notificationChannel;
    }

    private PendingIntent getAction()
    {
        // The Intent carries no action or component. It is only the content intent that the
        // builder requires.
        return PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void update(Integer progress, String lastCheckedFile)
    {
        Notification.Builder builder = getBuilder()
                .setContentText(lastCheckedFile)
                .setProgress(100, progress, false);
        // Builder.build() needs API 16, so older devices use the deprecated getNotification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            //noinspection deprecation
            getManager().notify(PROGRESS_NOTIFICATION_ID, builder.getNotification());
        } else
        {
            getManager().notify(PROGRESS_NOTIFICATION_ID, builder.build());
        }
    }

    public void destroy()
    {
        // manager can still be null only below O when update was never called, and in that case
        // nothing was posted.
        if (manager != null)
        {
            manager.cancel(PROGRESS_NOTIFICATION_ID);
        }
    }

}
