/*
 * These Robolectric tests drive Main as a registered user: the hub's rows and the scan screen are
 * clicked, and then the test checks the fragment in the content frame, the hub's log list and the
 * malware removal list. A row click starts a new Main instead of changing the shown one. follow
 * builds that new activity from its intent, and main is reassigned to it, so every later lookup
 * and shown() reads the newest instance. press answers the latest dialog. awaitListed polls the
 * hub's list until a scan result appears.
 */
package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.antitheft.SettingsPagerFragment;
import de.melteza.mobilesecurity.fragments.ScanFragment;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.intents.MalwareToRemoveList;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Main's security hub (item 1) and scan screen (item 3), as a registered user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScanScreensTest {

    /**
     * Shared with follow, which reads the activities started through this application's shadow.
     */
    private Application app;
    /**
     * Replaced by each follow(Main.class), because a row click starts a fresh Main.
     */
    private Main main;

    @Before
    public void openTheSecurityHub() throws Exception {
        app = RegisteredUser.register();
        main = (Main) RegisteredUser.openMain(app).get();
    }

    @Test
    public void theSecurityHubListsAScanAndItsRowsOpenTheScreensTheyName() throws Exception {
        // A new user has not scanned yet: the hub says so, and that row leads to the scan screen.
        assertEquals("Your last scan is too long ago.", text(main, R.id.log_subtitle2));
        // The click only queues an activity start, so follow must build the new Main before its
        // dialog can be answered or its fragment read.
        main.findViewById(R.id.ll_log_subtitle2).performClick();
        main = (Main) follow(Main.class);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown() instanceof ScanFragment);

        // The start click is handed to ScanTest.awaitScan as a Runnable rather than made directly
        // here.
        ScanTest.awaitScan(app, new Runnable() {
            public void run() {
                main.findViewById(R.id.bt_startScan).performClick();
            }
        });
        // The text is matched as a substring of all row texts joined by " | ", so it must occur
        // inside one TextView's text.
        awaitListed("App scan No threats found");

        // No anti-theft password yet: that row leads to anti-theft.
        assertEquals("Anti-theft is not set up", text(main, R.id.log_subtitle5));
        main.findViewById(R.id.ll_log_subtitle5).performClick();
        main = (Main) follow(Main.class);
        assertTrue(shown() instanceof SettingsPagerFragment);
    }

    @Test
    public void aSystemScanFromTheScanScreenFindsTheInfectedFileAndLeadsToItsRemoval() throws Exception {
        // The file is written to the Download folder on external storage before the scan starts,
        // so the system scan has it to find.
        File infected = ScanTest.apk(new File(Environment.getExternalStorageDirectory(), "Download"),
                "infected.apk", ScanTest.DETECTED);
        RegisteredUser.openDrawerItem(main, R.string.main_drawer_virus_scan);
        assertTrue(shown() instanceof ScanFragment);
        // The scan type is chosen before the start button is clicked.
        main.findViewById(R.id.scan_type_system).performClick();
        ScanTest.awaitScan(app, new Runnable() {
            public void run() {
                main.findViewById(R.id.bt_startScan).performClick();
            }
        });
        awaitListed("System scan Malware found 1 infection found");

        // The hub's infected row leads to the removal list, which lists the file.
        assertEquals("Threats were found on your device.", text(main, R.id.log_subtitle));
        main.findViewById(R.id.ll_log_subtitle).performClick();
        main = (Main) follow(Main.class);
        press(DialogInterface.BUTTON_POSITIVE);
        MalwareToRemoveList removal = (MalwareToRemoveList) follow(MalwareToRemoveList.class);
        ListView rows = ScanTest.findList(removal.getWindow().getDecorView());
        // Exactly one row, the single infected file.
        assertEquals(1, rows.getAdapter().getCount());
        StringBuilder row = new StringBuilder();
        // A null convertView makes the adapter build a fresh row, whose texts collect then
        // flattens.
        collect(rows.getAdapter().getView(0, null, rows), row);
        // The row's text is the failure message, so a mismatch shows what was listed.
        assertTrue(row.toString(), row.indexOf(infected.getName()) >= 0);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work, dialogs and activity
        // starts finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses a button of the dialog on top. */
    private static void press(int button) {
        // Idling first lets the dialog that the last click posted be shown; a dialog that is not
        // an AlertDialog fails at the cast.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    private Fragment shown() {
        // Reads the current main, so it must be called after main has been reassigned.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The activity of the given class that was started last, built from its intent: Main's rows
     * start Main with CLEAR_TOP, which a device answers with a new Main.
     */
    private Activity follow(Class<? extends Activity> screen) {
        idle();
        Intent found = null;
        // All started intents are drained and the last one for the class wins: after starts of
        // Main, then another screen, then Main again, the second Main intent is used. Draining
        // also means a later follow sees only newer starts.
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null;
                started = shadowOf(app).getNextStartedActivity()) {
            if (screen.getName().equals(started.getComponent().getClassName())) {
                found = started;
            }
        }
        assertNotNull(screen.getName() + " was not started", found);
        // setup runs create, start and resume, so the activity is on screen as a device would show
        // it.
        Activity activity = Robolectric.buildActivity(screen, found).setup().get();
        idle();
        return activity;
    }

    /** Waits for the hub's list to show an entry with the text. */
    private void awaitListed(String text) throws InterruptedException {
        StringBuilder listed = new StringBuilder();
        // The list gets at most 100 rounds, each with an idle and a 50 ms sleep, so about 5 s plus
        // idle time. The buffer is cleared each round so texts from an earlier round cannot match.
        for (int i = 0; i < 100 && listed.indexOf(text) < 0; i++) {
            idle();
            listed.setLength(0);
            ListView list = (ListView) main.findViewById(android.R.id.list);
            // The adapter may still be null before the log loads; then no rows are read and the
            // loop tries again.
            for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
                collect(list.getAdapter().getView(row, null, list), listed);
            }
            Thread.sleep(50);
        }
        // The last collected texts are the failure message.
        assertTrue(listed.toString(), listed.indexOf(text) >= 0);
    }

    private static void collect(View view, StringBuilder texts) {
        // Depth-first walk over the view tree: each TextView's text is followed by " | ", and the
        // children of each ViewGroup are visited in order.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
