/*
 * Robolectric tests that drive Main's protection screens the way a user taps them, then check what
 * the app stored and shows. Before each test a user is registered and Main is opened; every test
 * and helper shares its controller. A test opens a drawer item and taps a control that starts
 * another screen. open() takes that screen's intent from the application's started list, pauses
 * Main and builds the screen. The test then finishes the screen and resumes the controller by
 * hand. Results are read back from MobileSecurityPreferences, the package manager or the view
 * tree. Helpers idle the main looper around each tap so posted work runs first.
 */
package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.antitheft.Intro;
import de.melteza.mobilesecurity.activities.applock.Selector;
import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.activities.kidsguard.KidsGuardHome;
import de.melteza.mobilesecurity.activities.usagecontrol.LockedLocation;
import de.melteza.mobilesecurity.activities.usagecontrol.NewLockedLocationActivity;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * Main's protection screens behind the licence check: anti-theft, app lock, kids guard and usage
 * control, each opened from the drawer and set up through its own controls as a user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainProtectionScreensTest {

    /**
     * Set as both password and repeat; the remote command text is this PIN followed by " lock".
     */
    private static final String PIN = "2580";

    private Application app;
    /**
     * Drives Main's lifecycle: open() pauses it, and the tests resume it after finishing a child
     * screen.
     */
    private ActivityController<? extends Activity> controller;
    private Main main;
    private MobileSecurityPreferences prefs;

    @Before
    public void openMain() throws Exception {
        app = RegisteredUser.register();
        prefs = new MobileSecurityPreferences(app);
        controller = RegisteredUser.openMain(app);
        // The cast gives access to Main-only calls, such as getToolbar in tapIcon and the menu
        // taps of CallFilterTest.
        main = (Main) controller.get();
    }

    @Test
    public void antiTheftPasswordAndARemoteCommandAreSetThroughTheScreensAndKept() throws Exception {
        AppLockTest.allowUsageAccess(app); // remote lock needs usage access
        RegisteredUser.openDrawerItem(main, R.string.main_drawer_antitheft);

        // "Tap here to set a password" opens the anti-theft setup.
        shown(main, R.id.antitheft_warning_text).performClick();
        // The warning text's tap started Intro; open() builds it from that intent and puts Main
        // behind it.
        Intro intro = open(Intro.class);
        ((TextView) intro.findViewById(R.id.antitheft_password)).setText(PIN);
        ((TextView) intro.findViewById(R.id.antitheft_repeat_password)).setText(PIN);
        tapDone(intro);
        // Main and Intro are driven separately, so finishing Intro does not resume Main. The
        // controller resumes it, and idle runs Main's posted work before the SMS tab is tapped.
        intro.finish();
        controller.resume();
        idle();

        // The tab's label is plain text; tapText climbs to the clickable view that holds it.
        tapText(main, app.getString(R.string.antitheft_tab_sms_name));
        CheckBox lock = (CheckBox) shown(main, R.id.antitheft_checkbox_lock);
        // Both states are checked before the tap. A disabled box fails here instead of ignoring
        // the tap, and a box already on fails instead of being switched off.
        assertTrue("remote lock cannot be switched on", lock.isEnabled());
        assertFalse("remote lock was on before", lock.isChecked());
        lock.performClick();
        idle();

        assertEquals(PIN, prefs.getAntitheftPassword());
        assertTrue(prefs.getAllowRemoteLock());
        // Clearing first means the assertion below passes only if the lock command produced its
        // own answer.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        AntiTheftTest.receiveSms("+4915112345678", PIN + " lock");
        assertEquals(app.getString(R.string.sms_answer_lock),
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void appLockPasswordIsSetAndAnAppProtectedThroughTheScreens() throws Exception {
        AppLockTest.allowUsageAccess(app);
        AppLockTest.install(app, "org.example.notes", "Notes");
        RegisteredUser.openDrawerItem(main, R.string.main_drawer_app_lock);

        // tapIcon picks the item that has both the title and an icon, so an item of Main's own
        // with the same title is never chosen.
        tapIcon(main, app.getString(R.string.applock_selection_settings_action));
        Settings settings = open(Settings.class);
        ((TextView) settings.findViewById(R.id.applock_password)).setText(PIN);
        ((TextView) settings.findViewById(R.id.applock_repeat_password)).setText(PIN);
        ((TextView) settings.findViewById(R.id.applock_email)).setText("parent@example.org");
        tapDone(settings);
        settings.findViewById(R.id.applock_checkbox).performClick();
        idle();
        settings.finish();
        controller.resume();
        idle();

        // This starts Selector; open() finds it among the intents started since the last call.
        CallFilterTest.tapMenu(main, app.getString(R.string.applock_selection_add_action));
        Selector selector = open(Selector.class);
        // clickRow retries while the tab's list loads, so the tap need not wait for the apps to
        // appear.
        tapText(selector, app.getString(R.string.applock_selector_tab_downloaded));
        clickRow(selector, "Notes");
        // The add action belongs to the action mode the row click starts, so tapAction searches
        // the window's action item views, not the toolbar menu.
        tapAction(selector, app.getString(R.string.applock_selector_add_action));
        selector.finish();
        controller.resume();

        assertEquals(PIN, prefs.getApplockPassword());
        assertTrue("app lock is not on", prefs.isAppProtectionActivated());
        // Main's list refills after the resume, so awaitRow polls instead of reading the list
        // once.
        assertTrue("the protected app is not listed", awaitRow(main, "Notes"));
    }

    @Test
    public void kidsGuardSwitchesTheToddlerModeOnAfterAppLock() throws Exception {
        // The app lock password and its recovery address, as the app lock screens keep them.
        prefs.setApplockPassword(PIN);
        prefs.setAppProtectionEmail("parent@example.org");
        AppLockTest.allowUsageAccess(app);
        ShadowSettings.setCanDrawOverlays(true);
        RegisteredUser.openDrawerItem(main, R.string.main_drawer_kids_guard);

        assertEquals(app.getString(R.string.kidsguard_subtitle),
                ((TextView) shown(main, R.id.kidsguard_options_intro_text)).getText().toString());
        shown(main, R.id.kidsguard_options_toddler).performClick();
        // The hint on choosing the kids guard home as the home screen.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Runs the work the dialog's button posts before the preferences are read.
        idle();

        assertTrue("the toddler mode is not on", prefs.isKidsguardToddlerActive());
        assertEquals("Toddler", prefs.getProfile());
        assertTrue(prefs.isAppProtectionActivated());
        // The state must be explicitly ENABLED; the component's default state would fail this
        // check.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, KidsGuardHome.class)));
    }

    @Test
    public void usageControlRestrictionIsAddedThroughTheScreensAndListed() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        RegisteredUser.openDrawerItem(main, R.string.main_drawer_usage_control);

        CallFilterTest.tapMenu(main, app.getString(R.string.locationlock_add_title));
        NewLockedLocationActivity screen = open(NewLockedLocationActivity.class);
        ((TextView) screen.findViewById(R.id.editTextName)).setText("School");
        ((ViewGroup) screen.findViewById(R.id.weekday_layout)).getChildAt(0).performClick();
        tapDone(screen);
        // Done both saves the restriction and finishes the screen; a screen still open means the
        // save did not go through.
        assertTrue("the new restriction screen stayed open", screen.isFinishing());
        controller.resume();

        // The names are read back from storage, so a failure message lists what was actually kept.
        List<String> names = new ArrayList<>();
        for (LockedLocation restriction : LockedLocation.loadLockedLocations(app)) {
            names.add(restriction.getName());
        }
        assertTrue("the restriction was not kept: " + names, names.contains("School"));
        assertTrue("the restriction is not listed", awaitRow(main, "School"));
    }

    /** The screen the app started last of that class, built from its intent; Main goes behind it. */
    private <T extends Activity> T open(Class<T> screen) {
        // Idling first lets start requests that are still queued on the looper reach the started
        // list.
        idle();
        Intent next;
        List<String> started = new ArrayList<>();
        // Intents are taken in start order, and those of other classes are dropped. Their
        // component names are kept only for the failure message.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(String.valueOf(next.getComponent()));
            if (screen.getName().equals(next.getComponent().getClassName())) {
                // Main is paused before the new screen is built, as a real switch to another
                // screen would pause it.
                controller.pause();
                T opened = Robolectric.buildActivity(screen, next).setup().get();
                idle();
                return opened;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started: " + started);
    }

    /** The Done (save) button of the screen's cancel/done bar. */
    private static void tapDone(Activity screen) {
        idle();
        ((ViewGroup) screen.findViewById(R.id.button_layout)).getChildAt(2).performClick();
        idle();
    }

    /** Taps the shown view with the text, or the clickable view that holds it (a tab). */
    private static void tapText(Activity screen, String text) {
        View view = withText(screen.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, view);
        // Stops at the first ancestor with a click listener. If none has one, it clicks the
        // topmost view reached.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Taps the screen's toolbar action with the title and an icon (Main's own items have none). */
    private static void tapIcon(Main screen, String title) {
        idle();
        Menu menu = screen.getToolbar().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares with the CharSequence titles without converting them to
            // String.
            if (title.contentEquals(menu.getItem(i).getTitle()) && menu.getItem(i).getIcon() != null) {
                // Runs the item as a tap would, with flags 0, whether or not its view is laid out.
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    /** Taps the action mode's action with the title. */
    private static void tapAction(Activity screen, String title) {
        idle();
        ActionMenuItemView action = action(screen.getWindow().getDecorView(), title);
        assertNotNull("no action " + title, action);
        action.performClick();
        idle();
    }

    private static ActionMenuItemView action(View view, String title) {
        if (view instanceof ActionMenuItemView
                && title.contentEquals(((ActionMenuItemView) view).getItemData().getTitle())) {
            return (ActionMenuItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuItemView found = action(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row of the shown list that shows the text, once the list has loaded. */
    private static void clickRow(Activity screen, String text) throws InterruptedException {
        // Up to 100 tries, 100 ms apart: roughly ten seconds for the list to load.
        for (int i = 0; i < 100; i++) {
            idle();
            View row = withText(screen.getWindow().getDecorView(), text);
            if (row != null) {
                // Climbs from the matched text to the list's direct child, the row, which
                // performItemClick needs with its position and id.
                while (!(row.getParent() instanceof ListView)) {
                    row = (View) row.getParent();
                }
                ListView list = (ListView) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no row " + text);
    }

    /** Whether a row showing the text appears on the screen once its loader has run. */
    private static boolean awaitRow(Activity screen, String text) throws InterruptedException {
        // Same ten-second budget. It returns false rather than throwing, so the caller's assertion
        // supplies the message.
        for (int i = 0; i < 100; i++) {
            idle();
            if (withText(screen.getWindow().getDecorView(), text) != null) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static View withText(View view, String text) {
        // Hidden subtrees are skipped whole, so text on a hidden tab page or inside a gone view
        // never matches.
        if (!view.isShown()) {
            return null;
        }
        // The whole text must match; a label that only contains the text is not found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view with the id (a tab's page holds views that another page hides). */
    private static View shown(Activity screen, int id) {
        View found = shown(screen.getWindow().getDecorView(), id);
        // On failure the id is reported by its resource entry name.
        assertNotNull("no shown view " + screen.getResources().getResourceEntryName(id), found);
        return found;
    }

    /**
     * The same pruning as withText: the first shown view with the id wins, in depth-first order.
     */
    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due now, without moving its clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
