package de.melteza.mobilesecurity.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import de.melteza.logging.Log;

import java.lang.reflect.Method;

/**
 * Receives in-app billing callbacks. Subclasses implement the abstract callback methods.
 */
public abstract class PurchaseObserver
{
    private static final String TAG = "PurchaseObserver";
    /**
     * This must match Activity.startIntentSender(IntentSender, Intent, flagsMask, flagsValues,
     * extraFlags) exactly, or the lookup fails.
     */
    private static final Class<?>[] START_INTENT_SENDER_SIG = new Class[]{IntentSender.class, Intent.class, int.class, int.class, int.class};
    private final Activity mActivity;
    private final Handler mHandler;
    private Method mStartIntentSender;
    /**
     * This array is reused by every call of startBuyPageActivity, so calls from more than one
     * thread would share it.
     */
    private Object[] mStartIntentSenderArgs = new Object[5];

    public PurchaseObserver(Activity activity, Handler handler)
    {
        mActivity = activity;
        mHandler = handler;
        initCompatibilityLayer();
    }

    /**
     * getMethod finds public methods, including inherited ones. On failure, the field is set to
     * null, which selects the PendingIntent.send path.
     */
    private void initCompatibilityLayer()
    {
        try
        {
            mStartIntentSender = mActivity.getClass().getMethod("startIntentSender", START_INTENT_SENDER_SIG);
        }
        catch(SecurityException | NoSuchMethodException e)
        {
            mStartIntentSender = null;
        }
    }

    /**
     * @param supported true if in-app billing is supported.
     */
    public abstract void onBillingSupported(boolean supported);

    /**
     * Called when a purchase state changes.
     *
     * @param purchaseState   the purchase state of the item
     * @param signedData      the purchase data
     * @param signature       the signature for the signedData
     */
    public abstract void onPurchaseStateChange(InAppConsts.PurchaseState purchaseState, String signedData,
                                               String signature);

    /**
     * Called with the response code of an in-app billing purchase request.
     *
     * @param responseCode
     *            the server response code
     */
    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, InAppConsts.ResponseCode responseCode);

    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent)
    {
        // If the method was found, the activity launches the sender itself. Otherwise, the
        // PendingIntent is sent directly with request code 0 and the intent filled in.
        if(mStartIntentSender != null)
        {
            try
            {
                // Reflective call of Activity.startIntentSender(intentSender, intent, 0, 0, 0)
                mStartIntentSenderArgs[0] = pendingIntent.getIntentSender();
                mStartIntentSenderArgs[1] = intent;
                mStartIntentSenderArgs[2] = 0;
                mStartIntentSenderArgs[3] = 0;
                mStartIntentSenderArgs[4] = 0;
                mStartIntentSender.invoke(mActivity, mStartIntentSenderArgs);
            }
            catch(Exception e)
            {
                de.melteza.logging.Log.error("error starting activity" + e, getClass().getName());
            }
        }
        else
        {
            try
            {
                pendingIntent.send(mActivity, 0 /* code */, intent);
            }
            catch(PendingIntent.CanceledException e)
            {
                de.melteza.logging.Log.error(TAG, "error starting activity" + e, getClass().getName());
            }
        }
    }

    void postPurchaseStateChange(final InAppConsts.PurchaseState purchaseState, final String signedData, final String signature)
    {
        // The callback runs on the handler's thread, not the caller's. The arguments are final so
        // the Runnable can capture them.
        mHandler.post(new Runnable() {
            public void run() {
                onPurchaseStateChange(purchaseState, signedData, signature);
            }
        });
    }
}
