package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity.privacy.PrivacyListActivity;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.sms.SMSStore;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        // The user checks her entry and taps the action mode's remove action (ACTION_REMOVE).
        ListView hidden = (ListView) list.get().findViewById(android.R.id.list);
        hidden.getChildAt(0).findViewById(R.id.list_checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tapAction(list.get().getWindow().getDecorView(), 14103));
        await(() -> hidden.getCount() == 0);

        assertEquals(1, count(CallLog.Calls.CONTENT_URI, ALICE));
        assertEquals(1, count(SMSStore.SMS_URI, ALICE));
        assertEquals(0, count(PrivacyContentProvider.getCallsUri(0), ALICE));
        assertEquals(0, count(PrivacyContentProvider.getSMSUri(0), ALICE));
        list.destroy();
    }

    /**
     * The privacy list's add action (ACTION_ADD) opens the number picker, where the user checks
     * Alice and taps its add action; the list adds her in the background and shows her.
     */
    private ActivityController<PrivacyListActivity> hideAlice() throws Exception {
        ActivityController<PrivacyListActivity> list = Robolectric.buildActivity(PrivacyListActivity.class,
                new Intent(app, PrivacyListActivity.class)).setup();
        shadowOf(list.get()).clickMenuItem(14101);
        Intent pick = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        ActivityController<NumberPicker> picker = Robolectric.buildActivity(NumberPicker.class, pick).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView contacts = (ListView) picker.get().findViewById(android.R.id.list);
        contacts.performItemClick(contacts.getChildAt(0), 0, contacts.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tapAction(picker.get().getWindow().getDecorView(), 3));
        shadowOf(list.get()).receiveResult(pick, shadowOf(picker.get()).getResultCode(),
                shadowOf(picker.get()).getResultIntent());
        picker.destroy();
        // Moving her SMS is the last step of the background work.
        ListView hidden = (ListView) list.get().findViewById(android.R.id.list);
        await(() -> hidden.getChildCount() == 1 && count(PrivacyContentProvider.getSMSUri(0), ALICE) == 1);
        return list;
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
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

    /** Rows for this number in a call log or SMS store (the device's or the privacy database's). */
    private int count(Uri uri, String number) {
        String column = uri.toString().contains("sms") ? "address" : "number";
        try (Cursor c = app.getContentResolver().query(uri, null, column + " = ?", new String[] {number}, null)) {
            return c.getCount();
        }
    }

    /**
     * The device's contacts, call log and SMS providers, which Robolectric lacks: each authority
     * gets an in-memory SQLite database with those providers' columns, a table per first path
     * segment (content://sms is the sms table, content://sms/conversations/{thread} one thread).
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
                    "data (raw_contact_id INTEGER, mimetype, data1, data2, data3, data4, data5, data6, data7, data8,"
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
            return ContentUris.withAppendedId(uri, db.insert(table(uri).getTables(), null, values));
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
