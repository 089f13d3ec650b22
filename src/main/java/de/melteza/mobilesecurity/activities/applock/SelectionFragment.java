/*
 * Lists the apps stored in the protectedapps table for the current App Lock configuration and lets
 * the user select some and strip their lock or unlock flag. onResume copies preferences into
 * static fields and restarts a background loader. The loader rebuilds the static lockedApps and
 * blockedApps lists, resolves each row to a launcher activity and hands a name-sorted list to the
 * adapter. Row clicks and Select all fill the static selectedItems and start a contextual action
 * mode. Its remove action updates the database, drops the rows and asks WatcherService to reload.
 * Package install and removal broadcasts restart the loader.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.Html;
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

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.help.Help;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Fragment which holds the {@link android.widget.ListView} of the apps selected for App Lock.
 * Fragment also implements a loader which loads a List of {@link LockedApp} elements.
 */
public class SelectionFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<LockedApp>> {
    /**
     * Menu item ids: ACTION_ADD, ACTION_SETTINGS, ACTION_SELECT_ALL and ACTION_HELP are added to
     * the options menu, ACTION_REMOVE to the action mode menu.
     */
    private final static int ACTION_HELP = 105;
    private final static int ACTION_REMOVE = 103;
    private final static int ACTION_DISCARD = 104;
    private final static int ACTION_SETTINGS = 100;
    private final static int ACTION_SELECT_ALL = 101;
    private final static int ACTION_ADD = 102;

    /**
     * onCreateView gives the layout's empty view this id, because the support ListFragment looks
     * up its standard empty view under it, and setEmptyText depends on that view.
     */
    @IdRes
    protected final static int INTERNAL_EMPTY_ID = 0x00ff0001;

    /**
     * Static, so the selection outlives a recreated fragment; onActivityCreated reopens the action
     * mode when it is not empty. The adapter reads it to check each row's box.
     */
    private static Vector<String> selectedItems = new Vector<>();
    /**
     * Identifiers of every row the loader accepted as locked, including rows with no matching
     * launcher activity. It is written on the loader's background thread, so code that iterates it
     * must hold the list's monitor.
     */
    private static List<String> lockedApps = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Identifiers whose row carries the deny-side flag; filled by the loader and handed to
     * Selector together with lockedApps.
     */
    private static List<String> blockedApps = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Only one action mode exists at a time; onDestroyActionMode resets this to null, and that
     * null is how clicks and Select all know they must start a new one.
     */
    private static ActionMode actionMode = null;
    /**
     * Snapshot taken in onResume; the loader query and the action mode's UPDATE read these fields
     * instead of the preferences.
     */
    private static String applockConfiguration;
    private static boolean denyByDefault;
    private static boolean protectByDefault;

    /**
     * Created in onCreateView, which runs before onActivityCreated and onResume use it;
     * onCreateOptionsMenu creates one itself if it is still null.
     */
    MobileSecurityPreferences prefs = null;
    /**
     * Kept from onCreateOptionsMenu so onResume can show or hide the add item when permissions
     * change.
     */
    Menu menu = null;

    @Override
    public void onStop() {
        super.onStop();
        // The action mode survives a stop only while Main.activeItem is 9; otherwise it is
        // finished, which also clears the selection.
        if (Main.activeItem != 9) {
            finishActionMode();
        }
    }

    private void finishActionMode() {
        // finish() runs UnlockActionMode.onDestroyActionMode, which clears selectedItems and
        // resets the field; the assignment below covers the case where no mode was open.
        if (actionMode != null) {
            actionMode.finish();
        }
        actionMode = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bit 0x100 of the App Lock permissions decides whether adding apps is offered: it appends
        // the add hint to the empty text here and adds the add item to the options menu.
        boolean addAllowed = (prefs.getApplockPermissions() & 0x100) != 0;
        if (prefs.isAppProtectedByDefault()) {
            setEmptyText(getResources().getString(R.string.applock_selection_no_entries_protect_default) + (addAllowed ? getResources().getString(R.string.applock_selection_no_entries_protect_add_default) : ""));
        } else {
            setEmptyText(getResources().getString(R.string.applock_selection_no_entries) + (addAllowed ? getResources().getString(R.string.applock_selection_no_entries_add) : ""));
        }

        // The adapter starts empty and is filled by onLoadFinished; setListShown(false) shows the
        // progress view until then.
        mAdapter = new AppListAdapter(getActivity());
        setListAdapter(mAdapter);
        setListShown(false);
        // A selection left from an earlier instance gets a new action mode, so the checked rows
        // stay removable.
        if (!selectedItems.isEmpty()) {
            mAdapter.notifyDataSetInvalidated();
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new UnlockActionMode(getActivity(), mAdapter));
        }
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Listens for package installs and removals so the loader can re-check which stored
        // identifiers still resolve to a launcher activity. The "package" data scheme is required
        // for these broadcasts to match. The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        getActivity().registerReceiver(mPackageObserver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.permissions_fragment, container, false);
        prefs = new MobileSecurityPreferences(getActivity().getApplicationContext());
        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
        MyUtil.setAppFont(root, font);
        root.findViewById(R.id.internalEmpty).setId(INTERNAL_EMPTY_ID);
        mListContainer = root.findViewById(R.id.listContainer);
        mProgressContainer = root.findViewById(R.id.progressContainer);
        // Starts as shown so that the setListShown(false) call in onActivityCreated passes the
        // equality check and actually swaps in the progress view.
        mListShown = true;
        // Read straight from preferences because the static protectByDefault is only refreshed in
        // onResume, which runs after this method.
        boolean protectByDefault = new MobileSecurityPreferences(getActivity().getApplicationContext()).isAppProtectedByDefault();
        TextView tvTitle = ((TextView) root.findViewById(R.id.permission_title));
        if (protectByDefault) {
            tvTitle.setText(R.string.applock_selection_title_invert);
        } else {
            tvTitle.setText(R.string.applock_selection_title);
        }
        return root;
    }

    /**
     * Switches between the progress and list containers found in onCreateView, optionally
     * cross-fading them. It returns at once when the state is unchanged, so a repeated call starts
     * no animation.
     */
    public void setListShown(boolean shown, boolean animate) {
        if (mListShown == shown) {
            return;
        }
        mListShown = shown;
        if (shown) {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            }
            mProgressContainer.setVisibility(View.GONE);
            mListContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            }
            mProgressContainer.setVisibility(View.VISIBLE);
            mListContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both base-class entry points route to the two-argument version, so they act on this class's
     * own containers.
     */
    @Override
    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    @Override
    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (prefs == null) {
            prefs = new MobileSecurityPreferences(getActivity());
        }
        // Devices older than Ice Cream Sandwich get SHOW_AS_ACTION_ALWAYS instead of IF_ROOM.
        int actionFlag = MenuItemCompat.SHOW_AS_ACTION_IF_ROOM;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            actionFlag = MenuItemCompat.SHOW_AS_ACTION_ALWAYS;
        }
        if ((prefs.getApplockPermissions() & 0x100) != 0) {
            MenuItem mi = menu.add(Menu.NONE, ACTION_ADD, 0, R.string.applock_selection_add_action)
                    .setIcon(R.drawable.ic_content_new);
            MenuItemCompat.setShowAsAction(mi, actionFlag);
        }
        MenuItem mi = menu.add(Menu.NONE, ACTION_SETTINGS, 0, R.string.applock_selection_settings_action)
                .setIcon(R.drawable.action_settings);
        MenuItemCompat.setShowAsAction(mi, actionFlag);
        String profile = prefs.getProfile();
        // Select all is offered only for these three profile names, compared case-sensitively.
        if ("Private".equals(profile) || "Teenager".equals(profile) || "Toddler".equals(profile)) {
            mi = menu.add(Menu.NONE, ACTION_SELECT_ALL, 0, R.string.applock_selection_select_all)
                    .setIcon(R.drawable.action_select_all);
            MenuItemCompat.setShowAsAction(mi, actionFlag);
        }
        // Help is left out while Kidsguard is being configured or its teenager mode is active.
        if (!prefs.isKidsguardConfiguring() && !prefs.isKidsguardTeenagerActive()) {
            mi = menu.add(Menu.NONE, ACTION_HELP, 0, R.string.applock_help)
                    .setIcon(R.drawable.action_help);
            MenuItemCompat.setShowAsAction(mi, actionFlag);

        }
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * String.format with no arguments still applies format syntax, so "%%" becomes "%".
     * Html.fromHtml(...).toString() then turns markup and entities into plain text.
     */
    private static String getResourceString(Activity activity, int id) {
        String s = MyUtil.getStringAppNameReplaced(activity, id);
        return Html.fromHtml(String.format(s)).toString();
    }

    /**
     * Method to start a help with additional information for the App Lock module
     *
     * @param activity an instance of {@link Activity} from which the help is started
     */
    public static void startApplockHelp(Activity activity) {
        // Help receives a title and a full HTML page as extras. Each section passes through
        // getResourceString first, so markup in the string resources reaches the page as plain
        // text.
        Intent helpIntent = new Intent(activity, Help.class);
        helpIntent.putExtra("helpTitle", getResourceString(activity, R.string.applock_help_title));
        // @formatter:off
        helpIntent.putExtra("helpBody",
                        "<html><head><title></title>" +
                        "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
                        "</head><body style='background-color:#ffffff;color:#404040;font-size:15'>" +
                        "<div>" + getResourceString(activity, R.string.applock_help_intro) +
                        "<br /><hr />" + getResourceString(activity, R.string.applock_help_perm) +
                        "<br /><hr />" + getResourceString(activity, R.string.applock_help_delay) +
                        "<br /><hr />" + getResourceString(activity, R.string.applock_help_uninstall) +
                        "</div></body></html>");
        // @formatter:on
        activity.startActivity(helpIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.debug("Option item selected: " + item.toString(), this.getClass().getName());
        // Select all adds each loaded app that appears in lockedApps and whose permissions share a
        // bit with ALLOW_REQUEST plus the current lock or unlock flag. Identifiers already
        // selected are skipped.
        if (item.getItemId() == ACTION_SELECT_ALL) {
            int n;
            for (n = 0; n < mAdapter.getCount(); n++) {
                // The loader thread may clear or refill lockedApps at any time; iterating a
                // synchronizedList needs its monitor, which this block holds for each adapter row.
                synchronized (lockedApps) {
                for (String entry : lockedApps) {
                    if (mAdapter.getItem(n).getIdentifier().equals(entry)) {
                        // With protectByDefault the mask is ALLOW_REQUEST + ALLOW_LOCK, otherwise
                        // ALLOW_REQUEST + ALLOW_UNLOCK; the same mask drives isEnabled in the
                        // adapter.
                        int mask = LockedApp.ALLOW_REQUEST + (protectByDefault ? LockedApp.ALLOW_LOCK : LockedApp.ALLOW_UNLOCK);
                        if ((mAdapter.getItem(n).getPermissions() & mask) != 0) {
                            if (!selectedItems.contains(entry)) {
                                selectedItems.add(entry);
                            }
                        }
                    }
                }
                }
            }
            // A new mode is started only if something was picked and no mode is open yet;
            // notifyDataSetChanged below redraws the checkboxes either way.
            if (selectedItems.size() > 0 && actionMode == null) {
                mAdapter.notifyDataSetInvalidated();
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new UnlockActionMode(getActivity(), mAdapter));
            }
            mAdapter.notifyDataSetChanged();
        } else if (item.getItemId() == ACTION_ADD) {
            final Bundle bundle = new Bundle();
            // putStringArrayList needs ArrayList instances, so Selector receives copies of both
            // synchronized lists.
            bundle.putStringArrayList("lockedApps", new ArrayList<>(lockedApps));
            bundle.putStringArrayList("blockedApps", new ArrayList<>(blockedApps));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this.getActivity().getApplicationContext(), Selector.class);
            // The activity is started from the application context rather than an activity, which
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().getApplicationContext().startActivity(intent);

        } else if (item.getItemId() == ACTION_SETTINGS) {
            Intent intent = new Intent();
            intent.setClass(this.getActivity().getApplicationContext(), Settings.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().getApplicationContext().startActivity(intent);
        } else if (item.getItemId() == ACTION_HELP) {
            startApplockHelp(this.getActivity());
        } else {
            // Ids not handled here return false so that other handlers can process the item.
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // menu is null until onCreateOptionsMenu has run. The add item exists only if the 0x100
        // bit was set when the menu was built; if so, its visibility follows the current bit.
        MenuItem mi = null;
        if (menu != null) {
            mi = menu.findItem(ACTION_ADD);
        }
        if (mi != null) {
            mi.setVisible((prefs.getApplockPermissions() & 0x100) != 0);
        }
        // The statics are refreshed before restartLoader, so the new load queries the current
        // configuration and defaults; restartLoader discards any load in progress.
        applockConfiguration = prefs.getApplockConfig();
        denyByDefault = prefs.isAppDeniedByDefault();
        protectByDefault = prefs.isAppProtectedByDefault();
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. mAdapter is nulled so a late onLoadFinished or
        // onLoaderReset skips the adapter.
        getActivity().unregisterReceiver(mPackageObserver);
        mAdapter = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.debug("Item clicked: " + id + " " + mAdapter.getItem(position).getIdentifier(), this.getClass().getName());
        CheckBox checkbox = (CheckBox) v.findViewById(R.id.list_checkbox);
        LockedApp app = mAdapter.getItem(position);
        String appIdentifier = app.getIdentifier();
        // The prefix keeps the slash: "com.example/.Main" gives "com.example/", so
        // "com.example.extra/.Main" does not match. Adapter identifiers always contain '/',
        // because the loader only keeps rows equal to a built "package/activity" string.
        String packageName = appIdentifier.substring(0, appIdentifier.indexOf("/") + 1);
        // A click toggles every row of the same package together. Deselecting removes them all and
        // finishes the action mode once nothing is left.
        if (selectedItems.contains(app.getIdentifier())) {
            selectedItems.remove(app.getIdentifier());
            checkbox.setChecked(false);
            int n;
            for (n = 0; n < mAdapter.getCount(); n++) {
                if (mAdapter.getItem(n).getIdentifier().startsWith(packageName)) {
                    selectedItems.remove(mAdapter.getItem(n).getIdentifier());
                }
            }
            mAdapter.notifyDataSetChanged();
            if (selectedItems.isEmpty() && actionMode != null) {
                actionMode.finish();
            }
        } else {
            // The action mode is opened only for the first selection, i.e. when the set was empty
            // before this click.
            if (selectedItems.isEmpty()) {
                mAdapter.notifyDataSetInvalidated();
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new UnlockActionMode(getActivity(), mAdapter));
            }
            int n;
            for (n = 0; n < mAdapter.getCount(); n++) {
                if (mAdapter.getItem(n).getIdentifier().startsWith(packageName)) {
                    selectedItems.add(mAdapter.getItem(n).getIdentifier());
                }
            }
            mAdapter.notifyDataSetChanged();
            checkbox.setChecked(true);
        }
    }

    /**
     * Action mode callback which removes the selected apps from the protected app list.
     */
    private static class UnlockActionMode implements ActionMode.Callback {
        /**
         * A static class, so it reaches fragment state only through the static fields and the
         * activity and adapter passed in.
         */
        AppListAdapter appListAdapter;
        Activity activity;
        /**
         * Only rows whose permissions allow the change, and which belong to the bound
         * configuration, are updated. The permission flag is bound from protectByDefault each time
         * the statement runs.
         */
        private final static String UPDATE = "UPDATE protectedapps SET lockmode = (lockmode & ?) WHERE identifier = ? AND (permissions & "
                + "?" + ") <> 0"
                + "  AND configuration = ?";

        /**
         * Deletes rows of the bound configuration that have no package URL, lockmode 0, status 0,
         * installmode ALLOWED and permissions exactly ALLOW_LOCK plus ALLOW_UNLOCK. Every value
         * except the configuration is built into the SQL text. It runs after UPDATE, and only for
         * the "Default" configuration.
         */
        private final static String DELETE = "DELETE FROM protectedapps WHERE packageurl IS NULL AND permissions"
                + " = " + (LockedApp.ALLOW_LOCK + LockedApp.ALLOW_UNLOCK)
                + " AND lockmode = "
                + 0 + " AND installmode = " + LockedApp.ALLOWED
                + " AND status = "
                + 0 + " AND configuration = ?";

        UnlockActionMode(Activity activity, AppListAdapter appListAdapter) {
            this.appListAdapter = appListAdapter;
            this.activity = activity;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The mode shows no title and a single remove item.
            mode.setTitle("");
            MenuItem mMenuItem = menu.add(Menu.NONE, ACTION_REMOVE, 0, R.string.privacy_remove_contacts)
                    .setIcon(R.drawable.ic_content_discard);
            MenuItemCompat.setShowAsAction(mMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        private void updateSelectedItems() {
            SQLiteDatabase db = DatabaseHelper.getDatabase(activity.getApplicationContext(), "updateSelectedItems");
            SQLiteStatement stmt;

            // The "Default" check reads preferences again, while both statements bind the static
            // applockConfiguration taken in onResume.
            boolean isDefaultProfile = new MobileSecurityPreferences(activity.getApplicationContext()).getApplockConfig().equals(
                    "Default");

            stmt = db.compileStatement(UPDATE);
            try {
                for (String selectedItem : selectedItems) {
                    // Integer.MAX_VALUE has all 31 low bits set, so subtracting a single-bit flag
                    // yields a mask that clears only that flag. For a flag of 4 the mask is
                    // 2147483643, and a lockmode of 5 becomes 1. The flag cleared is the one the
                    // loader required for the row to be listed.
                    stmt.bindLong(1, protectByDefault ? (Integer.MAX_VALUE - LockedApp.UNLOCKED) : (Integer.MAX_VALUE - LockedApp.LOCKED));
                    stmt.bindString(2, selectedItem);
                    // Parameter 3 limits the update to rows whose stored permissions include
                    // ALLOW_LOCK under protectByDefault, otherwise ALLOW_UNLOCK.
                    stmt.bindLong(3, protectByDefault ? LockedApp.ALLOW_LOCK : LockedApp.ALLOW_UNLOCK);
                    stmt.bindString(4, applockConfiguration);
                    // Each pass rebinds all four parameters. An exception leaves the loop, so
                    // identifiers after the failing one stay unchanged.
                    stmt.executeInsert();
                }
            } catch (Exception e) {
                Log.error("Statement " + UPDATE + " caused an exception", this.getClass().getName());
            } finally {
                stmt.close();
            }
            // Only the "Default" configuration deletes rows that the update left with no flags.
            if (isDefaultProfile) {
                try {
                    stmt = db.compileStatement(DELETE);
                    try {
                        stmt.bindString(1, applockConfiguration);
                        stmt.executeInsert();
                    } finally {
                        stmt.close();
                    }
                } catch (Exception e) {
                    Log.error("Statement " + DELETE + " caused an exception", this.getClass().getName());
                }
            }
            // Released under the same tag passed to getDatabase.
            DatabaseHelper.close("updateSelectedItems");
        }

        private void removeEntries(android.support.v7.view.ActionMode mode) {
            // Splits the selection. Rows whose permissions include the current lock or unlock flag
            // are updated and dropped from the list. Rows without it leave the selection before
            // updateSelectedItems runs, so its loop never visits them.
            Vector<LockedApp> itemsToRemove = new Vector<>();
            Vector<LockedApp> itemsForRequest = new Vector<>();
            for (String selectedItem : selectedItems) {
                for (int no = 0; no < appListAdapter.getCount(); no++) {
                    if (appListAdapter.getItem(no).getIdentifier().equals(selectedItem)) {
                        int mask = protectByDefault ? LockedApp.ALLOW_LOCK : LockedApp.ALLOW_UNLOCK;
                        if ((appListAdapter.getItem(no).getPermissions() & mask) != 0) {
                            itemsToRemove.add(appListAdapter.getItem(no));
                        } else {
                            itemsForRequest.add(appListAdapter.getItem(no));
                        }
                    }
                }
            }
            for (LockedApp item : itemsForRequest) {
                selectedItems.remove(item.getIdentifier());
            }
            updateSelectedItems();
            // Removal touches only the adapter and lockedApps; the next load rebuilds both from
            // the database.
            for (LockedApp itemToRemove : itemsToRemove) {
                appListAdapter.remove(itemToRemove);
                lockedApps.remove(itemToRemove.getIdentifier());
            }
            selectedItems.clear();
            appListAdapter.notifyDataSetChanged();
        }

        @Override
        public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
            Log.debug("Got click: " + item);
            if (item.getItemId() == ACTION_REMOVE) {
                removeEntries(mode);
                // After the database change, WatcherService reloads its protected app list;
                // finish() then triggers onDestroyActionMode.
                WatcherService.loadProtectedAppList(activity, true);
                mode.finish();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
            // Resets the shared state whether the mode ended by remove, back, stop or an emptied
            // selection, so the next pick opens a new mode.
            actionMode = null;
            selectedItems.clear();
            appListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A {@link ArrayAdapter} to hold all the lockedApps which should be displayed in the current {@link SelectionFragment}
     */
    public class AppListAdapter extends ArrayAdapter<LockedApp> {
        /**
         * isEnabled and getView both AND the permissions with the same mask and this value, so a
         * row's checkbox is enabled exactly when the row accepts clicks.
         */
        int REMOVE_PERMIT_REQUEST = 0xffef;
        private final LayoutInflater mInflater;

        public AppListAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_2);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes ListView ask isEnabled for each row, so rows without
            // permission ignore clicks.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int mask = LockedApp.ALLOW_REQUEST + (protectByDefault ? LockedApp.ALLOW_LOCK : LockedApp.ALLOW_UNLOCK);
            return ((getItem(position).getPermissions() & mask & REMOVE_PERMIT_REQUEST) != 0);
        }

        public void setData(List<LockedApp> data) {
            // clear() and each add() notify the list under ArrayAdapter's default setting; null
            // data leaves the list empty, as onLoaderReset uses.
            clear();
            if (data != null) {
                for (LockedApp lockedApp : data) {
                    add(lockedApp);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Views are recycled, so every row property is set on each call rather than only on
            // inflation.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.listview_boxed_items, parent, false);
            } else {
                view = convertView;
            }
            LockedApp item = getItem(position);
            CheckBox box = ((CheckBox) view.findViewById(R.id.list_checkbox));
            box.setVisibility(View.VISIBLE);
            box.setEnabled(true);
            // A focusable or clickable checkbox would consume the tap, so the row click reaches
            // onListItemClick and the checked state comes only from selectedItems.
            box.setFocusable(false);
            box.setClickable(false);
            box.setChecked(selectedItems.contains(item.getIdentifier()));
            ((ImageView) view.findViewById(R.id.list_img)).setImageBitmap(item.getIcon());
            ((TextView) view.findViewById(R.id.list_header)).setText(item.getName());

            int mask = (protectByDefault ? LockedApp.ALLOW_LOCK : LockedApp.ALLOW_UNLOCK) + LockedApp.ALLOW_REQUEST;

            if ((item.getPermissions() & mask & REMOVE_PERMIT_REQUEST) == 0) {
                box.setEnabled(false);
            } else {
                box.setEnabled(true);
            }

            // Without a bitmap on the item, the icon is loaded from the ResolveInfo that the
            // loader attached to it.
            if (item.getIcon() == null) {
                PackageManager packageManager = getContext().getPackageManager();
                ResolveInfo info = item.getInfo();
                Drawable drawable = null;
                if (info != null) {
                    drawable = info.loadIcon(packageManager);
                }
                if (drawable != null) {
                    ((ImageView) view.findViewById(R.id.list_img)).setImageDrawable(drawable);
                }
            }
            // The application font is read and applied to every row view on each call.
            BasePreferences preferences = new BasePreferences(SelectionFragment.this.getActivity());
            Typeface font = TypeFaces.getTypeFace(SelectionFragment.this.getActivity().getApplicationContext(), preferences.getApplicationFont());
            MyUtil.setAppFont(view, font);
            return view;
        }
    }

    public static final Comparator<LockedApp> ALPHA_COMPARATOR = new Comparator<LockedApp>() {
        // Collator.getInstance uses the default locale, so names sort by that language's rules
        // rather than by character code.
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(LockedApp object1, LockedApp object2) {
            return sCollator.compare(object1.getName(), object2.getName());
        }
    };

    AppListAdapter mAdapter;
    View mListContainer;
    View mProgressContainer;
    /**
     * Created with the fragment so it exists by the time onCreate registers it.
     */
    private PackageIntentReceiver mPackageObserver = new PackageIntentReceiver();
    boolean mListShown;

    public SelectionFragment() {
    }

    /**
     * Loader for the protected apps of the current App Lock configuration. It is restarted whenever
     * applications are installed or uninstalled.
     */
    private static class LockedAppListLoader extends AsyncTaskLoader<List<LockedApp>> {
        /**
         * mLastConfig lets onStartLoading detect configuration changes; mApps holds the last
         * delivered list.
         */
        final LoaderAppListSupport.InterestingConfigChanges mLastConfig = new LoaderAppListSupport.InterestingConfigChanges();
        List<LockedApp> mApps;

        public LockedAppListLoader(Context context) {
            super(context);
        }

        @Override
        public List<LockedApp> loadInBackground() {
            Context context = getContext();
            List<LockedApp> loadedApps = new ArrayList<>();
            // Both static lists are cleared and refilled on the background thread, so UI code can
            // see them partly filled while a load runs.
            lockedApps.clear();
            blockedApps.clear();
            // The deny-side bit (GRANTED when denyByDefault, else DENIED) and the lock-side bit
            // (UNLOCKED when protectByDefault, else LOCKED) are placed in the SQL; only the
            // configuration is bound.
            StringBuilder query = new StringBuilder("SELECT * FROM protectedapps WHERE ");
            query.append("(")
                    .append(denyByDefault ? "(lockmode & " + LockedApp.GRANTED + ") <> 0" : "(lockmode & " + LockedApp.DENIED + ") <> 0")
                    .append(" OR ")
                    .append(protectByDefault ? "(lockmode & " + LockedApp.UNLOCKED + ") <> 0" : "(lockmode & " + LockedApp.LOCKED + ") <> 0")
                    .append(") ")
                    .append("AND ")
                    .append("configuration")
                    .append(" = ?");

            SQLiteDatabase db = DatabaseHelper.getDatabase(context, "SelectionFragment.loadInBackground");
            // String.valueOf turns a null configuration into the text "null" rather than passing
            // null.
            Cursor currentCursor = db.rawQuery(query.toString(), new String[]{String.valueOf(applockConfiguration)});
            if (currentCursor != null) {
                int columnIndexName = currentCursor.getColumnIndex("name");
                int columnIndexIdentifier = currentCursor.getColumnIndex("identifier");
                int columnIndexPackageUrl = currentCursor.getColumnIndex("packageurl");
                int columnIndexPermissions = currentCursor.getColumnIndex("permissions");
                int columnIndexLockmode = currentCursor.getColumnIndex("lockmode");
                int columnIndexInstallmode = currentCursor.getColumnIndex("installmode");
                int columnIndexStatus = currentCursor.getColumnIndex("status");

                PackageManager pm = context.getPackageManager();
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                while (currentCursor.moveToNext()) {
                    String name;
                    String identifier;
                    String packageUrl;
                    int permission;
                    int lockMode;
                    int installMode;
                    int status;
                    lockMode = currentCursor.getInt(columnIndexLockmode);
                    identifier = currentCursor.getString(columnIndexIdentifier);
                    // Rows with the deny-side flag go to blockedApps, each identifier at most
                    // once.
                    if ((denyByDefault ? (lockMode & LockedApp.GRANTED) != 0 : (lockMode & LockedApp.DENIED) != 0)) {
                        if (!blockedApps.contains(identifier)) {
                            blockedApps.add(identifier);
                        }
                    }
                    // Listing needs GRANTED when denyByDefault, otherwise DENIED must be clear,
                    // and in both cases the lock-side flag must be set.
                    if ((denyByDefault ? (lockMode & LockedApp.GRANTED) != 0 : (lockMode & LockedApp.DENIED) == 0)) {
                        if ((lockMode & (protectByDefault ? LockedApp.UNLOCKED : LockedApp.LOCKED)) != 0) {
                            name = currentCursor.getString(columnIndexName);
                            packageUrl = currentCursor.getString(columnIndexPackageUrl);
                            permission = currentCursor.getInt(columnIndexPermissions);
                            installMode = currentCursor.getInt(columnIndexInstallmode);
                            status = currentCursor.getInt(columnIndexStatus);
                            // The package is the text before the first '/', so a stored identifier
                            // must contain '/'; only launcher activities of that package are
                            // queried.
                            intent.setPackage(identifier.substring(0, identifier.indexOf("/")));
                            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
                            // The identifier enters lockedApps before the launcher match, so apps
                            // without a launcher activity are counted there but not shown.
                            if (!lockedApps.contains(identifier)) {
                                lockedApps.add(identifier);
                            }
                            if (list != null) {
                                for (ResolveInfo info : list) {
                                    // Builds "package/relative class": package com.example with
                                    // activity com.example.ui.Main gives "com.example/.ui.Main".
                                    // Any "/de.melteza.mobilesecurity." remaining is then
                                    // shortened to "/.".
                                    String activityIdentifier = (info.activityInfo.packageName + "/" + info.activityInfo.name.replace(info.activityInfo.packageName, "")).replace("/de.melteza.mobilesecurity.", "/.");
                                    if (activityIdentifier.equals(identifier)) {
                                        // Only a row equal to one of the package's launcher
                                        // activities is shown, and the loop stops at the first
                                        // match.
                                        loadedApps.add(new LockedApp(name, identifier, packageUrl, permission, lockMode, installMode, status,
                                                null, info));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                currentCursor.close();

                // Sort the list.
                Collections.sort(loadedApps, ALPHA_COMPARATOR);

            }
            DatabaseHelper.close("SelectionFragment.loadInBackground");
            return loadedApps;
        }

        /**
         * Called when there is new data to deliver to the client.  The
         * super class will take care of delivering it; the implementation
         * here just adds a little more logic.
         */
        @Override
        public void deliverResult(List<LockedApp> apps) {
            if (isReset()) {
                // An async query came in while the loader is stopped.  We
                // don't need the result.
                if (apps != null) {
                    onReleaseResources(apps);
                }
            }
            List<LockedApp> oldApps = apps;
            mApps = apps;

            if (isStarted()) {
                // If the Loader is currently started, we can immediately
                // deliver its results.
                super.deliverResult(apps);
            }
            // At this point we can release the resources associated with
            // 'oldApps' if needed.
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
            boolean configChange = mLastConfig.applyNewConfig(getContext().getResources());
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
         * Helper function to take care of releasing resources associated
         * with an actively loaded data set.
         */
        protected void onReleaseResources(List<LockedApp> apps) {

        }
    }

    @Override
    public Loader<List<LockedApp>> onCreateLoader(int id, Bundle args) {
        return new LockedAppListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<LockedApp>> loader, List<LockedApp> data) {
        // Set the new data in the adapter.
        if (mAdapter != null) {
            mAdapter.setData(data);
        }

        // The list fades in only when the fragment is resumed; otherwise it appears without
        // animation.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<LockedApp>> loader) {
        // Clear the data in the adapter.
        if (mAdapter != null) {
            mAdapter.setData(null);
        }
    }

    /**
     * Clears the selection only; it neither ends an open action mode nor redraws the rows.
     */
    public static void unselect() {
        selectedItems.clear();
    }

    public void onBackPressed() {
        // finish() runs onDestroyActionMode, which clears the selection and redraws the list.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    public class PackageIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any package added or removed restarts the loader, so the list reflects which
            // identifiers still resolve.
            getLoaderManager().restartLoader(0, null, SelectionFragment.this);
        }
    }

}
