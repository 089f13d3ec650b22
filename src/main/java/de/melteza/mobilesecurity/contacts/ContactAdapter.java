package de.melteza.mobilesecurity.contacts;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.CacheMap;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Shows contacts from a cursor and loads their photos on a background thread. The constructor
 * starts that thread, so callers must call stop() when the list goes away.
 */
final class ContactAdapter implements ListAdapter {

	/**
	 * AdapterImpl is a simple CursorAdapter which calls the "outer" class'
	 * corresponding methods.
	 */
	private class AdapterImpl extends CursorAdapter {
		public AdapterImpl(Context context, Cursor c) {
			// Passing false turns off automatic requery. The cursor is only replaced when
			// requery() calls changeCursor.
			super(context, c, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ContactAdapter.this.bindView(view, context, cursor);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return ContactAdapter.this.newView(context, cursor, parent);
		}

	}

	/**
	 * ViewHolder to store all the displayed views.
	 */
	class ViewHolder {
		CheckBox checkBox;
		ImageView contactPicture;
		TextView displayName;

	}

	/**
	 * Contains all information for a certain contact id as well as the latest
	 * picture.
	 */
	class Data {

		ContactStore m_contactStore;
		// Contact id in the Android ContactsProvider
		private int m_id;
		// Contact that is being used for photo loading
		Contact m_contact;
		// User-displayed name
		String m_displayName;
		// User's photo if present
		Drawable m_photo;
		// True if this contact is selected in the view
		boolean m_checked;

		/**
		 * If the store has no contact for this id, the null contact is used, so getDisplayName()
		 * always has an object to read from.
		 */
		public Data(int contactId, Context cx) {
			m_contactStore = new ContactStore(cx);
			Contact contact = m_contactStore.getContact(contactId);
			if (contact == null)
				contact = m_contactStore.getNullContact();

			m_id = contactId;
			m_contact = contact;
			m_displayName = contact.getDisplayName();
			m_checked = false;
		}

		public int getId() {
			return m_id;
		}

		public String getDisplayName() {
			return m_displayName;
		}

		public boolean isPhotoLoaded() {
			return m_photo != null;
		}

		// Synchronize as ImageLoader calls this method
		public synchronized Drawable getPhoto() {
			// The photo is fetched at most once. Clearing m_contact afterwards makes later calls
			// return the cached m_photo, which stays null if the contact has no photo.
			if (m_contact != null) {
				m_contactStore.fetchContactData(m_contact);
				byte[] binPhoto = m_contact.getPhoto();
				if (binPhoto != null)
					m_photo = Drawable
							.createFromStream(
									new ByteArrayInputStream(binPhoto),
									m_contact.getDisplayName());

				// This runs even when no photo was found, so a missing photo is never fetched
				// again through this object.
				m_contact = null;
			}
			return m_photo;
		}
	}

	/**
	 * Load and cache contact pictures. These operations are blocking so they
	 * get executed in their own Thread.
	 */
	class ImageLoader extends Thread {
		/**
		 * Pair subclass to hide the definition of equalness in only one place.
		 */
		class Entry extends Pair<Integer, Data> {

			Entry(Integer first, Data second) {
				super(first, second);
			}

			@Override
			public boolean equals(Object o) {
				// Entries are equal when their ids are equal, whichever Data they carry. This lets
				// the queue check in loadImage skip ids that are already waiting.
				if (o instanceof Entry)
					return ((Entry) o).first.equals(first);
				else
					return false;
			}
		}

		CacheMap<Integer, Drawable> mLoadedPictures = new CacheMap<Integer, Drawable>(
				50);
		/**
		 * The queue is a stack, so the most recently bound rows get their photos first.
		 */
		Stack<Entry> mData = new Stack<Entry>();
		/**
		 * Holds ids already found to have no photo. They get the default picture at once instead
		 * of being queued again.
		 */
		Set<Integer> mEmptyImages = new HashSet<Integer>();
		boolean mIsCanceled = false;

		public ImageLoader() {
			setPriority(Thread.MIN_PRIORITY);
		}

		public synchronized boolean isCanceled() {
			return mIsCanceled;
		}

		public synchronized void cancel() {
			mIsCanceled = true;
		}

		/**
		 * Check if picture is loaded or placeholder. if placeholder, return
		 * that. Else, return null and add item to queue.
		 * 
		 * @param id
		 * @param d
		 * @return the loaded picture, the default picture or null if queued
		 */
		synchronized Drawable loadImage(Integer id, Data d) {
			Drawable pic = null;

			// Check if picture is cached, if not, load
			if (mLoadedPictures.containsKey(id)) {
				pic = mLoadedPictures.get(id);
			} else if (mEmptyImages.contains(id)) {
				pic = m_defaulContactPicture;
			} else {
				// Queue the image for fetching
				Entry e = new Entry(id, d);
				// An id that is already waiting is not queued twice, even if its row is bound
				// again.
				if (!mData.contains(e)) {
					mData.add(e);
				}
			}

			return pic;
		}

		@Override
		public void run() {
			// The cancel flag is checked once per pass. After stop(), the thread ends when the
			// current sleep or photo load finishes.
			while (!isCanceled()) {
				// If there are no entries, release timeslice to other threads
				// and wait some more
				if (mData.empty()) {
					sleep();
					continue;
				}

				// Entries are taken last-in first-out.
				Entry e = mData.pop();
				if (e != null) {
					Data d = e.second;
					Drawable pic = d.getPhoto();
					addDrawable(e.first, pic);
				}
			}
		}

		/**
		 * Add drawable to cached drawables
		 * 
		 * @param first
		 * @param pic
		 */
		private synchronized void addDrawable(final Integer first,
				final Drawable pic) {
			if (pic != null) {
				mLoadedPictures.put(first, pic);
			} else {
				// A null result is remembered as an empty image, so loadImage answers with the
				// default picture from then on.
				mEmptyImages.add(first);
			}

			// Load image (UI) on GUI thread
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// ImageViews may only be changed on the UI thread, so the result is posted
					// there.
					imageLoaded(first, pic);
				}
			});
		}

		/**
		 * Helper to sleep without having the try/catch block every time.
		 */
		private void sleep() {
			try {
				// Waits 500 ms between checks of an empty queue.
				sleep(500, 0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// Activity
	Activity mActivity;

	// ImageLoader
	ImageLoader mImageLoader;

	// Default contact picture
	private Drawable m_defaulContactPicture;

	// List of imageviews where pictures are being displayed
	private HashMap<Integer, ImageView> mImageViews = new CacheMap<Integer, ImageView>();

	// A CursorAdapter whose methods are overridden.
	AdapterImpl m_impl;

	// Set of checked contacts that is shared with the main class
	private Set<Integer> m_checkedContacts = new HashSet<Integer>();

	// All the read Data objects
	private Map<Integer, Data> m_contacts = new HashMap<Integer, Data>();

	// The filter string
	private String m_filter;

	private boolean mFilterMMSContacts;

	/**
	 * filter_ids is passed unchanged to ContactStore.getCursor for the first cursor.
	 */
	ContactAdapter(Activity context, final int[] filter_ids) {
		mActivity = context;
		m_impl = new AdapterImpl(context, new ContactStore(context)
				.getCursor(false, filter_ids));

		m_defaulContactPicture = context.getResources().getDrawable(
				R.drawable.ic_contact_picture);

		// Start ImageLoader thread, which will load images from contact store
		// and cache them.
		mImageLoader = new ImageLoader();
		mImageLoader.start();
	}

	public void setFilterMMSContacts(boolean filterMMSContacts) {
		mFilterMMSContacts = filterMMSContacts;
	}

	public boolean filterMMSContacts() {
		return mFilterMMSContacts;
	}

	/**
	 * @return this listadapter's context
	 */
	private Context getContext() {
		return mActivity;
	}

	/**
	 * Stop the listadapter. Stops the image loader.
	 */
	public void stop() {
		mImageLoader.cancel();
	}

	// These methods are called by AdapterImpl.

	/**
	 * Called when a view is newly created.
	 * 
	 * @param context
	 * @param cursor
	 * @param parent
	 * @return a newly created View of the row type human-icon-text
	 */
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View convertView = LayoutInflater.from(context).inflate(
				R.layout.listview_boxed_items_image_right, null);
		ViewHolder vh = new ViewHolder();
		vh.displayName = (TextView) convertView
				.findViewById(R.id.list_header);
		vh.contactPicture = (ImageView) convertView
				.findViewById(R.id.list_img);
		CheckBox cbContact = (CheckBox) convertView
				.findViewById(R.id.list_checkbox);
		// The shared row layout is reused here. The checkbox is shown, and the message and options
		// areas are hidden.
		cbContact.setVisibility(View.VISIBLE);
		vh.checkBox = cbContact;
		// disable status msg
		convertView.findViewById(R.id.list_msg).setVisibility(View.GONE);
		// disable "delete" layout
		convertView.findViewById(R.id.privacy_ll_options).setVisibility(
				View.GONE);
		// The holder is read back by bindView and by ContactListFragment.onListItemClick.
		convertView.setTag(vh);
		return convertView;
	}

	// Reference to the set of checked ids
	public void setCheckedContacts(Set<Integer> checkedContacts) {
		m_checkedContacts = checkedContacts;
	}

	public void bindView(View view, Context context, Cursor cursor) {
		// The cursor must contain an "_id" column.
		int id = cursor
				.getInt(cursor.getColumnIndex("_id"));

		Data contactData;
		// Get the Data object associated with this item or create a new one
		if (m_contacts.containsKey(id))
			contactData = m_contacts.get(id);
		else {
			contactData = new Data(id, context);
			// Data objects are kept per id until clear() is called.
			m_contacts.put(contactData.getId(), contactData);
		}

		ViewHolder vh = (ViewHolder) view.getTag();
		vh.checkBox.setTag(contactData);
		// The listener is removed before setChecked. Otherwise, restoring a recycled row's state
		// would fire the old listener and toggle the id in m_checkedContacts.
		vh.checkBox.setOnCheckedChangeListener(null);
		vh.checkBox.setChecked(m_checkedContacts.contains(contactData.getId()));
		vh.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean b) {
						// The listener toggles membership instead of using the new checked state.
						// This only stays right while the set and the checkbox agree.
						Data cd = (Data) compoundButton.getTag();
						if (m_checkedContacts.contains(cd.getId()))
							m_checkedContacts.remove(cd.getId());
						else
							m_checkedContacts.add(cd.getId());
					}
				});

		// Loading the contact picture might block, so it is queued for the
		// ImageLoader thread unless already loaded.

		if (contactData.isPhotoLoaded()) {
			// The photo is already loaded, so getPhoto returns the cached drawable without
			// fetching.
			vh.contactPicture.setImageDrawable(contactData.getPhoto());
			vh.contactPicture.setTag(id);
		} else {
			// Add imageview with id name
			addImageView(id, vh.contactPicture);
			// The tag records which id this view shows. imageLoaded uses it to ignore results for
			// views that were recycled to another row.
			vh.contactPicture.setTag(id);

			// Check if picture is cached, if not, load
			Drawable pic = mImageLoader.loadImage(id, contactData);
			if (pic != null) {
				vh.contactPicture.setImageDrawable(pic);
			} else {
				// The default picture is shown while the photo is queued.
				vh.contactPicture.setImageDrawable(m_defaulContactPicture);
			}
		}

		vh.displayName.setText(contactData.getDisplayName());
	}

	/**
	 * Add image view to list of imageviews using synchronized access to avoid
	 * concurrency bugs.
	 * 
	 * @param id
	 * @param contactPicture
	 */
	private synchronized void addImageView(int id, ImageView contactPicture) {
		// This is synchronized with imageLoaded because both use mImageViews.
		mImageViews.put(id, contactPicture);
	}

	/**
	 * Change filter on the backed up AdapterImpl
	 */
	private void requery() {
		ContactStore cs = new ContactStore(getContext());
		String contactFilter = null;
		String phoneNumberFilter = null;
		// An empty filter goes to the contact filter. A filter of digits with an optional leading
		// plus goes to the phone number filter, for example "+4930" or even "+" alone. Anything
		// else, such as "Anna", goes to the contact filter.
		if (m_filter.length() == 0)
			contactFilter = m_filter;
		else if (m_filter.matches("\\+?\\d*"))
			phoneNumberFilter = m_filter;
		else
			contactFilter = m_filter;

		m_impl.changeCursor(cs.getCursor(contactFilter, phoneNumberFilter,
				false, mFilterMMSContacts));
	}

	// These are overridden methods of ListAdapter, delegating to m_impl.

	@Override
	public int getCount() {
		return m_impl.getCount();
	}

	@Override
	public Object getItem(int position) {
		return m_impl.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return m_impl.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return m_impl.getView(position, convertView, parent);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		m_impl.registerDataSetObserver(observer);
	}

	@Override
	public boolean hasStableIds() {
		return m_impl.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return m_impl.isEmpty();
	}

	@Override
	public int getViewTypeCount() {
		return m_impl.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return m_impl.getItemViewType(position);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		m_impl.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return m_impl.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return m_impl.isEnabled(position);
	}

	/**
	 * Is asynchronously called after a specific image view is loaded in
	 * ImageLoader. This runs on the UI thread.
	 * 
	 * @param first
	 * @param pic
	 */
	private synchronized void imageLoaded(Integer first, Drawable pic) {
		if (mImageViews.containsKey(first)) {
			ImageView iv = mImageViews.remove(first);
			// The entry is removed so each id updates its view only once. The view is skipped if
			// its tag now holds a different id.
			if (iv.getTag().equals(first)) {
				// Image is still correct
				if (pic == null)
					iv.setImageDrawable(m_defaulContactPicture);
				else
					iv.setImageDrawable(pic);
			}
		}

	}

	/**
	 * Set the filter used to filter the contact list.
	 * 
	 * @param filter
	 */
	public void setFilter(String filter) {
		m_filter = filter;
		// requery reads mFilterMMSContacts, so set that flag before calling this.
		requery();
	}

	/**
	 * @return The current filter
	 */
	public String getFilter() {
		return m_filter;
	}

	/**
	 * Clear the internal map of Data objects.
	 */
	public void clear() {
		// Only the Data objects are dropped. Pictures cached in the ImageLoader are still reused
		// for those ids.
		m_contacts.clear();
	}

	public void uncheckAll() {
		m_checkedContacts.clear();
	}
}
