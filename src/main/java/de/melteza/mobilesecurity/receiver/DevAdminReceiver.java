/*
 * A device admin receiver whose callbacks do nothing, except return a warning text when disabling
 * is requested and look up the DevicePolicyManager.
 */
package de.melteza.mobilesecurity.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

public class DevAdminReceiver extends DeviceAdminReceiver {

	/**
	 * The system service name that getManager uses to look up the device policy service.
	 */
	private static final String CONTEXT_DEVICE_POLICY_SERVICE = "device_policy";

	public DevAdminReceiver() {
	};

	@Override
	public void onEnabled(Context context, Intent intent) {
	}

	@Override
	public CharSequence onDisableRequested(Context context, Intent intent) {
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
        if (prefs.isUninstallProtectionEnabled()) {
        }
		// The returned text is shown to the user as the warning before device admin is disabled,
		// with the app name filled into the string resource.
		return MyUtil.getStringAppNameReplaced(context, R.string.admin_receiver_status_disable_warning);
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
	}

	@Override
	public void onPasswordChanged(Context context, Intent intent) {
	}

	@Override
	public void onPasswordFailed(Context context, Intent intent) {
	}

	@Override
	public void onPasswordSucceeded(Context context, Intent intent) {
	}


    @Override
    public DevicePolicyManager getManager(Context context) {
        // Any exception from the lookup yields null instead of propagating, so callers must handle
        // a null manager.
        DevicePolicyManager manager = null;
        try {
            manager = (DevicePolicyManager) context.getSystemService(CONTEXT_DEVICE_POLICY_SERVICE);
        } catch (Exception ex) {
            manager = null;
        }
        return manager;
    }

	@Override
	public void onPasswordExpiring(Context context, Intent intent) {
	}
}
