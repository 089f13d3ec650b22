/*
 * Shows the contacts and phone numbers marked as private, lets the user add more through a picker,
 * and lets them remove checked ones through an action mode. Up to three cursor loaders (private
 * contacts, private numbers and, for the corporate profile, profile contacts) fill a SparseArray
 * keyed by loader id. Each time a load finishes or resets, the cursors are joined into one
 * MergeCursor for the adapter. Each row is wrapped in a cached HiddenEntryDisplayData whose
 * checked flag drives the selection; the checked entries are also kept in a list that survives
 * recreation. A background thread decodes contact photos and hands them to the UI thread, where
 * the target view is checked first.
 */
package de.melteza.mobilesecurity.privacy;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.antitheft.SettingsFragment;
import de.melteza.mobilesecurity.activities.antitheft.WarnSmsReceiver;
import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.contacts.ContactStore;
import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.CacheMap;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

public class PrivacyListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    // Action menu
    private static final int ACTION_ADD = 14101;
    private static final int ACTION_DISCARD = 14104;
    private static final int ACTION_REMOVE = 14103;

    HiddenEntryDisplayData activeData;
    private int activeItem;

    PrivacyListAdapter contactAdapter;
    private int mProfileType;

    private int mDeviceType;
    View mProgressContainer;
    View mListContainer;
    public ListView mList;
    boolean mListShown;

    private MobileSecurityPreferences mMobSecPreferences;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The add action exists only for the private profile type; mProfileType is read in
        // onCreate and again on every permitted onResume.
        if (Profile.Types.PRIVATE.intValue() == mProfileType) {
            MenuItem mMenuItem = menu.add(0, ACTION_ADD, 0, R.string.privacy_contact_add);
            MenuItemCompat.setShowAsAction(mMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mMenuItem.setIcon(R.drawable.ic_content_new);
        }

    }

    /**
     * Held per fragment instance only, so after recreation the compass warning can appear once
     * more.
     */
    private boolean compassWarningShown = false;

    private void showCompassWarning() {
        GDDialogFragment.Builder builder = new GDDialogFragment.Builder(getActivity());
        // The dialog cannot be cancelled, so the flag is set only through the OK button; the
        // picker is not opened from here, so the user must tap add again.
        builder.setTitle(R.string.compass_privacy_warning_title)
                .setMessage(R.string.compass_privacy_warning_message)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        compassWarningShown = true;
                        dialog.dismiss();
                    }
                });
        DialogFragment dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "DIALOG_TAG");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            // A tap is used for at most one of three things, in this order: the one-time SMS
            // receiver warning, the compass warning, or opening the number picker.
            case ACTION_ADD: {
                PrivacyPreferences privacyPreferences = new PrivacyPreferences(getActivity());
                MobileSecurityPreferences preferences = new MobileSecurityPreferences(getActivity());
                // The priority warning is shown only once and only if some SMS receiver is found;
                // the break then leaves the switch, so that tap does not open the picker.
                if (!privacyPreferences.getPriorityWarningShown()) {
                    Vector<String> receivers = SettingsFragment.getSmsReceivers(getActivity(), false);
                    if (receivers.size() > 0) {
                        privacyPreferences.setPriorityWarningShown(true);
                        MyUtil.startActivity(getActivity(), WarnSmsReceiver.class);
                        break;
                    }
                }
                // Example: on a compass OEM build with no hidden entries, the first tap shows the
                // warning and the next tap opens the picker, because compassWarningShown is now
                // true.
                if(preferences.isCompassOemVersion() && privacyPreferences.getHiddenCount()==0 && !compassWarningShown){
                    showCompassWarning();
                }else {
                // Request code 1 is answered in onActivityResult, which does not check the code
                // and reads the "numberpicker_entries" list.
                Intent intent = new Intent().setClass(getActivity(), NumberPicker.class);
                intent.putExtra("title", getString(R.string.privacy_title));
                intent.putExtra("numberpicker_allow_wildcard", false);
                intent.putExtra("FILTER_MMS_CONTACTS", true);
                startActivityForResult(intent, 1);
            }
            }
            break;
            default:
                handled = false;
        }

        return handled;

    }

    @Override
    public void onResume() {
        super.onResume();

        // All three read permissions are required, because the merged list combines SMS, call log
        // and contact data.
        if ((PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.READ_SMS)) && (PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.READ_CALL_LOG)) && (PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.READ_CONTACTS))) {
            // restartLoader rather than initLoader, so each resume loads fresh cursors;
            // onCreateLoader closes the previous cursor for the same id first.
            getLoaderManager().restartLoader(1, null, this);
            getLoaderManager().restartLoader(2, null, this);
            updateDeviceProfile();
        } else {
            // Builds a space-separated list that holds only the missing permissions. Example: if
            // only READ_CALL_LOG is missing, the string is a space, the call log permission name,
            // then another space.
            String neededPerms = (!PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.READ_SMS) ? Manifest.permission.READ_SMS : "") + " ";
            neededPerms += (!PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.READ_CALL_LOG) ? Manifest.permission.READ_CALL_LOG : "") + " ";
            neededPerms += (!PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.READ_CONTACTS) ? Manifest.permission.READ_CONTACTS : "");
            MyUtil.handleSecurityException(getActivity(), neededPerms, PrivacyListActivity.class.toString());
            // In the Main host the previous drawer item is reselected, so this screen is left
            // until the permissions are granted.
            if (getActivity() instanceof Main) {
                ((Main) getActivity()).selectItem(Main.lastActiveItem, new Bundle());
            }
        }
    }

    private void updateDeviceProfile() {
        // Refreshes the cached preferences and the profile and phone types, which
        // onCreateOptionsMenu, onCreateLoader and the adapter's newView all read.
        mMobSecPreferences = new MobileSecurityPreferences(getActivity().getApplicationContext());
        mProfileType = mMobSecPreferences.getProfileType();
        mDeviceType = mMobSecPreferences.getPhoneType();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unchecks the cached row objects before finishing; finishing triggers onDestroyActionMode,
     * which also clears checkedEntries and nulls actionMode.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            if (contactAdapter != null) {
                contactAdapter.uncheckAllItems();
            }
            actionMode.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onActivityCreated, which uses mProfileType to decide whether loader 8
        // starts, and before any newView, which uses mMobSecPreferences.
        updateDeviceProfile();

        setHasOptionsMenu(true);

        PrivacyDB.checkAccount(getActivity());
        prefs = new MobileSecurityPreferences(getActivity());
        // The notice appears only when isFirstPrivacyStart() returns false and the device runs
        // KitKat or later; setPrivacyStarted(true) is written as soon as the dialog is shown, not
        // when it is confirmed.
        if (!prefs.isFirstPrivacyStart() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            GDDialogFragment.Builder builder = new GDDialogFragment.Builder(getActivity());
            builder.setTitle(R.string.compass_privacy_warning_title)
                    .setMessage(R.string.hide_contact)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            GDDialogFragment warning = builder.create();
            warning.setCancelable(false);
            warning.show(getFragmentManager(), "WARNING_DIALOG");
            prefs.setPrivacyStarted(true);
        }
        // Id 0 reaches the default branch of onCreateLoader, which returns no loader: older support
        // libraries kept that as an empty entry, 28.0.0 throws on it, so it is not started.

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout's own empty view takes this id below; setEmptyText, called in
        // onActivityCreated, is the ListFragment method that later fills the empty view.
        final int INTERNAL_EMPTY_ID = 0x00ff0001;

        View v = inflater.inflate(R.layout.privay_list_fragment, container, false);
        BasePreferences prefs = new BasePreferences(getActivity());

        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
        MyUtil.setAppFont(v, font);

        // An optional "header" extra on the hosting activity's intent replaces the title text; an
        // empty or missing extra keeps the layout's title.
        String headerGSC = getActivity().getIntent().getStringExtra("header");

        if (!TextUtils.isEmpty(headerGSC)) {
            ((TextView) v.findViewById(R.id.privacy_title)).setText(headerGSC);
        }

        v.findViewById(R.id.internalEmpty).setId(INTERNAL_EMPTY_ID);

        this.mList = (ListView) v.findViewById(android.R.id.list);
        this.mListContainer = v.findViewById(R.id.listContainer);
        this.mProgressContainer = v.findViewById(R.id.progressContainer);
        // Starts as shown so that the first setListShown(false) in onActivityCreated really
        // switches to the progress view instead of returning early.
        mListShown = true;

        // Restores a selection that onSaveInstanceState stored while the action mode was active;
        // onActivityCreated then reopens the action mode for it.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("checkedEntries")) {
            checkedEntries = savedInstanceState.getParcelableArrayList("checkedEntries");
        }

        return v;
    }

    /**
     * Replaces ListFragment's own show/hide logic with the layout's progressContainer and
     * listContainer; a call with the current state does nothing, so repeated loads don't replay
     * the fades.
     */
    public void setListShown(boolean shown, boolean animate) {
        if (this.mListShown == shown) {
            return;
        }

        this.mListShown = shown;

        if (shown) {
            if (animate) {
                this.mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
                this.mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            }

            this.mProgressContainer.setVisibility(View.GONE);
            this.mListContainer.setVisibility(View.VISIBLE);

        } else {
            if (animate) {
                this.mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
                this.mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
            }

            this.mProgressContainer.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the list's layout space while the progress view
            // shows.
            this.mListContainer.setVisibility(View.INVISIBLE);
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (actionMode != null) {
            // Saved only while selecting, so a recreation outside the action mode starts with an
            // empty selection.
            outState.putParcelableArrayList("checkedEntries", checkedEntries);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contactAdapter != null) {
            // Sets the image thread's cancel flag; the thread exits at its next loop check, at the
            // latest after a 500 ms idle sleep or after the decode in progress.
            contactAdapter.stop();
        }
        mMobSecPreferences = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts with no cursor; updateList swaps in a MergeCursor once a loader delivers.
        contactAdapter = new PrivacyListAdapter(getActivity(), null);
        setListAdapter(contactAdapter);
        // Shows the progress view until the first onLoadFinished calls setListShown(true).
        setListShown(false);
        setEmptyText(getText(R.string.privacy_no_hidden_contacts));

        /* Start the loaders. */
        getLoaderManager().initLoader(1, null, this);
        getLoaderManager().initLoader(2, null, this);

        // Loader 8 runs only for the CORPORATE profile type. Id 9 gets no loader from onCreateLoader,
        // which 28.0.0 throws on, so it is not started (as id 0).
        if (mProfileType == Profile.Types.CORPORATE.intValue()) {
            /* Load contacts from profile */
            getLoaderManager().initLoader(8, null, this);
        }

        // A non-empty list here means the selection was restored in onCreateView, so the action
        // mode is reopened and the rows are invalidated so they redraw with their checkboxes.
        if (!checkedEntries.isEmpty()) {
            actionModeStarted = true;
            contactAdapter.notifyDataSetInvalidated();
            actionMode = ((AppCompatActivity) getActivity())
                    .startSupportActionMode(new PrivacyActionMode(getActivity(), contactAdapter));
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        HiddenEntryDisplayData data;
        // While the action mode is open a row tap does nothing, so taps during selection don't
        // open details.
        if (actionMode == null) {
            data = (HiddenEntryDisplayData) l.getItemAtPosition(position);
            showDetails(data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker returns with no result intent, for example on back; an
        // empty list starts no insert.
        if (data != null) {
            List<NumberPicker.NumberEntry> entries = data.getParcelableArrayListExtra("numberpicker_entries");
            if (!(entries.size() == 0)) {
                // Inserting goes through the content resolver, so it runs on an AsyncTask rather
                // than the UI thread; the returned count is not used here.
                new AddTask().execute(entries.toArray(new NumberPicker.NumberEntry[entries.size()]));
            }
        }
    }

    private void showDetails(HiddenEntryDisplayData c) {
        Uri uri;

        // A contact entry needs a valid contact; a bare number entry is always allowed. Null,
        // which can come from a tapped view with no tag, is ignored.
        if ((c != null) && (!c.isContact() || c.getContact().isValidContact())) {
            if (c.isContact()) {
                uri = PrivacyContentProvider.getHiddenContactUri(c.getContact().getProfileId(), c.getId());
            } else {
                // Bare numbers are addressed with profile id 0, while contacts use their own
                // profile id.
                uri = PrivacyContentProvider.getHiddenNumberUri(0, c.getId());
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), DetailsActivity.class);
            intent.putExtra("uri", uri);
            Bundle extras = getActivity().getIntent().getExtras();
            String title = "";
            // Passes the hosting activity's "title" extra on to DetailsActivity; if the extras
            // exist but have no title, null is passed.
            if (extras != null) {
                title = extras.getString("title");
                intent.putExtra("title", title);
            }
            startActivity(intent);
        }
    }

    /**
     * Uses the same URI rules as showDetails, but opens ChatActivity and has no null check on c.
     */
    protected void showChat(HiddenEntryDisplayData c) {
        Uri uri;
        if (!c.isContact() || c.getContact().isValidContact()) {
            if (c.isContact()) {
                uri = PrivacyContentProvider.getHiddenContactUri(c.getContact().getProfileId(), c.getId());
            } else {
                uri = PrivacyContentProvider.getHiddenNumberUri(0, c.getId());
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChatActivity.class);
            intent.putExtra("uri", uri);
            startActivity(intent);
        }

    }

    private void callNumber(String number) {
        String url = "tel:" + number;
        // ACTION_CALL dials at once instead of opening the dialer, and the number is joined
        // unescaped after the tel: scheme.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
        startActivity(intent);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides a remove item that may be present in the host's menu, because this list removes
        // entries only through its action mode.
        MenuItem item = menu.findItem(R.id.privacy_contact_remove);
        if (item != null) {
            item.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        Uri uri = null;

        Log.debug("LOAD", this.getClass().getName());

        // Before a loader for this id is (re)created, the old cursor is closed and dropped. The
        // adapter is first swapped to null because its MergeCursor still wraps that cursor, and it
        // must not read a closed one.
        synchronized (cursors) {
            Cursor c = cursors.get(id);
            if ((c != null) && !c.isClosed()) {
                contactAdapter.swapCursor(null);
                c.close();
            }
            cursors.delete(id);
        }

        switch (id) {
            case 1:
                uri = PrivacyContentProvider.getPrivateContactsUri();
                break;

            case 2:
                uri = PrivacyContentProvider.getPrivateNumbersUri();
                break;

            // Example: a stored profile of "3" loads PrivacyContentProvider.getContactsUri(3). A
            // value that is not a number is logged and leaves uri null, so no loader is returned.
            case 8 ://get the current profile id and load the contacts
                if (mProfileType == Profile.Types.CORPORATE.intValue()) {
                    try {
                        String profile = mMobSecPreferences.getProfile();
                        int profileId = Integer.parseInt(profile);
                        uri = PrivacyContentProvider.getContactsUri(profileId);
                    } catch (NumberFormatException nfe) {
                        Log.error("Failed to get current profile id:" + nfe.toString(), this.getClass().getName());
                    }
                }
                break;

            case 9 ://nothing is loaded for this id
                break;

            default:
                uri = null;
                Log.debug("Unknown Loader for PrivacyList " + id, this.getClass().getName());
        }

        // Any id without a URI yields null, which is why ids 0 and 9 are not started.
        loader = (uri != null) ? new CursorLoader(getActivity(), uri, null, null, null, null) : loader;

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        synchronized (cursors) {
            // put replaces any earlier cursor for the same loader id.
            cursors.put(cursorLoader.getId(), cursor);
        }
        updateList();
        try {
            // If the view cannot be switched yet, the error is logged; the cursor is still kept
            // and merged.
            setListShown(true);
        } catch (IllegalStateException e) {
            Log.error("View no ready yet.", this.getClass().getName());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        synchronized (cursors) {
            // Drops the cursor of a reset loader and merges the remaining ones; when none remain,
            // updateList returns without swapping, so the adapter keeps its current cursor.
            cursors.remove(cursorLoader.getId());
        }
        updateList();
    }

    /**
     * Takes the fragment's lock and then the cursors lock; the other users of cursors take only
     * the cursors lock.
     */
    private synchronized void updateList() {
        if (cursors.size() == 0) {
            return;
        }

        synchronized (cursors) {
            Cursor[] copyOfCursors = new Cursor[cursors.size()];
            // keyAt walks the SparseArray in ascending key order, so the rows always come out in
            // the order: private contacts (1), private numbers (2), then profile contacts (8).
            for (int i = 0; i < cursors.size(); i++) {
                int key = cursors.keyAt(i);
                copyOfCursors[i] = cursors.get(key);
            }
            // The override maps "_id" to "id": CursorAdapter looks up "_id" with
            // getColumnIndexOrThrow, and the provider's rows use an "id" column instead.
            contactAdapter.swapCursor(new MergeCursor(copyOfCursors) {
                @Override
                public int getColumnIndexOrThrow(String columnName) {
                    return super.getColumnIndexOrThrow("_id".equals(columnName) ? "id" : columnName);
                }
            });
        }
    }

    /**
     * Before a row is deleted, its suppress and remove-from-store flags are written back as false
     * through the provider. Contact entries without a valid contact are skipped.
     */
    protected void updateContactBeforeDeleting(HiddenEntryDisplayData c) {
        Uri uri;

        if ((!c.isContact()) || c.getContact().isValidContact()) {
            if (c.isContact()) {
                uri = PrivacyContentProvider.getHiddenContactUri(c.getContact().getProfileId(), c.getId());
            } else {
                uri = PrivacyContentProvider.getHiddenNumberUri(0, c.getId());
            }
            ContentValues cv = new ContentValues();
            cv.put("suppress_communcation", false);
            cv.put("remove_from_store", false);
            // Guards against the fragment being detached while the action mode's remove runs.
            if (getActivity() != null && getActivity().getContentResolver() != null) {
                getActivity().getContentResolver().update(uri, cv, null, null);
            }
        }

    }

    private ActionMode actionMode = null;
    private boolean actionModeStarted = false;
    /**
     * The selection shared by the checkbox listener, bindView, the action mode and save/restore.
     * It holds each entry at most once because the listener checks contains before adding.
     */
    ArrayList<HiddenEntryDisplayData> checkedEntries = new ArrayList<HiddenEntryDisplayData>();

    /**
     * Loader id to latest cursor. Guarded by its own monitor because loader callbacks,
     * onCreateLoader and updateList all touch it.
     */
    private SparseArray<Cursor> cursors = new SparseArray<Cursor>();

    /**
     * Runs on the AddTask background thread. Example: picking two contacts and one number gives
     * two rows for the contacts URI and one for the numbers URI, and the two bulkInsert counts are
     * added up.
     */
    private int addEntries(NumberPicker.NumberEntry[] entries) {
        int cnt = 0;
        ContentResolver contentResolver = getActivity().getContentResolver();
        Uri privateContactsUri = PrivacyContentProvider.getPrivateContactsUri();
        Uri privateNumbersUri = PrivacyContentProvider.getPrivateNumbersUri();

        List<ContentValues> contacts = new ArrayList<ContentValues>();
        List<ContentValues> numbers = new ArrayList<ContentValues>();
        for (NumberPicker.NumberEntry e : entries) {
            ContentValues cv = new ContentValues(3);
            // Only the first of an entry's numbers is stored; an entry with no numbers gets no
            // "number" value at all.
            if (e.getNumbers().size() > 0) {
                cv.put("number", e.getNumbers().get(0));
            }
            cv.put("id", e.getId());
            if (e.isContact()) {
                contacts.add(cv);
            } else {
                numbers.add(cv);
            }

        }
        if (contacts.size() > 0) {
            cnt = contentResolver.bulkInsert(privateContactsUri,
                    contacts.toArray(new ContentValues[contacts.size()]));
        }

        if (numbers.size() > 0) {
            cnt += contentResolver.bulkInsert(privateNumbersUri,
                    numbers.toArray(new ContentValues[numbers.size()]));
        }
        return cnt;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends the selection, unless Main.activeItem is 17, in which case the
        // action mode stays open across the stop.
        if (Main.activeItem != 17) {
            finishActionMode();
        }
    }

    /**
     * Binds merged cursor rows to boxed list items and keeps one HiddenEntryDisplayData per row in
     * caches, so the checked flag set on an object stays with it across getItem and bindView
     * calls.
     */
    class PrivacyListAdapter extends CursorAdapter {

        private CompoundButton.OnCheckedChangeListener checkedChangeListener;
        /**
         * Maps (profile id, contact id) to the ImageView that last asked for that photo;
         * imageLoaded removes the mapping when the photo arrives.
         */
        private Map<Pair<Long, Long>, ImageView> mImageViews = new HashMap<Pair<Long, Long>, ImageView>();
        private ImageLoader mImageLoader = new ImageLoader();
        private ContactStore m_contactStore;
        private Map<Pair<Integer, Integer>, HiddenEntryDisplayData> contactData = new CacheMap<Pair<Integer, Integer>, HiddenEntryDisplayData>();

        /**
         * The number cache is bounded to 20 entries, while the contact cache uses CacheMap's
         * default size.
         */
        private Map<Integer, HiddenEntryDisplayData> m_numberData = new CacheMap<Integer, HiddenEntryDisplayData>(20);

        Drawable m_defaulContactPicture;

        public PrivacyListAdapter(Context context, Cursor c) {
            // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter requery on content changes of the
            // current cursor.
            super(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            m_contactStore = new ContactStore(context);
            context.getContentResolver();
            m_defaulContactPicture = context.getResources().getDrawable(
                    R.drawable.ic_contact_picture);
            // The photo thread runs from construction until stop() is called from onDestroy.
            mImageLoader.start();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        /**
         * One listener, created lazily and shared by all checkboxes; the row's data object is read
         * from the checkbox tag.
         */
        public CompoundButton.OnCheckedChangeListener getCheckedChangeListener() {
            if (checkedChangeListener == null) {
                checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        HiddenEntryDisplayData d = (HiddenEntryDisplayData) buttonView
                                .getTag();
                        // The flag is toggled instead of copying isChecked; bindView detaches the
                        // listener before it calls setChecked, so binding a row does not toggle
                        // it.
                        d.setChecked(!d.isChecked());
                        if (d.isChecked()) {
                            // The first checked entry opens the action mode, and the last
                            // unchecked one closes it. Invalidating makes every row redraw while
                            // the mode opens.
                            if (checkedEntries.isEmpty()) {
                                actionModeStarted = true;
                                contactAdapter.notifyDataSetInvalidated();
                                actionMode = ((AppCompatActivity) getActivity())
                                        .startSupportActionMode(new PrivacyActionMode(
                                                getActivity(), contactAdapter));
                            }
                            if (!checkedEntries.contains(d)) {
                                checkedEntries.add(d);
                            }
                        } else {
                            checkedEntries.remove(d);
                            if (checkedEntries.isEmpty()) {
                                if (actionMode != null) {
                                    contactAdapter.uncheckAllItems();
                                    actionModeStarted = false;
                                    actionMode.finish();
                                }
                            }
                        }
                        contactAdapter.notifyDataSetChanged();

                    }
                };
            }
            return checkedChangeListener;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View newView(Context context, Cursor cursor,
                            ViewGroup viewGroup) {
            // Inflated without a parent, so the layout's root layout params are not applied.
            View v = LayoutInflater.from(context).inflate(
                    R.layout.listview_boxed_items_image_right, null);

            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.contactName = (TextView) v.findViewById(R.id.list_header);
            viewHolder.contactPicture = (ImageView) v.findViewById(R.id.list_img);
            viewHolder.quickCall = (LinearLayout) v.findViewById(R.id.privacy_ll_call);
            viewHolder.contactType = (TextView) v.findViewById(R.id.list_msg);
            viewHolder.contactContent = (LinearLayout) v.findViewById(R.id.privacy_ll_content);
            viewHolder.quickChat = (LinearLayout) v.findViewById(R.id.privacy_ll_chat);

            Bundle extras = getActivity().getIntent().getExtras();
            String title = "";
            if (extras != null) {
                title = extras.getString("title");
            }

            // When the host intent carries a title, the call button and type label are shown and
            // the chat button is hidden. The two settings below are applied afterwards, so they
            // can hide the label or the call button again.
            if (!TextUtils.isEmpty(title)) {
                viewHolder.quickCall.setVisibility(View.VISIBLE);
                viewHolder.contactType.setVisibility(View.VISIBLE);
                viewHolder.quickChat.setVisibility(View.GONE);
            }

            viewHolder.contactContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HiddenEntryDisplayData data = (HiddenEntryDisplayData) v.getTag();
                    showDetails(data);
                }
            });

            if (!mMobSecPreferences.getUiOptionBus()) {
                viewHolder.contactType.setVisibility(View.GONE);
            }

            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // Devices with no telephony radio get no call button.
            if (tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                viewHolder.quickCall.setVisibility(View.GONE);
            }

            viewHolder.contactPicture.setImageDrawable(m_defaulContactPicture);
            viewHolder.quickChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChat((HiddenEntryDisplayData) v.getTag());
                }
            });

            viewHolder.quickCall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HiddenEntryDisplayData d = (HiddenEntryDisplayData) v.getTag();
                    // With several numbers the user chooses one in a dialog; with one it is
                    // dialled at once; with none the tap does nothing.
                    final List<String> phonNumbers = d.getPhoneNumber(v.getContext());

                    if (phonNumbers.size() > 1) {
                        ListChoooseDialog lcd = new ListChoooseDialog(phonNumbers);
                        lcd.setResultListener(new ListChoooseDialog.ResultListener() {

                            @Override
                            public void onItemSelected(CharSequence item) {
                                callNumber(item.toString());

                            }
                        });
                        lcd.show(getFragmentManager(), "dialog");

                    } else if (phonNumbers.size() == 1) {
                        callNumber(phonNumbers.get(0));
                    }

                }
            });


            viewHolder.contactChecked = (CheckBox) v.findViewById(R.id.list_checkbox);

            v.setTag(viewHolder);

            return v;

        }

        @Override
        public Object getItem(int position) {
            Object o = super.getItem(position);
            // Returns the cached display object rather than the cursor, which is why the action
            // mode and uncheckAllItems can cast getItem's result.
            return createData((Cursor) o);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // Without the contacts permission, binding stops before any field is set and the
            // permission handler is started instead.
            if (!PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.READ_CONTACTS)) {
                MyUtil.handleSecurityException(getActivity(), Manifest.permission.READ_CONTACTS, PrivacyListActivity.class.toString());
                return;
            }
            ViewHolder vh = (ViewHolder) view.getTag();

            HiddenEntryDisplayData displayData = createData(cursor);

            // Restores the checked state from the shared selection, which matters after a restore
            // where the cached objects are new.
            if (checkedEntries.contains(displayData)) {
                displayData.setChecked(true);
            }

            vh.contactName.setText(displayData.getDisplayName());
            vh.contactPicture.setTag(displayData);
            vh.quickChat.setTag(displayData);
            vh.quickCall.setTag(displayData);
            vh.contactContent.setTag(displayData);

            // Entries that are MMS contacts get no checkbox, so they cannot be selected for
            // removal.
            if (!displayData.isMMSContact()) {
                vh.contactChecked.setTag(displayData);
                // The listener is removed before setChecked so that binding does not toggle the
                // flag or open and close the action mode.
                vh.contactChecked.setOnCheckedChangeListener(null);
                vh.contactChecked.setChecked(displayData.isChecked());
                vh.contactChecked.setOnCheckedChangeListener(getCheckedChangeListener());
                vh.contactType.setText(R.string.privacy_contact);
                vh.contactChecked.setClickable(true);
                vh.contactChecked.setFocusable(true);
                vh.contactChecked.setVisibility(View.VISIBLE);
                vh.contactChecked.setOnCheckedChangeListener(getCheckedChangeListener());
            } else {
                vh.contactType.setText(R.string.mms_contact);
                vh.contactChecked.setVisibility(View.GONE);

            }

            if (displayData.isContact()) {

                Pair<Long, Long> pair = new Pair<Long, Long>(
                        new Long(displayData.getContact().getProfileId()), displayData.getContactID());
                // The picture view's tag becomes the photo key, which replaces the data object set
                // above; imageLoaded compares against this tag to detect a recycled view.
                vh.contactPicture.setTag(pair);
                mImageViews.put(pair, vh.contactPicture);
                Drawable d = mImageLoader.loadImage(displayData.getContact()
                        .getProfileId(), displayData.getContactID(), displayData);
                // A null result means the photo was queued; the default picture stays until
                // imageLoaded sets the real one.
                if (d != null) {
                    vh.contactPicture.setImageDrawable(d);
                } else {
                    vh.contactPicture
                            .setImageDrawable(m_defaulContactPicture);
                }
            } else {
                vh.contactPicture
                        .setImageDrawable(m_defaulContactPicture);
            }

        }

        private HiddenEntryDisplayData createData(
                Cursor cursor) {
            HiddenEntryDisplayData hdd;
            // Rows with no "contact_id" column come from the numbers cursor, and all other rows
            // are contact rows. Column 0 is used as the row id in both cases.
            int contactIdColumn = cursor
                    .getColumnIndex("contact_id");
            int id = cursor.getInt(0);
            if (contactIdColumn == -1) {
                if (m_numberData.containsKey(id)) {
                    hdd = m_numberData.get(id);
                } else {
                    HiddenNumber hn = new HiddenNumber(cursor);
                    hdd = new HiddenEntryDisplayData(
                            m_contactStore.getNullContact(),
                            hn.getNumber(),
                            hn.isSuppresCommuncation(), false,
                            hn.getID(), null);
                    m_numberData.put(id, hdd);
                }

            } else {
                int profileId = cursor
                        .getInt(cursor
                                .getColumnIndex("profile_id"));
                // Contacts are keyed by (id, profile_id) because private and profile contact rows
                // can share an id.
                Pair<Integer, Integer> key = new Pair<Integer, Integer>(id, profileId);
                if (contactData.containsKey(key)) {
                    hdd = contactData.get(key);
                } else {
                    HiddenContact hc = new HiddenContact(cursor);
                    Contact c = hc.getContact(getActivity());
                    // A contact that cannot be resolved falls back to the store's null contact, so
                    // later calls on getContact() get an object.
                    if (c == null) {
                        c = m_contactStore.getNullContact();
                    }
                    hdd = new HiddenEntryDisplayData(c,
                            hc.isSuppresCommunication(),
                            hc.isRemoveFromStore(), hc.getID(), null);
                    contactData.put(key, hdd);

                }
            }
            return hdd;
        }

        /**
         * Works only through getItem, so only rows in the current cursor are unchecked;
         * checkedEntries is left as it is.
         */
        public void uncheckAllItems() {
            int cnt = getCount();
            for (int i = 0; i < cnt; i++) {
                HiddenEntryDisplayData d = (HiddenEntryDisplayData) getItem(i);
                if (d.isChecked()) {
                    d.setChecked(false);
                }
            }
            notifyDataSetInvalidated();
        }

        public List<HiddenEntryDisplayData> getCheckedItems() {
            int cnt = getCount();
            List<HiddenEntryDisplayData> checkedItems = new ArrayList<HiddenEntryDisplayData>();
            for (int i = 0; i < cnt; i++) {
                HiddenEntryDisplayData d = (HiddenEntryDisplayData) getItem(i);
                if (d.isChecked()) {
                    checkedItems.add(d);
                }
            }
            return checkedItems;
        }

        public void stop() {
            mImageLoader.cancel();

        }

        /**
         * Runs on the UI thread. The view is updated only if its tag still equals the key, because
         * a recycled view may meanwhile show another contact.
         */
        private synchronized void imageLoaded(Pair<Long, Long> first,
                                              Drawable pic) {
            if (mImageViews.containsKey(first)) {
                ImageView iv = mImageViews.remove(first);
                if (iv.getTag().equals(first)) {
                    if (pic == null) {
                        iv.setImageDrawable(m_defaulContactPicture);
                    } else {
                        iv.setImageDrawable(pic);
                    }
                }
            }
        }

        /**
         * A single worker thread that decodes contact photos. bindView queues requests, the worker
         * pops them, and the results go back through the UI thread.
         */
        class ImageLoader extends Thread {

            /**
             * Up to 50 decoded photos are cached; keys whose contact has no photo go to
             * mEmptyImages and get the default picture without being queued again.
             */
            CacheMap<Pair<Long, Long>, Drawable> mLoadedPictures = new CacheMap<Pair<Long, Long>, Drawable>(
                    50);
            Stack<Entry> mData = new Stack<Entry>();
            Set<Pair<Long, Long>> mEmptyImages = new HashSet<Pair<Long, Long>>();
            boolean mIsCanceled = false;

            public ImageLoader() {

            }

            public synchronized boolean isCanceled() {
                return mIsCanceled;
            }

            public synchronized void cancel() {
                mIsCanceled = true;
            }

            /**
             * Runs on the UI thread under the loader's lock. It returns a cached photo, the
             * default for known-empty keys, or null after queueing the key.
             */
            synchronized Drawable loadImage(long profileId, long id,
                                            HiddenEntryDisplayData d) {
                Drawable drawable = null;
                Pair<Long, Long> key = new Pair<Long, Long>(profileId, id);
                if (mLoadedPictures.containsKey(key)) {
                    drawable = mLoadedPictures.get(key);

                } else if (mEmptyImages.contains(key)) {
                    drawable = m_defaulContactPicture;
                } else {
                    Entry e = new ImageLoader.Entry(key, d);
                    // Entry.equals compares only the key, so a contact already waiting is not
                    // queued twice.
                    if (!mData.contains(e)) {
                        mData.add(e);
                    }
                }

                return drawable;
            }

            @SuppressWarnings("deprecation")
            @Override
            public void run() {

                while (!isCanceled()) {

                    if (mData.empty()) {
                        sleep();
                    } else {
                        // mData is a Stack, so the most recently bound rows, which are likely on
                        // screen, are decoded first.
                        Entry e = mData.pop();
                        if (e != null) {
                            HiddenEntryDisplayData d = e.second;
                            Drawable pic = null;
                            byte[] photo = d.getContact().getPhoto();
                            if (photo != null) {
                                // Decoding runs outside the lock, so loadImage calls from the UI
                                // thread are not held up by it.
                                pic = Drawable.createFromStream(
                                        new ByteArrayInputStream(photo), "");
                            }
                            addDrawable(e.first, pic);
                        }
                    }
                }

            }

            /**
             * Caches the result before posting to the UI thread, so a row bound again later is
             * answered from the cache.
             */
            private synchronized void addDrawable(final Pair<Long, Long> first, final Drawable pic) {
                if (pic != null) {
                    mLoadedPictures.put(first, pic);
                } else {
                    mEmptyImages.add(first);
                }
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        imageLoaded(first, pic);
                    }
                });
            }

            private void sleep() {
                try {
                    // Polls every 500 ms while the queue is empty, which also limits how long the
                    // thread keeps running after cancel.
                    Thread.sleep(500, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            /**
             * Equality depends only on the (profile id, contact id) key and not on the display
             * data.
             */
            class Entry
                    extends
                    Pair<Pair<Long, Long>, HiddenEntryDisplayData> {
                Entry(Pair<Long, Long> first, HiddenEntryDisplayData second) {
                    super(first, second);

                }

                @Override
                public boolean equals(Object o) {
                    return o instanceof Entry ? ((Entry) o).first
                            .equals(first) : false;
                }

            }
        }

        /**
         * Caches the row's child views, found once in newView, so bindView doesn't look them up
         * again.
         */
        private class ViewHolder {

            TextView contactName;
            ImageView contactPicture;
            LinearLayout quickCall;
            LinearLayout contactContent;
            LinearLayout quickChat;
            CheckBox contactChecked;
            TextView contactType;
        }
    }

    /**
     * Adds the entries picked in the number picker on a background thread; empty or null input
     * returns 0 without touching the provider.
     */
    private final class AddTask
            extends
            AsyncTask<NumberPicker.NumberEntry, Integer, Integer> {

        @Override
        protected Integer doInBackground(NumberPicker.NumberEntry... entries) {
            if ((entries == null) || (entries.length == 0)) {
                return 0;
            }
            return addEntries(entries);
        }

    }


    MobileSecurityPreferences prefs = null;

    /**
     * Callback for the selection mode. Its remove action deletes the checked rows from the
     * provider, and ending the mode clears the selection.
     */
    private class PrivacyActionMode implements ActionMode.Callback {
        PrivacyListAdapter privacyListAdapter;
        Activity activity;

        PrivacyActionMode(Activity activity, PrivacyListAdapter privacyListAdapter) {
            this.privacyListAdapter = privacyListAdapter;
            this.activity = activity;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle("");
            MenuItem mMenuItem = menu.add(0, ACTION_REMOVE, 0, R.string.callfilter_selection_remove)
                    .setIcon(R.drawable.ic_content_discard);
            MenuItemCompat.setShowAsAction(mMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu built in onCreateActionMode was not
            // changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            if (item.getItemId() == ACTION_DISCARD) {
                checkedEntries.clear();
                contactAdapter.notifyDataSetChanged();
                actionMode.finish();
            } else if (item.getItemId() == ACTION_REMOVE) {

                // Removing requires both the SMS and the call log read permission; without them
                // the mode stays open and nothing is deleted.
                if (!(PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.READ_SMS)) || !(PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.READ_CALL_LOG))) {
                    MyUtil.handleSecurityException(getContext(), Manifest.permission.READ_SMS + " - " + Manifest.permission.READ_CALL_LOG);
                } else {
                    removeEntries(mode);
                    mode.finish();
                }
            }
            return true;
        }

        private void removeEntries(ActionMode mode) {
            // The flag is cleared by the listener when the last entry is unchecked and at the end
            // of a removal, so removal runs only while a selection is in progress.
            if (actionModeStarted) {
                ContentResolver cr = activity.getContentResolver();
                int cnt = contactAdapter.getCount();
                int i;
                List<HiddenEntryDisplayData> contactItems = new ArrayList<HiddenEntryDisplayData>(10);
                List<HiddenEntryDisplayData> numberItems = new ArrayList<HiddenEntryDisplayData>(10);
                for (i = 0; i < cnt; i++) {
                    HiddenEntryDisplayData d = (HiddenEntryDisplayData) contactAdapter
                            .getItem(i);
                    // Checked rows are found through the adapter's cached objects, not through
                    // checkedEntries, so only rows in the current cursors are removed.
                    if (d.isChecked()) {
                        updateContactBeforeDeleting(d);
                        if (d.isContact()) {
                            contactItems.add(d);
                        } else {
                            numberItems.add(d);
                        }

                    }
                }
                String[] contactArgs = new String[contactItems.size()];
                String[] numberArgs = new String[numberItems.size()];
                for (i = 0; i < contactItems.size(); i++) {
                    HiddenEntryDisplayData d = contactItems.get(i);
                    contactArgs[i] = String.valueOf(d.getId());
                }

                for (i = 0; i < numberItems.size(); i++) {
                    HiddenEntryDisplayData d = numberItems.get(i);
                    numberArgs[i] = String.valueOf(d.getId());
                }

                // Contacts and numbers live behind separate URIs, so one delete is issued for each
                // non-empty group. The ids are bound as selection arguments rather than written
                // into the SQL.
                if (contactArgs.length > 0) {
                    cr.delete(PrivacyContentProvider.getPrivateContactsUri(),
                            "id in ("
                                    + MyUtil.buildInPlaceholders(contactArgs.length)
                                    + ")", contactArgs);
                }

                if (numberArgs.length > 0) {
                    cr.delete(PrivacyContentProvider.getPrivateNumbersUri(), "id in ("
                            + MyUtil.buildInPlaceholders(numberArgs.length) + ")", numberArgs);
                }
                checkedEntries.clear();
                actionModeStarted = false;
                privacyListAdapter.notifyDataSetInvalidated();
            }

        }


        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Called for every ending, whether from remove, back or finishActionMode, so
            // actionMode goes back to null and the next checked box opens a new mode.
            actionMode = null;
            checkedEntries.clear();
            if (checkedEntries.isEmpty()) {
                // Clears the checked flags on the cached row objects so the rows redraw with empty
                // checkboxes.
                contactAdapter.uncheckAllItems();
                contactAdapter.notifyDataSetChanged();
            }
        }
    }
}
