package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import de.melteza.mobilesecurity.activities.antitheft.AntitheftWidgetProvider;
import de.melteza.mobilesecurity.activities.antitheft.Intro;
import de.melteza.mobilesecurity.receiver.DevAdminReceiver;
import de.melteza.mobilesecurity.services.RemoteCommandService;
import de.melteza.mobilesecurity.services.SimChangeService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

/**
 * Anti-theft by SMS: the system's SMS_RECEIVED broadcast reaches the manifest's SMSReceiver, which
 * runs "<anti-theft password> <command>" when the user allowed that command. The user's settings
 * are stored as the anti-theft setup stores them (MobileSecurityPreferences); the app stays
 * unregistered, and no licence check stands in this path.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftTest {

    private static final String PASSWORD = "12345";
    private static final String OWNER = "+4915112345678";

    private Application app;
    private MobileSecurityPreferences prefs;

    @Before
    public void setUpAntiTheft() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        prefs = new MobileSecurityPreferences(app);
        prefs.setAntitheftPassword(PASSWORD);
        prefs.setRemotePasswordResetSender(OWNER);
        // SmsManager's default instance is static and outlives a test; its shadow keeps the last
        // SMS sent.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @Test
    public void locateWithThePasswordIsAnsweredWithTheLocation() throws Exception {
        prefs.setAllowRemoteLocate(true);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setAccuracy(12);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);

        receiveSms(OWNER, PASSWORD + " locate");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RemoteCommandService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RemoteCommandService.class, started).create().startCommand(0, 1);

        ShadowSmsManager.TextSmsParams answer = awaitSms();
        assertNotNull("no answer was sent", answer);
        assertEquals(OWNER, answer.getDestinationAddress());
        assertEquals(app.getString(R.string.remote_device_located)
                + "\nhttps://maps.google.com/maps?q=52.520000,13.405000 (+/- 12 m)", answer.getText());
    }

    @Test
    public void aWrongPasswordIsIgnored() throws Exception {
        prefs.setAllowRemoteLocate(true);

        receiveSms(OWNER, "54321 locate");

        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void aCommandInAnyCaseRunsOnlyWhenItIsAllowed() throws Exception {
        receiveSms(OWNER, PASSWORD + " Locate");
        assertNull("a command that is not allowed ran", shadowOf(app).getNextStartedService());

        prefs.setAllowRemoteRing(true);
        prefs.setAllowRemoteMute(true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
        receiveSms(OWNER, PASSWORD + " RING");
        Intent ring = shadowOf(app).getNextStartedService();
        assertEquals("ring", ring.getStringExtra("command"));
        Robolectric.buildService(RemoteCommandService.class, ring).create().startCommand(0, 1);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

        receiveSms(OWNER, PASSWORD + " Mute");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void theRemotePasswordIsResetOnlyFromTheTrustedNumberWhenAllowed() throws Exception {
        prefs.setAllowRemoteLocate(true);
        receiveSms(OWNER, "remote password reset:54321");
        prefs.setAllowRemotePasswordReset(true);
        receiveSms("+4917099999999", "remote password reset:54321");
        receiveSms(OWNER, "54321 locate");
        assertNull("the password was reset", shadowOf(app).getNextStartedService());

        receiveSms(OWNER, "Remote password reset: 54321");
        receiveSms(OWNER, PASSWORD + " locate");
        assertNull("the old password still counts", shadowOf(app).getNextStartedService());
        receiveSms(OWNER, "54321 locate");
        assertEquals(RemoteCommandService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void lockAndWipeReachTheDevicePolicyManagerWhenDeviceAdminIsActive() throws Exception {
        // Remote lock needs usage access; and the user made the app a device admin.
        grantUsageAccess();
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ShadowDevicePolicyManager shadowPolicy = shadowOf(policy);
        shadowPolicy.setActiveAdmin(new ComponentName(app, DevAdminReceiver.class));
        prefs.setAllowRemoteLock(true);
        prefs.setAllowRemoteWipe(true);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(false); // static in the shadow

        receiveSms(OWNER, PASSWORD + " lock");

        assertTrue("lockNow was not called", keyguard.isKeyguardLocked());
        assertEquals(OWNER, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(app.getString(R.string.sms_answer_lock),
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        long wipes = shadowPolicy.getWipeCalledTimes();
        receiveSms(OWNER, PASSWORD + " wipe");
        assertEquals(wipes + 1, shadowPolicy.getWipeCalledTimes());
    }

    @Test
    public void aSimChangedAtBootIsReportedToTheTrustedNumber() throws Exception {
        TelephonyManager telephony = learnTheSim();

        // Another SIM, and the phone starts.
        shadowOf(telephony).setSubscriberId("262022222222222");
        newProcess();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent simChange = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                started = shadowOf(app).getNextStartedService()) {
            if (SimChangeService.class.getName().equals(started.getComponent().getClassName())) {
                simChange = started;
            }
        }
        assertNotNull("the boot did not start the SIM check", simChange);
        Robolectric.buildService(SimChangeService.class, simChange).create().startCommand(0, 2);

        ShadowSmsManager.TextSmsParams report = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertNotNull("the SIM change was not reported", report);
        assertEquals(OWNER, report.getDestinationAddress());
        assertTrue(report.getText().startsWith(app.getString(R.string.sim_change_message)));
        Intent locate = shadowOf(app).getNextStartedService();
        assertEquals(RemoteCommandService.class.getName(), locate.getComponent().getClassName());
        assertEquals("locate", locate.getStringExtra("command"));
    }

    @Test
    public void aSimTakenOutIsReportedWhenTheServiceStarts() throws Exception {
        TelephonyManager telephony = learnTheSim();

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(telephony).setSubscriberId(null);
        newProcess();
        Robolectric.buildService(SimChangeService.class, new Intent(app, SimChangeService.class)).create()
                .startCommand(0, 2);

        ShadowSmsManager.TextSmsParams report = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertNotNull("the SIM removal was not reported", report);
        assertEquals(OWNER, report.getDestinationAddress());
    }

    @Test
    public void theWidgetsClickSwitchesHeadsetProtectionOn() throws Exception {
        // Headset protection needs usage access.
        grantUsageAccess();
        // What the widget's click PendingIntent sends. (The app updates its widgets by provider,
        // which Robolectric's widget manager does not apply to the widget views, so the click
        // can't be taken from a view.)
        app.sendBroadcast(new Intent(app, AntitheftWidgetProvider.class).setAction("automaticWidgetSyncButtonClick"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs.isHeadsetProtectionEnabled());
    }

    @Test
    public void theSetupScreenIsStillThereAfterTheDeviceIsTurned() throws Exception {
        // Anti-theft setup (Intro); turning the device makes the system recreate the screen.
        ActivityController<Intro> setup = Robolectric.buildActivity(Intro.class).setup();
        setup.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(setup.get().findViewById(R.id.antitheft_password));
    }

    /**
     * The user accepted the EULA in the wizard (which an unregistered app stores too) and turns on
     * "locate on SIM change", which starts the service; it learns the SIM in service.
     */
    private TelephonyManager learnTheSim() throws Exception {
        prefs.setEulaAccepted(true);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf(telephony).setServiceState(inService);
        shadowOf(telephony).setSubscriberId("262011111111111");
        prefs.setLocateOnSimChange(true);
        newProcess();
        Robolectric.buildService(SimChangeService.class, new Intent(app, SimChangeService.class)).create()
                .startCommand(0, 1);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        return telephony;
    }

    /** The device's settings app offers usage access, which the user granted this app. */
    private void grantUsageAccess() {
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                resolveInfo("com.android.settings", "com.android.settings.UsageAccessSettings"));
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    /**
     * SimChangeService keeps its phone state listener, with the service's context, in a static
     * field, which a new process (and a test's new Application) starts without.
     */
    private static void newProcess() throws Exception {
        Field listener = SimChangeService.class.getDeclaredField("phoneStateListener");
        listener.setAccessible(true);
        listener.set(null, null);
    }

    /**
     * The SMS as the phone process broadcasts it: ordered, to receivers that hold RECEIVE_SMS. The
     * receiver's manifest entry takes it only from senders holding BROADCAST_SMS, as the phone
     * process does; under Robolectric the sender is this app's own context (a context of another
     * package would hand the receiver that context), so it gets the phone's permission here.
     */
    static void receiveSms(String sender, String text) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BROADCAST_SMS);
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {deliverPdu(sender, text)})
                .putExtra("format", "3gpp");
        app.sendOrderedBroadcast(sms, Manifest.permission.RECEIVE_SMS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An SMS-DELIVER PDU (3GPP TS 23.040) as the radio hands it over: no service centre address,
     * an international sender, GSM 7-bit text. The texts here keep to characters that the GSM
     * alphabet codes as ASCII does.
     */
    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        String digits = sender.substring(1);
        pdu.write(digits.length());
        pdu.write(0x91); // international number
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (digits.charAt(i) - '0'));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x00); // data coding: GSM 7-bit
        pdu.write(new byte[] {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7); // service centre time
        pdu.write(text.length()); // septets
        int bits = 0;
        int packed = 0;
        for (char c : text.toCharArray()) {
            packed |= c << bits;
            bits += 7;
            for (; bits >= 8; bits -= 8) {
                pdu.write(packed & 0xFF);
                packed >>>= 8;
            }
        }
        if (bits > 0) {
            pdu.write(packed);
        }
        return pdu.toByteArray();
    }

    private static ResolveInfo resolveInfo(String packageName, String className) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = className;
        return info;
    }

    /** The location goes out from GpsSender's own thread; waits up to 10 s for its SMS. */
    private static ShadowSmsManager.TextSmsParams awaitSms() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            if (sent != null) {
                return sent;
            }
            Thread.sleep(100);
        }
        return null;
    }
}
