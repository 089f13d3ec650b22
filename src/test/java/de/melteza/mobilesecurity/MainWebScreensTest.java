/*
 * These tests cover the web protection checkbox in Main, first with its accessibility service off
 * and then with it on. setUp registers a user, opens Main and keeps its controller, so a test can
 * pause and resume the same activity the way a trip to the system settings would. The service is
 * switched on by writing the two secure settings the system keeps. The first test also calls the
 * service's onServiceConnected, as the system's binding would. The checks compare the checkbox
 * with the webshield preference read through MobileSecurityPreferences.
 */
package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.webprotection.GdAccessibilityService;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Main's web protection screen behind the licence check, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainWebScreensTest {

    private Application app;
    /**
     * Kept beside main so that pause and resume act on the instance whose views the tests hold.
     */
    private ActivityController<? extends Activity> controller;
    private Main main;
    private MobileSecurityPreferences prefs;

    @Before
    public void openWebProtection() throws Exception {
        app = RegisteredUser.register();
        prefs = new MobileSecurityPreferences(app);
        controller = RegisteredUser.openMain(app);
        main = (Main) controller.get();
        // Every test therefore starts on the web protection screen.
        RegisteredUser.openDrawerItem(main, R.string.main_drawer_web_protection);
    }

    @Test
    public void withoutItsAccessibilityServiceWebProtectionAsksForItAndSwitchesOnOnceItIsOn() throws Exception {
        CheckBox box = (CheckBox) main.findViewById(R.id.phishing_checkbox);
        box.performClick();
        idle();

        // With the service off, the click is refused: the box stays unchecked and the preference
        // stays off.
        assertFalse(box.isChecked());
        assertFalse(prefs.isWebshieldActivated());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Web protection needs its accessibility service to check the websites you open. "
                        + "Please switch it on in the accessibility settings.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button, and pressing it starts the system accessibility
        // settings.
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // In the accessibility settings the user switches the service on, and the system binds it.
        controller.pause();
        switchOnTheAccessibilityService();
        // onServiceConnected is protected in AccessibilityService, so it is reached by reflection
        // and invoked on a service that Robolectric sets up.
        Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(Robolectric.setupService(GdAccessibilityService.class));
        // The box and the preference are checked only after resume, once the service is on and
        // connected.
        controller.resume();
        idle();

        assertTrue(box.isChecked());
        assertTrue(prefs.isWebshieldActivated());
    }

    @Test
    public void withItsAccessibilityServiceOnTheBoxSwitchesWebProtectionOnAndOff() {
        switchOnTheAccessibilityService();
        // The pause and resume come after the settings change, and only then is the box expected
        // to be enabled.
        controller.pause().resume();
        CheckBox box = (CheckBox) main.findViewById(R.id.phishing_checkbox);
        assertTrue(box.isEnabled());

        box.performClick();
        idle();
        assertTrue(box.isChecked());
        assertTrue(prefs.isWebshieldActivated());

        // The second click turns the preference off and shows a dialog that points to the
        // accessibility settings.
        box.performClick();
        idle();
        assertFalse(prefs.isWebshieldActivated());
        assertEquals("Web protection is off. You can now also switch off its accessibility service in the accessibility settings.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** The accessibility settings' switch, as the system keeps it. */
    private void switchOnTheAccessibilityService() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The value holds only this service's flattened component name, replacing any earlier
        // list.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, GdAccessibilityService.class).flattenToString());
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so click handlers and dialogs finish before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
