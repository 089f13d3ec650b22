package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.melteza.mii.MiiPreferences;
import de.melteza.mobilesecurity.intents.ActionManagerRegisterActivity;
import de.melteza.mobilesecurity.mms.json.base.commonreport.Item;
import de.melteza.mobilesecurity.receiver.DevAdminReceiver;
import de.melteza.mobilesecurity.receiver.SMSReceiver;
import de.melteza.mobilesecurity.services.RemoteCommandService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.webportal.android.Preferences;
import de.melteza.webportal.android.ScannerActivity;
import de.melteza.webportal.android.WebPortalSyncService;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.UpdateServer;
import standin.WebPortalServer;

/** Web portal (action center): registering the device, and the sync of settings and reports. */
@RunWith(RobolectricTestRunner.class)
public class WebPortalTest {

    private static final String USER = "admin@example.org";
    private static final String PASSWORD = "portal-password";

    private Application app;
    private WebPortalServer portal;
    private Preferences portalPrefs;
    private String machineName;

    @Before
    public void startPortal() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        UpdateServer.trustIt();
        // At the portal's default address, which the user never changes.
        portal = new WebPortalServer(app.getString(R.string.web_portal_default_value));
        portalPrefs = new Preferences(app);
        machineName = MiiPreferences.getInstance(app).getGuid(app);
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /**
     * The anti-theft screen opens the registration form; the token comes from the portal's QR
     * code (the scanner's answer), the user types the account. The portal activates the device,
     * the app logs in, keeps the access key and session token, and starts the sync.
     */
    @Test
    public void aRegistrationStoresThePortalsAccessKeyAndStartsTheSync() throws Exception {
        // The user made the app a device admin, which the form asks for first.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, DevAdminReceiver.class));
        String token = portal.newDeviceToken(USER, PASSWORD);
        ActionManagerRegisterActivity activity = Robolectric.buildActivity(ActionManagerRegisterActivity.class,
                new Intent(app, ActionManagerRegisterActivity.class)).setup().get();

        activity.findViewById(R.id.useCamera).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().setData(Uri.parse("gdata://addDevice/" + token)));
        assertEquals(token, ((EditText) activity.findViewById(R.id.action_portal_add_token)).getText().toString());
        ((EditText) activity.findViewById(R.id.action_portal_user_name)).setText(USER);
        ((EditText) activity.findViewById(R.id.action_portal_password)).setText(PASSWORD);
        activity.findViewById(R.id.register_button).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue("the form did not close", activity.isFinishing());
        JsonObject device = portal.device(machineName);
        assertNotNull("the portal knows no device " + machineName, device);
        assertEquals(device.get("accessKey").getAsString(), portalPrefs.getWebPortalAccessKey());
        assertFalse(portalPrefs.getWebPortalToken().isEmpty());
        assertTrue(portalPrefs.isWebPortalEnabled());
        assertNotNull("the sync was not started", awaitStarted(WebPortalSyncService.class));
    }

    /**
     * A registration while the portal can't be reached (the phone is offline) says so, and the
     * form can be sent again at once.
     */
    @Test
    public void aRegistrationThePortalNeverAnsweredCanBeSentAgain() throws Exception {
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, DevAdminReceiver.class));
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        portalPrefs.setWebPortalAddress("https://127.0.0.1:" + closedPort + "/webportal");
        ActionManagerRegisterActivity activity = Robolectric.buildActivity(ActionManagerRegisterActivity.class,
                new Intent(app, ActionManagerRegisterActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.action_portal_add_token)).setText(portal.newDeviceToken(USER, PASSWORD));
        ((EditText) activity.findViewById(R.id.action_portal_user_name)).setText(USER);
        ((EditText) activity.findViewById(R.id.action_portal_password)).setText(PASSWORD);
        activity.findViewById(R.id.register_button).performClick();
        TextView error = activity.findViewById(R.id.action_portal_error_message);
        for (int i = 0; i < 200 && error.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(app.getString(R.string.ac_server_error), error.getText().toString());
        assertTrue("the form can't be sent again", activity.findViewById(R.id.register_button).isEnabled());
    }

    /**
     * A registered device locates itself for the action center: the location is logged as a
     * report and the sync forced. The sync logs in, sends the device's settings, the report and
     * its status, and takes the account's scan settings from the portal.
     */
    @Test
    public void aSyncSendsStatusSettingsAndReportsAndTakesThePortalsSettings() throws Exception {
        // As a registration leaves them.
        portalPrefs.setWebPortalUsername(USER);
        portalPrefs.setWebPortalPassword(PASSWORD);
        portalPrefs.setWebPortalAccesskey(portal.addDevice(USER, PASSWORD, machineName));
        portalPrefs.setWebPortalEnabled(true);
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(app);
        prefs.setMMSName("Alex's phone");
        portal.setSettingsItem(USER, "{\"scan\": {\"periodicScan\": true, \"autoScan\": true, \"scanInterval\": 72,"
                + " \"scanType\": 1}, \"update\": {\"autoUpdate\": true, \"interval\": 24}, \"web\": {}}");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);

        SMSReceiver.sendLocation(app, "", true);
        Robolectric.buildService(RemoteCommandService.class, awaitStarted(RemoteCommandService.class)).create().startCommand(0, 1);
        Intent sync = awaitStarted(WebPortalSyncService.class);
        assertNotNull("the sync was not started", sync);
        Robolectric.buildService(WebPortalSyncService.class, sync).create().startCommand(0, 1);
        JsonObject device = portal.device(machineName);
        for (int i = 0; i < 200 && !device.has("status"); i++) {
            Thread.sleep(50);
            device = portal.device(machineName);
        }

        assertEquals("{\"type\":1,\"status\":0}", String.valueOf(device.get("status")));
        assertEquals("Alex's phone", device.getAsJsonObject("settings").get("name").getAsString());
        // The app's database outlives a test, so reports of earlier tests may come along.
        JsonObject report = null;
        for (JsonElement sent : device.getAsJsonArray("reports")) {
            JsonElement id = sent.getAsJsonObject().get("messageId");
            if (id != null && id.getAsInt() == Item.MessageIds.LOCATE) {
                report = sent.getAsJsonObject();
            }
        }
        assertNotNull("no locate report", report);
        assertTrue(report.get("messageData").getAsString(), report.get("messageData").getAsString().contains("52.52"));
        // 72 hours, kept as days (7 by default).
        assertEquals(3, prefs.getPeriodicScanIntervalDays());
    }

    /**
     * An unreachable portal leaves the registration as it is, and the sync is tried again in 5
     * minutes; a portal that no longer takes the device's access key (its login answers 410) ends
     * the registration: the app switches the portal off and drops the session token.
     */
    @Test
    public void anUnreachablePortalIsTriedAgainAndARefusedAccessKeyEndsTheRegistration() throws Exception {
        portalPrefs.setWebPortalUsername(USER);
        portalPrefs.setWebPortalPassword(PASSWORD);
        portal.addDevice(USER, PASSWORD, machineName);
        portalPrefs.setWebPortalAccesskey("a-key-the-portal-has-replaced");
        portalPrefs.setWebPortalEnabled(true);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        portalPrefs.setWebPortalAddress("https://127.0.0.1:" + closedPort + "/webportal");

        assertEquals(5 * 60 * 1000L, syncAndNextSyncDelay());
        assertTrue(portalPrefs.isWebPortalEnabled());

        portalPrefs.setWebPortalAddress(app.getString(R.string.web_portal_default_value));
        assertEquals(5 * 60 * 1000L, syncAndNextSyncDelay());
        assertFalse(portalPrefs.isWebPortalEnabled());
        assertEquals("", portalPrefs.getWebPortalToken());
        assertEquals(0, portalPrefs.getLastWebPortalSync());
    }

    /** A sync as the app forces it, run to its end; the delay of the next sync it set, in ms. */
    private long syncAndNextSyncDelay() throws Exception {
        WebPortalSyncService.forceSync(app);
        Robolectric.buildService(WebPortalSyncService.class, awaitStarted(WebPortalSyncService.class)).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().contains("WebPortalSyncService")) {
                shadowOf(looper).idle();
            }
        }
        return ManagementServerTest.nextStartDelay(app, WebPortalSyncService.class);
    }

    /** Waits up to 5 s for the app to start the service; the intent, or null. */
    private Intent awaitStarted(Class<?> service) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (service.getName().equals(started.getComponent().getClassName())) {
                    return started;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
