package com.bd.android.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.HandlerThread;
import android.os.Looper;

import com.bd.android.shared.asyncs.NotifyingFuture;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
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
        Application app = awaitTheStartsCheck();
        int asked = server.requests().size();

        LicenseActivator licence = LicenseActivator.getInstance(app);
        List<Integer> announced = new ArrayList<>();
        licence.registerOnSDKLicenseStatusChanged(announced::add);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A day later, past the 20 hours between checks, the alarm fires, addressed as
        // SharedUtils.setRepeatingAlarm addresses it.
        lastRequestHoursAgo(app, 21);
        app.sendBroadcast(new Intent(DEFINES.ACTION_UPDATE_LICENSE_SDK).setClass(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        // The key ("YOUR_SCANNER_LICENSE_KEY") is not 43 characters, so no client id is set and the
        // check ends with -200 before any request.
        assertEquals(Collections.singletonList(-200), announced);
        assertEquals(asked, server.requests().size());
        assertFalse(SettingsManager.getInstance().getSDKLicenseData().hasKey());
        // What com.lantavia.scanner.Scanner.canStart returns: no scan can start.
        assertEquals(-200, licence.CanStartSDK(101));
    }

    /**
     * After the 7 days' grace from the install, a well-formed key (7 characters of key, 36 of
     * client id) without a stored licence is refused (-203) while it is checked; the server's
     * refusal of the serial is stored, and from then on the module is refused as unlicensed (201).
     */
    @Test
    public void afterTheGracePeriodAnUncheckedKeyIsRefusedAndTheServersRefusalIsKept() throws Exception {
        Application app = awaitTheStartsCheck();
        forgetTheSdkState();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8);
        // The start's check counts as a request (it stamps the time); within 20 hours of one no key is checked.
        lastRequestHoursAgo(app, 21);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network(connectivity, NetworkInfo.State.DISCONNECTED);

        // The first check finds the device offline.
        int asked = server.requests().size();
        LicenseActivator licence = LicenseActivator.initLicense(app, "ABCDEFG" + "0123456789ABCDEF0123456789ABCDEF0123");
        List<Integer> announced = new ArrayList<>();
        licence.registerOnSDKLicenseStatusChanged(announced::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(-102), announced);
        assertEquals(asked, server.requests().size());

        // A day later, online, the engine asks to start.
        lastRequestHoursAgo(app, 21);
        network(connectivity, NetworkInfo.State.CONNECTED);
        assertEquals(-203, licence.CanStartSDK(101));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked + 1, server.requests().size());
        assertEquals("CHECK", server.requests().get(asked).getString("event"));
        assertEquals(List.of(-102, 201), announced);
        assertEquals(201, licence.CanStartSDK(101));
    }

    /**
     * With a third party's licence (a subscription) in use and none reported, a module outside the
     * free mask is refused; and a free module is refused too while the SDK's key has no licence.
     */
    @Test
    public void withoutTheThirdPartysLicenceAModuleOutsideTheFreeMaskIsRefused() throws Exception {
        Application app = awaitTheStartsCheck();
        // Past the 20 hours between checks, so the key is checked (and refused) again.
        lastRequestHoursAgo(app, 21);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LicenseActivator licence = LicenseActivator.initLicense(app, "YOUR_SCANNER_LICENSE_KEY", true, 4 | 16);
        // The SDK's own licence agreement, which a host app that shows it records.
        SettingsManager.setEulaAccepted(true);
        assertFalse(licence.CanStartModule(8));
        assertFalse(licence.CanStartModule(1));
        // On-mount (4) is free, but the key has no licence.
        assertFalse(licence.moduleOK(101, 4));
    }

    /** A listener set with a looper hears of an already finished task on that looper's thread. */
    @Test
    public void aFinishedTasksListenerRunsOnTheLooperItIsGiven() throws Exception {
        NotifyingFuture<String> task = new NotifyingFuture<>(() -> "done");
        task.run();
        HandlerThread looper = new HandlerThread("listener");
        looper.start();
        CountDownLatch heard = new CountDownLatch(1);
        List<Thread> threads = new ArrayList<>();
        task.setListener((result, code) -> {
            threads.add(Thread.currentThread());
            heard.countDown();
        }, looper.getLooper());
        assertTrue(heard.await(10, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList(looper), threads);
        looper.quit();
    }

    @After
    public void forgetTheSdkState() throws Exception {
        // Static in the SDK: a device has one Application per process, these tests one per test.
        Field settings = SettingsManager.class.getDeclaredField("mInstance");
        settings.setAccessible(true);
        settings.set(null, null);
        Field clientId = LicenseActivator.class.getDeclaredField("mClientID");
        clientId.setAccessible(true);
        clientId.set(null, null);
        LicenseActivator.setFreemiumComponents(0);
    }

    /** The start's check ran on AsyncTask's serial executor: it is done when a later task runs. */
    private static Application awaitTheStartsCheck() throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(started::countDown);
        assertTrue(started.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return RuntimeEnvironment.getApplication();
    }

    private static void network(ConnectivityManager connectivity, NetworkInfo.State state) {
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true, state));
        }
    }

    private static void lastRequestHoursAgo(Context context, int hours) throws Exception {
        Field preferences = SettingsManager.class.getDeclaredField("mPrefs");
        preferences.setAccessible(true);
        ((SharedPreferences) preferences.get(SettingsManager.initialize(context))).edit()
                .putLong("SDK_LICENSE_LAST_HTTP_REQ", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hours)).commit();
    }
}
