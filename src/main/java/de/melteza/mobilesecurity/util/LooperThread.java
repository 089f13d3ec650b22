package de.melteza.mobilesecurity.util;

import android.os.Looper;

/**
 * Thread that runs its own message loop, so handlers can be bound to it.
 */
public class LooperThread extends Thread {

    @Override
    public void run() {
        Looper.prepare();
        Looper.loop();
    }
}
