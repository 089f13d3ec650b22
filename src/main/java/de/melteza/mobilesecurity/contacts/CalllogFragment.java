/*
 * Shows the device call log as a checkable list, loaded through a CursorLoader filtered by a digit
 * substring, and reports the checked numbers to an OnItemSelectedListener. CallogAdapter keeps the
 * checked state in a map from call-log row id to number, apart from the recycled row views, so
 * bindView restores each checkbox from that map. Clicks, long clicks and direct checkbox taps all
 * toggle a checkbox, whose listener updates the map and calls onCheckedNumbersChanged.
 * getCheckedEntries turns the map into parcelable LogEntry objects with names resolved through
 * PhoneLookup, and setCheckedEntries loads such a list back into the map.
 */
package de.melteza.mobilesecurity.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalllogFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Id given to the layout's internalEmpty view in onCreateView.
	 */
	@IdRes
	protected static int INTERNAL_EMPTY_ID = 0x00ff0001;

	// The list view for this fragment.
	public ListView mList;

	/**
	 * Name used in getCheckedEntries for numbers without a matching contact; it is null until
	 * onActivityCreated, and LogEntry then falls back to the number itself.
	 */
	private String mUnknownContact;

	/**
	 * Parcelable record of one checked call-log row; a null or empty display name falls back to
	 * the phone number, so ("0123", "", 5) gets the name "0123".
	 */
	public static class LogEntry implements Parcelable {
		public LogEntry(String phoneNumber, String displayName, long id) {
			number = phoneNumber;
			if (displayName == null || displayName.length() == 0) {
				name = phoneNumber;
			} else {
				name = displayName;
			}
			rowId = id;
		}

		String number;
		String name;
		long rowId;

		/**
		 * Reads number, name and rowId in the same order writeToParcel writes them; changing one
		 * order without the other corrupts restored entries.
		 */
		private LogEntry(Parcel source) {
			number = source.readString();
			name = source.readString();
			rowId = source.readLong();
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(number);
			dest.writeString(name);
			dest.writeLong(rowId);

		}

		/**
		 * Parcelable creator that rebuilds entries through the private Parcel constructor.
		 */
		public static final Creator<LogEntry> CREATOR = new Creator<CalllogFragment.LogEntry>() {

			public LogEntry[] newArray(int size) {
				return new LogEntry[size];
			}

			public LogEntry createFromParcel(Parcel source) {
				return new LogEntry(source);
			}
		};
	}

	/**
	 * onNothingSelected is called when the checked map becomes empty, otherwise onNumberSelected
	 * receives all checked numbers.
	 */
	interface OnItemSelectedListener {
		void onNumberSelected(List<String> numbers);

		void onNothingSelected();
	}

	/**
	 * The Adapter which deals with the data representation and also creates
	 * Views that represent a single data item.
	 */
	class CallogAdapter extends CursorAdapter {

		/**
		 * Returns the live map rather than a copy, so changes made by callers show up on the next
		 * bind.
		 */
		public Map<Long, String> getCheckedNumbers() {
			return m_checkedNumbers;
		}

		/**
		 * Replaces the whole selection; entries sharing a rowId keep the number of the last one.
		 */
		public void setCheckedNumbers(ArrayList<LogEntry> checkedEntries) {
			m_checkedNumbers.clear();
			for (LogEntry le : checkedEntries) {
				m_checkedNumbers.put(le.rowId, le.number);
			}
		}

		/**
		 * Keyed by the call-log _ID, so two calls from the same number are checked separately and
		 * the listener can receive that number twice.
		 */
		private Map<Long, String> m_checkedNumbers = new HashMap<Long, String>();

		/**
		 * Indexes follow the order of CALLLOG_PROJECTION: _ID, CACHED_NAME, NUMBER.
		 */
		private static final int ID_COLUMN = 0;
		private static final int CACHEDNAME_COLUMN = 1;
		private static final int CALLNUMBER_COLUMN = 2;

		public CallogAdapter(Context context, Cursor c) {
			super(context, c, 0);
		}

		@Override
		public void bindView(View v, Context context, Cursor c) {

			ViewHolder vh = (ViewHolder) v.getTag();

			String number = c.getString(CALLNUMBER_COLUMN);

			long id = c.getLong(ID_COLUMN);
			// The tag is set before setChecked so the listener from newView attributes any change
			// to this row's id; since the map decides the state, the map itself stays unchanged.
			vh.checkBox.setTag(new Pair(id, number));

			vh.checkBox.setChecked(m_checkedNumbers.containsKey(id));
			vh.callNumber.setText(number);
			vh.cachedName.setText(c.getString(CACHEDNAME_COLUMN));
		}

		@Override
		public View newView(Context context, Cursor c, ViewGroup parent) {
			LayoutInflater li = LayoutInflater.from(context);
			View convertView = li.inflate(R.layout.listview_boxed_items_image_right, null);
			ViewHolder vh = new ViewHolder();
			vh.callNumber = (TextView) convertView.findViewById(R.id.list_header);
			vh.cachedName = (TextView) convertView.findViewById(R.id.list_msg);
			vh.contactPicture = (ImageView) convertView.findViewById(R.id.list_img);
			vh.contactPicture.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_contact_picture));
			vh.checkBox = (CheckBox) convertView.findViewById(R.id.list_checkbox);
			vh.checkBox.setVisibility(View.VISIBLE);

			convertView.findViewById(R.id.privacy_ll_options).setVisibility(View.GONE);
			// The listener reads id and number from the tag when the event fires, so one listener
			// serves whichever row the recycled view currently shows; a null tag before the first
			// bind is ignored.
			vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					Object tag = buttonView.getTag();
					if (tag != null) {
						Pair p = (Pair) tag;
						if (isChecked) {
							m_checkedNumbers.put(p.id, p.number);
						} else {
							m_checkedNumbers.remove(p.id);
						}
						onCheckedNumbersChanged();
					}
				}

			});
			convertView.setTag(vh);
			return convertView;
		}

		class ViewHolder {
			TextView callNumber;
			TextView cachedName;
			ImageView contactPicture;
			CheckBox checkBox;
		}

		/**
		 * Empties the selection without notifying the listener or refreshing visible checkboxes.
		 */
		public void clear() {
			m_checkedNumbers.clear();
		}

		private class Pair {
			public Long id;
			public String number;

			public Pair(Long id, String number) {
				this.id = id;
				this.number = number;
			}
		}
	}

	/**
	 * Default constructor. Ensures proper fragment re-creation.
	 */
	public CalllogFragment() {
		super();
	}

	View mListContainer;
	View mProgressContainer;
	boolean mListShown;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.privay_list_fragment, container, false);

		View internal = v.findViewById(R.id.internalEmpty);
		internal.setId(INTERNAL_EMPTY_ID);
		mList = (ListView) v.findViewById(android.R.id.list);
		mListContainer = v.findViewById(R.id.listContainer);

		mProgressContainer = v.findViewById(R.id.progressContainer);

		// Starts as true so the first setListShown(false) in onResume switches to the progress
		// view instead of returning early.
		mListShown = true;
		View titleView = v.findViewById(R.id.privacy_title);
		titleView.setVisibility(View.GONE);

		v.findViewById(R.id.privacy_divider).setVisibility(View.GONE);
		return v;
	}

	/**
	 * Swaps between the progress and list containers, returning at once when already in the
	 * requested state; the hidden list is INVISIBLE, so it keeps its layout space.
	 */
	public void setListShown(boolean shown, boolean animate) {
		if (mListShown == shown) {
			return;
		}
		mListShown = shown;
		if (shown) {
			if (animate) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_out));
				mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			}
			mProgressContainer.setVisibility(View.GONE);
			mListContainer.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
				mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_out));
			}
			mProgressContainer.setVisibility(View.VISIBLE);
			mListContainer.setVisibility(View.INVISIBLE);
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
	 * The empty default makes the LIKE pattern "%%", which matches every number.
	 */
	private String m_filter = "";

	/**
	 * Is true if this list is for selecting a single number only.<br>
	 * <br>
	 */
	private boolean isSingleChoiceList = false;

	/**
	 * Is executed whenever the list of checked numbers has changed.<br>
	 * <br>
	 */
	protected void onCheckedNumbersChanged() {
		// The listener gets a new list of the map's values, in HashMap order, not in list order.
		if (m_selectedListener != null && !m_suppressUpdates) {
			Map<Long, String> checkedNumbers = m_adapter.getCheckedNumbers();
			if (checkedNumbers.size() == 0) {
				m_selectedListener.onNothingSelected();
			} else {
				m_selectedListener.onNumberSelected(new ArrayList<String>(checkedNumbers.values()));
			}
		}
	}

	OnItemSelectedListener m_selectedListener;

	/**
	 * Sets the listener that is informed about when the list of checked numbers
	 * has changed.
	 * 
	 * @param selectedListener
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener selectedListener) {
		m_selectedListener = selectedListener;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		CallogAdapter.ViewHolder vh = (CallogAdapter.ViewHolder) v.getTag();

		// Because uncheckAll runs before the toggle, the clicked box reads unchecked and is always
		// set checked, so a click in single-choice mode never leaves nothing selected.
		if (isSingleChoiceList) {
			// uncheck all items if this list shows only single choice items
			uncheckAll();
		}
		vh.checkBox.setChecked(!vh.checkBox.isChecked());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mUnknownContact = getString(R.string.calllog_unknown_contact);

		// The selection is read from the adapter present before this call and copied into a new
		// adapter bound to the activity context; mUnknownContact must be set first for name
		// lookups.
		ArrayList<LogEntry> entries = getCheckedEntries();

		m_adapter = new CallogAdapter(getActivity(), null);
		m_adapter.setCheckedNumbers(entries);
		Bundle arguments = getArguments();
		if (arguments != null) {
			if (arguments.containsKey("is_single_choice")) {
				isSingleChoiceList = arguments.getBoolean("is_single_choice");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume; initLoader reuses an existing loader with id 0 instead of starting
		// a new query.
		setListAdapter(m_adapter);
		setListShown(false);

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				CallogAdapter.ViewHolder vh = (CallogAdapter.ViewHolder) arg1.getTag();
				vh.checkBox.toggle();
				return true;
			}
		});
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * Sets the number filter for the call log.
	 * 
	 * @param filter
	 */
	public void setFilter(String filter) {
		// Accepts only a changed value made of an optional leading plus sign and digits, so "+12"
		// passes and "12a" is ignored; a change clears the selection and requeries once the
		// fragment is attached.
		if (!m_filter.equals(filter) && filter.matches("\\+?\\d*")) {
			clear();
			m_filter = filter;
			if (m_adapter != null && getActivity() != null) {
				getLoaderManager().restartLoader(0, null, this);
			}
		}
	}

	private String CALLLOG_PROJECTION[] = new String[] {
			android.provider.BaseColumns._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER };

	/**
	 * Loads the data for the LogEntries from the call-register
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects numbers that contain the filter, excluding rows whose number is exactly -1 or
		// -2.
		String selection = CallLog.Calls.NUMBER + " like ? and " + CallLog.Calls.NUMBER + " != '-2' and "
				+ CallLog.Calls.NUMBER + " != '-1'";

		// The doubled percent signs emit literal wildcards, so filter "12" becomes "%12%", passed
		// as a bound argument rather than spliced into the SQL.
		String selectionArgs[] = new String[] { String.format("%%%s%%", m_filter)  };
		return new CursorLoader(getActivity(),
				CallLog.Calls.CONTENT_URI, CALLLOG_PROJECTION,
				selection, selectionArgs, CallLog.Calls.DEFAULT_SORT_ORDER);
	}

	/**
	 * The list becomes visible only while the fragment is resumed; otherwise the progress view
	 * stays until the next resume.
	 */
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (m_adapter != null) {
			m_adapter.swapCursor(data);
			if (isResumed()) {
				setListShown(true);
			}
		}
	}

	public void onLoaderReset(Loader<Cursor> loader) {
		m_adapter.swapCursor(null);
	}

	/**
	 * Clears all checked numbers.
	 */
	public void clear() {
		m_adapter.clear();
	}

	/**
	 * The adapter for the call log list.
	 */
	CallogAdapter m_adapter = new CallogAdapter(null, null);

	/**
	 * For each checked row the first PhoneLookup display name is used, else mUnknownContact; a
	 * lookup that throws IllegalArgumentException is logged and that entry is left out, and order
	 * follows the HashMap.
	 */
	public ArrayList<LogEntry> getCheckedEntries() {
		Map<Long, String> checkedNumbers = m_adapter.getCheckedNumbers();
		ArrayList<LogEntry> checkedEntrys = new ArrayList<LogEntry>(checkedNumbers.size());
		for (Map.Entry<Long, String> entry : checkedNumbers.entrySet()) {
			try {
				String number = entry.getValue();
				Long id = entry.getKey();
				Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
				FragmentActivity activity = getActivity();
				String name = mUnknownContact;
				if (activity != null) {
					Cursor c = activity.getContentResolver().query(lookupUri,
							new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
					if (c != null) {
						if (c.moveToNext()) {
							name = c.getString(0);
						}
						c.close();
					}
				}

				checkedEntrys.add(new LogEntry(number, name, id));
			} catch (IllegalArgumentException ex) {
				Log.error("Contact number not valid " + ex.getMessage(), getClass().getName());
			}
		}
		return checkedEntrys;
	}

	/**
	 * Replaces the selection without notifying the listener or redrawing rows.
	 */
	public void setCheckedEntries(ArrayList<LogEntry> checkedEntries) {
		m_adapter.setCheckedNumbers(checkedEntries);
	}

	/**
	 * Prevents onCheckedNumbersChanged() from notifying the listener while
	 * uncheckAll() runs.<br>
	 * <br>
	 */
	private boolean m_suppressUpdates;

	/**
	 * Unchecks all items in the list.
	 */
	public void uncheckAll() {
		// The checked map is cleared and the visible checkboxes are unchecked while the flag is
		// set, so the later rebind from invalidateViews finds nothing to change.
		m_suppressUpdates = true;
		// The map is cleared directly, so the listener is not called for this change.
		m_adapter.m_checkedNumbers.clear();
		ListView lv = getListView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			Object tag = lv.getChildAt(i).getTag();
			if (tag instanceof CallogAdapter.ViewHolder) {
				((CallogAdapter.ViewHolder) tag).checkBox.setChecked(false);
			}
		}
		lv.invalidateViews();
		m_suppressUpdates = false;
	}

}
