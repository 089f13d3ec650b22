/*
 * Drives the account screen (AccountManagementPre) under Robolectric against an update server that
 * is started before each test and stopped after it. Each test opens the screen on a tab chosen by
 * the TAB_SELECTED extra, fills the form and clicks, then checks the resulting dialog, toast or
 * next started activity. Registration and login must end in refusal dialogs. An empty e-mail must
 * be stopped by a toast with no dialog. A stored licensed Google account must send the screen on
 * to AccountManagementInApp.
 */
package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import de.melteza.mobilesecurity.fragments.AccountManagementPreFragment;
import de.melteza.mobilesecurity.intents.AccountManagementInApp;
import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.UpdateServer;

/** Registering and activating on the account screen: the update server refuses both. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Started anew for each test and stopped in stop, so no test sees a server left by another.
     */
    private UpdateServer server;
    private Activity account;

    @Before
    public void openTheRegisterTab() throws Exception {
        server = UpdateServerTest.startStandIn();
        // Granted before the activity is built, so its setup already runs with the permissions in
        // place.
        Start.grantRequestedPermissions(RuntimeEnvironment.getApplication());
        // Tab 1 holds the register fields that register fills; the login test builds its own
        // screen with tab 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountManagementPre.class)
                .putExtra(AccountManagementPreFragment.TAB_SELECTED, 1);
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        account = Robolectric.buildActivity(AccountManagementPre.class, intent).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Only the registration number and e-mail vary between tests; the names stay fixed.
     */
    private void register(String regNumber, String mail) {
        ((EditText) account.findViewById(R.id.accman_register_field_regnum)).setText(regNumber);
        ((EditText) account.findViewById(R.id.accman_register_field_forename)).setText("Alex");
        ((EditText) account.findViewById(R.id.accman_register_field_surename)).setText("Example");
        ((EditText) account.findViewById(R.id.accman_register_field_email)).setText(mail);
        account.findViewById(R.id.accman_register_bt_register).performClick();
    }

    @Test
    public void aRegistrationReachesTheServerAndShowsItsRefusal() throws Exception {
        register("AAAAA-BBBBB-CCCCC-DDDDD-EEEEE", "alex@example.org");
        // awaitDialog yields null when no dialog appears, which the empty e-mail test relies on.
        Dialog refusal = Start.awaitDialog();

        assertNotNull(refusal);
        // The expected text goes through the same getStringAppNameReplaced call as the app, so the
        // final message is compared rather than the raw resource.
        assertEquals(MyUtil.getStringAppNameReplaced(account, R.string.dialog_err_invalid_reg_number),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anActivationWithALoginShowsTheServersRefusal() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountManagementPre.class)
                .putExtra(AccountManagementPreFragment.TAB_SELECTED, 2);
        // A separate activity from the one built in openTheRegisterTab, because the login fields
        // live on the other tab.
        Activity activate = Robolectric.buildActivity(AccountManagementPre.class, intent).setup().get();
        ((EditText) activate.findViewById(R.id.accman_field_username)).setText("alex");
        ((EditText) activate.findViewById(R.id.accman_field_password)).setText("secret");
        activate.findViewById(R.id.accman_bt_connectToServer).performClick();
        Dialog refusal = Start.awaitDialog();

        assertNotNull(refusal);
        assertEquals(MyUtil.getStringAppNameReplaced(activate, R.string.dialog_err_invalid_login),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anInstallFromTheStoreIsSentToTheInAppScreen() throws Exception {
        // Stored before the activity is built, and the intent carries no TAB_SELECTED extra.
        new BasePreferences(RuntimeEnvironment.getApplication()).setLicensedGoogleAccount("alex@example.org");
        Activity store = Robolectric.buildActivity(AccountManagementPre.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountManagementPre.class)).setup().get();

        assertEquals(AccountManagementInApp.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // Besides starting AccountManagementInApp, the screen must finish itself rather than stay
        // open.
        assertTrue(store.isFinishing());
    }

    @Test
    public void anEmptyEmailIsRefusedByTheFormBeforeAnyRequest() throws Exception {
        register("AAAAA-BBBBB-CCCCC-DDDDD-EEEEE", "");

        // The form's own toast names the missing e-mail, and the null dialog below shows no server
        // refusal followed.
        assertEquals(account.getString(R.string.form_error_invalid_missing_email), ShadowToast.getTextOfLatestToast());
        assertNull(Start.awaitDialog());
    }
}
