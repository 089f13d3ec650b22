package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity.privacy.DetailsActivity;
import de.melteza.mobilesecurity.privacy.PrivacyBlocker;
import de.melteza.mobilesecurity.privacy.PrivacyDB;
import de.melteza.mobilesecurity.privacy.PrivacyListActivity;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.sms.SMSStore;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.um.utils.Preferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Privacy: a contact the user hides has its calls and SMS moved out of the device's call log and
 * SMS store into the app's privacy database, and back when it leaves the list. The user's screen
 * is PrivacyListActivity (Main's drawer item 17 hosts the same fragment, but Main opens only after
 * a registration).
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    private static final String ALICE = "+49 30 1234567";
    private static final String BOB = "+49 30 7654321";

    private Application app;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        Robolectric.setupContentProvider(SystemStore.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(SystemStore.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(SystemStore.class, "sms");
        // A German SIM, whose country reads numbers written without one; and a new process, without
        // the blocker of an earlier test's app.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        Field blocker = PrivacyBlocker.class.getDeclaredField("s_inst");
        blocker.setAccessible(true);
        blocker.set(null, null);
        // Alice is in the phone book; she and Bob have called and written.
        insert(ContactsContract.Contacts.CONTENT_URI, "_id", 7, "lookup", "alice", "display_name", "Alice",
                "has_phone_number", 1);
        long raw = insert(ContactsContract.RawContacts.CONTENT_URI, "contact_id", 7);
        insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", raw, "mimetype",
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", ALICE);
        for (String number : new String[] {ALICE, BOB}) {
            insert(CallLog.Calls.CONTENT_URI, "number", number, "date", 1000, "type", CallLog.Calls.INCOMING_TYPE);
            insert(SMSStore.SMS_URI, "address", number, "date", 2000, "type", 1, "body", "Hello from " + number);
        }
    }

    @Test
    public void aHiddenContactsCallsAndSmsMoveIntoThePrivacyDatabase() throws Exception {
        ActivityController<PrivacyListActivity> list = hideAlice();

        assertEquals(0, count(CallLog.Calls.CONTENT_URI, ALICE));
        assertEquals(0, count(SMSStore.SMS_URI, ALICE));
        assertEquals(1, count(PrivacyContentProvider.getCallsUri(0), ALICE));
        assertEquals(1, count(PrivacyContentProvider.getSMSUri(0), ALICE));
        assertEquals(1, count(CallLog.Calls.CONTENT_URI, BOB));
        assertEquals(1, count(SMSStore.SMS_URI, BOB));
        list.destroy();
    }

    @Test
    public void aContactRemovedFromTheListGetsItsCallsAndSmsBack() throws Exception {
        ActivityController<PrivacyListActivity> list = hideAlice();
        removeFirstEntry(list);

        assertEquals(1, count(CallLog.Calls.CONTENT_URI, ALICE));
        assertEquals(1, count(SMSStore.SMS_URI, ALICE));
        assertEquals(0, count(PrivacyContentProvider.getCallsUri(0), ALICE));
        assertEquals(0, count(PrivacyContentProvider.getSMSUri(0), ALICE));
        list.destroy();
    }

    /**
     * An SMS from a hidden contact (SMS_RECEIVED to the manifest's receiver), here from her number
     * written without spaces, is kept in the privacy database and goes no further (the SMS app's
     * lower-priority receiver stands for the inbox); one from another number passes, and so does
     * hers once the trial is out of its period.
     */
    @Test
    public void anSmsFromAHiddenContactIsKeptInThePrivacyDatabaseInsteadOfTheInbox() throws Exception {
        hideAlice().destroy();
        List<String> inbox = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                inbox.add(Telephony.Sms.Intents.getMessagesFromIntent(intent)[0].getOriginatingAddress());
            }
        }, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));

        AntiTheftTest.receiveSms("+49301234567", "Are you there?");
        AntiTheftTest.receiveSms("+49307654321", "Lunch?");
        assertEquals(2, count(PrivacyContentProvider.getSMSUri(0), ALICE));
        assertEquals(0, count(PrivacyContentProvider.getSMSUri(0), BOB));
        assertEquals(Arrays.asList("+49307654321"), inbox);

        Trial.getI(app).setTrialState(Preferences.TRIAL_STATE_REGISTERED_EXPIRED);
        AntiTheftTest.receiveSms("+49301234567", "Hello?");
        assertEquals(2, count(PrivacyContentProvider.getSMSUri(0), ALICE));
        assertEquals(Arrays.asList("+49307654321", "+49301234567"), inbox);
    }

    /**
     * A hidden contact's call, here from her number in the national format, is ended and kept as a
     * missed call (IncomingCallReceiver); when the phone writes a call of hers to the call log, the
     * call log observer that WatcherService registers moves it too, and leaves another caller's.
     */
    @Test
    public void aHiddenContactsCallIsKeptInThePrivacyDatabaseAndLeavesTheCallLog() throws Exception {
        hideAlice().destroy();
        CallFilterTest.ring("030 1234567");
        CallFilterTest.ring(BOB);
        assertEquals(2, count(PrivacyContentProvider.getCallsUri(0), ALICE));
        assertEquals(0, count(PrivacyContentProvider.getCallsUri(0), BOB));

        ServiceController<WatcherService> watcher = Robolectric.buildService(WatcherService.class).create()
                .startCommand(0, 1);
        insert(CallLog.Calls.CONTENT_URI, "number", "030 1234567", "date", 3000, "type", CallLog.Calls.MISSED_TYPE);
        insert(CallLog.Calls.CONTENT_URI, "number", BOB, "date", 3000, "type", CallLog.Calls.MISSED_TYPE);
        WatcherService.stopTaskWatchDog();
        watcher.destroy();
        assertEquals(0, count(CallLog.Calls.CONTENT_URI, "030 1234567"));
        assertEquals(3, count(PrivacyContentProvider.getCallsUri(0), ALICE));
        assertEquals(2, count(CallLog.Calls.CONTENT_URI, BOB));
    }

    /** A number that another profile's privacy database (privacy_3.db) hides is blocked too. */
    @Test
    public void aCallFromANumberAnotherProfileHidesIsKeptInThatProfilesDatabase() throws Exception {
        new PrivacyDB(app, 3).addNumberToHide(BOB, true);
        CallFilterTest.ring(BOB);
        assertEquals(1, count(PrivacyContentProvider.getCallsUri(3), BOB));
    }

    /**
     * Hiding a contact hides only her calls and SMS: she stays in the phone book. Her details'
     * "hide contact" switch, once the user confirms the warning, moves her out of the phone book
     * into the privacy database, from which the list still shows her.
     */
    @Test
    public void hidingTheWholeContactMovesItOutOfThePhoneBook() throws Exception {
        ActivityController<PrivacyListActivity> list = hideAlice();
        assertEquals(1, contacts());
        ListView hidden = (ListView) list.get().findViewById(android.R.id.list);
        hidden.getChildAt(0).findViewById(R.id.privacy_ll_content).performClick();
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        ActivityController<DetailsActivity> details = Robolectric.buildActivity(DetailsActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        details.get().findViewById(R.id.privacy_hide_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, contacts());
        details.destroy();
        list.destroy();
        // The list, opened again, shows her from the privacy database's copy.
        list = Robolectric.buildActivity(PrivacyListActivity.class, new Intent(app, PrivacyListActivity.class)).setup();
        ListView again = (ListView) list.get().findViewById(android.R.id.list);
        await(() -> again.getChildCount() == 1);
        assertEquals("Alice", ((TextView) again.getChildAt(0).findViewById(R.id.list_header)).getText().toString());
        list.destroy();
    }

    /**
     * The warning before hiding the whole contact stays up when the user presses back, as it
     * waits for her answer; her "hide" then moves the contact out of the phone book.
     */
    @Test
    public void theWarningBeforeHidingTheWholeContactWaitsForTheUsersAnswer() throws Exception {
        ActivityController<PrivacyListActivity> list = hideAlice();
        ListView hidden = (ListView) list.get().findViewById(android.R.id.list);
        hidden.getChildAt(0).findViewById(R.id.privacy_ll_content).performClick();
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        ActivityController<DetailsActivity> details = Robolectric.buildActivity(DetailsActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        details.get().findViewById(R.id.privacy_hide_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        warning.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the warning closed without an answer", warning.isShowing());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, contacts());
        details.destroy();
        list.destroy();
    }

    /**
     * A number hidden without a contact, typed in the national format, hides that number's calls and
     * SMS written internationally, and an SMS arriving from it; leaving the list gives them back.
     */
    @Test
    public void aTypedNumberHidesItsCallsAndSmsInAnyFormatAndGivesThemBack() throws Exception {
        ActivityController<PrivacyListActivity> list = hide(BOB, picker -> {
            ((EditText) CallFilterTest.tapMenu(picker, "Search").getActionView()).setText("0307654321");
            picker.findViewById(R.id.ll_add_contact_root).performClick();
        });
        AntiTheftTest.receiveSms("+49307654321", "Lunch?");
        assertEquals(0, count(CallLog.Calls.CONTENT_URI, BOB));
        assertEquals(1, count(PrivacyContentProvider.getCallsUri(0), BOB));
        assertEquals(2, count(PrivacyContentProvider.getSMSUri(0), BOB));
        assertEquals(1, count(CallLog.Calls.CONTENT_URI, ALICE));

        removeFirstEntry(list);
        assertEquals(1, count(CallLog.Calls.CONTENT_URI, BOB));
        assertEquals(2, count(SMSStore.SMS_URI, BOB));
        assertEquals(0, count(PrivacyContentProvider.getSMSUri(0), BOB));
        list.destroy();
    }

    private ActivityController<PrivacyListActivity> hideAlice() throws Exception {
        return hide(ALICE, PrivacyTest::chooseAlice);
    }

    /** In the number picker the user checks Alice and taps its add action. */
    static void chooseAlice(NumberPicker picker) {
        ListView contacts = (ListView) picker.findViewById(android.R.id.list);
        contacts.performItemClick(contacts.getChildAt(0), 0, contacts.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tapAction(picker.getWindow().getDecorView(), 3));
    }

    /**
     * The privacy list's add action (ACTION_ADD) opens the number picker, where the user chooses;
     * the list adds the entry in the background and shows it.
     */
    private ActivityController<PrivacyListActivity> hide(String number, Consumer<NumberPicker> choose)
            throws Exception {
        ActivityController<PrivacyListActivity> list = Robolectric.buildActivity(PrivacyListActivity.class,
                new Intent(app, PrivacyListActivity.class)).setup();
        shadowOf(list.get()).clickMenuItem(14101);
        Intent pick = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        ActivityController<NumberPicker> picker = Robolectric.buildActivity(NumberPicker.class, pick).setup();
        shadowOf(Looper.getMainLooper()).idle();
        choose.accept(picker.get());
        shadowOf(list.get()).receiveResult(pick, shadowOf(picker.get()).getResultCode(),
                shadowOf(picker.get()).getResultIntent());
        picker.destroy();
        // Moving the SMS is the last step of the background work.
        ListView hidden = (ListView) list.get().findViewById(android.R.id.list);
        await(() -> hidden.getChildCount() == 1 && count(PrivacyContentProvider.getSMSUri(0), number) == 1);
        return list;
    }

    /** The user checks the first entry and taps the action mode's remove action (ACTION_REMOVE). */
    private static void removeFirstEntry(ActivityController<PrivacyListActivity> list) throws Exception {
        ListView hidden = (ListView) list.get().findViewById(android.R.id.list);
        hidden.getChildAt(0).findViewById(R.id.list_checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tapAction(list.get().getWindow().getDecorView(), 14103));
        await(() -> hidden.getCount() == 0);
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Taps the item with this id in the screen's action bar or action mode. */
    private static boolean tapAction(View view, int id) {
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapAction(((ViewGroup) view).getChildAt(i), id)) {
                return true;
            }
        }
        return false;
    }

    private long insert(Uri uri, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        return ContentUris.parseId(app.getContentResolver().insert(uri, values));
    }

    /** Contacts in the device's phone book. */
    private int contacts() {
        try (Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Rows for this number in a call log or SMS store (the device's or the privacy database's). */
    int count(Uri uri, String number) {
        String column = uri.toString().contains("sms") ? "address" : "number";
        try (Cursor c = app.getContentResolver().query(uri, null, column + " = ?", new String[] {number}, null)) {
            return c.getCount();
        }
    }

    /**
     * The device's contacts, call log and SMS providers, which Robolectric lacks: each authority
     * gets an in-memory SQLite database with those providers' columns, a table per first path
     * segment (content://sms is the sms table, content://sms/conversations/{thread} one thread).
     * An insert notifies the URI's observers, as the system's providers do.
     */
    public static class SystemStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[] {
                    "calls (number, date, duration, type, name, numbertype, numberlabel, new, is_read)",
                    "sms (thread_id INTEGER, address, date, protocol, read, status, type, reply_path_present, body,"
                            + " service_center, locked)",
                    "contacts (lookup, display_name, times_contacted, last_time_contacted, starred, custom_ringtone,"
                            + " send_to_voicemail, has_phone_number INTEGER)",
                    "raw_contacts (contact_id INTEGER, display_name, account_name, account_type, sourceid)",
                    "data (raw_contact_id INTEGER, contact_id INTEGER, display_name, mimetype, data1, data2, data3, data4, data5, data6, data7, data8,"
                            + " data9, data10, data11, data12, data13, data14, data15 BLOB)"}) {
                db.execSQL("CREATE TABLE " + table.replace("(", "(_id INTEGER PRIMARY KEY, "));
            }
            return true;
        }

        private SQLiteQueryBuilder table(Uri uri) {
            List<String> path = uri.getPathSegments();
            SQLiteQueryBuilder table = new SQLiteQueryBuilder();
            table.setTables("sms".equals(uri.getAuthority()) ? "sms" : path.get(0));
            if (path.size() == 2 && "conversations".equals(path.get(0))) {
                table.appendWhere("thread_id = ");
                table.appendWhereEscapeString(path.get(1));
            } else if (path.size() > 2 && "lookup".equals(path.get(1))) {
                table.appendWhere("lookup = ");
                table.appendWhereEscapeString(path.get(2));
            }
            return table;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return table(uri).query(db, projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if ("sms".equals(uri.getAuthority())) {
                // One conversation per address.
                values.put("thread_id", values.getAsString("address").hashCode() & 0xffff);
            }
            Uri row = ContentUris.withAppendedId(uri, db.insert(table(uri).getTables(), null, values));
            getContext().getContentResolver().notifyChange(uri, null);
            return row;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return table(uri).delete(db, selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
