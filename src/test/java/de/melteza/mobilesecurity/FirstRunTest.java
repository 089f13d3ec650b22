/*
 * Drives the first run as a new user: the setup launches Main, follows the activity Main starts to
 * the wizard, and hands each test that wizard. A trial registration without a registration number
 * must bring a refusal dialog whose message carries -1 while the wizard stays open. Activating
 * without the EULA must only warn. Typed text must survive a recreate, and the exit must finish
 * the wizard only after three seconds of looper time. Leaving the wizard must finish Main once
 * Main gets the cancelled result.
 */
package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.wizard.WizardActivity;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.Trial;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The first run: Main hands a new user to the wizard, whose trial registration is a licence check. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private Application app;
    /**
     * Main's controller is kept so that leavingTheWizardLeavesTheApp can hand Main the wizard's
     * result.
     */
    private ActivityController<Main> main;
    /**
     * The wizard's controller, not just its activity, is kept because recreate() is called on it
     * to simulate a rotation.
     */
    private ActivityController<WizardActivity> wizardScreen;
    private Activity wizard;

    @Before
    public void startAsNewUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        main = Robolectric.buildActivity(Main.class,
                Start.launchIntent(app)).setup();
        // For a new user Main's first started activity must be the wizard; setup fails here
        // otherwise.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WizardActivity.class.getName(), next.getComponent().getClassName());
        wizardScreen = Robolectric.buildActivity(WizardActivity.class, next).setup();
        wizard = wizardScreen.get();
    }

    @Test
    public void trialRegistrationWithoutARegistrationNumberIsRefusedAndTheWizardStays() throws Exception {
        Start.firstRun(wizard, "Alex", "Example", "alex@example.org");
        Dialog refusal = Start.awaitDialog();

        assertNotNull(refusal);
        assertTrue(((TextView) refusal.findViewById(android.R.id.message)).getText().toString().contains("-1"));
        // After the refusal the EULA counts as accepted, but neither the wizard login nor the
        // wizard's end is recorded, and the trial stays unregistered.
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(app);
        assertTrue(prefs.isEulaAccepted());
        assertFalse(prefs.wasWizardAuthSuccessful());
        assertFalse(prefs.wasWizardShown());
        assertTrue(Trial.getI(app).isUnregisteredTrial());
        assertFalse(wizard.isFinishing());
    }

    @Test
    public void activatingWithoutTheEulaOnlyWarns() throws Exception {
        // The trial box is ticked but the EULA is not, so the configure click below must stop at a
        // toast and open no dialog.
        wizard.findViewById(R.id.checkbox_trial).performClick();
        wizard.findViewById(R.id.wizard_bt_configure).performClick();

        assertEquals(app.getString(R.string.wizard_eula_not_accpted_warning), ShadowToast.getTextOfLatestToast());
        assertNull(Start.awaitDialog());
    }

    /** A rotation keeps what was typed; the wizard's end closes it three seconds later, without blocking. */
    @Test
    public void theWizardKeepsTypedTextOverARotationAndItsEndDoesNotBlock() {
        ((EditText) wizard.findViewById(R.id.wizard_accman_register_field_forename)).setText("Alex");
        // recreate() destroys and rebuilds the activity as a configuration change does; the new
        // instance must restore the forename field.
        WizardActivity rotated = wizardScreen.recreate().get();
        assertEquals("Alex", ((EditText) rotated.findViewById(R.id.wizard_accman_register_field_forename)).getText().toString());

        // pressExit must return in under one second and leave the wizard running; the finish waits
        // on the main looper.
        long start = System.nanoTime();
        rotated.pressExit();
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1));
        assertFalse(rotated.isFinishing());
        // idleFor advances the main looper's clock by three seconds, running the delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(rotated.isFinishing());
    }

    @Test
    public void leavingTheWizardLeavesTheApp() {
        wizard.findViewById(R.id.wizard_top_right_exit_icon).performClick();

        assertTrue(wizard.isFinishing());
        // Main is handed a cancelled result for the wizard, which makes Main finish as well.
        shadowOf(main.get()).receiveResult(new Intent(app, WizardActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(main.get().isFinishing());
    }
}
