package de.melteza.mobilesecurity.intents;

import android.content.Intent;

/**
 * Work to run for a local broadcast registered through registerLocalBroadcastReceiver of the
 * Gd*Activity bases; it runs on the main thread with the received intent.
 */
public interface OnBroadcastExecutor {
    void run(Intent intent);
}
