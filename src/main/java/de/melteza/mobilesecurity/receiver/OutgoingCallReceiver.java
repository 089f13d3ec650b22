/*
 * Blocks calls to numbers the call filter rejects. It handles both the outgoing-call broadcast,
 * which carries EXTRA_PHONE_NUMBER, and phone-state broadcasts in the off-hook state. onReceive
 * picks and normalizes the number and asks BlockConfiguration whether to block it. On a match it
 * ends the call through abortCall and records it in the logblockings table and the watcher log. It
 * then informs the user with a toast in toddler mode, or with the BlockCall activity otherwise.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.callfilter.BlockCall;
import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.lang.reflect.Method;

public class OutgoingCallReceiver extends BroadcastReceiver
{
	/**
	 * Set by onReceive before abortCall reads it; it selects how abortCall ends the call.
	 */
	boolean broadcastActionIsOutgoingCall = false;
	
	private void abortCall(Context context, TelephonyManager tm)
	{
		Log.debug("Aborting call ...", this.getClass().getName());
		if (broadcastActionIsOutgoingCall)
		{
			// For the ordered outgoing-call broadcast, clearing the result data cancels the call
			// before it is placed.
			setResultData(null);
		} else
		{
			// The ringer is silenced while ending the call and restored afterwards, also when
			// endCall fails or is missing, since the catch swallows every exception.
			AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

			try
			{
				// Java reflection to gain access to TelephonyManager's
				// ITelephony getter
				Class<?> c = Class.forName(tm.getClass().getName());
				Method m = c.getDeclaredMethod("getITelephony");
				m.setAccessible(true);


				ITelephony telephonyService = (ITelephony) m.invoke(tm);

				// disconnect call (by reflection: the ITelephony of older Android versions has
				// endCall, newer ones lack it)
				ITelephony.class.getMethod("endCall").invoke(telephonyService);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			audioManager.setRingerMode(ringerMode);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.debug("Outgoing call detected ...", this.getClass().getName());
		if (intent != null)
		{
			String numberOutgoungCall = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			String numberFromPhoneState = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			String outgoingOffhookState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			
			boolean isOutgoingCallPhoneState;
			// Only the off-hook state counts, so a phone-state broadcast for a ringing or idle
			// phone is ignored even when it carries a number.
			if (outgoingOffhookState != null && outgoingOffhookState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
			{
				isOutgoingCallPhoneState = true;
			}
			else
			{
				isOutgoingCallPhoneState = false;
			}
			broadcastActionIsOutgoingCall = numberOutgoungCall != null && !"".equals(numberOutgoungCall);
			String number = "";
			// The outgoing-call number wins and the phone-state number is the fallback; with
			// neither, the number stays empty and nothing is blocked.
			if (broadcastActionIsOutgoingCall)
			{
				number = numberOutgoungCall;
			}
			else if (numberFromPhoneState != null &&  !"".equals(numberFromPhoneState)) 
			{
				number = numberFromPhoneState;
			}
			
			if (number != null && !"".equals(number) 
					&& (isOutgoingCallPhoneState || broadcastActionIsOutgoingCall)) 
			{
	            // Normalizing before the lookup makes the configuration check, the log row and the
	            // displayed number all use the same form.
	            number = MyUtil.normalizePhoneNumber(number, false);
				if (BlockConfiguration.shallBlock(context, number, BlockConfiguration.TYPE_CALL, BlockConfiguration.DIRECTION_OUT)) 
				{
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					abortCall(context, tm);
					// Message type and direction are fixed in the SQL text. The filter
					// configuration, contact name (empty when unknown), number and current time in
					// milliseconds as text are bound in that order.
					String sql = "INSERT INTO logblockings (configuration, name, phonenumber, messagetype, direction, timestamp) " +
							"VALUES (?, ?, ?,  1, " + BlockConfiguration.DIRECTION_OUT + ", ?)";
		            // Opened and closed under the same tag string.
		            SQLiteDatabase db = DatabaseHelper.getDatabase(context, "OCR.onReceive");
		            SQLiteStatement statement = db.compileStatement(sql);
		            MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
					statement.bindString(1, prefs.getCallfilterConfig());
		            String name = BlockConfiguration.getNameByPhoneNumber(context, number);
		            statement.bindString(2, name != null ? name : "");
		            statement.bindString(3, number);
		            statement.bindString(4, "" + System.currentTimeMillis());
		            statement.executeInsert();
		            statement.close();
	                DatabaseHelper.close("OCR.onReceive");
	                WatcherService.insertLogEntry(context, LogEntry.ENTRY_OUTGOING_CALL_BLOCKED, number, true, 0);
	                // In toddler mode the user sees only a long toast at the bottom with its image
	                // hidden. Otherwise the BlockCall activity shows the blocked number;
	                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context has no task to
	                // start it in.
	                if(prefs.isKidsguardToddlerActive()) {
						LayoutInflater inf = LayoutInflater.from(context);
						View v = inf.inflate(R.layout.custom_toast, null);

						ImageView img = (ImageView) v.findViewById(R.id.customtoast_img);
						img.setVisibility(View.GONE);

						TextView text = (TextView) v.findViewById(R.id.customtoast_message);
						text.setText(context.getString(R.string.kidsguard_applock_denial_outgoing_call));

						Toast toast = new Toast(context.getApplicationContext());
						toast.setView(v);
						toast.setGravity(Gravity.BOTTOM, 0, 50);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.show();
						toast.show();
					} else {
						Intent dialogIntent = new Intent();
						dialogIntent.setClass(context, BlockCall.class);
						dialogIntent.putExtra("blockedNumber", number);
						prefs.getBlockOutgoingCalls();
						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(dialogIntent);
					}
				}
				else
				{
		            Log.debug("Phone number passes ...", this.getClass().getName());
				}
			}
		}
	}

}
