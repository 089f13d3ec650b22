package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for Google Play's in-app billing service (the Play Store app, not here). It answers
 * unpaid: billing and subscriptions are supported and the products are listed (with stand-in
 * prices), but nothing has been bought and every purchase ends unpaid, as if the user cancelled.
 * Nothing in the app binds it by itself: a test makes it the service that the bind intent
 * "com.android.vending.billing.InAppBillingService.BIND" (package com.android.vending) reaches.
 */
public class StandInBillingService extends IInAppBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;

    /** The products this stand-in offers, as subscriptions: product id and price. */
    private static final String[][] SUBSCRIPTIONS = {
            {"ms2onemonth_sub", "€1.99"},
            {"mis_12m_sub", "€14.99"},
            {"mis_plus_12m_sub", "€19.99"}
    };

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    /**
     * Lists the details of the asked products that are offered with the asked type.
     */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if ("subs".equals(type) && skus != null) {
            for (String[] subscription : SUBSCRIPTIONS) {
                if (skus.contains(subscription[0])) {
                    try {
                        details.add(new JSONObject()
                                .put("productId", subscription[0])
                                .put("type", type)
                                .put("price", subscription[1])
                                .put("title", subscription[0])
                                .put("description", subscription[0])
                                .toString());
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    /**
     * Unpaid: no purchase is started.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
        return result;
    }

    /**
     * Unpaid: nothing owned.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return result;
    }
}
