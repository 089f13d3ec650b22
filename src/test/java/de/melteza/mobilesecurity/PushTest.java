package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import de.melteza.mobilesecurity.gcm.GcmIntentService;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.GcmUtilities;
import de.melteza.webportal.android.Preferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

/** Push: a message that Play services delivers to the app's GCM receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Static in the support library: a device has one Application per process, these tests one per test. */
    @Before
    public void forgetTheLocalBroadcasts() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aPushMessageIsHandedToTheAppAsItsMessageBroadcast() throws Exception {
        List<Bundle> messages = deliver(new Intent().putExtra("from", "1234567890").putExtra("Action", "scan"));
        assertEquals(1, messages.size());
        assertEquals("scan", messages.get(0).getString("Action"));
        assertEquals("1234567890", messages.get(0).getString("from"));
    }

    /**
     * Only a plain message reaches the app; a send error is logged (hidden log entry 33, with the
     * error) and a "messages deleted" notice or a message type Play services may add later is
     * dropped. Each releases the receiver's wake lock.
     */
    @Test
    public void onlyAPlainMessageIsHandedOnAndASendErrorIsLogged() throws Exception {
        assertTrue(deliver(new Intent().putExtra("message_type", "send_error").putExtra("error", "TIMEOUT")).isEmpty());
        assertTrue(deliver(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3")).isEmpty());
        assertTrue(deliver(new Intent().putExtra("message_type", "a_future_type").putExtra("Action", "3")).isEmpty());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        List<String> errors = new ArrayList<>();
        try (Cursor hidden = DatabaseHelper.getDatabase(app, "PushTest").rawQuery("SELECT msg_extra FROM reports WHERE msg_id = ? AND status = ?",
                new String[]{String.valueOf(LogEntry.ENTRY_GCM_ERROR), String.valueOf(LogEntry.STATUS_HIDDEN)})) {
            while (hidden.moveToNext()) {
                errors.add(hidden.getString(0));
            }
        }
        assertEquals(errors.toString(), 1, errors.size());
        assertTrue(errors.get(0), errors.get(0).contains("TIMEOUT"));
    }

    /**
     * WatcherService acts on a message's "Action" only for a device that the management server
     * or the web portal manages: "3" rings, "0" makes the portal sync now; an unknown action or
     * none does nothing.
     */
    @Test
    public void theWatcherActsOnAPushOnlyForAManagedDeviceAndOnlyOnKnownActions() throws Exception {
        Start.grantRequestedPermissions(app);
        ServiceController<WatcherService> watcher = Robolectric.buildService(WatcherService.class).create().startCommand(0, 1);
        try {
            shadowOf(Looper.getMainLooper()).idle();
            while (shadowOf(app).getNextStartedService() != null) {
                // the services the watcher starts itself
            }
            assertEquals("[]", command("3"));

            Preferences portal = new Preferences(app);
            portal.setWebPortalEnabled(true);
            assertEquals("[RemoteCommandService ring]", command("3"));
            // the same message, sent as a broadcast that any app can send, rings nothing
            Bundle ring = new Bundle();
            ring.putString("Action", "3");
            app.sendBroadcast(new Intent(GcmUtilities.PROCESS_GCM_MESSAGE).putExtra(GcmUtilities.EXTRA_BUNDLE, ring));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(app).getNextStartedService());
            portal.setWebPortalLastSync(1700000000000L);
            assertEquals("[WebPortalSyncService]", command("0"));
            assertEquals(0, portal.getLastWebPortalSync());
            assertEquals("[]", command("9"));
            assertEquals("[]", command(null));
        } finally {
            WatcherService.stopTaskWatchDog();
            watcher.destroy();
        }
    }

    /** The push's bundle as GcmIntentService hands it on; the services the watcher started for it. */
    private String command(String action) {
        Bundle bundle = new Bundle();
        if (action != null) {
            bundle.putString("Action", action);
        }
        GcmIntentService.broadcastGcmMessage(app, bundle);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            String command = next.getStringExtra("command");
            started.add(next.getComponent().getShortClassName().replaceAll(".*\\.", "") + (command != null ? " " + command : ""));
        }
        return started.toString();
    }

    /**
     * As Play services delivers a push, through the manifest's receiver; runs the service it starts
     * to its end and returns the messages handed on to the app.
     */
    private List<Bundle> deliver(Intent push) throws Exception {
        final List<Bundle> messages = new ArrayList<>();
        BroadcastReceiver handedOn = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent message) {
                messages.add(message.getBundleExtra(GcmUtilities.EXTRA_BUNDLE));
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(handedOn, new IntentFilter(GcmUtilities.PROCESS_GCM_MESSAGE));
        app.sendBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver started no service", started);
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());

        ServiceController<GcmIntentService> service = Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue("the service did not finish", shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(handedOn);
        return messages;
    }
}
