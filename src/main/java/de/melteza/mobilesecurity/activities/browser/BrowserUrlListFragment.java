/*
 * Shows one stored list of URLs from BrowserDatabase, chosen by the LIST_TO_LOAD extra, and lets
 * the user add, edit and delete its entries. UrlLoader reads the rows off the main thread into a
 * cursor, which onLoadFinished wraps and hands to BrowserUrlCursorAdapter. The options menu and
 * each row's settings button open BrowserEditUrlDialog, whose save writes the entry and restarts
 * loader 0. Tapping rows collects their ids in the static selectedItems set and starts
 * RemoveActionMode; when that mode ends while the fragment is resumed, removeSelectedItems deletes
 * those rows and restarts the loader. Every change therefore reaches the screen by restarting the
 * same loader id 0.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Implements the loader callbacks itself, so each initLoader or restartLoader with id 0 comes back
 * to onCreateLoader and onLoadFinished here.
 */
public class BrowserUrlListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Intent extra key read in onCreate; its int value selects which list UrlLoader loads and
     * becomes the type of entries saved through the dialog.
     */
    public static final String LIST_TO_LOAD = "LIST_TO_LOAD";

    /**
     * Bundle attributes
     */

    private static final String ACTION = "ACTION";
    /**
     * Argument keys for BrowserEditUrlDialog; ID, TITLE and URL are written only for ACTION_EDIT.
     */
    private static final String EXTRA_MODE = "EXTRA_MODE";
    private static final String EXTRA_TITLE = "TITLE";
    private static final String EXTRA_URL = "URL";

    private static final String EXTRA_ID = "ID";

    /**
     * Actions
     */
    private static final int ACTION_ADD = 102;
    /**
     * ACTION_ADD doubles as the options menu item id and ACTION_DISCARD as the action mode item
     * id, so these values are also matched against MenuItem.getItemId.
     */
    private static final int ACTION_REMOVE = 103;
    private static final int ACTION_DISCARD = 104;
    private static final int ACTION_EDIT = 106;

    /**
     * Static, so the selection of row ids, held as strings, outlives a single fragment instance
     * and is read by the static adapter class; onDestroy and removeSelectedItems empty it.
     */
    private static Vector<String> selectedItems = new Vector<>();
    /**
     * Set while a RemoveActionMode runs so onResume does not start a second one;
     * onDestroyActionMode clears it.
     */
    private static boolean actionModeStarted = false;
    /**
     * Last started mode, used by finishActionMode and by the row click handler to end it.
     */
    private static ActionMode actionMode = null;
    private TextView mTitle;
    private BrowserUrlCursorAdapter mAdapter;
    /**
     * Tracks which of the progress and list containers is showing, so setListShown(boolean,
     * boolean) acts only on a change.
     */
    private boolean mListShown;
    private View mListContainer;
    private View mProgressContainer;
    private Menu mMenu;
    /**
     * List selector from the LIST_TO_LOAD extra; stays 0 when the extra is absent.
     */
    private int mListToLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle b = getActivity().getIntent().getExtras();
        // The default 4 applies only when the key exists but holds no int; without the key
        // mListToLoad keeps 0.
        if (b != null && b.containsKey(LIST_TO_LOAD)) {
            mListToLoad = b.getInt(LIST_TO_LOAD, 4);
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Set Empty text
        setEmptyText(getResources().getString(R.string.kidsguard_browser_listview_no_entries_add));

        if (!selectedItems.isEmpty()) {
            actionModeStarted = true;
            mAdapter.notifyDataSetInvalidated();
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new RemoveActionMode(getActivity(), mAdapter));
        }

        // Connects to loader 0, reusing an existing one after a configuration change instead of
        // starting a new load.
        getLoaderManager().initLoader(0, null, this);

    }


    @Override
    public void onResume() {
        super.onResume();

        // A fresh adapter with no cursor is built on every resume; the list stays hidden behind
        // the progress view until onLoadFinished swaps a cursor in.
        mAdapter = new BrowserUrlCursorAdapter(this, getActivity(), null, mListToLoad);
        setListAdapter(mAdapter);
        setListShown(false);

        // mMenu is set only once onCreateOptionsMenu has run, so on an early resume there may be
        // no item to show.
        MenuItem item = null;
        if (mMenu != null) {
            item = mMenu.findItem(ACTION_ADD);
        }

        if (item != null) {
            item.setVisible(true);
        }


        // Restarting rather than initialising forces a fresh read, so changes made while paused
        // appear.
        getLoaderManager().restartLoader(0, null, this);

        // A selection kept over a pause gets its action mode back.
        if (!selectedItems.isEmpty() && !actionModeStarted) {
            actionModeStarted = true;
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new RemoveActionMode(getActivity(), mAdapter));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing the mode while paused deletes nothing: onDestroyActionMode deletes the
        // selected rows only while the fragment is resumed, and onResume starts the mode again.
        finishActionMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The selection kept over a pause ends with the screen, without deleting.
        selectedItems.clear();
    }

    /**
     * Ending the mode runs RemoveActionMode.onDestroyActionMode, which deletes the selection if
     * the fragment is still resumed.
     */
    public void finishActionMode() {
        if (actionMode != null) actionMode.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Id given to the layout's empty view below; setEmptyText in onActivityCreated runs after
        // this method, so the view already carries it.
        final int INTERNAL_EMPTY_ID = 0x00ff0001;

        View root = inflater.inflate(R.layout.browser_url_listview, container, false);
        // Get Custom Typeface and set it
        BasePreferences prefs = new BasePreferences(getActivity());
        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
        MyUtil.setAppFont(root, font);

        mTitle = (TextView) root.findViewById(R.id.browser_url_listview_title);

        // List value 8 swaps in the blacklist title; any other value keeps the title from the
        // layout.
        if (mListToLoad == 8) {
            mTitle.setText(R.string.kidsguard_browser_listview_title_blacklist_text);
        }

        mListContainer = root.findViewById(R.id.listContainer);
        mProgressContainer = root.findViewById(R.id.progressContainer);
        // Starts as shown, so the setListShown(false) in onResume really hides the list and shows
        // progress.
        mListShown = true;

        root.findViewById(R.id.internalEmpty).setId(INTERNAL_EMPTY_ID);

        return root;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        // ACTION_ADD is the item id that onOptionsItemSelected and onResume look the item up by.
        MenuItem item = menu.add(0, ACTION_ADD, 0, R.string.applock_selection_add_action)
                .setIcon(R.drawable.ic_content_new);

        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        this.mMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == ACTION_ADD) {
            // A new entry has id 0 and empty text; the current list value becomes the new row's
            // type.
            BrowserEditUrlDialog dialog = BrowserEditUrlDialog.newInstance(0, "", "", ACTION_ADD, mListToLoad, this);
            dialog.show(getActivity().getSupportFragmentManager(), "dialog");
        }

        // Returns false even after handling add, so the event is not reported as consumed.
        return false;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The view tag is the adapter's ViewHolder, whose urlBean bindView filled for this row.
        BrowserUrlCursorAdapter.ViewHolder vh = (BrowserUrlCursorAdapter.ViewHolder) v.getTag();

        Log.debug(vh.urlBean.getUrl(), this.getClass().getName());
        // Ids are kept as strings, matching the comparison bindView uses to tick checkboxes.
        String itemId = String.valueOf(vh.urlBean.getId());

        if (selectedItems.contains(itemId)) {
            selectedItems.remove(itemId);
            vh.checkBox.setChecked(false);
            mAdapter.notifyDataSetChanged();

            // Finishing when the last id is removed deletes nothing, since removeSelectedItems
            // returns at once for an empty set.
            if (selectedItems.isEmpty() && actionMode != null) actionMode.finish();
        } else {
            // The first selected row starts the action mode; the check comes before the add, so it
            // fires once per selection.
            if (selectedItems.isEmpty()) {
                actionModeStarted = true;
                mAdapter.notifyDataSetInvalidated();
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new RemoveActionMode(getActivity(), mAdapter));
            }
            selectedItems.add(itemId);
            mAdapter.notifyDataSetChanged();
            vh.checkBox.setChecked(true);
        }
    }

    /**
     * Switches between the progress and list containers only when the state changes, and hides the
     * list as INVISIBLE rather than GONE. Example: after onCreateView sets mListShown true,
     * setListShown(false) from onResume shows progress, and the true from onLoadFinished swaps
     * back with a fade.
     */
    public void setListShown(boolean shown, boolean animate) {

        if (mListShown != shown) {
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

    }

    /**
     * Replaces ListFragment's own toggling so the custom containers from onCreateView are used;
     * animated by default.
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
    public Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {
        // Called for each initLoader that finds no loader and for each restartLoader, so every
        // reload picks up the current mListToLoad.
        return new UrlLoader(getActivity(), mListToLoad);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> cursorLoader, Cursor cursor) {
        // After a rotation the kept loader delivers before onResume makes the adapter; the loader
        // that onResume restarts fills it then.
        if (mAdapter == null) {
            return;
        }
        // CursorAdapter looks up an _id column while the table names it id, so the wrapper
        // redirects that one name: a request for _id returns the index of id, while url or title
        // pass through. swapCursor does not close the previous cursor; UrlLoader.deliverResult
        // does.
        mAdapter.swapCursor(new CursorWrapper(cursor) {

            @Override
            public int getColumnIndexOrThrow(String columnName) {
                return super.getColumnIndexOrThrow("_id".equals(columnName) ? "id" : columnName);
            }

        });

        // The fade runs only when the fragment is on screen.
        if (isResumed()) {

            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Drops the adapter's reference; the loader closes the cursor itself in onReset.
        mAdapter.swapCursor(null);
    }

    /**
     * Deletes each selected id from the history table with a bound parameter, one statement per
     * id, then empties the selection, closes the database and reloads. Does nothing for an empty
     * selection.
     */
    public void removeSelectedItems(Context context) {
        if (!selectedItems.isEmpty()) {
            BrowserDatabase bDb = new BrowserDatabase(context);
            SQLiteDatabase db = bDb.getWritableDatabase();

            for (String id : selectedItems) {
                db.delete("history", "id= ?", new String[]{id});
            }
            selectedItems.clear();
            db.close();
            bDb.close();
            // Reloads so removed rows leave the list; the loader closes the old cursor once the
            // new one is delivered.
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     * The public no-argument constructor lets the fragment manager recreate the fragment.
     */
    public BrowserUrlListFragment() {

    }

    /**
     * Adds or edits one URL entry. The list fragment is its target fragment, which the fragment
     * manager restores with the dialog, and is used to reload the list after a save.
     */
    public static class BrowserEditUrlDialog extends DialogFragment {
        /**
         * Filled from the arguments in onCreate; stay null for an add, which leaves both text
         * fields empty.
         */
        private String mUrl;
        private String mTitle;
        /**
         * Stays 0 for an add; the save handler sets an id on the bean only when this is above 0.
         */
        private int mId = 0;
        private int mAction;
        /**
         * List value that the saved entry's type is set to.
         */
        private int mMode;

        /**
         * Reads the target fragment back, so the link survives the dialog being recreated.
         */
        public BrowserUrlListFragment getFragment() {
            return (BrowserUrlListFragment) getTargetFragment();
        }

        public void setFragment(BrowserUrlListFragment mFragment) {
            setTargetFragment(mFragment, 0);
        }

        /**
         * Example: newInstance(0, "", "", ACTION_ADD, 8, f) stores only the action and mode 8, so
         * onCreate leaves id 0 and title and URL null.
         */
        static BrowserEditUrlDialog newInstance(int id, String url, String title, int action, int mode, BrowserUrlListFragment fragment) {
            BrowserEditUrlDialog f = new BrowserEditUrlDialog();
            f.setFragment(fragment);

            Bundle args = new Bundle();
            args.putInt(ACTION, action);
            args.putInt(EXTRA_MODE, mode);

            if (action == ACTION_EDIT) {
                args.putInt(EXTRA_ID, id);
                args.putString(EXTRA_TITLE, title);
                args.putString(EXTRA_URL, url);
            }

            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Bundle b = getArguments();

            // Without both keys the fields keep their defaults and the dialog behaves as an add
            // with mode 0.
            if (b == null || !b.containsKey(ACTION) || !b.containsKey(EXTRA_MODE))
                return;

            mAction = b.getInt(ACTION);
            mMode = b.getInt(EXTRA_MODE);

            if (b.getInt(ACTION) == ACTION_EDIT) {
                mAction = b.getInt(ACTION);
                mId = b.getInt(EXTRA_ID);
                mTitle = b.getString(EXTRA_TITLE);
                mUrl = b.getString(EXTRA_URL);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            /**
             Create Dialog.
             **/
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.browser_edit_url_fragment, null);

            final EditText urlTitleText = (EditText) view.findViewById(R.id.browser_edit_url_name);
            final EditText urlText = (EditText) view.findViewById(R.id.browser_edit_url_url);

            urlTitleText.setText(mTitle);
            urlText.setText(mUrl);

            // Uses the add title unless the action is ACTION_EDIT.
            String title = getString(R.string.kidsguard_browser_edit_url_title_add_text);

            if (mAction == ACTION_EDIT) {
                title = getString(R.string.kidsguard_browser_edit_url_title_edit_text);
            }

            return new AlertDialog.Builder(getActivity()).setTitle(title).setView(view)
                    .setPositiveButton(R.string.antitheft_save,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {

                                    // Saves only when both fields hold text; otherwise the button
                                    // just closes the dialog.
                                    if (!"".equals(urlText.getText().toString()) && !"".equals(urlTitleText.getText().toString())) {
                                        BrowserDatabase bDb = new BrowserDatabase(getActivity());

                                        UrlBean ub = new UrlBean();

                                        // Edits carry their row id; adds leave the bean's id
                                        // unset.
                                        if (mId > 0) {
                                            ub.setId(mId);
                                        }

                                        // The URL is stored lower-cased, and the date is the
                                        // moment of saving.
                                        ub.setUrl(urlText.getText().toString().toLowerCase());
                                        ub.setType(mMode);
                                        ub.setDate(new Date());
                                        ub.setTitle(urlTitleText.getText().toString());
                                        bDb.addUrlToDB(ub);
                                        bDb.close();
                                        // The list fragment reloads through loader 0 so the new or
                                        // changed entry shows.
                                        getFragment().getLoaderManager().restartLoader(0, null, getFragment());
                                    }
                                }
                            }).setNegativeButton(R.string.dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                // Cancel and dismissing the dialog have no other effect.
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {

                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {

                        }
                    }).create();
        }
    }

    /**
     * Loads one list's URLs from BrowserDatabase on a worker thread and owns the delivered cursor:
     * it keeps the latest in mCursor and closes any it replaces or can no longer deliver.
     */
    private static class UrlLoader extends AsyncTaskLoader<Cursor> {

        private Cursor mCursor;
        private int mListToLoad;
        private BrowserDatabase mDb;

        public UrlLoader(Context context, int listToLoad) {
            super(context);
            mListToLoad = listToLoad;
        }

        @Override
        public Cursor loadInBackground() {
            Context context = getContext();

            // Create the Loader
            Cursor cursor = null;
            // A new BrowserDatabase is opened per load and kept in mDb, which onStopLoading
            // closes.
            mDb = new BrowserDatabase(context);

            try {
                cursor = mDb.fillCursorWithUrls(mListToLoad);
            } catch (Exception e) {
                // A failed query is logged and the load returns null.
                Log.error("Exception while executing loadInBackground(): " + e, this.getClass().getName());
            }

            return cursor;
        }

        @Override
        public void deliverResult(Cursor cursor) {

            // After a reset nothing will use the cursor, so it is closed at once.
            if (isReset()) {

                if (cursor != null) {
                    cursor.close();
                }

                return;
            }

            // The new cursor is cached before delivery so onStartLoading can hand it out again.
            Cursor oldCursor = mCursor;
            mCursor = cursor;

            if (isStarted()) {
                super.deliverResult(cursor);
            }

            // The old cursor is closed only after the new one is delivered, once the adapter has
            // swapped away from it.
            if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
                oldCursor.close();
            }

        }

        @Override
        protected void onStartLoading() {

            // Redelivers the cached cursor right away; a fresh load starts only when content
            // changed or nothing is cached.
            if (mCursor != null) {
                deliverResult(mCursor);
            }

            if (takeContentChanged() || mCursor == null) {
                forceLoad();
            }

        }

        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();

            // Stopping closes the cached cursor and the database, so the next start always runs
            // forceLoad.
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }

            mCursor = null;

            if (mDb != null) {
                mDb.close();
            }

        }

        @Override
        public void onCanceled(Cursor cursor) {

            // A load that finished after cancellation is never delivered, so its cursor is closed
            // here.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        @Override
        protected void onReset() {
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }

            mCursor = null;

        }

    }

    /**
     * Binds cursor rows to list items, ticking rows whose id is in selectedItems and wiring each
     * row's settings button to the edit dialog.
     */
    public static class BrowserUrlCursorAdapter extends CursorAdapter {

        private UrlBean mUrlbean;
        private int mMode;
        private BrowserUrlListFragment mFragment;

        public BrowserUrlCursorAdapter(BrowserUrlListFragment fragment, Context context, Cursor c, int mode) {
            // Passing false asks for no automatic requery, so the list refreshes only through the
            // loader.
            super(context, c, false);

            mMode = mode;
            mFragment = fragment;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            View convertView = LayoutInflater.from(context).inflate(R.layout.browser_url_listview_item, null);

            // The holder is stored as the tag; bindView and onListItemClick read it back.
            ViewHolder vh = new ViewHolder();
            vh.checkBox = (CheckBox) convertView.findViewById(R.id.list_checkbox);
            vh.icon = (ImageView) convertView.findViewById(R.id.list_img);
            vh.title = (TextView) convertView.findViewById(R.id.list_header);
            vh.subTitle = (TextView) convertView.findViewById(R.id.list_msg);
            vh.settings = (ImageButton) convertView.findViewById(R.id.list_settings_button);
            convertView.setTag(vh);

            // Get Custom Typeface and set it
            BasePreferences prefs = new BasePreferences(context);
            Typeface font = TypeFaces.getTypeFace(context, prefs.getApplicationFont());
            MyUtil.setAppFont(convertView, font);

            return convertView;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder vh = (ViewHolder) view.getTag();

            // The id column is read as a long and narrowed to int for UrlBean and the edit dialog.
            final int id = (int) cursor.getLong(cursor.getColumnIndex("id"));
            final String url = cursor.getString(cursor.getColumnIndex("url"));
            final String title = cursor.getString(cursor.getColumnIndex("title"));
            mUrlbean = new UrlBean();
            mUrlbean.setId(id);
            mUrlbean.setType(cursor.getInt(cursor.getColumnIndex("type")));
            mUrlbean.setUrl(url);
            mUrlbean.setTitle(title);

            String resultDate = cursor.getString(cursor.getColumnIndex("date"));

            Date date;

            // An unparsable date string falls back to the current time instead of failing the row.
            try {
                date = MyDate.fromString(resultDate);
                mUrlbean.setDate(date);
            } catch (ParseException e) {
                Log.debug("Parsing date [" + resultDate + "] failed: " + e.getStackTrace(), this.getClass().getName());
                date = Calendar.getInstance(TimeZone.getDefault()).getTime();
                mUrlbean.setDate(date);
            }

            // The img blob is decoded into a Drawable, with the row id as its source name.
            Drawable d = Drawable.createFromStream(new ByteArrayInputStream(cursor.getBlob(cursor.getColumnIndex("img"))), String.valueOf(mUrlbean.getId()));
            mUrlbean.setIcon(d);

            // For list values 4 and 8 the icon view is hidden.
            if (mMode == 4 || mMode == 8) {
                vh.icon.setVisibility(View.GONE);
            }

            vh.icon.setImageDrawable(d);
            vh.title.setText(mUrlbean.getTitle());
            vh.subTitle.setText(mUrlbean.getUrl());
            // The string id is compared with selectedItems, so recycled views show the right tick
            // state.
            vh.checkBox.setChecked(selectedItems.contains(String.valueOf(mUrlbean.getId())));

            // A new listener per bind captures this row's id, url and title; the dialog opens as
            // an edit in the same list mode.
            vh.settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserEditUrlDialog dialog = BrowserEditUrlDialog.newInstance(id, url, title, ACTION_EDIT, mMode, mFragment);
                    dialog.show(mFragment.getFragmentManager(), "dialog");
                }
            });

            // The holder keeps this row's bean; mUrlbean itself is overwritten on the next bind.
            vh.urlBean = mUrlbean;
        }

        public static class ViewHolder {
            ImageView icon;
            TextView title;
            TextView subTitle;
            CheckBox checkBox;
            UrlBean urlBean;
            ImageButton settings;
        }
    }

    /**
     * Ending this mode while the fragment is resumed deletes the selected rows. Discard avoids that
     * by clearing the selection first.
     */
    private class RemoveActionMode implements ActionMode.Callback {

        BrowserUrlCursorAdapter urlAdapter;
        Activity activity;

        RemoveActionMode(Activity activity, BrowserUrlCursorAdapter urlAdapter) {
            this.urlAdapter = urlAdapter;
            this.activity = activity;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.setTitle(R.string.applock_selection_remove_title);
            // Discard is the only item added, with ACTION_DISCARD as its id.
            MenuItem item = menu.add(0, ACTION_DISCARD, 0, R.string.applock_selector_discard).setIcon(R.drawable.action_undo);
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Nothing in the menu changes after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

            if (menuItem.getItemId() == ACTION_DISCARD) {
                // Clearing first means the finish that follows deletes nothing.
                selectedItems.clear();
                actionMode.finish();
            }

            // Every item click counts as handled.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Cleared so onResume can start the mode again for a selection that survived a pause.
            actionModeStarted = false;
            // Only a resumed fragment deletes; when ended from onPause the selection is kept for
            // onResume.
            if (isResumed()) {
                removeSelectedItems(activity);
            }
            // Refreshes the checkboxes; after a delete or discard they all clear.
            urlAdapter.notifyDataSetChanged();
        }
    }

}
