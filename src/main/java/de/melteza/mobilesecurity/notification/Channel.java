/*
 * Builds silent notification channels for two fixed ids on API 26 and later. The returned object
 * is not registered by this code; a caller has to pass it to NotificationManager before posting to
 * it.
 */
package de.melteza.mobilesecurity.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import de.melteza.mobilesecurity.R;

@TargetApi(Build.VERSION_CODES.O)
public class Channel {

    public static final String DEFAULT_CHANNEL = "default";
    public static final String DEVICE_STATUS_CHANNEL = "device status";

    /**
     * Any id other than DEVICE_STATUS_CHANNEL, including unknown ones, falls back to the default
     * channel. A null id makes the string switch throw NullPointerException.
     */
    public static NotificationChannel get(Context context, String channelId) {
        NotificationChannel channel;
        switch (channelId) {


            case DEVICE_STATUS_CHANNEL:
                channel = create(DEVICE_STATUS_CHANNEL,
                                 context.getString(R.string.device_status_channel_name),
                                 NotificationManager.IMPORTANCE_DEFAULT);
                break;
            default:
                channel = create(DEFAULT_CHANNEL,
                                 context.getString(R.string.default_channel_name),
                                 NotificationManager.IMPORTANCE_DEFAULT);
        }

        return channel;
    }

    private static NotificationChannel create(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.enableVibration(true);
        // The single-element pattern has a zero first delay and no vibrate segment.
        channel.setVibrationPattern(new long[] { 0 });

        // Null sound and attributes make the channel play no sound.
        channel.setSound(null, null);

        return channel;
    }

}
