package de.melteza.mobilesecurity.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Browser;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.androidscan.Util;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.antitheft.AntitheftWidgetProvider;
import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.activities.applock.UsageStatisticsHelper;
import de.melteza.mobilesecurity.activities.browser.BrowserActivity;
import de.melteza.mobilesecurity.activities.callfilter.ContactItem;
import de.melteza.mobilesecurity.activities.filter.FilterGroup;
import de.melteza.mobilesecurity.activities.filter.FilterGroupContact;
import de.melteza.mobilesecurity.activities.kidsguard.KidsGuardHome;
import de.melteza.mobilesecurity.activities.kidsguard.OverdrawInfoDialog;
import de.melteza.mobilesecurity.activities.panicbutton.PanicButtonProvider;
import de.melteza.mobilesecurity.activities.panicbutton.PanicButtonProviderBig;
import de.melteza.mobilesecurity.activities.panicbutton.PanicButtonProviderSmall;
import de.melteza.mobilesecurity.activities.panicbutton.PanicProfile;
import de.melteza.mobilesecurity.activities.panicbutton.PanicProfilesDB;
import de.melteza.mobilesecurity.activities.usagecontrol.GDataLockscreenActivity;
import de.melteza.mobilesecurity.activities.vpn.VPNWidgetProvider;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.receiver.LoginLimitReceiver;
import de.melteza.mobilesecurity.receiver.ScanAlarmReceiver;
import de.melteza.mobilesecurity.receiver.UpdateAlarmReceiver;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

public class MyUtil {

	public static final String INITIALIZE = "INITIALIZE";
	public static final String MENU_ITEM = "MENUITEM";
	public static final int REQUEST_CODE_LAUNCHER = 666;
	public static final String EXTRA_STARTED_FROM_WIZARD = "STARTED_FROM_WIZARD";
	/**
	 * Capture group 1 is the text between one leading and one trailing quote, so replacing with
	 * "$1" strips only the outer pair.
	 */
	public static final String ENCLOSING_QUOTATION_MARKS = "^\"(.*)\"$";
	public static final String SECURECHAT_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=de.melteza.securechat";
	public static final String LITCITY_PHISHING_EXPLANATION_URL = "http://g.partner.example/webfilter";
	public static final String PRIVACY_POLICY_URL = "https://www.vendor.example/data-protection-note";
	public static final String SECURE_CHAT_PACKAGE = "de.melteza.securechat";
	public static final int REQUEST_CODE_OVERLAY = 555;

	public static final String LOCALE_ISO3_COUNTRY_CODE_AUSTRIA = "AUT";
	public static final String LOCALE_ISO3_COUNTRY_CODE_BELGIUM = "BEL";
	public static final String LOCALE_ISO3_COUNTRY_CODE_CHINA = "CHN";
	public static final String LOCALE_ISO3_COUNTRY_CODE_FRANCE = "FRA";
	public static final String LOCALE_ISO3_COUNTRY_CODE_GERMANY = "DEU";
	public static final String LOCALE_ISO3_COUNTRY_CODE_ITALY = "ITA";
	public static final String LOCALE_ISO3_COUNTRY_CODE_NETHERLANDS = "NLD";
	public static final String LOCALE_ISO3_COUNTRY_CODE_POLAND = "POL";
	public static final String LOCALE_ISO3_COUNTRY_CODE_SPAIN = "ESP";
	public static final String LOCALE_ISO3_COUNTRY_CODE_SWITZERLAND = "CHE";
	public static final String LOCALE_ISO3_COUNTRY_CODE_UNITED_KINGDOM = "GBR";
	public static final String LOCALE_ISO3_COUNTRY_CODE_UNITED_STATES = "USA";

	private static final int appNameId = R.string.app_name;
	private static final int placeHolderId = R.string.app_placeholder;	
	private static final String ANDROID_MARKET_PACKAGE = "com.android.vending";
	private static final int LAUNCHER_ID = 276856832;
	private static int currentDay;
	
	public static final Integer LAYOUT_CHOSEN_NORMAL = 1;
	public static final Integer LAYOUT_CHOSEN_LARGE = 2;
	public static final Integer LAYOUT_CHOSEN_XLARGE = 3;
	
	public static boolean isAntiVirusFree(final Context ctx)
	{
		BasePreferences prefs = new BasePreferences(ctx);
		// The username only has to end with the default user, while the password must match
		// exactly.
		return prefs.getDecryptedUsername().endsWith(prefs.getAvFreeDefaultUser()) &&
			prefs.getDecryptedPassword().equals(prefs.getAvFreeDefaultPwd());
	}

	public static String getStringAppNameReplaced(Context context, int resourceId) 
	{
		return getStringAppNameReplaced(context, context.getString(resourceId));
	}

	public static void showOverdrawInfoDialog(final FragmentActivity activity, int name) {
		// The tag check keeps a second dialog from stacking while one is already attached.
		if (activity.getSupportFragmentManager().findFragmentByTag("AccessibilityInfoDialog") == null) {
			DialogFragment dialog = new OverdrawInfoDialog(new OverdrawInfoDialog.OverdrawInfoDialogInterface() {
				
				@Override
				public void onClicked() {
					// Below API 23 there is no overlay settings page, so the button does nothing
					// there.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
								Uri.parse("package:" + activity.getPackageName()));
						activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
					}
				}
			}, name);
			if (dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
				dialog.setCancelable(false);
				dialog.show(activity.getSupportFragmentManager(),
						"AccessibilityInfoDialog");
			}
		}
	}

	public static boolean deviseIsLockedBySystemLockscreen(Context c) {
		KeyguardManager myKM = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
		boolean isLocked = false;
        // True while the keyguard restricts input, e.g. on a locked lock screen.
        if( myKM.inKeyguardRestrictedInputMode()) {
        	isLocked = true;
        }
		return isLocked;
	}
	
	public static void statisticsUsageAccessPermissionInfoDialog(final Context context) {
		if (context != null && UsageStatisticsHelper.isAvailable(context)) {
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle(context.getString(R.string.permission_usage_access_dialog_title));
			// The message depends on whether usage access is already granted. The same dialog
			// serves both enabling and disabling.
			if (!UsageStatisticsHelper.isEnabled(context)) {
				alertDialog.setMessage(MyUtil.getStringAppNameReplaced(context, R.string.permission_usage_access_dialog_description_enable));
			} else {
				alertDialog.setMessage(MyUtil.getStringAppNameReplaced(context, R.string.permission_usage_access_dialog_description_disable));
			}
			alertDialog.setCancelable(false);
			alertDialog.setOnDismissListener((new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
				}
			}));
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					context.getString(R.string.dialog_cancel),
					new Dialog.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					context.getString(R.string.dialog_ok),
					new Dialog.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Availability is checked again at click time before opening the usage
							// access settings.
							if(UsageStatisticsHelper.isAvailable(context))
							{
								Intent intent = new Intent(
										android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
								context.startActivity(intent);
							}
							dialog.dismiss();
						}
					});
			alertDialog.show();
		}
	}

	public static boolean isScreenOn(Context context) {
		boolean result;
		// From API 20 on, the screen counts as on if any display is in a state other than off.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			DisplayManager dm = (DisplayManager) context
					.getSystemService(Context.DISPLAY_SERVICE);
			result = false;
			for (Display display : dm.getDisplays()) {
				if (display.getState() != Display.STATE_OFF) {
					result = true;
				}
			}
		} else {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			result = pm.isScreenOn();
		}
		return result;
	}

	public static void requestToAddDeviceAdmin(final Activity act, final Integer stringRefId, final Integer reqCode)
	{
	    // Each argument that is not null is passed on, picking the matching requestToAdd overload.
	    if (stringRefId != null && reqCode != null) {
			DeviceAdmin.requestToAdd(act, stringRefId, reqCode);
		} else if (reqCode != null) {
			DeviceAdmin.requestToAdd(act, reqCode);
		} else if (stringRefId != null) {
			DeviceAdmin.requestToAdd(act, stringRefId);		   
		} else {
		    DeviceAdmin.requestToAdd(act);
		}
	}

    /**
     * Special action for launcher, starts launcher selection
     * @param act   The Activity that performed the action.
     * @param menuItem  IntentExtra to select specific MenuItem after Startup
     */
    public static void setupLauncherDefault(final Activity act, final int menuItem, final Class className) {
        Spanned description = Html.fromHtml(act.getString(R.string.home_launcher_hint_dialog));
        // isDefaultLauncher with a deep check leaves the component disabled, so the positive
        // button re-enables it when the class is already the default.
        if(!isDefaultLauncher(act, className)) {
            AlertDialog hintDialog = new AlertDialog.Builder(act)
                    .setTitle(act.getString(R.string.home_launcher_title))
                    .setMessage(description)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_ok,
                            new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int whichButton){

                                    // The user may have changed the default while the hint was
                                    // open, so the state is checked again here rather than reused
                                    // from above.
                                    if( isDefaultLauncher(act, className)){
                                        setComponentEnabled(act, true, className);
                                        MyUtil.openHomeSettings(act);
                                    } else {
										setComponentEnabled(act, true, className);
										MyUtil.configurateLauncher(act, menuItem, className.getName());
                                    }
                                }})
                    .setNegativeButton(R.string.dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling disables both home components, not only the class
                                    // passed in.
                                    setComponentEnabled(act, false, KidsGuardHome.class);
									setComponentEnabled(act, false, GDataLockscreenActivity.class);
                                }})
                    .create();

            hintDialog.setCanceledOnTouchOutside(false);
            hintDialog.show();
        }
    }

    /**
     *
     * @param context   The Activity that performed the action.
     * @param menuItem  IntentExtra to select specific MenuItem after Startup
     */
    public static void setAndKillLauncher(Activity context, int menuItem, Class className) {
        // The launcher component is disabled before Main is brought to the front with the chosen
        // menu item.
        setComponentEnabled(context, false, className);
        Intent i = new Intent(context, Main.class);
        i.putExtra("selectItem", menuItem);
        i.setAction("android.intent.action.MAIN");
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.addCategory("android.intent.category.LAUNCHER");
        context.startActivity(i);
        context.finish();
    }

    public static void configurateLauncher(Activity act, int menuItem, String className){

        if( act != null ) {
			// For KidsGuardHome the component is switched off and then on again, each step
			// followed by a 200 ms pause on the calling thread. It is always left enabled before
			// the HOME intent is started.
			if(className.equals(KidsGuardHome.class.getName())){
				setComponentEnabled(act, false, KidsGuardHome.class, true);
				setComponentEnabled(act, true, KidsGuardHome.class, true);
			}

            Intent intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            // INITIALIZE and MENU_ITEM travel with the HOME intent. The menu item is the value
            // passed in, e.g. 4 from startKidsGuardHome.
            intent.putExtra(INITIALIZE, true);
			intent.putExtra(MENU_ITEM, menuItem);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            act.startActivityForResult(intent, REQUEST_CODE_LAUNCHER);
        }
    }

	/**
	 * DONT_KILL_APP keeps this process running while its own components change state. A null
	 * context makes the call a no-op.
	 */
	private static void setComponentEnabled(Context context, boolean enable, Class className, boolean withTimeout){
		if(context != null) {
			context.getPackageManager()
					.setComponentEnabledSetting(new ComponentName(context, className), (enable) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

			if (withTimeout) {
				try {
					// The pause blocks the calling thread for 200 ms per call. When called on the
					// UI thread, the UI is frozen for that time.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void deactivateKidsGuard(final Activity act) {
		if(act !=null) {

			MobileSecurityPreferences mMobSecPreferences = new MobileSecurityPreferences(act);

			Log.debug(String.format("Disabled Component %1s in deactivateKidsGuard().", KidsGuardHome.class), FlowName.CORE, MyUtil.class.getName());
			setComponentEnabled(act, false, KidsGuardHome.class);
			mMobSecPreferences.resetAllLastLockedHistory();
			mMobSecPreferences.setKidsguardToddlerActive(false);

			SQLiteDatabase db = DatabaseHelper.getDatabase(act, "IntroFragment");
			new ProfileSelector(act).storePreferencesInProfile(db, 31);

			String profile = mMobSecPreferences.getProfile();
			// The Toddler and Teenager profiles are replaced by Private before the profile is
			// applied.
			if (profile.equals("Toddler") || profile.equals("Teenager")) {
				profile = "Private";
				mMobSecPreferences.setProfile(profile);
			}
			new ProfileSelector(act).apply(profile);
			// FINISH_MAIN is broadcast before the HOME screen is started, and this activity
			// finishes last.
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("FINISH_MAIN");
			act.sendBroadcast(broadcastIntent);

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			act.startActivity(intent);
			act.finish();
		}
	}

	public static void requestToAddDeviceAdmin(final Activity act, final Integer stringRefId)
	{
		MyUtil.requestToAddDeviceAdmin(act, stringRefId, null);
	}

	public static void requestToAddDeviceAdmin(final Activity act)
	{
		MyUtil.requestToAddDeviceAdmin(act, null, null);
	}
	
	private static final int OPEN = 0;
	private static final int WEP = 1;
    private static final int WPA = 2;
    
	public static void setWidgetComponentsEnabled(Context context, boolean enable)
	{
		int state = (enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
		ComponentName component = new ComponentName(context, PanicButtonProviderBig.class);
        context.getPackageManager().setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
        component = new ComponentName(context, PanicButtonProviderSmall.class);
        context.getPackageManager().setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
        component = new ComponentName(context, PanicButtonProvider.class);
        context.getPackageManager().setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
        ComponentName componentAntitheft = new ComponentName(context, AntitheftWidgetProvider.class);
        context.getPackageManager().setComponentEnabledSetting(componentAntitheft, state, PackageManager.DONT_KILL_APP);
        
        // Disabling the widgets also turns off headset protection and deletes every stored panic
        // profile. Enabling them again does not restore either.
        if(!enable) {
			MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
			prefs.setHeadsetProtectionEnabled(false);
			PanicProfilesDB profilesDb = new PanicProfilesDB(context);
			    List<PanicProfile> oldProfiles = profilesDb.getAllPanicProfiles(context);
		    for (PanicProfile pf : oldProfiles) {
			        profilesDb.deletePanicProfile(pf);
		    }
		}
	}

	public final static String PREFIX  = "streamIntoTempFile";
	public final static String SUFFIX  = ".tmp";
	/**
	 * try-with-resources needs API 19, which the annotation declares.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static File streamIntoTempFile(InputStream in) throws IOException {
		File tempFile = File.createTempFile(PREFIX, SUFFIX);
		// The temp file is removed only when the process exits normally. The input stream stays
		// open, and the caller must close it.
		tempFile.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(tempFile)) {
			IOUtils.copy(in, out);
		}
		return tempFile;
	}

	public static void setVpnWidgetComponentsEnabled(Context context, boolean enable) {

		int state = (enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
		ComponentName component = new ComponentName(context,  VPNWidgetProvider.class);
		context.getPackageManager().setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);

	}
	
	@SuppressWarnings("deprecation")
	public static boolean sameDay(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		// Year and day of year are compared in the default time zone, so two instants can differ
		// in this result across zones.
		cal1.setTime(date1);
		cal2.setTime(date2);
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2
						.get(Calendar.DAY_OF_YEAR);
	}
	
	public static Long getDayId(Date date1)
	{
		Date date2 = new Date(70, 0, 1);
		long diff = date1.getTime() - date2.getTime();
		return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
	}

	public static String getStringAppNameReplaced(Context context, String resourceString)
	{
		// Every occurrence of the placeholder is replaced, not only the first.
		return resourceString.replace(context.getString(placeHolderId), context.getString(appNameId));
	}

	private static final int tosWebsiteId = R.string.term_of_service_website;
	private static final int tosWebsitePlaceholderId = R.string.tos_website_placeholder;

	public static String getStringTosWebsiteReplaced(Context context, String resourceString)
	{
		// Every occurrence of the placeholder is replaced.
		return resourceString.replace(context.getString(tosWebsitePlaceholderId), context.getString(tosWebsiteId));
	}

	public static boolean isGoogleMarketPackage(Context context)
    {
		String packageName = context.getPackageName();
        return   isEqual(packageName, "de.melteza.mobilesecurity2g") 
        		|| isEqual(packageName, "de.melteza.mobilesecurity2gus")
        		|| isEqual(packageName, "de.melteza.mobilesecurityplusg");
    }
    
    public static String getAppVersion(Context ctx, boolean plain) {
		String app_ver = null;
        try {
			app_ver = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			// With plain set, everything up to the first underscore is removed. For example,
			// "abc_1.2.3" becomes "1.2.3". The result is null when the package info cannot be
			// read.
			if(plain && app_ver.indexOf("_") >= 0) {
				app_ver = app_ver.substring(app_ver.indexOf("_") + 1);
			}
		} catch (NameNotFoundException e) {
			Log.error("Could not obtain version name: "+e.toString(), MyUtil.class.getName());
		}

		return  app_ver;
    }

	/**
	 * Check whether a Wi-Fi connection is available.
	 * @param context The application context that check should be performed in.
	 * @return True if there is a Wi-Fi connection; false if not.
	 */
    public static boolean isConnectedToWiFi(Context context) {
        boolean result = false;
        if(context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
				NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				result = wifi != null && wifi.isConnected();
            }
        }
        return result;
    }

	/**
	 * Check whether a connection is available, using method according to needs.
	 * @param context The application context that check should be performed in.
	 * @param checkOnlyWifi True if only Wi-Fi connections should be used.
	 * @return True if there is a network connection; false if not.
	 */
	private static boolean checkOnlineConnectivity(Context context, boolean checkOnlyWifi) {
		boolean status = false;
		// On an ESTER install every connectivity check reports online, including the Wi-Fi-only
		// check, without asking the system.
		if (isEsterInstall(context)) {
			status = true;
		} else {
			ConnectivityManager connectivityManager = 
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null) {
					// A connection that is still being set up already counts as online.
					status = networkInfo.isConnectedOrConnecting();
					// In Wi-Fi-only mode, any other active network type, such as mobile data,
					// counts as offline.
					if ( status && checkOnlyWifi && (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) ) {
						status = false;
					}
				}
			}
		}
		return status;
	}

	/**
	 * Disconnect from network and disable auto-connect if connected to the specified  network.
	 * @param context The application context that disconnection should be performed in.
	 * @param ssid SSID of the network that should be disconnected from.
	 * @param ifNC True if the network configuration should also be removed.
	 */
	public static void disconnectFromWifi(Context context, String ssid, boolean ifNC) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if ( null!=wi && null!=ssid ) {
			// Quotes in the given SSID are removed. The connected SSID loses only its surrounding
			// quotes through ENCLOSING_QUOTATION_MARKS.
			String s = ssid.replace("\"", "");
			if (wi.getSSID() != null && 
					wi.getSSID().replaceAll(ENCLOSING_QUOTATION_MARKS, "$1").equals(s) &&
					ni.isConnectedOrConnecting()) {
				// The network is disabled after disconnecting so it does not reconnect
				// automatically. Removing its configuration is optional.
				wm.disconnect();
				wm.disableNetwork(wi.getNetworkId());
				if (ifNC) {
					wm.removeNetwork(wi.getNetworkId());
				}
			}
		}
	}

	public static void addWifiNetWork(Context context, int encryption, String ssid, String key) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration wifi = new WifiConfiguration();
		// WifiConfiguration expects an SSID and passphrase in double quotes for text values.
		wifi.SSID = "\"" + ssid + "\"";

		// OPEN, WEP and WPA are 0, 1 and 2. Any other value adds the network without setting key
		// management.
		switch (encryption) {
			case OPEN:
				wifi.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				break;
			case WEP:
				// The WEP key goes into slot 0, which is also set as the transmit key.
				wifi.wepKeys[0] = "\"" + key + "\"";
				wifi.wepTxKeyIndex = 0;
				wifi.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				wifi.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				break;
			case WPA:
				wifi.preSharedKey = "\"" + key + "\"";
				break;
			default:
				break;
		}

		int netId = wifiManager.addNetwork(wifi);
		wifiManager.disconnect();
		// true disables all other configured networks so that this one is chosen.
		wifiManager.enableNetwork(netId, true);
		wifiManager.reconnect();
	}
	
	public static <T> Iterable<T> getEmptyIfNull(Iterable<T> iterable) {
	    return iterable == null ? Collections.<T>emptyList() : iterable;
	}

	/**
	 * Check whether a regular network connection is available.
	 * @param context The application context that check should be performed in.
	 * @return True if there is a network connection; false if not.
	 */
	public static boolean isOnline(Context context) {
		return checkOnlineConnectivity(context, false);
	}

	public static Long timeStringToDate(String timeString) {
    	Long time = 0L;
    	String[] time1Split = timeString.split(":");
		// This expects "H:M". For "07:30" it gives 7*3600000 + 30*60000 = 27,000,000 ms. The
		// products are computed in int before the cast, so the hour must stay below 597. Input
		// without a colon throws ArrayIndexOutOfBoundsException.
		time = (long) (Integer.parseInt(time1Split[0])*60*60*1000) + (long) (Integer.parseInt(time1Split[1])*60*1000);
    	return time;
    }

    public static Bitmap drawableToMediumBitmap(Context context, Drawable drawable, int faktor) { //returns medium sized bitmap
        // A BitmapDrawable returns its own bitmap, not a copy, regardless of faktor.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
 
        int width = 720;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The square bitmap's side is the screen width divided by faktor, e.g. 1080 / 3 = 360. 720
        // is used only when no width is reported.
        if(metrics.widthPixels > 0)
        	width = metrics.widthPixels / faktor;
         
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    
    public static int getColorForProfile(Context context, PanicProfile pf) {
    		// Dark blue is used for any color code not listed.
    		int color = context.getResources().getColor(R.color.panic_dark_blue);
	        if (pf.getColor() == PanicProfile.COLOR_RED) { 
	        	color = context.getResources().getColor(R.color.panic_red);
	        } else if (pf.getColor() == PanicProfile.COLOR_ORANGE) {
	        	color = context.getResources().getColor(R.color.panic_orange);
	        } else if (pf.getColor() == PanicProfile.COLOR_GREEN) {
	        	color = context.getResources().getColor(R.color.panic_green);
	        } else if (pf.getColor() == PanicProfile.COLOR_LIGHTBLUE) {
	        	color = context.getResources().getColor(R.color.panic_light_blue);
	        }  else if (pf.getColor() == PanicProfile.COLOR_GOLD) {
	        	color = context.getResources().getColor(R.color.panic_gold);
	        }  else if (pf.getColor() == PanicProfile.COLOR_BRONZE) {
	        	color = context.getResources().getColor(R.color.panic_bronze);
	        }  else if (pf.getColor() == PanicProfile.COLOR_LIGHT_GREY) {
	        	color = context.getResources().getColor(R.color.panic_light_grey);
	        }  else if (pf.getColor() == PanicProfile.COLOR_GREY) {
	        	color = context.getResources().getColor(R.color.panic_grey);
	        }  else if (pf.getColor() == PanicProfile.COLOR_BLACK) {
	        	color = context.getResources().getColor(R.color.panic_black);
	        } 
		return color;
    }

	/**
     * Check whether a Wi-Fi connection is available.
	 * @param context The application context that check should be performed in.
	 * @return True if there is a Wi-Fi connection; false if not.
     */
	public static boolean isConnectedViaWiFi(Context context) {
        return checkOnlineConnectivity(context, true);
    }
	
	private static boolean disconnectFromOnlineConnectivity(Context context, boolean checkOnlyWifi) {
		boolean status = false;
		// A disconnect is attempted only when a connection is reported. The result is true only if
		// the Wi-Fi disconnect request was accepted.
		if (checkOnlineConnectivity(context, checkOnlyWifi)) {
			if (checkOnlyWifi) {
				WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				status = wifi.disconnect();
			}
		}
		return status;
	}
	
	/**
     * Disconnect from Wi-Fi network (don't forget to re-connect later!).
	 * @param context The application context that disconnection should be performed in.
	 * @return True if there is a tried to disconnect, else false. If true, not necessarily disconnected; check state later.
     */
	public static boolean disconnectedFromWiFi(Context context) {
        return disconnectFromOnlineConnectivity(context, true);
    }

	public static void openLocationSettings(final Context ctx) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	/**
	 * Show the home app settings, or the app details on older devices.
	 * @param context used to start activity
	 */
	public static void openHomeSettings(final Context context) {
		Intent intent;
		// Below API 21 there is no home settings page, so the app details page is opened instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", context.getPackageName(), null));
		} else {
			intent = new Intent(android.provider.Settings.ACTION_HOME_SETTINGS);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Nothing is started when no activity can handle the intent.
		if (MyUtil.isIntentResolvable(context, intent)) {
			// setFlags replaces the NEW_TASK flag set above with LAUNCHER_ID.
			intent.setFlags(LAUNCHER_ID);
			context.startActivity(intent);
		}
	}
	
	/**
	 * The public form never waits after changing the component state.
	 */
	public static void setComponentEnabled(Context context, boolean enable, Class className) {
		setComponentEnabled(context, enable, className, false);
	}

	private static boolean isIntentResolvable(Context context, Intent intent) {
		boolean result = false;

		if (null != context) {
			final PackageManager packageManager = context.getPackageManager();
			if (null != packageManager) {
				final List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
				if (null != infos && infos.size() > 0) {
					result = true;
				}
			}
		}

		return result;
	}

	public static boolean isExpiredAccount(Context context){
		// Expired means a trial condition holds and, in addition, there is no login limit, the
		// limit has passed, or no username is stored.
		return (context != null && (Trial.getI(context).isTrialOutOfTrialPeriod() || Trial.getI(context).isProtectFeaturesUntilRegistration() || Trial.getI(context).isInvalidTrial())) &&
		(new MobileSecurityPreferences(context).getLoginLimit() == null || (new Date()).after(new MobileSecurityPreferences(context).getLoginLimit()) || new MobileSecurityPreferences(context).getDecryptedUsername().equals(""));
	}
    
    public static long daysToMs(long days){
    	// Each step multiplies down to seconds. For example, 1 day gives 24*60*60*1000 =
    	// 86,400,000 ms.
    	return hoursToMs(days*24);
    }
    
    public static long hoursToMs(long hours){
    	return minToMs(hours*60);
    }
    
    public static long minToMs(long min){
    	return secToMs(min*60);
    }
    
    public static long secToMs(long sec){
    	return sec*1000;
    }
    
	public static String getDateTime(long getDate, int stylePar, int stylePar2, Locale loc)
	{
        Date date = new Date(getDate);
        DateFormat formatter ;

        formatter = DateFormat.getDateTimeInstance(stylePar,stylePar2,loc);

        // Get the date/time in formatted form
        return formatter.format(date);
    }
	
    /** Formats the given time in milliseconds as date and time for the default locale. */
	public static String getDefaultDateTimeForDefaultLocale(long getDate)
	{
		return getDateTime(getDate, DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
	}
	
    /** Formats the given time in milliseconds as date for the default locale. */
	public static String getDefaultDateForDefaultLocale(long getDate)
	{
        Date date = new Date(getDate);
        DateFormat formatter ;

        formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

        // Get the date in formatted form
        return formatter.format(date);
	}
	
    public static StringBuilder convertStreamToSB(java.io.InputStream is) {
        InputStreamReader isr = null;   
		BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
        	isr = new InputStreamReader(is);
        	reader = new BufferedReader(isr);
            String line = "";
            // Every line gets a trailing "\n", even if the source's last line had none. Decoding
            // uses the platform default charset.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) { 
        	Log.error("Input stream conversion failed: "+e, MyUtil.class.getName());
        } finally {
        	// The passed stream is closed here too, so callers must not reuse it.
        	try {
                reader.close();
        	}
            catch (IOException e) {}
        	
        	try {
        		isr.close();
        	}
            catch (IOException e) {}
        	
        	try {
        		is.close();
        	}
            catch (IOException e) {}
        }
        return sb;
    }

	/**
	 * Returns true if none of the strings is null or empty.
	 * @param strings Strings to check
	 * @return true if none of the strings is null or empty
	 */
	public static boolean noneIsNullOrEmpty(String ... strings) {
		// An empty argument list returns true, and the first null or empty string returns false at
		// once.
		boolean result = false;
		for (String s : strings) {
			if (TextUtils.isEmpty(s)) {
				return result;
			}
		}
		return true;
	}
	
	/**
	 * Returns true if at least one of the strings is null or empty.
	 * @param strings Strings to check
	 * @return true if at least one of the strings is null or empty
	 */
	public static boolean oneIsNullOrEmpty(String ... strings) {
		// With no arguments this returns false.
		return !noneIsNullOrEmpty(strings);
	}

	/**
	 * Returns the boolean status of the specified CheckBox.
	 * @param activity The activity containing the looked after CheckBox.
	 * @param id Resource ID of CheckBox view in the activity's layout file.
	 * @return true if the CheckBox is checked; false if not.
	 */
	public static boolean getBoolFromCBox(Activity activity, int id) {
		boolean result = false;
		View o = activity.findViewById(id);
		if ( o instanceof CheckBox ) {
			CheckBox field = (CheckBox) o;
			result = field.isChecked();
		}
		return result;
	}
	
	/**
	 * Returns the String was entered inside the specified EditText view.
	 * @param activity The activity containing the looked after EditText.
	 * @param id Resource ID of EditText view in the activity's layout file.
	 * @return The String was entered inside the EditText.
	 */
	public static String getStringFromField(Activity activity, int id) {
		String result = null;
		View o = activity.findViewById(id);
		if ( o instanceof EditText ) {
			EditText field = (EditText) o;
			result = field.getText().toString();
		}
		return result;
	}

	/**
	 * Adds a TextWatcher to a specified EditText.
	 * @param activity The activity containing the specified EditText.
	 * @param id Resource ID of EditText view in the activity's layout file.
	 * @param tcl TextWatcher to be added to the given EditText.
	 * @return true if the TextWatcher was successfully added; false if not.
	 */
	public static boolean addTextChangeListener(Activity activity, int id, TextWatcher tcl) {
		boolean result = false;
		View o = activity.findViewById(id);
		if ( o instanceof EditText ) {
			EditText field = (EditText) o;
			field.addTextChangedListener(tcl);
			result = true;
		}
		return result;
	}

	/**
     * Copies an asset to the app specific storage area.
     * Existing files will be overwritten.
     * @param context The activity copying the asset.
     * @param asset Name of the asset to copy.
     * @param externalPath The directory the asset is written to.
     * 						If externalPath is null the asset will be written to app
     * 						specific internal storage. 
     * @param replace A map containing placeholders as keys and the values
     * 						to replace them with as value.
     * @return true if the asset was written to file successfully; otherwise false.
     */
    @SuppressLint("NewApi")
	public static boolean copyAssetFile(Context context, String asset,
    		String externalPath, Map<String, String> replace) {
        AssetManager assets = context.getAssets();
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean result;
        try {
            inputStream = assets.open(asset);
            if ( externalPath == null ) {
            	outputStream = context.openFileOutput(asset, Context.MODE_WORLD_READABLE);
            } else {
            	File externalPathFile = new File(externalPath);
            	externalPathFile.mkdirs();
            	File externalFile = new File(externalPathFile, asset);
            	externalFile.setWritable(true, true);
            	outputStream = new FileOutputStream(externalFile);
            }
            byte[] bytes = new byte[2048];
            int no = inputStream.read(bytes);
            while ( no > 0 ) {
            	if ( replace != null ) {
            		ByteArrayOutputStream whole = new ByteArrayOutputStream();
            		whole.write(bytes, 0, no);
            		IOUtils.copy(inputStream, whole);
            		String htm = new String(whole.toByteArray(), "UTF-8");
            		for ( String item : replace.keySet() ) {
            			htm = htm.replace(item, replace.get(item));
            		}
            		bytes = htm.getBytes("UTF-8");
            		no = bytes.length;
            	}
                outputStream.write(bytes, 0, no);
                no = inputStream.read(bytes);
            }
            outputStream.flush();
			outputStream.close();
            inputStream.close();
            result = true;
        } catch (Exception e) {
        	if (inputStream != null) {
        		try{inputStream.close();}catch(Exception ee){}
        	}
        	if (outputStream != null) {
        		try{outputStream.close();}catch(Exception ee){}
        	}
        	result = false;
        }
        return result;
    }
    
    /**
     * Copies an asset to the app specific storage area.
     * Existing files will be overwritten.
     * @param context The activity copying the asset.
     * @param asset Name of the asset to copy.
     * @param replace A map containing placeholders as keys and the values
     * 						to replace them with as value.
     * @return true if the asset was written to file successfully; otherwise false.
     */
    public static boolean copyAssetFile(Context context, String asset,
    		Map<String, String> replace) {
    	// A null path writes to the app's internal storage.
    	return copyAssetFile(context, asset, null, replace);
    }
    
	public static void startActivity(Context context, Class<?> clazz)
	{
    	Intent intent = new Intent(); 
        intent.setClass(context, clazz);
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } 
        // Activity contexts start the target in their own task.
        context.startActivity(intent);
	}

	/**
	 * Start the (installed) android default browser app
	 * 
	 * @param activity the currently running activity (needed for startActivity() call)
	 * @param url the URL to open
	 */
	public static void startBrowser(final Activity activity, String url) {
		final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(i);
	}

	public static void startSamsungBrowser(Context context, String url){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName("com.sec.android.app.sbrowser", "com.sec.android.app.sbrowser.SBrowserMainActivity");
			intent.setDataAndType(Uri.parse(url), "text/html");
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, "com.sec.android.app.sbrowser");
			context.startActivity(intent);
		}catch(Exception e){
			Log.error("Intent failed: "+e.getMessage(), MyUtil.class.getName());
		}
	}

	public static void startHtcBrowser(Context context, String url){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName("com.htc.sense.browser", "com.htc.sense.browser.BrowserActivity");
			intent.setDataAndType(Uri.parse(url), "text/html");
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, "com.htc.sense.browser");
			context.startActivity(intent);
		}catch(Exception e){
			Log.error("Intent failed: "+e.getMessage(), MyUtil.class.getName());
		}
	}

	public static void startChromeBrowser(Context context, String url){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName("com.android.chrome", "com.android.chrome.Main");
			intent.setDataAndType(Uri.parse(url), "text/html");
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.chrome");
			context.startActivity(intent);
		}catch(Exception e){
			// The second attempt uses the alternate Chrome main activity with a launcher category.
			try{
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setData(Uri.parse(url));
				intent.putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.chrome");
				context.startActivity(intent);
			}catch(Exception e2){
				Log.error("Intent failed: "+e2.getMessage(), MyUtil.class.getName());
			}
		}
	}

	public static void startOperaBrowser(Context context, String url){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName("com.opera.browser", "com.opera.Opera");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setDataAndType(Uri.parse(url), "text/html");
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, "com.opera.browser");
			context.startActivity(intent);
		}catch(Exception e){
			Log.error("Intent failed: "+e.getMessage(), MyUtil.class.getName());
		}
	}
	
	public static void startFirefoxBrowser(Context context, String url){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setPackage("org.mozilla.firefox");
			intent.setData(Uri.parse(url));
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, "org.mozilla.firefox");
			context.startActivity(intent);
		}catch(Exception e){
			Log.error("Intent failed: "+e.getMessage(), MyUtil.class.getName());
		}
	}
	
	public static void startAndroidBrowser(Context context, String url){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse(url), "text/html");
			try{
				// The AOSP browser package is tried first, then the Google-packaged one. If both
				// fail, Chrome is the last fallback.
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				intent.putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.browser");
				context.startActivity(intent);
			} catch (Exception e){
				intent.setClassName("com.google.android.browser", "com.android.browser.BrowserActivity");
				intent.putExtra(Browser.EXTRA_APPLICATION_ID, "com.google.android.browser");
				context.startActivity(intent);
			}
		}catch(Exception e){
			startChromeBrowser(context, url);
		}
	}

	public static void startAndroidMarket(final Context context, final String packagename) {
		final Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + packagename));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	public static boolean restrictButtonWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int restriction = Math.round(activity.getResources().getDimension(R.dimen.minDisplayWidthForButtonWidthRestriction));
		// True when the screen is at least as wide as the configured dimension.
		return ( dm.widthPixels >= restriction ) ;
	}

	/**
	 * Sets the width of the specified view.
	 * DO NOT USE HERE TO RESTRICT WIDTH ON SMALL DEVICES!
	 * Use only for FIXED width of small buttons!
	 * @param activity The Activity containing the specified view.
	 * @param viewId Resource id of the view
	 * @param dimenId Resource id of the dimension
	 */
	public static void setButtonWidth(Activity activity, int viewId, int dimenId) {
		View view = activity.findViewById(viewId);
		if ( view != null ) {
			ViewGroup.LayoutParams params= view.getLayoutParams();
			// The dimension in pixels is rounded to a whole pixel.
			params.width = Math.round(activity.getResources().getDimension(dimenId));
			view.setLayoutParams(params);
		}
	}

	/**
	 * Sets the width of the specified view.
	 * DO NOT USE HERE TO RESTRICT WIDTH ON SMALL DEVICES!
	 * Use only for FIXED width of small buttons!
	 * @param parentView The parent view containing the specified view.
	 * @param viewId Resource id of the view
	 * @param dimenId Resource id of the dimension
	 */
	public static void setButtonWidth(View parentView, int viewId, int dimenId ) {
		View view = parentView.findViewById(viewId);
		if ( view != null ) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = Math.round(parentView.getResources().getDimension(dimenId));
			view.setLayoutParams(params);
		}
	}

	public static boolean restrictDialogLayoutWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int restriction = Math.round(activity.getResources().getDimension(R.dimen.minDisplayWidthForDialogWidthRestriction));
		// True when the screen is at least as wide as the configured dimension.
		return ( dm.widthPixels >= restriction ) ;
	}
	
	public static boolean restrictDialogLayoutWidth(Activity activity, float restrictedDialogSize) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return ( dm.widthPixels >= Math.round(restrictedDialogSize) ) ;
	}

	/**
	 * Sets the width of the specified view within a dialog to the specified dimension.
	 * DO NOT USE HERE TO RESTRICT WIDTH ON SMALL DEVICES!
	 * @param activity The Activity containing the specified view.
	 * @param viewId Resource id of the view
	 * @param dimenId Resource id of the dimension
	 */
	public static void setDialogLayoutWidth(Activity activity, int viewId, int dimenId) {
		View view = activity.findViewById(viewId);
		if ( view != null ) {
			ViewGroup.LayoutParams params= view.getLayoutParams();
			params.width = Math.round(activity.getResources().getDimension(dimenId));
			view.setLayoutParams(params);
		}
	}

	/**
	 * Sets the width of the specified view within a dialog to the specified dimension.
	 * DO NOT USE HERE TO RESTRICT WIDTH ON SMALL DEVICES!
	 * @param parentView The parent view containing the specified view.
	 * @param viewId Resource id of the view
	 * @param dimenId Resource id of the dimension
	 */
	public static void setDialogLayoutWidth(View parentView, int viewId, int dimenId) {
		View view = parentView.findViewById(viewId);
		if ( view != null ) {
			ViewGroup.LayoutParams params= view.getLayoutParams();
			params.width = Math.round(parentView.getResources().getDimension(dimenId));
			view.setLayoutParams(params);
		}
	}
	
	/**
	 * Returns the maximum allowed layout width.
	 * When a layout with flexible width should be restricted for large devices this is the width to apply.
	 * @param activity The Activity where the restriction is to be applied.
	 * @return The maximum allowed width for layouts with flexible width.
	 */
	public static int getMaxLayoutWidth(Activity activity) {
		return Math.round(activity.getResources().getDimension(R.dimen.maxDialogLayoutWidth));
	}
	
	/**
	 * Removes a leading service code and every character except digits and '+'
	 * ('.' and '*' are kept too if wildcards are allowed).
	 * @return The normalized phone number, or null if the given number is null.
	 */
	public static String normalizePhoneNumber(final String phoneNumber, final Boolean allowWildcards) {
		// The first pattern removes a leading code that starts with '*' or '#', up to the last '#'
		// because .* is greedy. For example, "*31#0123 456" becomes "0123456". A null
		// allowWildcards throws on unboxing.
		return (phoneNumber == null) ? null : (
				allowWildcards ? phoneNumber.replaceAll("^(?:\\*|#).*#", "").replaceAll("[^0-9\\+\\.\\*]", "") :
			        phoneNumber.replaceAll("^(?:\\*|#).*#", "").replaceAll("[^0-9\\+]", "")
		);
	}

	/**
	 * Get the phone number of the device in digits only, if available.
	 * @param ctx The application context the phone number should be looked up in.
	 * @return Phone number of the device as digits only, if available; else an empty String.
	 */
	public static String getNormalizedPhoneNumber(Context ctx) {
		String phoneNumber = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager)
					ctx.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = telephonyManager.getLine1Number();
		} catch (SecurityException permissionException)
		{
			MyUtil.handleSecurityException(ctx, permissionException.getMessage());
		}
		// Only digits are kept, so a leading '+' is dropped. A missing number or a permission
		// failure both give "".
		return (phoneNumber == null) ? "" : phoneNumber.replaceAll("\\D", "");
	}
	
	/**
	 * Checks whether an installation of Android Market is available. 
	 * @param context The application's Context.
	 * @return true if an installation of the market app is available; otherwise false.
	 */
	public static boolean isAndroidMarketInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(ANDROID_MARKET_PACKAGE, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (NameNotFoundException e) {
        }
        return app_installed;
    }
	
	/**
	 * Get a String containing the numeric representation of the IMSI,
	 * if available. 
	 * @return String containing the numeric representation of the IMSI,
	 * if available; an empty String otherwise.
	 */
	public static String getNormalizedIMSI(Context ctx) {
		String imsi = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager)
							ctx.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = telephonyManager.getSubscriberId();
		} catch (SecurityException permissionException) {
			MyUtil.handleSecurityException(ctx, permissionException.getMessage());
		}
		// Only digits are kept. A missing subscriber id or a permission failure both give "".
		return (imsi == null) ? "" : imsi.replaceAll("\\D", "");
	}

	/**
	 * Gets the top task running.
	 * start with getRunningTasks(1)....
	 */
	public static String getTaskOnTop(Context c){
		ActivityManager am = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested. If no task is reported, the result is "".
		List<RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		if(runningTasks.size() > 0 ){
			return runningTasks.get(0).topActivity.flattenToShortString();
		} else {
			return "";
		}
	}

	/**
	 * This list is shared and static. checkOpenedBySecureChat replaces it with a new empty list on
	 * every call.
	 */
	public static ArrayList<String> lastOpenedActivities = new ArrayList<String>();

	public static void checkOpenedBySecureChat(Activity c){
		boolean openenedBySecureChat = false;
		for(String s : lastOpenedActivities){
			// Any recorded entry containing "securechat" counts. The list is cleared before
			// acting, so each call sees only entries recorded since the last one.
			if(s.contains("securechat")){
				openenedBySecureChat = true;
			}
		}
		lastOpenedActivities = new ArrayList<String>();
		if(openenedBySecureChat){
			Intent i = new Intent();
			i.setAction("android.intent.action.MAIN");
			i.addCategory("android.intent.category.HOME");
			c.startActivity(i);
			Intent intent2 = new Intent("org.thoughtcrime.securesms.ConversationListActivity");
			c.startActivity(intent2);
			c.finish();
		}else{
			c.finish();
		}
	}

	/**
	 * Moves task to front
	 * @param context
	 * @param taskId
	 */
	public static void moveTaskToFront(Context context, int taskId){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		try{
			// The public ActivityManager method with a flags argument is tried first, with flags
			// 0. The hidden ActivityManagerNative path is the fallback, and a failure there is
			// only printed.
			Method method = am.getClass().getMethod("moveTaskToFront", new Class[] {int.class, int.class});
			method.invoke(am, taskId, 0);
		}catch(Exception e){
			try {
				Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
				Class<?> activityManagerClass = Class.forName("android.app.IActivityManager");
				Method getDefaultMethod = activityManagerNativeClass.getMethod("getDefault");
				Object activityManagerInstance = activityManagerClass.cast(getDefaultMethod.invoke(activityManagerNativeClass));
				Method method = activityManagerInstance.getClass().getMethod("moveTaskToFront", new Class[] { int.class });
				method.invoke(activityManagerInstance, taskId);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void moveTaskToBack(Context context, int taskId){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		try{
			// Same two-step lookup as moveTaskToFront, for moving the task to the back.
			Method method = am.getClass().getMethod("moveTaskToBack", new Class[] {int.class, int.class});
			method.invoke(am, taskId, 0);
		}catch(Exception e){
			try {
				Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
				Class<?> activityManagerClass = Class.forName("android.app.IActivityManager");
				Method getDefaultMethod = activityManagerNativeClass.getMethod("getDefault");
				Object activityManagerInstance = activityManagerClass.cast(getDefaultMethod.invoke(activityManagerNativeClass));
				Method method = activityManagerInstance.getClass().getMethod("moveTaskToBack", new Class[] { int.class });
				method.invoke(activityManagerInstance, taskId);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns true if a the specified String is null or empty.
	 * @param s String to check for null or empty.
	 * @return true if the specified String is null or empty; false otherwise.
	 */
	public static boolean isNullOrEmpty(String s) {
		// Unlike TextUtils.isEmpty, this needs no Android classes.
		return null == s || 0 == s.length();
	}

	/**
	 * Checks whether two String objects are equal.
	 * @param one
	 * @param other
	 * @return true if the two String objects are equal,
	 * otherwise false.
	 */
	public static boolean isEqual(String one, String other) {
		// Null and the empty string count as equal to each other. For example, isEqual(null, "")
		// is true, while isEqual("a", null) is false.
		return ( (TextUtils.isEmpty(one)) || (TextUtils.isEmpty(other)) )
				? ( TextUtils.isEmpty(one)==TextUtils.isEmpty(other) ) 
					: one.equals(other);
	}
	
	/**
	 * Checks whether two String objects are equal, ignoring the case of the Strings.
	 * @param one
	 * @param other
	 * @return true if the two String objects are equal,
	 * otherwise false.
	 */
	public static boolean isEqualIgnoreCase(String one, String other) {
		// Null and empty are treated as in isEqual. Only two non-empty strings are compared
		// ignoring case.
		return ( (TextUtils.isEmpty(one)) || (TextUtils.isEmpty(other)) )
				? ( TextUtils.isEmpty(one)==TextUtils.isEmpty(other) ) 
					: one.equalsIgnoreCase(other);
	}

    /**
     * Checks whether the web server has been enabled by an installed, correctly signed helper package.
     * @param context Application context used to retrieve package information.
     * @return true if the web server is enabled.
     */
	public static boolean isWebServerEnabled(Context context) {
		boolean result = false;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = null;
			try {
				info = pm.getPackageInfo("de.melteza.setdebugmode",
						PackageManager.GET_SIGNATURES);
			} catch (NameNotFoundException e) {
				Log.debug("Exception thrown in isWebServerEnabled: "+e.getMessage(), MyUtil.class.getName());
			}
			// The second helper package is consulted only when the first one is absent or carries
			// no signatures. Only this second package is subject to an age limit.
			if (info == null || info.signatures == null) {
				try {
                    info = pm.getPackageInfo("de.melteza.enablewebserver",
                            PackageManager.GET_SIGNATURES);
                    if (info != null && info.signatures != null) {
                        // The helper's age is read from the timestamp of the classes.dex entry in
                        // its installed APK. For example, an entry stamped 20 days ago gives days
                        // = 20.
                        ZipFile zDex = new ZipFile(info.applicationInfo.sourceDir);
                        ZipEntry zce = zDex.getEntry("classes.dex");
                        zDex.close();
                        //milliseconds per day: 86400000
                        long days = (System.currentTimeMillis()-zce.getTime())/86400000l;
                        // The literal "partnerBrand" is not empty, so the 14-day branch below is
                        // the one that runs. For example, days = 15 returns false.
                        if("partnerBrand".equals("")) {
                            if (days > 60) {
                                return result;
                            }
                        } else {
                            if (days > 14) {
                                return result;
                            }
                        }
                    } else {
                        // A second package without signatures ends the check with false at once.
                        return result;
                    }
				} catch (NameNotFoundException e) {
					Log.debug("Exception thrown in isWebServerEnabled: "+e.getMessage(), MyUtil.class.getName());
				}
			}

			// Whichever package info remains is checked here. Only its first signature is
			// compared, and a missing or empty signature list leaves the result false.
			if (info != null && info.signatures != null &&
					info.signatures.length != 0) {
				int hash = info.signatures[0].hashCode();
				// hash codes of the accepted signing certificates
				if(hash == 837357236 || hash == -716501857) {
					result = true;
				}
			}
		} catch (Exception e) {
			// Any other failure, such as an unreadable APK, is logged and yields false.
			Log.debug("Exception thrown in isWebServerEnabled: "+e.getMessage(), MyUtil.class.getName());
		}
		return result;
	}
	
    /**
     * Checks whether the system is an ESTER install.
     * @param context Application context used to retrieve package information.
     * @return true if the system is an ESTER install.
     */
	public static boolean isEsterInstall(Context context) {
		// Both conditions are required: debug mode alone or the marker file alone is not enough.
		return ( Util.isDebugMode(context) && new File(MAGIC_FILE).exists() );
	}
    private static final String MAGIC_FILE  = "/mnt/sdcard/gd_ester_8a941993d6f09ea59ecf197d58b10d9b748242c00186a35d2e609a9d972a7585";

	/**
     * Presents the EULA dialog to the user and reports back the result via an EulaListener.  
	 * @param activity
	 * @param eulaAcceptedListener
	 * @param rejectByDefault true to show a cancel button
	 */
	public static void showEulaDialog(final Activity activity, final EulaListener eulaAcceptedListener, final boolean rejectByDefault) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		StringBuilder eulaText = convertStreamToSB(activity.getResources().openRawResource(R.raw.eula));
 
		String html = eulaText.toString();
		// Every "##current_year##" in the EULA text is replaced with the current year.
		Spanned span = Html.fromHtml(html.replace("##current_year##", "" + year));
		TextView message = new TextView(new ContextThemeWrapper(activity.getApplicationContext(), R.style.CustomDialogTheme));
		message.setText(span);

		ScrollView scroll = new ScrollView(activity);
		scroll.setPadding(8, 8, 8, 8);
		scroll.addView(message);

		builder.setTitle(activity.getString(R.string.dialog_title).replace(activity.getString(placeHolderId), activity.getString(appNameId).toString()));
		builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (eulaAcceptedListener != null) {
                    eulaAcceptedListener.onAccepted();
                }
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(eulaAcceptedListener != null) {
                    eulaAcceptedListener.onRejected();
                }
            }
        });

        if(rejectByDefault) {
            builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (eulaAcceptedListener != null) {
                        eulaAcceptedListener.onRejected();
                    }
                }
            });
        }

		builder.setView(scroll);
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		dialog.show();
	}

	public static void showPrivacyPoliciesDialog(final Context context, final PrivacyPoliciesListener privacyPoliciesListener, final boolean showDialogWithCancelButton) {
		if(context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			int year = Calendar.getInstance().get(Calendar.YEAR);
			StringBuilder privacyPolicies = convertStreamToSB(context.getResources().openRawResource(R.raw.privacy_policies));

			String html = privacyPolicies.toString();
			// Same year substitution as in the EULA dialog. Links in the text stay clickable.
			Spanned span = Html.fromHtml(html.replace("##current_year##", "" + year));
			TextView message = new TextView(new ContextThemeWrapper(context, R.style.CustomDialogTheme));
			message.setText(span);
			message.setMovementMethod(LinkMovementMethod.getInstance());

			ScrollView scroll = new ScrollView(context);
			scroll.setPadding(8, 8, 8, 8);
			scroll.addView(message);

			builder.setTitle(context.getString(R.string.dialog_title).replace(context.getString(placeHolderId), context.getString(appNameId).toString()))
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Every exit (OK, cancel button, back) marks the policies as shown and
							// clears Main.isPrivacyPolicyDialogShowing.
							MobileSecurityPreferences msp = new MobileSecurityPreferences(context);
							msp.setPrivacyPoliciesIsShown(true);
							dialog.dismiss();
							if (privacyPoliciesListener != null) {
								privacyPoliciesListener.onPrivacyPoliciesAccepted();
							}
							Main.isPrivacyPolicyDialogShowing = false;
						}
					});

			if (showDialogWithCancelButton) {
				builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						MobileSecurityPreferences msp = new MobileSecurityPreferences(context);
						msp.setPrivacyPoliciesIsShown(true);
						if (privacyPoliciesListener != null) {
							privacyPoliciesListener.onPrivacyPoliciesRejected();
						}
						Main.isPrivacyPolicyDialogShowing = false;
					}
				});
			}

			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					MobileSecurityPreferences msp = new MobileSecurityPreferences(context);
					msp.setPrivacyPoliciesIsShown(true);
					if (privacyPoliciesListener != null) {
						privacyPoliciesListener.onPrivacyPoliciesRejected();
					}
					Main.isPrivacyPolicyDialogShowing = false;
				}
			});

			builder.setView(scroll);
			builder.setCancelable(false);
			Dialog dialog = builder.create();
			dialog.show();
			// The flag is set only after show, and each exit clears it again.
			Main.isPrivacyPolicyDialogShowing = true;
		}
	}

	public static void showUsageStatisticsUnavailable(final Context context) {
		if(context != null) {

			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle(context.getString(R.string.dialog_title).replace(context.getString(placeHolderId), context.getString(appNameId)));
			alertDialog.setMessage(context.getString(R.string.dialog_usage_statistics_unavailable));
			alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
					context.getString(R.string.dialog_ok),
					new Dialog.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							MobileSecurityPreferences msp = new MobileSecurityPreferences(context);
							msp.setUsageStatisticsUnavailableIsShown(true);
							dialog.dismiss();
						}
					});
			alertDialog.show();
		}
	}

    /**
     * Presents a dialog to the user, reporting back the result via an EulaListener.
     * @return The new created DialogFragment
     */
    public static DialogFragment showDialog(final FragmentActivity activity, final EulaListener eulaAcceptedListener, final String body, final String positiveButton, final String negativeButton) {

        Spanned span = Html.fromHtml(body);
		TextView message = new TextView(new ContextThemeWrapper(activity.getApplicationContext(), R.style.CustomDialogTheme));
        message.setText(span);

        ScrollView scroll = new ScrollView(activity);
        scroll.setPadding(8, 8, 8, 8);
        scroll.addView(message);

        GDDialogFragment.Builder builder = new GDDialogFragment.Builder(activity);

        builder.setTitle(activity.getString(R.string.dialog_title).replace(activity.getString(placeHolderId), activity.getString(appNameId).toString()))
                .setPositiveButton(positiveButton, (positiveButton != null)
						? new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								if (eulaAcceptedListener != null) {
									eulaAcceptedListener.onAccepted();
								}
							}
						}
						: null
				)
                .setNegativeButton(negativeButton, (negativeButton != null)
						? new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Cancelling or pressing the negative button hides the task icon
								// and finishes the activity.
								TaskIcon ti = new TaskIcon(activity);
								ti.hide();
								activity.finish();
							}
						}
						: null
				)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        TaskIcon ti = new TaskIcon(activity);
                        ti.hide();
                        activity.finish();
                    }
                })
                .setView(scroll);

        DialogFragment nalert = builder.create();
        nalert.setCancelable(true);

        FragmentManager fm = activity.getSupportFragmentManager();
        nalert.show(fm, "DIALOG_EULA");
        return nalert;
    }

	public static void showLibDialog(final FragmentActivity activity) {
		TextView message = new TextView(new ContextThemeWrapper(activity.getApplicationContext(), R.style.CustomDialogTheme));
		message.setText(R.string.missing_libs);

		ScrollView scroll = new ScrollView(activity);
		scroll.setPadding(8, 8, 8, 8);
		scroll.addView(message);

		GDDialogFragment.Builder builder = new GDDialogFragment.Builder(activity);

		builder.setTitle(activity.getString(R.string.dialog_title).replace(activity.getString(placeHolderId), activity.getString(appNameId).toString()))
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

					}
				})
				.setView(scroll);

		DialogFragment nalert = builder.create();
		nalert.setCancelable(true);

		FragmentManager fm = activity.getSupportFragmentManager();
		nalert.show(fm, "DIALOG_EULA");
	}

	public static boolean fileExists(Context ctx, String filepath) {
		boolean result = true;
		try {
			// Only files in the app's private storage are checked.
			FileInputStream example = ctx.openFileInput(filepath);
			if (null != example) {
				example.close();
			}
		} catch (FileNotFoundException e) {
			result = false;
		} catch (IOException closeException) {
			// Closing failed, but the file was opened, so it exists.
		}
		return result;
	}

	/**
	 * Checks whether an OEM image owns a file size which indicates,
	 * that it is actually an image file.
	 * @param activity The Activity for which the image shall be loaded.
	 * @param oemImageResourceId The resource id of the OEM image.
	 * @return true, if the looked up stream provides an amount of bytes
	 * that is at least the minimum size for OEM graphics; otherwise false.
	 */
	private static final int OEM_GRAPHICS_MIN_SIZE_BYTES = 1024;
	public static boolean isValidOemGraphic(final Activity activity, final int oemImageResourceId) {
		long size = 0;
		try {
			InputStream in = activity.getResources().openRawResource(oemImageResourceId);
			try {
				// skip may return fewer bytes than requested, so the loop reads single bytes until
				// 1024 are counted or the stream ends.
				size = in.skip(OEM_GRAPHICS_MIN_SIZE_BYTES);
				while (size < OEM_GRAPHICS_MIN_SIZE_BYTES) {
					if (in.read() >= 0) {
						++size;
					} else {
						break;
					}
				}
			} catch (IOException readException) {
			}
			in.close();
		} catch (Exception e) {
		}
		// A missing resource or one shorter than 1024 bytes gives false.
		return ( size >= OEM_GRAPHICS_MIN_SIZE_BYTES );
	}

	/**
	 * Replaces the image of the given view with the OEM graphic,
	 * if the OEM graphic has at least the minimum size for OEM graphics.
	 * @param activity The Activity where the logo should appear.
	 * @param imageView View that is supposed to display the app logo.
	 * @param oemImageResourceId Resource ID of the OEM graphics.
	 * @return True if the app's standard logo has been replaced; false otherwise. 
	 */
	public static boolean replaceOemGraphic(final Activity activity, final ImageView imageView, final int oemImageResourceId) {
		boolean result = false;
		if (imageView != null) {
			if ( isValidOemGraphic(activity, oemImageResourceId) ) {
				imageView.setImageResource(oemImageResourceId);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Replaces the image of the given view with the OEM graphic stored
	 * in the app's private files, if that file exists and can be read.
	 * @param ctx The running app's application context.
	 * @param imageView View that is supposed to display the app logo.
	 * @param oemGraphicFileName Name of the file containing the OEM graphics.
	 * @return True if the app's standard logo has been replaced; false otherwise.
	 */
	public static boolean replaceOemGraphic(final Context ctx, final ImageView imageView, final String oemGraphicFileName) {
		boolean result = false;
		if (null != imageView) {
			// A file that exists but fails to open or decode leaves the image unchanged and
			// returns false.
			if ( ctx.getFileStreamPath(oemGraphicFileName).exists() ) {
				Bitmap bitmap;
				try {
					FileInputStream fis = ctx.openFileInput(oemGraphicFileName);
					bitmap = BitmapFactory.decodeStream(fis);
					fis.close();
				} catch ( Exception e) {
					return result;
				}
				imageView.setImageBitmap(bitmap);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Calculates the free memory available to the calling application.
	 * @param ctx The calling application's context.
	 * @return Number of bytes free
	 */
	public static Long getFreeMemoryInBytes(final Context ctx) {
		MemoryInfo mi = new MemoryInfo();
		ActivityManager activityManager =
				(ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// The threshold is the level at which the system considers memory low, so the result is
		// the headroom above that point. It can be negative.
		return mi.availMem - mi.threshold;
	}

	/**
	 * Logs the free memory actually available for the calling app.
	 * 
	 * @param ctx
	 *            The running app's context
	 */
	public static void logFreeMemory(final Context ctx, final String comment) {
		// 1048576 is 1024 * 1024, and integer division truncates. For example, 157,286,400 bytes
		// shows as 150 MB.
		Long freeMemoryMB = getFreeMemoryInBytes(ctx)/1048576L;
		Log.debug("mem: "+freeMemoryMB.toString()+"MB free ("+comment+")", MyUtil.class.getName());
	}

	/**
	 *	Method to hide the TouchScreen keyboard, if it is currently visible.
	 *@param ctx The context in which the keyboard is visible (most Activities can be cast to Context).
	 */
	public static void hideKeyboard(final Context ctx) {
		// The context is cast to Activity first, so a non-Activity context throws before any null
		// check.
		Activity activity = (Activity) ctx;
		InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		if ( imm != null ) {
			if ( ctx != null && activity != null && activity.getCurrentFocus() != null ) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Creates the part with placeholders for use in SQL IN clauses.
	 * 
	 * @param numberOfParts
	 *            The number of parts to insert into IN clause.
	 * @return Placeholder string containing the specified number of parts
	 *         separated by ", ".
	 */
	public static String buildInPlaceholders(final int numberOfParts) {

		// Each placeholder but the last takes 3 characters ("?, ") and the last takes 1. For n = 3
		// that is 3*3 - 2 = 7, matching "?, ?, ?".
		final int strLen = (3 * numberOfParts) - 2;
		StringBuilder sb = new StringBuilder(0);

		// Zero or a negative count returns the empty string.
		if (numberOfParts > 0) {
			sb = new StringBuilder(strLen);
			for (int i = 1; i <= numberOfParts; ++i) {
				if (i < numberOfParts) {
					sb.append("?, ");
				} else {
					sb.append("?");
				}
			}
		}
		return sb.toString();
	}

	public static String decompressGzipStream(InputStream is) throws IOException {
		final int bufferSize = 4096;
		ByteArrayOutputStream bs = new ByteArrayOutputStream(bufferSize);
		GZIPInputStream zis = new GZIPInputStream(new BufferedInputStream(is));
		try {
			byte[] buf = new byte[bufferSize];
			int read;
			while ( (read = zis.read(buf, 0, buf.length)) != -1 ) {
				bs.write(buf, 0, read);
			}
		} catch (IOException e) {
			if ( zis != null ) {
				zis.close();
			}
			// On a read error the gzip stream is closed and the message is rethrown in a new
			// IOException.
			throw new IOException(e.getMessage());
		}
		// The bytes are decoded with the platform default charset. The gzip stream, and with it
		// the given stream, is closed on success too.
		zis.close();
		return new String(bs.toByteArray());
	}

	public static byte[] gzipCompressString(String string) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream(string.length());
		GZIPOutputStream gos = new GZIPOutputStream(os);
		// The string is encoded with the platform default charset, which decompressGzipStream also
		// uses to decode.
		gos.write(string.getBytes());
		// The trailer of the gzip stream is written only on close, so close must come before
		// toByteArray.
		gos.close();
		byte[] compressed = os.toByteArray();
		os.close();
		return compressed;
	}

	/**
	 * Gets all names of com.google accounts on the device that are e-mail addresses.
	 * 
	 * @param context
	 * @return names of the com.google accounts that are e-mail addresses.
	 */
	public static ArrayList<String> getRegisteredAccountNames(final Context context) 
	{
		ArrayList<String> al = new ArrayList<String>();
		AccountManager am = AccountManager.get(context);
		Account[] gmailAccounts = am
				.getAccountsByType("com.google");

		for (Account ac : gmailAccounts) {
			// Only com.google accounts whose names are e-mail addresses are returned.
			if (Patterns.EMAIL_ADDRESS.matcher(ac.name).matches()) {
				al.add(ac.name);
			}
		}
		return al;
    }

	/**
	 * Gets the first entry of getRegisteredAccountNames
	 * 
	 * @param context
	 * @return first entry of com.google Account Name
	 */
	public static String getFirstRegisteredAccountName(final Context context) 
	{
		String res = "";
		ArrayList<String> al = getRegisteredAccountNames(context);
		// "" when no matching account exists.
		if (al.size() > 0) {
			res = al.get(0).trim();
		}
		return res;
	}

	public static String md5(String s) 
	{
	    try {
	        MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
	        // getBytes uses the platform default charset, so non-ASCII input hashes according to
	        // that charset.
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	        
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        // "%02x" pads every byte to two digits, so the result is always 32 hex characters.
	        for (int i=0; i<messageDigest.length; i++)
	        hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
	        return hexString.toString();
	        
	    } catch (NoSuchAlgorithmException e) {
        	Log.error(e.toString(), MyUtil.class.getName());
	    }
	    return "";
	}
	
    public static String md5Old(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

	/**
	 * Returns the PointF saved for a given location in String representation.
	 * @param context 
	 * @param strAddress String representation of the geographic location to look for.
	 * @return PointF representation of the geographic location; null if the geocoder returned no list; (-1, -1) on error.
	 */
	public static PointF getLocationFromAddress(Context context, String strAddress){
		Geocoder coder = new Geocoder(context);
		List<Address> address;
		PointF p1 = null;
		try {
			address = coder.getFromLocationName(strAddress,5);
			if (address==null) {
				return null;
			}
			Address location = address.get(0);

			// x holds the latitude and y the longitude. distanceBetweenTwoPoints reads them the
			// same way.
			p1 = new PointF((float) (location.getLatitude()), (float) (location.getLongitude()));
		}catch(Exception e){
			Log.error(e.getMessage(), MyUtil.class.getName());
			// Any failure, including an empty result list, gives (-1, -1). This differs from the
			// null returned when the geocoder yields no list.
			p1 = new PointF(-1, -1);
		}
		if(p1 == null)
			p1 = new PointF(0,0);
		return p1;
	}
	
	public static String getLocationAdressFromAddress(Context context, String strAddress){
		Geocoder coder = new Geocoder(context);
		List<Address> address;
		String finalString = "";
		try {
			address = coder.getFromLocationName(strAddress,5);
			if(address == null) return "";
			Address location = address.get(0);
			// Concatenation with "" turns a null field into the text "null", which is removed from
			// the result later.
			String featureName = "" + location.getFeatureName();
			String locality = "" + location.getLocality();
			String street = "" + location.getThoroughfare();
			
			Log.debug("city" + featureName, MyUtil.class.getName());
			Log.debug("street" + street, MyUtil.class.getName());
			Log.debug("city2" + locality, MyUtil.class.getName());
			
			String addressText ="";
			// When the street already contains the feature name, the address is left empty, which
			// triggers the retry below.
			if(street.contains(featureName)){
				addressText = "";
			} else 	if(locality.contains(featureName)){
				locality = "";
				addressText = street + " " + featureName + " " + location.getPostalCode() + " " + locality;
			} 
			else {
				addressText = street + " " + featureName + " " + location.getPostalCode() + " " + locality;
			}
			
			// Every occurrence of "null" is removed, which also covers the null fields converted
			// to text above.
			finalString = addressText.replace("null", "").trim();
			
			// The retry uses only the first word. A single-word input never recurses, so the
			// recursion ends.
			if(finalString.equals("") && !strAddress.equals("")){
				if (strAddress.split(" ").length > 1) {
					finalString = getLocationAdressFromAddress(context, strAddress.split(" ")[0]);
				}
			}

		}catch(Exception e){
			Log.error(e.getMessage(), MyUtil.class.getName());
			finalString = "";
		}
		return finalString;
	}
	
	public static final void setAppFont(Object container, Typeface font){
	    if (container != null && font != null) { // set font only when a parent view is NOT NULL (AT A GIVEN TIME !!!)
	        if (container instanceof android.view.View) {                        
	            if (container instanceof TextView) {
	                ((TextView.class.cast(container))).setTypeface(font);            } else if(container instanceof LinearLayout) {
	               int count= ((LinearLayout.class.cast(container))).getChildCount();
	               for(int i=0;i<=count;i++) {
	                    View vChild = ((LinearLayout.class.cast(container))).getChildAt(i);
	                    if(vChild  instanceof TextView) {
	                        ((TextView.class.cast(vChild))).setTypeface(font);
	                    } else if(vChild  instanceof ViewGroup) {
	                    	setAppFont(vChild, font);
	                    }
	                }
	            } else if(container instanceof FrameLayout) {
	                int count= ((FrameLayout.class.cast(container))).getChildCount();
	                for(int i=0;i<=count;i++) {
	                    View vChild = ((FrameLayout.class.cast(container))).getChildAt(i);
	                    if(vChild  instanceof TextView) {
	                        ((TextView.class.cast(vChild))).setTypeface(font);
	                    } else if(vChild  instanceof ViewGroup) {
	                    	setAppFont(vChild, font);
	                    }
	                }
	            } else if(container instanceof RelativeLayout) {
	                int count= ((RelativeLayout.class.cast(container))).getChildCount();
	                for(int i=0;i<=count;i++) {
	                    View vChild = ((RelativeLayout.class.cast(container))).getChildAt(i);
	                    if(vChild  instanceof TextView) {
	                        ((TextView.class.cast(vChild))).setTypeface(font);
	                    } else if( vChild  instanceof ViewGroup) {
	                    	setAppFont(vChild, font);
	                    }
	                } 
	            } 
	        } else if (container instanceof ViewGroup) {
	           int count= ((ViewGroup.class.cast(container))).getChildCount();
	            for (int i=0;i<=count;i++){
	                View vChild = ((ViewGroup.class.cast(container))).getChildAt(i);
	                if (vChild instanceof TextView) {
	                    ((TextView.class.cast(vChild))).setTypeface(font);
	                } else if(vChild  instanceof ViewGroup) {
                    	setAppFont(vChild, font);
	                }   
	            } 
	        }
	    }
	}

	public static Location getLastKnownLocation(final Context context, final LocationManager locationManager, final ConnectivityManager cm)
	{
		Location cachedLocation = null;
		try
		{
			final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// GPS is preferred. The network provider is used only when GPS gave nothing and a
			// network is connected.
			if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				cachedLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if(cachedLocation == null && networkInfo != null && networkInfo.isConnected())
			{
				cachedLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
		catch(SecurityException permissionException)
		{
			// Missing location permission leaves the result null and may open the permission
			// screen.
			MyUtil.handleSecurityException(context, permissionException.getMessage());
		}
		return cachedLocation;
	}
	
	public static String getWeekdaysAsString(Context context, String days) {
        String textWeekdays = "";

        int positiveDays = 0;
        ArrayList<Boolean> schedule = new ArrayList<Boolean>();
        // Each character stands for one day starting with Monday, and only '1' selects it. For
        // example, "1010000" yields Monday, Wednesday.
        for (int v = 0; v < days.length(); v++) {
            boolean isSelected = ("" + days.charAt(v)).equals("1");
            schedule.add(isSelected);
            if (isSelected) positiveDays++;
        }

        int addedDays = 0;
        for (int i = 0; i < schedule.size(); i++) {
            if (schedule.get(i)) {
            	addedDays++;
                if (i == 0) textWeekdays += context.getString(R.string.monday);
                else if (i == 1) textWeekdays += context.getString(R.string.tuesday);
                else if (i == 2) textWeekdays += context.getString(R.string.wednesday);
                else if (i == 3) textWeekdays += context.getString(R.string.thursday);
                else if (i == 4) textWeekdays += context.getString(R.string.friday);
                else if (i == 5) textWeekdays += context.getString(R.string.saturday);
                else if (i == 6) textWeekdays += context.getString(R.string.sunday);
                
                // The separator is added after every selected day except the last. positiveDays
                // counts them in advance.
                if (addedDays < positiveDays) textWeekdays += ", ";
            }
        }
        
        // Exactly seven selected days collapse to "daily", and none to "disabled".
        if (addedDays == 7) {
        	textWeekdays = context.getString(R.string.daily);
        } else if (addedDays == 0) {
        	textWeekdays = context.getString(R.string.disabled);
        } 
        
        return textWeekdays;
    }

	
	
	public static void fixActionModeTextColor(final Activity activity) 
	{
		new AsyncTask<Void, Void, Void>() 
        {
            @Override
            protected Void doInBackground(Void... none) 
            {
            	try 
            	{
	            	// The lookup runs on the UI thread in onPostExecute, after a 64 ms pause off
	            	// that thread.
	            	Thread.sleep(64);
				} 
            	catch (InterruptedException e) 
				{
				}
            	
                return null;
            }

            @Override
            protected void onPostExecute(Void none) 
            {
            	LinearLayout layout = (activity == null) ? null : (LinearLayout) activity.findViewById(R.id.action_mode_close_button);
            	if (layout == null)
            	{
            		// If the app layout has no close button, the framework's own id is looked up
            		// by name.
            		int buttonId = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
            		layout = (activity == null) ? null : (LinearLayout) activity.findViewById(buttonId);
            	}
            	// The label is taken to be the second child of the close button layout. With fewer
            	// than two children nothing changes.
            	TextView label = (layout != null && layout.getChildCount() > 1) ? (TextView) layout.getChildAt(1) : null;
            	if (label != null)
            	{
                	label.setTextColor(Color.WHITE);
            	}
            }

        }.execute();
	}
	
	public static byte[] copyOfRange(byte[] original, int start, int end){
	    // end is exclusive. end below start throws NegativeArraySizeException.
	    byte[] result = new byte[end-start];
	    System.arraycopy(original, start, result, 0, end-start);
	    return result;
	}
			
	public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
		// Negative when date2 is before date1. The conversion truncates, so 90 minutes in HOURS
		// gives 1.
		long diffInMillies = date2.getTime() - date1.getTime();
		return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
	} 
	
	/**
	 * Returns distance from the given two points in meter.
	 * @param pointA
	 * @param pointB
	 * @return distance in meter
	 */
	public static float distanceBetweenTwoPoints(PointF pointA, PointF pointB) {
		Location locationA = new Location("point A");

		// x is taken as the latitude and y as the longitude, matching getLocationFromAddress.
		locationA.setLatitude(pointA.x);
		locationA.setLongitude(pointA.y);

		Location locationB = new Location("point B");

		locationB.setLatitude(pointB.x);
		locationB.setLongitude(pointB.y);

		Log.debug("A " + locationA.toString() + " B " + locationB.toString(), MyUtil.class.getName());

		return locationA.distanceTo(locationB);
	}
	
	public static int getCurrentDay()
	{
		// The day is mapped explicitly, so the result is 0 for Monday through 6 for Sunday in any
		// locale. This is the same order as the day strings in getWeekdaysAsString.
		Calendar calendar = Calendar.getInstance(Locale.GERMAN);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        
        int currentDay = 0;
        switch (day) {
        case Calendar.MONDAY:
        		currentDay = 0;
                break;
        case Calendar.TUESDAY:
        		currentDay = 1;
                break;
        case Calendar.WEDNESDAY:
        		currentDay = 2;
                break;
        case Calendar.THURSDAY:
        		currentDay = 3;
                break;
        case Calendar.FRIDAY:
        		currentDay = 4;
                break;
        case Calendar.SATURDAY:
        		currentDay = 5;
                break;
        case Calendar.SUNDAY:
        		currentDay = 6;
                break;
        }
        
        return currentDay;
	}
	
	public static class SingleToast
	{
		private static Toast mToast;
		public static void makeText(Context context, String text, int duration) 
		{
			// Cancelling the previous toast means only the latest message is visible. The static
			// field keeps a reference to the last context.
			if(mToast != null)
				mToast.cancel();
			mToast = Toast.makeText(context, text, duration);
			mToast.show();
		}
	}
	
	/**
	 * Results of isLauncherDefault.
	 */
	enum HomeState  {CLASS_IS_DEFAULT, OTHER_LAUNCHER_IS_DEFAULT, NO_DEFAULT};

	/**
	 * Returns true/false depending on whether mock locations are allowed
	 * on the used device.
	 * @param context the context for which we need this information
	 * @return true, if mock locations are allowed; false otherwise
	 */
	public static boolean isMockLocationSettingsON(Context context) {

		String setting = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ALLOW_MOCK_LOCATION);

		// Any value other than "0" counts as allowed.
		if(setting.equals("0")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * list of all other apps on the phone requesting the mock location permission.
	 *
	 * @param context the context for which we need this information
	 * @return array with all found package names.
	 */
	public static ArrayList getListOfMockPermissionApps(Context context) {

		// The list holds package name strings.
		ArrayList mockPermissionApps = new ArrayList();

		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages =
				pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo applicationInfo : packages) {
			try {
				PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
						PackageManager.GET_PERMISSIONS);
				// Get Permissions
				String[] requestedPermissions = packageInfo.requestedPermissions;
				if (requestedPermissions != null) {
					for (int i = 0; i < requestedPermissions.length; i++) {

						if(requestedPermissions[i].equals("android.permission.ACCESS_MOCK_LOCATION") &&
								 !applicationInfo.packageName.equals(context.getPackageName())){
							mockPermissionApps.add(applicationInfo.packageName);
						}
					}
				}
			} catch (NameNotFoundException e) {

			}

		}

		return mockPermissionApps;
	}

	public static boolean isDeviceCompatibleLauncher() {
		// Only a HUAWEI manufacturer, in any case, counts as incompatible. A null manufacturer
		// counts as compatible.
		if (Build.MANUFACTURER == null || !Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
			return true;
		} else {
			return false;
		}
	}

		public static void showLauncherIncompatibilityWarning(final FragmentActivity fragmentActivity){
			final MobileSecurityPreferences prefs = new MobileSecurityPreferences(fragmentActivity);
			if(!prefs.launcherIncompatibilityAgreed()) {
				final View contentView = LayoutInflater.from(fragmentActivity).inflate(R.layout.incompatible_launcher, null);
				final CheckBox awareBox = (CheckBox) contentView.findViewById(R.id.launcher_incompalabel_checkbox);
				GDDialogFragment.Builder builder = new GDDialogFragment.Builder(fragmentActivity);
				builder.setTitle(R.string.antitheft_warning_title)
						.setPositiveButton(R.string.webprotection_dialog_continue, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// The agreement is stored only when the box is checked. Otherwise
								// a toast is shown and the dialog is shown again.
								if (awareBox.isChecked()) {
									prefs.setLauncherIncompatibilityAgreed(awareBox.isChecked());
									dialogInterface.dismiss();
								} else {
									Toast.makeText(fragmentActivity, fragmentActivity.getString(R.string.launcher_incompatiblity_toast), Toast.LENGTH_SHORT).show();
									showLauncherIncompatibilityWarning(fragmentActivity);
								}
							}
						}).setView(contentView).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});
				DialogFragment warning = builder.create();
				warning.setCancelable(false);
				FragmentManager fm = fragmentActivity.getSupportFragmentManager();
				warning.show(fm, "WARNING_EMUI_DIALOG");
		}
	}

	/**
	 * Checks whether mock locations are allowed and an app with the mock location permission is installed.
	 * @param context the context for which we need this information
	 * @return true if it is possible that the location can be spoofed; false otherwise
	 */
	public static boolean locationCouldBeSpoofed(Context context) {

		boolean couldBeSpoofed = false;

		if(isMockLocationSettingsON(context)) {
			// Both conditions must hold: mock locations allowed and at least one other app
			// requesting the mock location permission.
			if(getListOfMockPermissionApps(context).size() > 0){
				couldBeSpoofed = true;
			}
		}

		return couldBeSpoofed;
	}

	public static void loadAllOldFilter(Context context){
		ArrayList<FilterGroup> filterGroups = new ArrayList<>();
		SQLiteDatabase db = DatabaseHelper.getDatabase(context,"loadAllOldFilter");
		ArrayList<ContactItem> blockedNumbersIncomeWhite = new ArrayList<>();
		ArrayList<ContactItem> blockedNumbersIncomeBlack = new ArrayList<>();
		ArrayList<ContactItem> blockedNumbersOutgoingWhite = new ArrayList<>();
		ArrayList<ContactItem> blockedNumbersOutgoingBlack = new ArrayList<>();
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
		String configuration = prefs.getCallfilterConfig();
		try {

            // The same configuration value filters all four old tables.
            String[] bindings = new String[1];
            bindings[0] = configuration;

            blockedNumbersIncomeWhite = getContactItemsByQuery(db.rawQuery(QUERY_INCOMING_WHITE, bindings));
			blockedNumbersIncomeBlack = getContactItemsByQuery(db.rawQuery(QUERY_INCOMING_BLACK, bindings));
			blockedNumbersOutgoingWhite = getContactItemsByQuery(db.rawQuery(QUERY_OUTGOING_WHITE, bindings));
			blockedNumbersOutgoingBlack = getContactItemsByQuery(db.rawQuery(QUERY_OUTGOING_BLACK, bindings));

			ArrayList<FilterGroupContact> filterIncomeWhite = new ArrayList<>();
			ArrayList<FilterGroupContact> filterIncomeBlack = new ArrayList<>();
			ArrayList<FilterGroupContact> filterOutgoingWhite = new ArrayList<>();
			ArrayList<FilterGroupContact> filterOutgoingBlack = new ArrayList<>();

			for (ContactItem blockedNumber :
					blockedNumbersIncomeWhite) {
				FilterGroupContact fgc = new FilterGroupContact(blockedNumber.getName(),
						blockedNumber.getDisplayNumber(), blockedNumber.getPhoneNumber(),
						blockedNumber.getFlags(), blockedNumber.getPermissions(), blockedNumber.getStatus());
				filterIncomeWhite.add(fgc);
			}

			for (ContactItem blockedNumber :
					blockedNumbersIncomeBlack) {
                FilterGroupContact fgc = new FilterGroupContact(blockedNumber.getName(),
						blockedNumber.getDisplayNumber(), blockedNumber.getPhoneNumber(),
						blockedNumber.getFlags(), blockedNumber.getPermissions(), blockedNumber.getStatus());
				filterIncomeBlack.add(fgc);
			}

			for (ContactItem blockedNumber :
					blockedNumbersOutgoingWhite) {
                FilterGroupContact fgc = new FilterGroupContact(blockedNumber.getName(),
						blockedNumber.getDisplayNumber(), blockedNumber.getPhoneNumber(),
						blockedNumber.getFlags(), blockedNumber.getPermissions(), blockedNumber.getStatus());
				filterOutgoingWhite.add(fgc);
			}

			for (ContactItem blockedNumber :
					blockedNumbersOutgoingBlack) {
                FilterGroupContact fgc = new FilterGroupContact(blockedNumber.getName(),
						blockedNumber.getDisplayNumber(), blockedNumber.getPhoneNumber(),
						blockedNumber.getFlags(), blockedNumber.getPermissions(), blockedNumber.getStatus());
				filterOutgoingBlack.add(fgc);
			}

			// The block settings are matched by substring, so "white" and "phone" may both be
			// present in one value.
			boolean incomingCallsBlockedWhite = prefs.getBlockIncomingCalls().contains("white")?true:false;
			boolean incomingCallsBlockedWhitePhone = prefs.getBlockIncomingCalls().contains("phone")?true:false;
			boolean outgoingCallsBlockedWhite = prefs.getBlockOutgoingCalls().contains("white")?true:false;
			boolean outgoingCallsBlockedWhitePhone = prefs.getBlockOutgoingCalls().contains("phone")?true:false;

			// Each group covers 0 to 86,400,000 ms, i.e. the full day, on all seven days
			// ("1111111"). A whitelist group is active when its block setting contains "white",
			// and the matching blacklist group gets the opposite value.
			FilterGroup filterNumbersIncomeWhite = new FilterGroup(context.getString(R.string.incwhite),configuration,0l,86400000l,"1111111", incomingCallsBlockedWhite,false);
            filterNumbersIncomeWhite.setIsIncoming(true);
            filterNumbersIncomeWhite.setIsOutgoing(false);
            filterNumbersIncomeWhite.setIsSms(true);
            filterNumbersIncomeWhite.setAllowAnonymousCalls(prefs.getAllowUnknownNumbers());
            filterNumbersIncomeWhite.setIsBlacklist(false);
			filterNumbersIncomeWhite.setIncludesTB(incomingCallsBlockedWhitePhone);
			filterNumbersIncomeWhite.setContacts(filterIncomeWhite);

			FilterGroup filterNumbersIncomeBlack = new FilterGroup(context.getString(R.string.incblack),configuration,0l,86400000l,"1111111", !incomingCallsBlockedWhite,true);
            filterNumbersIncomeBlack.setIsIncoming(true);
            filterNumbersIncomeBlack.setIsOutgoing(false);
            filterNumbersIncomeBlack.setIsSms(true);
            filterNumbersIncomeBlack.setIsBlacklist(true);
            filterNumbersIncomeBlack.setIncludesTB(incomingCallsBlockedWhitePhone);
			filterNumbersIncomeBlack.setAllowAnonymousCalls(prefs.getAllowUnknownNumbers());
            filterNumbersIncomeBlack.setContacts(filterIncomeBlack);

			FilterGroup filterNumbersOutgoingWhite = new FilterGroup(context.getString(R.string.outwhite),configuration,0l,86400000l,"1111111", outgoingCallsBlockedWhite, false);
            filterNumbersOutgoingWhite.setIsIncoming(false);
            filterNumbersOutgoingWhite.setIsOutgoing(true);
            filterNumbersOutgoingWhite.setIsSms(false);
            filterNumbersOutgoingWhite.setIsBlacklist(false);
			filterNumbersOutgoingWhite.setIncludesTB(outgoingCallsBlockedWhitePhone);
			filterNumbersOutgoingWhite.setContacts(filterOutgoingWhite);

			FilterGroup filterNumbersOutgoingBlack = new FilterGroup(context.getString(R.string.outblack),configuration,0l,86400000l,"1111111", !outgoingCallsBlockedWhite,true);
            filterNumbersOutgoingBlack.setIsIncoming(false);
            filterNumbersOutgoingBlack.setIsOutgoing(true);
            filterNumbersOutgoingBlack.setIsSms(false);
            filterNumbersOutgoingBlack.setIsBlacklist(true);
			filterNumbersOutgoingBlack.setIncludesTB(outgoingCallsBlockedWhitePhone);
			filterNumbersOutgoingBlack.setContacts(filterOutgoingBlack);

			// Groups without contacts are not stored, so an empty old list leaves no trace.
			if(	filterNumbersIncomeWhite != null
					&& filterNumbersIncomeWhite.getContacts().size() > 0) {
				filterGroups.add(filterNumbersIncomeWhite);
			}
			if(	filterNumbersIncomeBlack != null
					&& filterNumbersIncomeBlack.getContacts().size() > 0) {
				filterGroups.add(filterNumbersIncomeBlack);
			}
			if(	filterNumbersOutgoingWhite != null
					&& filterNumbersOutgoingWhite.getContacts().size() > 0) {
				filterGroups.add(filterNumbersOutgoingWhite);
			}
			if(	filterNumbersOutgoingBlack != null
					&& filterNumbersOutgoingBlack.getContacts().size() > 0) {
				filterGroups.add(filterNumbersOutgoingBlack);
			}
			for (FilterGroup filterGroup : filterGroups) {
				filterGroup.updateInDB(context);
			}
            // The old tables are dropped only after all groups were written. An exception before
            // this point leaves them in place.
            db.execSQL("DROP TABLE IF EXISTS incomingwhitelist;");
            db.execSQL("DROP TABLE IF EXISTS incomingblacklist;");
            db.execSQL("DROP TABLE IF EXISTS outgoingwhitelist;");
            db.execSQL("DROP TABLE IF EXISTS outgoingblacklist;");

		} catch (Exception e) {
			Log.error("Migration failed " + e.getMessage(), MyUtil.class.getName());
		}
		// Closing and clearing the migration flag run even after a failure, so the migration is
		// attempted once only.
		DatabaseHelper.close("loadAllOldFilter");
		prefs.setCallFilterNeedsToMigrate(false);
	}

	private static final String QUERY_INCOMING_WHITE = "SELECT * FROM incomingwhitelist WHERE configuration = ?";
	private static final String QUERY_INCOMING_BLACK = "SELECT * FROM incomingblacklist WHERE configuration = ?";
	private static final String QUERY_OUTGOING_WHITE = "SELECT * FROM outgoingwhitelist WHERE configuration = ?";
	private static final String QUERY_OUTGOING_BLACK = "SELECT * FROM outgoingblacklist WHERE configuration = ?";

	@SuppressWarnings("MissingPermission")
	public static Location getLocation(Context mContext) {

		Location location = null;

		try {
			LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			LocationListener locationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {

				}

				@Override
				public void onStatusChanged(String s, int i, Bundle bundle) {

				}

				@Override
				public void onProviderEnabled(String s) {

				}

				@Override
				public void onProviderDisabled(String s) {

				}
			};
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!isGPSEnabled && !isNetworkEnabled) {
			} else {
				if (isNetworkEnabled) {
					// Updates are requested and then removed before returning, so only the last
					// known location is used. The network provider is tried first, and GPS only
					// when it gave nothing.
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1000.0f, locationListener);
					if (locationManager != null) {
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
				}
				if (isGPSEnabled) {
					if (location == null) {
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1000.0f, locationListener);
						if (locationManager != null) {
							location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						}

					}
				}
			}
			locationManager.removeUpdates(locationListener);
		}catch(SecurityException permissionException)
		{
			MyUtil.handleSecurityException(mContext, permissionException.getMessage());
		} catch (Exception e){
			// When the calling thread has no Looper, one is prepared for it and the lookup runs
			// again.
			if(e.getMessage().contains("Looper.prepare()")){
				Looper.prepare();
				return getLocation(mContext);
			}
		}
		return location;
	}

	/**
	 * The cursor is consumed to the end and closed here, so callers must not use it afterwards.
	 */
	public static ArrayList<ContactItem> getContactItemsByQuery(Cursor cursor) {
		ArrayList<ContactItem> blockedNumbers = new ArrayList<>();
		// Suche Kolonnen raus
		int nId = cursor.getColumnIndex("name");
		int phoneId = cursor.getColumnIndex("phonenumber");
		int displayPh = cursor.getColumnIndex("displaynumber");
		int permi = cursor.getColumnIndex("permissions");
		int messageTypesIndex = cursor.getColumnIndex("messagetypes");
		int statusIndex = cursor.getColumnIndex("status");
		if(cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(nId);
				String displaynumber = cursor.getString(displayPh);
				String normalizedNumber = cursor.getString(phoneId);
				int permissions = cursor.getInt(permi);
				int messageTypes = cursor.getInt(messageTypesIndex);
				int status = cursor.getInt(statusIndex);
				// Only name, numbers, permissions, message types and status come from the row. The
				// other fields get fixed defaults.
				ContactItem ci = new ContactItem(0l, name, permissions, displaynumber, normalizedNumber, 0, status,
						 0l, messageTypes,null);
				blockedNumbers.add(ci);
			}
			cursor.close();
		}
		return blockedNumbers;
	}

	/**
	 * Checks whether location services a re enabled, using both the GPS provider
	 * and the network provider.
	 * @param ctx The application's context.
	 * @return true if either of the two location providers is enabled; otherwise false.
	 */
	public static boolean locationServicesEnabled(final Context ctx) {
		LocationManager lm = null;
		boolean gps_enabled = false;
		boolean network_enabled = false;
		if(lm == null)
		{
			lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		}
		// A provider check that throws counts as disabled.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch(Exception ex) {}
		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch(Exception ex) {}
		return (gps_enabled || network_enabled);
	}

	/**
	 * Disables the features that require usage statistics and returns their previous settings.
	 * @param context
	 * @return the previous settings, or null if context is null
	 */
	public static Map<String, Boolean> disableUsageStatisticsRequiredFeatures(final Context context) {
		// The keys written here must match the ones restoreUsageStatisticsFeatureSettings reads.
		Map<String, Boolean> oldValues = null;
		if ( context != null ) {
			MobileSecurityPreferences mobileSecurityPreferences = new MobileSecurityPreferences(context);
			oldValues = new HashMap<String, Boolean>();
			oldValues.put("APP_PROTECTION_ACTIVATED", mobileSecurityPreferences.isAppProtectionActivated());
			oldValues.put("ALLOW_REMOTE_LOCK", mobileSecurityPreferences.getAllowRemoteLock());
			oldValues.put("LOCK_ON_SIM_CHANGE", mobileSecurityPreferences.lockOnSimChange());
			oldValues.put("HEADSET_PROTECTION", mobileSecurityPreferences.isHeadsetProtectionEnabled());
			
			mobileSecurityPreferences.setAppProtectionActivated(false);
			mobileSecurityPreferences.setAllowRemoteLock(false);
			mobileSecurityPreferences.setLockOnSimChange(false);
			mobileSecurityPreferences.setHeadsetProtectionEnabled(false);
		}
		return oldValues;
	}

	public static void restoreUsageStatisticsFeatureSettings(final Context context, final Map<String, Boolean> oldValues ) {
		// Only keys present in the map are restored. A null map or context changes nothing.
		if ( context != null && oldValues != null) {
			MobileSecurityPreferences mobileSecurityPreferences = new MobileSecurityPreferences(context);
			if(oldValues.containsKey("APP_PROTECTION_ACTIVATED")) {
				mobileSecurityPreferences.setAppProtectionActivated(oldValues.get("APP_PROTECTION_ACTIVATED"));
			}
			if(oldValues.containsKey("ALLOW_REMOTE_LOCK")) {
				mobileSecurityPreferences.setAllowRemoteLock(oldValues.get("ALLOW_REMOTE_LOCK"));
			}
			if(oldValues.containsKey("LOCK_ON_SIM_CHANGE")) {
				mobileSecurityPreferences.setLockOnSimChange(oldValues.get("LOCK_ON_SIM_CHANGE"));
			}
			if(oldValues.containsKey("HEADSET_PROTECTION")) {
				mobileSecurityPreferences.setHeadsetProtectionEnabled(oldValues.get("HEADSET_PROTECTION"));
			}
		}
	}

	/**
	 * Checks whether the device has enabled network location based services.
	 * @param ctx The application's context.
	 * @return true when location services are enabled; false if not.
	 */
	public static boolean networkLocationServicesEnabled(final Context ctx) {
		LocationManager lm = null;
		boolean network_enabled = false;
		if(lm == null)
		{
			lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		}
		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch(Exception ex) {}
		return network_enabled;
	}
	
	/**
	 * Loads the customizeable options from the XML resource and writes 
	 * it to the preferences.
	 * @param context
	 */
	 public static void readCustomizeXml(final Context context, final boolean updateOptions){
         // The same XML text is written to both preference stores.
         StringBuilder sb = convertStreamToSB(context.getResources().openRawResource(R.raw.customize));
         MobileSecurityPreferences mobSecPref = new MobileSecurityPreferences(context);
         mobSecPref.setCustomizedSetupOptions(sb.toString(), updateOptions);
        BasePreferences basePreferences = new BasePreferences(context);
         basePreferences.setCustomizedSetupOptions(sb.toString(), updateOptions);
	 }

	// PERMISSIONS HANDLING

	public static String[] extractPermissionsFromException(final Context context, final String permissionException) {
		String[] missingPermssions = new String[0];
		for(String permission : PermissionsHelperActivity.APP_PERMISSIONS) {
			// A permission matches when its name without the "android.permission." prefix occurs
			// in the exception message and it is not yet granted. The result keeps the order of
			// APP_PERMISSIONS.
			if(permissionException.contains(permission.replace("android.permission.","")) && !PermissionsHelperActivity.isPermissionsGranted(context, permission) ){
				String[] tempPermissions = missingPermssions;
				// The array grows by one for each match, copying the previous entries first.
				missingPermssions = new String[missingPermssions.length +1];
				int p = 0;
					for (String tempPermission : tempPermissions) {
						missingPermssions[p] = tempPermission;
						p++;
				}
				missingPermssions[missingPermssions.length -1] = permission;
			}
		}
		return  missingPermssions;
	}

	public static String[] getAllMissingPermissions(Context ctx) {
		String[] missingPermssions = new String[0];
		for(String permission : PermissionsHelperActivity.APP_PERMISSIONS) {
			// Every permission in APP_PERMISSIONS that is not granted is listed, in the same
			// order.
			if(ActivityCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED){
				String[] tempPermissions = missingPermssions;
				missingPermssions = new String[missingPermssions.length +1];
				int p = 0;
				for (String tempPermission : tempPermissions) {
					missingPermssions[p] = tempPermission;
					p++;
				}
				missingPermssions[missingPermssions.length -1] = permission;
			}
		}
		return  missingPermssions;
	}

	public static boolean preventDialogAppearingBeforeAppStarted(Context context){
		if(new RemotePreferences(context).hasNeverBeenStarted()){
			return true;
		}
		return false;
	}

	/**
	 * Starts the PermissionsActivity
	 * @param context
	 * @param permissionException
	 */
	public static void handleSecurityException(final Context context, final String permissionException) {
		// Nothing is shown before the app has been started once, and nothing happens below API 23
		// or when no missing permission matches the message.
		if(preventDialogAppearingBeforeAppStarted(context)) {
			return;
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String missingPermissions[] = extractPermissionsFromException(context, permissionException);
			if (missingPermissions.length > 0) {
				Intent intent = new Intent(context, PermissionsHelperActivity.class);
				intent.putExtra("permissions", missingPermissions);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

    /**
     * Starts the PermissionsActivity for Result
     * @param context
     * @param permissionException
     * @param stringReference
     * To recognize which Host Activity startet the PermissionsActivity
     * @param activityToStartNext
     * To start specific activity
     */
    public static void handleSecurityException(final Activity context, final String permissionException, final String stringReference, Activity activityToStartNext) {
        if (!preventDialogAppearingBeforeAppStarted(context)) {
            String classToStartNext = "";
            if (activityToStartNext != null) {
                classToStartNext = activityToStartNext.getClass().toString();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String missingPermissions[] = extractPermissionsFromException(context, permissionException);
                if (missingPermissions.length > 0) {
                    Intent intent = new Intent(context, PermissionsHelperActivity.class);
                    intent.putExtra("permissions", missingPermissions);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The extras are added only when non-empty, so the helper activity sees absent
                    // keys rather than empty strings.
                    if (!"".equals(classToStartNext)) {
                        intent.putExtra("class", classToStartNext);
                    }
                    if (!"".equals(stringReference)) {
                        intent.putExtra("reference", stringReference);
                    }
                    // Request code 23 is also used by handleFullPermissionCheck, so results from
                    // both share one code.
                    context.startActivityForResult(intent, 23);
                }
            }
        }
    }

	public static void handleSecurityException(final Activity context, final String permissionException, Activity activityToStartNext) {
		handleSecurityException(context, permissionException, "", activityToStartNext);
	}

	public static void handleSecurityException(final Activity context, final String permissionException) {
		handleSecurityException(context, permissionException, "", null);
	}

	public static void handleSecurityException(final Activity context, final String permissionException, final String stringReference) {
		handleSecurityException(context, permissionException, stringReference, null);
	}

	/**
	 * Checks if needed Permissions are granted
	 * @param context
	 * @param neededPermissions
	 * @return true if all permissions are granted
	 */
	public static boolean hasNeededPermissionsGranted(final Context context, List<String> neededPermissions) {
		boolean permissionsGranted = true;
		// An empty list means all needed permissions are granted. The loop does not stop at the
		// first missing one.
		for (String permission : neededPermissions) {
			if (!PermissionsHelperActivity.isPermissionsGranted(context, permission)) {
				permissionsGranted = false;
			}
		}
		return permissionsGranted;
	}

	/**
	 * Starts the PermissionsHelperActivity for Result for checking all permissions
	 * @param context
	 */
	public static void handleFullPermissionCheck(Activity context) {
		Intent intent = new Intent(context, PermissionsHelperActivity.class);
		context.startActivityForResult(intent, 23);
	}

	/**
	 * Ends the Widget configuration Activity which was started from a permissions activity.
	 * @param context
	 */
	public static void endWidgetConfig(final Context context){
		Intent intent = new Intent();
		intent.setAction("FINISH_CONFIG");
		context.sendBroadcast(intent);
	}

	public static boolean canDrawOverlays(Context context) {
		if (context == null) {
			return false;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Below API 23 overlays need no runtime grant, so true is returned without a check.
			return true;
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			// On API 26 only, a false answer from canDrawOverlays is checked again by adding and
			// then removing a zero-sized overlay window. Success means overlays can be drawn.
			if(Settings.canDrawOverlays(context)) {
				return true;
			}
			try {
				final WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				if (mgr == null) {
					return false;
				}
				final View viewToAdd = new View(context);
				final WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, WindowManager.LayoutParams.TYPE_PHONE, 24, PixelFormat.TRANSPARENT);
				viewToAdd.setLayoutParams(params);
				// The window is removed right after it is added, so nothing stays on screen. Any
				// failure while adding it ends in false.
				mgr.addView(viewToAdd, params);
				mgr.removeView(viewToAdd);
				return true;
			} catch (Exception e) {
				Log.debug("Error happened while checking for overlay permission " + e.getMessage(), MyUtil.class.getName());
			}
			return false;
		} else {
			return Settings.canDrawOverlays(context);
		}
	}


	/**
	 * Checks if the specified launcher class is
	 * the current default launcher.
	 * @param act
	 * @param className
	 * @return
	 */
	public static HomeState isLauncherDefault(Context act, Class className, boolean deepCheck){
		if(deepCheck){
			setComponentEnabled(act, true, className);
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// For a HOME intent with several launchers and no default, resolveActivity returns the
		// system chooser rather than a launcher. The list check below relies on that to tell the
		// two cases apart.
		final ResolveInfo resolveInfo = act.getPackageManager().resolveActivity(intent, 0);

		String resolvedName = resolveInfo.activityInfo.name;
		boolean isSameName = resolvedName.contains(className.getName());
		// A name containing the class name means this class is the default. If the resolved
		// activity is one of the HOME candidates, another launcher was chosen as default. Anything
		// else, such as the chooser, counts as NO_DEFAULT.
		HomeState state = (isSameName ? HomeState.CLASS_IS_DEFAULT : 
			resolveInfo != null && resolveInfo.activityInfo != null && inResolveInfoList(resolveInfo, act.getPackageManager().queryIntentActivities(intent, 0)) ? HomeState.OTHER_LAUNCHER_IS_DEFAULT : HomeState.NO_DEFAULT);
		// This runs even when the class turned out to be the default, so callers that need the
		// launcher active must enable the component again.
		if(deepCheck){
			Log.debug(String.format("Disabled Component %1s in isLauncherDefault().", className), FlowName.CORE, MyUtil.class.getName());
			setComponentEnabled(act, false, className);
		}
		return state;
	}

	/**
	 * An entry matches only if both the activity name and the package name are equal. Matching on
	 * the name alone could confuse same-named activities from different packages.
	 */
	private static boolean inResolveInfoList(ResolveInfo resolveInfo, List<ResolveInfo> list){
		for(ResolveInfo resolveInfo2: list){
			if(resolveInfo2.activityInfo.name.equals(resolveInfo.activityInfo.name) &&
					resolveInfo2.activityInfo.packageName.equals(resolveInfo.activityInfo.packageName)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Indicates whether the specified launcher class is
	 * the preferred or current default launcher.
	 * @param act
	 * @param className
	 * @return
	 */
	public static boolean isDefaultLauncher(Context act, Class className, boolean deepCheck){
		// Either check is enough. A preferred-activity entry counts even if resolution currently
		// says otherwise, and resolution counts even without a preferred entry.
		boolean optionOne = isPrefferedLauncher(act, className);
		boolean optionTwo = false;
		if(isLauncherDefault(act, className, deepCheck) == HomeState.CLASS_IS_DEFAULT){
			optionTwo = true;
		}
		return optionOne || optionTwo;
	}

	/**
	 * Indicates whether the specified launcher class is
	 * the preferred or current default launcher.
	 * @param act
	 * @param className
	 * @return
	 */
	public static boolean isDefaultLauncher(Context act, Class className){
		// The short form always does a deep check, so it leaves the class's component disabled
		// afterwards.
		return isDefaultLauncher(act, className, true);
	}

	/**
	 * Indicates whether the KidsGuard launcher is
	 * the preferred or current default launcher.
	 * @param act
	 * @return
	 */
	public static boolean isKidsguardDefaultLauncher(Context act, boolean deepCheck){
		return isDefaultLauncher(act, KidsGuardHome.class, deepCheck);
	}

	/**
	 * Indicates whether the KidsGuard launcher is
	 * the preferred or current default launcher.
	 * @param act
	 * @return
	 */
	public static boolean isKidsguardDefaultLauncher(Context act){
		// The short form always does a deep check, so KidsGuardHome ends up disabled afterwards.
		return isKidsguardDefaultLauncher(act, true);
	}

	/**
	 * Checks if incompatible launcher warning should be shown
	 * @param act
	 * @return false if the launcher is incompatible
	 */
	public static boolean isDefaultLauncherCompatible(FragmentActivity act){
		if(act != null) {
			// The warning is shown, and false returned, only on incompatible devices where the
			// user has not agreed yet.
			if (!MyUtil.isDeviceCompatibleLauncher() && !new MobileSecurityPreferences(act).launcherIncompatibilityAgreed()) {
				showLauncherIncompatibilityWarning(act);
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks, if an app is already installed
	 * @param context  Context to get the package manager
	 * @param packageName  Package name of application
	 * @return true if app is installed, else false
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Checks if an app is activated in the settings
	 * @param context  Context for PackageManager
	 * @param packageName  Package name of app
	 * @return true if app is activated, else false
	 */
	public static boolean isAppActivated(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean activated = false;

		try {
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			// Also false when the package is not installed.
			activated = ai.enabled;
		} catch(PackageManager.NameNotFoundException e) {
		}

		return activated;
	}

	public static boolean isExpiredOrNotYetRegistered(Context context) {
		boolean result = false;
		MobileSecurityPreferences mPreferences = new MobileSecurityPreferences(context);
		// True when the login limit has passed, or when there is no limit and no stored username.
		if(mPreferences != null && ((mPreferences.getLoginLimit() != null
		&& (new Date()).after(mPreferences.getLoginLimit()))
				|| (mPreferences.getLoginLimit() == null && "".equals(mPreferences.getDecryptedUsername()))
				)) {
			result = true;
		}
		return result;
	}

	public static void startVibrate(Context context){
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 500 milliseconds
		v.vibrate(500);


	}

	/**
	 * check if email is in the right format
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmailValid(String email) {
		// A null email throws here.
		email = email.trim();
		boolean isValid = false;
		// Inside the character class, "+-/" is a range covering '+', ',', '-', '.' and '/'. The
		// top-level domain must have at least two letters.
		String emailregex = "^[A-Za-z0-9.!#$%&'*+-/=?^_`{|}~]+(\\.[A-Za-z0-9.!#$%&'*+-/=?^_`{|}~]+)*"
				+ "@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(emailregex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	public static void updateAlarmReceiver(Context ctx) {
		ScanAlarmReceiver sar = new ScanAlarmReceiver(ctx);
		sar.enable();

		UpdateAlarmReceiver uar = new UpdateAlarmReceiver(ctx);
		uar.enable();

		LoginLimitReceiver lim = new LoginLimitReceiver(ctx);
		lim.enable();
	}

	/**
	 * Checks if storage permission is granted
	 * @param ctx
	 * @return
	 */
	public static boolean hasStoragePermission(final Context ctx) {
		// An empty string stands for granted, so the result is true only when the permission is
		// granted.
		String permissionStorage = (PermissionsHelperActivity.isPermissionsGranted(ctx, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) ? "" : android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
		return (permissionStorage.length() > 0 ) ? false : true;
	}

	/**
	 * Compares two strings representing times
	 * @param time1
	 * @param time2
	 * @return true if time1 is before time2
	 */
	public static boolean isTimeBefore(String time1, String time2) {
		boolean isBefore = false;
		String[] time1Split = time1.split(":");
		String[] time2Split = time2.split(":");
		// Strings not in "H:M" form return false without parsing.
		if(time1Split.length == 2 && time2Split.length == 2) {
			int time1Hour = Integer.parseInt(time1Split[0]);
			int time2Hour = Integer.parseInt(time2Split[0]);
			int time1Min = Integer.parseInt(time1Split[1]);
			int time2Min = Integer.parseInt(time2Split[1]);
			if (time1Hour < time2Hour) {
				isBefore = true;
			} else if (time1Hour > time2Hour) {
				isBefore = false;
			} else if (time1Hour == time2Hour) {
				// Equal times count as before, e.g. "08:30" and "08:30" give true. Minutes are
				// compared only when the hours are equal.
				if (time1Min <= time2Min) {
					isBefore = true;
				} else {
					isBefore = false;
				}
			}
		}
		return isBefore;
	}

	// Creates a Spannable from the text that styles the range from start to end as a clickable link
	public static Spannable toGdataLink(final Context context, String text, int start, int end, final View.OnClickListener clickListener) {
		// Out-of-range bounds throw IndexOutOfBoundsException before any span is set.
		if (start < 0) {
			throw new IndexOutOfBoundsException(String.format("start(%s) < 0", start));
		} else if (start > end) {
			throw new IndexOutOfBoundsException(String.format("start(%s) > end(%s)", start, end));
		} else if (end > text.length()) {
			throw new IndexOutOfBoundsException(String.format("end(%s) > Text(%s)", end, text.length()));
		}
		final SpannableStringBuilder ssb = new SpannableStringBuilder(text);

		// An empty range returns the text with no styling.
		if (start != end) {
			final int SPANNABLE_OFFSETS = Spanned.SPAN_INCLUSIVE_INCLUSIVE;

			// Without a listener the range is only styled and is not clickable.
			if (clickListener != null) {
				ssb.setSpan(
						new ClickableSpan() {
							@Override
							public void onClick(View view) {
								clickListener.onClick(view);
							}
						},
						start,
						end,
						SPANNABLE_OFFSETS);
			}
			ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.accent)), start, end, SPANNABLE_OFFSETS);
			ssb.setSpan(new StyleSpan(Typeface.ITALIC), start, end, SPANNABLE_OFFSETS);
			ssb.setSpan(new UnderlineSpan(), start, end, SPANNABLE_OFFSETS);
		}

		return ssb;
	}

	public static void lockOrientation(Activity activity) {
		// The sensor variants keep the current orientation but still allow a 180-degree flip.
		if (activity.getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}
	public static void unlockOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	public static SpannableStringBuilder getStringDesignedAsLink(final String string, final int startIndex, final int endIndex) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(string);
		// Flags 0 and no range check here. Invalid indices make setSpan throw.
		ssb.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndex, 0);
		ssb.setSpan(new StyleSpan(Typeface.ITALIC), startIndex, endIndex, 0);
		ssb.setSpan(new UnderlineSpan(), startIndex, endIndex, 0);
		return ssb;
	}

	/**
	 * Start the app's internal browser
	 * @param context the context in which the browser should be started
	 */
	public static void startBrowserActivity(Context context){
		if(context != null) {
			Intent intent = new Intent();
			intent.setClass(context, BrowserActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static String getVersionName(final Context context, final String packageName) {
		String packageNameVersion = null;
		try {
			PackageInfo packageInfoText =
					context.getPackageManager().getPackageInfo(packageName, 0);
			// null means the package is not installed.
			packageNameVersion = packageInfoText.versionName;
		} catch (NameNotFoundException e) {
			Log.error(e.toString(), MyUtil.class.getName());
		}
		return packageNameVersion;
	}

	public static int getGoogleChromeVersion(final Context context) {
		int majorVersion = 0;
		try {
			String versionName = getVersionName(context, "com.android.chrome");
			// Only the part before the first dot is parsed. For example, "64.0.3282.137" gives 64,
			// and a missing Chrome gives 0.
			if (versionName == null) {
				versionName = "0";
			} else {
				// major version is the part before the first dot
				versionName = versionName.substring(0, versionName.indexOf('.'));
			}
			majorVersion = Integer.valueOf(versionName);
		} catch (NumberFormatException e) {
			Log.error(e.toString(), MyUtil.class.getName());
		}
		return majorVersion;
	}

	/**
	 * Only preferred activities registered for this app's own package are queried. The class name
	 * is matched with contains, so any preferred component whose class name includes it counts.
	 */
	private static boolean isPrefferedLauncher(Context act, Class className){
		PackageManager pm = act.getPackageManager();
		String homePackage = act.getPackageName();
		ArrayList<IntentFilter> intentList = new ArrayList<>();
		ArrayList<ComponentName> preferredActivities = new ArrayList<>();
		pm.getPreferredActivities(intentList, preferredActivities, homePackage);
		boolean launcherIsPreferred = false;

		for (ComponentName cn : preferredActivities) {
			if (cn.getClassName().contains(className.getName())) {
				launcherIsPreferred = true;
			}
		}
		return launcherIsPreferred;
	}

	public static void startKidsGuardHome(Activity act){
		final MobileSecurityPreferences prefs = new MobileSecurityPreferences(act);
		// The launcher is enabled and configured before the Toddler profile is applied.
		prefs.setInitializeKidsguard(true);
		setComponentEnabled(act, true, KidsGuardHome.class);
		configurateLauncher(act, 4, KidsGuardHome.class.getName());
		((AppCompatActivity)act).setSupportProgressBarIndeterminateVisibility(true);
		new ProfileSelector(act).apply("Toddler", true);
		// The database is opened and closed right away under the same tag.
		DatabaseHelper.getDatabase(act, "KGF.showDialog");
		DatabaseHelper.close("KGF.showDialog");
		prefs.setAppProtectionActivated(true);
		prefs.setKidsguardConfiguring(false);
		prefs.setKidsguardToddlerActive(true);
		prefs.setKidsguardTeenagerActive(false);
	}
}
