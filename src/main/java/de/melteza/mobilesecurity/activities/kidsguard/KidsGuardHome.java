/*
 * Runs the restricted kids home screen. It turns the allowed package list into launchable activity
 * keys, lays them out as pages of GridFragment in a ViewPager, and keeps the grid current as
 * packages are added or removed. On creation it applies device restrictions (WiFi off, airplane
 * mode, incoming-call blocking, saved volumes), first capturing the prior state, and on destroy it
 * restores that state. Leaving requires the numpad password dialog, with recovery by email or by
 * security question, and a wrong entry locks the field through the Countdown task. The static
 * activity, list and overlay fields are shared with static helpers and other classes, and onCreate
 * must set activity before the status-bar overlay is added.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.PageIndicator;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.receiver.IPackageModifiedListener;
import de.melteza.mobilesecurity.receiver.PackageAddedReceiver;
import de.melteza.mobilesecurity.receiver.PackageModifiedReceiver;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * KidsGuard Launcher main Activity
 */
public class KidsGuardHome extends GdFragmentActivity implements ActionMode.Callback {
	/**
	 * Height of the top overlay strip, in units that are multiplied by the display's
	 * scaledDensity; at a scaledDensity of 2.0 the strip is 25 * 2 = 50 pixels tall.
	 */
	private static final float TOP_BAR_HEIGHT = 25;
	private static final float BOTTOM_BAR_HEIGHT = 50;

	/**
	 * Broadcast action whose USAGE_TIME (read as a long) and USAGE_LIMIT (read as an int) extras
	 * drive mUpdateUsageTimeReceiver; the receiver is registered in onResume and unregistered in
	 * onPause.
	 */
	public static final String ACTION_UPDATE_USAGE_TIME = "de.melteza.mobilesecurityorange.ACTION_UPDATE_USAGE_TIME";
	public static final String USAGE_TIME = "USAGE_TIME";
	public static final String USAGE_LIMIT = "USAGE_LIMIT";
	/**
	 * Boolean extra on the launching intent; onCreate resets it to false once it has seen it set.
	 */
	public static final String SETUP_PROFILE = "SETUP_PROFILE";

	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog.
	 */
	private static final int ENTER_PASSWORD = 1;
	private static final int SEND_PASSWORD = 2;
	private static final int ANSWER_QUESTION = 3;
	private static final int CHOOSE_METHOD = 4;
	private static final int SEND_PROGRESS = 5;
	
	/**
	 * Menu item ids offset from Menu.FIRST; onOptionsItemSelected switches on them.
	 */
	private static final int MENU_EXIT = Menu.FIRST + 1111;
	private static final int MENU_SETTINGS = Menu.FIRST + 1112;
	private static final int MENU_BACKGROUND = Menu.FIRST + 1114;
	/**
	 * Seconds the password field stays locked after a wrong entry; it also serves as the substring
	 * index into the four-character dot string in onProgressUpdate, so it must not exceed 4.
	 */
	private static final int SECONDS_TO_WAIT = 4;
	
	/**
	 * Last created instance, read by killActivity and by addNotificationBarProtection to measure
	 * the window; onDestroy sets it back to null.
	 */
	public static Activity activity;
	/**
	 * Kept static so that the exact view added to the WindowManager can later be found and
	 * removed, even from another instance.
	 */
	public static CustomViewGroup disableNotTopBarView;
	public static CustomViewGroup disableNotBottomBarView;
	public static View disableNotMiddleBarView;
	
	/**
	 * Creates the top overlay view lazily and returns that same instance on every call until
	 * removeStatusBarProtection resets the field to null.
	 */
	public static CustomViewGroup getNoNotTopBarView(Context context){
		disableNotTopBarView = disableNotTopBarView != null ? disableNotTopBarView : new CustomViewGroup(context);
		return disableNotTopBarView;
	}
	public static CustomViewGroup getNoNotBottomBarView(Context context){
		disableNotBottomBarView = disableNotBottomBarView != null ? disableNotBottomBarView : new CustomViewGroup(context);
		return disableNotBottomBarView;
	}
	/**
	 * A fresh TextView is built on every call, but it is styled only when no view is cached, and
	 * only the first one is kept; later calls discard theirs and return the cached view.
	 */
	public static View getNoNotMiddleBarView(Context context){
		TextView result = new TextView(context);
		if(disableNotMiddleBarView == null){
			
			result.setText(context.getString(R.string.sms_answer_lock));
			result.setBackgroundColor(Color.argb(200, 0, 0, 0));
			result.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			result.setGravity(Gravity.CENTER);
			result.setTextSize((int) (10 * context.getResources().getDisplayMetrics().scaledDensity));
		}
		disableNotMiddleBarView = disableNotMiddleBarView != null ? disableNotMiddleBarView : result;
		return disableNotMiddleBarView;
	}
	
	
	/**
	 * Added to the allowed packages when emergency calls are allowed; if any of them is present,
	 * setupApplications also adds PHONE_PACKAGE_CODES.
	 */
	private static final String[] DIALER_PACKAGE_CODES = { "com.android.dialer",
		"com.sonyericsson.android.socialphonebook", "com.android.htcdialer",
		"com.google.android.dialer", "com.android.phone" };
	
	private static final String[] PHONE_PACKAGE_CODES = { "com.android.phone" };
	/**
	 * Contact packages added only for the manufacturer and model lists checked in
	 * setupApplications.
	 */
	private static final String[] SAMSUNG_SPECIAL_FIX = { "com.android.contacts",
		"com.samsung.android.contacts" };
	private static final String[] HTC_SPECIAL_FIX = { "com.htc.contacts" };
	
	/**
	 * Static state shared with the GridFragment pages: packages holds allowed package names,
	 * applications holds keys of the form "package/activity", and resolveInfos maps each key to
	 * its resolved launcher activity.
	 */
	private static Vector<String> packages;
	private static ArrayList<String> applications;
	private static HashMap<String, ResolveInfo> resolveInfos;

	private PageIndicator indicator;
	private ViewPager viewPager;
	private PagerAdapter adapter;
	private PagerAdapter wallpaperAdapter;
	private LinearLayout kidsguardLayout;

	private GDDialogFragment progressDialog;
	private AlertDialog questionDialog;
	private Dialog leaveDialog;
	
	private LinearLayout mKidsGuardLayout;
	private TextView mUsageTime;

	private static Runnable postActions;

	private MobileSecurityPreferences mMobSecPreferences;
	/**
	 * Set when the settings screen is opened, so that onResume rebuilds the pages with the
	 * possibly changed row and column counts.
	 */
	private boolean flagRedraw = false;
	/**
	 * True only for the onCreate that first follows initialization; it gates the capture of the
	 * device's original WiFi, airplane and volume state.
	 */
	private boolean flagInitialize = false;

	/**
	 * Device state from before the toddler options changed it. deactivateToddlerOptions writes it
	 * back, and onSaveInstanceState carries it across recreation, when flagInitialize is false.
	 */
	private boolean airplaneModeEnabled = false;
	private boolean wifiEnabled = false;

	/**
	 * Grid page shown before the pager switches to the wallpaper chooser; onDestroyActionMode
	 * returns to it.
	 */
	private int currentPosition = 0;

	/**
	 * Remaining lock seconds, written by the Countdown constructor and background thread and read
	 * on the UI thread in onProgressUpdate.
	 */
	private static int waitUntilFieldsEditable = 0;

	private List<Fragment> gridFragments = new ArrayList<Fragment>();
	private List<Fragment> wallpaperFragments = new ArrayList<Fragment>();

	/**
	 * Registration flags ensure each receiver is unregistered at most once, because unregistering
	 * a receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean isWifiReceiverRegistered = false;
	private boolean isAirplaneReceiverRegistered = false;
	private boolean isMediaReceiverRegistered = false;

	/**
	 * Attached to the indicator only while the wallpaper action mode is active
	 * (onCreateActionMode), and cleared again afterwards.
	 */
	private ViewPager.OnPageChangeListener indicatorUpdater = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			updateIndicators(arg0);
		}
	};
	
	/**
	 * Shows both arrows, then hides the left one on page 0 and the right one on page 4, the last
	 * of the five wallpapers. It also hides the usage timer and its top padding while a wallpaper
	 * is being chosen.
	 */
	private void updateIndicators(int arg0) {
		findViewById(R.id.kidsguard_wallpaper_left).setVisibility(View.VISIBLE);
		findViewById(R.id.kidsguard_wallpaper_right).setVisibility(View.VISIBLE);

		if (arg0 == 0) {
			findViewById(R.id.kidsguard_wallpaper_left).setVisibility(View.GONE);
		}
		if (arg0 == 4) {
			findViewById(R.id.kidsguard_wallpaper_right).setVisibility(View.GONE);
		}

		if (mUsageTime != null && mMobSecPreferences.isKidsguardOverallUsageTimeLimited()) {
			mUsageTime.setVisibility(View.GONE);
			if (mKidsGuardLayout != null) {
				mKidsGuardLayout.setPadding(0, 0, 0, 0);
			}
		}
	}

	/**
	 * Registered for SERVICE_STATE in applyToddlerOptions. While the airplane option is set, each
	 * event writes airplane mode on again and broadcasts the change; any exception is swallowed so
	 * the receiver keeps working.
	 */
	private BroadcastReceiver airplaneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (mMobSecPreferences.isKidsguardAirplaneMode()) {
				try {
					Settings.System.putInt(getApplicationContext().getContentResolver(),
							Settings.System.AIRPLANE_MODE_ON, 1);
					final Intent switchStateIntent = new Intent("android.intent.action.AIRPLANE_MODE");
					switchStateIntent.putExtra("state", true);
					sendBroadcast(switchStateIntent);
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Registered for WiFi state and network changes; it switches WiFi off again whenever toddler
	 * mode and the WiFi-off option are both set.
	 */
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			Log.debug("WiFi event received", getClass().getName());
			if (mMobSecPreferences.isKidsguardToddlerActive() && mMobSecPreferences.isKidsguardWiFiOff()) {
				final WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(
						Context.WIFI_SERVICE);
				wifi.setWifiEnabled(false);
				Log.debug("WiFi disabled", getClass().getName());
			}
		}
	};

	/**
	 * Ignores package changes while the wallpaper action mode is active, because setupGrid would
	 * replace the wallpaper adapter the pager is showing.
	 */
	private IPackageModifiedListener packageReceiver = new IPackageModifiedListener() {
		@Override
		public void onPackageModified(Intent intent) {
			if (intent != null && actionMode == null) {
				updateApplications(intent);
			}
		}
	};

	ActionMode actionMode;
	/**
	 * Both extras must be present. The remaining time is the limit minus the usage, treated as
	 * minutes (it is multiplied by 60*1000 for the timestamp), and it is shown through a format
	 * string.
	 */
	private final BroadcastReceiver mUpdateUsageTimeReceiver  = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1 != null && arg1.getExtras() != null) {
				if (arg1.getExtras().containsKey(USAGE_TIME) && arg1.getExtras().containsKey(USAGE_LIMIT)) {
					int usageTime = (int) arg1.getLongExtra(USAGE_TIME, 0);
					int usageLimit = arg1.getIntExtra(USAGE_LIMIT, 0);
					if (mUsageTime != null) {
						// Usage 25 with limit 30 shows 5 minutes remaining; usage equal to or
						// above the limit shows the expired text instead.
						if (usageTime < usageLimit) {
							int usageTimeRemainingInMin = (usageLimit - usageTime);
							
							long usageTimeRemainingMsec = System.currentTimeMillis() + usageTimeRemainingInMin*60*1000;
							Date dateRemainigTime = new Date(usageTimeRemainingMsec);
							SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());
							
							String strUsageTimeRemainingInMin = String.format(getString(R.string.kidsguard_show_usage_time_remaining_text).toString(),usageTimeRemainingInMin);
							mUsageTime.setText(strUsageTimeRemainingInMin);
						} else {
							mUsageTime.setText(R.string.kidsguard_show_usage_time_expired_text);
						}
					}
				}
			}
		}
	};

	/**
	 * Pages hold columns times rows for the current orientation, for example 4 columns × 5 rows =
	 * 20 icons. The preferences store these as strings, so a non-numeric value makes parseInt
	 * throw NumberFormatException.
	 */
	public int getItemCount() {
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(this);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return Integer.parseInt(prefs.getKidsguardLandscapeColumns())
					* Integer.parseInt(prefs.getKidsguardLandscapeRows());
		}
		return Integer.parseInt(prefs.getKidsguardPortraitColumns()) * Integer.parseInt(prefs.getKidsguardPortraitRows());
	}

	/**
	 * The stored index follows the same order as WallpaperPagerAdapter.mWallpaperIds, so the page
	 * chosen in the wallpaper mode maps to the same image here; any unknown value falls back to
	 * the first wallpaper.
	 */
	private void setLauncherBackground() {
		ImageView imageView = (ImageView) findViewById(R.id.home_background);

		switch (mMobSecPreferences.getKidsguardHomeBackground()) {
		case 0:
			imageView.setImageResource(R.drawable.wallpaper_neutral_1);
			break;
		case 1:
			imageView.setImageResource(R.drawable.wallpaper_neutral_2);
			break;
		case 2:
			imageView.setImageResource(R.drawable.wallpaper_neutral_3);
			break;
			
		case 3:
			imageView.setImageResource(R.drawable.wallpaper_boys_1);
			break;
		case 4:
			imageView.setImageResource(R.drawable.wallpaper_girls_1);
			break;
		default:
			imageView.setImageResource(R.drawable.wallpaper_neutral_1);
			break;
		}

	}

    /**
     * The order matters: preferences and flagInitialize come first, then the allowed applications,
     * the grid pages, the toddler restrictions, the usage timer, and last the overlay, which needs
     * activity to be set.
     */
    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    	setContentView(R.layout.kidsguard_home);
    	setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

    	/*
    	 * some devices have a hardware menu-button and won't show any 
    	 * options in ActionBar. This is to circumvent that.
    	 */
    	try {
    		ViewConfiguration config = ViewConfiguration.get(this);
    		Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
    		if(menuKeyField != null) {
    			menuKeyField.setAccessible(true);
    			menuKeyField.setBoolean(config, false);
    		}
    	}
    	catch (Exception ex) {
    		// Ignore
    	}
    	
    	// Has to happen before addNotificationBarProtection, which measures the window through
    	// this static field.
    	activity = this;
    	mMobSecPreferences = new MobileSecurityPreferences(this);
    	// Reading the flag and then clearing it means only this first creation captures the
    	// original device state; later recreations take it from the saved bundle instead.
    	flagInitialize = mMobSecPreferences.initializeKidsguard();
    	mMobSecPreferences.setInitializeKidsguard(false);
    	if (icicle != null) {
    		wifiEnabled = icicle.getBoolean("wifiEnabled", false);
    		airplaneModeEnabled = icicle.getBoolean("airplaneModeEnabled", false);
    	}

    	setLauncherBackground();

    	// If the watcher's list is missing or empty, it is loaded once and fetched again.
    	packages = WatcherService.getAppAccessControlList();
    	if (packages == null || packages.size() == 0) {
    		WatcherService.loadProtectedAppList(getApplicationContext(), false);
    		packages = WatcherService.getAppAccessControlList();
    	}

    	// setupApplications must fill applications before setupGrid divides it into pages.
    	setupApplications();
    	setupGrid();
    	applyToddlerOptions();
    	
    	if (getIntent() != null && getIntent().getExtras() != null &&
    			getIntent().getExtras().containsKey(SETUP_PROFILE) && 
    			getIntent().getExtras().getBoolean(SETUP_PROFILE) ) { 			
    		// Cleared so that later reads of this same intent see false.
    		getIntent().putExtra(SETUP_PROFILE, false);
    	}
    	
    	mKidsGuardLayout = (LinearLayout)findViewById(R.id.kidsguard_layout);
    	
    	mUsageTime = (TextView) findViewById(R.id.kidguard_update_timer);
    	// With an overall usage limit the timer is shown, and the layout is padded by one text
    	// line so the grid does not sit under it.
    	if (mUsageTime != null && mMobSecPreferences.isKidsguardOverallUsageTimeLimited()) {
    		mUsageTime.setVisibility(View.VISIBLE);
    		if (mKidsGuardLayout != null) {
    			mKidsGuardLayout.setPadding(0,mUsageTime.getLineHeight(),0,0);
    		}
    	}
    	
    	addNotificationBarProtection();
    }
    
	/**
	 * Finishes the live instance and stores the Runnable, which onDestroy posts 100 ms later.
	 * finish() does not destroy the activity synchronously, so the assignment after it is still
	 * seen. With no live instance, the Runnable is dropped.
	 */
	public static void killActivity(Runnable postActions) {
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
			KidsGuardHome.postActions = postActions;
		}
    }

    /**
     * Determine the set of applications to be laucnhed from the grid list
     * They are limited by the list of protected apps
     */
    private void setupApplications(){
    	// applications is rebuilt on each call, while packages is extended in place with the
    	// dialer, contact and phone entries.
    	applications = new ArrayList<String>();
    	if (mMobSecPreferences.isKidsguardAllowEmergencyCalls()) {
    		for (String code : DIALER_PACKAGE_CODES) {
    			if (!packages.contains(code))
    				packages.add(code);
    		}
    		// on these manufacturers and models the contacts package is allowed as well
    		if ("|samsung|motorola|FP1|HUAWEI|".contains("|" + Build.MANUFACTURER + "|")
    				|| "|LG-D855|G620S-L01|MI 4LTE|".contains("|" + Build.MODEL + "|")) {
    			for (String code : SAMSUNG_SPECIAL_FIX) {
    				if (!packages.contains(code))
    					packages.add(code);
    			}
    		}
    		// Wrapping both the list and the value in "|" makes contains() match whole entries
    		// only, as in the manufacturer and model check above; a value that is just a prefix of
    		// a listed entry fails because "|" must follow it.
    		if ("|HTC One_M8|".contains("|" + Build.MODEL + "|")) {
    			for (String code : HTC_SPECIAL_FIX) {
    				if (!packages.contains(code))
    					packages.add(code);
    			}
    		}
    	}
    	// Adds the phone packages once if at least one dialer package is allowed; the break stops
    	// the check after the first match.
    	for (String code : DIALER_PACKAGE_CODES) {
    		if (packages.contains(code)) {
    			for (String phoneCode : PHONE_PACKAGE_CODES) {
    				packages.add(phoneCode);
    			}
    			break;
    		}
    	}

    	// Resolves every launcher activity of each allowed package and records it under a
    	// "package/activity" key.
    	resolveInfos = new HashMap<String, ResolveInfo>();
    	PackageManager pm = getPackageManager();
    	Iterator<String> i = packages.iterator();
    	while (i.hasNext()) {
    		String packageName = i.next();
    		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null)
			.addCategory(Intent.CATEGORY_LAUNCHER);
    		// Drops everything from the first "/" on, so an entry written as "package/activity" is
    		// queried by its package; plain package names are unchanged.
    		mainIntent.setPackage(packageName.replaceAll("/.*", ""));
    		List<ResolveInfo> resolves = pm.queryIntentActivities(mainIntent, 0);
    		if (resolves != null) {
    			for (ResolveInfo ri : resolves){
    				//dummy lable for applist
    				String dummy = ri.loadLabel(pm).toString();
    				// Removing the package name from the class name gives a short key: package
    				// "com.example.app" with activity "com.example.app.MainActivity" becomes
    				// "com.example.app/.MainActivity".
    				String key = ri.activityInfo.packageName + "/" +
        					ri.activityInfo.name.replace(ri.activityInfo.packageName, "");
    				// Activities whose class lies in this app's own Java package are shortened the
    				// same way, to "/." followed by the rest of the class name.
    				key = key.replace("/de.melteza.mobilesecurity.", "/.");
    				// Skips duplicate keys and this app's own main entry, so the launcher never
    				// lists itself.
    				if (!applications.contains(key) && 
    						!key.equals(this.getPackageName() + "/.intents.Main")){
    						applications.add(key);
    						resolveInfos.put(key, ri);
    				}
    			}
    		}
    	}
    	
    	// The arrows step the pager one page back or forward; updateIndicators makes them visible
    	// only during wallpaper selection.
    	View kidsguardLeftView = findViewById(R.id.kidsguard_wallpaper_left);
    	kidsguardLeftView.setOnClickListener(new OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    		}
    	});

    	View kidsguardRightView = findViewById(R.id.kidsguard_wallpaper_right);
    	kidsguardRightView.setOnClickListener(new OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    		}
    	});
    }

    /**
     * Adds pages while the first index of the next page is still below the list size: 45 apps at
     * 20 per page give pages 0, 1 and 2 (0, 20 and 40 are below 45, 60 is not); an empty list
     * gives no pages.
     */
    private void setupGrid() {
    	int page = 0;
    	gridFragments.clear();
    	while (getItemCount() * page < applications.size()) {
    		gridFragments.add(new GridFragment(page++, applications, resolveInfos));
    	}
    	viewPager = (ViewPager) findViewById(R.id.pager);
    	indicator = (PageIndicator) findViewById(R.id.pagerIndicator);
    	kidsguardLayout = (LinearLayout) findViewById(R.id.kidsguard_layout);
    	wallpaperAdapter = new WallpaperPagerAdapter();
    	// Kept in a field so onDestroyActionMode can put the grid adapter back after wallpaper
    	// selection.
    	adapter = new FragmentPagerAdapter(getSupportFragmentManager(), gridFragments);
    	viewPager.setAdapter(adapter);
    	// Bind the title indicator to the adapter
    	indicator.setOnPageChangeListener(null);
    	indicator.setViewPager(viewPager);
    }

    /**
     * Applies each enabled toddler restriction; the prior device state is captured only when
     * flagInitialize is set.
     */
    private void applyToddlerOptions() {
    	if (mMobSecPreferences.isKidsguardBlockIncomingCalls())
    		mMobSecPreferences.setBlockIncomingCalls("white");
    	
    	if (mMobSecPreferences.isKidsguardWiFiOff()) {
    		final WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    		// Captures the original WiFi state only on the first initialization; otherwise the
    		// value restored from the bundle is kept.
    		if (flagInitialize) {
    			wifiEnabled = wifi.isWifiEnabled();
    		}
    		wifi.setWifiEnabled(false);
    		Log.debug("WiFi disabled", getClass().getName());

    		// The receiver switches WiFi off again if anything turns it back on while the launcher
    		// lives.
    		IntentFilter filters = new IntentFilter();
    		filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    		filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    		super.registerReceiver(wifiReceiver, filters);
    		isWifiReceiverRegistered = true;
    	}

    	if (mMobSecPreferences.isKidsguardFixVolumeKeys()) {
    		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    		// Current volumes and ringer mode are saved to preferences only on first
    		// initialization; nothing is applied to the audio streams here.
    		if (flagInitialize) {
    			mMobSecPreferences.setKidsguardVolumeRing(audio.getStreamVolume(AudioManager.STREAM_RING));
    			mMobSecPreferences.setKidsguardVolumeMedia(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    			mMobSecPreferences.setKidsguardVolumeNotification(audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    			mMobSecPreferences.setKidsguardVolumeSystem(audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
    			mMobSecPreferences.setKidsguardRingerMode(audio.getRingerMode());
    		}
    	}

    	if (mMobSecPreferences.isKidsguardAirplaneMode()) {
    		try {
    			// Airplane mode is recorded as on only when the setting reads 1, and the default 0
    			// is used when it is missing.
    			if (flagInitialize) {
    				airplaneModeEnabled = Settings.System.getInt(
    						getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    			}
    			Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
    			Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
    			intent.putExtra("state", true);
    			sendBroadcast(intent);

    			// The SERVICE_STATE registration lets airplaneReceiver force airplane mode on
    			// again after each radio state change.
    			IntentFilter filter = new IntentFilter("android.intent.action.SERVICE_STATE");
    			registerReceiver(airplaneReceiver, filter);
    			isAirplaneReceiverRegistered = true;
    		} catch (Exception e) {
    		}
    	}
    }
    
    /**
     * Adds the shared top overlay only when the app may draw overlays and the view is not yet
     * attached.
     */
    private void addNotificationBarProtection() {
	
    	if (MyUtil.canDrawOverlays(getApplicationContext())) {
    		WindowManager manager = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
    		WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
    		// The overlay is not focusable and not touch-modal, so touches outside its strip still
    		// reach the activity; it spans the full width at the scaled top-bar height.
    		localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
	    		    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
	    		    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    		localLayoutParams.width = LayoutParams.MATCH_PARENT;
    		localLayoutParams.height = (int) (TOP_BAR_HEIGHT * getResources().getDisplayMetrics().scaledDensity);
    		localLayoutParams.format = PixelFormat.TRANSPARENT;
	
    		// The frame's top is normally zero or positive, so this check only measures the
    		// window; it reads the static activity, which must not be null.
    		if (getTopStatusBarHeight(activity) >=0) { //only to check the heigth
    			// Without the parent check a second addView would throw, because onResume calls
    			// this again right after onCreate.
    			if(getNoNotTopBarView(this).getParent()==null){
    				localLayoutParams.gravity = Gravity.TOP;
    				manager.addView(getNoNotTopBarView(this), localLayoutParams);
    			}
    		}
    	}
    }
    
    /**
     * Returns, in pixels, the top of the window's visible display frame, which is the space taken
     * by the status bar.
     */
    public static int getTopStatusBarHeight(Activity mainActivity){
    	   Rect rectangle= new Rect();
    	   Window window= mainActivity.getWindow();
    	   window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
    	   return rectangle.top;
    }

    /**
     * Undoes applyToddlerOptions, using the device state captured at initialization, and then
     * unregisters the watch receivers.
     */
    private void deactivateToddlerOptions() {
    	// restore former settings when toddler mode is deactivated
    	if (!mMobSecPreferences.getBrowserSpecificPage().isEmpty()) {
    		mMobSecPreferences.setBrowserStartupPage(2);
    	} else {
    		mMobSecPreferences.setBrowserStartupPage(3);
    	}
    	
    	if (mMobSecPreferences.isKidsguardBlockIncomingCalls())
    		mMobSecPreferences.setBlockIncomingCalls("");
    	
		if (mMobSecPreferences.isKidsguardWiFiOff()) {
			final WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifi.setWifiEnabled(wifiEnabled);
			Log.debug("WiFi setWifiEnabled to " + wifiEnabled, getClass().getName());
		}

		if (mMobSecPreferences.isKidsguardAirplaneMode()) {
			try {
				Settings.System.putInt(getApplicationContext().getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON, airplaneModeEnabled ? 1 : 0);
				final Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
				intent.putExtra("state", airplaneModeEnabled ? true : false);
				sendBroadcast(intent);
			} catch (Exception e) { }
		}

		// Clearing the flags here stops onDestroy, which also calls this method, from
		// unregistering the same receivers a second time.
		if (isWifiReceiverRegistered)
			unregisterReceiver(wifiReceiver);
		if (isAirplaneReceiverRegistered)
			unregisterReceiver(airplaneReceiver);
		isWifiReceiverRegistered = false;
		isAirplaneReceiverRegistered = false;
    }

    /**
     * Runs on every destroy, including recreation after a configuration change, so the device
     * state is restored each time, and applyToddlerOptions applies it again in the next onCreate.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	deactivateToddlerOptions();
    	if (isAirplaneReceiverRegistered)
    		unregisterReceiver(airplaneReceiver);
    	if (isWifiReceiverRegistered)
    		unregisterReceiver(wifiReceiver);

    	activity = null;
    	isWifiReceiverRegistered = false;
    	isAirplaneReceiverRegistered = false;
    	// The pending action from killActivity is posted on a new Handler 100 ms after teardown
    	// and then cleared, so it runs once.
    	if (postActions != null) {
    		Handler handler = new Handler();
            handler.postDelayed(postActions, 100);
    		postActions = null;
    	}
    	// Detaches the overlay so it does not stay on screen after the launcher is gone.
    	removeStatusBarProtection();
    }
    
    /**
     * Shows the five wallpaper choices as pages; each page index equals the background index that
     * setLauncherBackground understands.
     */
    private class WallpaperPagerAdapter extends PagerAdapter {
        private ImageView[] mImageViews = null;
        private int[] mWallpaperIds = { R.drawable.wallpaper_neutral_1, R.drawable.wallpaper_neutral_2, R.drawable.wallpaper_neutral_3, R.drawable.wallpaper_boys_1, R.drawable.wallpaper_girls_1 };

        @Override
        public int getCount() {
            return mWallpaperIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
        	// instantiateItem returns the ImageView itself as the page key, so the page key and
        	// its view are the same object.
        	return view == ((ImageView)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	Context context = KidsGuardHome.this.getApplicationContext();
        	ImageView imageView = new ImageView(context);
        	int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_medium);
        	imageView.setPadding(padding, padding, padding, padding);
        	imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	container.addView(imageView);
        	// position ranges from 0 to getCount() - 1 and indexes mWallpaperIds directly.
        	imageView.setImageDrawable(getResources().getDrawable(mWallpaperIds[position]));
        	return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView iv = (ImageView) object; 
            container.removeView(iv);
        }
    }
    

    /**
     * After removing the view it resets the field to null, so the next add builds a fresh overlay
     * view.
     */
    private void removeStatusBarProtection(){
		if (MyUtil.canDrawOverlays(getApplicationContext()) && getNoNotTopBarView( this) != null) {
			WindowManager manager = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
			if(getNoNotTopBarView(this).getParent()!=null){
				manager.removeView(getNoNotTopBarView(this));
				disableNotTopBarView=null;
			}
		}
    }

    /**
     * Keeps the captured original states so a recreated activity, whose flagInitialize is false,
     * can still restore them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putBoolean("wifiEnabled", wifiEnabled);
    	outState.putBoolean("airplaneModeEnabled", airplaneModeEnabled);
    }

    /**
     * Detaches the package listeners that onResume attaches, and ends wallpaper mode if it is
     * open.
     */
    @Override
    public void onPause() {
    	super.onPause();
    	PackageModifiedReceiver.removePackageModifiedListener(packageReceiver);
    	PackageAddedReceiver.removePackageModifiedListener(packageReceiver);
    	// Finishing the action mode triggers onDestroyActionMode, which saves the chosen wallpaper
    	// and restores the grid.
    	if (actionMode != null) {
    		actionMode.finish();
    	}
    	
    	// Matches the registration in onResume, so each resume and pause pair registers and
    	// unregisters exactly once.
    	if (mUpdateUsageTimeReceiver != null) {
    		unregisterReceiver(mUpdateUsageTimeReceiver);
    	}
    }
	
    @Override
	protected void onResume() {
		super.onResume();
		PackageModifiedReceiver.addPackageModifiedListener(packageReceiver);
		PackageAddedReceiver.addPackageModifiedListener(packageReceiver);
		// After the settings screen the pages are rebuilt with the current per-page count and the
		// pager returns to page 0; applications itself is not recomputed here.
		if (flagRedraw) {
			int page = 0;
			List<Fragment> fragments = new ArrayList<Fragment>();
			while (getItemCount() * page < applications.size()) {
				fragments.add(new GridFragment(page++, applications, resolveInfos));
			}
			PagerAdapter newAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
			viewPager.setAdapter(newAdapter);
			viewPager.setCurrentItem(0);
			gridFragments = fragments;
			indicator.setViewPager(viewPager);
			indicator.notifyDataSetChanged();
			indicator.setOnPageChangeListener(null);
			indicator.setCurrentItem(0);
		}
		// Re-adds the overlay if it was removed; when it is still attached the parent check makes
		// this do nothing.
		addNotificationBarProtection();
		
    	registerReceiver(mUpdateUsageTimeReceiver, new IntentFilter(ACTION_UPDATE_USAGE_TIME));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		int show = MenuItem.SHOW_AS_ACTION_IF_ROOM;
		// Before Ice Cream Sandwich the items are forced into the action bar instead of shown only
		// if room allows.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			show = MenuItem.SHOW_AS_ACTION_ALWAYS;
		}
		MenuItem mi = menu.add(Menu.NONE, MENU_EXIT, 0, R.string.kidsguard_leave)
				.setIcon(R.drawable.action_kidsguard_exit);
		MenuItemCompat.setShowAsAction(mi, show);
		mi = menu.add(Menu.NONE, MENU_BACKGROUND, 0, R.string.kidsguard_wallpaper)
				.setIcon(R.drawable.action_kidsguard_background);
		MenuItemCompat.setShowAsAction(mi, show);
		mi = menu.add(Menu.NONE, MENU_SETTINGS, 0, R.string.menu_settings)
				.setIcon(R.drawable.action_kidsguard_settings);
		MenuItemCompat.setShowAsAction(mi, show);
		return true;
	}
	
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
    	super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case MENU_SETTINGS:
         {
            // Marks the grid for rebuilding when this activity resumes after the settings screen.
            flagRedraw = true;
            MyUtil.startActivity(KidsGuardHome.this, KidsPreferences.class);
            break;
         }
         case MENU_EXIT:
         {
            // Returns at once, so super is not called for the exit item.
            showDialog(ENTER_PASSWORD);
            return true;
         }
         case MENU_BACKGROUND:
         {
        	// Stores the grid page before the pager switches to the wallpaper adapter, then
        	// selects the current background page so the chooser opens on it.
        	actionMode = startSupportActionMode(this);
    		kidsguardLayout.setBackgroundColor(getResources().getColor(android.R.color.black));
    		findViewById(R.id.pagerIndicator).setVisibility(View.GONE);
    		currentPosition = viewPager.getCurrentItem();
    		viewPager.setAdapter(wallpaperAdapter);
    		viewPager.setCurrentItem(mMobSecPreferences.getKidsguardHomeBackground());
    		indicator.setViewPager(viewPager);
    		indicator.notifyDataSetChanged();
    		indicator.setCurrentItem(mMobSecPreferences.getKidsguardHomeBackground());
    		break;
         }
         default:
            break;
       }
       return super.onOptionsItemSelected(item);
	}

	/**
	 * A valid password ends kids mode; empty input does nothing; any other input starts a
	 * Countdown that locks the field for SECONDS_TO_WAIT seconds.
	 */
	public void onClickOkButton(){
		String eingabe = ((TextView) leaveDialog.findViewById(R.id.textViewPassword)).getText()
				.toString();
		if (mMobSecPreferences.isPasswordValid(eingabe)) {
			deactivateKidsguard();
		} else if (!eingabe.equals("")) {
			Countdown countdown = new Countdown(false);
			countdown.execute();
		}
	}

	/**
	 * killActivity(null) finishes without a follow-up action. onDestroy then repeats the restore,
	 * but the receiver flags are already cleared, so no receiver is unregistered twice.
	 */
	private void deactivateKidsguard(){
		deactivateToddlerOptions();
		
		MyUtil.deactivateKidsGuard(KidsGuardHome.this);
		killActivity(null);
	}

	/**
	 * With showDialog, the Activity calls this only the first time each id is shown and reuses
	 * that dialog afterwards, so leaveDialog, questionDialog and the question text are set only
	 * once.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		final Context myContext = this;
		final String optionMail;
		final String optionQuestion;
		Dialog dialog = null;
		switch (id) {
			case ENTER_PASSWORD:
				LayoutInflater inflater = LayoutInflater.from(this);
				final View leaveView = inflater.inflate(R.layout.kidsguard_leave, null);
				leaveDialog = new Dialog(this);
				leaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				leaveDialog.setContentView(leaveView);
				leaveDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				leaveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				
				TextView hint = (TextView) leaveView.findViewById(R.id.kidsguard_leave_hint);
				NumpadHelper.initNumpad(leaveView);
				hint.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onHintClick(v);
					}
				});
				Button unlockButton = (Button) leaveView.findViewById(R.id.buttonUnlock);
				unlockButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						NumpadHelper.vibrate(leaveView);
						onClickOkButton();
					}
				});
				NumpadHelper.initNumpad(leaveView);
				// On cancel the numpad is reset, so a reopened dialog starts clean.
				leaveDialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						NumpadHelper.initNumpad(leaveView);
					}
				});
				leaveDialog.setCanceledOnTouchOutside(true);
				dialog = leaveDialog;
				break;
			// Offered when both email and question recovery are configured; each button opens the
			// matching recovery dialog.
			case CHOOSE_METHOD:
				optionMail = getString(R.string.applock_choose_email_bt);
				optionQuestion = getString(R.string.applock_choose_question_bt);
				dialog = new AlertDialog.Builder(myContext)
				.setTitle(R.string.applock_forgot_password_title)
				.setMessage(R.string.applock_choose_text)
				.setPositiveButton(optionMail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						showDialog(SEND_PASSWORD);
					}
				})
				.setNeutralButton(optionQuestion, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						showDialog(ANSWER_QUESTION);
					}
				})
				.setNegativeButton(R.string.dialog_cancel_short, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Nothing to do
					}
				})
				.create();
				dialog.setCanceledOnTouchOutside(false);
				break;
			case SEND_PASSWORD:
				dialog = new AlertDialog.Builder(myContext)
				.setTitle(R.string.applock_password_title)
				.setMessage(R.string.applock_resend_text)
				.setPositiveButton(R.string.applock_resend_bt, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Bundle b = new Bundle();
						b.putInt("DIALOG_ID", 1);
						b.putString("DIALOG_MESSAGE", getString(R.string.applock_progress_sending_email));
						progressDialog = GDDialogFragment.newInstance(b);
						progressDialog.show(KidsGuardHome.this.getSupportFragmentManager(), "dialog");
						// Sends the email on a background thread and reports the result with a
						// toast from onPostExecute on the UI thread.
						new AsyncTask<Void, Void, Void>() {
							private boolean sentSuccessfully = false;
							@Override
							protected Void doInBackground(Void... params) {
								Context ctx = getApplicationContext();
								MobileSecurityPreferences pref = new MobileSecurityPreferences(ctx);
								String newEmailString = pref.getAppProtectionEmail();
								// Uses the antitheft password, or the applock password when that
								// one is empty, as the value that replaces "#code#" in the body.
								String code = pref.getAntitheftPassword();
								if (TextUtils.isEmpty(code)) {
									code = pref.getApplockPassword();
								}
								
								String subject = MyUtil.getStringAppNameReplaced(KidsGuardHome.this, R.string.applock_email_subject);
								String body = getString(R.string.kidsguard_email_body).replace("#code#", code);

								sentSuccessfully = EmailClient.send(ctx, newEmailString, subject, body);
								return null;                                
							}

							@Override
							protected void onPostExecute(Void v) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								String notify_text_positive = getString(R.string.applock_email_success);
								String notify_text_negative = MyUtil.getStringAppNameReplaced(KidsGuardHome.this, R.string.applock_email_error);
								Toast positive = Toast.makeText(getApplicationContext(), notify_text_positive, Toast.LENGTH_LONG);
								Toast negative = Toast.makeText(getApplicationContext(), notify_text_negative, Toast.LENGTH_LONG);
								if (sentSuccessfully) {
									positive.show();
								} else {
									negative.show();
									negative.show();
								}
							}

						}.execute();
					}
				})
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// nothing to do
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				})
				.create();
				dialog.setCanceledOnTouchOutside(false);
				break;
			case ANSWER_QUESTION:
				LayoutInflater questionInflater = LayoutInflater.from(this);
				View questionView = questionInflater.inflate(R.layout.applock_question, null);
				final TextView question = (TextView)questionView.findViewById(R.id.applock_question_text);
				question.setText(getSecurityQuestion());
				questionDialog = new AlertDialog.Builder(myContext)
				.setTitle(R.string.applock_security_question_title)
				.setView(questionView)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int whichButton)
					{
						EditText edit = (EditText)questionDialog.findViewById(R.id.applock_question_edit);
						String answer = mMobSecPreferences.getAppProtectionAnswer();
						// The answer must match exactly, including case and whitespace.
						if (answer.equals(edit.getText().toString())) {
							hideVirturalKeyboard();

							Log.debug(String.format("Disabled Component %1s in onCreateDialog().", KidsGuardHome.class), FlowName.CORE, KidsGuardHome.class.getName());
							// Disables this launcher component and clears the protection flags
							// before finishing, then switches the profile and opens the home
							// screen.
							MyUtil.setComponentEnabled(activity, false, KidsGuardHome.class);
							mMobSecPreferences.setAppProtectionActivated(false);
							mMobSecPreferences.setKidsguardToddlerActive(false);
							
							KidsGuardHome.this.finish();
							
							// switch back to the private profile
							new ProfileSelector(KidsGuardHome.this).apply("Private");
							
							// go to home screen
							final Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							
							Toast.makeText(getApplicationContext(), R.string.kidsguard_toddler_deactivated, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getApplicationContext(), R.string.applock_wrong_answer, Toast.LENGTH_LONG).show();
							// A wrong answer also finishes this activity.
							KidsGuardHome.this.finish();
						}
						// Clears the field so the cached dialog opens empty next time.
						edit.setText("");
					}
				})
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						;
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						;
					}
				})
				.create();
				questionDialog.setCanceledOnTouchOutside(false);
				dialog = questionDialog;
				break;

		}
		return dialog;
	}

	/**
	 * Picks the recovery path: both configured shows the choice, question only asks it, and email
	 * only, or neither, goes to sending the password.
	 */
	public void onHintClick(View v)	{
		String email = mMobSecPreferences.getAppProtectionEmail();
		String number = mMobSecPreferences.getAppProtectionQuestion();
		String custom = mMobSecPreferences.getAppProtectionCustomQuestion();
		String answer = mMobSecPreferences.getAppProtectionAnswer();
		final boolean emailConfigured = !"".equals(email);
		// A question counts only when an answer exists and either a custom question is stored or
		// the selected number is not the custom-question marker.
		final boolean questionConfigured = !"".equals(answer) &&
                (!"".equals(custom) || !getString(R.string.applock_custom_question_value).equals(number));
		if (emailConfigured && questionConfigured)	{
			showDialog(CHOOSE_METHOD);
		}	else if (questionConfigured) {
			showDialog(ANSWER_QUESTION);
		}	else if (!emailConfigured)	{
			// With no email configured, it stores the first account name of the queried type that
			// is a valid email address; if none matches, the email stays empty and the send dialog
			// still opens.
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			AccountManager am = AccountManager.get(KidsGuardHome.this.getApplicationContext()); 
			Account[] accounts = am.getAccountsByType("com.google"); 
			for (Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) { 
					mMobSecPreferences.setAppProtectionEmail(account.name);
					break; 
				}
			} 
			showDialog(SEND_PASSWORD);
		}	else {
			showDialog(SEND_PASSWORD);
		}
	}

	/**
	 * Selections "1" to "4" map to indexes 0 to 3 of the question array; any other value returns
	 * the stored custom question.
	 */
	private String getSecurityQuestion(){
		String secquest;
		secquest = mMobSecPreferences.getAppProtectionCustomQuestion();

		if ("1".equals(mMobSecPreferences.getAppProtectionQuestion())) {
			String[] questions = getResources().getStringArray(R.array.applock_questions);
			secquest = questions[0];
		} else if ("2".equals(mMobSecPreferences.getAppProtectionQuestion())) {
			String[] questions = getResources().getStringArray(R.array.applock_questions);
			secquest = questions[1];
		} else if ("3".equals(mMobSecPreferences.getAppProtectionQuestion())) {
			String[] questions = getResources().getStringArray(R.array.applock_questions);
			secquest = questions[2];
		} else if ("4".equals(mMobSecPreferences.getAppProtectionQuestion())) {
			String[] questions = getResources().getStringArray(R.array.applock_questions);
			secquest = questions[3];
		}

		return secquest;
	}

	private void showVirturalKeyboard() {
		//show virtual keyboard
		Timer timer = new Timer();
		// The toggle runs on the Timer's thread 200 ms after scheduling.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputMgr =
						(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMgr!=null)
				{
					inputMgr.toggleSoftInput(0, 1);
				}
			}
		};
		int timeout = 200;
		timer.schedule(task, timeout);
	}

	private void hideVirturalKeyboard() {
		final InputMethodManager inputManager = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard with HIDE_NOT_ALWAYS, closing it if it was not forced open.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumed = true;
		int keyCode = event.getKeyCode();

		switch (keyCode) {
		// HOME always returns true: an event that is not cancelled returns at once, and a
		// cancelled one breaks out and returns consumed, which is still true.
		case KeyEvent.KEYCODE_HOME:
			if (!event.isCanceled())
				return consumed;
			break;
		// BACK only ends the wallpaper mode and stays consumed, so it never reaches super and
		// cannot close the launcher.
		case KeyEvent.KEYCODE_BACK:
			finishActionMode();
			break;
		default:
			consumed = super.dispatchKeyEvent(event);
			break;
		}

		return consumed;
	}
	
	/**
	 * Serves the given fragment list as pages; the adapter holds the list reference passed in, and
	 * onResume supplies a new list and a new adapter when it rebuilds.
	 */
	private class FragmentPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments;

		public FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int pos) {
			return fragments.get(pos);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Attaches the arrow updater only for the duration of the wallpaper mode.
		indicator.setOnPageChangeListener(indicatorUpdater);
		updateIndicators(viewPager.getCurrentItem());
		return true;
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		Log.debug("Item ID: " + item.getItemId(), getClass().getName());
		finishActionMode();
		// Any action item simply ends the mode.
		return false;
	}
	
	/**
	 * Resets actionMode to null, which lets package changes rebuild the grid again.
	 */
	private void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}
	
	/**
	 * The pager still shows the wallpaper adapter here, so its current page is the chosen
	 * background index; the grid adapter, its page, the arrows and the timer padding are restored
	 * after that.
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		findViewById(R.id.pagerIndicator).setVisibility(View.VISIBLE);
		mMobSecPreferences.setKidsguardHomeBackground(viewPager.getCurrentItem());
		setLauncherBackground();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentPosition);
		indicator.setViewPager(viewPager);
		indicator.notifyDataSetChanged();
		indicator.setCurrentItem(currentPosition);
		indicator.setOnPageChangeListener(null);
		findViewById(R.id.kidsguard_wallpaper_left).setVisibility(View.GONE);
		findViewById(R.id.kidsguard_wallpaper_right).setVisibility(View.GONE);
		kidsguardLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		if (mUsageTime != null && mMobSecPreferences.isKidsguardOverallUsageTimeLimited()) {
			mUsageTime.setVisibility(View.VISIBLE);
			if (mKidsGuardLayout != null) {
				mKidsGuardLayout.setPadding(0,mUsageTime.getLineHeight(),0,0);
			}
		}
		actionMode = null;
	}
	
	/**
	 * Keeps applications in step with package broadcasts; removal drops matching keys, and
	 * addition rebuilds only for allowed packages.
	 */
	private void updateApplications(Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			String data = intent.getDataString();
			try {
				// strip the "package:" prefix
				data = data.substring(8);
			} catch (IndexOutOfBoundsException e) {
				Log.error("PackageAddedReceiver: insufficiant package information: " + data, getClass().getName());
			}
			if (action.equals(Intent.ACTION_PACKAGE_REMOVED) || action.equals("android.intent.action.PACKAGE_FULLY_REMOVED")) {
				// remove packages that are marked for deletion from list
				List<String> toBeRemoved = new ArrayList<String>();
				for (String app : applications) {
					// The trailing "/" keeps "com.a" from also removing entries of "com.ab".
					if (app.startsWith(data + "/")) {
						toBeRemoved.add(app);
					}
				}
				if (toBeRemoved.size() > 0) {
					applications.removeAll(toBeRemoved);
					setupGrid();
				}
			} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				// Rebuilds only when the added package is in the allowed list; other installs
				// leave the grid as it is.
				if (packages.contains(data)) {
					setupApplications();
					setupGrid();
				}
			}
		}
	}

	/**
	 * Locks the password field after a wrong entry and shows a growing row of dots, one step per
	 * second, until the static counter reaches zero.
	 */
	private class Countdown extends AsyncTask<Void, String, Void>{

		boolean justWait = true;

		public Countdown(boolean wait) {
			justWait = wait;

			if (!wait) {
				waitUntilFieldsEditable = SECONDS_TO_WAIT;
			}
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			Toast.makeText(getApplicationContext(),R.string.applock_wrong_password,Toast.LENGTH_LONG).show();
			leaveDialog.findViewById(R.id.kidsguard_leave_hint).setVisibility(View.VISIBLE);
			TextView text = ((TextView)leaveDialog.findViewById(R.id.textViewPassword));
			text.setText("");
			text.setEnabled(false);
			text.setTransformationMethod(null);
			NumpadHelper.showDots = false;
			NumpadHelper.setDots();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Each pass publishes progress, sleeps one second and, for a wrong-input countdown,
			// decrements the shared counter, so a start value of 4 means four passes.
			while (waitUntilFieldsEditable > 0) {
				try {
					publishProgress();
					Thread.sleep(1000);

					if (!justWait) {
						// only execute if by wrong input called
						waitUntilFieldsEditable--;
					} 
				} catch (InterruptedException e) {
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			TextView text = ((TextView)leaveDialog.findViewById(R.id.textViewPassword));
			String points = "";
			points = "....";
			// The dots grow as the counter falls: substring of "...." at 4 gives "", at 3 gives
			// ".", at 2 gives "..", and at 1 gives "...".
			text.setText(points.substring(waitUntilFieldsEditable));
			NumpadHelper.setDots();
		}

		@Override
		protected void onPostExecute(Void v){
			super.onPostExecute(null);
			TextView text = ((TextView)leaveDialog.findViewById(R.id.textViewPassword));
			text.setText("");
			text.setEnabled(true);
			// Turns the password masking back on, after onPreExecute removed it so the dots could
			// be shown.
			text.setTransformationMethod(new PasswordTransformationMethod());
			NumpadHelper.showDots = true;
			NumpadHelper.setDots();
		}
	}
}
