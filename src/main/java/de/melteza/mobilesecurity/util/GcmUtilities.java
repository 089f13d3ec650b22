/*
 * Registers with Google Cloud Messaging using the sender id stored in MobileSecurityPreferences
 * and stores the returned registration id. When MMS is enabled, it starts a management server
 * update. gcm.register is a blocking network call. reregister first clears the stored id, then
 * unregisters and registers again. If there is no sender id, it stops and leaves the stored id
 * empty.
 */
package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.mms.ManagementServerService;

import java.io.IOException;

public class GcmUtilities {

	public static final String PROCESS_GCM_MESSAGE = "de.melteza.mobilesecurity.DISPLAY_MESSAGE";
	public static final String EXTRA_BUNDLE = "bundle";

	public void register(Context context) {
		MobileSecurityPreferences mobileSecurityPreferences = new MobileSecurityPreferences(context);
		String senderId = mobileSecurityPreferences.getGcmSenderId();
		// Without a sender id no request is made and the stored registration id is left unchanged.
		if (TextUtils.isEmpty(senderId)) {
			Log.debug("Stop registration: senderId not avalable yet.", getClass().getName());
			return;
		}

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		try {
			String registrationId = gcm.register(senderId);
			mobileSecurityPreferences.setGcmRegistrationId(registrationId);

			if (mobileSecurityPreferences.isMMSEnabled()) {
				// register on Mobile Management Server
				ManagementServerService.runUpdate(context);
			}

		} catch (IOException ex) {
			Log.error("Failed to register GCM Service: " + ex.toString(), getClass().getName());
		}
	}

	public void reregister(Context context) {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		MobileSecurityPreferences mobileSecurityPreferences = new MobileSecurityPreferences(context);
		// The id is cleared before the sender id check, so it stays empty even when reregister
		// returns early.
		mobileSecurityPreferences.setGcmRegistrationId("");

		String senderId = mobileSecurityPreferences.getGcmSenderId();
		if (TextUtils.isEmpty(senderId)) {
			return;
		}

		try {
			gcm.unregister();
		} catch (IOException ex) {
			Log.error("Failed to unregister GCM Service: " + ex.toString(), getClass().getName());
		}

		// register runs even when unregister failed and only logged the error.
		register(context);
	}
}
