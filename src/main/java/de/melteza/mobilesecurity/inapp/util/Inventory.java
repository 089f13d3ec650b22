package de.melteza.mobilesecurity.inapp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: the details of the asked products and the purchases owned, each
 * by product id.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /**
     * @return the details of the product, or null if the service did not list it
     */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /**
     * @return the purchase of the product, or null if it is not owned
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
