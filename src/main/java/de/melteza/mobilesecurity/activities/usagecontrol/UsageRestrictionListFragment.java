/*
 * Shows a list of saved locked locations. Each row has a selection checkbox and an on/off switch,
 * and tapping the row opens an editor for that entry. A background loader reads the entries.
 * onLoadFinished passes them to the adapter's setData, which fills both the adapter and the static
 * lockedLocations list, and getView binds rows from that list by position. Checking boxes fills
 * the static selectedItems list and starts a contextual action mode whose remove action deletes
 * the selected rows from the adapter, the list and the "lockedlocations" table. Because the
 * selection, the list, the action mode and prefs are static, they outlive one fragment instance.
 * onPause writes every entry back and onResume reloads them.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport;
import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.util.ArrayList;
import java.util.List;

public class UsageRestrictionListFragment extends ListFragment
              implements LoaderManager.LoaderCallbacks<List<LockedLocation>> {


    /**
     * Menu item ids, passed to menu.add and compared with getItemId. onCreateOptionsMenu adds only
     * ACTION_ADD and ACTION_SELECT_ALL, and the action mode adds ACTION_REMOVE.
     */
    private static int ACTION_HELP = 105;
    private static int ACTION_REMOVE = 103;
    private static int ACTION_DISCARD = 104;
    private static int ACTION_SETTINGS = 100;
    private static int ACTION_SELECT_ALL = 101;
    private static int ACTION_ADD = 102;

    
    /**
     * Current checkbox selection, shared by the adapter, the action mode callback and the options
     * handler. Being static, a non-empty selection survives recreation of the fragment, and
     * onActivityCreated reopens the action mode for it.
     */
    private static ArrayList<LockedLocation> selectedItems = new ArrayList<LockedLocation>();
    /**
     * Mirrors the adapter's contents in the same order, because getView reads items from here by
     * position. Any removal must update both this list and the adapter.
     */
    private static ArrayList<LockedLocation> lockedLocations = new ArrayList<LockedLocation>();
    

    /**
     * The one running contextual action mode, or null when none runs. Every start checks or resets
     * this field, so only one mode is opened.
     */
    private static ActionMode actionMode = null;
    private static boolean actionModeStarted = false;
    BlockedLocationListAdapter mAdapter;

    public ListView mList;
    View mListContainer;
    View mProgressContainer;
    /**
     * Tracks the current visibility so setListShown can return early on a repeated call.
     * onCreateView starts it at true.
     */
    boolean mListShown;


    /**
     * Loads the entries off the main thread and caches the last result in mApps, so a restarted
     * loader can hand it back without a new query.
     */
    private static class LockedLocationListLoader extends AsyncTaskLoader<List<LockedLocation>> {

        final LoaderAppListSupport.InterestingConfigChanges mLastConfig
                = new LoaderAppListSupport.InterestingConfigChanges();
        List<LockedLocation> mApps;

        public LockedLocationListLoader(Context context) {
            super(context);
        }

        @Override public List<LockedLocation> loadInBackground() {
            return LockedLocation.loadLockedLocations(getContext());
        }

        /**
         * Keeps the result in mApps for later redelivery by onStartLoading, and forwards it to the
         * fragment only while the loader is started. onReleaseResources does nothing for a List,
         * so the release calls have no effect here.
         */
        @Override public void deliverResult(List<LockedLocation> apps) {
            if (isReset()) {
                // An async query came in while the loader is stopped
                if (apps != null) {
                    onReleaseResources(apps);
                }
            }
            List<LockedLocation> oldApps = apps;
            mApps = apps;

            if (isStarted()) {
                // If the Loader is currently started, we can immediately
                // deliver its results.
                super.deliverResult(apps);
            }

            // Release the resources associated with 'oldApps' if needed.
            if (oldApps != null) {
                onReleaseResources(oldApps);
            }
        }

        /**
         * Handles a request to start the Loader.
         */
        @Override protected void onStartLoading() {
            // Hands back the cached list at once, so the list is not empty while a reload runs.
            if (mApps != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverResult(mApps);
            }

            // Has something interesting in the configuration changed since we
            // last built the app list?
            boolean configChange = mLastConfig.applyNewConfig(getContext().getResources());

            // takeContentChanged reports a content change signalled while the loader was stopped.
            // A fresh load runs when the data changed, when nothing is cached yet, or when the
            // configuration changed. applyNewConfig runs before the test on every start, so each
            // start records the current configuration.
            if (takeContentChanged() || mApps == null || configChange) {
                // If the data has changed since the last time it was loaded
                // or is not currently available, start a load.
                forceLoad();
            }
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * Handles a request to cancel a load.
         */
        @Override public void onCanceled(List<LockedLocation> apps) {
            super.onCanceled(apps);

            // At this point we can release the resources associated with 'apps'
            // if needed.
            onReleaseResources(apps);
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override protected void onReset() {
            // Resetting drops the cached list, so the next start finds mApps null and forces a
            // full load.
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

        protected void onReleaseResources(List<LockedLocation> apps) {
            // For a simple List<> there is nothing to do.  For something
            // like a Cursor, we would close it here.
        }
    }


    /**
     * Contextual action mode for the selected rows. It keeps the activity for database access and
     * the adapter so removals show at once, and it acts on the static selectedItems.
     */
    private static class UnlockActionMode implements ActionMode.Callback {


        Activity activity;
        BlockedLocationListAdapter appListAdapter;


        UnlockActionMode(Activity activity, BlockedLocationListAdapter appListAdapter) {
            this.appListAdapter = appListAdapter;
            this.activity = activity;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // The mode shows no title, only a single remove item with a discard icon.
            mode.setTitle("");
            MenuItem mi = menu.add(Menu.NONE, UsageRestrictionListFragment.ACTION_REMOVE, Menu.NONE, "")
                    .setIcon(R.drawable.action_discard_n);
            MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu did not change.
            return false;
        }

        /**
         * Each selected entry is removed from the adapter, from lockedLocations and from the table
         * by its id, then marked deleted. For example, two selected entries give two deletes with
         * the clause "id = " plus that entry's id. selectedItems itself is not changed inside the
         * loop, so iterating over it is safe, and it is cleared only afterwards. The database is
         * opened and closed with the same tag, "removeEntries".
         */
        private void removeEntries(ActionMode mode) {

            SQLiteDatabase db = DatabaseHelper.getDatabase(activity, "removeEntries");

            for (LockedLocation itemToRemove : selectedItems) {
                appListAdapter.remove(itemToRemove);
                lockedLocations.remove(itemToRemove);
                db.delete("lockedlocations", "id = " + itemToRemove.getId() , null);
                itemToRemove.setDeleted();
            }

            selectedItems.clear();
            appListAdapter.notifyDataSetChanged();

            DatabaseHelper.close("removeEntries");

        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            Log.debug("Got click: " + item + " mode " + mode, this.getClass().getName());

            // Removal happens only while a mode is registered. finish() then triggers
            // onDestroyActionMode, which clears the selection again and nulls the field, and the
            // field is nulled here as well either way.
            if (item.getItemId() == UsageRestrictionListFragment.ACTION_REMOVE) {
                if (UsageRestrictionListFragment.actionMode != null) {
                    removeEntries(mode);
                    UsageRestrictionListFragment.actionMode.finish();
                }
                UsageRestrictionListFragment.actionMode = null;
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            Log.debug("Call onDestroyActionMode" + mode, this.getClass().getName());
            // Also reached when the user dismisses the mode without removing. Clearing the
            // selection and redrawing unchecks every box.
            UsageRestrictionListFragment.actionMode = null;

            selectedItems.clear();
            appListAdapter.notifyDataSetChanged();
        }
    }

    public class BlockedLocationListAdapter extends ArrayAdapter<LockedLocation> {

        int REMOVE_PERMIT_REQUEST = 65519;
        private final LayoutInflater mInflater;

        public BlockedLocationListAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_2);
            mInflater = (LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }


        /**
         * Empties the adapter and replaces lockedLocations with a new list filled in the same
         * order, so position-based lookups in getView match the adapter. A null argument, as from
         * onLoaderReset, leaves both empty.
         */
        public void setData(List<LockedLocation> data) {
            clear();
            lockedLocations = new ArrayList<LockedLocation>();
            if (data != null) {
                for (LockedLocation lockedLocation : data) {
                    add(lockedLocation);
                    lockedLocations.add(lockedLocation);
                }
            }
        }

        /**
         * Populate new items in the list.
         */
        @Override public View getView(final int position, View convertView, ViewGroup parent) {

            View view;

            // Reuses the recycled row when one is given, and inflates a new row only when there is
            // none.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.lockedlocation_row, parent, false);
            } else {
                view = convertView;
            }
            // getView reads lockedLocations rather than the adapter. If a position is past its
            // end, the row is returned without binding.
            if (!(position < lockedLocations.size())) {
                return view;
            }
            final LockedLocation item = lockedLocations.get(position);
            final CheckBox box = (CheckBox) view.findViewById(R.id.list_checkbox);

            box.setVisibility(View.VISIBLE);

            box.setEnabled(true);
            box.setFocusable(false);
            box.setClickable(false);
            // The checked state always comes from selectedItems, so a recycled row never shows the
            // previous row's selection.
            box.setChecked(selectedItems.contains(item));

            RelativeLayout root = (RelativeLayout)view.findViewById(R.id.relativeLayoutRoot);
            // Tapping the row opens the editor with this entry passed as the "lockedLocation"
            // extra. Starting an activity from the application context requires
            // FLAG_ACTIVITY_NEW_TASK.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity().getApplicationContext(), NewLockedLocationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("lockedLocation", item);

                    getActivity().getApplicationContext().startActivity(intent);

                }
            });
            // When this runs the box has already toggled. Trace: checking A with nothing selected
            // starts the mode, then adds A, giving [A]. Checking B gives [A,B]. Unchecking A
            // removes it, leaving [B]. Unchecking B leaves an empty selection, so the mode is
            // finished and the field set to null.
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.debug("Item clicked: "  + position  + " "
                            + mAdapter.getItem(position).getIdentifier(), this.getClass().getName());

                    if (selectedItems.isEmpty() && box.isChecked() && actionMode == null) {
                        actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(
                                new UnlockActionMode(getActivity(), mAdapter));
                    }
                    if (!box.isChecked()) {
                        selectedItems.remove(item);
                    }
                    if (selectedItems.isEmpty() && !box.isChecked()) {
                        selectedItems.clear();
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                        actionMode = null;
                    }

                    if (box.isChecked()) {
                        selectedItems.add(item);

                    }

                }
            });

            final SwitchCompat toggleOnOff = (SwitchCompat) view.findViewById(R.id.switchOnOff);
            toggleOnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the in-memory entry changes here. saveAllIntoDb stores it later, during
                    // onPause.
                    item.setActivated(toggleOnOff.isChecked());

                }
            });

            TextView titel = (TextView)view.findViewById(R.id.textViewTitle);
            titel.setText(item.getName());

            // Address and radius are written only when the entry has a location. The radius text
            // is the number followed by the kilometer string, such as "5 " plus that unit.
            if (item.getmLocation(getActivity()) != null) {
                TextView adress = (TextView) view.findViewById(R.id.textViewAdress);
                adress.setText(item.getmLocation(getActivity()).getmAddress());

                TextView radius = (TextView) view.findViewById(R.id.textViewRadius);
                radius.setText(item.getmLocation(getActivity()).getmRadius() + " " + getString(R.string.kidsguard_usage_control_kilometer));
            }
            TextView timestart = (TextView) view.findViewById(R.id.textViewFrom);
            timestart.setText(item.getStringStartTime());


            TextView timestop = (TextView) view.findViewById(R.id.textViewTill);
            timestop.setText(item.getStringEndTime());


            // setChecked does not fire the OnClickListener above, so binding the switch does not
            // write back to the entry.
            toggleOnOff.setChecked(item.getIsActivated());

            TextView txt = (TextView) view.findViewById(R.id.filter_weekdays);
            txt.setText(MyUtil.getWeekdaysAsString(getActivity(), item.getSchedule()));

            // The font from the preferences is applied on every bind, so recycled rows also get
            // it.
            BasePreferences prefs = new BasePreferences(getActivity());
            Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
            MyUtil.setAppFont(view, font);

            return view;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bit 0x100 of the applock permissions decides whether adding is allowed. For example,
        // 0x1FF has the bit set and appends the "add" hint to the empty text, while 0x0FF does
        // not. onResume uses the same bit to show or hide the add menu item.
        boolean addAllowed = (prefs.getApplockPermissions() & 0x100) != 0x0;
        if (prefs.isAppProtectedByDefault()) {
            setEmptyText(getResources().getString(R.string.applock_selection_no_entries_protect_default)
                    + (addAllowed ? getResources().getString(R.string.applock_selection_no_entries_protect_add_default) : ""));
        } else {

            setEmptyText(getResources().getString(R.string.lockedlocations_selection_no_entries)
                    + (addAllowed ? getResources().getString(R.string.lockedlocations_selection_no_entries_add) : ""));

        }


        // Create an empty adapter we will use to display the loaded data.
        mAdapter = new BlockedLocationListAdapter(getActivity());
        // The adapter starts empty, and the list stays hidden behind the progress view until
        // onLoadFinished shows it.
        setListAdapter(mAdapter);


        // Start out with a progress indicator.
        setListShown(false);

        // A selection left in the static list from an earlier instance reopens the action mode,
        // and invalidating the adapter redraws the rows with their boxes checked.
        if (selectedItems.isEmpty() == false) {
            actionModeStarted = true;
            mAdapter.notifyDataSetInvalidated();
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new UnlockActionMode(getActivity(), mAdapter));
        }

        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, null, this);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The empty view is given ListFragment's internal empty-view id, so setEmptyText in
        // onActivityCreated can find this custom layout's view.
        final int INTERNAL_EMPTY_ID = 0x00ff0001;
        View root = inflater.inflate(R.layout.permissions_fragment, container, false);
        // Assigns the static prefs. onActivityCreated runs after this method and reads prefs
        // without a null check, so this assignment must come first.
        prefs = new MobileSecurityPreferences(getActivity().getApplicationContext());

        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
        MyUtil.setAppFont(root, font);

        root.findViewById(R.id.internalEmpty).setId(INTERNAL_EMPTY_ID);
        mList = (ListView)root.findViewById(android.R.id.list);

        // These two containers are swapped by setListShown to switch between the list and the
        // progress indicator.
        mListContainer = root.findViewById(R.id.listContainer);
        mProgressContainer = root.findViewById(R.id.progressContainer);
        mListShown = true;

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(getActivity().getApplicationContext());
        prefs.isAppProtectedByDefault();

        TextView titel = (TextView) root.findViewById(R.id.permission_title);
        titel.setText(R.string.locationlock_selection_title);




        return root;
    }

    /**
     * Swaps the progress and list containers, cross-fading them when animate is true. A call with
     * the current state does nothing.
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
            // INVISIBLE rather than GONE keeps the list's layout space while the progress
            // indicator shows.
            mListContainer.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Control whether the list is being displayed.  You can make it not
     * displayed if you are waiting for the initial data to show in it.  During
     * this time an indeterminant progress indicator will be shown instead.
     */
    @Override
    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }
    /**
     * Like {@link #setListShown(boolean)}, but no animation is used when
     * transitioning the visibility of the list.
     */
    @Override
    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }


    /**
     * Kept so onResume can find the add item. It stays null until the options menu is created.
     */
    Menu menu = null;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // prefs is created here if it is still null when the menu is built.
        if (prefs == null) {
            prefs = new MobileSecurityPreferences(getActivity());
        }
        MenuItem mi = menu.add(Menu.NONE, ACTION_ADD, Menu.NONE, R.string.locationlock_add_title)
                .setIcon(R.drawable.ic_content_new);
        MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);


        mi = menu.add(Menu.NONE, ACTION_SELECT_ALL, Menu.NONE, R.string.applock_selection_select_all)
                .setIcon(R.drawable.action_select_all);
        MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);


        this.menu = menu;

        super.onCreateOptionsMenu(menu, inflater);
    }

    public static void startAddNewLockedLocation(Activity activity) {

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(activity);
        String profil = prefs.getProfile();
        // A blank entry: empty name, the seven-character string "0000000", start 0, end 3600000 *
        // 24 = 86400000 (the number of milliseconds in a day), not activated, and the current
        // profile.
        LockedLocation lc = new LockedLocation("", "0000000", 0l, 3600000l * 24, false, profil);

        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), NewLockedLocationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("lockedLocation", lc);

        activity.getApplicationContext().startActivity(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        Log.debug("Option item selected: " + item.toString(), this.getClass().getName());
        // Replaces the selection with every entry. When at least one entry exists, it redraws the
        // rows and starts the action mode if none is running. With an empty list nothing is
        // selected and no mode starts.
        if (item.getItemId() == ACTION_SELECT_ALL) {
            selectedItems.clear();
            selectedItems.addAll(lockedLocations);
            if (selectedItems.size() > 0) {
                actionModeStarted = true;
                mAdapter.notifyDataSetInvalidated();
                if (actionMode == null) {
                    actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new UnlockActionMode(getActivity(), mAdapter));
                }

            }
            mAdapter.notifyDataSetChanged();
            isHandled = true;
            
        } else if (item.getItemId() == ACTION_ADD) {
            startAddNewLockedLocation(getActivity());
            isHandled = true;

        }
        else if (item.getItemId() == ACTION_SETTINGS) {
            Intent intent = new Intent();
            intent.setClass(getActivity().getApplicationContext(), Settings.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivity().getApplicationContext().startActivity(intent);

            isHandled =  true;
        } else if (item.getItemId() == ACTION_HELP) {
            isHandled = true;

        }
        // false for an id not handled here, so other handlers may take it.
        return isHandled;
    }

    static MobileSecurityPreferences prefs = null;
    

    /**
     * Marks the locked locations as changed in the preferences when prefs exists, then saves each
     * entry in list order, including activation flags changed with the switches.
     */
    public void saveAllIntoDb(){
        if(prefs != null) {
            prefs.setLockedLocationsChanged(true);
        }
        for(LockedLocation locks : lockedLocations){
            locks.saveIntoDB(getActivity());
        }
    }

    @Override
    public void onPause() {
        // Any exception from saving is discarded, so super.onPause still runs.
        try{ saveAllIntoDb(); }catch(Exception ex){}
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // menu is null if the options menu has not been created yet, and then the add item is left
        // alone.
        MenuItem addItem = menu == null ? null : menu.findItem(ACTION_ADD);

        if (addItem != null) {
            addItem.setVisible((prefs.getApplockPermissions() & 0x100) != 0);
        }

        // Reloads on every resume, so entries saved by the editor or by onPause are read from
        // storage again.
        getLoaderManager().restartLoader(0, null, this);

    }

	@Override
    public void onDestroy() {
		super.onDestroy();
    }
    
    

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override public Loader<List<LockedLocation>> onCreateLoader(int id, Bundle bundle) {
        return new LockedLocationListLoader(getActivity());
    }

    /**
     * The adapter may not exist yet, in which case the data is not stored. The list fades in only
     * when the fragment is resumed and appears without animation otherwise.
     */
    @Override public void onLoadFinished(Loader<List<LockedLocation>> loader, List<LockedLocation> data) {
        // Set the new data in the adapter.
        if (mAdapter != null) {
            mAdapter.setData(data);

        }

        // The list should now be shown.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    /**
     * Empties both the adapter and lockedLocations, because the loader's data is no longer valid.
     */
    @Override public void onLoaderReset(Loader<List<LockedLocation>> loader) {
        // Clear the data in the adapter.
        if (mAdapter != null) {
            mAdapter.setData(null);

        }
    }
}
