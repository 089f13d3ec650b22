/*
 * Receives the scheduled subscription-check broadcast and starts a forced check with no listener;
 * a null context, intent or action, or any other action, is ignored.
 */
package com.bd.android.connect.subscriptions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bd.android.connect.BDUtils;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null)
            return;

        if (intent == null)
            return;

        String sAction = intent.getAction();
        if (sAction == null)
            return;

        if (sAction.equals(SubscriptionDEFINES.ACTION_CHECK_SUBSCRIPTION)) {
            BDUtils.logDebugError("AlarmReceiver Subscription", "start check Subscription CHECK_SUBSCRIPTION");
            // getInstance throws if SubscriptionManager was not initialized in this process.
            SubscriptionManager.getInstance().checkSubscription(true, null);
        }
    }

}
