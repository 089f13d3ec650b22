/*
 * Coordinates subscription checks, code redemption and trial requests against the cloud service,
 * and tracks the result for the app. Public async entry points start AsyncTasks whose
 * doInBackground calls the blocking check, redeem or requestTrialSync. Each of those gets a
 * connect source from BdPdi, posts a JSON-RPC request through BdCloudComm and maps the reply to a
 * RESULT_CODE. A valid check stores the license and status through SubscriptionSettings, which
 * also refreshes SubscriptionInfo, schedules the daily re-check alarm and notifies observers;
 * listeners get the final code on the main thread. initialize must run before getInstance.
 */
package com.bd.android.connect.subscriptions;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bd.android.connect.BDUtils;
import com.bd.android.connect.ConnectNotInitializedException;
import com.bd.android.connect.cloudcom.BdCloudComm;
import com.bd.android.connect.cloudcom.BdCloudCommResponse;
import com.bd.android.connect.eventbus.Events;
import com.bd.android.connect.events.EventsManager;
import com.bd.android.connect.login.BdPdi;
import com.bd.android.connect.login.ConnectLoginUtils;
import com.bd.android.connect.push.PushManager;
import com.bd.android.connect.scheduler.BDTaskScheduler;
import com.bd.android.connect.subscriptions.SubscriptionDEFINES.RESULT_CODE;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTimeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscription Manager: checking, validating subscriptions
 */
public class SubscriptionManager {
    private static SubscriptionManager mInstance = null;

    private SubscriptionSettings mSettings = null;
    private Context mCntx = null;
    private final String mAPP_ID;
    private final String mSENDER_ID;

    /**
     * Copy-on-write so observers can register or unregister while announceObservers iterates on a
     * background task thread.
     */
    private CopyOnWriteArrayList<SubscriptionStatusObserver> mObservers = null;

    /**
     * Created lazily after the first valid check, so push events are registered once per manager.
     */
    private EventsManager mEventsManager = null;

    /**
     * Registers with the EventBus to receive logout and invalid credentials events
     * @param cntx application context
     * @param app_id project app_id
     * @param sender_id gcm id
     */
    private SubscriptionManager(final Context cntx, final String app_id, final String sender_id) {
        mCntx = cntx;
        mAPP_ID = app_id;
        mSENDER_ID = sender_id;

        mObservers = new CopyOnWriteArrayList<>();
        // Settings must exist before anything else here, since SubscriptionInfo and every settings
        // call rely on its singleton.
        SubscriptionSettings.initialize(cntx);
        mSettings = SubscriptionSettings.getInstance();

        //EventBus
        EventBus.getDefault().register(this);
    }


    public interface SubscriptionStatusObserver {
        void onSubscriptionStatusChanged(int result);
    }

    public interface SubscriptionListener {
        void onSubscriptionResponse(int result);
    }

    /**
     * Must be called as early as possible in the lifetime of the Application
     * @param cntx application context
     * @param app_id project app_id
     * @param sender_id gcm id
     */
    public static void initialize(Context cntx, final String app_id, final String sender_id) {
        //init classes that will be used for subscription
        if (mInstance == null) {
            // Later calls are ignored, so the context and ids from the first call are kept.
            mInstance = new SubscriptionManager(cntx, app_id, sender_id);
        }
    }

    /**
     * Retrieve the instance of the singleton class
     * @return SubscriptionManager instance
     */
    public static SubscriptionManager getInstance() {
        if (mInstance == null) {
            throw new ConnectNotInitializedException("Subscription Manager not initialized. Please call initialize(...) as early as possible in the lifetime of the Application.");
        }

        return mInstance;
    }

    /**
     * Register an observer for subscription changes
     * @param obs SubscriptionStatusObserver
     */
    public void registerObserver(SubscriptionStatusObserver obs) {
        mObservers.add(obs);
    }

    public void unregisterObserver(SubscriptionStatusObserver obs) {
        mObservers.remove(obs);
    }

    /**
     * For calls from the task paths this runs on the AsyncTask background thread, not the main
     * thread.
     */
    private void announceObservers(int result) {
        if (mObservers != null) {
            for (SubscriptionStatusObserver obs : mObservers) {
                if (obs != null) {
                    obs.onSubscriptionStatusChanged(result);
                }
            }
        }
    }

    /**
     * bForce true skips the 24-hour cache and asks the server; false reuses the stored license
     * when the last check is recent.
     */
    public void checkSubscription(boolean bForce, SubscriptionListener listener) {
        CheckSubsTask checkTask = new CheckSubsTask(bForce, listener);
        checkTask.execute();
    }

    /**
     * Redeem code for a new subscription. "invalid code" error will be returned immediately if an empty string is sent as parameter
     * @param code String: code that needs to be redeemed
     * @param listener SubscriptionListener: listener for callback
     */
    public void redeemCode(String code, SubscriptionListener listener) {
        // Null, empty and whitespace-only codes are all rejected in RedeemTask.doInBackground.
        RedeemTask task = new RedeemTask(false, listener);
        task.execute(code);
    }

    /**
     * Request trial subscription for the trial_id set
     * @param trial_id String: base unique id mapped in the server to a trial
     * @param listener SubscriptionListener: listener for callback
     */
    public void requestTrialAsync(String trial_id, SubscriptionListener listener) {
        RedeemTask task = new RedeemTask(true, listener);
        task.execute(trial_id);
    }

    /**
     * get subscription days left
     * @return days left, or MIN_INT when the last known status is neither valid nor unknown
     */
    public int getDaysLeft() {
        int days = SubscriptionInfo.getInstance().getDaysLeft();
        int status = mSettings.getSubscriptionReasonStatus();
        // Positive days are hidden when the stored status reports a problem. Example: 10 days left
        // with status DEVICE_QUOTA_EXCEEDED returns MIN_INT, while 10 days with
        // SUBSCRIPTION_UNKNOWN, the default when nothing is stored, returns 10. Zero or negative
        // days pass through unchanged.
        if (days > 0 && status != RESULT_CODE.SUBSCRIPTION_VALID && status != RESULT_CODE.SUBSCRIPTION_UNKNOWN) {
            return SubscriptionDEFINES.MIN_INT;
        } else
            return days;
    }

    public String getType() {
        return SubscriptionInfo.getInstance().getType();
    }

    public String getBundleID() {
        return SubscriptionInfo.getInstance().getBundleId();
    }

    public String getLifeCycle() {
        return SubscriptionInfo.getInstance().getLifeCycle();
    }

    public int getTotalDevices() {
        int devices = SubscriptionInfo.getInstance().getDevices();
        // An unset device count is reported as -100 instead of the MIN_INT sentinel.
        if (devices == SubscriptionDEFINES.MIN_INT)
            devices = -100;

        return devices;
    }

    public void clearLicense() {
        // Null wipes the stored license, last-check time and status and resets SubscriptionInfo,
        // so the next non-forced check sees a last check of 0 and goes to the server.
        mSettings.setLicense(null);
        announceObservers(RESULT_CODE.NO_SUBSCRIPTION);
    }

    /**
     * check subscription - connect to server
     *
     * @return RESULT_CODE return code
     */
    public int check() {
        // Stays -158 when there is no connect source, no response or no JSON body.
        int returnCode = -158;

        JSONObject connectSource = BdPdi.getSpecificPdi(mAPP_ID);
        if (connectSource != null) {
            BDUtils.logDebugError("SubscriptionManager", "ACUM FAC REQUEST DE CHECK_SUBSCRIPTION");
            BdCloudComm cc = new BdCloudComm();
            BdCloudCommResponse responseTask = cc.request("connect/subscription", "check", null, connectSource);

            if (responseTask != null) {
                int httpCode = responseTask.getHttpResponseCode();
                if (httpCode != 200) {
                    // A non-200 code is returned as is, without touching settings or notifying
                    // observers.
                    return httpCode;
                }

                JSONObject responseJson = responseTask.getResultResponse();
                if (responseJson != null) {
                    // Stamped before the status is read, so a not-valid answer also puts off the
                    // next non-forced server check for 24 hours.
                    mSettings.setLastCheckSubscription();//no need to be verified and resent for the next 24h
                    // A missing status reads as -1 and counts as not valid.
                    if (responseJson.optInt("status", -1) == 0) {
                        returnCode = RESULT_CODE.SUBSCRIPTION_VALID;
                        mSettings.setLicense(responseJson.toString());
                        mSettings.setSubscriptionReasonStatus(returnCode);
                        // Each valid check reschedules the periodic alarm that AlarmReceiver
                        // handles.
                        setCheckAlarm();
                        announceObservers(returnCode);
                        // Push events are registered once, after the first valid check in this
                        // process.
                        if (mEventsManager == null) {

                            mEventsManager = new EventsManager(mCntx);
                            mEventsManager.register(mSENDER_ID, mAPP_ID, null, null);
                        }
                    } else {

                        // Reasons other than the two cases below, including a missing reason (read
                        // as an empty string), keep SUBSCRIPTION_NOT_VALID.
                        returnCode = RESULT_CODE.SUBSCRIPTION_NOT_VALID;
                        String reason = responseJson.optString("reason");

                        long serverTime = responseJson.optLong("server_time");
                        // optLong gives 0 for a missing key, so only a reported time is written
                        // into the stored license, and that write also refreshes SubscriptionInfo.
                        if (serverTime != 0L) {
                            mSettings.setServerTime(serverTime);
                        }

                        switch (reason) {
                            case "NO_SUBSCRIPTION":
                                returnCode = RESULT_CODE.NO_SUBSCRIPTION;
                                break;
                            case "DEVICE_QUOTA_EXCEEDED":
                                returnCode = RESULT_CODE.DEVICE_QUOTA_EXCEEDED;
                                break;
                        }
                        //Set SUBSCRIPTION_REASON_STATUS
                        mSettings.setSubscriptionReasonStatus(returnCode);

                        announceObservers(returnCode);
                    }
                }
            }
        }

        return returnCode;
    }

    private int check(boolean bForce) {
        int result = RESULT_CODE.SUBSCRIPTION_VALID;

        if (bForce) {
            result = check();
        } else {
            boolean bGetUpdate = needRefreshLicense();
            if (bGetUpdate) {
                result = check();
            } else {//if we don't want to get a new license then -> status will be Valid if days left is > 0, otherwise NO_SUBSCRIPTION
                // With a recent check, the result comes from cached data alone. Example: 3 days
                // left gives SUBSCRIPTION_VALID, while 0 or MIN_INT gives NO_SUBSCRIPTION.
                // Observers hear this result too.
                if (getDaysLeft() > 0) {
                    result = RESULT_CODE.SUBSCRIPTION_VALID;
                } else {
                    result = RESULT_CODE.NO_SUBSCRIPTION;
                }

                announceObservers(result);
            }
        }

        return result;
    }

    /**
     * Whether more than 24 hours have passed since the last subscription check
     * @return boolean license needs to be refreshed from the server
     */

    private boolean needRefreshLicense() {
        long currentTimeStamp = DateTimeUtils.currentTimeMillis();

        long dif = currentTimeStamp - mSettings.getLastCheckSubscription();

        // Math.abs also forces a refresh when the stored time lies more than 24 hours ahead, as
        // when the device clock moves back; a stored 0 (never checked) refreshes every time.
        if (Math.abs(dif) > TimeUnit.HOURS.toMillis(24))
            return true;
        else
            return false;
    }

    /**
     * Redeem code
     * @param code String: code that needs to be redeemed
     * @return RESULT_CODE : return code
     */
    private int redeem(String code) {
        // Stays -159 when there is no connect source or no response; a non-200 reply returns its
        // HTTP code.
        int response = -159;
        JSONObject connectSource = BdPdi.getSpecificPdi(mAPP_ID);
        if (connectSource != null) {
            BdCloudComm cc = new BdCloudComm();

            JSONObject param = new JSONObject();
            try {
                // Uppercased before sending; RedeemTask has already trimmed it.
                param.put("redeem_code", code.toUpperCase());
            } catch (JSONException e) {
            }
            BdCloudCommResponse responseTask = cc.request("connect/subscription", "redeem", param, connectSource);

            if (responseTask != null) {
                response = responseTask.getHttpResponseCode();
                if (response == 200) {
                    JSONObject responseJson = responseTask.getResultResponse();
                    if (responseJson != null) {
                        if (responseJson.optInt("status", -1) == 0) {
                            // On success a forced check fetches the new license, so the caller
                            // gets the check result, such as SUBSCRIPTION_VALID, rather than a
                            // redeem code.
                            response = check(true);
                        } else {
                            String reason = responseJson.optString("reason");
                            if (reason.equals("ALREADY_USED")) {
                                response = RESULT_CODE.REDEEM_CODE_ALREADY_USED;
                            } else if (reason.equals("EXISTING_SUBSCRIPTION_BETTER")) {
                                response = RESULT_CODE.REDEEM_CODE_EXISTING_BETTER;
                            } else if (reason.equals("PARAMS_OR_TYPE_DO_NOT_MATCH")) {
                                response = RESULT_CODE.REDEEM_CODE_DO_NOT_MATCH;
                            } else {
                                // Any other or missing reason maps to REDEEM_CODE_INVALID.
                                response = RESULT_CODE.REDEEM_CODE_INVALID;
                            }
                        }
                    } else {
                        response = BDUtils.gerErrorCodeFromJsonRPCResponse(responseTask);
                    }
                }
            }
        }

        return response;
    }

    /**
     * Request activating trial subscription
     * @param trial_id String: the trial identifier
     * @return RESULT_CODE : return code
     * Use requestTrialAsync for automatically displaying the obtained results on the UI
     */
    public int requestTrialSync(String trial_id) {
        // Stays -160 when there is no connect source or no response. The method makes its network
        // calls synchronously, so run it off the main thread.
        int returnCode = -160;
        JSONObject connectSource = BdPdi.getSpecificPdi(mAPP_ID);
        if (connectSource != null) {

            BdCloudComm cc = new BdCloudComm();
            JSONObject param = new JSONObject();
            try {
                param.put("trial_id", trial_id);
            } catch (JSONException e) {
            }

            BdCloudCommResponse responseTask = cc.request("connect/subscription_trial", "request", param, connectSource);

            if (responseTask != null) {
                returnCode = responseTask.getHttpResponseCode();
                if (returnCode == 200) {
                    JSONObject responseJson = responseTask.getResultResponse();
                    if (responseJson != null) {
                        // Both branches run a forced check, so the caller gets the current
                        // subscription state rather than a trial-specific code.
                        if (responseJson.optInt("status", -1) == 0) {
                            //success
                            returnCode = check(true);
                        } else {
                            returnCode = check(true);
                        }
                    } else {
                        returnCode = BDUtils.gerErrorCodeFromJsonRPCResponse(responseTask);
                    }
                }
            }
        }

        return returnCode;
    }

    private void setCheckAlarm() {



       // The task is keyed by the action string that AlarmReceiver matches; it is given one day
       // (86,400 s) and 12 hours (43,200 s), both in seconds.
       BDTaskScheduler.getInstance(mCntx)
               .schedulePeriodicTask(0, SubscriptionDEFINES.ACTION_CHECK_SUBSCRIPTION, null,
                       TimeUnit.DAYS.toSeconds(1), TimeUnit.HOURS.toSeconds(12), true);
    }

    /**
     * AsyncTask checkSubscription
     */
    class CheckSubsTask extends AsyncTask<Void, Void, Integer> {
        private SubscriptionListener mListener;
        private boolean mForceCheck = true;

        CheckSubsTask(boolean bForce, SubscriptionListener listener) {
            mListener = listener;
            mForceCheck = bForce;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on a background thread, which is where check notifies observers.
            return check(mForceCheck);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // onPostExecute runs on the main thread; with a null listener the result is dropped.
            if (mListener != null) {
                mListener.onSubscriptionResponse(result);
            }
        }

    }

    /**
     * AsyncTask redeemCode
     */
    class RedeemTask extends AsyncTask<String, Void, Integer> {
        private SubscriptionListener mListener;
        private boolean isTrial;

        public RedeemTask(boolean trial, SubscriptionListener listener) {
            this.mListener = listener;
            this.isTrial = trial;
        }

        @Override
        protected Integer doInBackground(String... params) {
            String sKey = params[0];
            // Null, empty or whitespace-only input returns REDEEM_CODE_INVALID with no network
            // call, for trials too.
            if (sKey == null || sKey.trim().length() == 0) {
                return RESULT_CODE.REDEEM_CODE_INVALID;
            }

            sKey = sKey.trim();
            // isTrial chooses the trial endpoint or the redeem endpoint for the trimmed value.
            int iRedeem = isTrial ? requestTrialSync(sKey) : redeem(sKey);

            return iRedeem;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (mListener != null) {
                mListener.onSubscriptionResponse(result);
            }
        }
    }

    /**
     * Cancel the periodic check and delete subscription and login information on logout
     */
    //Events
    @Subscribe
    public void onLogout(Events.Logout event) {
        if (BDUtils.DEBUG) {
            Log.e("EVENTBUS", "SubscriptionManager received Logout event");
        }

        // The alarm is cancelled first so no scheduled check fires while credentials are cleared;
        // clearLicense then wipes stored data and tells observers NO_SUBSCRIPTION.
        BDTaskScheduler.getInstance(mCntx).cancelPeriodicTask(SubscriptionDEFINES.ACTION_CHECK_SUBSCRIPTION);
        clearLicense();
        PushManager.getInstance().clearData();
        ConnectLoginUtils.clearUserCredentials();
    }

    @Subscribe
    public void onInvalidCredentials(Events.InvalidCredentials event) {
        if (BDUtils.DEBUG) {
            Log.e("EVENTBUS", "SubscriptionManager received Invalid Credentials event");
        }
        // Only the alarm is cancelled; the stored license and credentials are kept.
        BDTaskScheduler.getInstance(mCntx).cancelPeriodicTask(SubscriptionDEFINES.ACTION_CHECK_SUBSCRIPTION);
    }

}
