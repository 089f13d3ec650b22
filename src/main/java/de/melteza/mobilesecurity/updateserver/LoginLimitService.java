/*
 * Runs a login-limit check whenever an intent arrives. The stored, decrypted credentials go to
 * TaskTestAuthData, which runs on the service's worker thread with this service as its listener.
 * The listener only logs the status.
 */
package de.melteza.mobilesecurity.updateserver;

import android.app.IntentService;
import android.content.Intent;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.um.response.ServerStatusListener;

/**
 * Service only for processing the login limit in the background and receive the current login limit.
 */
public class LoginLimitService extends IntentService implements ServerStatusListener {
	public LoginLimitService() {
		super("LoginLimitService");
	}

	public LoginLimitService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.debug("LoginLimitService.HandleIntent() start", this.getClass().getName());
		MobileSecurityPreferences preferences = new MobileSecurityPreferences(this);
		String username = preferences.getDecryptedUsername();
		String password = preferences.getDecryptedPassword();
		// doInForeground runs the check synchronously here instead of through execute(). The flag
		// true skips the progress dialog, and "0" marks the login as unmodified, so no new-login
		// trial step runs.
		new TaskTestAuthData(this, this, true).doInForeground(username, password, "0");
	}

	@Override
	public void onServerStatus(int status, Object data) {
		Log.debug("LoginLimitService.onServerStatus() " + status, this.getClass().getName());
	}
}
