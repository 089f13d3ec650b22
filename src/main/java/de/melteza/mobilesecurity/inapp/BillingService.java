package de.melteza.mobilesecurity.inapp;

/**
 * Requests of the older in-app billing service; PurchaseObserver is told the response to a
 * purchase request.
 */
public class BillingService
{
    /** A request to buy an item. */
    public class RequestPurchase
    {
    }
}
