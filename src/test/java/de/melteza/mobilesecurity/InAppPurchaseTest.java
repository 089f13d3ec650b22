package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StandInBillingService;

import de.melteza.mobilesecurity.intents.AccountManagementInApp;
import de.melteza.mobilesecurity.util.BasePreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.UpdateServer;

/**
 * The in-app purchase screen (intents.AccountManagementInApp) with Google Play's billing service:
 * the stand-in answers unpaid; only this test's own paid double lets a purchase complete, and then
 * the update server (its stand-in) refuses the licence.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {

    private UpdateServer server;

    @Before
    public void startTheUpdateServer() throws Exception {
        server = UpdateServerTest.startStandIn();
        Start.grantRequestedPermissions(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Makes the billing service the one that IabHelper's bind intent reaches, as the Play Store app
     * serves it on a device, then opens the screen with the intent the app sends
     * (MyUtil.startActivity: the class only) and waits for the product query.
     */
    private Activity openInAppScreen(IInAppBillingService.Stub billing) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The bind intent carries Play's package, so only a resolve entry for this exact intent
        // lets it reach a service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName play = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = play.getPackageName();
        resolve.serviceInfo.name = play.getClassName();
        // Without this resolve entry the package manager finds no service for the bind intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolve);
        // Any binding of this intent gets the passed binder, so each test chooses how billing
        // answers.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, play, billing);

        Activity screen = Robolectric.buildActivity(AccountManagementInApp.class,
                new Intent().setClass(app, AccountManagementInApp.class)).setup().get();
        RadioButton year = screen.findViewById(R.id.accman_inapp_rb_year);
        // The product query answers asynchronously, so the loop idles the main looper and sleeps
        // 50 ms, up to 200 times (about 10 s), until the year text contains a euro sign. If no
        // price arrives, the screen is returned anyway and the assertions fail.
        for (int i = 0; i < 200 && !year.getText().toString().contains("€"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return screen;
    }

    @Test
    public void theScreenListsTheProductsAsUnpaid() throws Exception {
        Activity screen = openInAppScreen(new StandInBillingService());

        // €1.99 and €14.99 are the prices the billing double reports for the month and year
        // subscriptions.
        assertEquals("€1.99 / " + screen.getString(R.string.accman_inapp_txt_subs_month),
                ((TextView) screen.findViewById(R.id.accman_inapp_rb_month)).getText().toString());
        assertEquals("€14.99 / " + screen.getString(R.string.accman_inapp_txt_subs_year),
                ((TextView) screen.findViewById(R.id.accman_inapp_rb_year)).getText().toString());
        assertTrue(screen.findViewById(R.id.accman_inapp_bt_buy).isEnabled());
    }

    @Test
    public void buyingWithUnpaidBillingEndsCancelledAndTheScreenStaysUnpaid() throws Exception {
        Activity screen = openInAppScreen(new StandInBillingService());

        screen.findViewById(R.id.accman_inapp_bt_buy).performClick();

        // The unpaid answer must start no activity for result, meaning no purchase page.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertNull(Start.awaitDialog());
        assertTrue(screen.findViewById(R.id.accman_inapp_bt_buy).isEnabled());
        // An empty string means no purchase data was saved.
        assertEquals("", new BasePreferences(screen).getPurchaseData());
    }

    @Test
    public void aPaidPurchaseGoesToTheUpdateServerWhoseRefusalTheScreenShows() throws Exception {
        PaidBilling paid = new PaidBilling();
        Activity screen = openInAppScreen(paid);

        screen.findViewById(R.id.accman_inapp_bt_buy).performClick();
        // Play's purchase page answers the app's request with the purchase it signed.
        ShadowActivity.IntentForResult purchasePage = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(purchasePage);
        shadowOf(screen).receiveResult(purchasePage.intent, Activity.RESULT_OK, paid.purchased);
        Dialog refusal = Start.awaitDialog();

        assertNotNull(refusal);
        // The dialog text is the dialog_error string formatted with the server's status 403.
        assertEquals(screen.getString(R.string.dialog_error, "403"),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        // After the refusal the buy button stays disabled.
        assertFalse(screen.findViewById(R.id.accman_inapp_bt_buy).isEnabled());
    }

    /**
     * Test-only double of Google Play's billing service as it answers a user who pays: a purchase
     * page, whose result is the purchase with the developer payload the app sent, as Play's is.
     */
    private static class PaidBilling extends StandInBillingService {
        /**
         * Set by getBuyIntent and therefore null until the buy click; the test hands it back as
         * the purchase page's result.
         */
        Intent purchased;

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            try {
                // The purchase JSON repeats the package name, SKU and developer payload from the
                // request, so a payload comparison on the app's side finds its own value. The
                // signature extra is a fixed text.
                purchased = new Intent()
                        .putExtra("RESPONSE_CODE", 0)
                        .putExtra("INAPP_PURCHASE_DATA", new JSONObject().put("packageName", packageName)
                                .put("productId", sku).put("purchaseToken", "token")
                                .put("developerPayload", developerPayload).toString())
                        .putExtra("INAPP_DATA_SIGNATURE", "signature");
            } catch (org.json.JSONException e) {
                // The checked JSONException is rethrown unchecked so that a bad JSON build fails
                // the test at once.
                throw new IllegalStateException(e);
            }
            Intent page = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
            Bundle result = new Bundle();
            // RESPONSE_CODE 0 is the billing API's OK, both in the returned bundle and in the
            // purchase result.
            result.putInt("RESPONSE_CODE", 0);
            // The PendingIntent is immutable because nothing fills it in; the test reads back only
            // its intent.
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    page, PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
    }
}
