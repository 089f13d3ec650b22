/*
 * Drives the panic button widget and the profile selector widget through Robolectric's widget,
 * activity and service shadows: a click on a widget view fires the provider's PendingIntent, and
 * the test pulls each activity or service start from the shadow application and runs it itself.
 * Panic profiles and actions are written straight into PanicProfilesDB, and the countdown thread
 * is awaited by polling WidgetDialogActivity.WIDGET_THREAD_IS_RUNNING or the shadow SmsManager's
 * last sent message. Further tests cover a number picked in the action wizard surviving a
 * recreate, the location action's SMS text, and which profiles ProfileSelector offers and when a
 * tap switches the active one.
 */
package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.panicbutton.MiniCallWidgetService;
import de.melteza.mobilesecurity.activities.panicbutton.PanicAction;
import de.melteza.mobilesecurity.activities.panicbutton.PanicActionWizardOne;
import de.melteza.mobilesecurity.activities.panicbutton.PanicActionWizardThree;
import de.melteza.mobilesecurity.activities.panicbutton.PanicButtonProvider;
import de.melteza.mobilesecurity.activities.panicbutton.PanicProfile;
import de.melteza.mobilesecurity.activities.panicbutton.PanicProfilesDB;
import de.melteza.mobilesecurity.activities.panicbutton.WidgetConfigActivity;
import de.melteza.mobilesecurity.activities.panicbutton.WidgetDialogActivity;
import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity.intents.ProfileSelector;
import de.melteza.mobilesecurity.mms.ProfileWidgetProvider;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.mobilesecurity.mms.json.settings.ProfileProxy;
import de.melteza.mobilesecurity.services.WidgetService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The panic button widget and the profile selector widget, each from the home screen: the launcher
 * binds the widget (ShadowAppWidgetManager), the provider draws it, and the user's taps go through
 * the PendingIntents the providers set on their RemoteViews. The app stays unregistered; no licence
 * check stands in these paths.
 */
@RunWith(RobolectricTestRunner.class)
public class PanicButtonTest {

    /**
     * Both fields are set anew before each test in setUpDevice.
     */
    private Application app;
    private AppWidgetManager widgets;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Permission granting runs before any widget is created in every test.
        Start.grantRequestedPermissions(app);
        widgets = AppWidgetManager.getInstance(app);
        // SmsManager's default instance is static and outlives a test; its shadow keeps the last
        // SMS sent.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @Test
    public void aConfiguredPanicWidgetSendsItsSmsAndCallsWhenPressed() throws Exception {
        // The user puts a panic button on the home screen; the launcher opens its configure screen.
        int widget = shadowOf(widgets).createWidget(PanicButtonProvider.class, R.layout.layout_panic_button);
        // The configure intent carries the new widget's id as a launcher's would.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
        WidgetConfigActivity config = Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();

        // The screen opens the action wizard for its new profile; its last step stores each action
        // (PanicActionWizardThree: db.addPanicAction), here an SMS and a call.
        Intent wizard = shadowOf(app).getNextStartedActivity();
        // The wizard intent's panicAction extra carries the id of the profile the configure screen
        // made; the actions below are stored under it.
        assertEquals(PanicActionWizardOne.class.getName(), wizard.getComponent().getClassName());
        int profileId = ((PanicAction) wizard.getParcelableExtra("panicAction")).getProfileId();
        // The type names are read from the resource array at the PanicAction.TYPE_* indexes, so
        // they match the names the app itself stores.
        String[] types = app.getResources().getStringArray(R.array.panic_button_profiles);
        PanicProfilesDB db = new PanicProfilesDB(app);
        // The actions are written straight to the database rather than by stepping through the
        // wizard screens.
        db.addPanicAction(new PanicAction(app, types[PanicAction.TYPE_SMS], "Help, I am in danger",
                "+4915112345678", "", profileId));
        db.addPanicAction(new PanicAction(app, types[PanicAction.TYPE_CALL], "", "+4930123456", "", profileId));

        // Back on the configure screen the user names the button and presses Done.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) config.findViewById(R.id.editTextName)).setText("Emergency");
        // The Done button of the screen's action bar (menu new_filter_bar: Cancel, divider, Done).
        ((ViewGroup) config.findViewById(R.id.button_layout)).getChildAt(2).performClick();
        // The lookup by widget id proves Done tied the profile to this widget.
        PanicProfile stored = db.getPanicProfileByWidgetId(widget);
        assertNotNull("the profile was not stored for the widget", stored);
        assertEquals("Emergency", stored.getTitle());
        // The system runs the widget service the screen started; it redraws the widget.
        Intent redraw = shadowOf(app).getNextStartedService();
        assertEquals(MiniCallWidgetService.class.getName(), redraw.getComponent().getClassName());
        Robolectric.buildService(MiniCallWidgetService.class, redraw).create().startCommand(0, 1);
        // getViewFor gives the widget's view as last drawn from its RemoteViews, so the title
        // shows only after the service above has run.
        assertEquals("Emergency", ((TextView) shadowOf(widgets).getViewFor(widget)
                .findViewById(R.id.textViewFront)).getText().toString());

        // The user presses the button: its countdown dialog opens and, after it, the actions run.
        shadowOf(widgets).getViewFor(widget).findViewById(R.id.button1).performClick();
        // The press starts the countdown activity only through the shadow, so the test builds it
        // from that intent.
        Intent pressed = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetDialogActivity.class.getName(), pressed.getComponent().getClassName());
        Robolectric.buildActivity(WidgetDialogActivity.class, pressed).setup();
        Intent call = null;
        // The provider's thread waits out the countdown (WidgetDialogActivity.DURATION, 5 s).
        for (int i = 0; i < 300 && (call == null || WidgetDialogActivity.WIDGET_THREAD_IS_RUNNING); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes what it returns, so each start is seen once and
            // starts other than ACTION_CALL are passed over.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && Intent.ACTION_CALL.equals(started.getAction())) {
                call = started;
            }
            Thread.sleep(50);
        }
        // setUpDevice cleared the last SMS, so any message found here was sent in this test.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertNotNull("no SMS was sent", sms);
        assertEquals("+4915112345678", sms.getDestinationAddress());
        assertEquals("Help, I am in danger", sms.getText());
        assertNotNull("no call was started", call);
        assertEquals("tel:+4930123456", call.getDataString());
    }

    @Test
    public void aPanicButtonCancelledInItsCountdownDoesNothing() throws Exception {
        int widget = shadowOf(widgets).createWidget(PanicButtonProvider.class, R.layout.layout_panic_button);
        PanicProfilesDB db = new PanicProfilesDB(app);
        // The profile is bound to the widget at once, with no configure screen; the long row id
        // returned is cast to int.
        int profileId = (int) db.addPanicProfile(new PanicProfile(0, "Emergency", PanicProfile.COLOR_RED, widget));
        db.addPanicAction(new PanicAction(app, app.getResources().getStringArray(R.array.panic_button_profiles)[
                PanicAction.TYPE_SMS], "Help, I am in danger", "+4915112345678", "", profileId));

        shadowOf(widgets).getViewFor(widget).findViewById(R.id.button1).performClick();
        WidgetDialogActivity countdown = Robolectric.buildActivity(WidgetDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap on the dialog's button1 happens during the countdown.
        countdown.findViewById(R.id.button1).performClick();
        // The provider's thread waits out the countdown (WidgetDialogActivity.DURATION, 5 s).
        Thread.sleep(WidgetDialogActivity.DURATION * 1000L);
        for (int i = 0; i < 100 && WidgetDialogActivity.WIDGET_THREAD_IS_RUNNING; i++) {
            Thread.sleep(50);
        }

        assertFalse(WidgetDialogActivity.WIDGET_THREAD_IS_RUNNING);
        // Null means no SMS since setUpDevice, so the cancelled action sent nothing.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void theNumberPickedInTheActionWizardIsStoredAfterTheScreenTurns() throws Exception {
        // CallFilterTest.EmptyPhoneBook is registered under the contacts and the call log
        // authorities, so the number picker's queries go to it.
        Robolectric.setupContentProvider(CallFilterTest.EmptyPhoneBook.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallFilterTest.EmptyPhoneBook.class, CallLog.AUTHORITY);
        PanicProfilesDB db = new PanicProfilesDB(app);
        // Widget id 0, as this profile needs no widget.
        int profileId = (int) db.addPanicProfile(new PanicProfile(0, "Emergency", PanicProfile.COLOR_RED, 0));
        PanicAction sms = new PanicAction(app, app.getResources().getStringArray(R.array.panic_button_profiles)[
                PanicAction.TYPE_SMS], "Help, I am in danger", "", "", profileId);
        ActivityController<PanicActionWizardThree> step = Robolectric.buildActivity(PanicActionWizardThree.class,
                new Intent(app, PanicActionWizardThree.class).putExtra("panicAction", sms)).setup();

        // The wizard's last step: the user picks the receiver's number in the number picker.
        step.get().findViewById(R.id.buttonContactSelector).performClick();
        // The wizard step started the picker for a result; the same intent is handed back with the
        // result below.
        Intent pick = shadowOf(step.get()).getNextStartedActivityForResult().intent;
        ActivityController<NumberPicker> pickerScreen = Robolectric.buildActivity(NumberPicker.class, pick).setup();
        NumberPicker picker = pickerScreen.get();
        ((EditText) CallFilterTest.tapMenu(picker, "Search").getActionView()).setText("+4915112345678");
        // Tapping the add-contact row sets the picker's result from the typed number.
        picker.findViewById(R.id.ll_add_contact_root).performClick();
        // The picker's result code and intent are delivered by hand, as the system would on its
        // return.
        shadowOf(step.get()).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pickerScreen.destroy();
        // The phone is turned before the user adds the action.
        step.recreate();
        step.get().findViewById(R.id.buttonAdd).performClick();

        // The first stored action of the profile must carry the number picked before the recreate.
        assertEquals("+4915112345678", db.getAllPanicActionsById(app, profileId).get(0).getContact());
    }

    @Test
    public void theProfileWidgetSwitchesTheActiveProfile() throws Exception {
        // The management server assigned a corporate profile, stored as its settings answer stores
        // it (MdmSettingsPostResponse).
        new ProfileProxy(app, Collections.singletonList(new Profile().withId(42L)
                .withType(Profile.Types.CORPORATE).withName("Office"))).write();
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(app);
        // Before any switch the active profile is "Private".
        assertEquals("Private", prefs.getProfile());

        int widget = shadowOf(widgets).createWidget(ProfileWidgetProvider.class, R.layout.profile_widget_provider);
        shadowOf(widgets).getViewFor(widget).findViewById(R.id.choose_profile).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(WidgetService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(WidgetService.class, service).create().startCommand(0, 1);
        Intent selector = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileSelector.class.getName(), selector.getComponent().getClassName());
        Robolectric.buildActivity(ProfileSelector.class, selector).setup();

        // The selector shows its choices in the latest AlertDialog's list.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row label is the corporate_profile string followed by the profile's name in
        // brackets.
        int office = offered(list).indexOf(app.getString(R.string.corporate_profile) + " (Office)");
        assertTrue("the corporate profile is not offered", office >= 0);
        // The tap is made with a null view; position and id are both the row index.
        list.performItemClick(null, office, office);
        shadowOf(Looper.getMainLooper()).idle();

        // The profile is stored by its id as the string "42", its type as an int.
        assertEquals("42", prefs.getProfile());
        assertEquals((int) Profile.Types.CORPORATE, prefs.getProfileType());
    }

    @Test
    public void aLocationActionSendsTheFreshLastKnownPositionBySmsToItsReceiver() throws Exception {
        // The device knew where it was a minute ago: that position goes without waiting for a fix.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and its last fix set 60000 ms (one minute) back with 20 m accuracy, so a
        // fix this fresh is taken without waiting.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.405);
        here.setAccuracy(20f);
        here.setTime(System.currentTimeMillis() - 60000L);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        int widget = shadowOf(widgets).createWidget(PanicButtonProvider.class, R.layout.layout_panic_button);
        PanicProfilesDB db = new PanicProfilesDB(app);
        int profileId = (int) db.addPanicProfile(new PanicProfile(0, "Where am I", PanicProfile.COLOR_RED, widget));
        db.addPanicAction(new PanicAction(app, app.getResources().getStringArray(R.array.panic_button_profiles)[
                PanicAction.TYPE_LOCATION], "", "+4915112345678", "", profileId));

        shadowOf(widgets).getViewFor(widget).findViewById(R.id.button1).performClick();
        Robolectric.buildActivity(WidgetDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The provider's thread waits out the countdown (WidgetDialogActivity.DURATION, 5 s).
        ShadowSmsManager.TextSmsParams sms = null;
        // Polls up to 300 times 50 ms, 15 s, which covers the countdown, until an SMS appears.
        for (int i = 0; i < 300 && sms == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        }
        assertNotNull("the location was not sent", sms);
        assertEquals("+4915112345678", sms.getDestinationAddress());
        // The coordinates appear with six decimals (52.52 as 52.520000) and the accuracy after
        // them in metres.
        assertTrue(sms.getText(), sms.getText().endsWith("https://maps.google.com/maps?q=52.520000,13.405000 (+/- 20 m)"));
    }

    @Test
    public void aCorporatePhoneOffersOnlyCorporateProfilesAndTheKidsGuardSetupKeepsTheProfile() {
        new ProfileProxy(app, Collections.singletonList(new Profile().withId(42L)
                .withType(Profile.Types.CORPORATE).withName("Office"))).write();
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(app);
        String office = app.getString(R.string.corporate_profile) + " (Office)";

        // With only the corporate phone type set, the offered list is exactly the Office row.
        prefs.setPhoneType(Reactions.PhoneTypes.CORPORATE);
        assertEquals(Collections.singletonList(office), offered(chooseProfile()));

        // A phone for both: every profile, the current one checked. While the parents set up the
        // kids guard (KidsGuardFragment), a tap leaves the profile as it is.
        prefs.setPhoneType(Reactions.PhoneTypes.CORPORATE | Reactions.PhoneTypes.PRIVATE);
        ListView list = chooseProfile();
        List<String> names = offered(list);
        assertTrue(names.toString(), names.contains(office) && names.size() > 1);
        // The checked row is the current profile, whose label starts with the default_profile
        // string.
        assertTrue(names.get(list.getCheckedItemPosition()).startsWith(app.getString(R.string.default_profile)));
        // With kids guard setup flagged, the tap on Office below must leave "Private" in place.
        prefs.setKidsguardConfiguring(true);
        list.performItemClick(null, names.indexOf(office), names.indexOf(office));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Private", prefs.getProfile());
    }

    /** The profile list of the selector that WidgetService opens for the profile widget. */
    private ListView chooseProfile() {
        // A new selector is built on each call, and its dialog is then the latest one shown.
        Robolectric.buildActivity(ProfileSelector.class, new Intent(app, ProfileSelector.class)).setup();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /**
     * Each adapter item is turned into text with String.valueOf, giving the labels in list order.
     */
    private static List<String> offered(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }
}
