/*
 * Asks the user to grant or revoke usage access and opens the system usage access settings on
 * request. onCreate chooses between a plain path and a litCity path. The litCity path first shows
 * a one-time info dialog, records that it was shown, and then runs the same createDialog. When
 * usage statistics are not available, the activity closes without a dialog. Cancelling while
 * access is still off disables the features that depend on it.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

public class EnforceUsageStatistics extends GdActivity {
	public static final String TAG = "EnforceUsageStatistics";

	/**
	 * Starts this activity from any context; FLAG_ACTIVITY_NEW_TASK is required when the caller is
	 * not an activity, such as a service or the application context.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), EnforceUsageStatistics.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean isLitCityFlavour = "litCity".equals("dreiAT") || "litCityUpdateFromMS1".equals("dreiAT");
		
		if (isLitCityFlavour) {
			createLitCityDialog();
		} else {
			createDialog();
		}

	}

	private void createDialog() {
		if (UsageStatisticsHelper.isAvailable(getApplicationContext())) {
			GDDialogFragment.Builder builder = new GDDialogFragment.Builder(this);
			builder.setTitle(R.string.permission_usage_access_dialog_title);
			// The message depends on the current state: enabling text when access is off,
			// disabling text when it is on.
			if (!UsageStatisticsHelper.isEnabled(this)) {
				builder.setMessage(MyUtil.getStringAppNameReplaced(this,
						R.string.permission_usage_access_dialog_description_enable));
			} else {
				builder.setMessage(MyUtil.getStringAppNameReplaced(this,
						R.string.permission_usage_access_dialog_description_disable));
			}
			builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Access is checked again at click time, so features are turned off only if
					// access is still missing.
					if (!UsageStatisticsHelper.isEnabled(getApplicationContext())) {
						MyUtil.disableUsageStatisticsRequiredFeatures(getApplicationContext());
					}
					dialog.cancel();
					finish();
				}
			});
			builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Availability is rechecked before the settings screen opens; the activity
					// finishes either way, leaving the user in settings.
					if (UsageStatisticsHelper.isAvailable(getApplicationContext())) {
						Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
						startActivity(intent);
					}
					dialog.dismiss();
					finish();
				}
			});
			builder.create().show(getSupportFragmentManager(), "EnforceUsageStatistics");
		} else {
			finish();
		}
	}
	
	private void createLitCityDialog() {
		final MobileSecurityPreferences mobileSecurityPreferences = new MobileSecurityPreferences(this);
		// This preference flag makes the info dialog appear once; it is set only from the OK
		// button, which then continues to createDialog.
		if (!mobileSecurityPreferences.wasLitCityUsageStaticsUpdateInfoShown()) {
			AlertDialog.Builder infoDialogBuilder = new AlertDialog.Builder(this);
			infoDialogBuilder.setTitle(R.string.antitheft_warning_title).setMessage(R.string.litcity_usagestatistics_info);
			infoDialogBuilder.setNeutralButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mobileSecurityPreferences.setLitcityUsageStatisticsUpdateInfo(true);
					dialog.dismiss();
					createDialog();
				}
			});
			
			infoDialogBuilder.create().show();
			
		} else { // info already shown
			createDialog();
		}
	}
}
