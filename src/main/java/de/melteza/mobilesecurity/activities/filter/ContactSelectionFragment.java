/*
 * Shows the contacts of one filter group in a list, adds numbers picked in a separate picker
 * activity, and removes checked entries through a contextual action mode. The hosting activity
 * passes the group as a parcelable in its intent. A loader reloads the group's contacts from the
 * database on every resume and hands them to onLoadFinished, which copies them into a static list
 * and refills the adapter. The checked rows live in a static list that the adapter's checkbox
 * listeners and the action mode callback both use, so the selection outlives one fragment instance
 * and decides whether the action mode is reopened. Contact avatars are looked up by displayed
 * number in a background task whenever scrolling stops, and a counter lets only the latest lookup
 * apply its results.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport;
import de.melteza.mobilesecurity.activities.callfilter.ContactItem;
import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactSelectionFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<FilterGroupContact>>{
    /**
     * Menu item id for the options menu entry that opens the number picker; the two ids below
     * belong to the removal action mode.
     */
    private static int ACTION_ADD = 100;
    private static int ACTION_SELECT_ALL = 102;
    private static int ACTION_DISCARD = 103;
    /**
     * Request code passed to startActivityForResult when opening the number picker.
     */
    private static int PICK_A_NUMBER = 1;
    private ContactListAdapter mAdapter;
    /**
     * Static so the static nested RemoveActionMode can read and clear it, and so a selection
     * survives a new fragment instance.
     */
    private static ArrayList<FilterGroupContact> selectedItems = new ArrayList<FilterGroupContact>();
    /**
     * Every contact of the group as shown in the list: replaced by onLoadFinished, extended by
     * onActivityResult and shrunk by deletion; it is null if the loader ever delivers null.
     */
    private static ArrayList<FilterGroupContact> filterGroupContacts = new ArrayList<FilterGroupContact>();
    /**
     * Static so the static ContactListLoader can reach it; it is set in onCreateView, before the
     * loader is started in onActivityCreated.
     */
    private static FilterGroup mFilterGroup;
    private MobileSecurityPreferences prefs = null;
    /**
     * Holds the open removal action mode, or null; the checkbox listener checks for null so it
     * never starts a second one.
     */
    private static ActionMode actionMode = null;
    static boolean closeActivity = true;
    public ListView mList;
    View mListContainer;
    /**
     * True while the list container is visible, false while the progress container is;
     * setListShown compares against it so repeated calls do nothing.
     */
    boolean mListShown;

    Menu menu = null;
    /**
     * Last scroll state reported by the list; getView starts an avatar load only while this is
     * idle.
     */
    int listViewScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Generation counter for avatar loads: each loadImages call receives a freshly incremented
     * value, and its loops stop as soon as a newer call has bumped the counter.
     */
    private int loadId = 0;
    /**
     * Avatars from the most recently finished load, keyed by the displayed number; getView reads
     * it when binding a row.
     */
    private HashMap<String,Bitmap> imageMap = new HashMap<String, Bitmap>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();

        // Preferences helper for this fragment; a separate BasePreferences instance is created in
        // onCreateView for the font.
        prefs = new MobileSecurityPreferences(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final int INTERNAL_EMPTY_ID = 0x00ff0001;

        // The hosting activity must put the group under the extra key filterGroup; without it the
        // lookup yields null and the next line throws.
        mFilterGroup = (FilterGroup) getActivity().getIntent().getExtras().getParcelable("filterGroup");
        mFilterGroup.loadContactsFromDB(getActivity());
        View v = inflater.inflate(R.layout.privay_list_fragment, container, false);

        /*
         * Custom Font
		 */
        BasePreferences prefs = new BasePreferences(getActivity());
        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
        // Applies the font chosen in the preferences to the inflated view tree.
        MyUtil.setAppFont(v, font);

        // Giving the layout's empty view the id that ListFragment searches for lets setEmptyText
        // in onActivityCreated write into it.
        v.findViewById(R.id.internalEmpty).setId(INTERNAL_EMPTY_ID);

        mList = (ListView) v.findViewById(android.R.id.list);
        mListContainer = v.findViewById(R.id.listContainer);
        mProgressContainer = v.findViewById(R.id.progressContainer);
        // Starts as shown, so the setListShown(false) call in onActivityCreated really switches to
        // the progress view.
        mListShown = true;

        ((TextView) v.findViewById(R.id.privacy_title)).setText(R.string.filter_selection_title);

        return v;
    }

    View mProgressContainer;

    /**
     * Toggles between the progress container and the list container and fades both when animate is
     * true; the list is made INVISIBLE rather than GONE, so it keeps its layout space while
     * loading.
     */
    public void setListShown(boolean shown, boolean animate) {

        if (mListShown != shown) {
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
            }
            else {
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
    }

    /**
     * Animated variant, used when the load finishes while the fragment is resumed.
     */
    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

	/*
     * (non-Javadoc)
	 * @see android.support.v4.app.ListFragment#setListShownNoAnimation(boolean)
	 */
    public void setListShownNoAnimation(boolean shown) {
        // Variant without animation, used when results arrive while the fragment is not resumed.
        setListShown(shown, false);
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        // Keeps the menu so later lifecycle calls can look up its items.
        this.menu = menu;
        MenuItemCompat.setShowAsAction (
                menu.add(0, ACTION_ADD, 0, R.string.callfilter_selection_add).
                        setIcon(R.drawable.ic_content_new), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        Log.debug("Option item selected: " + item.toString() + " " + item.getTitle(), this.getClass().getName());
        // Any other item returns false so the activity or other fragments can handle it.
        if (item.getItemId() == ACTION_ADD) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), NumberPicker.class);
            // The picker's title comes from a string whose ##to## placeholder is replaced by the
            // current activity title.
            intent.putExtra("title", getString(R.string.add_title_to).replace("##to##", getActivity().getTitle()));
            startActivityForResult(intent, PICK_A_NUMBER);
        } else
            return false;
        return true;
    }

    // Loads and draws the image corresponding to the number, if possible
    // Returns a generic icon if no picture is available
    public static Bitmap loadImage(Context mContext, String number) {

        // Looks the number up through the contacts provider's phone lookup, takes the first
        // matching contact and returns its photo, or a bitmap of the generic contact drawable when
        // no contact or no photo is found.
        ContentResolver cr = mContext.getContentResolver();
        Cursor pCur = null;
        InputStream input = null;
        String contactId;
        Uri uri;
        int column;

        // The number is URI-encoded because it is appended as a path segment and may contain
        // characters such as + or spaces.
        Uri smapleUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        pCur = cr.query(smapleUri, new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_ID}, null, null, null);
        column = pCur.getColumnIndex(ContactsContract.PhoneLookup._ID);

        Bitmap bm = null;

        if (pCur.moveToFirst()) {
            contactId = pCur.getString(column);
            // The lookup row's _ID is turned into a contact URI, which is what
            // openContactPhotoInputStream expects.
            uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));

            // openContactPhotoInputStream returns null when the contact has no photo, which leads
            // to the fallback branch.
            input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
            if (input != null) {
                bm = BitmapFactory.decodeStream(input);
            } else {
                Drawable d = mContext.getResources().getDrawable(R.drawable.ic_contact_picture);
                if (d instanceof BitmapDrawable) {
                    bm = ((BitmapDrawable)d).getBitmap();
                } else {
                    // A drawable that is not a BitmapDrawable is drawn onto a new ARGB_8888 bitmap
                    // of its intrinsic size, so the method always returns a Bitmap.
                    bm = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bm);
                    d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    d.draw(canvas);
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch(IOException e) {}
            }
        } else {
            Drawable d = mContext.getResources().getDrawable(R.drawable.ic_contact_picture);
            if (d instanceof BitmapDrawable) {
                bm = ((BitmapDrawable)d).getBitmap();
            } else {
                bm = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bm);
                d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                d.draw(canvas);
            }
        }
        // The cursor is closed on both the match and no-match paths before returning.
        if (pCur != null && !pCur.isClosed())
            pCur.close();
        return bm;
    }

    // Loads and draws the avatars of the currently visible list items
    public void loadImages(final int myId) {

        // m and n bound the adapter positions to visit, and i - m is the child index. For example,
        // with rows 10 to 14 visible and no headers, m is 10 and n is 15, so children 0 to 5 are
        // visited and the missing sixth child returns null and is skipped.
        final int n = this.getListView().getLastVisiblePosition() + 1;
        final int m = this.getListView().getFirstVisiblePosition() - this.getListView().getHeaderViewsCount();

        // Create and execute the background task
        new AsyncTask<Void, Void, Void>() {

            // Collected on the background thread and only merged into imageMap in onPostExecute,
            // on the UI thread.
            private final HashMap<String, Bitmap> loadedImages = new HashMap<String, Bitmap>();

            @Override
            protected Void doInBackground(Void... param) {
                if (m <= n) {
                    // The loop also ends once loadId no longer equals myId, meaning a newer scroll
                    // or bind has started another load.
                    for (int i=m; i<= n && loadId == myId; i++) {
                        try {

                            View v = getListView().getChildAt(i - m);
                            if (v != null) {
                                TextView tv_Number = (TextView)v.findViewById(R.id.list_msg);
                                // The number is read from the row's text, which getView fills from
                                // getDisplayNumber, so the keys match those that getView later
                                // looks up.
                                final String number = (String) tv_Number.getText();
                                final Bitmap bm = loadImage(getView().getContext(), number);
                                //saves image to restore it later on.
                                loadedImages.put(number, bm);
                            }
                        } catch(Exception e) {
                            // Any exception ends the loop by pushing i past n; images found so far
                            // are still kept.
                            i=n+1;
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                // The map is replaced rather than merged, so only avatars of the rows visible at
                // this load stay cached, and rows scrolled in later show the placeholder until the
                // next idle load.
                imageMap.clear();
                imageMap.putAll(loadedImages);
                if (m <= n) {
                    // The same visible range is walked again to set avatars on the current row
                    // views, again stopping if a newer load has started.
                    for (int i=m; i<= n && loadId == myId; i++) {
                        try {
                            View v = getListView().getChildAt(i - m);
                            if (v != null) {
                                ImageView iv_Avatar = (ImageView)v.findViewById(R.id.list_img);

                                TextView tv_Number = (TextView)v.findViewById(R.id.list_msg);
                                final String number = (String) tv_Number.getText();

                                final Bitmap bm = imageMap.get(number);
                                if (bm != null && iv_Avatar != null)
                                    iv_Avatar.setImageBitmap(bm);
                            }
                        } catch(Exception e) {
                            i=n+1;
                        }
                    }
                }
            }
        }.execute((Void[])null);
    }


    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Give some text to display if there is no data.
        setEmptyText(getResources().getString(R.string.contact_selection_empty_text));

        // The adapter starts empty and the progress view stays up until the loader delivers.
        mAdapter = new ContactListAdapter(getActivity());
        setListAdapter(mAdapter);
        setListShown(false);

        // A selection left in the static list by an earlier instance reopens the removal action
        // mode, so the checked rows can still be discarded.
        if (!selectedItems.isEmpty())
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new RemoveActionMode(getActivity(), mAdapter));

        // Add listener to the list that will load the images when the user stops scrolling (and only one load method will be executed)
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The state is recorded for getView; reaching idle starts a new load, and the
                // increment cancels any load still running.
                listViewScrollState = scrollState;
                if (scrollState == SCROLL_STATE_IDLE)
                    loadImages(++loadId);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });

        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override public void onResume() {
        super.onResume();

        if (menu != null)
        {
            MenuItem action_add = menu.findItem(ACTION_ADD);
        }

        // Restarting discards any cached result, so each resume reads the group's contacts from
        // the database again.
        getLoaderManager().restartLoader(0, null, this);

    }

    @Override public void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override public Loader<List<FilterGroupContact>> onCreateLoader(int id, Bundle args) {

        return new ContactListLoader(getActivity());
    }

    @Override public void onLoadFinished(Loader<List<FilterGroupContact>> loader, List<FilterGroupContact> contacts) {

        // A copy is kept so that later adds and removals on filterGroupContacts do not change the
        // list the loader delivered; a null result stays null.
        filterGroupContacts = contacts == null ? null : new ArrayList<FilterGroupContact>(contacts);

        // The adapter may still be null if results arrive before onActivityCreated has created it.
        if (mAdapter != null)
            mAdapter.setData(contacts);
        // The list should now be shown.
        if (isResumed())
            setListShown(true);
        else
            setListShownNoAnimation(true);
    }

    @Override public void onLoaderReset(Loader<List<FilterGroupContact>> loader) {

        // Empties the adapter, since the loader's data is no longer valid.
        if (mAdapter != null)
            mAdapter.setData(null);
    }

    /**
     * Wraps each picked item as a group contact, keeping name, display number, normalized number
     * and permissions and using status STAT_NORMAL.
     */
    private ArrayList<FilterGroupContact> convertToFGContacts (Context context, ArrayList<ContactItem> itemsToAdd) {

        ArrayList<FilterGroupContact> fgcs = new ArrayList<FilterGroupContact>();

        for (ContactItem itemToAdd: itemsToAdd) {
            FilterGroupContact fgc = new FilterGroupContact(itemToAdd.getName(), itemToAdd.getDisplayNumber(), itemToAdd.getPhoneNumber(), 3, itemToAdd.getPermissions(), ContactItem.STAT_NORMAL);
            fgcs.add(fgc);
        }
        return fgcs;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any result that carries data is processed; a result without data changes nothing.
        if (data != null) {
            ArrayList<NumberPicker.NumberEntry> entries = data.getParcelableArrayListExtra("numberpicker_entries");

            ArrayList <ContactItem> itemsToAdd = new ArrayList<ContactItem>();

            // getEmptyIfNull turns a missing extra or a missing number list into an empty loop.
            for (NumberPicker.NumberEntry entry: MyUtil.getEmptyIfNull(entries)) {

                for (String number: MyUtil.getEmptyIfNull(entry.getNumbers())) {

                    // Entries with an empty number or an empty name are skipped; a contact with
                    // two numbers yields two items.
                    if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(entry.getName())) {

                        // The raw number is kept as the display number and its normalized form as
                        // the phone number.
                        ContactItem itemToAdd = new ContactItem(0L, entry.getName(), 15, number, MyUtil.normalizePhoneNumber(number, true), 0, ContactItem.STAT_NORMAL, 0L, 0, null);
                        itemsToAdd.add(itemToAdd);
                    }
                }
            }

            for (FilterGroupContact fgc: convertToFGContacts(getActivity(), itemsToAdd)) {

                if (filterGroupContacts == null)
                    filterGroupContacts = new ArrayList<FilterGroupContact>();

                // Duplicates, as judged by FilterGroupContact's equals, are skipped, so picking a
                // number already in the group does not add a second row.
                if (!filterGroupContacts.contains(fgc)) {

                    filterGroupContacts.add(fgc);
                    mAdapter.add(fgc);
                }
            }
            mAdapter.notifyDataSetChanged();

            // The whole updated list is written back to the group and saved to the database.
            mFilterGroup.setContacts(filterGroupContacts);
            mFilterGroup.updateContactsInDB(getActivity());
        }
    }

    /**
     * Builds every row itself in getView from a boxed layout with an image and a checkbox, so the
     * stock layout passed to the super constructor only satisfies ArrayAdapter.
     */
    public class ContactListAdapter extends ArrayAdapter<FilterGroupContact> {

        private final LayoutInflater mInflater;


        public ContactListAdapter(Context context) {


            super(context, android.R.layout.simple_list_item_2);

            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Clears the adapter and re-adds every item; null simply leaves it empty.
         */
        public void setData(List<FilterGroupContact> data) {

            clear();
            if (data != null)
            {
                for (FilterGroupContact contactItem: data)
                    add(contactItem);
            }
        }

        /**
         * Populate new items in the list.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {

            View view;

            // Reuses a recycled row when the list offers one, so every field below must be set
            // again on each bind.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.listview_boxed_items_image_right, parent, false);
            } else {
                view = convertView;
            }

            final FilterGroupContact item = getItem(position);
            ((TextView)view.findViewById(R.id.list_header)).setText(item.getName());
            ((TextView)view.findViewById(R.id.list_msg)).setText(item.getDisplayNumber());

            final CheckBox box = ((CheckBox)view.findViewById(R.id.list_checkbox));
            box.setVisibility(View.VISIBLE);

            ((CheckBox)view.findViewById(R.id.list_checkbox)).setChecked(selectedItems.contains(item));
            box.setEnabled(true);
            // Order matters here: the action mode is started before the item is added, so for the
            // first check the list is still empty. Unchecking removes the item, and if that
            // empties the selection the action mode is finished. The checked item is added last.
            box.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (selectedItems.isEmpty() && box.isChecked() && actionMode == null)
                        actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new RemoveActionMode(ContactSelectionFragment.this.getActivity(), mAdapter));

                    if (!box.isChecked())
                        selectedItems.remove(item);

                    if (selectedItems.isEmpty() && !box.isChecked())
                    {
                        selectedItems.clear();
                        if (actionMode != null)
                            actionMode.finish();
                        actionMode = null;
                    }

                    if (box.isChecked()){
                        selectedItems.add(item);
                    }
                }
            });
            ((CheckBox)view.findViewById(R.id.list_checkbox)).setFocusable(true);
            ((CheckBox)view.findViewById(R.id.list_checkbox)).setClickable(true);

            ImageView iv_Avatar = (ImageView)view.findViewById(R.id.list_img);
            // Shows the cached avatar if the last finished load found one for this number, and the
            // placeholder otherwise.
            if (imageMap.containsKey(item.getDisplayNumber()))
                iv_Avatar.setImageBitmap(imageMap.get(item.getDisplayNumber()));
            else
                iv_Avatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_picture));

            // Each bind while idle starts a new load, and the increment stops any earlier one.
            if (listViewScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                loadImages(++loadId);

            View llOptions = view.findViewById(R.id.privacy_ll_options);
            // The options area of the shared row layout is not used in this list.
            llOptions.setVisibility(View.GONE);
            return view;
        }

        /**
         * Returning false tells the list that not every row is enabled.
         */
        @Override public boolean areAllItemsEnabled () {

            return false;
        }
    }

    /**
     *  RemoveActionMode
     */
    private static class RemoveActionMode implements ActionMode.Callback {
        /**
         * Adapter the callback removes deleted rows from; because the class is static, the shared
         * selection, contact list and action mode are reached only through the outer static
         * fields.
         */
        ContactListAdapter contactListAdapter;
        Activity activity;

        RemoveActionMode(Activity activity, ContactListAdapter contactListAdapter){

            this.contactListAdapter = contactListAdapter;
            this.activity = activity;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {


            mode.setTitle(R.string.callfilter_selection_remove_title);
            // Both items are shown as actions at all times: discard the checked rows, or select
            // every contact.
            MenuItem mi = menu.add(0, ACTION_DISCARD, 0, R.string.callfilter_selection_remove)
                    .setIcon(R.drawable.ic_content_discard);
            MenuItemCompat.setShowAsAction(mi,
                    MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            MenuItemCompat.setShowAsAction(menu.add(0, ACTION_SELECT_ALL, 0, R.string.applock_selection_select_all)
                            .setIcon(R.drawable.action_select_all),
                    MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Returning false means the action mode menu is not changed after creation.
            return false;
        }

        private void deleteSelectedItemsFromDatabase()
        {
            // The same tag is passed to DatabaseHelper.close below.
            SQLiteDatabase db = DatabaseHelper.getDatabase(activity, "deleteSelectedItemsFromDatabase");

            try {
                for (FilterGroupContact itemToRemove : selectedItems) {

                    contactListAdapter.remove(itemToRemove);
                    filterGroupContacts.remove(itemToRemove);
                    // Each selected contact's row in the filterlist table is deleted by its id.
                    db.delete("filterlist","id = " + itemToRemove.getId(), null);

                }
                // Cleared only after every delete has succeeded; if one throws, the selection is
                // kept.
                selectedItems.clear();
                actionMode = null;
            } catch(Exception e) {
                Log.error("Delete Statement caused an exception", this.getClass().getName());
            }

            // Runs whether or not a delete threw.
            DatabaseHelper.close("deleteSelectedItemsFromDatabase");

        }

        /**
         * Deletes the checked contacts from the database, then drops them from the adapter and the
         * full list and refreshes the rows.
         */
        private void deleteItems() {

            // 1. Remove all selected contacts from the database
            deleteSelectedItemsFromDatabase();

            // 2. Remove contacts from the adapter and the complete list of contacts
            for (FilterGroupContact itemToRemove: selectedItems) {

                contactListAdapter.remove(itemToRemove);
                filterGroupContacts.remove(itemToRemove);
            }
            selectedItems.clear();
            contactListAdapter.notifyDataSetChanged();
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Adds every contact not yet selected; the notifyDataSetChanged below makes getView
            // show them as checked.
            if (item.getItemId() == ACTION_SELECT_ALL) {
                for (FilterGroupContact entry : filterGroupContacts) {
                    if (!selectedItems.contains(entry))
                        selectedItems.add(entry);
                }
            } else if (item.getItemId() == ACTION_DISCARD) {
                deleteItems();
                selectedItems.clear();
                // Finishing the mode also calls onDestroyActionMode, which resets the shared
                // state.
                mode.finish();
            }
            contactListAdapter.notifyDataSetChanged();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            Log.debug("Call onDestroyActionMode" + mode, this.getClass().getName());
            // This also runs when the user dismisses the mode without acting, so the selection is
            // dropped and the rebound rows show unchecked boxes.
            actionMode = null;
            selectedItems.clear();
            contactListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A custom Loader that loads the contacts of the current filter group.
     */
    public static class ContactListLoader extends AsyncTaskLoader<List<FilterGroupContact>> {

        /**
         * Tracks the resource configuration, so onStartLoading can force a reload after a relevant
         * configuration change.
         */
        final LoaderAppListSupport.InterestingConfigChanges mLastConfig = new LoaderAppListSupport.InterestingConfigChanges();
        /**
         * Last delivered result, handed out again at once when loading restarts.
         */
        List<FilterGroupContact> mContacts;

        public ContactListLoader(Context context) {

            super(context);
        }

        /**
         * This is where the bulk of our work is done. This function is called in a background thread and should generate
         * a new set of data to be published by the loader.
         */
        @Override public List<FilterGroupContact> loadInBackground() {

            // Retrieve the contacts of the filter group from the database.
            List<FilterGroupContact> contacts = new ArrayList<FilterGroupContact>();
            // The group's freshly loaded contacts are returned; onLoadFinished copies them into
            // filterGroupContacts on the UI thread, which select-all and deletion also use.
            mFilterGroup.loadContactsFromDB(getContext());
            // Reads from the static group, so onCreateView must already have set mFilterGroup.
            contacts = mFilterGroup.getContacts();


            return contacts;

        }

        /**
         * Called when there is new data to deliver to the client.  The
         * super class will take care of delivering it; the implementation
         * here just adds a little more logic.
         */
        @Override public void deliverResult(List<FilterGroupContact> contacts) {

            // A result that arrives after a reset is not needed and is released.
            if (isReset()) {
                // An async query came in while the loader is stopped.  We
                // don't need the result.
                if (contacts != null) {
                    onReleaseResources(contacts);
                }
            }
            List<FilterGroupContact> oldContacts = contacts;
            mContacts = contacts;

            // Results are passed on only while the loader is started; otherwise they are just
            // cached in mContacts.
            if (isStarted()) {
                // If the Loader is currently started, we can immediately
                // deliver its results.
                super.deliverResult(contacts);
            }

            if (oldContacts != null) {
                onReleaseResources(oldContacts);
            }
        }

        /**
         * Handles a request to start the Loader.
         */
        @Override protected void onStartLoading() {


            // A cached result is delivered at once, and a new load is forced if content changed,
            // nothing is cached, or the configuration changed.
            if (mContacts != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverResult(mContacts);
            }
            boolean configChange = mLastConfig.applyNewConfig(getContext().getResources());

            if (takeContentChanged() || mContacts == null || configChange) {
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
        @Override public void onCanceled(List<FilterGroupContact> contacts) {

            // Gives a cancelled load's result the same release step as any other discarded result.
            super.onCanceled(contacts);

            // At this point we can release the resources associated with 'contacts'
            // if needed.
            onReleaseResources(contacts);
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override protected void onReset() {
            // A reset stops loading and drops the cached result, so the next start loads from
            // scratch.
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            // At this point we can release the resources associated with 'mContacts'
            // if needed.
            if (mContacts != null) {
                onReleaseResources(mContacts);
                mContacts = null;
            }
        }

        /**
         * Helper function to take care of releasing resources associated with an actively loaded data set.
         */
        protected void onReleaseResources(List<FilterGroupContact> contacts) {

            // For a simple List<> there is nothing to do.  For something
            // like a Cursor, we would close it here.
        }
    }
}
