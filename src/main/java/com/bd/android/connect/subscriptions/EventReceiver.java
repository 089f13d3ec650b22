/*
 * Listens for push broadcasts, parses their extras into an event and forces a subscription check
 * when the event is named subscription_changed. Other actions, other event names and extras that
 * parse to null are ignored.
 */
package com.bd.android.connect.subscriptions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bd.android.connect.events.BdEvent;
import com.bd.android.connect.events.EventsManager;

public class EventReceiver extends BroadcastReceiver {

    public EventReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (context == null || intent == null)
            return;

        String sAction = intent.getAction();

        if (sAction == null)
            return;

        if (sAction.equals("com.lantavia.gcm.intent.RECEIVE")) {
            Bundle extras = intent.getExtras();
            BdEvent event = EventsManager.parseBundle(extras);
            if (event != null) {
                if (event.getName().equals("subscription_changed")) {
                    // Forced, so the 24-hour cache in SubscriptionManager is skipped and the
                    // server is asked again whenever a connect source exists.
                    SubscriptionManager.getInstance().checkSubscription(true, null);

                }
            }
        }
    }
}
