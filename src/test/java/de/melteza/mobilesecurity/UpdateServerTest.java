package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import de.melteza.androidscan.GDataScanService;
import de.melteza.mobilesecurity.receiver.UpdateAlarmReceiver;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.um.Module;
import de.melteza.um.connection.ServerConnection;
import de.melteza.um.utils.Preferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.UpdateServer;

/** Updates: the client finds the update server through its test-server setting; the update alarm. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServerTest {

    private UpdateServer server;

    @Before
    public void start() throws Exception {
        server = startStandIn();
    }

    /** Starts the stand-in and points the update client at it through its test-server switch. */
    static UpdateServer startStandIn() throws Exception {
        UpdateServer.trustIt();
        UpdateServer server = new UpdateServer();
        Application app = RuntimeEnvironment.getApplication();
        // Debug mode: the package that switches it on is installed.
        PackageInfo debug = new PackageInfo();
        debug.packageName = "de.melteza.setdebugmode";
        shadowOf(app.getPackageManager()).installPackage(debug);
        // Binding the app's own scan service starts it, as on a device: the new package is scanned.
        Intent scan = new Intent(app, GDataScanService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(scan.getComponent(),
                Robolectric.setupService(GDataScanService.class).onBind(scan));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("USE_UM_TEST_SERVER", true).putString("UM_TEST_SERVER", server.address()).commit();
        // um.utils.Preferences keeps the module preferences of the first Application in this JVM
        // in a static field; a device has one Application per process, these tests one per test.
        Field modulePreferences = Preferences.class.getDeclaredField("preferences");
        modulePreferences.setAccessible(true);
        modulePreferences.set(null, Module.getPreferences());
        return server;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aNewConnectionAsksTheServerForItsRegionAndKeepsIt() {
        assertEquals("", new Preferences().getUpdateServerRegion());

        new ServerConnection(new ServerConnection.Login("", ""));

        assertEquals("europ", new Preferences().getUpdateServerRegion());
    }

    @Test
    public void theUpdateAlarmIsSetFromTheIntervalPreference() {
        Application app = RuntimeEnvironment.getApplication();
        long lastUpdate = System.currentTimeMillis() - 60000;
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(BasePreferences.PERIODIC_UPDATE_FREQ, "3").commit();
        new BasePreferences(app).setTimeOfLastPeriodicUpdate(lastUpdate);

        new UpdateAlarmReceiver(app).enable();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<Long> triggers = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            triggers.add(alarm.getTriggerAtMs());
        }
        assertTrue(triggers.toString(), triggers.contains(lastUpdate + 3 * 24 * 3600 * 1000L));
    }
}
