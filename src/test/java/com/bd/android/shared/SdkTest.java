package com.bd.android.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.LicenseServer;

/**
 * The account SDK's licence check, as the app runs it: GDApplication.onCreate hands the second
 * engine's key to LicenseActivator.initLicense (through Init.initBD), and the SDK_LICENSE alarm
 * re-checks it. The stand-in licence server listens at the licence URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    private static LicenseServer server;

    /** Set before the app starts, which is before each test's own set-up. */
    @BeforeClass
    public static void startTheLicenseServer() throws Exception {
        server = new LicenseServer();
        server.use();
    }

    @AfterClass
    public static void stopTheLicenseServer() {
        server.stop();
    }

    @Test
    public void theAppsKeyFailsTheKeyRuleSoNeitherTheStartNorTheAlarmAsksTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start's check ran on AsyncTask's serial executor: it is done when a later task runs.
        CountDownLatch started = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(started::countDown);
        assertTrue(started.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        LicenseActivator licence = LicenseActivator.getInstance(app);
        List<Integer> announced = new ArrayList<>();
        licence.registerOnSDKLicenseStatusChanged(announced::add);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A day later, past the 20 hours between checks, the alarm fires, addressed as
        // SharedUtils.setRepeatingAlarm addresses it.
        Field preferences = SettingsManager.class.getDeclaredField("mPrefs");
        preferences.setAccessible(true);
        ((SharedPreferences) preferences.get(SettingsManager.getInstance())).edit()
                .putLong("SDK_LICENSE_LAST_HTTP_REQ", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(21)).commit();
        app.sendBroadcast(new Intent(DEFINES.ACTION_UPDATE_LICENSE_SDK).setClass(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        // The key ("YOUR_SCANNER_LICENSE_KEY") is not 43 characters, so no client id is set and the
        // check ends with -200 before any request.
        assertEquals(Collections.singletonList(-200), announced);
        assertEquals(0, server.requests().size());
        assertFalse(SettingsManager.getInstance().getSDKLicenseData().hasKey());
        // What com.lantavia.scanner.Scanner.canStart returns: no scan can start.
        assertEquals(-200, licence.CanStartSDK(101));
    }
}
