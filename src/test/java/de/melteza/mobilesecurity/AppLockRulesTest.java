package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.applock.ProtectApp;
import de.melteza.mobilesecurity.activities.kidsguard.KidsGuardHome;
import de.melteza.mobilesecurity.activities.kidsguard.ParentsPreferences;
import de.melteza.mobilesecurity.activities.kidsguard.UsageControlPreferences;
import de.melteza.mobilesecurity.activities.usagecontrol.LockedLocation;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * App lock and usage control rules that need no running watcher: which PINs open a protected app,
 * which recovery a forgotten PIN is offered, when a usage restriction or the parents' daily limit
 * holds, and what the toddler's home switches off until the parents leave it. The user's choices
 * are stored as the setup screens store them (see AppLockTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockRulesTest {

    private static final String PASSWORD = "13579";

    private Application app;
    private MobileSecurityPreferences prefs;

    @Before
    public void setUpAppLock() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        AppLockTest.allowUsageAccess(app);
        prefs = new MobileSecurityPreferences(app);
        prefs.setApplockPassword(PASSWORD);
        prefs.setAppProtectionActivated(true);
    }

    @After
    public void removeTheRestrictions() {
        // The app's database outlives a test (DatabaseHelper keeps it open).
        DatabaseHelper.getDatabase(app, "AppLockRulesTest").delete("lockedlocations", null, null);
    }

    @Test
    public void theAntiTheftPinOpensTooAndAForgottenPinIsRecoveredOnlyByAMethodThatIsSetUp() {
        prefs.setAntitheftPassword("24680");
        Activity screen = lockScreen();
        AppLockTest.enter(ShadowDialog.getLatestDialog(), "24680");
        assertTrue("the anti-theft PIN did not open the app", screen.isFinishing());

        // An e-mail address, and the own question chosen but never written: only the e-mail is offered.
        prefs.setAppProtectionEmail("parent@example.org");
        prefs.setAppProtectionQuestion(app.getString(R.string.applock_custom_question_value));
        prefs.setAppProtectionAnswer("Berlin");
        lockScreen();
        forgotPin();
        assertEquals(app.getString(R.string.applock_resend_text), text(ShadowDialog.getLatestDialog(), android.R.id.message));

        // No e-mail address and a listed question: the question is asked; a wrong answer goes home.
        prefs.setAppProtectionEmail("");
        prefs.setAppProtectionQuestion("3");
        screen = lockScreen();
        forgotPin();
        assertEquals(app.getResources().getStringArray(R.array.applock_questions)[2],
                text(ShadowDialog.getLatestDialog(), R.id.applock_question_text));
        answer("Paris");
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue("a wrong answer turned the app lock off", prefs.isAppProtectionActivated());

        lockScreen();
        forgotPin();
        answer("Berlin");
        assertFalse("the right answer left the app lock on", prefs.isAppProtectionActivated());
    }

    @Test
    public void aRestrictionHoldsOnItsWeekdaysFromItsStartMinuteUntilItsEndInItsOwnProfileOnly() throws Exception {
        // The rule counts whole minutes; keep the checks within one.
        while (LocalTime.now().getSecond() >= 58) {
            Thread.sleep(500);
        }
        // The form's day buttons begin with Monday.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;
        long now = LocalTime.now().toSecondOfDay() / 60 * 60000L;
        long hour = 3600000L;
        String profile = prefs.getProfile();
        new LockedLocation("Today from now", day(today), now, now + hour, true, profile).saveIntoDB(app);
        new LockedLocation("Yesterday", day((today + 6) % 7), 0L, 24 * hour, true, profile).saveIntoDB(app);
        new LockedLocation("Until now", "1111111", now - hour, now, true, profile).saveIntoDB(app);
        new LockedLocation("Switched off", "1111111", 0L, 24 * hour, false, profile).saveIntoDB(app);
        new LockedLocation("Other profile", "1111111", 0L, 24 * hour, true, "Teenager").saveIntoDB(app);

        // The watcher loads the restrictions of the current profile and asks whether each locks now.
        WatcherService watcher = Robolectric.buildService(WatcherService.class).get();
        Map<String, Boolean> locks = new TreeMap<>();
        for (LockedLocation restriction : LockedLocation.loadLockedLocations(app)) {
            locks.put(restriction.getName(), watcher.doesLockRightNow(restriction));
        }
        assertEquals("{Switched off=false, Today from now=true, Until now=false, Yesterday=false}", locks.toString());
    }

    @Test
    public void theParentsDailyLimitHoldsBelowAFullDayAndTheUsageScreenCutsALongerOneToADay() {
        // The parents' settings (ParentsPreferences, from KidsGuardFragment): the minutes a day.
        Preference parents = Robolectric.buildActivity(ParentsPreferences.class).setup().get()
                .findPreference("KIDSGUARD_OVERALL_ALLOWED_USAGE_TIME");
        assertTrue(type(parents, "1439"));
        assertTrue("a limit below a day is off", prefs.isKidsguardOverallUsageTimeLimited());
        assertFalse(type(parents, "1440"));
        assertFalse("a full day still limits", prefs.isKidsguardOverallUsageTimeLimited());
        type(parents, "30");
        assertFalse(type(parents, ""));
        assertFalse("an empty limit still limits", prefs.isKidsguardOverallUsageTimeLimited());

        // The usage control settings keep a longer limit, cut to a full day.
        Preference usage = Robolectric.buildActivity(UsageControlPreferences.class).setup().get()
                .findPreference("KIDSGUARD_OVERALL_ALLOWED_USAGE_TIME");
        type(usage, "2000");
        assertEquals("1440", prefs.getKidsguardOverallAllowedUsageTimeLimit());
        assertTrue(prefs.isKidsguardOverallUsageTimeLimited());
    }

    @Test
    public void theToddlersHomeKeepsWifiOffAndFiltersCallsUntilTheParentsLeaveIt() {
        // The kids guard options (KidsPreferences): no Wi-Fi, and only callers of the white list.
        prefs.setKidsguardWiFiOff(true);
        prefs.setKidsguardBlockIncomingCalls(true);
        prefs.setKidsguardToddlerActive(true);
        prefs.setInitializeKidsguard(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);

        Activity home = Robolectric.buildActivity(KidsGuardHome.class, new Intent(app, KidsGuardHome.class)).setup().get();
        assertFalse("the toddler's home left Wi-Fi on", wifi.isWifiEnabled());
        assertEquals("white", prefs.getBlockIncomingCalls());
        // The child switches Wi-Fi on again.
        wifi.setWifiEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("Wi-Fi switched on again stayed on", wifi.isWifiEnabled());

        // The parents leave with their password (the first menu item, "leave").
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        home.onOptionsItemSelected(menu.getItem(0));
        AppLockTest.enter(ShadowDialog.getLatestDialog(), PASSWORD);
        assertTrue(home.isFinishing());
        assertTrue("leaving did not give Wi-Fi back", wifi.isWifiEnabled());
        assertEquals("", prefs.getBlockIncomingCalls());
    }

    @Test
    public void theToddlersHomeGivesWifiBackWhenLeftAfterTheScreenTurned() {
        prefs.setKidsguardWiFiOff(true);
        prefs.setKidsguardToddlerActive(true);
        prefs.setInitializeKidsguard(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);

        ActivityController<KidsGuardHome> home = Robolectric.buildActivity(KidsGuardHome.class,
                new Intent(app, KidsGuardHome.class)).setup();
        // The child turns the phone: the home is made anew.
        home.recreate();
        assertFalse("the toddler's home left Wi-Fi on", wifi.isWifiEnabled());

        RoboMenu menu = new RoboMenu(home.get());
        home.get().onCreateOptionsMenu(menu);
        home.get().onOptionsItemSelected(menu.getItem(0));
        AppLockTest.enter(ShadowDialog.getLatestDialog(), PASSWORD);
        assertTrue(home.get().isFinishing());
        assertTrue("leaving did not give Wi-Fi back", wifi.isWifiEnabled());
    }

    /** With no recovery e-mail or question set up, the kids guard's hint offers the phone's Google account. */
    @Test
    public void theKidsGuardsHintWithNoRecoverySetUpSendsThePinToThePhonesGoogleAccount() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("parent@example.org", "com.google"));
        prefs.setKidsguardToddlerActive(true);
        ActivityController<KidsGuardHome> home = Robolectric.buildActivity(KidsGuardHome.class,
                new Intent(app, KidsGuardHome.class)).setup();
        RoboMenu menu = new RoboMenu(home.get());
        home.get().onCreateOptionsMenu(menu);
        home.get().onOptionsItemSelected(menu.getItem(0));
        forgotPin();
        assertEquals("parent@example.org", prefs.getAppProtectionEmail());
        assertEquals(app.getString(R.string.applock_resend_text), text(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    /** The lock screen the watcher starts for a protected app (see AppLockTest). */
    private Activity lockScreen() {
        Intent lock = new Intent(app, ProtectApp.class).putExtra(ProtectApp.EXTRA_PROTECTED_COMPONENT, "com.example.mail");
        return Robolectric.buildActivity(ProtectApp.class, lock).setup().get();
    }

    /** Taps the lock screen's "forgot PIN" hint. */
    private static void forgotPin() {
        ShadowDialog.getLatestDialog().findViewById(R.id.kidsguard_leave_hint).performClick();
    }

    /** The user types the value into the setting's dialog and presses OK. */
    private static boolean type(Preference setting, String value) {
        return setting.getOnPreferenceChangeListener().onPreferenceChange(setting, value);
    }

    private static void answer(String answer) {
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) question.findViewById(R.id.applock_question_edit)).setText(answer);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String day(int index) {
        StringBuilder days = new StringBuilder("0000000");
        days.setCharAt(index, '1');
        return days.toString();
    }
}
