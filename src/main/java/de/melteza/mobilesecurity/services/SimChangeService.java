/*
 * Detects a SIM swap by comparing the IMSI saved in MobileSecurityPreferences with the current
 * normalized IMSI whenever the telephony service state changes, then reacts as the preferences
 * allow: notification, log entry, SMS, locate command and phone lock. onStartCommand sets up one
 * static SimPhoneStateListener once the EULA is accepted, and evaluates an absent SIM immediately.
 * The listener decides whether a change happened and calls triggerSimChangeAction. That method
 * acts only while notifyOnSimChange is set and waitForReboot is clear, and it clears
 * notifyOnSimChange. triggerSimUpdateAction is the manual path: it either stores the current IMSI
 * or clears the stored one and sets waitForReboot.
 */
package de.melteza.mobilesecurity.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.receiver.ImsiDeferredFetchReceiver;
import de.melteza.mobilesecurity.receiver.SMSReceiver;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

public class SimChangeService extends IntentService {
	public static final String mServiceName = "SimChangeService";
	public static final int SIM_CHANGE_DETECTED = 518774;
	/**
	 * Shared by every instance of the service and created lazily in onStartCommand, so repeated
	 * starts reuse one listener rather than stacking new ones.
	 */
	private static SimPhoneStateListener phoneStateListener = null;

	public SimChangeService() {
		super(mServiceName);
	}

	/**
	 * The two IMSI arguments are only logged; whether anything happens depends solely on the
	 * notifyOnSimChange and waitForReboot preferences.
	 */
	public static void triggerSimChangeAction(Context ctx, String currentIMSI, String storedIMSI) {
		MobileSecurityPreferences mSettings = new MobileSecurityPreferences(ctx);

		Log.debug(
				"Entering triggerSimChangeAction: " + currentIMSI + "/" + storedIMSI + "/" + mSettings.getWaitForReboot(),
				SimChangeService.class.getName());
		if (mSettings.notifyOnSimChange() && !mSettings.getWaitForReboot()) {
			// The flag is cleared before any action runs, so a second call for the same swap finds
			// it false and does nothing until storing a fresh IMSI re-arms it.
			mSettings.setNotifyOnSimChange(false);

			addSimChangedNotification(ctx);
			// addSimChangedLogEntry sets waitForReboot, which also blocks later calls here while
			// that flag stays set.
			addSimChangedLogEntry(ctx);
			// The remote password reset sender doubles as the SMS target. When it is empty the SMS
			// is skipped, but a configured email address can still enable locating.
			String receiver = mSettings.getRemotePasswordResetSender();
			String emailReceiver = mSettings.getEmailForLocation();
			if (receiver.length() > 0) {
				final SmsManager sm = SmsManager.getDefault();
				StringBuilder sb = new StringBuilder();
				sb.append(ctx.getString(R.string.sim_change_message));
				String phoneNumber = MyUtil.getNormalizedPhoneNumber(ctx);
				// The subscriber part is appended only when a normalized phone number is known.
				if (phoneNumber.length() > 0) {
					sb.append(ctx.getString(R.string.sim_change_message_subscriber));
					sb.append(phoneNumber);
				}
				Log.debug("triggerSimChangeAction: send sms to " + receiver + " with message " + sb.toString(),
						SimChangeService.class.getName());
				// No sent or delivery intents are passed, so a failed send goes unreported.
				sm.sendTextMessage(receiver, null, sb.toString(), null, null);
			}

			// Locating needs at least one destination, SMS or email, plus the locate preference.
			// With only email configured, "sender" is an empty string.
			if ((receiver.length() > 0 || !TextUtils.isEmpty(emailReceiver)) && mSettings.locateOnSimChange()) {
				Intent intent = new Intent(ctx, RemoteCommandService.class);
				intent.putExtra("command", "locate");
				intent.putExtra("sender", receiver);
				ctx.startService(intent);
				Log.debug("triggerSimChangeAction: location service started. Receiver: " + receiver,
						SimChangeService.class.getName());
			}

			if (mSettings.lockOnSimChange()) {
				// Locking needs no destination; the receiver is passed through even when it is
				// empty.
				SMSReceiver.lockPhone(ctx, receiver);
			}
		}
	}

	public static void triggerSimUpdateAction(Context ctx) {
		MobileSecurityPreferences settings = new MobileSecurityPreferences(ctx);
		String storedImsi = settings.getStoredIMSI();
		String currentImsi = MyUtil.getNormalizedIMSI(ctx);

		Log.debug("Entering triggerSimUpdateAction ... " + currentImsi + "/" + storedImsi,
				SimChangeService.class.getName());
		boolean imsiUpdatedOrDeleted = false;

		if ("".equals(storedImsi)) {
			Log.debug("update: stored imsi empty, current imsi:" + currentImsi, SimChangeService.class.getName());
			settings.storeIMSI(currentImsi);
			storedImsi = currentImsi;
			imsiUpdatedOrDeleted = true;
		}

		// If the IMSIs differ, the current IMSI is stored. If they match, the stored IMSI is
		// cleared and waitForReboot is set, which keeps the listener from re-storing it until that
		// flag is cleared.
		if (!storedImsi.equals(currentImsi)) {
			Log.debug("post: stored imsi != current imsi: " + storedImsi + " " + currentImsi,
					SimChangeService.class.getName());
			settings.storeIMSI(currentImsi);
			storedImsi = currentImsi;
			Log.debug("updated imsi stored imsi: " + storedImsi, SimChangeService.class.getName());
			imsiUpdatedOrDeleted = true;
		} else {
			Log.debug("pre: stored imsi == current imsi: " + storedImsi + " " + currentImsi,
					SimChangeService.class.getName());
			settings.storeIMSI("");
			settings.setWaitForReboot(true);
			Log.debug("deleted imsi stored imsi: " + settings.getStoredIMSI(), SimChangeService.class.getName());
			imsiUpdatedOrDeleted = true;
		}
		if(imsiUpdatedOrDeleted) {
			// show quick info:
			// remove notification in any case ...
			TaskIcon taskIcon = new TaskIcon(ctx);
			// Drops the SIM-changed alert and refreshes the task icon with empty text.
			taskIcon.removeCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIM_CHANGED);
			taskIcon.show("");

			Toast.makeText(ctx, R.string.antitheft_sim_updated_text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void addSimChangedNotification(Context context) {
		TaskIcon taskIcon = new TaskIcon(context);

		// The task icon is shown with the alert text only when addCustomNotification reports
		// success.
		if (taskIcon.addCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIM_CHANGED, R.string.antitheft_notify_sim_changed,
				de.melteza.mobilesecurity.R.drawable.icon_attention, de.melteza.mobilesecurity.R.drawable.icon_attention,
				R.string.antitheft_notify_sim_changed))
			taskIcon.show(context.getString(R.string.antitheft_notify_sim_changed));
	}

	public static void addSimChangedLogEntry(Context context) {
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
		synchronized (prefs) {
			// waitForReboot works as a one-shot guard: the first caller logs and sets it, and
			// later callers skip.
			if (!prefs.getWaitForReboot()) {
				// log only if no reboot is pending
				prefs.setWaitForReboot(true);
				WatcherService.insertLogEntry(context, LogEntry.ENTRY_MSG_SIM_CHANGED,
						context.getString(R.string.antitheft_notify_sim_changed), true, 0);
			}
		}
	}

	private boolean isAirplaneModeOn() {
		// A missing setting defaults to 0, which counts as airplane mode off.
		return Settings.System.getInt(this.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(this);
		// Without an accepted EULA no listener is attached and the start is simply passed to
		// IntentService.
		if (prefs.isEulaAccepted()) {
			synchronized (SimChangeService.this) {
				// attach PhoneStateListener
				if (phoneStateListener == null)
					phoneStateListener = new SimPhoneStateListener(prefs, this);
			}
			try {
				// Set up to listen for changes in services
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// Registers only for service state changes; the SIM state is polled inside the
				// callback.
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
				int simState = telephonyManager.getSimState();
				// With no SIM present, a synthetic out-of-service state is fed to the listener so
				// the absent-SIM check runs at start instead of waiting for a callback.
				if (simState == TelephonyManager.SIM_STATE_ABSENT) {
					// no SIM at all: evaluate immediately as out of service
					ServiceState serviceState = new ServiceState();
					serviceState.setState(ServiceState.STATE_OUT_OF_SERVICE);
					phoneStateListener.onServiceStateChanged(serviceState);
				}
			} catch (Exception e) {
				// Any failure here, including a missing telephony service, is logged and the start
				// goes on.
				Log.error("Attaching phone state listener failed: " + e, getClass().getName());
			}
		}

		// onHandleIntent is empty, so all the work happens above, before the intent is queued.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

	/**
	 * Phone state listener
	 */
	private class SimPhoneStateListener extends PhoneStateListener {
		private MobileSecurityPreferences mPreferences; 
		private Context mContext;

		public SimPhoneStateListener(MobileSecurityPreferences preferences, Context context) {
			mPreferences = preferences; 
			mContext = context;
		}

		/**
		 * Checks run in order: record the service state; stop if neither locate nor lock is
		 * enabled; ignore power-off; handle out-of-service; then compare IMSIs.
		 */
		public void onServiceStateChanged(ServiceState state) {
			String storedImsi = mPreferences.getStoredIMSI();
			mPreferences.setServiceState(state.getState());

			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = telephonyManager.getSimState();

			Log.debug("Service state: " + state.getState(), getClass().getName());
			Log.debug("SIM state: " + simState, getClass().getName());

			// With both locate and lock disabled, no SIM change is detected at all, so no
			// notification or SMS is sent either.
			if (!mPreferences.locateOnSimChange() && !mPreferences.lockOnSimChange()) {
				// abort if nothing to do ...
				return;
			}

			if (state.getState() == ServiceState.STATE_POWER_OFF) {
				return;
			}

			// A swap is reported without service only when the SIM is absent and an IMSI was
			// stored. For example, stored "A" with SIM pulled triggers; stored "" does not.
			if (state.getState() == ServiceState.STATE_OUT_OF_SERVICE
					|| state.getState() == ServiceState.STATE_EMERGENCY_ONLY) {
				// it could be that a sim is not seen at all.
				if (simState == TelephonyManager.SIM_STATE_ABSENT && !"".equals(storedImsi)) {
					Log.debug("ServiceState.STATE_OUT_OF_SERVICE. TelephonyManager.SIM_STATE_ABSENT. storedImsi not empty.",
							this.getClass().getName());
					triggerSimChangeAction(mContext, "", storedImsi);
				}
				return;
			}

			String currentImsi = MyUtil.getNormalizedIMSI(SimChangeService.this);

			// An empty IMSI with a SIM in a locked or unknown state cannot be compared yet, so the
			// check waits for a later callback.
			if ("".equals(currentImsi)) {
				if (isAirplaneModeOn()) {
					// this is no SIM CHANGE. it is a mode switch
					Log.debug("current imsi empty & airplane mode", this.getClass().getName());
					return;
				}
				switch (simState) {
				// sim state unknown, pin, puk, network locked
				case TelephonyManager.SIM_STATE_UNKNOWN:
				case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				case TelephonyManager.SIM_STATE_PUK_REQUIRED:
					return;
				case TelephonyManager.SIM_STATE_READY:
					// sim ready, but no IMSI yet: fetch it later
					ImsiDeferredFetchReceiver.enable(mContext, 1);
					return;
				case TelephonyManager.SIM_STATE_ABSENT:
					if (!"".equals(storedImsi)) {
						Log.debug("TelephonyManager.SIM_STATE_ABSENT. currentImsi empty.", this.getClass().getName());
						triggerSimChangeAction(mContext, currentImsi, storedImsi);
					}
					return;
				// Any other SIM state falls through to the comparison with an empty current IMSI,
				// which counts as a change whenever an IMSI is stored.
				default:
					break;
				}
			} else if ("".equals(storedImsi)) { // deleted IMSI or new device
				Log.debug("store: stored imsi empty, current IMSI:" + currentImsi, this.getClass().getName());
				if (!mPreferences.getWaitForReboot()) {
					mPreferences.storeIMSI(currentImsi);
					mPreferences.setNotifyOnSimChange(true);
				}
				return;
			}

			// Example: stored "A", current "B" adds the alert and triggers the actions. The stored
			// IMSI is not updated here, so later callbacks repeat this, and
			// triggerSimChangeAction's flags keep the actions from running twice.
			if (!storedImsi.equals(currentImsi)) {
				Log.debug("state: stored imsi != current imsi: " + storedImsi + " " + currentImsi,
						this.getClass().getName());
				addSimChangedNotification(mContext);
				triggerSimChangeAction(mContext, currentImsi, storedImsi);
			} else {
				Log.debug("stored imsi == current imsi: " + storedImsi + " " + currentImsi, this.getClass().getName());
				// everything is fine ..., do nothing.
			}
		}
	}
}
