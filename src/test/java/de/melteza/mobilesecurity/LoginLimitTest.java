package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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

/** Account: the login limit check of the alarm keeps a refused login's limit expired. */
@RunWith(RobolectricTestRunner.class)
public class LoginLimitTest {

    @Test
    public void theLoginLimitAlarmKeepsARefusedLoginExpired() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdateServer server = UpdateServerTest.startStandIn();
        Start.grantRequestedPermissions(app);
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(app);
        try {
            // A new user takes the free trial in the wizard, then enters a login on the account
            // screen; the stand-in refuses it (invalid login), and the update client moves the
            // login limit to yesterday.
            Robolectric.buildActivity(WizardActivity.class).setup().get().findViewById(R.id.checkbox_trial).performClick();
            Intent account = new Intent(app, AccountManagementPre.class).putExtra(AccountManagementPreFragment.TAB_SELECTED, 2);
            Activity activate = Robolectric.buildActivity(AccountManagementPre.class, account).setup().get();
            ((EditText) activate.findViewById(R.id.accman_field_username)).setText("alex");
            ((EditText) activate.findViewById(R.id.accman_field_password)).setText("secret");
            activate.findViewById(R.id.accman_bt_connectToServer).performClick();
            assertNotNull(Start.awaitDialog());
            assertTrue(new Date().after(preferences.getLoginLimit()));

            // The app sets the login limit alarm (as Main does); it goes off and its receiver
            // starts the service, run here as the system would.
            new LoginLimitReceiver(app).enable();
            PendingIntent alarm = null;
            for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                if (LoginLimitReceiver.ACTION_UPDATE_LOGIN.equals(shadowOf(scheduled.operation).getSavedIntent().getAction())) {
                    alarm = scheduled.operation;
                }
            }
            assertNotNull(alarm);
            alarm.send();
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
}
