/*
 * Wraps Google Play's in-app billing service (API version 3) behind callbacks: startSetup binds
 * the service and records whether items and subscriptions are supported, after which
 * launchPurchaseFlow and queryInventoryAsync may be used. Only one asynchronous operation may run
 * at a time; flagStartAsync throws if another is still marked as running, and flagEndAsync clears
 * the mark. A purchase is started in launchPurchaseFlow and completed when the caller's activity
 * passes its result to handleActivityResult, which parses the purchase data and signature into a
 * Purchase. Inventory queries page through owned purchases and fetch product details on a worker
 * thread, then report back through a Handler on the calling thread. dispose unbinds the service
 * and stops any later callbacks.
 */
package de.melteza.mobilesecurity.inapp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import de.melteza.logging.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (version 3): binds it, checks billing and
 * subscription support, queries owned purchases and product details, and runs the purchase flow,
 * whose result comes back through handleActivityResult. Only one asynchronous operation may run at
 * a time.
 */
public class IabHelper {

    // Response codes of the billing service
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Also used by the helper itself when the Play Store's billing service cannot be found on the
     * device.
     */
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // The helper's own error codes
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int IABHELPER_UNKNOWN_ERROR = -1008;

    private static final int API_VERSION = 3;

    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";

    // Keys of the service's bundles and of the purchase flow's result intent
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * Application context, held for the whole life of the helper and used for binding and package
     * lookups.
     */
    private Context mContext;
    /**
     * Null until onServiceConnected runs and again after a disconnect or dispose; purchases and
     * queries call it directly, so setup must have succeeded first.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    private boolean mDebugLog = false;
    /**
     * Set during setup; read by the inventory worker thread to decide whether subscriptions are
     * queried.
     */
    private boolean mSubscriptionsSupported = false;
    private boolean mDisposed = false;

    /**
     * Set by flagStartAsync and cleared by flagEndAsync; the operation name is only used in log
     * and exception messages.
     */
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";

    // The purchase flow that is waiting for its activity result
    private int mRequestCode;
    /**
     * Cleared by handleActivityResult and dispose, so a purchase reports at most once.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * The purchase data is signed by Google Play; the signed data and its signature go to the
     * update server with the purchase (TaskBuy), which checks them.
     *
     * @param base64PublicKey the app's licence key from the Play console
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds the billing service and checks that it supports version 3 billing and subscriptions.
     * The listener learns the outcome; without the Play Store on the device the service is
     * unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // When no billing service resolves, the listener is called at once, before this method
        // returns; otherwise it is called later from onServiceConnected.
        logDebug("Starting in-app billing setup.");
        ServiceConnection serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // If dispose ran before the connection arrived, the listener is never called.
                if (mDisposed) return;
                logDebug("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(service);
                String packageName = mContext.getPackageName();
                try {
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    // Example: item billing answering 3 reports 3 and leaves subscriptions off;
                    // item billing 0 and subscriptions 3 reports success with subscriptions off.
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        mSubscriptionsSupported = false;
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS);
                    mSubscriptionsSupported = response == BILLING_RESPONSE_RESULT_OK;
                    logDebug("Subscriptions " + (mSubscriptionsSupported ? "" : "NOT ") + "available.");
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the Play Store package means only its billing service can
        // match.
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services != null && !services.isEmpty()) {
            mServiceConn = serviceConn;
            mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } else {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds the service. The helper is not usable afterwards and reports no more results.
     */
    public void dispose() {
        logDebug("Disposing.");
        // Only unbinds when startSetup actually bound the service.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        // Also stops inventory results already posted to the handler from reaching their listener.
        mDisposed = true;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public boolean subscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    /**
     * Asks the service for the purchase page of the product and starts it from the activity; the
     * activity hands its result to handleActivityResult.
     *
     * @param itemType  "inapp" or "subs"
     * @param extraData the developer payload, returned unchanged in the purchase data
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Throws before any call to the service if another operation is running; on every error
        // path below the mark is cleared again, on success it stays set until
        // handleActivityResult.
        flagStartAsync("launchPurchaseFlow");
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                IabResult result = new IabResult(response, "Unable to buy item");
                logDebug(result.toString());
                listener.onIabPurchaseFinished(result, null);
                return;
            }

            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The purchase page runs as the caller's activity result; no fill-in intent data or
            // flags are added.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Completes the purchase flow started with the same request code.
     *
     * @return false if the result does not belong to the purchase flow
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes leave the async mark and listener untouched.
        if (requestCode != mRequestCode) return false;

        // The async mark is cleared before the listener is checked, so another operation can start
        // even if the helper was disposed.
        flagEndAsync();
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (listener == null) return true;

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }

        // A missing response code counts as OK, as in getResponseCodeFromBundle.
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Example: RESULT_OK with code 0 parses the purchase; RESULT_OK with code 1 passes 1 on;
        // RESULT_CANCELED gives -1005; any other result code gives -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            logDebug("Successful resultcode from purchase activity.");
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Queries, on a background thread, the purchases owned and, if querySkuDetails, the details of
     * moreSkus as items and, where supported, as subscriptions. The listener is called on the
     * calling thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // Created on the calling thread, which therefore needs a Looper; the listener is later run
        // on that thread.
        final Handler handler = new Handler();
        // Throws on the calling thread before the worker starts if another operation is running.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            public void run() {
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    // Steps run in order: item purchases, item details, then subscription
                    // purchases and details; the first non-OK code skips the rest. Example: item
                    // details returning 4 skips subscriptions and the result is 4.
                    int response = queryPurchases(inv, ITEM_TYPE_INAPP);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(ITEM_TYPE_INAPP, inv, moreSkus);
                    }
                    if (response == BILLING_RESPONSE_RESULT_OK && mSubscriptionsSupported) {
                        response = queryPurchases(inv, ITEM_TYPE_SUBS);
                        if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                            response = querySkuDetails(ITEM_TYPE_SUBS, inv, moreSkus);
                        }
                    }
                    result = response == BILLING_RESPONSE_RESULT_OK
                            ? new IabResult(response, "Inventory refresh successful.")
                            : new IabResult(response, "Error refreshing inventory.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }

                // The mark is cleared on the worker thread before the listener runs, so a new
                // operation may already start from the listener.
                flagEndAsync();

                final IabResult result_f = result;
                // A failed query hands the listener no inventory, even if some purchases were
                // already added.
                final Inventory inv_f = result.isSuccess() ? inv : null;
                handler.post(new Runnable() {
                    public void run() {
                        if (!mDisposed) {
                            listener.onQueryInventoryFinished(result_f, inv_f);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Ends the running asynchronous operation, so another can start.
     */
    public void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    /**
     * Not synchronized; callers start operations from one thread while flagEndAsync may run on the
     * inventory worker.
     */
    private void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    private int queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException {
        String continueToken = null;
        // Each page may carry a continuation token; example: a first page with a token and a
        // second without makes two calls, adding both pages to the inventory.
        do {
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Missing lists end the query with -1002; purchases added from earlier pages stay in
            // the inventory, which the caller then drops.
            if (purchaseDataList == null || signatureList == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(String itemType, Inventory inv, List<String> skus) throws RemoteException, JSONException {
        // With no product IDs the service is not called and the step counts as OK.
        if (skus == null || skus.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle querySkus = new Bundle();
        // Bundle only takes an ArrayList, so the list is copied into one.
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<>(skus));
        Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, querySkus);
        int response = getResponseCodeFromBundle(skuDetails);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return response;
        }
        ArrayList<String> responseList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        if (responseList == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        for (String json : responseList) {
            inv.addSkuDetails(new SkuDetails(json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * A missing response code means OK; the service may send it as int or long.
     */
    private int getResponseCodeFromBundle(Bundle b) {
        // Casting to Number reads the code whether it was stored as an Integer or a Long.
        Object o = b.get(RESPONSE_CODE);
        return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
    }

    private int getResponseCodeFromIntent(Intent i) {
        // An intent without extras is treated like one without a response code.
        Object o = i.getExtras() == null ? null : i.getExtras().get(RESPONSE_CODE);
        return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
    }

    private void logDebug(String msg) {
        // Logs only after enableDebugLogging(true), passing the class name with the message.
        if (mDebugLog) Log.debug(msg, getClass().getName());
    }
}
