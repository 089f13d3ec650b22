/*
 * Manages an SDK license key. It splits a 43-character key into a 7-character license part and a
 * client ID, and decides whether a server check is due. A check runs on an AsyncTask that posts a
 * JSON request, parses the reply into LicenseData stored through SettingsManager, and notifies
 * registered listeners with a status code. CanStartSDK answers from the stored LicenseData, a
 * 7-day grace period around first install and a 20-hour request throttle, and starts a new check
 * when none is recent. A static instance, client ID, third-party flag and free-module mask are
 * shared by all callers, and the client ID is only set by initLicense.
 */
package com.bd.android.shared;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bd.android.connect.BDHashing;
import com.bd.android.connect.BDUtils;
import com.bd.android.connect.cloudcom.BdCloudComm;
import com.bd.android.connect.cloudcom.BdCloudCommResponse;
import com.bd.android.connect.subscriptions.SubscriptionManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LicenseActivator {
    /**
     * Shared instance; initLicense replaces it on every call, while getInstance creates one only
     * when none exists yet.
     */
    private static LicenseActivator mInstance = null;

    /**
     * Sent as the request's "event" value: validateKey picks NEW_SERIAL when this instance had no
     * key before the call, and CHECK otherwise.
     */
    private enum EVENT_TYPE {
        CHECK,
        NEW_SERIAL,
    }

    /**
     * Set only by initLicense, from the key's characters after index 7. The constructor hands it
     * to BdCloudComm and SettingsManager, so it has to be assigned before the instance is built.
     */
    private static String mClientID = null;
    private static boolean mUseThirdPartyLicense = false;
    /**
     * Bit mask of modules CanStartModule allows without a third-party license; written by
     * initLicense only when third-party licensing is on, or by setFreemiumComponents.
     */
    private static int FREE_MODULES = 0;

    /**
     * 7 characters of license part followed by 36 of client ID; any other length makes initLicense
     * use an empty license key.
     */
    private static final int REQUIRED_LICENSE_LENGTH = 43;

	private static final String TAG = LicenseActivator.class.getSimpleName();

    /**
     * Guarded by mSyncObj. It is set when a ValidateKeyThread starts and cleared in onPostExecute,
     * so only one check runs at a time and validateKey does nothing in between.
     */
    private boolean mLicenseInProgress = false;
	private final Object mSyncObj = new Object();
	/**
	 * Upper-cased license part. validateKey stores it the first time it gets a non-null key and
	 * never replaces it afterward.
	 */
	private String mKeySDK = null;
	private Context mCntxt = null;

	public interface IOnSDKLicenseStatusChanged {
		public void onSDKLicenseStatusChanged(int statusCode);
	}

	/**
	 * Vector methods are synchronized, so listeners may be added or removed from other threads
	 * while announcements read it by index.
	 */
	private Vector<IOnSDKLicenseStatusChanged> mResponseCallback = null;

    private String mVersionName = null;

	/**
	 * Refilled for each serial while the reply is parsed. Its text form, e.g. "[101, 137]", is
	 * saved as sModulesId and searched by CanStartSDK.
	 */
	private ArrayList<Integer> mModulesID = new ArrayList<Integer>();

	private SettingsManager mSettings = null;

	protected LicenseActivator(Context context) {
		mCntxt = context;

		mResponseCallback = new Vector<IOnSDKLicenseStatusChanged>();
		mSettings = SettingsManager.initialize(context);
		// get singleton instance of BDLogging
        BDLogging.getInstance(context);

        // Device details go to the debug log only in debug builds and only while no logging start
        // timestamp is stored.
        if (BDUtils.DEBUG && (SettingsManager.getStartLoggingTimestamp() == 0)) {
            SharedUtils.logToFileInDebug("ADRESA IP: " + SharedUtils.getLocalIpAddress() + "\n" + "Locale: " + BDUtils.getLocaleDevice());
            SharedUtils.logToFileInDebug("VERSION.RELEASE {" + Build.VERSION.RELEASE + "}\n"
                    + "VERSION.INCREMENTAL {" + Build.VERSION.INCREMENTAL + "}\n"
                    + "VERSION.SDK_INT {" + Build.VERSION.SDK_INT + "}\n"
                    + "BOARD {" + Build.BOARD + "}\n"
                    + "BRAND {" + Build.BRAND + "}\n"
                    + "DEVICE {" + Build.DEVICE + "}\n"
                    + "FINGERPRINT {" + Build.FINGERPRINT + "}\n"
                    + "HOST {" + Build.HOST + "}\n"
                    + "ID {" + Build.ID + "}\n"
                    + "MANUFACTURER {" + Build.MANUFACTURER + "}\n"
                    + "MODEL {" + Build.MODEL + "}\n"
                    + "PRODUCT {" + Build.PRODUCT + "}");
        }

        // Uses the static client ID as it is now, which is null when initLicense has not parsed a
        // valid key.
        BdCloudComm.initialize(mCntxt, mClientID);
        mSettings.setClientID(mClientID);
        try {
            // If the package lookup fails, mVersionName stays null for the request's "prodver"
            // field.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            BDLogging.Log_ERROR("Cannot get application versionName for LicenseActivator");
        }
	}

	public void registerOnSDKLicenseStatusChanged(IOnSDKLicenseStatusChanged responseObject) {
		// A listener already present is not added again, so it gets one call per announced status.
		if (!mResponseCallback.contains(responseObject)) {
            mResponseCallback.add(responseObject);
        }
	}

	public void unregisterOnSDKLicenseStatusChanged(IOnSDKLicenseStatusChanged responseObject) {
		mResponseCallback.remove(responseObject);
	}

	public synchronized static LicenseActivator initLicense(Context ctx, String sKey) {
		return initLicense(ctx, sKey, false, 0);
	}

	/**
	 * With a 43-character key, the first 7 characters upper-cased become the license key and the
	 * remaining 36 upper-cased become mClientID. A null key or another length gives "" and leaves
	 * mClientID as it was.
	 */
	public synchronized static LicenseActivator initLicense(Context ctx, String sKey,
            boolean bUseThirdParty, int freeModulesID) {
		String sLicenseKey;
        mUseThirdPartyLicense = bUseThirdParty;
        if (bUseThirdParty) {
            FREE_MODULES = freeModulesID;
        }
		if (sKey == null || sKey.length() != REQUIRED_LICENSE_LENGTH) {
            sLicenseKey = "";
        }
		else {
            sLicenseKey = sKey.substring(0, 7).toUpperCase(Locale.ENGLISH);
            mClientID = sKey.substring(7).toUpperCase(Locale.ENGLISH);
        }

		// Each call builds a fresh instance, so listeners registered on the previous one are not
		// carried over.
		mInstance = new LicenseActivator(ctx);
		mInstance.validateKey(sLicenseKey);
		return mInstance;
	}

    boolean hasFreeModules() {
        return FREE_MODULES != 0;
    }

    boolean useThirdParty() {
        return mUseThirdPartyLicense;
    }

	public synchronized static @NonNull LicenseActivator getInstance(Context ctx) {
		if (mInstance == null) {
            mInstance = new LicenseActivator(ctx);
        }
		return mInstance;
	}

	public void refreshLicense() {
		// Does nothing until validateKey has stored a key; after that it re-runs the refresh
		// decision with that same key.
		if ((mInstance != null) && (mInstance.mKeySDK != null)) {
            validateKey(mInstance.mKeySDK);
        }
	}

	/**
	 * Any request in the last 20 hours returns false, whatever its result. Otherwise a stored key
	 * hash that differs from mKeySDK's hash returns true. A stored key with a valid check within
	 * 24 hours returns false, and anything else returns true. Example with the same key: last
	 * request 21 hours ago and valid check 23 hours ago gives false; a valid check 25 hours ago
	 * gives true.
	 */
	private boolean needRefreshLicense() {
		boolean bRet = true;
		if (mSettings != null) {
			String keyHash = BDHashing.make_hash("MD5", mKeySDK, true);
			final LicenseData licData = mSettings.getSDKLicenseData();
		    if (isAtLeastOneRequestLast20Hours()) {
			    BDUtils.logDebugError(TAG, "needRefreshLicense - one req in the last 20h -> return false");
			    bRet = false;
		    } else if (keyHash != null && !licData.sKey.equals(keyHash)) {
			    // case New key but different
			    bRet = true;
		    } else if (licData.hasKey() && (licData.lastValidCheckLicense > 0) &&
				    (Math.abs(System.currentTimeMillis() - licData.lastValidCheckLicense)
						    <= TimeUnit.HOURS.toMillis(24))) {
			    BDUtils.logDebugError(TAG, "needRefreshLicense - haskey()=true - one VALID req in the last 24h -> return false");
			    bRet = false;
		    } else {
			    BDUtils.logDebugError(TAG, "needRefreshLicense -> return true");
		    }
        }
		return bRet;
	}

	private boolean isAtLeastOneRequestLast20Hours() {
		long currTime = System.currentTimeMillis();
		// A stored time of 0 means no request was recorded. Because of Math.abs, a stored time up
		// to 20 hours in the future also counts.
		return mSettings.getLastLicenseHttpRequest() > 0 &&
                (Math.abs(currTime - mSettings.getLastLicenseHttpRequest()) <= TimeUnit.HOURS.toMillis(20));
    }

	/**
	 * True within 7 days on either side of the recorded first-install time.
	 */
	private boolean isInGracePeriod() {
        return Math.abs(System.currentTimeMillis()
                - mSettings.getAppFirstTimeInstall()) <= TimeUnit.DAYS.toMillis(7);
    }

    /**
     * Returns -200 without a key or client ID. With a stored license it returns 200 or 201,
     * depending on whether the module is listed. Without one, example: installed 3 days ago with
     * the last request 30 hours ago starts a check and returns 200. Installed 10 days ago, it
     * starts a check and returns -203. Any request within 20 hours returns 200 with no check.
     */
    public synchronized int CanStartSDK (int SDKmoduleID) {
        int ret;
		final LicenseData licData = mSettings.getSDKLicenseData();

        String key = null;
        if ((mInstance != null) && (mInstance.mKeySDK != null)) key = mInstance.mKeySDK;

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mClientID)) {
            if (licData.hasKey()) {
                // The module test is a substring search on the list's text, e.g. "[101, 137]"
                // contains "101".
                if (licData.sModulesId.contains(Integer.toString(SDKmoduleID))) {
	                BDUtils.logDebugError(TAG, "canStartSDK with hasKey()=true - return LICENSE_VALID_KEY");
                    ret = 200;
                } else {
	                BDUtils.logDebugError(TAG, "canStartSDK with hasKey()=true - return LICENSE_INVALID_KEY");
                    ret = 201;
                }
            } else {
                if (isInGracePeriod()) {
                    if (isAtLeastOneRequestLast20Hours()) {
	                    BDUtils.logDebugError(TAG,
			                    "canStartSDK with hasKey()=false, gracePeriod=true, " +
					                    "oneReqLast20Hours=true - return LICENSE_VALID_KEY");
	                } else {
	                    BDUtils.logDebugError(TAG,
			                    "canStartSDK with hasKey()=false, gracePeriod=true," +
					                    " oneReqLast20Hours=false - return " +
					                    "LICENSE_VALID_KEY + start validate key");
		                // validateKey runs here while this object's monitor is held; the network
		                // work itself happens on the AsyncTask.
		                validateKey(key);
                    }
                    ret = 200;
                } else {
                    if (isAtLeastOneRequestLast20Hours()) {
	                    BDUtils.logDebugError(TAG,
			                    "canStartSDK with hasKey()=false, gracePeriod=false, " +
					                    "oneReqLast20Hours=true - return LICENSE_VALID_KEY");
	                    ret = 200;
                    } else {
	                    BDUtils.logDebugError(TAG,
			                    "canStartSDK with hasKey()=false, gracePeriod=false - return " +
                                    "E_INIT_NOT_COMPLETED + start validate key");
		                validateKey(key);
                        ret = -203;
                    }
                }
            }
       } else {
            ret = -200;
	    }
        return ret;
    }

	/**
	 *
	 * Can also be used to check if user has access or not to a certain module
	 *
	 * @param moduleID if this module is contained in FREE_MODULES we do not need to check the price
	 */
    public boolean CanStartModule(int moduleID) {
        // Allowed when third-party licensing is off, when its status is true, or when moduleID
        // shares a bit with FREE_MODULES. With mask 6, moduleID 4 passes and moduleID 8 does not.
        return (!mUseThirdPartyLicense) || getThirdPartyLicenseStatus() || (FREE_MODULES & moduleID) != 0;
    }

	/**
	 * When no refresh is needed, the repeating alarm is re-armed and 200 is announced at once on
	 * the caller's thread.
	 */
	private void validateKey(String sKey) {
		synchronized (mSyncObj) {
			boolean bNullSDKKey = false;
			if (!mLicenseInProgress) {
                if ((mKeySDK == null) && (sKey != null)) {
                    mKeySDK = sKey.toUpperCase(Locale.ENGLISH);
                    bNullSDKKey = true;
                }
                if (needRefreshLicense()) {
                    if (bNullSDKKey) {
                        new ValidateKeyThread(mKeySDK).execute(EVENT_TYPE.NEW_SERIAL);
                    } else {
                        new ValidateKeyThread(mKeySDK).execute(EVENT_TYPE.CHECK);
                    }
                    // onPostExecute takes mSyncObj before clearing this flag, so it cannot clear
                    // it before this line sets it.
                    mLicenseInProgress = true;
                } else {
                    SharedUtils.setRepeatingAlarm(mCntxt, "com.bd.android.shared.action.SDK_LICENSE");
                    announceOnLicenseStatusChanged(200);
                }
			}
		}
	}

	private void announceOnLicenseStatusChanged(int status) {
		if (mResponseCallback == null) return;

		// Listeners run on the announcing thread; for task results that is the UI thread.
		for (int i = 0; i < mResponseCallback.size(); i++) {
			IOnSDKLicenseStatusChanged aux = mResponseCallback.get(i);
			if (aux != null) aux.onSDKLicenseStatusChanged(status);
		}
	}

    /**
     * Codes from doInBackground: -200 for a missing key or client ID, -102 for no internet or no
     * response, -201 when the request cannot be built. A non-200 reply gives its HTTP code, and a
     * 200 reply gives the parser's result.
     */
    private class ValidateKeyThread extends AsyncTask<EVENT_TYPE, Void, Integer> {
        private String mSDKKey = null;

        public ValidateKeyThread(String sKey) {
            mSDKKey = sKey;
        }

        @Override
        protected Integer doInBackground(LicenseActivator.EVENT_TYPE... params) {

            Integer responseLicense;

	        // The request time is recorded before any check, so even an offline or failed attempt
	        // blocks further checks for 20 hours through isAtLeastOneRequestLast20Hours.
	        mSettings.setLastLicenseHttpRequest();
	        if ((mSDKKey == null) || (mClientID == null)) {
                responseLicense = Integer.valueOf(-200);
	        } else {
		        // check if internet is available:
		        if (!BDUtils.isInternetOn(mCntxt)) {
                    responseLicense = Integer.valueOf(-102);
                } else {
			        // params[0] is the event type passed to execute by validateKey.
			        JSONObject jsnData = createJsonObject(params[0], mSDKKey);
			        if (jsnData == null) {
                        responseLicense = Integer.valueOf(-201);
                    } else {
				        BDUtils.logDebugError(TAG, "ValidateKeyThread - Requesting license SDK...");
				        BdCloudComm cc = new BdCloudComm();
                        cc.setServerName(SharedUtils.getLicenseURL());
				        BdCloudCommResponse response = cc.request(null, jsnData);

                        if (response != null){
                            int httpCode = response.getHttpResponseCode();
                            if (httpCode == 200) {
                                String result = response.getPlainTextResponse();
                                responseLicense = Integer.valueOf(parseLicenseResponse(result, mSDKKey));
                                BDUtils.logDebugError(TAG, "ValidateKeyThread - Set last license http request SDK for HTTP OK");
                            } else {
                                BDUtils.logDebugError(TAG, "ValidateKeyThread - Set last license http request SDK for HTTP ERROR: " + httpCode);
						        responseLicense = Integer.valueOf(httpCode);
                            }
                        } else responseLicense = Integer.valueOf(-102);
				    }
			    }
		    }
		    return responseLicense;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Clearing happens before listeners run, so a listener that calls refreshLicense can
            // start a new check.
            synchronized (mSyncObj) {
                if (mLicenseInProgress) {
                    mLicenseInProgress = false;
                }
            }

	        // 200, 201 and 202 are announced directly. Any other code is announced as well, and
	        // the repeating alarm is re-armed only inside the 7-day grace period.
	        switch (result) {
		        case 200:
		        case 201:
		        case 202:
			        BDUtils.logDebugError(TAG, "ValidateKeyThread - announce status changed " + result);
			        announceOnLicenseStatusChanged(result);
			        break;
		        default:
			        if (isInGracePeriod()) {
				        BDUtils.logDebugError(TAG, "ValidateKeyThread - In grace period (30days)" +
                                " - announce status changed: " + result);
				        SharedUtils.setRepeatingAlarm(mCntxt, "com.bd.android.shared.action.SDK_LICENSE");
			        } else {
                        BDUtils.logDebugError(TAG, "ValidateKeyThread - Out of grace period (30days)" +
                                " - announce status changed: " + result);
                    }
			        announceOnLicenseStatusChanged(result);
	        }
        }
    }


	/**
	 * The key is sent only as an MD5 hash of its upper-cased form. Any JSONException makes this
	 * return null, which the task reports as -201.
	 */
	private JSONObject createJsonObject(EVENT_TYPE eventType, String sKey) {
		JSONObject jsnData = null;

		try {
			jsnData = new JSONObject();
			jsnData.put("event", eventType);
			String sDevID = SharedUtils.getDeviceIDMD5(mCntxt, false);
			jsnData.put("hwid", sDevID);
			jsnData.put("oslang", BDUtils.getLocaleDevice());
			jsnData.put("product_id", 2473);
			jsnData.put("name", SharedUtils.getDeviceName());
			jsnData.put("os", "Android OS " + Build.VERSION.RELEASE);
            jsnData.put("prodver", mVersionName);

			JSONArray vectModules = new JSONArray();
			vectModules.put(102);
			vectModules.put(101);
			vectModules.put(103);
			vectModules.put(137);
            vectModules.put(144);

			// Lists the same five IDs that parseLicenseResponse accepts from the reply.
			jsnData.putOpt("used_modules", vectModules);
			jsnData.put("fetch_new", 0);

			JSONArray serials = new JSONArray();
			String keyHash = BDHashing.make_hash("MD5", sKey.toUpperCase(Locale.ENGLISH), true);
			serials.put(keyHash);
			jsnData.put("serials", serials);

		} catch (JSONException e) {
			jsnData = null;
		}

		return jsnData;
	}

    /**
     * Parses the reply twice: first it checks that the top-level status is "OK", then it reads
     * server_time and serials. A malformed top level or a missing field gives -202.
     */
    private int parseLicenseResponse(String response, String mKey) {

        try {
            JSONObject jsnResponse = (JSONObject) new JSONTokener(response).nextValue();
            if (!jsnResponse.has("status")) return -202;
            if (!jsnResponse.getString("status").equals("OK")) return -202;

        } catch (JSONException e) {
            return -202;
        }

        long mils_server_time = 0;
        JSONArray serialsResponse = null;

        try {
            JSONObject jsnResponse = (JSONObject) new JSONTokener(response).nextValue();
            if (!jsnResponse.has("server_time"))
                return -202;
            if (!jsnResponse.has("serials"))
                return -202;

            // server_time arrives in seconds and is converted to milliseconds.
            mils_server_time = jsnResponse.getLong("server_time") * 1000;
            serialsResponse = jsnResponse.getJSONArray("serials");

        } catch (JSONException e) {
            return -202;
        }

        // One LicenseData collects results across serials. A later serial with kept modules
        // overwrites the fields an earlier one set, so the last such serial wins.
        LicenseData lic_data = new LicenseData();

        for (int i = 0; i < serialsResponse.length(); i++) {
            JSONObject jsnAuxSerial;
            try {
                jsnAuxSerial = serialsResponse.getJSONObject(i);
                // Serials without a status are skipped. A serial with a status but missing
                // modules, first_time, md5 or partner stops the whole parse with -202.
                if (!jsnAuxSerial.has("status"))
                    continue;

                if (!jsnAuxSerial.has("modules"))
                    return -202;
                if (!jsnAuxSerial.has("first_time"))
                    return -202;
                if (!jsnAuxSerial.has("md5"))
                    return -202;
                if (!jsnAuxSerial.has("partner"))
                    return -202;
            } catch (JSONException e) {
                continue;
            }

            String md5_serial;
	        int partnerID;
            try {
                md5_serial = jsnAuxSerial.getString("md5");
	            partnerID = jsnAuxSerial.getInt("partner");

                // A non-valid serial whose md5 equals this key's hash is saved with only its key
                // and ends parsing with 201. A non-valid serial that does not match still goes on
                // to module parsing.
                if (!jsnAuxSerial.getString("status").equals("valid")) {
                    if (mKey != null) {
                        String keyHash = BDHashing.make_hash("MD5", mKey, true);
                        if (keyHash.equals(md5_serial)) {
                            lic_data.sKey = md5_serial;
                            mSettings.setSDKLicenseData(lic_data);
                            return 201;
                        }
                    }
                }
            } catch (JSONException e) {
                continue;
            }

	        // Cleared per serial, so the shared list holds only the modules of the serial being
	        // read.
	        mModulesID.clear();

            JSONArray modulesResponse = null;
            try {
                modulesResponse = jsnAuxSerial.getJSONArray("modules");
            } catch (JSONException e) {
                continue;
            }

            int days = 0;

            // Only modules whose status is "valid" and whose ID is one of the five known IDs are
            // kept. A module missing status or id, or a valid one missing interval or first_time,
            // stops the parse with -202. days takes the interval of the last module kept.
            for (int j=0; j< modulesResponse.length(); j++){
                JSONObject jsnAuxResponse = null;
                try {
                    jsnAuxResponse = modulesResponse.getJSONObject(j);

                    if (!jsnAuxResponse.has("status")) {
                        return -202;
                    }
                    if (!jsnAuxResponse.has("id")) {
                        return -202;
                    }

                    if (jsnAuxResponse.getString("status").equals("valid")) {
                        if (!jsnAuxResponse.has("interval")) {
                            return -202;
                        }
                        if (!jsnAuxResponse.has("first_time")) {
                            return -202;
                        }

                        int moduleID;
                        moduleID = jsnAuxResponse.getInt("id");
                        switch (moduleID) {
                            case 102:
                            case 101:
                            case 103:
                            case 137:
                            case 144:
                                days = jsnAuxResponse.getInt("interval");
                                mModulesID.add(moduleID);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    continue;
                }
            }

            // With no kept modules, a serial matching this key's hash ends parsing with 201; any
            // other serial adds nothing.
            if (mModulesID.isEmpty()) {
                // we have valid serial but no valid modules attached to it
                if (mKey != null) {
                    String keyHash = BDHashing.make_hash("MD5", mKey, true);
                    if (keyHash.equals(md5_serial)) {
                        lic_data.sKey = md5_serial;
                        mSettings.setSDKLicenseData(lic_data);
                        return 201;
                    }
                }
            } else {
	            long mils_first_time;
                long timeLeft;

                try {
                    mils_first_time = jsnAuxSerial.getLong("first_time") * 1000;
                    // Example: first_time 1,000 s, a 30-day interval and server_time 2,000,000 s
                    // give 1,000,000 + 2,592,000,000 - 2,000,000,000 = 593,000,000 ms left. A
                    // negative result becomes 0.
                    timeLeft = mils_first_time + ((long)days * 86400000L) - mils_server_time;
                    if (timeLeft <= 0) timeLeft = 0;
                } catch (JSONException e) {
                    return -202;
                }
                lic_data.sKey = md5_serial;
                lic_data.lLicenseFirstEntered = mils_first_time;
                lic_data.timeLeftMilis = timeLeft;
                // Uses the device clock, unlike timeLeft, which uses server time;
                // needRefreshLicense measures its 24 hours from this value.
                lic_data.lastValidCheckLicense = DateTimeUtils.currentTimeMillis();
                lic_data.sModulesId = mModulesID.toString();
                lic_data.partnerID = partnerID;
	        }
        }

        // Data is saved only if some serial set a key; otherwise nothing is written.
        if (lic_data.hasKey()) {
            mSettings.setSDKLicenseData(lic_data);
            return 200;
        } else {
            return -202;
        }
    }

    /**
     * Ignored unless third-party licensing was chosen in initLicense. A change is stored and
     * announced as -204 rather than as a license code.
     */
    public void setThirdPartyLicenseStatus(boolean bStatus) {
        if (mUseThirdPartyLicense) {
            mSettings.setThirdPartyLicenseStatus(bStatus);
            announceOnLicenseStatusChanged(-204);
        }
    }

    public boolean getThirdPartyLicenseStatus() {
        // Always true when third-party licensing is off; otherwise it reads the stored status
        // through the shared instance.
        return !mUseThirdPartyLicense || mInstance.mCntxt != null && mSettings.getThirdPartyLicenseStatus();
    }

	/**
	 * Reads the partner ID from the last saved license data.
	 */
	public int getPartnerID() {
		final LicenseData licData = mSettings.getSDKLicenseData();
    	return licData.partnerID;
	}

    /**
     * Replaces the mask even when third-party licensing is off, unlike initLicense.
     */
    public static void setFreemiumComponents(int iComponents) {
        FREE_MODULES = iComponents;
    }

	/**
	 * Needs EULA acceptance, CanStartSDK returning exactly 200, and CanStartModule. Because
	 * CanStartSDK may start a check, calling this can trigger a server request.
	 */
	public boolean moduleOK(int sdkID, int moduleID) {
		return SharedUtils.getEulaAccepted() && licenseOK(sdkID) && CanStartModule(moduleID);
	}

    private boolean licenseOK(int sdkID) {
        return CanStartSDK(sdkID) == 200;
    }

    /**
     * Each call registers another observer. Code 2000 sets the third-party status to true, 2002
     * sets it to false, and other codes are ignored.
     */
    public void registerListenerSubscription() {
        // we register ourselves as an observer for the subscription status.
        SubscriptionManager.getInstance().registerObserver(new SubscriptionManager.SubscriptionStatusObserver() {
            @Override
            public void onSubscriptionStatusChanged(int statusCode) {
                switch (statusCode) {
                    case 2000:
                        setThirdPartyLicenseStatus(true);
                        break;
                    case 2002:
                        setThirdPartyLicenseStatus(false);
                        break;
                }
            }
        });
    }
}
