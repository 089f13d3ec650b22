package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import de.melteza.mobilesecurity.activities.callfilter.BlockCall;
import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.activities.callfilter.Blockings;
import de.melteza.mobilesecurity.activities.filter.ContactSelectionActivity;
import de.melteza.mobilesecurity.activities.filter.FilterGroup;
import de.melteza.mobilesecurity.activities.filter.FilterGroupContact;
import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.materialdesign.GdToolbarActivity;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Call filter: the phone's PHONE_STATE and NEW_OUTGOING_CALL broadcasts reach the manifest's
 * IncomingCallReceiver and OutgoingCallReceiver, which stop calls by the filter groups the user
 * keeps (FilterGroup with its FilterGroupContacts, stored as the filter screens store them). No
 * switch turns the filter on: a fresh install's trial lets it act, and each group has its own
 * "activated" flag. The receivers end a ringing call through ITelephony.endCall by reflection;
 * SDK 35's ITelephony has no endCall and Robolectric's TelephonyManager gives no ITelephony, so the
 * tests see what the app does around it: the blocking log, the event log, the ringer mode put back,
 * and an outgoing call's number taken from the ordered broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class CallFilterTest {

    private static final long HOUR = 3600000L;

    private Application app;
    private final List<FilterGroup> groups = new ArrayList<>();

    @Before
    public void setUpPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        // The app's database outlives a test (DatabaseHelper keeps it open): each test has its
        // own numbers, and its groups are switched off after it.
    }

    @After
    public void switchOffTheGroups() {
        for (FilterGroup group : groups) {
            group.setActivated(false);
            group.updateInDB(app);
        }
    }

    @Test
    public void anIncomingCallFromABlockedNumberIsEndedAndLoggedAndAnotherNumberPasses() {
        block("+4915111111111", true, 0L, FilterGroup.A_FULL_DAY_IN_MS);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        ring("+4915111111111");
        ring("+4917011111111");

        assertEquals(1, blockedCalls("+4915111111111", BlockConfiguration.DIRECTION_IN));
        assertTrue(eventLog(LogEntry.ENTRY_INCOMING_CALL_BLOCKED).contains(
                app.getString(R.string.log_incoming_call_blocked) + "\n+4915111111111"));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(0, blockedCalls("+4917011111111", BlockConfiguration.DIRECTION_IN));
    }

    @Test
    public void anSmsFromANumberThatAGroupBlocksForSmsIsLoggedWithItsTextAndAnotherPasses() {
        FilterGroup group = block("+4915188888888", true, 0L, FilterGroup.A_FULL_DAY_IN_MS);
        group.setIsSms(true);
        group.updateInDB(app);

        AntiTheftTest.receiveSms("+4915188888888", "Buy now");
        AntiTheftTest.receiveSms("+4917088888888", "Hello");

        try (Cursor rows = DatabaseHelper.getDatabase(app, "CallFilterTest").rawQuery(
                "SELECT smstext FROM logblockings WHERE messagetype = ? AND phonenumber IN (?, ?)",
                new String[] {"" + BlockConfiguration.TYPE_SMS, "+4915188888888", "+4917088888888"})) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("Buy now", rows.getString(0));
        }
    }

    @Test
    public void aFilterGroupBlocksItsContactOnlyInItsTimeWindow() {
        long now = minuteOfDay();
        FilterGroup group = block("+4915122222222", true, now - HOUR, now + HOUR);
        ring("+4915122222222");
        assertEquals(1, blockedCalls("+4915122222222", BlockConfiguration.DIRECTION_IN));

        // The user moves the group's window to later today.
        group.setFromTime(now + HOUR);
        group.setTillTime(now + 2 * HOUR);
        group.updateInDB(app);
        ring("+4915122222222");
        assertEquals(1, blockedCalls("+4915122222222", BlockConfiguration.DIRECTION_IN));
    }

    @Test
    public void aWhitelistLetsThroughItsNumbersAndAnonymousCallersOnlyIfItAllowsThem() {
        FilterGroup whitelist = block("+4915155555555", true, 0L, FilterGroup.A_FULL_DAY_IN_MS);
        whitelist.setIsBlacklist(false);
        whitelist.updateInDB(app);

        ring("+4915155555555");
        ring("+4917055555555");
        ring(null); // a withheld number
        assertEquals(0, blockedCalls("+4915155555555", BlockConfiguration.DIRECTION_IN));
        assertEquals(1, blockedCalls("+4917055555555", BlockConfiguration.DIRECTION_IN));
        // The event log shows a withheld caller as a hidden number.
        List<String> blocked = eventLog(LogEntry.ENTRY_INCOMING_CALL_BLOCKED);
        assertTrue(blocked.toString(), blocked.contains(app.getString(R.string.log_incoming_call_blocked) + "\n"
                + app.getString(R.string.callfilter_hidden_number)));

        whitelist.setAllowAnonymousCalls(true);
        whitelist.updateInDB(app);
        ring(null);
        assertEquals(blocked.size(), eventLog(LogEntry.ENTRY_INCOMING_CALL_BLOCKED).size());
        // An empty whitelist lets nobody through.
        whitelist.setContacts(new ArrayList<FilterGroupContact>());
        whitelist.updateInDB(app);
        ring("+4915155555555");
        assertEquals(1, blockedCalls("+4915155555555", BlockConfiguration.DIRECTION_IN));
    }

    @Test
    public void aWhitelistThatTakesInThePhoneBookStillLetsThroughItsOwnNumbers() {
        Robolectric.setupContentProvider(EmptyPhoneBook.class, ContactsContract.AUTHORITY);
        FilterGroup whitelist = block("+4915199999999", true, 0L, FilterGroup.A_FULL_DAY_IN_MS);
        whitelist.setIsBlacklist(false);
        whitelist.setIncludesTB(true);
        whitelist.updateInDB(app);

        ring("+4915199999999");
        ring("+4917099999999");
        assertEquals(0, blockedCalls("+4915199999999", BlockConfiguration.DIRECTION_IN));
        assertEquals(1, blockedCalls("+4917099999999", BlockConfiguration.DIRECTION_IN));
    }

    @Test
    public void aListEntryMatchesAPatternOrTheNumberInAnotherFormat() {
        FilterGroup group = block("+49 151 6*", true, 0L, FilterGroup.A_FULL_DAY_IN_MS);
        group.getContacts().add(new FilterGroupContact("Mallory", "030 6666666", "030 6666666", 3, 0, 0));
        group.updateInDB(app);

        ring("+4915166666666");
        ring("+49306666666");
        ring("+4917066666666");
        assertEquals(1, blockedCalls("+4915166666666", BlockConfiguration.DIRECTION_IN));
        assertEquals(1, blockedCalls("+49306666666", BlockConfiguration.DIRECTION_IN));
        assertEquals(0, blockedCalls("+4917066666666", BlockConfiguration.DIRECTION_IN));
    }

    @Test
    public void aFilterGroupActsOnItsWeekdaysFromItsStartUntilBeforeItsEnd() {
        // Monday is the schedule's first day.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        long now = minuteOfDay();
        FilterGroup group = block("+4915177777777", true, now, now + HOUR);
        group.setSchedule("0000000".substring(0, today) + "1" + "0000000".substring(today + 1));
        group.updateInDB(app);
        ring("+4915177777777");
        assertEquals(1, blockedCalls("+4915177777777", BlockConfiguration.DIRECTION_IN));

        group.setSchedule("1111111".substring(0, today) + "0" + "1111111".substring(today + 1));
        group.updateInDB(app);
        ring("+4915177777777");
        group.setSchedule(FilterGroup.A_FULL_WEEK);
        group.setFromTime(now - HOUR);
        group.setTillTime(now);
        group.updateInDB(app);
        ring("+4915177777777");
        assertEquals(1, blockedCalls("+4915177777777", BlockConfiguration.DIRECTION_IN));
    }

    @Test
    public void anOutgoingCallToABlockedNumberLosesItsNumberAndShowsTheBlockScreen() {
        block("+4915133333333", false, 0L, FilterGroup.A_FULL_DAY_IN_MS);

        // The phone's ordered broadcast; the number left in its result is the one dialled.
        final String[] dialled = {"not finished"};
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "+4915133333333"), null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        dialled[0] = getResultData();
                    }
                }, null, Activity.RESULT_OK, "+4915133333333", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(dialled[0]);
        assertEquals(1, blockedCalls("+4915133333333", BlockConfiguration.DIRECTION_OUT));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(BlockCall.class.getName(), shown.getComponent().getClassName());
        assertEquals("+4915133333333", shown.getStringExtra("blockedNumber"));
    }

    /** Select all on the blocked calls screen, with one row already ticked, deletes nothing. */
    @Test
    public void selectingAllBlockedCallsWhileOneIsTickedKeepsThemAndTheScreen() throws Exception {
        block("+4915144444444", true, 0L, FilterGroup.A_FULL_DAY_IN_MS);
        ring("+4915144444444");
        ring("+4915144444444");
        Blockings screen = Robolectric.buildActivity(Blockings.class, new Intent(app, Blockings.class)
                .putExtra("DIRECTION", BlockConfiguration.DIRECTION_IN)).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        PrivacyTest.await(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        tapMenu(screen, app.getString(R.string.callfilter_blockings_select_all));

        assertFalse(screen.isFinishing());
        assertEquals(2, blockedCalls("+4915144444444", BlockConfiguration.DIRECTION_IN));
    }

    @Test
    public void anEmptyNumberIsRefusedWhenAddingABlockEntry() {
        Robolectric.setupContentProvider(EmptyPhoneBook.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(EmptyPhoneBook.class, CallLog.AUTHORITY);
        // A group's contact list, opened from the new-filter screen; the user taps "add".
        FilterGroup group = block("+4915144444444", true, 0L, FilterGroup.A_FULL_DAY_IN_MS);
        ContactSelectionActivity list = Robolectric.buildActivity(ContactSelectionActivity.class,
                new Intent(app, ContactSelectionActivity.class).putExtra("filterGroup", group)).setup().get();
        tapMenu(list, app.getString(R.string.callfilter_selection_add));
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;

        // In the number picker the user types a number into the search field, then deletes it.
        NumberPicker picker = Robolectric.buildActivity(NumberPicker.class, pick).setup().get();
        EditText search = (EditText) tapMenu(picker, "Search").getActionView();
        View addAsNewNumber = picker.findViewById(R.id.newcontact);
        search.setText("+4917044444444");
        assertEquals(View.VISIBLE, addAsNewNumber.getVisibility());
        search.setText("");
        assertEquals(View.GONE, addAsNewNumber.getVisibility());
    }

    /** A blacklist group with a picked number, every day, as the filter screens store them. */
    private FilterGroup block(String number, boolean incoming, long from, long till) {
        FilterGroup group = new FilterGroup("Blocked", new MobileSecurityPreferences(app).getCallfilterConfig(),
                from, till, FilterGroup.A_FULL_WEEK, true, true);
        group.setIsIncoming(incoming);
        group.setIsOutgoing(!incoming);
        // As the contact selection stores a picked number: message types 3, status normal.
        group.setContacts(new ArrayList<>(Arrays.asList(new FilterGroupContact("Mallory", number, number, 3, 0, 0))));
        group.updateInDB(app);
        groups.add(group);
        return group;
    }

    /** The phone rings: the call state and the system's PHONE_STATE broadcast. */
    static void ring(String number) {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
    }

    /** The blocked calls with a number that the call filter's blockings screen lists. */
    static int blockedCalls(String number, int direction) {
        try (Cursor rows = DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication(), "CallFilterTest").rawQuery(
                "SELECT id FROM logblockings WHERE phonenumber = ? AND direction = ?",
                new String[] {number, "" + direction})) {
            return rows.getCount();
        }
    }

    /** Taps the screen's toolbar menu item with the title. */
    static MenuItem tapMenu(GdToolbarActivity screen, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = screen.getToolbar().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                MenuItem item = menu.getItem(i);
                if (!item.expandActionView()) {
                    menu.performIdentifierAction(item.getItemId(), 0);
                }
                shadowOf(Looper.getMainLooper()).idle();
                return item;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The event log's entries of a kind, newest first, as the log screen words them. */
    private List<String> eventLog(int messageId) {
        ArrayList<LogEntry> logs = new ArrayList<>();
        Reports.fillArrayListWithLogs(app, new MobileSecurityPreferences(app).getProfile(), logs);
        List<String> messages = new ArrayList<>();
        for (LogEntry log : logs) {
            if (log.getMessageId() == messageId) {
                messages.add(log.getMessage(app, true));
            }
        }
        return messages;
    }

    /** The device's phone book and call log, both empty (Robolectric has no system providers). */
    public static class EmptyPhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection != null ? projection : new String[] {BaseColumns._ID});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static long minuteOfDay() {
        String[] now = new SimpleDateFormat("HH:mm").format(new Date()).split(":");
        return (Integer.parseInt(now[0]) * 60 + Integer.parseInt(now[1])) * 60000L;
    }
}
