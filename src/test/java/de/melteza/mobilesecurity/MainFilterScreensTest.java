package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.activities.filter.ContactSelectionActivity;
import de.melteza.mobilesecurity.activities.filter.FilterGroup;
import de.melteza.mobilesecurity.activities.filter.NewFilterActivity;
import de.melteza.mobilesecurity.activities.panicbutton.PanicAction;
import de.melteza.mobilesecurity.activities.panicbutton.PanicButtonProvider;
import de.melteza.mobilesecurity.activities.panicbutton.PanicProfile;
import de.melteza.mobilesecurity.activities.panicbutton.PanicProfilesDB;
import de.melteza.mobilesecurity.activities.panicbutton.WidgetConfigActivity;
import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.materialdesign.GdToolbarActivity;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.mobilesecurity.mms.json.settings.ProfileProxy;
import de.melteza.mobilesecurity.privacy.PrivacyDB;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Main's panic button, call filter and privacy screens, from the drawer of a registered user's
 * Main, through their own controls.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFilterScreensTest {

    private Application app;

    @Before
    public void registerTheUser() throws Exception {
        app = RegisteredUser.register();
    }

    /** Item 7: a panic profile tapped in the list is renamed in its configuration and kept. */
    @Test
    public void aPanicProfileEditedFromTheListIsKept() throws Exception {
        // A panic button widget on the home screen, configured with a call action.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(PanicButtonProvider.class,
                R.layout.layout_panic_button);
        PanicProfilesDB db = new PanicProfilesDB(app);
        int profile = (int) db.addPanicProfile(new PanicProfile(0, "Panic", PanicProfile.COLOR_RED, widget));
        db.addPanicAction(new PanicAction(app, app.getResources().getStringArray(R.array.panic_button_profiles)[
                PanicAction.TYPE_CALL], "", "+4915112345678", "", profile));

        ActivityController<? extends Activity> main = RegisteredUser.openMain(app);
        RegisteredUser.openDrawerItem(main.get(), R.string.main_drawer_panic_button);
        ListView list = (ListView) main.get().findViewById(android.R.id.list);
        PrivacyTest.await(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.relativeLayoutRooti).performClick();
        main.pause();
        ActivityController<WidgetConfigActivity> config = Robolectric.buildActivity(WidgetConfigActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ((EditText) config.get().findViewById(R.id.editTextName)).setText("Mugging");
        tap(config.get(), R.string.dialog_done);

        assertEquals("Mugging", new PanicProfilesDB(app).getPanicProfileByWidgetId(widget).getTitle());
        main.resume();
        PrivacyTest.await(() -> "Mugging".equals(title(list, R.id.textViewTitle)));
        assertEquals("Mugging", title(list, R.id.textViewTitle));
    }

    /**
     * Item 16: a new filter group, a blacklist by default, with a typed number, every day all day;
     * a call from that number is then blocked and another passes.
     */
    @Test
    public void aFilterGroupMadeOnTheScreensBlocksCallsFromItsNumber() throws Exception {
        Robolectric.setupContentProvider(CallFilterTest.EmptyPhoneBook.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallFilterTest.EmptyPhoneBook.class, CallLog.AUTHORITY);
        ActivityController<? extends Activity> main = RegisteredUser.openMain(app);
        RegisteredUser.openDrawerItem(main.get(), R.string.main_drawer_call_filter);
        assertTrue(CallFilterTest.tapMenu((Main) main.get(), app.getString(R.string.new_filter_title)).isVisible());
        main.pause();

        ActivityController<NewFilterActivity> filter = Robolectric.buildActivity(NewFilterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        NewFilterActivity screen = filter.get();
        ((EditText) screen.findViewById(R.id.editTextName)).setText("Spam");
        assertEquals(app.getString(R.string.blacklist),
                ((Spinner) screen.findViewById(R.id.spinner_isblacklist)).getSelectedItem());
        screen.findViewById(R.id.new_filter_blacklist_textview).performClick();
        filter.pause();
        ActivityController<ContactSelectionActivity> numbers = Robolectric.buildActivity(
                ContactSelectionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        CallFilterTest.tapMenu(numbers.get(), app.getString(R.string.callfilter_selection_add));
        Intent pick = shadowOf(numbers.get()).getNextStartedActivityForResult().intent;
        ActivityController<NumberPicker> pickerScreen = Robolectric.buildActivity(NumberPicker.class, pick).setup();
        NumberPicker picker = pickerScreen.get();
        ((EditText) CallFilterTest.tapMenu(picker, "Search").getActionView()).setText("+4915199999999");
        picker.findViewById(R.id.ll_add_contact_root).performClick();
        shadowOf(numbers.get()).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picker is done: its contact photo loader ends with it.
        pickerScreen.destroy();
        numbers.pause().stop().destroy();
        filter.resume();
        screen.findViewById(R.id.checkbox_income).performClick();
        screen.findViewById(R.id.checkbox_fullday).performClick();
        screen.findViewById(R.id.checkbox_everyday).performClick();
        tap(screen, R.string.dialog_done);

        CallFilterTest.ring("+4915199999999");
        CallFilterTest.ring("+4917099999999");
        assertEquals(1, CallFilterTest.blockedCalls("+4915199999999", BlockConfiguration.DIRECTION_IN));
        assertEquals(0, CallFilterTest.blockedCalls("+4917099999999", BlockConfiguration.DIRECTION_IN));
    }

    /**
     * Item 16: switching on a group that collides with a management server's group, which may not
     * be switched off, leaves the tapped group's switch off, not the switch of the row bound last.
     */
    @Test
    public void aCollidingGroupThatStaysOffShowsItsOwnSwitchOff() throws Exception {
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(app);
        FilterGroup friends = new FilterGroup("Friends", prefs.getCallfilterConfig(), 0L, FilterGroup.A_FULL_DAY_IN_MS,
                FilterGroup.A_FULL_WEEK, false, false);
        friends.setIsIncoming(true);
        friends.updateInDB(app);
        FilterGroup server = new FilterGroup("Server", prefs.getCallfilterConfig(), 0L, FilterGroup.A_FULL_DAY_IN_MS,
                FilterGroup.A_FULL_WEEK, true, true);
        server.setIsIncoming(true);
        prefs.setMMSIncomingId(server.updateInDB(app));
        new FilterGroup("Night", prefs.getCallfilterConfig(), 0L, FilterGroup.A_FULL_DAY_IN_MS,
                FilterGroup.A_FULL_WEEK, false, true).updateInDB(app);

        ActivityController<? extends Activity> main = RegisteredUser.openMain(app);
        RegisteredUser.openDrawerItem(main.get(), R.string.main_drawer_call_filter);
        ListView list = (ListView) main.get().findViewById(android.R.id.list);
        PrivacyTest.await(() -> list.getCount() == 3);
        // The active server group comes first; scrolled to the end, Night's row is bound last.
        list.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SwitchCompat friendsSwitch = (SwitchCompat) list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.switchOnOff);
        friendsSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(friendsSwitch.isChecked());
    }

    /** Item 16: select all, with one group ticked already, leaves every group ticked. */
    @Test
    public void selectAllWithOneGroupTickedTicksEveryGroup() throws Exception {
        ActivityController<? extends Activity> main = RegisteredUser.openMain(app);
        ListView list = callFilterWithFriendsOffAndNightOn(main);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.list_checkbox)).performClick();
        CallFilterTest.tapMenu((Main) main.get(), app.getString(R.string.applock_selection_select_all));

        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue("row " + i, ((CheckBox) list.getChildAt(i).findViewById(R.id.list_checkbox)).isChecked());
        }
    }

    /**
     * Item 16: the question about a colliding group outlives a rotation, with the screen that the
     * drawer opened and its title, and still switches the other group off.
     */
    @Test
    public void aCollidingGroupsQuestionOutlivesARotation() throws Exception {
        ActivityController<? extends Activity> main = RegisteredUser.openMain(app);
        ListView list = callFilterWithFriendsOffAndNightOn(main);
        // The active Night comes first.
        list.getChildAt(1).findViewById(R.id.switchOnOff).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager screens = ((Main) main.get()).getSupportFragmentManager();
        DialogFragment question = (DialogFragment) screens.findFragmentByTag("DISABLE_DIALOG");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(screens.findFragmentById(R.id.content_frame), question.getTargetFragment());
        assertEquals(app.getString(R.string.main_drawer_call_filter), ((Main) main.get()).getSupportActionBar().getTitle());
        for (FilterGroup group : FilterGroup.loadFilterGroups(app)) {
            assertEquals(group.getName(), "Friends".equals(group.getName()), group.getIsActivated());
        }
    }

    /** Opens the call filter with two colliding groups: Friends, a whitelist, off, and Night on. */
    private ListView callFilterWithFriendsOffAndNightOn(ActivityController<? extends Activity> main) throws Exception {
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(app);
        FilterGroup friends = new FilterGroup("Friends", prefs.getCallfilterConfig(), 0L, FilterGroup.A_FULL_DAY_IN_MS,
                FilterGroup.A_FULL_WEEK, false, false);
        friends.setIsIncoming(true);
        friends.updateInDB(app);
        FilterGroup night = new FilterGroup("Night", prefs.getCallfilterConfig(), 0L, FilterGroup.A_FULL_DAY_IN_MS,
                FilterGroup.A_FULL_WEEK, true, true);
        night.setIsIncoming(true);
        night.updateInDB(app);
        RegisteredUser.openDrawerItem(main.get(), R.string.main_drawer_call_filter);
        ListView list = (ListView) main.get().findViewById(android.R.id.list);
        PrivacyTest.await(() -> list.getChildCount() == 2);
        return list;
    }

    /** Item 17: a contact chosen through the privacy list's add action is listed and kept hidden. */
    @Test
    public void aContactHiddenFromThePrivacyListIsListedAndKept() throws Exception {
        PrivacyTest phone = new PrivacyTest();
        phone.setUpDevice();
        ActivityController<? extends Activity> main = RegisteredUser.openMain(app);
        RegisteredUser.openDrawerItem(main.get(), R.string.main_drawer_privacy);
        // The privacy screen's first-start hint.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CallFilterTest.tapMenu((Main) main.get(), app.getString(R.string.privacy_contact_add)).isVisible());
        Intent pick = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        ActivityController<NumberPicker> picker = Robolectric.buildActivity(NumberPicker.class, pick).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PrivacyTest.chooseAlice(picker.get());
        shadowOf(main.get()).receiveResult(pick, shadowOf(picker.get()).getResultCode(),
                shadowOf(picker.get()).getResultIntent());
        // The picker is done: its contact photo loader ends with it.
        picker.destroy();

        ListView hidden = (ListView) main.get().findViewById(android.R.id.list);
        // Moving her calls is the background work's last step but one.
        PrivacyTest.await(() -> hidden.getChildCount() == 1
                && phone.count(PrivacyContentProvider.getCallsUri(0), "+49 30 1234567") == 1);
        assertEquals("Alice", title(hidden, R.id.list_header));
        assertEquals(1, phone.count(PrivacyContentProvider.getCallsUri(0), "+49 30 1234567"));
        assertEquals(0, phone.count(CallLog.Calls.CONTENT_URI, "+49 30 1234567"));
    }

    /**
     * On a corporate phone in its corporate profile, the privacy list opens and lists the contacts
     * that profile hides.
     */
    @Test
    public void thePrivacyListOfACorporateProfileListsItsHiddenContacts() throws Exception {
        new PrivacyTest().setUpDevice();
        // The management server's corporate profile, applied as its settings answer applies it on a
        // corporate phone, and Alice hidden in that profile (contact id 7, as PrivacyTest keeps her).
        new ProfileProxy(app, Collections.singletonList(new Profile().withId(42L)
                .withType(Profile.Types.CORPORATE).withName("Office"))).write();
        new MobileSecurityPreferences(app).setPhoneType(Reactions.PhoneTypes.CORPORATE);
        assertTrue(new ProfileSelector(app).apply("42"));
        new PrivacyDB(app, 42).addContactToHide(7, 42, true, false);

        ActivityController<? extends Activity> main = RegisteredUser.openMain(app);
        RegisteredUser.openDrawerItem(main.get(), R.string.main_drawer_privacy);
        ListView hidden = (ListView) main.get().findViewById(android.R.id.list);
        PrivacyTest.await(() -> hidden.getChildCount() == 1);
        assertEquals("Alice", title(hidden, R.id.list_header));
    }

    /** Taps the screen's toolbar button with this text (the Done of the editing screens). */
    private void tap(GdToolbarActivity screen, int text) {
        shadowOf(Looper.getMainLooper()).idle();
        Button button = find(screen.getToolbar(), app.getString(text));
        assertTrue("no button " + app.getString(text), button != null && button.isShown());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the list's first row's view with this id. */
    private static String title(ListView list, int id) {
        return list.getChildCount() == 0 ? null
                : ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
