package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * "Time is up" screen of toddler mode, started by WatcherService (which then pauses its watchdog)
 * when the overall usage time is used up. Only the parents' PIN closes it; leaving it any other
 * way restarts the watchdog, which brings the screen back.
 */
public class MediaPlaybackActivity extends Activity {

	private MobileSecurityPreferences preferences;
	private boolean unlocked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = new MobileSecurityPreferences(this);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		TextView message = new TextView(this);
		message.setText(R.string.kidsguard_show_usage_time_expired_text);
		message.setTextSize(28);
		message.setGravity(Gravity.CENTER);
		message.setPadding(0, 0, 0, 32);
		layout.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		View numpad = LayoutInflater.from(this).inflate(R.layout.kidsguard_leave, layout, false);
		layout.addView(numpad);
		setContentView(layout);

		NumpadHelper.initNumpad(numpad);
		final TextView password = (TextView) numpad.findViewById(R.id.textViewPassword);
		numpad.findViewById(R.id.buttonUnlock).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = password.getText().toString();
				if (preferences.isPasswordValid(input)) {
					Log.debug("Usage time notice closed by the parents", getClass().getName());
					// The notice counts as shown until the usage time is reset.
					preferences.setKidsguardUsageTimeExceededShown(true);
					unlocked = true;
					WatcherService.startTaskWatchDog();
					finish();
				} else {
					if (!input.equals("")) {
						Toast.makeText(getApplicationContext(), R.string.applock_wrong_password, Toast.LENGTH_LONG).show();
					}
					password.setText("");
					NumpadHelper.setDots();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back does not leave this screen.
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!unlocked) {
			// Left without the PIN (home key, another task): the watchdog shows the notice again.
			finish();
			WatcherService.startTaskWatchDog();
		}
	}
}
