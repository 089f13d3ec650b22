package com.bd.android.connect.login;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bd.android.connect.BDUtils;
import com.bd.android.connect.ConnectNotInitializedException;
import com.bd.android.connect.cloudcom.BdCloudComm;
import com.bd.android.connect.cloudcom.BdCloudCommResponse;
import com.bd.android.connect.eventbus.Events;
import com.bd.android.connect.events.EventsManager;
import com.bd.android.connect.push.PushManager;
import com.lantavia.connect.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login Manager
 */
public class ConnectLoginManager {

	private static final String OAUTH_SCOPE = "oauth2:profile email";
	private static final String AGENT_ID = "com.lantavia.agent";
	/**
	 * Cap on getGoogleToken retries after an IOException whose message is not "NetworkError".
	 */
	private static final int MAX_FAILED_AUTHS = 5;

	private Context mCntx = null;

	private ConnectLoginSettings mConnectLoginSettings = null;

	private static ConnectLoginManager mInstance = null;

	private final String mAPP_ID;
    private final String mPARTNER_ID;
    private final String mSender_ID;

	/**
	 * Retry counter for getGoogleToken. It lives on the instance, so it carries over between
	 * Google login attempts and is reset only when MAX_FAILED_AUTHS is reached.
	 */
	private int nFailedAuths;
	private boolean mUserAlreadyExists;
	
    @Subscribe
    public void onLogin (Events.Login event) {
        if (BDUtils.DEBUG) {
            Log.e("EVENTBUS", "ConnectLoginManager received Login event");
        }
        checkBugFixUserMail();
    }
    @Subscribe
    public void onInvalidCredentials (Events.InvalidCredentials event) {
        if (BDUtils.DEBUG) {
            Log.e("EVENTBUS", "ConnectLoginManager received Invalid Credentials event");
        }
		ConnectLoginUtils.clearUserCredentials();
    }

	/**
	 * Order matters here. Settings are initialized before getInstance is read into
	 * mConnectLoginSettings, and the EventBus registration comes last, so the subscriber methods
	 * only receive events once the settings field is set.
	 */
	private ConnectLoginManager(Context cntx, String app_id, String partner_id, String sender_id) {
		nFailedAuths = 0;
		mCntx = cntx;

		mAPP_ID = app_id;
        mPARTNER_ID = partner_id;
		mSender_ID = sender_id;

		ConnectLoginSettings.initialize(cntx);
		mConnectLoginSettings = ConnectLoginSettings.getInstance();

		PushManager.initialize(cntx);
        EventBus.getDefault().register(this);
	}

    /**
     * Checks if the user mail and fingerprint are stored in the settings; if not, will try
     * to get them from the api and save them
     */
    void checkBugFixUserMail() {
        // getUserMail does blocking network I/O, so it runs on its own thread rather than on the
        // thread that posted the event.
        boolean isLoggedIn = ConnectLoginUtils.isLoggedIn();
        String userMail = mConnectLoginSettings.getUserMail();
        if (isLoggedIn && (TextUtils.isEmpty(userMail)
                || mConnectLoginSettings.getUserFingerprint() == null)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getUserMail();
                }
            }).start();
        }
    }

	/**
	 * Only the first call creates the instance. Later calls, even with different ids, are ignored.
	 */
	public static void initialize(Context cntx, String app_id, String partner_id, String sender_id) {
		if (mInstance == null) {
			mInstance = new ConnectLoginManager(cntx, app_id, partner_id, sender_id);
		}
	}

	/**
	 * Throws ConnectNotInitializedException until initialize has run.
	 */
	public static ConnectLoginManager getInstance() {
		if (mInstance == null) {
			throw new ConnectNotInitializedException("Login Manager not initialized");
		}

		return mInstance;
	}

	/**
	 * Callback invoked with the result of a login attempt
	 * 
	 */
	public interface LoginResponseListener {
		void onConnectLoginResponse(int response);
	}

	/**
	 * Callback invoked with the result of a google login attempt
	 * 
	 */
	public interface GoogleLoginResponseListener {
		void handlePlayServicesError(int errorStatusCode);

		void handleUserAuthError(Intent authIntent);

		void onGoogleLoginResponse(int response);
	}

	/**
	 * Callback invoked with the result of a password reminder attempt
	 * 
	 */
	public interface ForgotResponseListener {
		void onConnectForgotResponse(int response);
	}

	/**
	 * Callback invoked with the result of a logout attempt
	 * 
	 */
	public interface LogoutResponseListener {
		void onConnectLogoutResponse(int response);
	}

	/**
	 * Asynchronous Task responsible with the Login process
	 * 
	 */
	class LoginTask extends AsyncTask<Void, Void, Integer> {

		private LoginResponseListener mListener;
		private String mUsername;
		private String mPass;

		private boolean isAutoLogin = false;
		private String mTempUserToken = null;

		/**
		 * Public constructor for the Login Task object
		 * 
		 * @param username
		 * @param password
		 * @param listener
		 */
		public LoginTask(String username, String password,
                         LoginResponseListener listener) {
			isAutoLogin = false;

			mListener = listener;
			mUsername = username;
			mPass = password;
		}

		public LoginTask(String temp_user_token, boolean isAutoLogin,
				LoginResponseListener listener) {
			this.isAutoLogin = isAutoLogin;
			mTempUserToken = temp_user_token;
			mListener = listener;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// One task serves three flows, chosen by its constructor. Auto login checks the
			// bootstrap token. A token without auto login goes straight to connectLogin. Otherwise
			// username and password are first exchanged for a temp token.
			return isAutoLogin ? checkBootStrap(mTempUserToken)
					: mTempUserToken != null ? connectLogin(mTempUserToken)
							: getTempUserToken(mUsername, mPass);
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Send result to the UI thread
			if (mListener != null)
				mListener.onConnectLoginResponse(result);

			// 200 is the only success code. Every other value, whether an HTTP status or a
			// negative internal code, clears the stored credentials.
			if (result == ConnectLoginResult.OK) {

                // mUsername is null in the token-based flows, so the mail is stored here only for
                // password login. The Login event posted below lets getUserMail fill it in for the
                // other flows.
                if (mUsername != null) {
					mConnectLoginSettings.setUserMail(mUsername);
                }

                mConnectLoginSettings.setConnectUserTempToken(null);
                // This manager subscribes to its own Login event, so onLogin and
                // checkBugFixUserMail run after every successful LoginTask.
                EventBus.getDefault().post(new Events.Login());
                if (BDUtils.DEBUG) {
                    Log.e("EVENTBUS", "ConnectLoginManager posted a Login event");
                }
			} else {
				ConnectLoginUtils.clearUserCredentials();
			}
		}
	}

	/**
	 * Asynchronous Task responsible with the Account Creation process
	 * 
	 */
	class CreateAccountTask extends AsyncTask<Void, Void, Integer> {

		private LoginResponseListener mListener;
		private String mUsername;
		private String mPass;

		/**
		 * Public constructor for the Account Creation Task object
		 * 
		 * @param username
		 * @param password
		 * @param listener
		 */
		public CreateAccountTask(String username, String password,
				LoginResponseListener listener) {
			mListener = listener;
			mUsername = username;
			mPass = password;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return createAccount(mUsername, mPass);
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Send result to the UI thread
			if (mListener != null)
				mListener.onConnectLoginResponse(result);

			if (result == ConnectLoginResult.OK) {

				if (mUsername != null)
					mConnectLoginSettings.setUserMail(mUsername);
			} else {
				ConnectLoginUtils.clearUserCredentials();
			}
		}
	}

	/**
	 * Asynchronous Task responsible for Google Account Login
	 * 
	 */
	class GoogleLoginTask extends AsyncTask<Void, Void, Object> {

		private GoogleLoginResponseListener mListener;

        private Account mGoogleAccount;

		/**
		 * Public constructor for the Google Login Task object
		 * 
		 * @param username
		 * @param listener
		 */
		public GoogleLoginTask(String username, GoogleLoginResponseListener listener) {

			// "com.google" is the account type GoogleAuthUtil expects for Google accounts.
			mGoogleAccount = new Account(username, "com.google");
			mListener = listener;
		}

		@Override
		protected Object doInBackground(Void... voids) {

			return getGoogleToken(mGoogleAccount);
		}

		@Override
		protected void onPostExecute(Object result) {

			// With no listener the result is dropped entirely, including the credential clearing
			// on failure.
			if (mListener != null) {
				// The order of these checks matters. GooglePlayServicesAvailabilityException
				// extends UserRecoverableAuthException, which extends GoogleAuthException, so the
				// more specific type must be tested first or it would be handled by the general
				// branch.
				if (result instanceof GooglePlayServicesAvailabilityException) {
					mListener
							.handlePlayServicesError(((GooglePlayServicesAvailabilityException) result)
									.getConnectionStatusCode());
				} else if (result instanceof UserRecoverableAuthException) {
					mListener
							.handleUserAuthError(((UserRecoverableAuthException) result)
									.getIntent());
				} else if (result instanceof GoogleAuthException) {
					mListener
							.onGoogleLoginResponse(ConnectLoginResult.LOGIN.ERROR_GOOGLE_AUTH);
				} else if (result instanceof Integer) {
					mListener.onGoogleLoginResponse((Integer) result);
					if(((Integer) result).intValue() == ConnectLoginResult.OK) {
						if(mGoogleAccount != null)
							mConnectLoginSettings.setUserMail(mGoogleAccount.name);
					}
					else {
						// Credentials are cleared only for integer failure codes, not for the
						// exception branches above.
						ConnectLoginUtils.clearUserCredentials();
					}
				}
			}
		}
	}

	/**
	 * Asynchronous Task responsible with the Forgot Password process
	 * 
	 */
	class ForgotPassTask extends AsyncTask<Void, Void, Integer> {

		private ForgotResponseListener mListener;
		private String mUsername;

		/**
		 * Public constructor for the Forgot Password Task object
		 * 
		 * @param username
		 * @param listener
		 */
		public ForgotPassTask(String username, ForgotResponseListener listener) {
			mListener = listener;
			mUsername = username;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return forgotPass(mUsername);
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Send result to the UI thread
			if (mListener != null)
				mListener.onConnectForgotResponse(result);
		}
	}

	/**
	 * Asynchronous Task responsible with the Logout process
	 * 
	 */
	class LogoutTask extends AsyncTask<Void, Void, Integer> {

		private LogoutResponseListener mListener;

		/**
		 * Public constructor for the Logout Task object
		 * 
		 * @param listener
		 */
		public LogoutTask(LogoutResponseListener listener) {
			mListener = listener;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return executeLogout();
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Send result to the UI thread
			if (mListener != null)
				mListener.onConnectLogoutResponse(result);
		}
	}

	/**
	 * Async method which sends a request to obtain the user_tok_temp
	 * 
	 * 
	 * @param username
	 *            - user email address
	 * @param password
	 *            - user password
	 * @param listener
	 */
	public void performLogin(String username, String password,
			LoginResponseListener listener) {

		LoginTask task = new LoginTask(username, password, listener);
		task.execute();
	}

	public void performAutoLogin(String temp_user_token,
			LoginResponseListener listener) {
		LoginTask task = new LoginTask(temp_user_token, true, listener);
		task.execute();
	}

	/**
	 * Async method which sends account creation requests to the cloud util
	 * 
	 * 
	 * @param username
	 *            - user email address
	 * @param password
	 *            - user password
	 * @param listener
	 */

	public void performCreateAccount(String username, String password,
			LoginResponseListener listener) {
		CreateAccountTask task = new CreateAccountTask(username, password,
				listener);
		task.execute();
	}

	/**
	 * Async method which sends google account login requests
	 * 
	 * @param username
	 * @param listener
	 */
	public void performGoogleLogin(String username,
			GoogleLoginResponseListener listener) {
		GoogleLoginTask task = new GoogleLoginTask(username, listener);
		task.execute();
	}

	/**
	 * Async method which sends a request to the cloud util to obtain the
	 * user_tok_perm
	 * 
	 * 
	 * @param temp_user_token
	 *            - temporary user token
	 * @param listener
	 */

	public void performTokenLogin(String temp_user_token,
			LoginResponseListener listener) {

		LoginTask task = new LoginTask(temp_user_token, false, listener);
		task.execute();
	}

	/**
	 * Async method which sends a forgot password request
	 * 
	 * 
	 * @param username
	 *            - user email address
	 * @param listener
	 */

	public void performForgotPass(String username, ForgotResponseListener listener) {

		ForgotPassTask task = new ForgotPassTask(username, listener);
		task.execute();
	}

	/**
	 * Async method which sends logout request
	 * 
	 * @param listener
	 */
	public void performLogout(LogoutResponseListener listener) {
		LogoutTask task = new LogoutTask(listener);
		task.execute();
	}

	/**
	 * Request sent to the cloud util to reset the password using the email
	 * address
	 * 
	 * @param username
	 *            email address of the user whose password needs resetting
	 * @return success value
	 */
	private int forgotPass(String username) {

		// Result codes: the HTTP status when it is not 200, 2102 for an unknown user, the server's
		// rpc code, -4006 when that code is absent, and -156 for a missing response, a missing
		// body or an unknown status.
		int resultCode = ConnectLoginResult.OK;
		BdCloudComm cc = new BdCloudComm();
		String loginServer = mCntx.getString(R.string.LOGIN_SERVER);
		cc.setServerName(loginServer);

		JSONObject forgot_json = new JSONObject();
		try {
			forgot_json.put("user", username);
			forgot_json.put("partner_id", mPARTNER_ID);
			forgot_json.put("redirect_url", "native://" + mAPP_ID);
			// putOpt leaves lang out when the locale is null.
			forgot_json.putOpt("lang", BDUtils.getLocaleDevice());
		} catch (JSONException e) {
		}
		BdCloudCommResponse response = cc.request("user/forgot", forgot_json);

		if (response != null) {

			int httpCode = response.getHttpResponseCode();
			if (httpCode != HttpURLConnection.HTTP_OK)
				return httpCode;

			JSONObject rpc_response = response.getJsonRpcResponse();
			if (rpc_response != null) {

				// optString gives "" when status is absent, which lands in the -156 branch.
				String status = rpc_response.optString("status")
						.toLowerCase(Locale.ENGLISH);
				if (status.equals("ok"))
					resultCode = ConnectLoginResult.OK;
				else if (status.equals("error")) {

					// optInt yields 0 when code is missing, so 0 is mapped to -4006 rather than
					// passed on.
					int rpcCode = rpc_response.optInt("code");

					String msg = rpc_response.optString("type");
					if (msg.equals("UserDoesNotExistError"))
						resultCode = ConnectLoginResult.FORGOT_PASSWORD.USER_NOT_FOUND;
					else
						resultCode = rpcCode == 0 ? ConnectLoginResult.LOGIN.ERROR_UNKNOWN_FROM_LOGIN
								: rpcCode;
				} else
					resultCode = -156;
			} else
				resultCode = -156;
		} else
			resultCode = -156;

		return resultCode;
	}

	/**
	 * Request to create a new account on cloud util
	 * 
	 * @param user
	 *            new user email
	 * @param pass
	 *            new user password
	 * @return success value
	 */

	private int createAccount(String user, String pass) {

		mUserAlreadyExists = false;
		BdCloudComm cc = new BdCloudComm();
		String loginServer = mCntx.getString(R.string.LOGIN_SERVER);
		cc.setServerName(loginServer);
		JSONObject create_json = new JSONObject();
		try {
			create_json.put("user", user);
			create_json.put("pass", pass);
			create_json.put("partner_id", mPARTNER_ID);
			create_json.put("redirect_url", "native://" + mAPP_ID);
			create_json.putOpt("lang", BDUtils.getLocaleDevice());
		} catch (JSONException e) {
		}
		BdCloudCommResponse response = cc.request("user/create", create_json);

		if (response != null) {

			int httpCode = response.getHttpResponseCode();
			if (httpCode != HttpURLConnection.HTTP_OK)
				return httpCode;

			JSONObject rpc_response = response.getJsonRpcResponse();
			if (rpc_response != null) {

				String status = rpc_response.optString("status")
						.toLowerCase(Locale.ENGLISH);
				// On success the new user_token goes straight to connectLogin, so account creation
				// also logs in and registers the device.
				if (status.equals("ok")) {

					String user_token = rpc_response.optString("user_token");
					if (user_token.length() > 0)
						return connectLogin(user_token);
				} else if (status.equals("error")) {

					int rpcCode = rpc_response.optInt("code");

					String msg = rpc_response.optString("type");
					// If the account already exists, the same credentials are tried as a regular
					// password login.
					if (msg.equals("UserAlreadyExistsError")
							|| msg.equals("UserAlreadyExistsInMyBdError")) {
						mUserAlreadyExists = true;
						return getTempUserToken(user, pass);
					} else
						return rpcCode == 0 ? ConnectLoginResult.LOGIN.ERROR_UNKNOWN_FROM_LOGIN
								: rpcCode;
				}
			}
		}

		// -153 covers a missing response or body, an empty user_token and an unknown status.
		return -153;
	}

	/**
	 * Request authentication to the cloud util with username and password to
	 * obtain a temp_user_token
	 * 
	 * @return success value
	 * @param user
	 *            - user email
	 * @param pass
	 *            - user password
	 * 
	 */
	private int getTempUserToken(String user, String pass) {
		mUserAlreadyExists = false;

		BdCloudComm cc = new BdCloudComm();
		String loginServer = mCntx.getString(R.string.LOGIN_SERVER);
		cc.setServerName(loginServer);
		JSONObject login_json = new JSONObject();
		try {
			login_json.put("user", user);
			login_json.put("pass", pass);
			login_json.put("partner_id", mPARTNER_ID);
			login_json.put("redirect_url", "native://" + mAPP_ID);
		} catch (JSONException e) {
		}
		BdCloudCommResponse response = cc.request("user/login", login_json);

		if (response != null) {

			int httpCode = response.getHttpResponseCode();

			if (httpCode != HttpURLConnection.HTTP_OK)
				return httpCode;

			JSONObject rpc_response = response.getJsonRpcResponse();
			if (rpc_response != null) {

				String status = rpc_response.optString("status")
						.toLowerCase(Locale.ENGLISH);
				if (status.equals("ok")) {

					String temp_user_token = rpc_response
							.optString("user_token");
					if (temp_user_token.length() > 0)
						return connectLogin(temp_user_token);

				} else if (status.equals("error")) {

					String msg = rpc_response.optString("type");
					int rpcCode = rpc_response.optInt("code");

					switch (msg) {
					case "AuthorizationError": {

						if (mUserAlreadyExists)
							return ConnectLoginResult.CREATE_ACCOUNT.USER_ALREADY_EXISTS_WRONG_PASS;
						else
							return ConnectLoginResult.LOGIN.WRONG_PASS;
					}
					case "InvalidParametersError":
						return -401;

					default:
						return rpcCode == 0 ? ConnectLoginResult.LOGIN.ERROR_UNKNOWN_FROM_LOGIN
								: rpcCode;
					}

				}
			}
		}

		// -157 covers a missing response or body, an empty token and an unknown status.
		return -157;
	}

	/**
	 * Retrieves the permanent user token bound to a bootstrap token; falls back
	 * to a regular token login when none is returned
	 * 
	 * @param bootstrap
	 *            bootstrap token
	 * @return success value
	 */
	private int checkBootStrap(String bootstrap) {
		int resultCode;
		// Without an app id the bootstrap result could never be matched, so -4004 is returned
		// before any request is made.
		if (mAPP_ID == null) {
			return ConnectLoginResult.LOGIN.ERROR_APPID_NOT_DEFINED;
		} else {
			mUserAlreadyExists = false;
			BdCloudComm cc = new BdCloudComm();
			JSONObject parameters = new JSONObject();
			try {
				parameters.put("bootstrap_token", bootstrap);
			} catch (JSONException e) {
			}

			BdCloudCommResponse response = cc.request("connect/app_bootstrap",
					"retrieve", parameters, null);
			if (response != null) {
				// A non-200 HTTP code is returned as is. -150 means there was no response at all.
				resultCode = response.getHttpResponseCode();
				if (resultCode == HttpURLConnection.HTTP_OK) {
					JSONObject result = response.getResultResponse();
					if (result != null) {
						// The null fallback tells a missing user_token apart from a present one. A
						// bootstrap with no permanent token is treated as a temp token and passed
						// to connectLogin.
						String userTokenPermanent = result.optString(
								"user_token", null);
						if (userTokenPermanent == null) {
							resultCode = connectLogin(bootstrap);
						} else {
							String appId = result.optString("app_id", null);
							// The permanent token is accepted only when the server says it was
							// issued for this app id. Otherwise -4005 is returned and nothing is
							// stored.
							if (appId != null && appId.equals(mAPP_ID)) {
								mConnectLoginSettings
										.setConnectUserToken(userTokenPermanent);
								resultCode = registerAgent();
							} else {
								resultCode = ConnectLoginResult.LOGIN.ERROR_DIFF_APP_ID_AUTOLOGIN;
							}
						}
					} else {
						resultCode = response.getErrorCodeFromJsonRPC();
					}
				}
			} else {
				resultCode = -150;
			}
		}

		return resultCode;
	}

	/**
	 * Performs check of received temporary user token in order to receive
	 * permanent token in return
	 * 
	 * @return success value
	 * @param userTokenTemp
	 *            temporary user token
	 */
	public int connectLogin(String userTokenTemp) {

		BdCloudComm cc = new BdCloudComm();
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("partner_user_token", userTokenTemp);
			parameters.put("partner_id", mPARTNER_ID);
			parameters.put("app_id", mAPP_ID);
			parameters.put("type", "oauth");
		} catch (JSONException e) {
		}
		BdCloudCommResponse response = cc.request("connect/login", "connect",
				parameters, null);
		if (response != null) {
			int httpResponseCode = response.getHttpResponseCode();
			if (httpResponseCode == HttpURLConnection.HTTP_OK) {
				JSONObject result = response.getResultResponse();
				if (result != null) {
					// optString returns "" when user_token is absent, hence the length check. -101
					// means the result carried no token.
					String perm_user_token = result.optString("user_token");
					if (perm_user_token.length() > 0) {
						mConnectLoginSettings
								.setConnectUserToken(perm_user_token);
						return registerAgent();
					} else {
						return -101;
					}
				} else {
					return response.getErrorCodeFromJsonRPC();
				}
			}
			// Non-200 statuses are returned as is. -152 means there was no response.
			return httpResponseCode;
		} else {
			return -152;
		}
	}

	/**
	 * Performs registration of the device in order to store the device ID
	 * 
	 * @return success value
	 * 
	 */
	@SuppressLint("NewApi")
	private int registerAgent() {

		BdCloudComm cc = new BdCloudComm();
		JSONObject parameters = new JSONObject();
		JSONObject source = BdPdi.getSpecificPdi(AGENT_ID);
		try {
			parameters.put("agent_detected_name",
					mConnectLoginSettings.getDeviceName());
			JSONArray macs = new JSONArray();
			//MAC addresses
			String macAddress = BDUtils.getDeviceMacAddress(mCntx);
			if(BDUtils.DEBUG)
				Log.d("LOG_MAC", "mac v1 : " + macAddress);
			if (macAddress != null) {
				// If the first MAC looks fake it is replaced by the V2 lookup. When that also
				// returns null, no MAC is sent.
				if(BDUtils.isFakeMacAddress(macAddress))
				{
					macAddress = BDUtils.getDeviceMacAddressV2();
					if(BDUtils.DEBUG)
						Log.d("LOG_MAC", "mac v2 : " + macAddress);
					if(macAddress != null)
						macs.put(macAddress.toUpperCase());
				}
				else
					macs.put(macAddress.toUpperCase());
			}
			// The macs and imeis arrays are added only when non-empty, so the server never
			// receives an empty list.
			if (macs.length() > 0) {
				parameters.put("macs", macs);
			}
			//IMEIs
			JSONArray imeis = new JSONArray();
			String imei = BDUtils.getIMEI(mCntx);
			if(imei != null)
				imeis.put(imei);
			if(imeis.length() > 0) {
				parameters.put("imeis", imeis);
			}
			//Android ID
			String androidID = BDUtils.getAndroidID(mCntx);
			if(androidID != null) {
				parameters.putOpt("androidid", androidID);
			}
			parameters.putOpt("device_type", BDUtils.getDeviceType(mCntx));
			parameters.putOpt("device_os","android");
			parameters.putOpt("os_version", Build.VERSION.RELEASE);

			String abi = null;
			// SUPPORTED_ABIS exists only from Lollipop on, and its first entry is the preferred
			// ABI. Older releases use CPU_ABI. This guarded use is what the NewApi suppression
			// covers.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					abi = Build.SUPPORTED_ABIS[0];
			} else {
					abi = Build.CPU_ABI;
			}
			parameters.putOpt("device_os_arch", abi);
		} catch (JSONException e) {
		}
		BdCloudCommResponse response = cc.request("connect/app_mgmt",
				"register_agent", parameters, source);
		if (response != null) {
			int httpResponseCode = response.getHttpResponseCode();
			if (httpResponseCode == HttpURLConnection.HTTP_OK) {
				JSONObject result = response.getResultResponse();
				if (result != null) {
					String device_id = result.optString("device_id");
					if (device_id.length() > 0) {
						// The device id must be stored before reportAppState runs, because
						// getAgentDestination reads it back from settings to build the events
						// destination.
						mConnectLoginSettings.setConnectDeviceID(device_id);
						return reportAppState();
					}
				} else {
					return response.getErrorCodeFromJsonRPC();
				}
			} else {
				return httpResponseCode;
			}
		}
		// -151 is returned when there is no response, or when the result has no device_id.
		return -151;
	}

	/**
	 * Request sent to connect service for telling that registration is ok,
	 * then registers for events and fetches the user info.
	 * 
	 * 
	 * @return success value
	 */
	private int reportAppState() {
		BdCloudComm cc = new BdCloudComm();
		JSONObject parameters = new JSONObject();
		JSONObject source = BdPdi.getSpecificPdi(AGENT_ID);
		try {
			parameters.put("app_id", mAPP_ID);
			parameters.put("installed_version",
					BDUtils.getRunningAppVersionName(mCntx));
			parameters.put("result", "OK");
			parameters.put("state", 1);
		} catch (JSONException e) {
		}
		BdCloudCommResponse response = cc.request("connect/app_mgmt",
				"report_app_state", parameters, source);
		if (response != null) {
			int httpResponseCode = response.getHttpResponseCode();
			if (httpResponseCode == HttpURLConnection.HTTP_OK) {
				JSONObject result = response.getResultResponse();
				if (result != null) {
					// Status must be exactly "ok" here. The comparison is case-sensitive.
					if (TextUtils.equals(result.optString("status"),
							"ok")) {

						// Register for events addressed to the agent on this device
						EventsManager eventsManger = new EventsManager(mCntx);
						JSONObject destinationJSON = getAgentDestination();
						// Event registration is skipped without a device id, and its outcome never
						// changes the returned code.
						if(destinationJSON != null)
							eventsManger.register(mSender_ID, mAPP_ID, destinationJSON, null);

						return getUserMail();
					}
				} else {
					return response.getErrorCodeFromJsonRPC();
				}
			} else {
				return httpResponseCode;
			}
		}
		return -151;
	}

	/**
	 * Fetches user info and stores fingerprint, email and name. It is reached both at the end of
	 * the login chain and from checkBugFixUserMail on a background thread.
	 */
	private int getUserMail() {
		JSONObject connectSource = BdPdi.getSpecificPdi(mAPP_ID);
		BdCloudComm cc = new BdCloudComm();
		BdCloudCommResponse response = cc.request("connect/user_info",
				"getInfo", null, connectSource);
		if (response != null) {
			int httpResponseCode = response.getHttpResponseCode();
			if (httpResponseCode == HttpURLConnection.HTTP_OK) {
				JSONObject result = response.getResultResponse();
				if (result != null) {
					/** extract fingerprint */
					String fingerPrint = result.optString("fingerprint", null);
					mConnectLoginSettings.setUserFingerprint(fingerPrint);
                    // optString gives "" for a missing email, and that empty mail also makes
                    // checkBugFixUserMail try again.
                    String email = result.optString("email");
                    mConnectLoginSettings.setUserMail(email);
                    String firstName = result.optString("firstname");
                    String lastName = result.optString("lastname");
                    String userName;
                    if (!TextUtils.isEmpty(firstName)) {
                        userName = firstName;
                    } else {
                        userName = firstName + " " + lastName;
                    }
                    userName = userName.trim();
                    if (!TextUtils.isEmpty(userName)) {
                        mConnectLoginSettings.setUserName(userName);
                    }
					return ConnectLoginResult.OK;
				} else {
					return response.getErrorCodeFromJsonRPC();
				}
			}
			return httpResponseCode;
		}
		// -161 means there was no response.
		return -161;
	}

	/**
	 * Request sent to acquire oauth2:profile email token for the requested
	 * user's Google account and log in with it
	 * 
	 * @param mGoogle
	 *            user's Google account object
	 * 
	 * @return <b>GoogleAuthException</b> in case of critical or user
	 *         non-recoverable errors, or an <b>Integer</b> result code
	 */
	@SuppressWarnings("deprecation")
	private Object getGoogleToken(Account mGoogle) {

		// Google exceptions are returned rather than thrown, so GoogleLoginTask.onPostExecute can
		// route them to the listener on the UI thread.
		Object result = null;
		try {

			Bundle extras = new Bundle();
			extras.putBoolean("suppressProgressScreen",
					true);

			// getToken blocks on network I/O and must not run on the main thread. It is reached
			// only from GoogleLoginTask.doInBackground.
			String token = GoogleAuthUtil.getToken(mCntx,
					mGoogle, OAUTH_SCOPE, extras);
			if (token != null) {

				// Exchange the Google token for a login
				result = executeGoogleLogin(token);
			} else {
				result = ConnectLoginResult.LOGIN.ERROR_NO_GOOGLE_TOKEN;
			}
		} catch (GooglePlayServicesAvailabilityException playEx) {
			result = playEx;
		} catch (UserRecoverableAuthException userAuthEx) {
			result = userAuthEx;
		} catch (GoogleAuthException GoogleAuthEx) {
			result = GoogleAuthEx;
		} catch (IOException transientEx) {
			// network or server error; other failures are retried
			// up to MAX_FAILED_AUTHS times.
			if (transientEx.getMessage() != null
					&& transientEx.getMessage().equals("NetworkError"))
				result = -102;
			else if (nFailedAuths < MAX_FAILED_AUTHS) {
				// The retry is recursive. Starting from 0, five retries are made before -4003 is
				// returned, so one attempt can make up to six getToken calls.
				nFailedAuths++;
				result = getGoogleToken(mGoogle);
			} else {
				nFailedAuths = 0;
				result = ConnectLoginResult.LOGIN.ERROR_MAX_FAILED_AUTH;
			}
		}

		return result;
	}

	/**
	 * Request sent to the cloud util with oauth2:profile email token in order
	 * to login using the Google account
	 * 
	 * @param google_token
	 *            Google access token
	 * @return success value
	 */
	private int executeGoogleLogin(String google_token) {

		BdCloudComm cc = new BdCloudComm();
		String loginServer = mCntx.getString(R.string.LOGIN_SERVER);
		cc.setServerName(loginServer);
		JSONObject login_json = new JSONObject();
		try {
			login_json.put("ext_src", "google");
			login_json.put("token", google_token);
			login_json.put("partner_id", mPARTNER_ID);
			login_json.put("redirect_url", "native://" + mAPP_ID);
		} catch (JSONException e) {
		}
		BdCloudCommResponse response = cc.request("user/external_login",
				login_json);

		if (response != null) {

			int httpCode = response.getHttpResponseCode();
			if (httpCode != HttpURLConnection.HTTP_OK)
				return httpCode;

			JSONObject rpc_response = response.getJsonRpcResponse();
			if (rpc_response != null) {

				String status = rpc_response.optString("status")
						.toLowerCase(Locale.ENGLISH);
				if (status.equals("ok")) {

					String user_token = rpc_response.optString("user_token");
					if (user_token.length() > 0)
						return connectLogin(user_token);
				} else if (status.equals("error")) {

					int rpcCode = rpc_response.optInt("code");

					String msg = rpc_response.optString("type").toLowerCase(
							Locale.ENGLISH);
					if (msg.equals("invalidparameterserror"))
						return ConnectLoginResult.LOGIN.ERROR_INVALID_PARAMETERS;
					else if (msg.equals("token_problem"))
						return ConnectLoginResult.LOGIN.ERROR_TOKEN_PROBLEM;
					else
						return rpcCode == 0 ? ConnectLoginResult.LOGIN.ERROR_UNKNOWN_FROM_LOGIN
								: rpcCode;
				}
			}
		}
		return -154;
	}

	/**
	 * Request sent to the connect services in order to erase the user's data
	 * from device and properly log out from the application
	 * 
	 * @return Response code
	 */
	private int executeLogout() {

		// -155 is kept when there is no source for the app, no response, or a status other than
		// ok.
		int res = -155;

		JSONObject connectSource = BdPdi.getSpecificPdi(mAPP_ID);

		// When getSpecificPdi returns null, no request is made.
		if (connectSource != null) {
			BdCloudComm cc = new BdCloudComm();
			BdCloudCommResponse response = cc.request("connect/login",
					"logout", null, connectSource);

			if (response != null) {

				int httpCode = response.getHttpResponseCode();
				if (httpCode == HttpURLConnection.HTTP_OK) {

					JSONObject result = response.getResultResponse();
					if (result != null) {
						if (result.optString("status").toLowerCase(Locale.ENGLISH)
								.equals("ok")) {

                            // Logout is posted only after the server confirms with status ok.
                            EventBus.getDefault().post(new Events.Logout());
                            if (BDUtils.DEBUG) {
                                Log.e("EVENTBUS", "ConnectLoginManager posted a Logout event");
                            }
                            res = ConnectLoginResult.OK;
						}
					} else {
						res = response.getErrorCodeFromJsonRPC();
					}
				} else {
					res = httpCode;
				}
			}
		}
		return res;
	}

	/**
	 * Builds the agent destination used when registering with
	 * {@link EventsManager}
	 * 
	 * @return the destination object if the connect device ID is not
	 *         <b>null</b>, <b>null</b> otherwise.
	 */
	private JSONObject getAgentDestination() {

		JSONObject result;

		// Reads the device id stored by registerAgent. It is null until an agent registration has
		// succeeded.
		String deviceID = ConnectLoginSettings.getInstance()
				.getConnectDeviceID();

		if (deviceID == null) {
			result = null;
		} else {
			try {
				result = new JSONObject();
				result.putOpt("device_id", deviceID);
				// app_id here is AGENT_ID, not mAPP_ID, so the destination addresses the agent on
				// this device.
				result.putOpt("app_id", AGENT_ID);
			} catch (JSONException e) {
				result = null;
			}
		}

		return result;
	}

	public String getAppID() {
		return mAPP_ID;
	}

	public String getUserFingerprint() {
		return mConnectLoginSettings.getUserFingerprint();
	}
}
