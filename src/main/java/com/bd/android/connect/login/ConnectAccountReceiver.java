/*
 * Handles push broadcasts about the signed-in account. It ignores every broadcast unless the user
 * is logged in and the action is the push RECEIVE action, then parses the extras through
 * EventsManager.parseBundle. A removed device or a deleted account sends a local DEVICE_REMOVED
 * broadcast and posts a Logout on the default EventBus. An account change stores the new email,
 * and other event names are ignored.
 */
package com.bd.android.connect.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.bd.android.connect.BDUtils;
import com.bd.android.connect.eventbus.Events;
import com.bd.android.connect.events.BdEvent;
import com.bd.android.connect.events.EventsManager;

import org.greenrobot.eventbus.EventBus;

public class ConnectAccountReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectAccountReceiver";
    private static final String ACCOUNT_DELETED = "account_deleted";
    private static final String DEVICE_REMOVED = "device_removed";
    private static final String ACCOUNT_CHANGED_EVENT = "account_changed";


    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || !ConnectLoginUtils.isLoggedIn())
            return;

        String action = intent.getAction();
        if (action == null || !action.equals("com.lantavia.gcm.intent.RECEIVE"))
            return;

        Bundle extras = intent.getExtras();
        BdEvent event;

        event = EventsManager.parseBundle(extras);
        if (event == null)
            return;

        String eventName = event.getName();
        BDUtils.logDebugError(TAG, "onReceive() event " + event.toString());

        // eventName is non-null here, because parseBundle drops events without a name.
        switch (eventName) {
            case DEVICE_REMOVED:
            case ACCOUNT_DELETED:
                Intent intentSigninError = new Intent("com.bd.android.shared.DEVICE_REMOVED");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentSigninError);
                EventBus.getDefault().post(new Events.Logout());
                if (BDUtils.DEBUG)
                    Log.e("EVENTBUS", "ConnectAccountReceiver posted a Logout event");
                break;
            case ACCOUNT_CHANGED_EVENT:
                // getParams is non-null for any event that parseBundle returns. An empty or
                // missing new_email leaves the stored mail unchanged.
                String newEmail = event.getParams().optString("new_email");
                if (!TextUtils.isEmpty(newEmail))
                    ConnectLoginSettings.getInstance().setUserMail(newEmail);
                break;

            default:
                break;
        }
    }
}
