/*
 * Lists launchable activities in an app-lock picker, lets the user check some of them, and writes
 * the checked ones into the protectedapps table for the current configuration. Each fragment
 * instance shows one tab, and its number picks which activities its AppListLoader returns. The
 * loader scans the package manager in the background, merges rows from the database and sorts the
 * result. The tabs share static state: one selection vector per tab indexed by currentTab, a map
 * from identifier to label, the identifiers already blocked, and the open action mode. A row click
 * or select-all starts a LockActionMode, whose add button inserts the selection, drops the added
 * rows from the list and records them in blockedApps and in the activity's intent.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * One instance per tab. Because most state is static, every instance and the static nested loader
 * read and change the same selection, configuration and blocked list.
 */
public class SelectBlockedFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<LockedApp>> {
    /**
     * Key for the tab number, both in the fragment arguments and in the loader bundle built in
     * onActivityCreated.
     */
    private static String NUMBER_OF_FRAGMENT = "num";

    /**
     * Menu item id for the select-all option. onOptionsItemSelected compares it with the clicked
     * item's id.
     */
    private static int ACTION_SELECT_ALL = 101;


    /**
     * Action menu ids. Only ACTION_ADD is added to a menu and handled, in LockActionMode.
     */
    private static int ACTION_DISCARD = 102;
    private static int ACTION_ADD = 103;
    /**
     * The inflated layout's own empty view is given this id in onCreateView, so ListFragment's
     * empty-view lookup behind setEmptyText finds it in a custom layout.
     */
    @IdRes
    protected static int INTERNAL_EMPTY_ID = 0x00ff0001;
    /**
     * Configuration key read from preferences in onResume. It is bound as the configuration column
     * value in both the loader query and the insert.
     */
    private static String applockConfiguration;
    /**
     * When true, the picker marks apps with LockedApp.GRANTED instead of LockedApp.DENIED. The
     * same choice decides which permission flag enables a row and which lockmode bit the loader
     * query filters on.
     */
    private static boolean denyByDefault;
    /**
     * Three vectors, one per tab, indexed by currentTab. currentTab must stay in 0..2 or get()
     * throws.
     */
    private static ArrayList<Vector<String>> selectedItems = new ArrayList<Vector<String>>() {
        {
            add(new Vector<String>());
            add(new Vector<String>());
            add(new Vector<String>());
        }
    };


    /**
     * Identifier to label for every launchable activity any loader has seen. Writers and readers
     * synchronize on the map because loadInBackground fills it off the UI thread.
     */
    private static HashMap<String, String> selectedItemNames = new HashMap<String, String>();
    /**
     * Packages that handle the home intent. The loader skips their launcher activities.
     */
    private static Vector<String> launcherApps = new Vector<String>();
    /**
     * The open contextual action mode, or null. onDestroyActionMode resets it, so a non-null value
     * means the mode is showing.
     */
    private static ActionMode actionMode = null;
    private static MobileSecurityPreferences prefs = null;
    /**
     * Identifiers already added. It is read from the activity intent, extended by updateEntries
     * and written back into the intent, and the loader and updateAdapter exclude these entries.
     */
    private static ArrayList<String> blockedApps = new ArrayList<String>();
    static boolean closeActivity = true;
    /**
     * Index of the selected tab. It picks the vector in selectedItems used by clicks, rendering,
     * select-all and inserts.
     */
    private static int currentTab = 0;
    AppListAdapter adapter;
    int fragmentNumber;
    public ListView list;
    View listContainer;
    View progressContainer;
    /**
     * True while listContainer is visible. It is set to true in onCreateView, so the first
     * setListShown(false) really switches to the progress view.
     */
    boolean listShown;

    /**
     * Factory that stores the tab number in the arguments. onCreate falls back to 1 when no
     * arguments exist.
     */
    static SelectBlockedFragment newInstance(int num) {
        SelectBlockedFragment f = new SelectBlockedFragment();
        Bundle args = new Bundle();
        args.putInt(NUMBER_OF_FRAGMENT, num);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        fragmentNumber = getArguments() != null ? getArguments().getInt(NUMBER_OF_FRAGMENT) : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The custom layout replaces ListFragment's default view, which is why the setListShown
        // variants below are overridden to toggle this layout's own progress and list containers.
        View root = inflater.inflate(
                R.layout.permissions_fragment, container, false);

        // prefs is static, so this assignment also serves the adapter and the static nested
        // loader, which read it later.
        prefs = new MobileSecurityPreferences(getActivity());
        new BasePreferences(getActivity());
        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
        MyUtil.setAppFont(root, font);
        root.findViewById(R.id.permission_title).setVisibility(View.GONE);
        root.findViewById(R.id.permission_divider).setVisibility(View.GONE);

        // Referenz für die Liste setzen
        root.findViewById(R.id.internalEmpty).setId(INTERNAL_EMPTY_ID);
        // Must use android.R.id.list so ListFragment binds its adapter to this ListView.
        list = (ListView) root.findViewById(android.R.id.list);
        listContainer = root.findViewById(R.id.listContainer);
        progressContainer = root.findViewById(R.id.progressContainer);
        listShown = true;

        return root;
    }

    /**
     * Crossfades between the progress container and the list container. The method does nothing
     * when the requested state equals listShown, so repeated calls neither re-run animations nor
     * flip visibility.
     */
    public void setListShown(boolean shown, boolean animate) {
        if (listShown != shown) {
            listShown = shown;
            if (shown) {
                if (animate) {
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(), android.R.anim.fade_out));
                    listContainer.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(), android.R.anim.fade_in));
                }
                progressContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
            } else {
                if (animate) {
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(), android.R.anim.fade_in));
                    listContainer.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(), android.R.anim.fade_out));
                }
                progressContainer.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the list's layout space while the progress view
                // shows.
                listContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    @Override
    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    /**
     * Configuration and default mode are re-read on every resume so changes made elsewhere affect
     * titles, queries and inserts. Afterwards, already blocked entries are pulled from the current
     * list.
     */
    @Override
    public void onResume() {
        super.onResume();
        applockConfiguration = prefs.getApplockConfig();
        denyByDefault = prefs.isAppDeniedByDefault();

        if (denyByDefault) {
            getActivity().setTitle(R.string.applock_selector_block_title_invert);
        } else {
            getActivity().setTitle(R.string.applock_selector_block_title);
        }

        updateAdapter();
    }

    /**
     * Removes every adapter row whose identifier is in blockedApps. The index only advances when
     * nothing was removed, because remove shifts later rows down. Example: rows [A,B,C] with
     * blockedApps {A,B}: at n=0 A is removed giving [B,C], n stays 0 and B is removed giving [C],
     * then C is kept and n becomes 1, ending the loop.
     */
    public void updateAdapter() {
        Log.debug("SelectBlockedFragment: " + blockedApps, this.getClass().getName());
        if (adapter != null && blockedApps != null) {
            Log.debug("Removing items ..." + adapter.getCount(), this.getClass().getName());
            int n = 0;
            while (n < adapter.getCount()) {
                if (blockedApps.contains(adapter.getItem(n).getIdentifier())) {
                    Log.debug("Remove " + adapter.getItem(n).getIdentifier(), this.getClass().getName());
                    adapter.remove(adapter.getItem(n));
                } else {
                    Log.debug(adapter.getItem(n).getIdentifier() + " not found!", this.getClass().getName());
                    n++;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.debug("Item clicked: " + id + " " + adapter.getItem(position).getIdentifier(), this.getClass().getName());
        CheckBox checkbox = ((CheckBox) v.findViewById(R.id.list_checkbox));
        LockedApp app = adapter.getItem(position);
        String appIdentifier = app.getIdentifier();
        String packageName = appIdentifier.substring(0, appIdentifier.indexOf("/") + 1);

        // Deselect branch: after removing the package's rows, an empty selection closes the action
        // mode.
        if (selectedItems.get(currentTab).contains(app.getIdentifier())) {
            selectedItems.get(currentTab).remove(app.getIdentifier());
            checkbox.setChecked(false);

            for (int n = 0; n < adapter.getCount(); n++) {
                if (adapter.getItem(n).getIdentifier().startsWith(packageName)) {
                    selectedItems.get(currentTab).remove(adapter.getItem(n).getIdentifier());
                }
            }
            adapter.notifyDataSetChanged();

            if (selectedItems.get(currentTab).isEmpty() && actionMode != null) {
                closeActivity = false;
                actionMode.finish();
            }
        } else {
            // Select branch: the action mode is started only when the selection is still empty, so
            // later clicks reuse the open mode instead of stacking a new one.
            if (selectedItems.get(currentTab).isEmpty()) {
                // Referenced below as clicked rows add identifiers, which the check state in
                // getView reads on notifyDataSetChanged.
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new LockActionMode(getActivity(), adapter));
            } else {
                Log.debug("Selected items: " + String.valueOf(selectedItems.get(currentTab)), this.getClass().getName());
            }

            for (int n = 0; n < adapter.getCount(); n++) {
                if (adapter.getItem(n).getIdentifier().startsWith(packageName)) {
                    selectedItems.get(currentTab).add(adapter.getItem(n).getIdentifier());
                }
            }
            adapter.notifyDataSetChanged();
            checkbox.setChecked(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The blocked list travels in the activity's intent extras. updateEntries writes the grown
        // list back into the same intent, so a recreated fragment starts from it.
        blockedApps = getActivity().getIntent().getExtras().getStringArrayList("blockedApps");
        adapter = new AppListAdapter(getActivity());
        setListAdapter(adapter);
        // Shows the progress view until onLoadFinished delivers the entries.
        setListShown(false);
        setEmptyText(getResources().getString(R.string.applock_selector_no_entries));


        // The static selection survives fragment recreation, so a non-empty selection for the
        // current tab reopens the action mode.
        if (selectedItems != null && selectedItems.size() > currentTab && !selectedItems.get(currentTab).isEmpty()) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new LockActionMode(getActivity(), adapter));
        }
        Bundle bundle = new Bundle();
        bundle.putInt(NUMBER_OF_FRAGMENT, fragmentNumber);
        // Loader id 0 with the tab number in the bundle. onCreateLoader reads the number from
        // there.
        getLoaderManager().initLoader(0, bundle, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.debug("Option item selected: " + item.toString(), this.getClass().getName());
        boolean rc = true;

        // Select-all matches each adapter row against the keys of selectedItemNames and adds it to
        // the current tab's selection without duplicates. Outside isKidsguardConfiguring, rows
        // whose permissions share no bit with ALLOW_REQUEST plus the grant or deny flag are
        // skipped, the same rule that disables them in the adapter.
        if (item.getItemId() == ACTION_SELECT_ALL) {
            for (int n = 0; n < adapter.getCount(); n++) {
                synchronized (selectedItemNames) {
                for (String app : selectedItemNames.keySet()) {
                    if (adapter.getItem(n).getIdentifier().equals(app)) {
                        if (!prefs.isKidsguardConfiguring()) {
                            int i = LockedApp.ALLOW_REQUEST + (denyByDefault ? LockedApp.ALLOW_GRANT : LockedApp.ALLOW_DENY);
                            if ((adapter.getItem(n).getPermissions() & i) == 0) {
                                // This continue only moves to the next key of the inner loop, so
                                // the disabled row is left out of the selection.
                                continue;
                            }
                        }
                        if (!selectedItems.get(currentTab).contains(app)) {
                            selectedItems.get(currentTab).add(app);
                        }
                    }
                }
                }
            }
            // Opens the action mode only if something got selected and none is open yet.
            if (selectedItems.get(currentTab).size() > 0 && actionMode == null) {
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new LockActionMode(getActivity(), adapter));
            }
            adapter.notifyDataSetChanged();
        } else {
            rc = super.onOptionsItemSelected(item);
        }

        return rc;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        MenuItem selectAllItem = menu.add(0, ACTION_SELECT_ALL, 0, R.string.applock_selection_select_all)
                .setIcon(R.drawable.action_select_all);
        MenuItemCompat.setShowAsAction(selectAllItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }


    @Override
    public Loader<List<LockedApp>> onCreateLoader(int id, Bundle bundle) {
        int num = 0;
        if (bundle.containsKey(NUMBER_OF_FRAGMENT)) {
            num = bundle.getInt(NUMBER_OF_FRAGMENT, 0);
        }
        return new AppListLoader(getActivity(), num);
    }

    @Override
    public void onLoadFinished(Loader<List<LockedApp>> loader, List<LockedApp> apps) {
        adapter.setData(apps);

        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<LockedApp>> loader) {
        adapter.setData(null);
    }

    /**
     * Builds the entry list for one tab in the background. mNum picks the filter: 1 keeps
     * activities whose package requests any of the listed task or package control permissions or
     * is in SelectProtectedFragment.RECOMMENDED_STATIC_APPS; 2 keeps non-system packages; 3 keeps
     * all of them and adds database rows with no installed match. For any single mNum, each
     * activity is added at most once.
     */
    public static class AppListLoader extends AsyncTaskLoader<List<LockedApp>> {
        /**
         * Compares the current resources with the last seen configuration. onStartLoading reloads
         * when applyNewConfig reports a relevant change.
         */
        final LoaderAppListSupport.InterestingConfigChanges mLastConfig = new LoaderAppListSupport.InterestingConfigChanges();
        List<LockedApp> mApps;
        int mNum = 0;
        LoaderAppListSupport.PackageIntentReceiver mPackageObserver;

        public AppListLoader(Context context, int num) {
            super(context);
            mNum = num;
            mPackageObserver = new LoaderAppListSupport.PackageIntentReceiver(this);
        }


        /**
         * Collects the packages that resolve the home intent, except com.android.settings, so the
         * settings app can still be listed. The vector is static and keeps growing with each load,
         * but repeated entries do not change the contains() checks.
         */
        private void getLaunchers() {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> launcherInfos = getContext().getPackageManager().queryIntentActivities(homeIntent, 0);
            for (ResolveInfo info : launcherInfos) {
                if (!"com.android.settings".equals(info.activityInfo.packageName)) {
                    launcherApps.add(info.activityInfo.packageName);
                }
            }
        }

        /**
         * Merges stored rows into appList. For each row of the current configuration whose
         * lockmode lacks the bit the current mode would set, a matching entry takes the stored
         * installmode, packageurl and permissions. Rows with no installed match are added only on
         * tab 3, with the launcher icon as bitmap and no ResolveInfo.
         */
        public void processConfiguration(List<LockedApp> appList) {
            Context context = getContext();
            // The bit test is built into the SQL text from constants, and only the configuration
            // is a bound parameter.
            String query = "SELECT name, identifier, packageurl, permissions,installmode  FROM protectedapps WHERE " +
                    (denyByDefault ? ("(lockmode & " + LockedApp.GRANTED + ") = 0") : ("(lockmode & " + LockedApp.DENIED + ") = 0")) +
                    " AND configuration = ?";

            SQLiteDatabase db = DatabaseHelper.getDatabase(context, "processConfiguration");

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(applockConfiguration)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    boolean exists = false;
                    String name, identifier, packageURL;
                    int permissions, installMode;
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    identifier = cursor.getString(cursor.getColumnIndex("identifier"));
                    packageURL = cursor.getString(cursor.getColumnIndex("packageurl"));
                    permissions = cursor.getInt(cursor.getColumnIndex("permissions"));
                    installMode = cursor.getInt(cursor.getColumnIndex("installmode"));

                    for (LockedApp app : appList) {
                        if (app.getIdentifier().equals(identifier)) {
                            exists = true;
                            app.setInstallMode(installMode);
                            app.setPackageUrl(packageURL);
                            app.setPermissions(permissions);
                        }
                    }
                    if (!exists && mNum == 3) {
                        appList.add(new LockedApp(name, identifier, packageURL, permissions,
                                0, installMode, -1, ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap(), null));
                    }
                }
                cursor.close();
            }
            DatabaseHelper.close("processConfiguration");
        }


        @Override
        public List<LockedApp> loadInBackground() {
            List<LockedApp> entries = new ArrayList<LockedApp>();
            getLaunchers();

            PackageManager pm = getContext().getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);

            for (PackageInfo pack : packages) {
                Intent launchable = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
                launchable.setPackage(pack.applicationInfo.packageName);
                List<ResolveInfo> lst = pm.queryIntentActivities(launchable, 0);

                for (ResolveInfo info : lst) {
                    if (launcherApps.contains(info.activityInfo.packageName)) {
                        continue;
                    }
                    String name = info.loadLabel(pm).toString();
                    // The identifier is the package, a slash, then the activity class with the
                    // package text removed. Example: package "com.ex" with activity
                    // "com.ex.ui.Main" gives "com.ex/.ui.Main", and activity "org.lib.Act" gives
                    // "com.ex/org.lib.Act". An activity under de.melteza.mobilesecurity is shortened
                    // to "/." by the second replace. This string is the key in selectedItems,
                    // selectedItemNames, blockedApps and the database.
                    String identifier = (info.activityInfo.packageName + "/" + info.activityInfo.name.replace(info.activityInfo.packageName, "")).replace("/de.melteza.mobilesecurity.", "/.");
                    // Default permissions allow both grant and deny, and installmode is
                    // LockedApp.ALLOWED. The bitmap stays null, so getView loads the icon from the
                    // ResolveInfo.
                    LockedApp app = new LockedApp(name, identifier, null, LockedApp.ALLOW_GRANT + LockedApp.ALLOW_DENY, 0, LockedApp.ALLOWED, 0, null, info);

                    synchronized (selectedItemNames) {
                        // Every launchable activity is recorded, even ones this tab filters out.
                        // The insert later looks the label up here by identifier.
                        selectedItemNames.put(identifier, name);
                    }
                    try {
                        PackageInfo permInfos = pm.getPackageInfo(info.activityInfo.packageName, PackageManager.GET_PERMISSIONS);

                        // Tab 2 accepts only packages without FLAG_SYSTEM.
                        if ((permInfos.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && mNum == 2 && !blockedApps.contains(identifier)) {
                            if (!identifier.equals(getContext().getPackageName() + "/.intents.Main") || !prefs.isKidsguardConfiguring()) {
                                entries.add(app);
                            }
                        }

                        if (permInfos.requestedPermissions != null) {
                            boolean manualCheck = false;

                            for (String perm : permInfos.requestedPermissions) {
                                // Once manualCheck is true, the remaining permissions leave it
                                // true, so the flag means at least one listed permission was
                                // requested.
                                if (manualCheck
                                        || "android.permission.REORDER_TASKS".equals(perm)
                                        || "android.permission.RESTART_PACKAGES".equals(perm)
                                        || "android.permission.INSTALL_PACKAGES".equals(perm)
                                        || "android.permission.FORCE_STOP_PACKAGES".equals(perm)
                                        || "android.permission.KILL_BACKGROUND_PROCESSES".equals(perm)) {
                                    manualCheck = true;
                                }
                            }
                            // After this branch, manualCheck is true when a listed permission was
                            // found or the package is in RECOMMENDED_STATIC_APPS.
                            if (!manualCheck && !SelectProtectedFragment.RECOMMENDED_STATIC_APPS.contains(info.activityInfo.packageName)) {
                                manualCheck = false;
                            } else {
                                manualCheck = true;
                            }
                            if (mNum == 1 && manualCheck && !blockedApps.contains(identifier)) {
                                if ((!identifier.equals(getContext().getPackageName() + "/.intents.Main") || !prefs.isKidsguardConfiguring())) {
                                    entries.add(app);
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    // This check runs outside the try, so on tab 3 an activity is kept even when
                    // getPackageInfo threw NameNotFoundException.
                    if (mNum == 3 && !blockedApps.contains(identifier)) {
                        if (!identifier.equals(getContext().getPackageName() + "/.intents.Main") || !prefs.isKidsguardConfiguring()) {
                            entries.add(app);
                        }
                    }

                }
            }
            processConfiguration(entries);


            Collections.sort(entries, SelectionFragment.ALPHA_COMPARATOR);


            return entries;
        }

        @Override
        public void deliverResult(List<LockedApp> apps) {
            if (isReset()) {
                if (apps != null) {
                    onReleaseResources(apps);
                }
            }
            List<LockedApp> oldApps = apps;
            mApps = apps;

            if (isStarted()) {
                super.deliverResult(apps);
            }

            if (oldApps != null) {
                onReleaseResources(oldApps);
            }
        }

        @Override
        protected void onStartLoading() {
            if (mApps != null) {
                deliverResult(mApps);
            }

            boolean configChange = mLastConfig.applyNewConfig(getContext().getResources());

            if (takeContentChanged() || mApps == null || configChange) {
                forceLoad();
            }
        }


        @Override
        protected void onStopLoading() {
            cancelLoad();
        }


        @Override
        public void onCanceled(List<LockedApp> apps) {
            super.onCanceled(apps);

            onReleaseResources(apps);
        }


        @Override
        protected void onReset() {
            super.onReset();

            onStopLoading();
            if (mApps != null) {
                onReleaseResources(mApps);
                mApps = null;
            }
        }

        protected void onReleaseResources(List<LockedApp> apps) {
        }

    }

    /**
     * Listens for tab changes and keeps the pager and currentTab in step. mTag holds the tab index
     * as a decimal string.
     */
    public static class TabListener<T extends Fragment> implements ActionBar.TabListener {
        private final String mTag;
        private ViewPager mPager;

        public TabListener(String tag, ViewPager pager) {
            mTag = tag;
            mPager = pager;
        }


        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            Log.debug("Select tab no " + mTag, this.getClass().getName());

            try {
                mPager.setCurrentItem(Integer.parseInt(mTag));
                // The old tab's selection is cleared and the action mode finished before
                // currentTab moves on. The order matters, because clearing after the assignment
                // would hit the new tab's vector.
                if (Integer.parseInt(mTag) != currentTab) {
                    selectedItems.get(currentTab).clear();
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }
                currentTab = Integer.parseInt(mTag);
            } catch (ArrayIndexOutOfBoundsException e) {
                mPager.setCurrentItem(0);
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab,
                                    FragmentTransaction ft) {
        }

    }

    /**
     * Adapter of LockedApp rows. The check state, enabled state and icon of each row come from the
     * shared static state.
     */
    public class AppListAdapter extends ArrayAdapter<LockedApp> {
        private final LayoutInflater mInflater;

        public AppListAdapter(Context context) {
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
            if (!prefs.isKidsguardConfiguring()) {
                int i = LockedApp.ALLOW_REQUEST + (denyByDefault ? LockedApp.ALLOW_GRANT : LockedApp.ALLOW_DENY);

                if ((getItem(position).getPermissions() & i) == 0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Replaces the contents. Null leaves the adapter empty.
         */
        public void setData(List<LockedApp> data) {
            clear();
            if (data != null) {
                for (LockedApp appEntry : data) {
                    add(appEntry);
                }
            }
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            if (convertView == null) {
                view = mInflater.inflate(R.layout.listview_boxed_items, parent, false);
            } else {
                view = convertView;
            }

            LockedApp item = getItem(position);
            ((ImageView) view.findViewById(R.id.list_img)).setEnabled(true);

            CheckBox check = (CheckBox) view.findViewById(R.id.list_checkbox);
            check.setVisibility(View.VISIBLE);
            check.setEnabled(true);
            check.setFocusable(false);
            check.setClickable(false);
            check.setChecked(selectedItems.get(currentTab).contains(item.getIdentifier()));

            ((ImageView) view.findViewById(R.id.list_img)).setImageBitmap(item.getIcon());
            ((TextView) view.findViewById(R.id.list_header)).setText(item.getName());


            if (!prefs.isKidsguardConfiguring() &&
                    (LockedApp.ALLOW_REQUEST + (denyByDefault ? LockedApp.ALLOW_GRANT : LockedApp.ALLOW_DENY) & item.getPermissions()) == 0) {
                check.setEnabled(false);
            } else {
                check.setEnabled(true);
            }


            // Entries from the package manager carry no bitmap, so their icon is loaded from the
            // ResolveInfo. Database-only entries already have the launcher bitmap.
            if (item.getIcon() == null) {
                PackageManager pm = getContext().getPackageManager();
                ResolveInfo info = item.getInfo();
                Drawable icon = null;

                if (info != null) {
                    icon = info.loadIcon(pm);
                }
                if (icon != null) {
                    ((ImageView) view.findViewById(R.id.list_img)).setImageDrawable(icon);
                }
            }
            // The font is looked up and applied again on every call, including recycled views.
            BasePreferences base = new BasePreferences(getActivity());
            Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), base.getApplicationFont());
            MyUtil.setAppFont(view, font);

            return view;
        }
    }

    /**
     * Contextual action mode whose single add item writes the current tab's selection to the
     * database, then removes the written rows from the list and adds them to blockedApps.
     */
    public class LockActionMode implements ActionMode.Callback {
        /**
         * INSERT OR REPLACE fed by an aggregate SELECT. Without GROUP BY the aggregate always
         * returns one row. If stored rows match identifier and configuration, the largest id is
         * reused, their other columns are kept and the mode bit is OR-ed into lockmode. If none
         * match, every column is NULL and COALESCE supplies defaults: ALLOW_LOCK plus
         * ALLOW_UNLOCK, the mode bit as lockmode, ALLOWED and status 0.
         */
        private final String INSERT = "INSERT OR REPLACE INTO " +
                "protectedapps (id, configuration, name, identifier, packageurl, permissions, lockmode, installmode, status) " +
                "SELECT MAX(id), ?, ?, ?, packageurl," +
                "     COALESCE (permissions, " + (LockedApp.ALLOW_LOCK + LockedApp.ALLOW_UNLOCK) + ")," +
                "      COALESCE (lockmode, ?) | ?," +
                "     COALESCE (installmode, " + LockedApp.ALLOWED + ")," +
                "     COALESCE (status, 0)" +
                "  FROM protectedapps" +
                "  WHERE identifier = ? and configuration = ?";

        AppListAdapter appListAdapter;
        Activity activity;
        /**
         * Set by InsertSelectedItemsIntoDatabase. updateEntries and onActionItemClicked read it
         * afterwards to skip list changes and choose the message.
         */
        private boolean insertFailed;

        LockActionMode(Activity activity, AppListAdapter appitems) {
            this.appListAdapter = appitems;
            this.activity = activity;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(R.string.applock_selector_add_action);

            mode.setTitle(R.string.applock_selector_add_action);
            MenuItem addItem = menu.add(0, ACTION_ADD, 0, R.string.applock_selector_add_action)
                    .setIcon(R.drawable.ic_content_new);
            MenuItemCompat.setShowAsAction(addItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        /**
         * Rebinds one compiled statement per selected identifier. Parameters are in order:
         * configuration, label, identifier, default lockmode, the bit to OR, identifier and
         * configuration for the WHERE. Any exception ends the loop and sets insertFailed.
         */
        private void InsertSelectedItemsIntoDatabase() {
            SQLiteDatabase db = DatabaseHelper.getDatabase(activity.getApplicationContext(), "InsertSelectedItemsIntoDatabase");
            insertFailed = false;

            try {
                SQLiteStatement statement = db.compileStatement(INSERT);
                for (String item : selectedItems.get(currentTab)) {
                    statement.bindString(1, applockConfiguration);
                    synchronized (selectedItemNames) {
                        statement.bindString(2, selectedItemNames.get(item));
                    }
                    statement.bindString(3, item);
                    statement.bindLong(4, denyByDefault ? LockedApp.GRANTED : LockedApp.DENIED);
                    statement.bindLong(5, denyByDefault ? LockedApp.GRANTED : LockedApp.DENIED);
                    statement.bindString(6, item);
                    statement.bindString(7, applockConfiguration);
                    statement.executeInsert();
                }
            } catch (Exception e) {
                Log.error("Statement " + INSERT + " caused an exception", this.getClass().getName());
                insertFailed = true;
            }
            DatabaseHelper.close("InsertSelectedItemsIntoDatabase");
        }

        /**
         * Splits the selection. Outside isKidsguardConfiguring, rows whose permissions lack
         * ALLOW_GRANT (deny by default) or ALLOW_DENY go to itemsForRequest and are dropped from
         * the selection, so they are not inserted. All other matched rows are queued for removal
         * from the list.
         */
        private void updateEntries() {
            Vector<LockedApp> itemsToRemove = new Vector<LockedApp>();
            Vector<LockedApp> itemsForRequest = new Vector<LockedApp>();


            for (String item : selectedItems.get(currentTab)) {
                for (int no = 0; no < appListAdapter.getCount(); ++no) {
                    if (appListAdapter.getItem(no).getIdentifier().equals(item)) {
                        if (!prefs.isKidsguardConfiguring()) {
                            int i = denyByDefault ? LockedApp.ALLOW_GRANT : LockedApp.ALLOW_DENY;

                            if ((appListAdapter.getItem(no).getPermissions() & i) == 0) {
                                itemsForRequest.add(appListAdapter.getItem(no));
                                continue;
                            }
                        }
                        itemsToRemove.add(appListAdapter.getItem(no));
                    }
                }
            }
            for (LockedApp app : itemsForRequest) {
                selectedItems.get(currentTab).remove(app.getIdentifier());
            }

            InsertSelectedItemsIntoDatabase();
            // On a failed insert no row leaves the list and blockedApps stays unchanged.
            if (insertFailed) {
                itemsToRemove.clear();
            }

            for (LockedApp app : itemsToRemove) {
                appListAdapter.remove(app);
                if (!blockedApps.contains(app.getIdentifier())) {
                    blockedApps.add(app.getIdentifier());
                }
            }
            selectedItems.get(currentTab).clear();
            appListAdapter.notifyDataSetChanged();
            // Writing the list back into the intent lets onActivityCreated of a recreated fragment
            // start with the grown blocked list.
            activity.getIntent().putStringArrayListExtra("blockedApps", blockedApps);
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
                if (insertFailed) {
                    Log.error("Selected entries were not added", this.getClass().getName());
                } else if (prefs.isKidsguardConfiguring()) {
                    Toast.makeText(activity, activity.getString(R.string.added_app_to_toddler_allowed_apps), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.added_app_to_protection), Toast.LENGTH_SHORT).show();
                }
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

}
