/*
 * Robolectric tests of the account screen that Main opens from its options menu. Before each test,
 * an update server is started, a user is registered, Main is opened and its account item clicked.
 * The intent Main started is checked to name AccountManagementPre and is then used to build that
 * screen, which every test reaches through the account field. The server is stopped after each
 * test.
 */
package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.util.MyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.UpdateServer;

/** The account screen of a registered user, opened from Main's options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainAccountScreenTest {

    /**
     * Started before and stopped after every test, so no test sees another's server.
     */
    private UpdateServer server;
    private Activity account;

    @Before
    public void openTheAccountScreenFromMainsMenu() throws Exception {
        server = UpdateServerTest.startStandIn();
        Activity main = RegisteredUser.openMain(RegisteredUser.register()).get();
        shadowOf(main).clickMenuItem(R.id.main_menu_account);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountManagementPre.class.getName(), started.getComponent().getClassName());
        // Building from the intent Main started gives the screen whatever Main put into it, as a
        // real tap would.
        account = Robolectric.buildActivity(AccountManagementPre.class, started).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theActivateTabShowsTheStoredLogin() {
        assertEquals(RegisteredUser.USERNAME,
                ((EditText) account.findViewById(R.id.accman_field_username)).getText().toString());
        assertEquals(RegisteredUser.PASSWORD,
                ((EditText) account.findViewById(R.id.accman_field_password)).getText().toString());
    }

    @Test
    public void anActivationWithAMadeUpLoginShowsTheServersRefusal() throws Exception {
        ((EditText) account.findViewById(R.id.accman_field_username)).setText("made-up@example.org");
        ((EditText) account.findViewById(R.id.accman_field_password)).setText("made-up");
        account.findViewById(R.id.accman_bt_connectToServer).performClick();
        // Checked for null below before the dialog's message view is read, so a missing dialog
        // fails on that assertion.
        Dialog refusal = Start.awaitDialog();

        assertNotNull(refusal);
        // The expected text is built with the same helper and resource, so the comparison holds
        // whatever app name gets substituted.
        assertEquals(MyUtil.getStringAppNameReplaced(account, R.string.dialog_err_invalid_login),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theBuyLinkOpensThePurchasePageInTheBrowser() {
        account.findViewById(R.id.accman_register_txt_link).performClick();

        Intent browser = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The intent names the browser's package explicitly, so a bare VIEW action would fail
        // here.
        assertEquals("com.android.browser", browser.getComponent().getPackageName());
        assertEquals("http://www.vendor.example/rdk/wk-us-isa", browser.getDataString());
    }
}
