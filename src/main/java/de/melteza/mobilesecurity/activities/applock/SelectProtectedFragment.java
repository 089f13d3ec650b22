/*
 * Lists launchable apps that are not yet locked, lets the user tick some, and adds the ticked ones
 * to the app lock. Each instance serves one tab, chosen by its fragment number: 1 shows
 * recommended apps, 2 non-system apps, and 3 all apps plus entries that exist only in the
 * database. AppListLoader builds the list in the background from PackageManager and the
 * protectedapps table, and AppListAdapter shows it with checkboxes. Taps collect identifiers into
 * a static per-tab selection and open LockActionMode, whose add action writes rows and reloads
 * WatcherService. Preferences, lockedApps/blockedApps from the activity intent, and the selection
 * indexed by currentTab are static and shared by all instances, the loader and TabListener.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class SelectProtectedFragment extends ListFragment
		implements
			LoaderManager.LoaderCallbacks<List<LockedApp>> {

	/**
	 * Left out of the launcher set in getLaunchers, so Settings stays listable even when it
	 * answers the HOME intent.
	 */
	public static final String SETTINGS_PACKAGE_NAME = "com.android.settings";

	/**
	 * Argument key for the tab variant; newInstance stores it and onActivityCreated reuses it in
	 * the loader's args bundle.
	 */
	private static String NUMBER_OF_FRAGMENT = "num";
	/**
	 * Set in onActivityCreated; updateAdapter does nothing while it is still null.
	 */
	AppListAdapter adapter;
	/**
	 * Menu item ids, matched against getItemId in onOptionsItemSelected and onActionItemClicked.
	 */
	private static int ACTION_SELECT_ALL = 101;
	private static int ACTION_ADD = 103;
	/**
	 * The layout's own empty view is given this id in onCreateView. It is the same value the
	 * support ListFragment uses for its internal empty text view, so setEmptyText in
	 * onActivityCreated can find it.
	 */
	@IdRes
	protected static  int INTERNAL_EMPTY_ID = 0x00ff0001;

	/**
	 * Preference values reloaded in onResume and addAppToApplock. The loader query, the adapter's
	 * enable test and the insert bindings all read them.
	 */
	private static String applockConfiguration;
	private static boolean protectByDefault;
	private static boolean denyByDefault;

	/**
	 * Index into selectedItems for the visible tab; only TabListener.onTabSelected changes it.
	 */
	private static int currentTab = 0;

	/**
	 * One selection set per tab index 0 to 2, holding the identifiers of ticked entries. Every
	 * read and write goes through currentTab.
	 */
	private static ArrayList<Vector<String>> selectedItems = new ArrayList<Vector<String>>() {
		{
			add(new Vector<String>());
			add(new Vector<String>());
			add(new Vector<String>());
		}
	};
	/**
	 * Maps identifier to label for every launcher activity the loader resolved, including ones
	 * filtered out of the list. Select-all uses it as its candidate set and the insert uses it for
	 * the name. The loader thread writes it, so all access is synchronized on it.
	 */
	private static HashMap<String, String> selectedItemNames = new HashMap<String, String>();
	/**
	 * Packages of home-screen apps, filled by getLaunchers; the loader skips activities from these
	 * packages.
	 */
	private static Vector<String> launcherApps = new Vector<String>();
	/**
	 * The open action mode, or null when none is shown. onDestroyActionMode resets it, and it is
	 * checked before starting another.
	 */
	private static ActionMode actionMode = null;
	/**
	 * Identifiers already locked or blocked. onActivityCreated replaces both from the activity's
	 * intent extras, and lockedApps also grows as adds succeed.
	 */
	private static ArrayList<String> lockedApps = new ArrayList<String>();
	private static ArrayList<String> blockedApps = new ArrayList<String>();

	/**
	 * Packages counted as recommended no matter which permissions they request.
	 */
	public static final List<String> RECOMMENDED_STATIC_APPS = Arrays
			.asList("com.google.android.email", "com.google.android.apps.inbox",
					"com.google.android.gm", "com.android.email",
					"com.motorola.blur.email", "com.motorola.motoemail");

	static boolean closeActivity = true;

	/**
	 * Bound in onCreateView. mListShown records whether the list or the progress view is visible,
	 * so setListShown can skip calls that change nothing.
	 */
	public ListView mList;
	View mListContainer;
	View mProgressContainer;
	boolean mListShown;

	/**
	 * Stores the tab variant in the arguments; onCreate reads it back into fragmentNumber.
	 */
	static SelectProtectedFragment newInstance(int num) {
		SelectProtectedFragment f = new SelectProtectedFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt(NUMBER_OF_FRAGMENT, num);
		f.setArguments(args);

		return f;
	}

	public SelectProtectedFragment() {
	}

	int fragmentNumber = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Without arguments the variant defaults to 1, the recommended-apps list.
		fragmentNumber = getArguments() != null
				? getArguments().getInt(NUMBER_OF_FRAGMENT)
				: 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.permissions_fragment, container,
				false);
		// here we change fonts

		BasePreferences prefs = new BasePreferences(this.getActivity());
		Typeface font = TypeFaces.getTypeFace(
				this.getActivity().getApplicationContext(),
				prefs.getApplicationFont());
		MyUtil.setAppFont(root, font);

		// The shared permissions layout has a title and divider that this list does not use.
		root.findViewById(R.id.permission_title).setVisibility(View.GONE);
		root.findViewById(R.id.permission_divider).setVisibility(View.GONE);

		root.findViewById(R.id.internalEmpty).setId(INTERNAL_EMPTY_ID);

		mList = (ListView) root.findViewById(android.R.id.list);
		mListContainer = root.findViewById(R.id.listContainer);
		mProgressContainer = root.findViewById(R.id.progressContainer);

		// The view starts out showing the list, so the setListShown(false) in onActivityCreated
		// really swaps to the progress view.
		mListShown = true;

		return root;
	}

	/**
	 * Swaps the list and progress containers, fading only when animate is set. The list becomes
	 * INVISIBLE rather than GONE, so it keeps its layout space while loading.
	 */
	public void setListShown(boolean shown, boolean animate) {
		if (mListShown == shown) {
			return;
		}
		mListShown = shown;
		if (shown) {
			if (animate) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
				mListContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
			}
			mProgressContainer.setVisibility(View.GONE);
			mListContainer.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
				mListContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
			}
			mProgressContainer.setVisibility(View.VISIBLE);
			mListContainer.setVisibility(View.INVISIBLE);
		}
	}

	public void setListShown(boolean shown) {
		setListShown(shown, true);
	}

	public void setListShownNoAnimation(boolean shown) {
		setListShown(shown, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(
				getActivity());
		// Reloaded on every resume, so a preference change made elsewhere reaches the adapter and
		// the binds before the list is pruned. The loader reads these values only when a load
		// runs.
		applockConfiguration = prefs.getApplockConfig();
		denyByDefault = prefs.isAppDeniedByDefault();
		protectByDefault = prefs.isAppProtectedByDefault();
		// With protect-by-default, ticked apps are stored as UNLOCKED (exempted) instead of
		// LOCKED, so the title switches to the inverted wording.
		if (protectByDefault)
			getActivity().setTitle(R.string.applock_selector_title_invert);
		else
			getActivity().setTitle(R.string.applock_selector_title);
		updateAdapter();
	}

	/**
	 * Drops every adapter entry whose identifier is now in lockedApps, for example after an add.
	 * Example with items [A,B,C] and locked {A,B}: at n=0 A is removed giving [B,C], at n=0 B is
	 * removed giving [C], then C is kept, n becomes 1 and the loop ends.
	 */
	public void updateAdapter() {

		Log.debug("SelectProtectedFragment: " + lockedApps, this.getClass().getName());
		if (adapter == null || lockedApps == null)
			return;
		Log.debug("Removing items ..." + adapter.getCount(), this.getClass().getName());
		// the index only advances when no item was removed at it
		for (int n = 0; n < adapter.getCount();) {
			if (lockedApps.contains(adapter.getItem(n).getIdentifier())) {
				Log.debug("Remove " + adapter.getItem(n).getIdentifier(), this.getClass().getName());
				adapter.remove(adapter.getItem(n));
			} else {
				Log.debug(adapter.getItem(n).getIdentifier() + " not found!", this.getClass().getName());
				n++;
			}
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.debug("Item clicked: " + id + " " + adapter.getItem(position).getIdentifier(), this.getClass().getName());
		CheckBox checkbox = ((CheckBox) v.findViewById(R.id.list_checkbox));
		LockedApp app = adapter.getItem(position);

		String appIdentifier = app.getIdentifier();
		// The prefix runs up to and including the slash, so "com.x/.Main" gives "com.x/". That
		// prefix matches "com.x/.Other" but not "com.xy/.Main".
		String packageName = appIdentifier.substring(0,
				appIdentifier.indexOf("/") + 1);

		if (selectedItems.get(currentTab).contains(app.getIdentifier())) {
			selectedItems.get(currentTab).remove(app.getIdentifier());
			checkbox.setChecked(false);
			for (int n = 0; n < adapter.getCount(); n++) {
				if (adapter.getItem(n).getIdentifier().startsWith(packageName))
					selectedItems.get(currentTab)
							.remove(adapter.getItem(n).getIdentifier());
			}
			adapter.notifyDataSetChanged();
			if (selectedItems.get(currentTab).isEmpty() && actionMode != null) {
				// Flag set before finishing the action mode that was closed because the selection
				// emptied.
				closeActivity = false;
				actionMode.finish();
			}
		} else {
			// A non-empty set means an action mode is already open, so one is started only for the
			// first selection.
			if (selectedItems.get(currentTab).isEmpty())
				actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new LockActionMode(getActivity(), adapter));
			else
				Log.debug("Selected items: " + String.valueOf(selectedItems.get(currentTab)), this.getClass().getName());
			for (int n = 0; n < adapter.getCount(); n++) {
				if (adapter.getItem(n).getIdentifier().startsWith(packageName))
					selectedItems.get(currentTab)
							.add(adapter.getItem(n).getIdentifier());
			}
			adapter.notifyDataSetChanged();
			checkbox.setChecked(true);

		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle extras = getActivity().getIntent().getExtras();
		lockedApps = extras.getStringArrayList("lockedApps");
		blockedApps = extras.getStringArrayList("blockedApps");
		adapter = new AppListAdapter(getActivity());
		setListAdapter(adapter);
		setListShown(false);
		setEmptyText(
				getResources().getString(R.string.applock_selector_no_entries));

		if (!selectedItems.get(currentTab).isEmpty()) {
			actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new LockActionMode(getActivity(), adapter));
		}
		// Carries the tab variant to onCreateLoader, which falls back to 0 if the key is missing.
		Bundle bundle = new Bundle();
		bundle.putInt(NUMBER_OF_FRAGMENT, fragmentNumber);
		// Prepare the loader. Either re-connect with an existing one,
		// or start a new one.
		getLoaderManager().initLoader(0, bundle, this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.debug("Option item selected: " + item.toString(), this.getClass().getName());
		boolean handled;
		if (item.getItemId() == ACTION_SELECT_ALL) {
			synchronized (selectedItemNames) {
			for (int n = 0; n < adapter.getCount(); n++) {
				for (String app : selectedItemNames.keySet()) {
					if (adapter.getItem(n).getIdentifier().equals(app)) {
						int i = (LockedApp.ALLOW_REQUEST + (protectByDefault
								? LockedApp.ALLOW_UNLOCK
								: LockedApp.ALLOW_LOCK));
						if ((adapter.getItem(n).getPermissions() & i) != 0
								&& !selectedItems.get(currentTab).contains(app))
							selectedItems.get(currentTab).add(app);
					}
				}

			}
			}
			// Opens an action mode only when something got selected and none is open yet.
			if (selectedItems.get(currentTab).size() > 0 && actionMode == null) {
				actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new LockActionMode(getActivity(), adapter));
			}
			adapter.notifyDataSetChanged();
			handled = true;
		} else
			handled = super.onOptionsItemSelected(item);
		return handled;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// configure actionBar;

		MenuItem mi = menu
				.add(0, ACTION_SELECT_ALL, 0,
						R.string.applock_selection_select_all)
				.setIcon(R.drawable.action_select_all);

		MenuItemCompat.setShowAsAction(mi,
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);

	}

	/**
	 * Builds the tab's entry list on a background thread. It reads the static lockedApps,
	 * blockedApps and preference fields set by the fragment, so those must be in place before the
	 * load starts. It caches the last result in mApps for redelivery.
	 */
	public static class AppListLoader extends AsyncTaskLoader<List<LockedApp>> {

		List<LockedApp> mApps;
		/**
		 * onStartLoading compares the current resources against this to force a reload after a
		 * relevant configuration change.
		 */
		final LoaderAppListSupport.InterestingConfigChanges mLastConfig = new LoaderAppListSupport.InterestingConfigChanges();
		int fragmentNumber = 0;
		LoaderAppListSupport.PackageIntentReceiver mPackageObserver;

		public AppListLoader(Context context, int variant) {
			super(context);
			fragmentNumber = variant;
			mPackageObserver = new LoaderAppListSupport.PackageIntentReceiver(
					this);
		}

		/**
		 * Resolves activities that handle MAIN with HOME and DEFAULT, and records their packages
		 * so their activities are never listed. Settings and one other named package are not
		 * recorded.
		 */
		private void getLaunchers() {
			final Intent intent = new Intent(Intent.ACTION_MAIN, null)
					.addCategory(Intent.CATEGORY_DEFAULT)
					.addCategory(Intent.CATEGORY_HOME);

			final List<ResolveInfo> launcherInfos = getContext()
					.getPackageManager().queryIntentActivities(intent, 0);
			for (ResolveInfo info : launcherInfos) {
				if (!("com.solwarelife.easytab.ethome".equals(info.activityInfo.packageName)
						|| SETTINGS_PACKAGE_NAME
								.equals(info.activityInfo.packageName)))
					launcherApps.add(info.activityInfo.packageName);
			}
		}

		/**
		 * Merges the protectedapps rows for the current configuration into entries. The WHERE
		 * clause depends on the flags. With deny-by-default it keeps rows with the GRANTED bit,
		 * otherwise rows without the DENIED bit. With protect-by-default it keeps rows without the
		 * UNLOCKED bit, otherwise rows without the LOCKED bit. Matching entries take the stored
		 * install mode, URL and permissions, which overrides the loader's default permissions and
		 * so drives isEnabled.
		 */
		public void processConfiguration(List<LockedApp> entries) {

			Context ctx = this.getContext();

			String query = "SELECT name, identifier, packageurl, permissions,"
					+ "installmode " + " FROM protectedapps WHERE ";
			query += denyByDefault ? "(lockmode & " + LockedApp.GRANTED
					+ ") <> 0" : "(lockmode & " + LockedApp.DENIED + ") = 0";
			query += " AND ";
			query += protectByDefault ? "(lockmode & " + LockedApp.UNLOCKED
					+ ") = 0" : "(lockmode & " + LockedApp.LOCKED + ") = 0";
			query += " AND configuration = ?";

			SQLiteDatabase db = DatabaseHelper
					.getDatabase(ctx, "processConfiguration");
			// String.valueOf turns a null configuration into the text "null" rather than binding
			// null.
			Cursor cursor = db.rawQuery(query,
					new String[]{String.valueOf(applockConfiguration)});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					boolean exists = false;
					String name = cursor
							.getString(cursor.getColumnIndex("name"));
					String identifier = cursor.getString(
							cursor.getColumnIndex("identifier"));
					String packageUrl = cursor
							.getString(cursor.getColumnIndex("packageurl"));
					int permissions = cursor.getInt(
							cursor.getColumnIndex("permissions"));
					int installMode = cursor.getInt(
							cursor.getColumnIndex("installmode"));
					// There is no break, so every entry with this identifier is updated.
					for (LockedApp app : entries) {
						if (app.getIdentifier().equals(identifier)) {
							exists = true;
							app.setInstallMode(installMode);
							app.setPackageUrl(packageUrl);
							app.setPermissions(permissions);
						}
					}
					// Only the all-apps tab adds rows that matched no resolved activity. They get
					// the launcher icon as a bitmap and a null ResolveInfo.
					if (!exists && fragmentNumber == 3) {
						LockedApp app = new LockedApp(name, identifier,
								packageUrl, permissions, 0, installMode, -1,
								((BitmapDrawable) ctx.getResources()
										.getDrawable(R.drawable.ic_launcher))
												.getBitmap(),
								null);
						entries.add(app);
					}
				}
				cursor.close();
			}
			// Closed under the same tag that was used to open it.
			DatabaseHelper.close("processConfiguration");
		}

		/**
		 * This is where the bulk of our work is done. This function is called
		 * in a background thread and should generate a new set of data to be
		 * published by the loader.
		 */
		@Override
		public List<LockedApp> loadInBackground() {
			// Retrieve all known applications.
			List<LockedApp> entries = new ArrayList<LockedApp>();
			// Fills launcherApps first, so the skip test below sees it.
			getLaunchers();

			PackageManager packageManager = getContext().getPackageManager();

			List<PackageInfo> packages = packageManager
					.getInstalledPackages(0);
			// Each launcher activity of each installed package becomes one candidate entry. The
			// tab variant then decides whether the entry is added.
			for (PackageInfo pack : packages) {
				Intent intent = new Intent(Intent.ACTION_MAIN, null)
						.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setPackage(pack.applicationInfo.packageName);
				List<ResolveInfo> resolveInfoList = packageManager
						.queryIntentActivities(intent, 0);
				for (ResolveInfo info : resolveInfoList) {
					// launchers are never offered
					if (launcherApps.contains(info.activityInfo.packageName))
						continue;
					String name = info.loadLabel(packageManager).toString();
					// The identifier is the package, a slash, and the class name with the package
					// text removed. For example, package "com.x" with class "com.x.Main" gives
					// "com.x/.Main". Class names in this app's namespace are shortened to the same
					// "/." form.
					String identifier = (info.activityInfo.packageName + "/"
							+ info.activityInfo.name.replace(
									info.activityInfo.packageName, ""))
							.replace("/de.melteza.mobilesecurity.", "/.");
					// Defaults that allow both lock and unlock; processConfiguration may replace
					// them with stored values.
					int permissions = LockedApp.ALLOW_LOCK
							+ LockedApp.ALLOW_UNLOCK;
					int installMode = LockedApp.ALLOWED;
					String packageUrl = null;
					LockedApp app = new LockedApp(name, identifier, packageUrl,
							permissions, 0, installMode, 0, null, info);
					// Recorded for every resolved activity, even ones not added to this tab.
					synchronized (selectedItemNames) {
						selectedItemNames.put(identifier, name);
					}
					try {
						PackageInfo pak = packageManager.getPackageInfo(
								info.activityInfo.packageName,
								PackageManager.GET_PERMISSIONS);
						// Tab 2 takes non-system apps that are not locked. With deny-by-default
						// only blocked ones are kept, otherwise only unblocked ones.
						if (((pak.applicationInfo.flags
								& ApplicationInfo.FLAG_SYSTEM) == 0)
								&& fragmentNumber == 2) {
							// non-system apps

							if (!lockedApps.contains(identifier)) {
								if (denyByDefault) {
									if (blockedApps.contains(identifier))
										entries.add(app);
								} else if (!blockedApps.contains(identifier))
									entries.add(app);
							}
						}

						// Evaluated only when the package declares requested permissions. A
						// package counts as recommended if it requests any of the listed task or
						// process control permissions, or if it is in RECOMMENDED_STATIC_APPS.
						if (pak.requestedPermissions != null) {
							boolean recommended = false;
							for (String permission : pak.requestedPermissions) {
								if ((!recommended
										&& ("android.permission.REORDER_TASKS"
												.equals(permission)))
										|| ("android.permission.RESTART_PACKAGES"
												.equals(permission))
										|| ("android.permission.INSTALL_PACKAGES"
												.equals(permission))
										|| ("android.permission.FORCE_STOP_PACKAGES"
												.equals(permission))
										|| ("android.permission.KILL_BACKGROUND_PROCESSES"
												.equals(permission))) {
									recommended = true;
								}

							}
							if (recommended || (RECOMMENDED_STATIC_APPS
									.contains(info.activityInfo.packageName))) {
								recommended = true;

							}
							if (fragmentNumber == 1 && recommended) {
								if (!lockedApps.contains(identifier)) {
									if (denyByDefault) {
										if (blockedApps.contains(identifier))
											entries.add(app);
									} else if (!blockedApps
											.contains(identifier))
										entries.add(app);
								}
							}
						}
					} catch (PackageManager.NameNotFoundException e) {
					}
					// Tab 3 takes every resolved activity, with the same locked and blocked filter
					// as the other tabs.
					if (fragmentNumber == 3) {
						if (!lockedApps.contains(identifier)) {
							if (denyByDefault) {
								if (blockedApps.contains(identifier))
									entries.add(app);
							} else if (!blockedApps.contains(identifier))
								entries.add(app);
						}
					}

				}
			}
			// Database rows are merged before sorting, so entries that exist only in the database
			// are ordered along with the rest.
			processConfiguration(entries);
			Collections.sort(entries, SelectionFragment.ALPHA_COMPARATOR);

			return entries;
		}

		/**
		 * Called when there is new data to deliver to the client. The super
		 * class will take care of delivering it; the implementation here just
		 * adds a little more logic.
		 */
		@Override
		public void deliverResult(List<LockedApp> apps) {
			if (isReset()) {
				// An async query came in while the loader is stopped. We
				// don't need the result.
				if (apps != null) {
					onReleaseResources(apps);
				}
			}
			List<LockedApp> oldApps = apps;
			// Cached so onStartLoading can hand the same list back without reloading.
			mApps = apps;

			if (isStarted()) {
				// If the Loader is currently started, we can immediately
				// deliver its results.
				super.deliverResult(apps);
			}

			// At this point we can release the resources associated with
			// 'oldApps'
			// if needed; now that the new result is delivered we know that it
			// is no longer in use.
			if (oldApps != null) {
				onReleaseResources(oldApps);
			}
		}

		/**
		 * Handles a request to start the Loader.
		 */
		@Override
		protected void onStartLoading() {
			if (mApps != null) {
				// If we currently have a result available, deliver it
				// immediately.
				deliverResult(mApps);
			}

			// Has something interesting in the configuration changed since we
			// last built the app list?
			boolean configChange = mLastConfig
					.applyNewConfig(getContext().getResources());

			if (takeContentChanged() || mApps == null || configChange) {
				// If the data has changed since the last time it was loaded
				// or is not currently available, start a load.
				forceLoad();
			}
		}

		/**
		 * Handles a request to stop the Loader.
		 */
		@Override
		protected void onStopLoading() {
			// Attempt to cancel the current load task if possible.
			cancelLoad();
		}

		/**
		 * Handles a request to cancel a load.
		 */
		@Override
		public void onCanceled(List<LockedApp> apps) {
			super.onCanceled(apps);

			// At this point we can release the resources associated with 'apps'
			// if needed.
			onReleaseResources(apps);
		}

		/**
		 * Handles a request to completely reset the Loader.
		 */
		@Override
		protected void onReset() {
			super.onReset();

			// Ensure the loader is stopped
			onStopLoading();

			// At this point we can release the resources associated with 'apps'
			// if needed.
			if (mApps != null) {
				onReleaseResources(mApps);
				mApps = null;
			}
		}

		/**
		 * Helper function to take care of releasing resources associated with
		 * an actively loaded data set.
		 */
		protected void onReleaseResources(List<LockedApp> apps) {
			// For a simple List<> there is nothing to do. For something
			// like a Cursor, we would close it here.
		}
	}

	@Override
	public Loader<List<LockedApp>> onCreateLoader(int id, Bundle args) {
		// This is called when a new Loader needs to be created.

		int num = 0;
		if (args.containsKey(NUMBER_OF_FRAGMENT))
			num = args.getInt(NUMBER_OF_FRAGMENT, 0);
		return new AppListLoader(getActivity(), num);
	}

	@Override
	public void onLoadFinished(Loader<List<LockedApp>> loader,
			List<LockedApp> data) {
		// Set the new data in the adapter.
		adapter.setData(data);

		// The list should now be shown.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}

	}

	@Override
	public void onLoaderReset(Loader<List<LockedApp>> loader) {
		// Clear the data in the adapter.
		adapter.setData(null);

	}

	/**
	 * Tab tags are tab indexes as strings. Picking a different tab clears the old tab's selection
	 * and finishes the action mode.
	 */
	public static class TabListener<T extends Fragment>
			implements
				ActionBar.TabListener {

		private final String mTag;
		private ViewPager mPager;

		public TabListener(String _Tag, ViewPager _Pager) {
			mTag = _Tag;
			this.mPager = _Pager;
		}

		public void onTabSelected(ActionBar.Tab tab,
				FragmentTransaction fragmentTransaction) {
			Log.debug("Select tab no " + mTag, this.getClass().getName());
			try {
				mPager.setCurrentItem(Integer.parseInt(mTag));
				if (Integer.parseInt(mTag) != currentTab) {
					// This runs while currentTab still names the old tab. The clear, and the clear
					// in onDestroyActionMode triggered by finish, both empty the old tab's set
					// before currentTab moves.
					selectedItems.get(currentTab).clear();
					if (actionMode != null) {
						actionMode.finish();
					}
				}
				currentTab = Integer.parseInt(mTag);
			} catch (ArrayIndexOutOfBoundsException ee) {
				// Falls back to the first page.
				mPager.setCurrentItem(0);
			}
		}

		public void onTabUnselected(ActionBar.Tab tab,
				FragmentTransaction fragmentTransaction) {
		}

		public void onTabReselected(ActionBar.Tab tab,
				FragmentTransaction fragmentTransaction) {
		}
	}

	/**
	 * Action-bar mode shown while entries are selected; its add button writes the selection to
	 * protectedapps.
	 */
	public static class LockActionMode implements ActionMode.Callback {

		/**
		 * Upserts one row per app. Bind 1 is the configuration, 2 the name and 3 the identifier.
		 * Bind 4 is the lockmode used when no row exists, bind 5 is the bit ORed into it, and
		 * binds 6 and 7 select the existing row. The aggregate MAX(id) always yields exactly one
		 * row. With no match every column is NULL, so the COALESCE defaults apply. With a match
		 * the existing id and values are reused, so REPLACE overwrites that row with the new bit
		 * added.
		 */
		static final private String INSERT = ("INSERT OR REPLACE INTO protectedapps (id, configuration, "
				+ "name, identifier, packageurl, permissions, lockmode, installmode, status) "
				+ "SELECT MAX(id), ?, ?, ?, packageurl, "
				+ "    COALESCE (permissions, "
				+ (LockedApp.ALLOW_LOCK + LockedApp.ALLOW_UNLOCK) + "), "
				+ "     COALESCE (lockmode, ?) | ?, " + "    COALESCE (installmode, "
				+ LockedApp.ALLOWED + "), " + "    COALESCE (status, 0) "
				+ " FROM protectedapps " + " WHERE identifier = ?"
				+ " and configuration = ?");

		AppListAdapter appListAdapter;
		Activity activity;
		/**
		 * Set by each insert pass; updateEntries and onActionItemClicked check it before changing
		 * the list or showing the toast.
		 */
		private boolean insertFailed = false;

		LockActionMode(Activity _activity, AppListAdapter adapter) {
			appListAdapter = adapter;
			activity = _activity;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.setTitle(R.string.applock_selector_add_action);
			MenuItem addItem = menu
					.add(0, ACTION_ADD, 0,
							R.string.applock_selector_add_action)
					.setIcon(R.drawable.ic_content_new);
			MenuItemCompat.setShowAsAction(addItem,
					MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// The menu built in onCreateActionMode never changes.
			return false;
		}

		private void InsertSelectedItemsIntoDatabase() {
			SQLiteStatement replaceStatement = null;
			insertFailed = false;
			SQLiteDatabase db = DatabaseHelper.getDatabase(
					activity.getApplicationContext(),
					"InsertSelectedItemsIntoDatabase");
			try {

				replaceStatement = db.compileStatement(INSERT);

				// The loop runs inside the try, so one failing row abandons the remaining apps;
				// the failure is logged and recorded in insertFailed.
				for (String app : selectedItems.get(currentTab)) {
					String name;
					synchronized (selectedItemNames) {
						name = selectedItemNames.get(app);
					}
					// entries read only from the database carry their label in the adapter
					for (int no = 0; name == null && no < appListAdapter.getCount(); no++) {
						if (appListAdapter.getItem(no).getIdentifier().equals(app))
							name = appListAdapter.getItem(no).getName();
					}
					replaceStatement.bindString(1, applockConfiguration);
					replaceStatement.bindString(2, name);
					replaceStatement.bindString(3, app);
					// Binds 4 and 5 get the same value, so a new row starts with just this bit and
					// an existing row gains it.
					replaceStatement.bindLong(4,
							(protectByDefault ? LockedApp.UNLOCKED
									: LockedApp.LOCKED));
					replaceStatement.bindLong(5,
							(protectByDefault ? LockedApp.UNLOCKED
									: LockedApp.LOCKED));

					replaceStatement.bindString(6, app);
					replaceStatement.bindString(7, applockConfiguration);

					replaceStatement.executeInsert();
				}
			} catch (Exception ee) {
				insertFailed = true;
				Log.error("Statement " + INSERT
						+ " caused an exception", this.getClass().getName());
			} finally {
				if (replaceStatement != null)
					replaceStatement.close();
			}
			DatabaseHelper.close("InsertSelectedItemsIntoDatabase");
		}

		/**
		 * Adds one installed package's launcher activity to the lock without the UI. It reloads
		 * the preference statics, which open fragments also read. It writes the same upsert and,
		 * only for a new identifier, records it in lockedApps and reloads WatcherService's list.
		 */
		public static void addAppToApplock(final Context context, String packageName) {

			SQLiteDatabase db =
					DatabaseHelper.getDatabase(context, "addAppToApplock");
			MobileSecurityPreferences prefs = new MobileSecurityPreferences(
					context);
			applockConfiguration = prefs.getApplockConfig();
			protectByDefault = prefs.isAppProtectedByDefault();

			try {
				PackageManager packageManager = context.getPackageManager();

				PackageInfo pak = packageManager.getPackageInfo(packageName, 0);
				Intent intent = new Intent(Intent.ACTION_MAIN, null)
						.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setPackage(pak.applicationInfo.packageName);
				ResolveInfo info = packageManager.resolveActivity(intent, 0);
				String name = info.loadLabel(packageManager).toString();
				// Built the same way as in the loader, so the row matches the identifiers the list
				// uses.
				String identifier = (info.activityInfo.packageName + "/"
						+ info.activityInfo.name.replace(
								info.activityInfo.packageName, ""))
						.replace("/de.melteza.mobilesecurity.", "/.");

				try {
					SQLiteStatement replaceStatement =
							db.compileStatement(INSERT);

					replaceStatement.bindString(1, applockConfiguration);
					replaceStatement.bindString(2, name);
					replaceStatement.bindString(3, identifier);
					replaceStatement.bindLong(4, (protectByDefault
							? LockedApp.UNLOCKED
							: LockedApp.LOCKED));
					replaceStatement.bindLong(5, (protectByDefault
							? LockedApp.UNLOCKED
							: LockedApp.LOCKED));

					replaceStatement.bindString(6, identifier);
					replaceStatement.bindString(7, applockConfiguration);

					replaceStatement.executeInsert();
				} catch (Exception ee) {
					Log.error("Statement " + INSERT
							+ " caused an exception", SelectProtectedFragment.class.getName());
				}
				DatabaseHelper.close("addAppToApplock");
				if (!SelectProtectedFragment.lockedApps.contains(identifier)) {
					SelectProtectedFragment.lockedApps.add(identifier);
					WatcherService.loadProtectedAppList(context, true);
				}
			} catch (PackageManager.NameNotFoundException e1) {
				Log.error(e1.toString(), SelectProtectedFragment.class.getName());
			} finally {
				DatabaseHelper.close("addAppToApplock");
			}
		}

		/**
		 * Splits the selection by whether each adapter entry allows the current action bit
		 * (ALLOW_UNLOCK or ALLOW_LOCK, without ALLOW_REQUEST). Entries that fail are removed from
		 * the selection before the insert, so they are never written. Identifiers absent from the
		 * adapter stay selected and are written. If the insert fails, the list is left unchanged.
		 */
		private void updateEntries() {
			Vector<LockedApp> items = new Vector<LockedApp>();
			Vector<LockedApp> tosub = new Vector<LockedApp>();

			for (String app : selectedItems.get(currentTab)) {
				for (int no = 0; no < appListAdapter.getCount(); no++) {
					if (appListAdapter.getItem(no).getIdentifier().equals(app)) {
						int i = protectByDefault
								? LockedApp.ALLOW_UNLOCK
								: LockedApp.ALLOW_LOCK;
						if ((appListAdapter.getItem(no).getPermissions()
								& i) != 0) {
							items.add(appListAdapter.getItem(no));
						} else {
							tosub.add(appListAdapter.getItem(no));
						}
					}
				}
			}

			for (LockedApp app : tosub) {
				selectedItems.get(currentTab).remove(app.getIdentifier());
			}
			InsertSelectedItemsIntoDatabase();
			if (insertFailed)
				return;

			// Added entries leave the list and join lockedApps. The intent extra is rewritten so a
			// recreated fragment reads the updated list in onActivityCreated.
			for (LockedApp app : items) {
				appListAdapter.remove(app);
				if (!lockedApps.contains(app.getIdentifier()))
					lockedApps.add(app.getIdentifier());
			}
			selectedItems.get(currentTab).clear();
			appListAdapter.notifyDataSetChanged();
			activity.getIntent().putStringArrayListExtra("lockedApps",
					lockedApps);

		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			Log.debug("Got click: " + item, this.getClass().getName());
			if (item.getItemId() == ACTION_ADD) {
				updateEntries();
				WatcherService.loadProtectedAppList(activity, true);
				selectedItems.get(currentTab).clear();
				appListAdapter.notifyDataSetChanged();
				mode.finish();
				if (!insertFailed)
					Toast.makeText(activity,
						activity.getString(R.string.added_app_to_protection),
						Toast.LENGTH_SHORT).show();

			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			Log.debug("Call onDestroyActionMode" + mode, this.getClass().getName());
			actionMode = null;
			selectedItems.get(currentTab).clear();
			appListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * An inner class so getView can reach the fragment's activity for the font preference. It also
	 * reads the static selection and protectByDefault.
	 */
	public class AppListAdapter extends ArrayAdapter<LockedApp> {
		private final LayoutInflater mInflater;

		public AppListAdapter(Context context) {
			// The built-in layout passed here is not used; getView inflates its own row layout.
			super(context, android.R.layout.simple_list_item_2);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// A row is enabled when its permissions share any bit with ALLOW_REQUEST plus the
			// action bit for the current mode.
			int i = LockedApp.ALLOW_REQUEST
					+ (protectByDefault
							? LockedApp.ALLOW_UNLOCK
							: LockedApp.ALLOW_LOCK);
			return ((getItem(position).getPermissions() & i) != 0);
		}

		/**
		 * Passing null, as onLoaderReset does, just empties the list.
		 */
		public void setData(List<LockedApp> data) {
			clear();
			if (data != null) {
				for (LockedApp app : data) {
					add(app);
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// Recycled rows are reused; every field below is set again on each bind, so no stale
			// state carries over.
			if (convertView == null)
				vi = mInflater.inflate(R.layout.listview_boxed_items, parent,
						false);
			LockedApp appEntry = getItem(position);
			((ImageView) vi.findViewById(R.id.list_img)).setEnabled(true);
			CheckBox selbox = ((CheckBox) vi.findViewById(R.id.list_checkbox));

			selbox.setVisibility(View.VISIBLE);
			selbox.setEnabled(true);
			selbox.setFocusable(false);
			// The checkbox takes no clicks or focus, so taps reach onListItemClick, which changes
			// the selection and notifies the adapter.
			selbox.setClickable(false);

			selbox.setChecked(
					selectedItems.get(currentTab).contains(appEntry.getIdentifier())
			);
			((ImageView) vi.findViewById(R.id.list_img))
					.setImageBitmap(appEntry.getIcon());
			((TextView) vi.findViewById(R.id.list_header))
					.setText(appEntry.getName());
			// Same test as isEnabled, so disabled rows show a disabled checkbox.
			if ((appEntry.getPermissions()
					& ((protectByDefault
							? LockedApp.ALLOW_UNLOCK
							: LockedApp.ALLOW_LOCK) + LockedApp.ALLOW_REQUEST)) == 0) {
				selbox.setEnabled(false);

			} else
				selbox.setEnabled(true);

			// Entries from installed apps carry a null bitmap and a ResolveInfo, so their icon is
			// loaded on each bind. Entries that exist only in the database have a bitmap and no
			// ResolveInfo.
			if (appEntry.getIcon() == null) {
				PackageManager packageManager = getContext()
						.getPackageManager();
				ResolveInfo info = appEntry.getInfo();
				Drawable icon = info != null
						? info.loadIcon(packageManager)
						: null;
				if (icon != null)
					((ImageView) vi.findViewById(R.id.list_img))
							.setImageDrawable(icon);
			}

			// here we change fonts
			BasePreferences prefs = new BasePreferences(
					SelectProtectedFragment.this.getActivity());
			// The app font is applied again on every bind, so recycled rows also get it.
			Typeface font = TypeFaces.getTypeFace(
					SelectProtectedFragment.this.getActivity()
							.getApplicationContext(),
					prefs.getApplicationFont());
			MyUtil.setAppFont(vi, font);

			return vi;
		}

	}
}
