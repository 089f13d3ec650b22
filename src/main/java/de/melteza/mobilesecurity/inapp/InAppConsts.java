package de.melteza.mobilesecurity.inapp;

/**
 * Values of the older in-app billing service that PurchaseObserver reports; each constant's
 * ordinal is the code the service sends.
 */
public class InAppConsts
{
    /** Response code of a billing request. */
    public enum ResponseCode
    {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR
    }

    /** State of a purchased item. */
    public enum PurchaseState
    {
        PURCHASED,
        CANCELED,
        REFUNDED
    }
}
