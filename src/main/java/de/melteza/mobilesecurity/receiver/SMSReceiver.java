package de.melteza.mobilesecurity.receiver;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.activities.callfilter.BlockingItem;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.privacy.PrivacyBlocker;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.services.RemoteCommandService;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Locale;

/**
 * Anti-theft remote commands by SMS: "<anti-theft password> <command>", e.g. "12345 locate". Each
 * command runs only when it is allowed in the anti-theft settings. The static methods also serve the
 * SIM change, device policy, headset protection and push (action center) triggers.
 */
public class SMSReceiver extends BroadcastReceiver {

	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	private static final String COMMAND_LOCATE = "locate";
	private static final String COMMAND_RING = "ring";
	private static final String COMMAND_MUTE = "mute";
	private static final String COMMAND_LOCK = "lock";
	private static final String COMMAND_WIPE = "wipe";
	/**
	 * "<password> set device password:<new device password>"
	 */
	private static final String COMMAND_SET_DEVICE_PASSWORD = "set device password";
	/**
	 * From the trusted number, without the old password: "remote password reset:<new password>"
	 */
	private static final String COMMAND_REMOTE_PASSWORD_RESET = "remote password reset";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!SMS_RECEIVED.equals(intent.getAction())) {
			return;
		}

		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null || messages.length == 0) {
			return;
		}

		String sender = messages[0].getOriginatingAddress();
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			body.append(message.getDisplayMessageBody());
		}

		if (executeRemoteCommand(context, sender, body.toString().trim())
				|| PrivacyBlocker.getInstance(context).shallSMSBeBlocked(context, sender, body.toString())
				|| isBlockedByCallFilter(context, sender, body.toString())) {
			// keep the command (and its password), a hidden number's message that the privacy
			// database now holds, or one the call filter blocks, out of the inbox where the
			// broadcast is ordered
			if (isOrderedBroadcast()) {
				abortBroadcast();
			}
		}
	}

	/**
	 * Returns true when a filter group blocks SMS from the sender. The message then goes into the
	 * blocking log with its text, as IncomingCallReceiver logs a blocked call.
	 */
	private boolean isBlockedByCallFilter(Context context, String sender, String text) {
		String number = sender == null ? BlockingItem.HIDDEN_NUMBER : MyUtil.normalizePhoneNumber(sender, false);
		if (!BlockConfiguration.shallBlock(context, number, BlockConfiguration.TYPE_SMS, BlockConfiguration.DIRECTION_IN)) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("configuration", new MobileSecurityPreferences(context).getCallfilterConfig());
		String name = BlockConfiguration.getNameByPhoneNumber(context, number);
		values.put("name", name != null ? name : "");
		values.put("phonenumber", number);
		values.put("messagetype", BlockConfiguration.TYPE_SMS);
		values.put("direction", BlockConfiguration.DIRECTION_IN);
		values.put("timestamp", "" + System.currentTimeMillis());
		values.put("smstext", text);
		DatabaseHelper.getDatabase(context, "SMSReceiver").insert("logblockings", null, values);
		DatabaseHelper.close("SMSReceiver");
		return true;
	}

	/**
	 * Returns true when the message was a remote command with the right password (or a password reset
	 * from the trusted number), whether or not that command is allowed.
	 */
	private boolean executeRemoteCommand(Context context, String sender, String message) {
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);

		if (message.toLowerCase(Locale.ROOT).startsWith(COMMAND_REMOTE_PASSWORD_RESET)
				&& isTrustedSender(prefs, sender)) {
			if (prefs.getAllowRemotePasswordReset()) {
				String newPassword = getArgument(message);
				if (newPassword.length() > 0) {
					prefs.setAntitheftPassword(newPassword);
					Log.debug("Remote password reset by " + sender, SMSReceiver.class.getName());
				}
			}
			return true;
		}

		String password = prefs.getAntitheftPassword();
		String[] parts = message.split("\\s+", 2);
		if (TextUtils.isEmpty(password) || parts.length < 2) {
			return false;
		}

		// Like the lock screen, only the first five characters of the given password count.
		String givenPassword = parts[0].length() > 5 ? parts[0].substring(0, 5) : parts[0];
		if (!password.equals(givenPassword)) {
			return false;
		}

		String command = parts[1].trim();
		String lowerCaseCommand = command.toLowerCase(Locale.ROOT);
		Log.debug("Remote command \"" + lowerCaseCommand + "\" from " + sender, SMSReceiver.class.getName());

		if (COMMAND_LOCATE.equals(lowerCaseCommand)) {
			if (prefs.getAllowRemoteLocate())
				sendLocation(context, sender, false);
		} else if (COMMAND_RING.equals(lowerCaseCommand)) {
			if (prefs.getAllowRemoteRing())
				ringNow(context, sender);
		} else if (COMMAND_MUTE.equals(lowerCaseCommand)) {
			if (prefs.getAllowRemoteMute())
				muteTone(context);
		} else if (COMMAND_LOCK.equals(lowerCaseCommand)) {
			if (prefs.getAllowRemoteLock())
				lockPhone(context, sender);
		} else if (COMMAND_WIPE.equals(lowerCaseCommand)) {
			if (prefs.getAllowRemoteWipe())
				wipeData(context, sender);
		} else if (lowerCaseCommand.startsWith(COMMAND_SET_DEVICE_PASSWORD)) {
			if (prefs.getAllowDevicePasswordSet())
				setLockscreenPassword(context, sender, command);
		} else {
			return false;
		}
		return true;
	}

	private static boolean isTrustedSender(MobileSecurityPreferences prefs, String sender) {
		String trusted = prefs.getRemotePasswordResetSender();
		return !TextUtils.isEmpty(trusted) && !TextUtils.isEmpty(sender) && PhoneNumberUtils.compare(trusted, sender);
	}

	/**
	 * The text after the first ':', e.g. "4711" for "#:4711".
	 */
	private static String getArgument(String message) {
		return message.substring(message.indexOf(':') + 1).trim();
	}

	/**
	 * Sends the location to the sender (and the anti-theft e-mail address), or, with
	 * reportToActionCenter, reports it to the action center.
	 */
	public static void sendLocation(Context context, String sender, boolean reportToActionCenter) {
		Intent intent = new Intent(context, RemoteCommandService.class);
		intent.putExtra("command", "locate");
		intent.putExtra("sender", sender);
		intent.putExtra(RemoteCommandService.EXTRA_REPORT_TO_ACTION_CENTER, reportToActionCenter);
		context.startService(intent);
	}

	public static void ringNow(Context context, String sender) {
		Intent intent = new Intent(context, RemoteCommandService.class);
		intent.putExtra("command", "ring");
		intent.putExtra("sender", sender);
		context.startService(intent);
	}

	/**
	 * Stops a ringing alarm and silences the ringer.
	 */
	public static void muteTone(Context context) {
		RemoteCommandService.stopPlayer();
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		try {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} catch (SecurityException e) {
			// from Android 7 on, silent mode needs "do not disturb" access
			Log.error("Muting the ringer failed: " + e, SMSReceiver.class.getName());
		}
	}

	/**
	 * Locks the phone with the app's lock screen (it unlocks with the anti-theft or app lock PIN) and,
	 * when device admin is active, with the system lock screen. A device without a screen lock gets the
	 * anti-theft password as device password. The result is logged (and reported) and the sender is
	 * told.
	 */
	public static void lockPhone(Context context, String sender) {
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
		int result = LogEntry.ENTRY_COMMAND_LOCK_OK;

		prefs.setPhoneLockedByAC(true);
		WatcherService.loadProtectedAppList(context, true);
		WatcherService.lockPhone(context);

		if (DeviceAdmin.isActive(context)) {
			DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(DeviceAdmin.CONTEXT_DEVICE_POLICY_SERVICE);
			KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

			if (!keyguardManager.isKeyguardSecure()) {
				result = LogEntry.ENTRY_COMMAND_LOCK_NO_PASSWORD;
				String password = prefs.getAntitheftPassword();
				if (!TextUtils.isEmpty(password)) {
					try {
						if (dpm.resetPassword(password, 0)) {
							result = LogEntry.ENTRY_COMMAND_LOCK_PASSWORD_RESET;
						}
					} catch (SecurityException e) {
						// from Android 8 on only a device owner may reset the password
						Log.error("Setting the device password failed: " + e, SMSReceiver.class.getName());
					}
				}
			}

			try {
				dpm.lockNow();
			} catch (SecurityException e) {
				Log.error("Locking the device failed: " + e, SMSReceiver.class.getName());
				result = LogEntry.ENTRY_COMMAND_LOCK_FAIL;
			}
		}

		Log.debug("Phone locked, result " + result, SMSReceiver.class.getName());
		WatcherService.insertLogEntry(context, result, "", true, LogEntry.STATUS_SENDING);

		if (!TextUtils.isEmpty(sender)) {
			try {
				SmsManager.getDefault().sendTextMessage(sender, null, context.getString(R.string.sms_answer_lock), null, null);
			} catch (SecurityException permissionException) {
				MyUtil.handleSecurityException(context, permissionException.getMessage());
			}
		}
	}

	/**
	 * Factory reset including external storage; needs device admin.
	 */
	public static void wipeData(Context context, String sender) {
		if (DeviceAdmin.isActive(context)) {
			Log.debug("Wiping the device, requested by " + sender, SMSReceiver.class.getName());
			DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(DeviceAdmin.CONTEXT_DEVICE_POLICY_SERVICE);
			dpm.wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
		} else {
			Log.error("Wipe requested by " + sender + ", but device admin is not active", SMSReceiver.class.getName());
		}
	}

	/**
	 * Sets the device password to the text after the first ':' of message ("#:<password>" from the
	 * action center, "set device password:<password>" by SMS); needs device admin.
	 */
	public static void setLockscreenPassword(Context context, String sender, String message) {
		String password = getArgument(message);
		int result = LogEntry.ENTRY_COMMAND_SET_PASSWORD_FAIL;

		if (DeviceAdmin.isActive(context) && password.length() > 0) {
			DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(DeviceAdmin.CONTEXT_DEVICE_POLICY_SERVICE);
			try {
				if (dpm.resetPassword(password, 0)) {
					result = LogEntry.ENTRY_COMMAND_SET_PASSWORD_OK;
				}
			} catch (SecurityException e) {
				Log.error("Setting the device password failed: " + e, SMSReceiver.class.getName());
			}
		}

		Log.debug("Device password set by " + sender + ", result " + result, SMSReceiver.class.getName());
		WatcherService.insertLogEntry(context, result, "", true, LogEntry.STATUS_SENDING);
	}
}
