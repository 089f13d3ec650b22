package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import de.melteza.mobilesecurity.activities.vpn.VpnPurchaseState;
import de.melteza.mobilesecurity.activities.wizard.WizardActivity;
import de.melteza.mobilesecurity.fragments.AccountManagementPreFragment;
import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.receiver.LoginLimitReceiver;
import de.melteza.mobilesecurity.updateserver.LoginLimitService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.um.utils.Preferences;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import standin.UpdateServer;

/** Account: the login limit check's alarm, and the check keeps a refused login's limit expired. */
@RunWith(RobolectricTestRunner.class)
public class LoginLimitTest {

    @Test
    public void theLoginLimitAlarmKeepsARefusedLoginExpired() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdateServer server = UpdateServerTest.startStandIn();
        Start.grantRequestedPermissions(app);
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(app);
        try {
            // The refused login moves the login limit to yesterday.
            trialThenRefusedLogin(app);
            assertTrue(new Date().after(preferences.getLoginLimit()));

            // The app sets the login limit alarm (as Main does); it goes off and its receiver
            // starts the service, run here as the system would.
            new LoginLimitReceiver(app).enable();
            ShadowAlarmManager.ScheduledAlarm scheduled = loginLimitAlarm(app);
            assertNotNull(scheduled);
            scheduled.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertNotNull("the alarm reached no receiver", started);
            assertEquals(LoginLimitService.class.getName(), started.getComponent().getClassName());
            LoginLimitService service = Robolectric.buildService(LoginLimitService.class, started).create().startCommand(0, 1).get();
            // Waits for the service's worker thread to finish the check; it then stops itself.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().getName().contains("LoginLimitService")) {
                    shadowOf(looper).idle();
                }
            }
            assertTrue(shadowOf(service).isStoppedBySelf());
        } finally {
            server.stop();
        }

        // The refusal leaves the trial as it was, not unlocked, with the limit passed: the app
        // counts itself as expired.
        assertEquals(Preferences.TRIAL_STATE_UNREGISTERED, Trial.getI(app).getTrialState());
        assertNotNull(preferences.getLoginLimit());
        assertTrue(new Date().after(preferences.getLoginLimit()));
        assertTrue(MyUtil.isExpiredOrNotYetRegistered(app));
    }

    /**
     * The freemium build counts a trial whose login the server refused as expired (state 4); the
     * answer carries no VPN subscription (feature flag 8), so a VPN trial past its end expires too.
     */
    @Test
    public void aRefusedLoginExpiresAFreemiumTrialAndAVpnTrialPastItsEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdateServer server = UpdateServerTest.startStandIn();
        Start.grantRequestedPermissions(app);
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(app);
        // The partner of the freemium build, as its customize.xml names it.
        preferences.setOemPartner("google-freemium");
        preferences.setVpnPurchaseStatus(VpnPurchaseState.CODES.REGISTERED.getValue());
        preferences.setVpnTrialEndTimestamp(1L);
        try {
            trialThenRefusedLogin(app);
        } finally {
            server.stop();
        }

        assertEquals(Preferences.TRIAL_STATE_REGISTERED_EXPIRED, Trial.getI(app).getTrialState());
        assertTrue(MyUtil.isExpiredOrNotYetRegistered(app));
        assertEquals(VpnPurchaseState.CODES.TRIAL_EXPIRED.getValue(), preferences.getVpnPurchaseStatus());
    }

    /**
     * A new user takes the free trial in the wizard, then enters a login on the account screen;
     * the stand-in refuses it (invalid login), which the screen shows.
     */
    private static void trialThenRefusedLogin(Application app) throws Exception {
        Robolectric.buildActivity(WizardActivity.class).setup().get().findViewById(R.id.checkbox_trial).performClick();
        Intent account = new Intent(app, AccountManagementPre.class).putExtra(AccountManagementPreFragment.TAB_SELECTED, 2);
        Activity activate = Robolectric.buildActivity(AccountManagementPre.class, account).setup().get();
        ((EditText) activate.findViewById(R.id.accman_field_username)).setText("alex");
        ((EditText) activate.findViewById(R.id.accman_field_password)).setText("secret");
        activate.findViewById(R.id.accman_bt_connectToServer).performClick();
        assertNotNull(Start.awaitDialog());
    }

    /**
     * The check is due 45 days after the last one; never checked, the first is due 45 days after
     * the app set its alarms (as Main does at its start); overdue, it comes 3 minutes from now.
     */
    @Test
    public void theLoginLimitCheckIsDue45DaysAfterTheLastOneOrInThreeMinutesWhenOverdue() {
        Application app = RuntimeEnvironment.getApplication();
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(app);
        long day = 24 * 3600 * 1000L;

        MyUtil.updateAlarmReceiver(app);
        long now = preferences.getTimeOfLastLoginLimitUpdate();
        assertTrue(now > 0);
        assertEquals(now + 45 * day, loginLimitAlarm(app).getTriggerAtMs());

        preferences.setTimeOfLastLoginLimitUpdate(now - 44 * day);
        MyUtil.updateAlarmReceiver(app);
        assertEquals(now + day, loginLimitAlarm(app).getTriggerAtMs());

        preferences.setTimeOfLastLoginLimitUpdate(now - 46 * day);
        MyUtil.updateAlarmReceiver(app);
        long trigger = loginLimitAlarm(app).getTriggerAtMs();
        assertTrue(trigger - now + " ms", trigger >= now + 3 * 60000 && trigger < now + 4 * 60000);
    }

    /** The login limit alarm the app set last, or null. */
    private static ShadowAlarmManager.ScheduledAlarm loginLimitAlarm(Application app) {
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (LoginLimitReceiver.ACTION_UPDATE_LOGIN.equals(shadowOf(scheduled.operation).getSavedIntent().getAction())) {
                alarm = scheduled;
            }
        }
        return alarm;
    }
}
