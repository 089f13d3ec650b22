/*
 * Tests Main's permissions overview and the expired-account state for a user that RegisteredUser
 * registers. chooseFromOverview opens the drawer's permissions entry, polls until an app's row
 * appears and taps it; rows inflates each adapter row to read its header. One test follows an
 * installed app's detail screen to its permission text, the app lock screen and an uninstall that
 * returns to the overview; the other sets an expired login limit and checks the expiry banner and
 * the dialog that sends a locked feature to account management.
 */
package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.activities.permissions.PermissionFragment;
import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.Trial;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The permissions overview (Main's drawer item 6) and the expired state, from behind the licence
 * check (RegisteredUser).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsScreenTest {

    private static final String NOTES = "org.example.notes";

    @Test
    public void anInstalledAppIsListedShowsItsPermissionsAndIsLockedOrUninstalledFromThere() throws Exception {
        Application app = RegisteredUser.register();
        AppLockTest.install(app, NOTES, "Notes");
        // The package's requested permissions are set to INTERNET alone, so the list below has one
        // known entry to look for.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(NOTES).requestedPermissions =
                new String[]{Manifest.permission.INTERNET};
        Main main = (Main) RegisteredUser.openMain(app).get();
        chooseFromOverview(main, "Notes");

        assertEquals("Notes", text(main, R.id.app_permissions_app_title));
        ListView permissions = ScanTest.findList(main.findViewById(R.id.content_frame));
        // The permission appears by its description string, not its manifest name.
        assertTrue(rows(permissions).contains(app.getString(R.string.permission_full_network_access_desc)));

        ShadowActivity screen = shadowOf(main);
        main.findViewById(R.id.app_permissions_bt_applock).performClick();
        assertEquals(Settings.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.app_permissions_bt_remove).performClick();
        // The uninstall is started for a result with ACTION_DELETE and a "package:" URI naming the
        // app.
        ShadowActivity.IntentForResult uninstall = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:" + NOTES, uninstall.intent.getDataString());
        // The user confirms; the app is gone and the overview is back.
        shadowOf(app.getPackageManager()).removePackage(NOTES);
        screen.receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // After the result the content frame holds the overview fragment again.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PermissionFragment);
    }

    @Test
    public void anExpiredAccountSeesItsExpiryAndIsSentToTheAccountForALockedFeature() throws Exception {
        Application app = RegisteredUser.register();
        // A used-up trial whose login the update server then refused: the limit set a day back.
        Trial.getI(app).wasAlreadyRegistered();
        new MobileSecurityPreferences(app).setLoginLimit(app, new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        AppLockTest.install(app, NOTES, "Notes");
        Main main = (Main) RegisteredUser.openMain(app).get();

        // The expired banner is visible and shows the trial-expired title and subtitle strings.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_log_subtitle_expired).getVisibility());
        assertEquals(app.getString(R.string.security_hub_subtitle_title_trial_expired), text(main, R.id.log_subtitle_expired));
        assertEquals(app.getString(R.string.security_hub_subtitle_empty_trial_expired),
                text(main, R.id.log_subtitle_expired_additional));

        chooseFromOverview(main, "Notes");
        main.findViewById(R.id.app_permissions_bt_applock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The locked feature opens a dialog whose message is the out-of-trial string rather than
        // the app lock screen.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.main_not_allowed_out_of_trial), message.getText().toString());
        // button1 is the dialog's positive button; it leads to AccountManagementPre.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AccountManagementPre.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the drawer's permissions entry, waits for the app to be listed and taps it. */
    private static void chooseFromOverview(Main main, String label) throws Exception {
        RegisteredUser.openDrawerItem(main, R.string.main_drawer_permissions);
        ListView apps = ScanTest.findList(main.findViewById(R.id.content_frame));
        // The app list fills in after the fragment opens, so this polls up to 200 times 50 ms, 10
        // s.
        for (int i = 0; i < 200 && !rows(apps).contains(label); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        int position = rows(apps).indexOf(label);
        assertTrue(label + " is listed", position >= 0);
        // A row view from the adapter is passed as the clicked view, so a listener that reads it
        // finds real content.
        apps.performItemClick(apps.getAdapter().getView(position, null, apps), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of each row's header, as the list shows it. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The adapter check gives an empty list while the list has no adapter yet, which keeps the
        // polling loop going.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built fresh with getView(i, null, list) and only its list_header text is
            // read.
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.list_header)).getText().toString());
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
