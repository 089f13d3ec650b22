package de.melteza.mobilesecurity.activities.callfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.text.Collator;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class BlockingsFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<List<BlockingItem>> {

	private static int ACTION_SELECT_ALL = 100;
	static private int ACTION_DISCARD = 102;

	private static int direction;
	/**
	 * Selection, loaded ids and the close flag are static, so they outlive the fragment instance.
	 * Because of this, onActivityCreated can reopen the action bar when a selection survives
	 * recreation.
	 */
	private static Vector<Long> selectedItems = new Vector<Long>();
	private static ArrayList<Long> blockingIds = new ArrayList<Long>();
	private static ActionMode actionMode = null;
	static boolean closeActivity = true;
	private static int loadId = 0;
	BlockingListAdapter mAdapter;
	final LoaderAppListSupport.InterestingConfigChanges mLastConfig = new LoaderAppListSupport.InterestingConfigChanges();
	MobileSecurityPreferences prefs = null;
	private static HashMap<String, Bitmap> imageMap = new HashMap<String, Bitmap>();
	int listViewScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	public static final Comparator<BlockingItem> ALPHA_COMPARATOR = new Comparator<BlockingItem>() {
		private final Collator sCollator = Collator.getInstance();

		@Override
		public int compare(BlockingItem object1, BlockingItem object2) {
			return sCollator.compare(object1.getName(), object2.getName());
		}
	};

	/**
	 * Compares rather than subtracts, so ids far apart (e.g. Long.MAX_VALUE and -1) cannot
	 * overflow the int result.
	 */
	public static final Comparator<BlockingItem> ID_COMPARATOR = new Comparator<BlockingItem>() {
		@Override
		public int compare(BlockingItem object1, BlockingItem object2) {
			return object1.getId() > object2.getId() ? 1 : (object1.getId() < object2.getId() ? -1 : 0);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Intent intent = getActivity().getIntent();
		Bundle b = null;
		if (intent != null) {
			b = intent.getExtras();
		}
		// Static because the static loader reads it to filter rows. It falls back to incoming
		// entries when the intent carries no DIRECTION extra.
		direction = (b != null && b.containsKey("DIRECTION")) ? b
				.getInt("DIRECTION") : BlockConfiguration.DIRECTION_IN;
		prefs = new MobileSecurityPreferences(getActivity());

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItemCompat.setShowAsAction(
				menu.add(0, ACTION_SELECT_ALL, 0,
						R.string.callfilter_blockings_select_all)
						.setIcon(R.drawable.action_select_all),
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.debug("Option item selected: " + item.toString(), this.getClass()
				.getName());
		if (item.getItemId() == ACTION_SELECT_ALL) {
			// Select-all works on the ids gathered by the last load, not on the adapter contents.
			// Ids already selected are skipped to avoid duplicates.
			// A selection means the bar is open; starting it again would close it, which deletes
			// the selected entries and closes the screen.
			boolean barOpen = !selectedItems.isEmpty();
			for (Long id : blockingIds) {
				if (!selectedItems.contains(id)) {
					selectedItems.add(id);
				}
			}

			// With no loaded entries, or with the bar already open, the action bar is not started.
			if (selectedItems.size() > 0 && !barOpen)
				actionMode = ((AppCompatActivity) getActivity())
						.startSupportActionMode(new RemoveActionMode(
								getActivity(), mAdapter));

			mAdapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}

	public void loadImages(final int myId) {
		int endPos = getListView().getLastVisiblePosition() + 1;
		int startPos = getListView().getFirstVisiblePosition()
				- getListView().getHeaderViewsCount();
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyText(getResources().getString(R.string.callfilter_blockings_no_enries));
        mAdapter = new BlockingListAdapter(getActivity());
        setListAdapter(mAdapter);

        // Start out with a progress indicator.
        setListShown(false);


		if(!selectedItems.isEmpty())
			actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new RemoveActionMode(getActivity(),mAdapter));


		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

                listViewScrollState = scrollState;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Each time scrolling stops, loadImages is called with a new id.
					loadId++;
					loadImages(loadId);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});


        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, null, this);

    }

	@Override
	public void onResume() {
		super.onResume();

		//Refresh data
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.debug("Item clicked: " + id + " " + mAdapter.getItem(position).getName(), this.getClass().getName());

		CheckBox checkbox = (CheckBox) v
				.findViewById(R.id.callfilter_blockings_checkbox);

		BlockingItem item = mAdapter.getItem(position);
		if (selectedItems.contains(item.getId())) {

			selectedItems.remove(item.getId());
			checkbox.setChecked(false);
			if (selectedItems.isEmpty() && actionMode!=null) {
				// Finishing the bar here only means "nothing selected", so the activity must stay
				// open.
				closeActivity = false;
				actionMode.finish();
			}

		} else {

			// Checked before the id is added, so the bar opens only on the first selection.
			if (selectedItems.isEmpty())
				actionMode = ((AppCompatActivity) getActivity())
						.startSupportActionMode(new RemoveActionMode(
								getActivity(), mAdapter));
			else {
				Log.debug(selectedItems.toString(), this.getClass().getName());
			}
			selectedItems.add(item.getId());
			checkbox.setChecked(true);

		}

	}

	@Override
	public Loader<List<BlockingItem>> onCreateLoader(int id, Bundle args) {
		return new BlockingListLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<BlockingItem>> loader,
			List<BlockingItem> data) {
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
	public void onLoaderReset(Loader<List<BlockingItem>> loader) {
		if (mAdapter != null) {
			mAdapter.setData(null);
		}
	}

	/**
	 * Contextual action bar for deleting the selected entries. Closing the bar deletes whatever is
	 * still in selectedItems and then finishes the activity. The Discard button and deselecting
	 * the last row both empty the selection and set closeActivity to false first, so closing the
	 * bar that way deletes nothing and the screen stays open.
	 */
	private static class RemoveActionMode implements ActionMode.Callback {

		private final static String DELETE = "DELETE FROM logblockings WHERE id = ?";
		BlockingListAdapter blockingListAdapter;
		Activity activity;

		RemoveActionMode(Activity activity,
				BlockingListAdapter blockingListAdapter) {
			this.blockingListAdapter = blockingListAdapter;
			this.activity = activity;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.setTitle(R.string.callfilter_blockings_delete_title);
			MenuItemCompat.setShowAsAction(
					menu.add(
							0,
							ACTION_DISCARD,
							0,
							R.string.applock_selector_discard).setIcon(
							R.drawable.action_remove),
					MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// The menu built in onCreateActionMode never changes, so there is nothing to update.
			return false;
		}

		private void deleteSelectedItemsFromDatabase() {

			SQLiteDatabase db = DatabaseHelper.getDatabase(activity,
					"deleteSelectedItemsFromDatabase");
			SQLiteStatement sqlDelete = null;
			// One compiled statement is rebound for each id. A failure is only logged, and the
			// database is closed either way. The caller then removes the rows from the adapter
			// even if the database delete failed.
			try {
				sqlDelete = db.compileStatement(DELETE);
				for (Long id : selectedItems) {
					sqlDelete.bindLong(1, id);
					sqlDelete.executeInsert();
				}
			} catch (Exception e) {
				Log.error("Statement " + DELETE
						+ " caused an exception", this.getClass().getName());
			} finally {
				if (sqlDelete != null) {
					sqlDelete.close();
				}
			}
			DatabaseHelper.close("deleteSelectedItemsFromDatabase");
		}

		private void deleteItems() {

			// Matching adapter items are collected first and removed afterwards, so that removal
			// doesn't shift positions during the scan.
			Vector<BlockingItem> deleteContacts = new Vector<BlockingItem>();
			for (Long blockedItem : selectedItems) {
				for (int no = 0; no < blockingListAdapter.getCount(); no++) {
					if (blockingListAdapter.getItem(no).getId() == blockedItem) {
						deleteContacts.add(blockingListAdapter.getItem(no));
					}
				}
			}
			// Delete from database
			deleteSelectedItemsFromDatabase();
			// Delete from ArrayAdapter
			for (BlockingItem deleteContact : deleteContacts){
				blockingListAdapter.remove(deleteContact);
				// Keeps select-all from re-adding ids whose rows are gone.
				blockingIds.remove(deleteContact.getId());
			}
			selectedItems.clear();
			blockingListAdapter.notifyDataSetChanged();
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			Log.debug("Got click: " + item, this.getClass().getName());
			if (item.getItemId() == ACTION_DISCARD) {
				// Emptying the selection before finish() makes onDestroyActionMode delete nothing.
				selectedItems.clear();
				blockingListAdapter.notifyDataSetChanged();
				closeActivity = false;
				mode.finish();
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			Log.debug("Call onDestroyActionMode" + mode, this.getClass()
					.getName());
			// Runs however the bar is closed. An empty selection makes this a no-op.
			deleteItems();
			if (closeActivity) {
				activity.finish();
			} else {
				// Restore the default so the next close that doesn't go through Discard or
				// deselection finishes the activity again.
				closeActivity = true;
			}
		}
	}

    public class BlockingListAdapter extends ArrayAdapter<BlockingItem> {



		private final LayoutInflater mInflater;

		public BlockingListAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_2);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		/**
		 * Populate new items in the list.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			if (convertView == null) {
				view = mInflater.inflate(R.layout.callfilter_blockings_item,
						parent, false);

			} else {
				view = convertView;

			}

			BlockingItem item = getItem(position);
			if (!TextUtils.isEmpty(item.getMessage())) {
				((TextView) view
						.findViewById(R.id.callfilter_blockings_text))
						.setText(item.getMessage());
				((TextView) view
						.findViewById(R.id.callfilter_blockings_text))
						.setVisibility(View.VISIBLE);
				((TextView) view
						.findViewById(R.id.callfilter_blockings_text))
						.setSelected(true);
			} else {
				((TextView) view.findViewById(R.id.callfilter_blockings_text))
						.setVisibility(View.GONE);
			}
			((TextView) view.findViewById(R.id.callfilter_blockings_name))
					.setText(item.getName());

			((TextView) view.findViewById(R.id.callfilter_blockings_number))
					.setText(item.getPhoneNumber()
							+ ", "
							+ MyUtil.getDateTime(
									Long.parseLong(item.getTimestamp()),
									DateFormat.SHORT, DateFormat.SHORT,
									Locale.getDefault()));
			((CheckBox) view.findViewById(R.id.callfilter_blockings_checkbox))
					.setFocusable(false);
			((CheckBox) view.findViewById(R.id.callfilter_blockings_checkbox))
					.setClickable(false);
			((CheckBox) view.findViewById(R.id.callfilter_blockings_checkbox))
					.setChecked(selectedItems.contains(item.getId()));

			ImageView iconView = (ImageView) view
					.findViewById(R.id.callfilter_blockings_icon);
			// Cached pictures are keyed by the displayed phone number. Any other row gets the
			// default contact picture.
			if (imageMap.containsKey(item.getPhoneNumber())) {
				iconView.setImageBitmap(imageMap.get(item.getPhoneNumber()));
			} else{
				iconView.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_contact_picture));
			}
            if (listViewScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                loadId++;
                loadImages(loadId);
            }

			return view;
		}

		/**
		 * Set the new list to be displayed.
		 */
		public void setData(List<BlockingItem> data) {
			// A null list leaves the adapter empty, which is how onLoaderReset clears it.
			clear();
			if (data != null) {
				for (BlockingItem blockingItem : data) {
					add(blockingItem);
				}
			}
		}
	}

	/**
	 * Helper for loading the list of blocked entities in the background.
	 */
	public static class BlockingListLoader extends
			AsyncTaskLoader<List<BlockingItem>> {
		List<BlockingItem> mContacts;

		final LoaderAppListSupport.InterestingConfigChanges mLastConfig = new LoaderAppListSupport.InterestingConfigChanges();

		public BlockingListLoader(Context context) {
			super(context);

		}

		@Override
		public List<BlockingItem> loadInBackground() {

			BlockingItem item = null;
			Context context = getContext();
			List<BlockingItem> items = new ArrayList<BlockingItem>();

			// Filled on the loader thread in step with the returned items, and published once complete.
			ArrayList<Long> loadedIds = new ArrayList<Long>();
			String configurationName = new MobileSecurityPreferences(context)
					.getCallfilterConfig();

			SQLiteDatabase db = DatabaseHelper.getDatabase(context,
					"BlockingsFragment.loadInBackground");
			String query = "SELECT * FROM logblockings WHERE configuration = ? AND direction = ?" + "ORDER BY timestamp DESC";

            // Query arguments are strings, so the direction int is passed as its decimal text.
            String [] whereArgs = {configurationName, ""+direction};
			Cursor cursor = db.rawQuery(query, whereArgs);

			int idColumn = cursor.getColumnIndex("id");
			int nameColumn = cursor.getColumnIndex("name");
			int phonenumberColumn = cursor.getColumnIndex("phonenumber");
			int timeColumn = cursor.getColumnIndex("timestamp");
			int textColumn = cursor.getColumnIndex("smstext");

			if (cursor != null) {
				while (cursor.moveToNext()) {
					long id = cursor.getLong(idColumn);
					String name = cursor.getString(nameColumn);
					String phonenumber = cursor.getString(phonenumberColumn);
					String timestamp = cursor.getString(timeColumn);
					String message = cursor.getString(textColumn);

					// Placeholder values stored in the table are swapped for localized text before
					// display.
					if (BlockingItem.HIDDEN_NUMBER.equals(phonenumber)) {
						phonenumber = context.getResources().getString(
								R.string.callfilter_hidden_number);
					}
					if (BlockingItem.UNKNOWN_NAME.equals(name)) {
						name = context.getResources().getString(
								R.string.callfilter_unknown_contact);
					}

					item = new BlockingItem(id, name, phonenumber, timestamp,
							message);
					items.add(item);
					loadedIds.add(id);

				}
				cursor.close();
			}
			DatabaseHelper.close("BlockingsFragment.loadInBackground");
			blockingIds = loadedIds;

			// Sort the list ID
			Collections.sort(items, ID_COMPARATOR);
			return items;
		}

		/**
		 * Called when there is new data to deliver to the client. The super
		 * class will take care of delivering it; the implementation here just
		 * adds a little more logic.
		 */
		@Override
		public void deliverResult(List<BlockingItem> contacts) {
			if (isReset()) {
				// An async query came in while the loader is reset. We
				// don't need the result.
				if (contacts != null) {
					onReleaseResources(contacts);
				}
			}
			List<BlockingItem> oldContacts = contacts;
			mContacts = contacts;

			if (isStarted()) {
				// If the Loader is currently started, we can immediately
				// deliver its results.
				super.deliverResult(contacts);
			}

			// Release the resources associated with 'oldContacts' if needed.
			if (oldContacts != null) {
				onReleaseResources(oldContacts);
			}
		}

		/**
		 * Handles a request to start the Loader.
		 */
		@Override
		protected void onStartLoading() {
			if (mContacts != null) {
				// If we currently have a result available, deliver it
				// immediately.
				deliverResult(mContacts);
			}

			boolean configChange = mLastConfig.applyNewConfig(getContext().getResources());

			// Reload when content changed, when nothing is cached yet, or when a relevant
			// configuration change occurred.
			if (takeContentChanged() || mContacts == null || configChange) {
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
		public void onCanceled(List<BlockingItem> contacts) {
			super.onCanceled(contacts);

			// At this point we can release the resources associated with
			// 'contacts' if needed.
			onReleaseResources(contacts);
		}

		/**
		 * Handles a request to completely reset the Loader.
		 */
		@Override
		protected void onReset() {
			super.onReset();

			// Ensure the loader is stopped
			onStopLoading();

			// At this point we can release the resources associated with
			// 'mContacts' if needed.
			if (mContacts != null) {
				onReleaseResources(mContacts);
				mContacts = null;
			}
		}

		/**
		 * Helper function to take care of releasing resources associated with
		 * an actively loaded data set.
		 */
		protected void onReleaseResources(List<BlockingItem> contacts) {
			// For a simple List<> there is nothing to do. For something like a
			// Cursor, we would close it here.
		}
	}
}
