package de.melteza.mobilesecurity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.um.utils.Preferences;

import java.lang.reflect.Field;
import java.util.Date;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tests begin behind the licence check: the state that a successful trial registration leaves
 * (the wizard's success path), written through the app's own setters, then Main from the
 * launcher intent. Main and the start command still meet the check and its refusal.
 */
final class RegisteredUser {

    static final String USERNAME = "alex@example.org";
    static final String PASSWORD = "trial-password";

    private RegisteredUser() {
    }

    /**
     * The app as a new process starts it, on a device with its permissions granted, the scan
     * service bound and the update client at its stand-in, in the state that a registered trial
     * leaves: EULA accepted, wizard shown, the account's login kept, a login limit a month ahead.
     */
    static Application register() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        // DatabaseHelper keeps the Application of the first test in this JVM, and Main whether its
        // privacy dialog is up; a device has one per process, these tests one per test.
        Field helper = DatabaseHelper.class.getDeclaredField("databaseHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        Main.isPrivacyPolicyDialogShowing = false;
        // The local broadcasts, which still reach the screens of earlier tests.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        ScanTest.bindTheScanService(app);
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(app);
        prefs.setEulaAccepted(true);
        prefs.setWizardShown(true);
        prefs.setAndEncryptUsernameAndPassword(USERNAME, PASSWORD);
        prefs.setLoginLimit(app, new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        Trial.getI(app).setTrialState(Preferences.TRIAL_STATE_REGISTERED);
        return app;
    }

    /**
     * Main, built from the launcher intent as the device starts it, its privacy policy dialog
     * accepted as the user does (OK): Main on the security hub.
     */
    static ActivityController<? extends Activity> openMain(Application app) throws Exception {
        Intent launch = Start.launchIntent(app);
        ActivityController<? extends Activity> main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Main.class), launch).setup();
        idle();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertNotNull("Main showed no privacy policy dialog", policy);
        policy.findViewById(android.R.id.button1).performClick();
        idle();
        return main;
    }

    /** Taps the entry of Main's drawer with that title, as the user does. */
    static void openDrawerItem(Activity main, int title) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        String name = main.getString(title);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (name.equals(drawer.getItemAtPosition(i))) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, drawer.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
