package de.melteza.mobilesecurity.activities.filter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport;
import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the call filter groups, with checkbox multi-select for deletion, on/off switches that
 * resolve collisions, and a loader that reloads on resume and on "UPDATE" broadcasts.
 */
public class FilterListFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<List<FilterGroup>> {

	/**
	 * Menu item ids. ACTION_DISCARD is added by the action mode menu; the others are checked in
	 * onOptionsItemSelected.
	 */
	private static int ACTION_HELP = 105;
	private static int ACTION_REMOVE = 103;
	private static int ACTION_DISCARD = 104;

	private static int ACTION_SETTINGS = 100;
	private static int ACTION_SELECT_ALL = 101;
	private static int ACTION_ADD = 102;
	/**
	 * This field is needed to maintain the states of the selected items in the
	 * list.
	 */
	private static ArrayList<FilterGroup> selectedItems = new ArrayList<FilterGroup>();
	/**
	 * Static mirror of the adapter's contents in the same order. setData replaces it, and getView
	 * reads it by position.
	 */
	private static ArrayList<FilterGroup> filterGroups = new ArrayList<FilterGroup>();

	// This is the Adapter being used to display the list's data.
	FilterGroupListAdapter mAdapter;
	// This is the ActionMode which pops up when selecting entries
	private static ActionMode actionMode = null;

	// This is the list.
	public ListView mList;
	/**
	 * Kept so onResume can update the ADD item's visibility; null until the options menu is built.
	 */
	Menu menu = null;
	private SwitchCompat toggleOnOff;

	// Views of the list.
	View mListContainer;
	View mProgressContainer;
	boolean mListShown;

	/**
	 * Static because isNoBusinessFilter is static and reads it. It must be set before that method
	 * is called.
	 */
	static MobileSecurityPreferences prefs = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set empty text corresponding to settings
		boolean addAllowed = (prefs.getApplockPermissions() & 0x100) != 0;
		// prefs was assigned in onCreateView, which runs before this. Bit 0x100 of the applock
		// permissions decides whether the "add" hint is appended.
		if (prefs.isAppProtectedByDefault())
			setEmptyText(getResources().getString(
					R.string.applock_selection_no_entries_protect_default)
					+ (addAllowed ? getResources().getString(
							R.string.applock_selection_no_entries_protect_add_default)
							: ""));
		else
			setEmptyText(getResources().getString(
					R.string.filter_selection_no_entries)
					+ (addAllowed ? getResources().getString(
							R.string.filter_selection_no_entries_add) : ""));

		// Create an empty adapter we will use to display the loaded data.
		mAdapter = new FilterGroupListAdapter(getActivity());

		// The selection is static and survives recreation, so the discard action mode has to be
		// restarted for it.
		if (!selectedItems.isEmpty()) {
			actionMode = ((AppCompatActivity) getActivity())
					.startSupportActionMode(new UnlockActionMode(
							getActivity(), mAdapter));
		}
		setListAdapter(mAdapter);

		// Start out with a progress indicator.
		setListShown(false);

		// The started flag is set only once, only on KitKat or later, and only while the bus UI
		// option is off.
		if (prefs.isFirstCallfilterStart() == false
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& prefs.getUiOptionBus() == false) {
			prefs.setCallFilterStarted(true);
		}

		// Prepare the loader. Either re-connect with an existing one,
		// or start a new one.
		getLoaderManager().initLoader(0, null, this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Matches the id ListFragment uses to find its empty-text view. The layout's view is renamed
	 * to it so setEmptyText writes into it.
	 */
	private final static int INTERNAL_EMPTY_ID = 0x00ff0001;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.filter_fragment, container, false);

		// This assigns the static prefs that isNoBusinessFilter and onActivityCreated rely on.
		prefs = new MobileSecurityPreferences(getActivity()
				.getApplicationContext());
		Typeface font = TypeFaces.getTypeFace(getActivity()
				.getApplicationContext(), prefs.getApplicationFont());
		MyUtil.setAppFont(root, font);

		View internal = root.findViewById(R.id.internalEmpty);
		internal.setId(INTERNAL_EMPTY_ID);
		mList = (ListView) root.findViewById(android.R.id.list);
		mListContainer = root.findViewById(R.id.listContainer);
		mProgressContainer = root.findViewById(R.id.progressContainer);
		// Matches the initial layout state, so the first setListShown(false) is not skipped.
		mListShown = true;
		return root;
	}

	/**
	 * Control whether the list is being displayed. You can make it not
	 * displayed if you are waiting for the initial data to show in it. During
	 * this time an indeterminant progress indicator will be shown instead.
	 * 
	 * @param shown
	 *            If true, the list view is shown; if false, the progress
	 *            indicator. The initial value is true.
	 * @param animate
	 *            If true, an animation will be used to transition to the new
	 *            state.
	 */
	public void setListShown(boolean shown, boolean animate) {
		// Unchanged state returns early, so repeated calls do not replay the animations.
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
			// INVISIBLE rather than GONE keeps the list's layout space while the progress view
			// shows.
			mListContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Control whether the list is being displayed. You can make it not
	 * displayed if you are waiting for the initial data to show in it. During
	 * this time an indeterminant progress indicator will be shown instead.
	 * 
	 * @param shown
	 *            If true, the list view is shown; if false, the progress
	 *            indicator. The initial value is true.
	 */
	@Override
	public void setListShown(boolean shown) {
		setListShown(shown, true);
	}

	/**
	 * Like {@link #setListShown(boolean)}, but no animation is used when
	 * transitioning from the previous state.
	 */
	@Override
	public void setListShownNoAnimation(boolean shown) {
		setListShown(shown, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Covers the options menu being built before onCreateView has set prefs.
		if (prefs == null)
			prefs = new MobileSecurityPreferences(getActivity());
		// only private profiles may add or select filters
		if (prefs.getProfileType() == Profile.Types.PRIVATE.intValue()) {
			// Only private profiles get the add and select-all items.
			MenuItem mi = menu.add(0, ACTION_ADD, 0, R.string.new_filter_title)
					.setIcon(R.drawable.ic_content_new);
			MenuItemCompat.setShowAsAction(mi,
					MenuItem.SHOW_AS_ACTION_IF_ROOM);

			mi = menu.add(0, ACTION_SELECT_ALL, 0,
					R.string.applock_selection_select_all).setIcon(
					R.drawable.action_select_all);
			MenuItemCompat.setShowAsAction(mi,
					MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		this.menu = menu;
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The action mode, and with it the selection, survives onStop only while Main.activeItem
		// is 16.
		if (Main.activeItem != 16)
			finishActionMode();
	}

	private void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
		// finish() leads to onDestroyActionMode, which also clears the selection.
		actionMode = null;
	}

	/**
	 * Writes the current groups before opening the editor. Any exception from saving is dropped,
	 * so the editor still opens.
	 */
	public void addNewEntry() {
		try {
			saveAllIntoDb();
		} catch (Exception ex) {

		}
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(
				getActivity());
		String configuration = prefs.getCallfilterConfig();

		// New incoming group. 86400000L is 24 h in milliseconds.
		FilterGroup fp = new FilterGroup("", configuration, 0L,
				86400000L, "0000000", true, true);
		fp.setIsIncoming(true);
		Intent intent = new Intent();
		intent.setClass(getActivity().getApplicationContext(),
				NewFilterActivity.class);
		// Required because the activity is started from the application context, not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("filterGroup", fp);
		getActivity().getApplicationContext().startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		Log.debug("Option item selected: " + item.toString(), getClass()
				.getName());

		if (item.getItemId() == ACTION_SELECT_ALL) {
			// Business filters are excluded, matching the rows that show a checkbox.
			ArrayList<FilterGroup> filterGroupsMMSExcluded = new ArrayList<FilterGroup>();
			for (FilterGroup filterGroup : filterGroups) {
				if (isNoBusinessFilter(filterGroup) && !selectedItems.contains(filterGroup))
					filterGroupsMMSExcluded.add(filterGroup);
			}
			selectedItems.addAll(filterGroupsMMSExcluded);

			// The action mode starts only if the selection is non-empty and no mode is running.
			if (selectedItems.size() > 0 && actionMode == null) {
				mAdapter.notifyDataSetInvalidated();
				actionMode = ((AppCompatActivity) getActivity())
						.startSupportActionMode(new UnlockActionMode(
								getActivity(), mAdapter));
			}
			mAdapter.notifyDataSetChanged();
			handled = true;
		} else if (item.getItemId() == ACTION_ADD) {
			addNewEntry();
			handled = true;
		} else if (item.getItemId() == ACTION_SETTINGS) {
			Intent intent = new Intent();
			intent.setClass(getActivity().getApplicationContext(),
					Settings.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().getApplicationContext().startActivity(intent);
			handled = true;
		} else if (item.getItemId() == ACTION_HELP) {
			handled = true;
		}
		return handled;
	}

	/**
	 * Writes every group, changed or not.
	 */
	public void saveAllIntoDb() {
		for (FilterGroup filterGroup : filterGroups) {
			filterGroup.updateInDB(getActivity());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			saveAllIntoDb();
		} catch (Exception ex) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// menu is null if onResume runs before onCreateOptionsMenu.
		MenuItem mi = menu == null ? null : menu.findItem(ACTION_ADD);
		if (mi != null)
			mi.setVisible((prefs.getApplockPermissions() & 0x100) != 0);

		// Reaquire the list if something changed
		getLoaderManager().restartLoader(0, null, this);

		// "UPDATE" broadcasts, sent by DialogDisableCollidingFilter, reload the list.
		getActivity().registerReceiver(updateReceiver,
				new IntentFilter("UPDATE"));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registerReceiver call in onResume.
		getActivity().unregisterReceiver(updateReceiver);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.debug(
				"Item clicked: " + id + " "
						+ mAdapter.getItem(position).getIdentifier(), getClass()
						.getName());
	}

	@Override
	public Loader<List<FilterGroup>> onCreateLoader(int i, Bundle bundle) {
		// One loader, id 0, is used for both initLoader and restartLoader.
		return new FilterGroupListLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<FilterGroup>> loader,
			List<FilterGroup> data) {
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

	@Override
	public void onLoaderReset(Loader<List<FilterGroup>> loader) {
		// Clear the data in the adapter.
		if (mAdapter != null) {
			mAdapter.setData(null);
		}
	}

	/**
	 * A Loader that loads all filter groups together with their contacts.
	 */
	private static class FilterGroupListLoader extends
			AsyncTaskLoader<List<FilterGroup>> {
		List<FilterGroup> mGroups;
		final LoaderAppListSupport.InterestingConfigChanges mLastConfig = new LoaderAppListSupport.InterestingConfigChanges();

		public FilterGroupListLoader(Context context) {
			super(context);
		}

		/**
		 * This is where the bulk of our work is done. This function is called
		 * in a background thread and should generate a new set of data to be
		 * published by the loader.
		 */
		@Override
		public List<FilterGroup> loadInBackground() {

			Context ctx = getContext();
			List<FilterGroup> items = new ArrayList<FilterGroup>();
			// This local shadows the static filterGroups field, which setData replaces when the
			// result is delivered.
			final List<FilterGroup> filterGroups = FilterGroup
					.loadFilterGroups(getContext());
			for (FilterGroup fg : filterGroups) {
				// Contacts are loaded here so getView can list their names without a database
				// read.
				fg.loadContactsFromDB(getContext());
			}
			return filterGroups;
		}

		/**
		 * Called when there is new data to deliver to the client. The super
		 * class will take care of delivering it; the implementation here just
		 * adds a little more logic.
		 */
		@Override
		public void deliverResult(List<FilterGroup> groups) {
			if (isReset() && groups != null) {
				// An async query came in while the loader is stopped. We
				// don't need the result.
				onReleaseResources(groups);
			}
			List<FilterGroup> oldGroups = groups;
			mGroups = groups;

			if (isStarted()) {
				// If the Loader is currently started, we can immediately
				// deliver its results.
				super.deliverResult(groups);
			}

			// At this point we can release the resources associated with
			// 'oldGroups' if needed; now that the new result is delivered we
			// know that it is no longer in use.
			if (oldGroups != null) {
				onReleaseResources(oldGroups);
			}
		}

		/**
		 * Handles a request to start the Loader.
		 */
		@Override
		protected void onStartLoading() {
			if (mGroups != null) {
				// If we currently have a result available, deliver it
				// immediately.
				deliverResult(mGroups);
			}

			// Has something interesting in the configuration changed since we
			// last built the list?
			boolean configChange = mLastConfig.applyNewConfig(getContext()
					.getResources());

			// Reloads when content changed, when there is no cached result, or after a relevant
			// configuration change.
			if (takeContentChanged() || mGroups == null || configChange) {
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
		public void onCanceled(List<FilterGroup> groups) {
			super.onCanceled(groups);

			onReleaseResources(groups);
		}

		/**
		 * Handles a request to completely reset the Loader.
		 */
		@Override
		protected void onReset() {
			super.onReset();

			// Ensure the loader is stopped
			onStopLoading();

			if (mGroups != null) {
				onReleaseResources(mGroups);
				mGroups = null;
			}
		}

		protected void onReleaseResources(List<FilterGroup> groups) {
			// For a simple List<> there is nothing to do. For something
			// like a Cursor, we would close it here.
		}

	}

	/**
	 * Action mode shown while entries are selected. Its single discard item deletes them.
	 */
	private static class UnlockActionMode implements ActionMode.Callback {

		FilterGroupListAdapter appListAdapter;
		Activity activity;

		UnlockActionMode(Activity activity, FilterGroupListAdapter appListAdapter) {
			this.appListAdapter = appListAdapter;
			this.activity = activity;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.setTitle("");
			MenuItem mi = menu.add(0, ACTION_DISCARD, 0, "").setIcon(
					R.drawable.action_discard_n);
			MenuItemCompat.setShowAsAction(mi,
					MenuItem.SHOW_AS_ACTION_IF_ROOM);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// False: the menu built in onCreateActionMode is never changed afterwards.
			return false;
		}

		/**
		 * Each selected group is removed from the adapter, the static list and the "filtergroup"
		 * table (matched by id), then marked deleted.
		 */
		private void removeEntries(final ActionMode mode) {
			final SQLiteDatabase db = DatabaseHelper.getDatabase(activity,
					"removeEntries");
			for (final FilterGroup itemToRemove : selectedItems) {
				appListAdapter.remove(itemToRemove);
				filterGroups.remove(itemToRemove);
				db.delete("filtergroup", "id = " + itemToRemove.getId(), null);
				itemToRemove.setDeleted();
			}
			selectedItems.clear();
			appListAdapter.notifyDataSetChanged();
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			Log.debug("Got click: " + item + " mode " + mode, getClass()
					.getName());

			if (item.getItemId() == ACTION_DISCARD) {
				// removeEntries already cleared the selection; finishing the mode then runs
				// onDestroyActionMode.
				removeEntries(mode);
				selectedItems.clear();

				if (actionMode != null) {
					actionMode.finish();
					actionMode = null;
				}

			}

			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			Log.debug("Call onDestroyActionMode" + mode, getClass().getName());
			// Any way of leaving the mode (discard, back, done) drops the selection and redraws
			// the checkboxes unticked.
			actionMode = null;
			selectedItems.clear();
			appListAdapter.notifyDataSetChanged();
		}

	}

	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getLoaderManager().restartLoader(0, null, FilterListFragment.this);
		}
	};

	/**
	 * Asks whether to switch off the filters colliding with mFilterGroup. init must be called
	 * before show. When the system recreates the dialog, the group is read again by the id in its
	 * arguments, and the list comes from its target fragment.
	 */
	public static class DialogDisableCollidingFilter extends DialogFragment {

		private Context mContext;
		private FilterGroup mFilterGroup;
		private FilterGroupListAdapter dialogdapter;
		private SwitchCompat toggle;

		public void init(final Activity act, FilterGroup filterGroup,
				FilterGroupListAdapter mAdapter, SwitchCompat toggleOnOff) {
			mContext = act;
			mFilterGroup = filterGroup;
			dialogdapter = mAdapter;
			toggle = toggleOnOff;
			Bundle arguments = new Bundle();
			arguments.putInt("groupId", filterGroup.getId());
			setArguments(arguments);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			if (mFilterGroup == null) {
				mContext = getActivity();
				for (FilterGroup filterGroup : FilterGroup.loadFilterGroups(mContext)) {
					if (filterGroup.getId() == getArguments().getInt("groupId")) {
						mFilterGroup = filterGroup;
					}
				}
				dialogdapter = ((FilterListFragment) getTargetFragment()).mAdapter;
			}
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					mContext);
			alertDialogBuilder.setTitle(getString(R.string.filter_activating_colliding_error_header));
			alertDialogBuilder.setMessage(getString(R.string.filter_activating_colliding_error));

			alertDialogBuilder.setNegativeButton(getString(R.string.dialog_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel leaves the group the user tried to enable switched off.
							mFilterGroup.setActivated(false);
							dialogdapter.notifyDataSetChanged();

							dialog.dismiss();
							if (mContext != null) {
								MyUtil.getLocation(mContext);
							}

						}
					});

			alertDialogBuilder.setPositiveButton(
					getString(R.string.filter_activating_colliding_error_disable),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							boolean filterDeactivated = false;

							// Disabling of all colliding filter (in a
							// run-loop)
							while (mFilterGroup.isColliding(mContext) != null) {
								FilterGroup collidingFilter = mFilterGroup
										.isColliding(mContext);
								if (isNoBusinessFilter(collidingFilter)) {
									collidingFilter.setActivated(false);
									collidingFilter.updateInDB(mContext);
									filterDeactivated = true;
								} else {
									if (mContext != null) {
										Toast.makeText(
												mContext,
												getString(R.string.not_allowed_mms_business),
												Toast.LENGTH_LONG).show();
									}
									// Business filters may not be switched off here, so collision
									// resolution stops at the first one.
									break;
								}
							}

							// The group is enabled only if at least one colliding filter was
							// turned off. Otherwise the switch is reset to off.
							if (filterDeactivated) {
								mFilterGroup.setActivated(true);
								mFilterGroup.updateInDB(mContext);
								// let the list reload
								if (mContext != null) {
									// Picked up by updateReceiver, which restarts the loader.
									mContext.sendBroadcast(new Intent(
											"UPDATE"));
								}
								dialogdapter.notifyDataSetChanged();
							} else {
								if (toggle != null)
									toggle.setChecked(false);
							}

							dialog.dismiss();
						}
					});

			return alertDialogBuilder.create();
		}
	}

	/**
	 * True when the group's id matches neither id stored by getMMSOutgoingId nor getMMSIncomingId.
	 * Such groups get a checkbox, a switch and an edit click.
	 */
	static public boolean isNoBusinessFilter(FilterGroup filterGroup) {
		return filterGroup.getId() != prefs.getMMSOutgoingId()
				&& filterGroup.getId() != prefs.getMMSIncomingId();
	}

	/**
	 * Completely custom adapter for managing the list view of FilterGroup items.
	 */
	public class FilterGroupListAdapter extends ArrayAdapter<FilterGroup> {
		private final LayoutInflater mInflater;

		int REMOVE_PERMIT_REQUEST = 0xFFEF;

		public FilterGroupListAdapter(Context context

		) {
			super(context, android.R.layout.simple_list_item_2);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Rows decide individually, and isEnabled accepts every position.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		/**
		 * Keeps the adapter and filterGroups in the same order. Null data leaves both empty.
		 */
		public void setData(List<FilterGroup> data) {
			clear();
			filterGroups = new ArrayList<FilterGroup>();
			if (data != null) {
				for (FilterGroup filterGroup : data) {
					add(filterGroup);
					filterGroups.add(filterGroup);
				}
			}
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			View view;

			// When convertView is not null, we can reuse it directly, there is
			// no need to re-inflate it. We only inflate a new View when the
			// convertView supplied by ListView is null.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.filter_row, parent, false);
			} else {
				view = convertView;
			}

			final RelativeLayout root = (RelativeLayout) view
					.findViewById(R.id.relativeLayoutRoot);

			// Positions beyond filterGroups leave the view as inflated or recycled.
			if (position < filterGroups.size()) {
				final FilterGroup filterGroup = filterGroups.get(position);

				TextView textViewIncomingCalls = (TextView) view
						.findViewById(R.id.txtview_incoming_calls);
				TextView textViewOutgoingCalls = (TextView) view
						.findViewById(R.id.txtview_outgoing_calls);
				TextView textViewIncomingSms = (TextView) view
						.findViewById(R.id.txtview_incoming_sms);
				TextView textViewType = (TextView) view
						.findViewById(R.id.txtviewType);
				TextView textViewIsActive = (TextView) view
						.findViewById(R.id.textviewIsActive);
				TextView textViewLocation = (TextView) view
						.findViewById(R.id.txtview_location);
				TextView textViewAnonym = (TextView) view
						.findViewById(R.id.txtview_anonym);
				TextView textViewPhoneBook = (TextView) view
						.findViewById(R.id.txtview_phonebook);
				TextView textViewContacts = (TextView) view
						.findViewById(R.id.filter_blacklist_textview);

				textViewIncomingCalls
						.setVisibility(filterGroup.getIsIncoming() ? View.VISIBLE
								: View.GONE);
				textViewLocation
						.setVisibility(filterGroup.getLocationId() > 0 ? View.VISIBLE
								: View.GONE);
				textViewOutgoingCalls
						.setVisibility(filterGroup.getIsOutgoing() ? View.VISIBLE
								: View.GONE);
				textViewIncomingSms
						.setVisibility(filterGroup.getIsSms() ? View.VISIBLE
								: View.GONE);
				textViewAnonym
						.setVisibility(filterGroup.isAllowAnonymousCalls() ? View.VISIBLE
								: View.GONE);

				if (filterGroup.getIncludesTB()) {
					textViewPhoneBook.setVisibility(View.VISIBLE);
					textViewContacts.setPadding(2, 8, 8, 8);
				} else {
					textViewPhoneBook.setVisibility(View.GONE);
				}

				final CheckBox box = (CheckBox) view.findViewById(R.id.list_checkbox);
				box.setVisibility(isNoBusinessFilter(filterGroup) ? View.VISIBLE
						: View.GONE);
				box.setEnabled(true);
				box.setFocusable(false);
				box.setClickable(false);
				// Rows are recycled, so the tick comes from the selection, not from the view's old
				// state.
				box.setChecked(selectedItems.contains(filterGroup));

				box.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.debug(
								"Item clicked: "
										+ position
										+ " "
										+ mAdapter
												.getItem(position)
												.getIdentifier(), getClass()
										.getName());
						// CompoundButton toggles before the listener runs, so isChecked() is
						// already the new state. The first tick starts the action mode.
						if (selectedItems.isEmpty() && box.isChecked()
								&& actionMode == null) {
							actionMode = ((AppCompatActivity) getActivity())
									.startSupportActionMode(new UnlockActionMode(
											getActivity(), mAdapter));
						}
						if (!box.isChecked())
							selectedItems.remove(filterGroup);
						// Unticking the last selected row ends the action mode.
						if (selectedItems.isEmpty() && !box.isChecked()) {
							selectedItems.clear();
							if (actionMode != null)
								actionMode.finish();
							actionMode = null;
						}

						// Added after the isEmpty test above, so that test saw the selection as it
						// was before this click.
						if (box.isChecked()) {
							selectedItems.add(filterGroup);
						}
					}
				});

				if (isNoBusinessFilter(filterGroup))
					root.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(getActivity()
									.getApplicationContext(),
									NewFilterActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("filterGroup", filterGroup);
							getActivity().getApplicationContext()
									.startActivity(intent);
						}
					});

				// The field is overwritten for each bound row, so it holds the switch of the row
				// bound last.
				toggleOnOff = (SwitchCompat) view
						.findViewById(R.id.switchOnOff);
				toggleOnOff.setEnabled(isNoBusinessFilter(filterGroup));
				toggleOnOff.setVisibility(isNoBusinessFilter(filterGroup) ? View.VISIBLE
						: View.GONE);

				if (filterGroup.isActive()) {
					textViewIsActive.setText(getString(R.string.active));
				} else {
					textViewIsActive.setText("");
				}

				toggleOnOff.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FilterGroup collidingFilter = filterGroup
								.isColliding(getActivity());

						// On collision the dialog decides the final state; otherwise the clicked
						// state is saved at once.
						if (collidingFilter != null) {
							DialogDisableCollidingFilter dialog = new DialogDisableCollidingFilter();
							dialog.init(getActivity(), filterGroup,
									mAdapter, (SwitchCompat) v);
							dialog.setTargetFragment(FilterListFragment.this, 0);
							dialog.show(getFragmentManager(),
									"DISABLE_DIALOG");
						} else {
							boolean checked = ((SwitchCompat) v).isChecked();
							filterGroup.setActivated(checked);
							filterGroup.updateInDB(getActivity());

							mAdapter.notifyDataSetChanged();

						}
					}
				});

				// setChecked does not trigger the click listener, so rebinding never writes to the
				// database.
				toggleOnOff.setChecked(filterGroup.getIsActivated());

				TextView textViewTitle = (TextView) view
						.findViewById(R.id.textViewTitle);
				textViewTitle.setText(filterGroup.getName());

				// An empty name hides the contacts block.
				if (filterGroup.getName().equals(""))
					view.findViewById(R.id.ll_contacts).setVisibility(View.GONE);

				String contactsString = "";
				int counter = 0;
				// A null or empty contact list shows the no_entrys text. Names A, B, C give "A, B,
				// C".
				if (filterGroup.getContacts() == null
						|| filterGroup.getContacts().size() <= 0)
					contactsString = getString(R.string.no_entrys);
				if (filterGroup.getContacts() != null) {
					for (FilterGroupContact fgc : filterGroup.getContacts()) {
						contactsString += fgc.getName();
						counter++;
						if (counter < filterGroup.getContacts().size())
							contactsString += ", ";
					}
				}
				textViewContacts.setText(contactsString);

				if (filterGroup.getIsBlacklist()) {
					textViewType.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.action_lock, 0);
					textViewType.setText(getString(R.string.blacklist));
				} else {
					textViewType.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.action_unlock, 0);
					textViewType.setText(getString(R.string.whitelist));
				}

				TextView textViewFrom = (TextView) view
						.findViewById(R.id.textViewFrom);
				textViewFrom.setText(filterGroup.getStringStartTime());

				TextView textViewTill = (TextView) view
						.findViewById(R.id.textViewTill);
				textViewTill.setText(filterGroup.getStringEndTime());

				toggleOnOff.setChecked(filterGroup.getIsActivated());

				final TextView scheduleTextTextView = (TextView) view
						.findViewById(R.id.filter_weekdays);
				scheduleTextTextView.setText(MyUtil.getWeekdaysAsString(
						getActivity(), filterGroup.getSchedule()));

				BasePreferences prefs = new BasePreferences(getActivity());
				Typeface font = TypeFaces.getTypeFace(getActivity()
						.getApplicationContext(), prefs.getApplicationFont());
				MyUtil.setAppFont(view, font);

				// Full-day groups hide the start/end time row.
				if (filterGroup.isFullDay()) {
					((LinearLayout) view
							.findViewById(R.id.date_inner_layout))
							.setVisibility(View.GONE);
				} else {
					((LinearLayout) view
							.findViewById(R.id.date_inner_layout))
							.setVisibility(View.VISIBLE);
				}
			}
			return view;
		}
	}
}
