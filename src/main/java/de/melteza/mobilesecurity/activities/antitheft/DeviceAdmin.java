/*
 * Wraps the platform device-admin API for the DevAdminReceiver component: checking whether the app
 * is an active admin, asking the user to activate it, and removing it. The requestToAdd overloads
 * fill in a default explanation string and request code and lead into one Activity version and one
 * Fragment version. Each shows a confirmation dialog whose OK button opens the system add-admin
 * screen through startActivityForResult. The outcome is not returned here; the caller's
 * onActivityResult receives it and can then call isActive. Admin calls are skipped when EXISTS is
 * false.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.receiver.DevAdminReceiver;
import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Handle Device Admin state and permissions.
 * Use explictly "DeviceAdmin.CONTEXT_DEVICE_POLICY_SERVICE" instead of "Context.DEVICE_POLICY_SERVICE"
 */

public class DeviceAdmin {

	//Check build version is 2.2 or higher
	public static final boolean EXISTS = (Build.VERSION.SDK_INT > 7);

	public static final String CONTEXT_DEVICE_POLICY_SERVICE = "device_policy";

	/**
	 * Passed by the overloads that take no request code. The result arrives in
	 * onActivityResult with this code.
	 */
	public static final int DEVICE_ADMIN_REQUEST_CODE = 0;

	/**
	 * Check is admin privs are granted.
	 */
	public static boolean isActive(Context context) {

		ComponentName deviceAdmin = new ComponentName(context, DevAdminReceiver.class);
		// Stays false without any query when EXISTS is false; on the matching devices below, the
		// method also sets numeric password quality, so calling it is not a pure read.
		boolean active = false;

		if (EXISTS) {

			DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(
			    /* Context.DEVICE_POLICY_SERVICE */ "device_policy");

			active = dpm.isAdminActive(deviceAdmin);

			/* Samsung GT-I93xx devices below Lollipop: reset the password quality
				while the device admin is active. */
			if (Build.MANUFACTURER.contains("samsung")
				&& Build.MODEL.contains("GT-I93")
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
				&& active) {

				final ComponentName deviceAdmin2 = new ComponentName(context, DevAdminReceiver.class);				
				dpm.setPasswordQuality(deviceAdmin2, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
			}
		}

		return active;
	}

	/**
	 * Ask user to add this app to device admins (=make device admin).
	 */
	public static void requestToAdd(final Activity activity, final int explanationStringID, final int requestCode) {

		if (!"dreiAT".equals("unityMedia")) {
			// The dialog message uses the raw resource text, while the system screen gets the same
			// string with the app name substituted by MyUtil.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setMessage(explanationStringID)
					.setTitle(MyUtil.getStringAppNameReplaced(activity, R.string.dialog_title))
					.setPositiveButton(R.string.dialog_ok,
									   new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface dialog, int id) {

												ComponentName deviceAdmin = new ComponentName(activity, DevAdminReceiver.class);

												Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);

												intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdmin);
												intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
																MyUtil.getStringAppNameReplaced(activity, explanationStringID));

												// The system screen reports to this activity's
												// onActivityResult with requestCode; pressing cancel
												// only dismisses the dialog, so no result arrives in
												// that case.
												activity.startActivityForResult(intent, requestCode);
											}
									   }
							   ).setNegativeButton(R.string.dialog_cancel,
													new DialogInterface.OnClickListener() {

														public void onClick(DialogInterface dialog,
																			int id) {

															// just close the dialog
															dialog.dismiss();
														}
													}
											   );
			AlertDialog dialog = builder.create();

			dialog.show();
		}
	}

	/**
	 * Delegates with DEVICE_ADMIN_REQUEST_CODE, so the result arrives with request code 0.
	 */
	public static void requestToAdd(final Activity activity, final int explanationStringID) {

		if (!"dreiAT".equals("unityMedia")) {
			DeviceAdmin.requestToAdd(activity, explanationStringID, DEVICE_ADMIN_REQUEST_CODE);
		}
	}

	/**
	 * Uses both the default explanation resource and the default request code.
	 */
	public static void requestToAdd(final Activity activity) {

		if (!"dreiAT".equals("unityMedia")) {
			DeviceAdmin.requestToAdd(activity, R.string.dev_admin_receiver_explanation, DEVICE_ADMIN_REQUEST_CODE);
		}
	}

	/**
	 * Fragment variant: the result is delivered to the fragment's onActivityResult instead of the
	 * activity's.
	 */
	public static void requestToAdd(final Fragment fragment, final int explanationStringID) {

		if (!"dreiAT".equals("unityMedia")) {
			DeviceAdmin.requestToAdd(fragment, explanationStringID, DEVICE_ADMIN_REQUEST_CODE);
		}
	}

	public static void requestToAdd(final Fragment fragment) {

		if (!"dreiAT".equals("unityMedia")) {
			DeviceAdmin.requestToAdd(fragment, R.string.dev_admin_receiver_explanation, DEVICE_ADMIN_REQUEST_CODE);
		}
	}

	private static void requestToAdd(final Fragment fragment, final int explanationStringID, final int requestCode) {

		if (!"dreiAT".equals("unityMedia")) {

			// getActivity() is dereferenced directly, so the fragment must be attached when this
			// runs; the application context is used for strings and the component name.
			final Context context = fragment.getActivity().getApplicationContext();

			// dialogs need the activity, not the application context
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

			builder.setMessage(explanationStringID)
					.setTitle(MyUtil.getStringAppNameReplaced(context, R.string.dialog_title))
					.setPositiveButton(R.string.dialog_ok,
									   new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface dialog, int id) {

												ComponentName deviceAdmin = new ComponentName(context, DevAdminReceiver.class);

												Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);

												intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdmin);
												intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
																MyUtil.getStringAppNameReplaced(context, explanationStringID));

												fragment.startActivityForResult(intent, requestCode);
											}
									   }
							   ).setNegativeButton(R.string.dialog_cancel,
													new DialogInterface.OnClickListener() {

														public void onClick(DialogInterface dialog,
																			int id) {

															// just close the dialog
															dialog.dismiss();
														}
													}
											   );

			AlertDialog dialog = builder.create();

			dialog.show();
		}
	}

	/**
	 * Does nothing when EXISTS is false.
	 */
	public static void removeActiveAdmin(Context context) {

		ComponentName deviceAdmin = new ComponentName(context, DevAdminReceiver.class);

		if (DeviceAdmin.EXISTS) {

			DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(DeviceAdmin.CONTEXT_DEVICE_POLICY_SERVICE);

			dpm.removeActiveAdmin(deviceAdmin);
		}
	}
}
