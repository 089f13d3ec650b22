package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.intents.ActionManagerRegisterActivity;
import de.melteza.mobilesecurity.mdm.DevicePolicy;
import de.melteza.mobilesecurity.mdm.DevicePolicyItems;
import de.melteza.mobilesecurity.mdm.DevicePolicyReactionItem;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Remote management: the web portal's device registration and the device policies. */
@RunWith(RobolectricTestRunner.class)
public class ManagementTest {

    private Application app;

    @Before
    public void grantPermissions() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
    }

    /**
     * A registration form with an empty device name shows the form's hint, keeps the register
     * button off, and a tap on it sends nothing to the web portal (a socket stands at the
     * portal's address and must see no connection).
     */
    @Test
    public void registrationWithAnEmptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        try (ServerSocket portal = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new de.melteza.webportal.android.Preferences(app)
                    .setWebPortalAddress("http://127.0.0.1:" + portal.getLocalPort() + "/webportal");

            ActionManagerRegisterActivity activity =
                    Robolectric.buildActivity(ActionManagerRegisterActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.action_portal_add_token)).setText("4711-token");
            ((EditText) activity.findViewById(R.id.action_portal_user_name)).setText("admin@example.org");
            ((EditText) activity.findViewById(R.id.action_portal_password)).setText("secret-password");
            ((EditText) activity.findViewById(R.id.action_device_name)).setText("");
            shadowOf(Looper.getMainLooper()).idle();

            TextView hint = activity.findViewById(R.id.action_device_name_hint);
            assertEquals(View.VISIBLE, hint.getVisibility());
            assertEquals("The device name must have more than three characters.", hint.getText().toString());
            View register = activity.findViewById(R.id.register_button);
            assertFalse(register.isEnabled());

            tap(register);
            shadowOf(Looper.getMainLooper()).idle();

            // The click handler asks for the device admin, shows a toast or starts the request;
            // none of that may happen.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertNull(ShadowToast.getLatestToast());
            assertEquals("", ((TextView) activity.findViewById(R.id.action_portal_error_message)).getText().toString());
            portal.setSoTimeout(1000);
            try {
                portal.accept().close();
                throw new AssertionError("the form sent a request to the web portal");
            } catch (SocketTimeoutException expected) {
                // no request
            }
        }
    }

    /**
     * A stored policy that does not allow root, on a device whose build tags read "test-keys"
     * (one of the root signs DeviceConditions reads), reacts when the device joins the policy's
     * Wi-Fi: the connectivity broadcast makes the app report the rooted device and lock it.
     */
    @Test
    public void aPolicyThatForbidsRootLocksARootedDevice() {
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(app);
        prefs.setMMSEnabled(true);
        // The "Private" profile (the default) is exempt from the root rule.
        prefs.setProfile("1");

        DevicePolicy policy = new DevicePolicy(app);
        policy.setPolicyID(7);
        policy.setProfileName("Office");
        policy.setETag("e1");
        policy.savePolicy();
        DevicePolicyItems items = new DevicePolicyItems(app);
        items.setPolicyID(7);
        items.setRootAllowed(false);
        items.savePolicyItems();
        DevicePolicyReactionItem reaction = new DevicePolicyReactionItem(app);
        reaction.setPolicyId(7);
        reaction.setProfileId(1);
        reaction.setWlanSsid("OfficeNet");
        reaction.saveDevicePolicyReactionItem();

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("OfficeNet");
        shadowOf(wifi).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ShadowBuild.setTags("release-keys");
        assertFalse(prefs.isPhoneLockedByAC());

        ShadowBuild.setTags("test-keys");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs.isPhoneLockedByAC());
        ArrayList<LogEntry> logs = new ArrayList<>();
        Reports.fillArrayListWithLogs(app, prefs.getProfile(), logs);
        boolean reported = false;
        for (LogEntry log : logs) {
            reported |= log.getMessageId() == LogEntry.ENTRY_ROOTED_DEVICE;
        }
        assertTrue("no rooted-device report in " + logs.size() + " log entries", reported);
    }

    /** A finger's tap, which (unlike performClick) a disabled view does not pass on. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
