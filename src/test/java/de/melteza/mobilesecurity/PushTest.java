package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import de.melteza.mobilesecurity.gcm.GcmIntentService;
import de.melteza.mobilesecurity.util.GcmUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: a message that Play services delivers to the app's GCM receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aPushMessageIsHandedToTheAppAsItsMessageBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // As Play services delivers it, through the manifest's receiver.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("from", "1234567890").putExtra("Action", "scan"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver started no service", started);
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        Bundle message = null;
        for (int i = 0; i < 100 && message == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (GcmUtilities.PROCESS_GCM_MESSAGE.equals(sent.getAction())) {
                    message = sent.getBundleExtra("bundle");
                }
            }
        }
        assertNotNull("the message was not handed on", message);
        assertEquals("scan", message.getString("Action"));
        assertEquals("1234567890", message.getString("from"));
    }
}
