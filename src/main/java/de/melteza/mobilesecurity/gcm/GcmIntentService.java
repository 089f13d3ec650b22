/*
 * Handles incoming cloud messaging intents on the IntentService worker thread and dispatches them
 * by message type. Send errors are logged and recorded as a log entry, deleted-message notices are
 * only logged, and data messages are rebroadcast inside the app. The wake lock taken by the
 * broadcast receiver is released at the end of every call, whether or not there were extras. A
 * static error counter goes up on each error and is reset by each received message.
 */
package de.melteza.mobilesecurity.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.services.WatcherService;

public class GcmIntentService extends IntentService
{

    public static final int NOTIFICATION_ID = 1;
    /**
     * Static, so the count persists across service instances within the process.
     */
    private static int noOfError = 0;
    NotificationCompat.Builder builder;

    private NotificationManager mNotificationManager;

    public GcmIntentService()
    {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Intents with empty extras skip all dispatch but still reach the wake lock release below.
        if(!extras.isEmpty())
        { // has effect of unparcelling Bundle

            if(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
            {
                onError(this, extras.toString());
            }

            else if(GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
            {
                onDeletedMessages();
            }

            else if(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
            {
               onMessage(getApplicationContext(), intent);
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Only receivers registered with LocalBroadcastManager for this action in the same process get
     * it, with the original extras under the key "bundle".
     */
    public static void broadcastGcmMessage(Context context, Bundle bun)
    {
        Intent intent = new Intent("de.melteza.mobilesecurity.DISPLAY_MESSAGE");
        intent.putExtra("bundle", bun);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    protected void onMessage(Context context, Intent intent)
    {
        de.melteza.logging.Log.debug("Received message", getClass().getName());
        Bundle extras = intent.getExtras();
        // A successfully received message clears the running error count.
        noOfError = 0;

        broadcastGcmMessage(context, extras);
    }


    protected void onDeletedMessages()
    {
        de.melteza.logging.Log.debug("Received deleted messages notification", getClass().getName());
    }

    public void onError(Context context, String errorId)
    {
        de.melteza.logging.Log.debug("Received error: " + errorId, getClass().getName());
        noOfError++;
        // Stores the error text as a log entry of type ENTRY_GCM_ERROR through WatcherService, in
        // addition to the debug log line.
        WatcherService.insertLogEntry(context, LogEntry.ENTRY_GCM_ERROR, errorId, false, 1);
    }
}
