package com.bd.android.connect.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bd.android.connect.BDUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import org.joda.time.DateTimeUtils;

/**
 * Gets the Google push token of a sender on a background thread and keeps it in GcmSettings. A
 * failed registration is retried via AlarmManager through GCMReceiver.
 */
class GCMResolver {

    private static final String TAG = GCMResolver.class.getSimpleName();

    private Executor mExecutor = null;
    private GcmSettings mSettings = null;
    private Context mContext = null;

    /**
     * Registers one sender; the listener always gets called, with a null token on failure.
     */
    private class RegisterTask implements Runnable {
        private String senderId = null;
        private IGcmRegisterListener mCallback = null;
        private boolean playServicesAvailable = false;

        RegisterTask(String senderId, IGcmRegisterListener callback, boolean playServicesAvailable) {
            this.senderId = senderId;
            mCallback = callback;
            this.playServicesAvailable = playServicesAvailable;
        }

        public void run() {
            String token = null;

            // While a retry alarm is pending, this run does nothing and the callback receives
            // null.
            if (!mSettings.getPrefGcmRetryRegisterStatus(senderId)) {

                // A token already stored for the sender is reused without asking Google.
                token = mSettings.getPrefGcmToken(senderId);

                if ((token == null || token.isEmpty()) && playServicesAvailable) {
                    token = null;
                    try {
                        token = GoogleCloudMessaging.getInstance(mContext).register(senderId);
                        mSettings.setPrefGcmToken(senderId, token);
                    } catch (IOException e) {
                        BDUtils.logDebugError(TAG, "GCM registration failed: " + e.getMessage());
                        postDelayed(senderId);
                    }
                }
            }

            if (mCallback != null) {
                mCallback.onGcmGoogleRegister(senderId, token);
            }
        }
    }

    GCMResolver(Context context) {
        mContext = context;
        mSettings = GcmSettings.getInstance(context);
        // One thread runs registrations in order.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * @param activity may be null; then nobody is shown the Play services state
     */
    void register(String senderId, IGcmRegisterListener callback, Activity activity) {
        boolean available = (activity != null) ? checkPlayServices(activity) : isPlayServicesAvailable(mContext);
        mExecutor.execute(new RegisterTask(senderId, callback, available));
    }

    boolean checkPlayServices(Activity activity) {
        boolean available = isPlayServicesAvailable(activity);
        if (!available) {
            BDUtils.logDebugError(TAG, "Google Play services are not available on this device");
        }
        return available;
    }

    /**
     * AlarmManager alarms do not survive a reboot. This re-arms the pending registration retries.
     */
    void restoreAlarms() {
        for (String senderId : mSettings.getRetryRegisterSenders()) {
            postDelayed(senderId);
        }
    }

    void clearData() {
        mSettings.clear();
    }

    /**
     * The CRC32 checksum of the string's bytes, as an int (request code of the retry alarms).
     */
    static int getCRC32Value(String value) {
        CRC32 crc = new CRC32();
        crc.update(value.getBytes());
        return (int) crc.getValue();
    }

    private static boolean isPlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    private void postDelayed(String senderId) {
        // An explicit component, so only GCMReceiver receives the retry.
        Intent it = new Intent(mContext, GCMReceiver.class);
        it.setAction("com.lantavia.gcm.intent.REGISTRATION");
        it.putExtra("INTENT_EXTRAS_SENDER", senderId);
        PendingIntent sPendingIntent = PendingIntent.getBroadcast(
                mContext,
                getCRC32Value(senderId),
                it,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmmgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmmgr.set(AlarmManager.RTC, DateTimeUtils.currentTimeMillis() + PushHttpRequest.FIVE_MINUTES, sPendingIntent);

        // While this flag is set, RegisterTask skips the sender; GCMReceiver clears it before
        // retrying.
        mSettings.setPrefGcmRetryRegisterStatus(senderId, true);
    }
}
