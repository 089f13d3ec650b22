package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.activities.callfilter.BlockingItem;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.privacy.PrivacyBlocker;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.lang.reflect.Method;

public class IncomingCallReceiver extends BroadcastReceiver {

	/**
	 * Ends the ringing call through ITelephony, reached by reflection. The ringer is silenced
	 * first so the phone stays quiet while the call ends. endCall is reached by reflection too:
	 * the ITelephony of older Android versions has it, newer ones lack it. Because the exception
	 * is caught, the previous ringer mode is restored even if the reflection fails.
	 */
	private void abortCall(Context context, TelephonyManager telephony) {
		Log.debug("Aborting call ...", getClass().getName());
		// abort incoming call, maneuver via ringmode
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audioManager.getRingerMode();
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		try {
			// Java reflection to gain access to TelephonyManager's
			// ITelephony getter
			Class<?> c = Class.forName(telephony.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService;
			telephonyService = (ITelephony) m.invoke(telephony);
			ITelephony.class.getMethod("endCall").invoke(telephonyService);
		} catch (Exception e) {
			e.printStackTrace();
		}
		audioManager.setRingerMode(ringerMode);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (intent != null) {
			// Acts only when both the broadcast extra and the current call state say ringing.
			// Other state changes are only logged.
			if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING) && telephony.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
				String phoneno = intent.getExtras().getString("incoming_number");

                // A withheld number arrives as null and is matched as the hidden-number entry.
                if (phoneno == null) {
                    phoneno = BlockingItem.HIDDEN_NUMBER;
                } else {
                    phoneno = MyUtil.normalizePhoneNumber(phoneno, false);
                }

				MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
				final PrivacyBlocker privacyBlocker = PrivacyBlocker.getInstance(context);

				// The privacy blocker is checked first. Calls it ends are not written to the
				// blocking log or the event log.
				if (privacyBlocker.shallCallBeBlocked(context, phoneno)) {
					abortCall(context, telephony);
				} else if (BlockConfiguration.shallBlock(context, phoneno, BlockConfiguration.TYPE_CALL, BlockConfiguration.DIRECTION_IN)) {
					// If the method is available, abort the call
					abortCall(context, telephony);
					// And insert a logentry
					final String sql = "INSERT INTO logblockings (configuration, name, phonenumber, messagetype, direction, timestamp) VALUES (?, ?, ?, 1, " + BlockConfiguration.DIRECTION_IN + ", ?)";
					final SQLiteDatabase db = DatabaseHelper.getDatabase(context, "ICR.onReceive");
					final String name;
					try {
						final SQLiteStatement statement = db.compileStatement(sql);
						try {
							name = BlockConfiguration.getNameByPhoneNumber(context, phoneno);

							statement.bindString(1, prefs.getCallfilterConfig());
							if (name != null) {
								statement.bindString(2, name);
							} else {
								statement.bindString(2, "");
							}
							statement.bindString(3, phoneno);
							// The timestamp is stored as a string of epoch milliseconds.
							statement.bindString(4, ""+ System.currentTimeMillis());

							statement.executeInsert();
						} finally {
							statement.close();
						}
					} finally {
						DatabaseHelper.close("ICR.onReceive");
					}

		            final String extra;
		            // The log text shows the contact name when one is known, for example "12345
		            // (Name)", and otherwise only the number.
		            if ((name != null) && !"".equals(name)) {
		                extra = phoneno + " (" + name + ")";
		            } else {
		                extra = phoneno;
		            }

		            // 18: log entry for a blocked incoming call
		            WatcherService.insertLogEntry(context, LogEntry.ENTRY_INCOMING_CALL_BLOCKED, extra, true, 0);
				} else {
					Log.debug("Phone number passes ...", getClass().getName());
				}
			} else {
				Log.debug("Phone doesn't ring. Call state: " + telephony.getCallState(), getClass().getName());
			}
		}
	}
}
