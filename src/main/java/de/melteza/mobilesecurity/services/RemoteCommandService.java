package de.melteza.mobilesecurity.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

import de.melteza.logging.Log;

/**
 * Runs the anti-theft commands that outlive their trigger: "locate" (the location goes out through
 * GpsSender) and "ring" (a looping alarm at full volume until stopPlayer()). Extras: command, sender.
 */
public class RemoteCommandService extends Service {

	public static final String EXTRA_REPORT_TO_ACTION_CENTER = "reportToActionCenter";

	private static MediaPlayer mPlayer = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String command = intent.getStringExtra("command");
			String sender = intent.getStringExtra("sender");
			Log.debug("Remote command: " + command + " from " + sender, getClass().getName());

			if ("locate".equals(command)) {
				int sendType = intent.getBooleanExtra(EXTRA_REPORT_TO_ACTION_CENTER, false)
						? GpsSender.SEND_TYPE_ACTION_CENTER : GpsSender.SEND_TYPE_REMOTE_COMMAND;
				new GpsSender(getApplicationContext(), sender, sendType).start();
			} else if ("ring".equals(command)) {
				startPlayer(getApplicationContext());
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * Plays the default alarm sound (the ringtone if there is none) in a loop on the alarm stream,
	 * turned up to its maximum, so it is heard even when the ringer is muted.
	 */
	private static synchronized void startPlayer(Context context) {
		stopPlayer();

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);

		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		if (sound == null) {
			sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		}

		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(context, sound);
			mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			mPlayer.setLooping(true);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			Log.error("Playing the alarm failed: " + e, RemoteCommandService.class.getName());
			stopPlayer();
		}
	}

	/**
	 * Stops and releases the alarm, if one is playing.
	 */
	public static synchronized void stopPlayer() {
		if (mPlayer != null) {
			try {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			} catch (IllegalStateException e) {
				Log.error("Stopping the alarm failed: " + e, RemoteCommandService.class.getName());
			}
			mPlayer.release();
			mPlayer = null;
		}
	}
}
