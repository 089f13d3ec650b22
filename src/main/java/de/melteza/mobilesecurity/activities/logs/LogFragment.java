/*
 * Shows the stored log entries for the current profile, a panel of status warnings above them, and
 * live scan progress. A LogEntryLoader runs Reports.fillCursorWithLogs on a worker thread, and
 * onLoadFinished wraps the cursor so "_id" maps to "id" before handing it to a
 * LogEntryCursorAdapter that is rebuilt in every onResume and dropped in onPause.
 * setLogMainEntries turns preferences, signature dates and trial data into a bit set of warning
 * states and shows or hides the six subtitle layouts collected in onCreateView by their position.
 * Scanner callbacks registered in onResume drive the progress bar, and a local RELOAD_LOGS
 * broadcast, a resume or the clear-logs dialog restarts loader 0. The profile comes from a static
 * ProfileProvider and is the empty string when none is set.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.melteza.androidscan.ScanResultCallback;
import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.database.core.dao.Eula;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.intents.AccountManagementInApp;
import de.melteza.mobilesecurity.intents.AccountManagementPurchase;
import de.melteza.mobilesecurity.mms.json.EulaPostRequest;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.EulaListener;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.scan.FullScanResult;
import de.melteza.scan.enums.EngineType;
import de.melteza.um.signatures.SignatureDb;
import de.melteza.um.utils.Preferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own undo and redo listener for the undo bar, its own EULA listener, the callbacks
 * for loader 0 and a scan result callback; onCreateView and onResume wire these roles up, and
 * onPause unregisters the scan callback and the broadcast receiver.
 */
public class LogFragment
        extends ListFragment
        implements
        UndoBarController.UndoListener,
        UndoBarController.RedoListener,
        EulaListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        ScanResultCallback {

    /**
     * Menu item id for the clear-logs action; onCreateOptionsMenu adds the item under this id and
     * onOptionsItemSelected reacts to no other id.
     */
    private static final int DELETE_ID = 1337;

    /**
     * Fixed title that replaces the layout's log title in onCreateView when the OEM preference
     * check there is true.
     */
    private static final String CUSTOM_OEM_TITLE_TIETEAM = "Tie Team – Centro di Sicurezza";

    /**
     * Rebuilt with no cursor in each onResume and set to null in onPause, so every use outside
     * that window has to tolerate null, as onLoadFinished and onLoaderReset do.
     */
    private LogEntryCursorAdapter mAdapter;
    private LinearLayout logSubTitleContainer;
    /**
     * Holds the six subtitle layouts in the order they are added in onCreateView; the LOG_ITEM_*
     * constants are positions in this list, so that add order and those values must stay in step.
     */
    private ArrayList<LinearLayout> logSubTitleList = new ArrayList<>();

    /**
     * Action of the local broadcast that makes a resumed, attached fragment restart its log
     * loader.
     */
    public static final String RELOAD_LOGS = "RELOAD_LOGS";
    /**
     * Static so the click handlers built in the static setLogMainEntries can reach the child
     * fragment manager of the most recently created view; weak so that holding it does not keep
     * the manager alive.
     */
    private static WeakReference<FragmentManager> fragmentManagerViewWeakReference;

    // id of the internal empty view used by ListFragment
    @IdRes
    protected static int INTERNAL_EMPTY_ID = 0x00ff0001;

    // flag to indicate, that the list is shown (true) or the progress indicator (false)
    boolean mListShown;
    /**
     * Indeterminate progress area that setListShown swaps against the list container.
     */
    private View mProgressContainer;
    private View mListContainer;

    /**
     * Assigned in onResume; the cancel button and the scan callbacks rely on it being set by then.
     */
    private Scanner scanner;

    /**
     * Shared by every instance and by the static loader; volatile so the worker thread in
     * loadInBackground reads the provider most recently set from another thread.
     */
    private static volatile ProfileProvider profileProvider = null;

    private ProgressBar scanProgressBar;
    private LinearLayout scanProgressContainer;
    /**
     * Created in onCreateView and passed to each new adapter, which reports deletions through it;
     * this fragment receives its undo and redo events.
     */
    private UndoBarController mUndoBarController;
    /**
     * Set to this fragment in onCreate and passed into setLogMainEntries so the EULA dialog
     * reports back here.
     */
    private EulaListener mEulaListener = null;

    public static void setProfileProvider(ProfileProvider profileProvider) {
        LogFragment.profileProvider = profileProvider;
    }

    /**
     * Returns the empty string when no provider has been set, the same fallback loadInBackground
     * uses, so clearing and loading target the same profile.
     */
    public static String getProfile() {
        return profileProvider == null ? "" : profileProvider.getProfile();
    }

    private ExpandingListView mListView;

    private TextView scanStatus;
    private TextView scanStep;

    /**
     * Positions in logSubTitleList, matching the add order in onCreateView: infected, scan
     * outdated, signatures outdated, MMS EULA, antitheft, expired.
     */
    private static final int LOG_ITEM_INFECTED = 0;
    private static final int LOG_ITEM_SCAN_OUTDATED = 1;
    private static final int LOG_ITEM_SIGS_OUTDATED = 2;
    private static final int LOG_ITEM_MMS_EULA = 3;
    private static final int LOG_ANTITHEFT_NOT_CONFIGURED = 4;
    private static final int LOG_ITEM_EXPIRED = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called, otherwise the clear-logs item never
        // appears.
        setHasOptionsMenu(true);
        mEulaListener = this;
    }

    @Override
    public void onDestroy() {
        // Releases the view references and empties the subtitle list so the destroyed fragment
        // keeps no views; displayScanProgress and setProgressStatusDefaultValue check for these
        // nulls.
        super.onDestroy();
        mListView = null;
        logSubTitleContainer = null;
        mListContainer = null;
        mProgressContainer = null;
        mListContainer = null;
        scanProgressBar = null;
        scanProgressContainer = null;
        scanProgressBar = null;
        logSubTitleContainer = null;
        mUndoBarController = null;
        scanStatus = null;
        scanStep = null;

        if (logSubTitleList != null) {
            logSubTitleList.clear();
            logSubTitleList = null;
        }
    }

    /**
     * Delete old log entries.
     */
    private void clearOldLogEntries() {
        // Any exception is logged with its stack trace and swallowed, so a failed cleanup never
        // stops onLoadFinished from showing the list.
        try {
            Calendar c = Calendar.getInstance();
            // The cutoff is two calendar months before the current moment; entries older than that
            // are deleted for all callers of this method.
            c.add(Calendar.MONTH, -2);
            Reports.clearOldLogEntries(getActivity(), c.getTime());
            Log.debug(
                    "Old log entries successfully deleted.",
                    getClass().getName());
        } catch (Exception e) {
            Log.error("Error while deleting old log entries: "
                            + Arrays.toString(e.getStackTrace()),
                    getClass().getName());
        }
    }

    /**
     * Provide the cursor for the list view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty text lands in the view renamed to INTERNAL_EMPTY_ID in onCreateView, so that
        // renaming must happen before this call.
        setEmptyText(getResources().getString(R.string.ProtocolViewerXml_empty_list));
        // Starts loader 0 with this fragment as callbacks; onResume, the receiver and
        // deleteAllLogEntries restart the same id, so there is one loader in use.
        getLoaderManager().initLoader(0, null, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Refreshed on each view creation so the signatures-outdated click handler uses the
        // manager of the current view.
        fragmentManagerViewWeakReference = new WeakReference<>(getChildFragmentManager());

        View rootView = inflater.inflate(R.layout.log_fragment, container, false);
        BasePreferences prefs = new BasePreferences(getActivity().getApplicationContext());
        MobileSecurityPreferences mobileSecurityPreferences = new MobileSecurityPreferences(getActivity()
                .getApplicationContext());
        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
        MyUtil.setAppFont(rootView, font);

        // Gives the layout's own empty view the id ListFragment uses for its internal empty view,
        // which is what lets setEmptyText reach it.
        rootView.findViewById(R.id.internalEmpty).setId(INTERNAL_EMPTY_ID);
        mListView = (ExpandingListView) rootView.findViewById(android.R.id.list);
        mListContainer = rootView.findViewById(R.id.listContainer);
        mProgressContainer = rootView.findViewById(R.id.progressContainer);
        // The layout starts with the list visible so this flag matches; onResume then hides it
        // until the loader delivers.
        mListShown = true;
        scanProgressContainer = (LinearLayout) rootView.findViewById(R.id.security_hub_scan_progress_ll);
        scanProgressBar = (ProgressBar) rootView.findViewById(R.id.security_hub_scan_progress_bar);
        scanStatus = (TextView) rootView.findViewById(R.id.security_hub_scan_progress_status);
        scanStep = (TextView) rootView.findViewById(R.id.scan_step_progress);
        TextView logSubTitle = (TextView) rootView.findViewById(R.id.log_subtitle);

        logSubTitle.setText(R.string.security_hub_subtitle_empty);
        logSubTitleContainer = (LinearLayout) rootView.findViewById(R.id.ll_log_subtitle_container);

        // Order matters: the LOG_ITEM_* constants index into this list, so a layout added out of
        // order would receive another row's texts and clicks.
        logSubTitleList.add((LinearLayout) rootView.findViewById(R.id.ll_log_subtitle));
        logSubTitleList.add((LinearLayout) rootView.findViewById(R.id.ll_log_subtitle2));
        logSubTitleList.add((LinearLayout) rootView.findViewById(R.id.ll_log_subtitle3));
        logSubTitleList.add((LinearLayout) rootView.findViewById(R.id.ll_log_subtitle4));
        logSubTitleList.add((LinearLayout) rootView.findViewById(R.id.ll_log_subtitle5));
        logSubTitleList.add((LinearLayout) rootView.findViewById(R.id.ll_log_subtitle_expired));
        // This fragment is passed twice, as undo listener and as redo listener.
        mUndoBarController = new UndoBarController(rootView.findViewById(R.id.undobar), this, this);

        ImageButton btCancel = (ImageButton) rootView
                .findViewById(R.id.security_hub_scan_exit_icon);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the scanner assigned in onResume.
                scanner.cancelScan();
            }
        });

        // OEM builds selected by this preference get the fixed title instead of the layout's own.
        if (mobileSecurityPreferences.isTieTeamVersion()) {
            TextView logTitle = (TextView) rootView.findViewById(R.id.log_title);
            logTitle.setText(CUSTOM_OEM_TITLE_TIETEAM);
        }

        return rootView;
    }

    /**
     * Control whether the list is being displayed. You can make it not
     * displayed if you are waiting for the initial data to show in it. During
     * this time an indeterminate progress indicator will be shown instead.
     *
     * @param shown   If true, the list view is shown; if false, the progress indicator.
     * @param animate If true, an animation will be used to transition to the
     *                new state.
     */
    public void setListShown(boolean shown, boolean animate) {

        // Returns early when the requested state is already shown, so the fade animations never
        // replay on repeated calls such as the one in every onLoadFinished.
        if (mListShown == shown) {
            return;
        }
        mListShown = shown;
        // Showing fades the progress out and the list in; hiding does the reverse and leaves the
        // list INVISIBLE rather than GONE so it keeps its layout space.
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
            mListContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Control whether the list is being displayed. You can make it not
     * displayed if you are waiting for the initial data to show in it. During
     * this time an indeterminate progress indicator will be shown instead.
     *
     * @param shown If true, the list view is shown; if false, the progress indicator.
     */
    @Override
    public void setListShown(boolean shown) {
        // Animated variant used from onResume and from onLoadFinished while resumed.
        setListShown(shown, true);
    }

    /**
     * Control whether the list is being displayed. You can make it not
     * displayed if you are waiting for the initial data to show in it. During
     * this time an indeterminate progress indicator will be shown instead.
     *
     * @param shown If true, the list view is shown; if false, the progress indicator.
     */
    @Override
    public void setListShownNoAnimation(boolean shown) {
        // Used by onLoadFinished when the fragment is not resumed, where an animation would not be
        // seen.
        setListShown(shown, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAccepted() {

    }

    @Override
    public void onRejected() {

    }

    /**
     * Re-inserts every entry the adapter recorded as deleted; a failed insert is logged and the
     * loop goes on with the rest, then the record is cleared and the cursor re-queried so the
     * restored rows reappear.
     */
    @Override
    public void onUndo(Parcelable token) {
        Map<LogEntry, Integer> deletedItems = mAdapter.getDeletedItems();

        for (Map.Entry<LogEntry, Integer> entry : deletedItems.entrySet()) {
            LogEntry logEntry = entry.getKey();

            try {
                Reports.insert(getActivity(), logEntry);
            } catch (Exception e) {
                Log.error("Inserting log entry for " + logEntry.getMessageId() + " failed", getClass().getName());
            }
        }
        mAdapter.clearDeletedItems();
        // requery runs the wrapped cursor's query again so rows inserted above become visible
        // without restarting the loader.
        mAdapter.getCursor().requery();
        mAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onRedo() {

    }

    /**
     * Delete a log entry in the database.
     */
    public static void deleteLogEntryFromDB(Context context, long id) {
        // Static so a single entry can be deleted with only a Context, without a fragment
        // instance.
        Reports.deleteLogEntry(context, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only DELETE_ID is handled, and it asks for confirmation instead of deleting; other ids
        // return false so the activity or other fragments can handle them.
        switch (item.getItemId()) {
            case DELETE_ID:
                // Confirmation finds this fragment by the tag LogFragment.class.getName() in the
                // activity's fragment manager, so the fragment has to be added under that tag for
                // clearing to happen.
                ClearLogDialog clearLogDialog = ClearLogDialog.newInstance(getTag());
                clearLogDialog.show(getActivity().getSupportFragmentManager(), "dialog");
                return true;
        }
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created. This
        // fragment only has one Loader, so we don't care about the ID.
        return new LogEntryLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swap the new cursor in. (The framework will take care of closing the
        // old cursor once we return.)
        if (mAdapter != null && data != null && !data.isClosed()) {
            // CursorAdapter requires an "_id" column, so the wrapper maps requests for "_id" onto
            // the table's "id" column and passes every other name through unchanged.
            mAdapter.swapCursor(new CursorWrapper(data) {

                @Override
                public int getColumnIndexOrThrow(String columnName) {
                    // special treatment of _id
                    return super.getColumnIndexOrThrow("_id".equals(columnName) ? "id" : columnName);
                }
            });

            // The list should now be shown.
            if (isResumed()) {
                // Animates only when the user can see the change; otherwise switches without
                // animation.
                setListShown(true);
            } else {
                setListShownNoAnimation(true);
            }

            // Pruning runs after each accepted delivery, so every reload also triggers a cleanup
            // pass.
            clearOldLogEntries();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Removes the adapter's cursor before the loader closes it, so the list never reads a
        // closed cursor.
        if (mAdapter != null) {
            // This is called when the last Cursor provided to onLoadFinished()
            // above is about to be closed. We need to make sure we are no
            // longer using it.
            mAdapter.swapCursor(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Adds the clear-logs item with DELETE_ID and a discard icon, placed in the action bar
        // only when there is room.
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, DELETE_ID, 0, R.string.log_clear_logs)
                        .setIcon(R.drawable.ic_content_discard),
                MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
    }

    /**
     * Delete all log entries in the database.
     */
    private void deleteAllLogEntries(String profile) {

        // Clears only the given profile's entries, removes the app's custom notifications, then
        // restarts loader 0 so the adapter receives a fresh cursor.
        Reports.clearAllLogEntries(getActivity().getBaseContext(), profile);
        TaskIcon icon = new TaskIcon(getActivity());
        icon.removeAllCustomNotifications();
        getLoaderManager().restartLoader(0, null, this);

        // The adapter is null while paused; the restarted loader still runs, and its result is
        // ignored until the next resume.
        if (mAdapter != null) {
            mAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Dialog to ask for clearing all log entries.
     */
    public static class ClearLogDialog extends DialogFragment {
        /**
         * Argument key under which newInstance stores the tag passed in.
         */
        public static String TAG = "TAG";

        /**
         * Creates the dialog with the caller's tag stored in its arguments, so the value survives
         * the dialog being recreated by the framework.
         */
        public static ClearLogDialog newInstance(String tag) {

            ClearLogDialog dialog = new ClearLogDialog();
            Bundle arguments = new Bundle();
            arguments.putString(TAG, tag);

            dialog.setArguments(arguments);

            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // Positive button clears the logs; the negative button does nothing beyond closing the
            // dialog.
            return builder.setPositiveButton(R.string.log_clear_logs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // The fragment may be gone by the time the user confirms, so a null lookup
                    // result simply skips the deletion.
                    LogFragment fragment = ((LogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(LogFragment.class.getName()));

                    if (fragment != null) {
                        // Uses the static provider's profile, the same one the loader queries.
                        fragment.deleteAllLogEntries(getProfile());
                    }

                }
            })
                    .setNegativeButton(R.string.log_dont_clear_logs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setMessage(R.string.log_confirm_clear_logs)
                    .setTitle(R.string.log_clar_caption)
                    .setCancelable(false)
                    .create();

        }
    }

    /**
     * Convenience function to display the current scan progress status.
     */
    private void displayScanProgress(boolean status) {
        // The progress panel and the subtitle panel are mutually exclusive: true shows progress
        // and hides the subtitles, false the reverse.
        if (scanProgressContainer != null) {
            setProgressStatusDefaultValue();
            // Restores the bar from the static last percentage, so a scan still running resumes
            // its shown value after the view is recreated; for example after updateProgress(40,
            // ...) a new view shows 40.
            scanProgressBar.setProgress(lastScanProgressPercentage);
            scanProgressContainer.setVisibility(status ? View.VISIBLE : View.GONE);
        }
        if (logSubTitleContainer != null) {
            logSubTitleContainer.setVisibility(status ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * set the default progress status to show, when there is no other info to
     * display
     */
    private void setProgressStatusDefaultValue() {
        // Guards against running while detached, when there are no resources to read the default
        // text from.
        if (getActivity() != null) {
            if (scanStatus != null) {
                scanStatus.setText(getActivity().getResources()
                        .getText(R.string.logfragment_default_progress_step_value));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here pairs with unregistering in onPause, so scan callbacks are tied to the
        // resumed period.
        scanner = Scanner.getInstance(getActivity());
        scanner.registerResultCallback(this);

        // A new adapter with no cursor is created each resume; the loader supplies the cursor
        // later through onLoadFinished.
        mAdapter = new LogEntryCursorAdapter(getActivity(), null, mListView, mUndoBarController);

        setListAdapter(mAdapter);

        // Hides the list until onLoadFinished shows it again with the new data.
        setListShown(false);
        // Shows the progress panel straight away if a scan was already running when the fragment
        // resumed.
        displayScanProgress(scanner.isScanRunning());

        // Recomputes the warning rows each resume, since preferences, signatures or trial state
        // may have changed while paused.
        setLogMainEntries(getActivity(), logSubTitleList, mEulaListener);

        // Restart rather than init forces a fresh query, because onPause dropped the adapter that
        // held the previous cursor.
        getLoaderManager().restartLoader(0, null, this);

        // Register reload logs receiver.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Paired with the unregister call in onPause.
        localBroadcastManager.registerReceiver(reloadLogsReceiver, new IntentFilter(RELOAD_LOGS));

    }

    @Override
    public void onPause() {
        super.onPause();

        scanner.unregisterResultCallback(this);

        // Hides an active undo bar when leaving, so it is not shown again on return.
        if (mUndoBarController.getIsUndoBarActive()) {
            mUndoBarController.hideUndoBar(true);
        }

        // Unregister reload logs receiver.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.unregisterReceiver(reloadLogsReceiver);
        onRedo();

        // With the adapter null, onLoadFinished and onLoaderReset ignore deliveries until the next
        // onResume.
        mAdapter = null;
        setListAdapter(mAdapter);
    }

    /**
     * Set the warning(s) to display on start
     *
     * @param context
     */
    public static void setLogMainEntries(final FragmentActivity context, ArrayList<LinearLayout> logSubTitleLayouts,
                                         final EulaListener eulaListener) {

        // With a null context nothing happens. Each check below adds one bit to state at most
        // once, so += acts as a bitwise OR; for example infected plus outdated signatures gives
        // 0x01 + 0x04 = 0x05. The bits then decide which layouts are shown or hidden.
        if (context != null) {

            int state = 0;
            final int STATE_DEVICE_INFECTED = 0x01;
            final int STATE_SCAN_OUTDATED = 0x02;
            final int STATE_SIGS_OUTDATED = 0x04;
            final int STATE_ANTITHEFT_NOT_CONFIGURED = 0x08;
            final int STATE_EXPIRED = 0x10;

            BasePreferences prefs = new BasePreferences(context);
            final MobileSecurityPreferences mobPrefs = new MobileSecurityPreferences(context);

            if (prefs.getDeviceInfected() > 0) {
                state += STATE_DEVICE_INFECTED;
            }

            // In this OEM build, the scan and signature checks run only once the current time is
            // more than one day past the stored first start, so neither warning appears during the
            // first day.
            if (mobPrefs.isCompassOemVersion()) {
                long now = System.currentTimeMillis();
                long l = mobPrefs.getFirstStartDateTime();
                if (now > (l + MyUtil.daysToMs(1L))) {
                    if (mobPrefs.shouldScan() || Scanner.isScanOutdated(context)) {
                        state += STATE_SCAN_OUTDATED;
                    }

                    // The later of the signature file date and the last update time is aged: when
                    // the file date is missing or earlier, the update time counts, otherwise the
                    // file date. For example, a file 40 days old with an update 3 days ago sets no
                    // bit, because the update time is the one checked.
                    Date sigDate = new SignatureDb(context.getFilesDir()).getSignatureFileDate();
                    Date lastUpdate = new Date(prefs.getLastSignatureUpdate());
                    if (null == sigDate || sigDate.before(lastUpdate)) {
                        if (MyDate.isOlderThan(lastUpdate, 28)) {
                            state += STATE_SIGS_OUTDATED;
                        }
                    } else {
                        if (MyDate.isOlderThan(sigDate, 28)) {
                            state += STATE_SIGS_OUTDATED;
                        }
                    }

                }
            } else {
                // Same scan and signature checks as above, without the first-day delay.
                if (mobPrefs.shouldScan() || Scanner.isScanOutdated(context)) {
                    state += STATE_SCAN_OUTDATED;
                }

                Date sigDate = new SignatureDb(context.getFilesDir()).getSignatureFileDate();
                Date lastUpdate = new Date(prefs.getLastSignatureUpdate());
                if (null == sigDate || sigDate.before(lastUpdate)) {
                    if (MyDate.isOlderThan(lastUpdate, 28)) {
                        state += STATE_SIGS_OUTDATED;
                    }
                } else {
                    if (MyDate.isOlderThan(sigDate, 28)) {
                        state += STATE_SIGS_OUTDATED;
                    }
                }
            }

            // Disabled scanning suppresses only the signatures warning; the scan-outdated bit
            // stays.
            if (!mobPrefs.isScanEnabled()) {
                state &= (~STATE_SIGS_OUTDATED);
            }

            // The antitheft warning is raised only outside these three builds and only when no
            // password is set.
            if (!mobPrefs.isCompassOemVersion() && !mobPrefs.isEcoVersion() && !mobPrefs.isSapOemVersion() && mobPrefs.isPasswordEmpty()) {
                state += STATE_ANTITHEFT_NOT_CONFIGURED;
            }

            // registered or extended/suspended trial whose login limit has passed
            if (!mobPrefs.isGoogleVersion() && !mobPrefs.isGoogleFreemium() && !mobPrefs.isCompassOemVersion() && !mobPrefs.getUiOptionBus() && (Trial.getI(context).isRegisteredTrial() || Trial.getI(context).getTrialState() == 3 || Trial.getI(context).getTrialState() == 5)) {

                if (mobPrefs.getLoginLimit() != null) {

                    Date now = new Date();
                    // Adding one means a difference of 0 still counts as one day left; only a
                    // difference of -1 or less gives days <= 0 and sets the expired bit.
                    long days = MyUtil.getDateDiff(now, mobPrefs.getLoginLimit(), TimeUnit.DAYS) + 1;
                    if (days <= 0) {
                        state += STATE_EXPIRED;
                        Preferences preferences = new Preferences();
                        // The flag keeps the expired warning entry from being inserted again on
                        // later calls.
                        if (!preferences.isLicenseExpiredLogEntryAlreadyAdded()) {
                            createExpiredLogEntry(context, 52);
                            preferences.setLicenseExpiredLogEntryAlreadyAdded(true);
                        }
                    }
                }
            }

            // fill list with relevant entries
            final Drawable warning = ContextCompat.getDrawable(context, R.drawable.warning);
            TaskIcon icon = new TaskIcon(context);

            // remove the custom notification with id 4 from the status bar
            icon.removeCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_NEWS);

            // Only when this UI option is set: the EULA row is shown while the EULA has not been
            // shown, a custom body exists for the device's country and language, and layouts were
            // supplied, and otherwise hidden.
            if (mobPrefs.getUiOptionBus()) {
                Locale loc = context.getResources().getConfiguration().locale;
                final String mmsEulaBody = Eula.getCustomEulaBody(context, EulaPostRequest.getLanguageCode(loc.getCountry(), loc.getLanguage()));
                if (!mobPrefs.wasMMSEulaShown() && mmsEulaBody != null && logSubTitleLayouts.size() > 0) {
                    LinearLayout layoutMMS = logSubTitleLayouts.get(LOG_ITEM_MMS_EULA);
                    if (layoutMMS != null) {
                        TextView subTitle4 = (TextView) layoutMMS.findViewById(R.id.log_subtitle4);
                        if (subTitle4 != null) {
                            subTitle4.setText(R.string.mms_eula_show);
                        }
                        ImageView icons4 = (ImageView) layoutMMS.findViewById(R.id.list_img4);
                        if (icons4 != null) {
                            icons4.setImageDrawable(warning);
                        }

                        layoutMMS.setVisibility(View.VISIBLE);
                        layoutMMS.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Shows the EULA, marks it as shown, then reruns this method so
                                // the row now takes the hide path.
                                MyUtil.showDialog(context, eulaListener, mmsEulaBody,
                                        context.getString(R.string.dialog_ok), null);
                                mobPrefs.setMMSEulaShown(true);
                                setLogMainEntries(context, logSubTitleLayouts, eulaListener);
                            }
                        });
                    }
                } else if (logSubTitleLayouts.size() > 0) {
                    LinearLayout layoutMMS = logSubTitleLayouts.get(LOG_ITEM_MMS_EULA);
                    if (layoutMMS != null) {
                        layoutMMS.setVisibility(View.GONE);
                    }
                }
            }

            // state 0 means no warning and leads to the all-clear row in the else branch; the
            // highest bit is 0x10, so any warning makes state positive.
            if (state > 0) {

                if ((state & STATE_EXPIRED) != 0 && logSubTitleLayouts.size() > 0) {

                    // Shows the expired notice with its additional line and the warning icon;
                    // clicking opens an account screen.
                    LinearLayout layoutExpired = logSubTitleLayouts.get(LOG_ITEM_EXPIRED);

                    if (layoutExpired != null) {
                        TextView subTitle = (TextView) layoutExpired.findViewById(R.id.log_subtitle_expired);
                        if (subTitle != null) {
                            subTitle.setText(context.getString(R.string.security_hub_subtitle_title_trial_expired));
                        }
                        TextView subTitleAdditional = (TextView) layoutExpired.findViewById(R.id.log_subtitle_expired_additional);
                        if (subTitleAdditional != null) {
                            subTitleAdditional.setVisibility(View.VISIBLE);
                            subTitleAdditional.setText(context.getString(R.string.security_hub_subtitle_empty_trial_expired));
                        }
                        ImageView icons = (ImageView) layoutExpired.findViewById(R.id.list_img_expired);
                        if (icons != null) {
                            icons.setImageDrawable(warning);
                        }

                        layoutExpired.setVisibility(View.VISIBLE);

                        layoutExpired.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobileSecurityPreferences mMobSecPreferences = new MobileSecurityPreferences(context);

                                // Builds outside these three versions open the purchase screen,
                                // the others open the in-app account screen.
                                if (!mMobSecPreferences.isGoogleFreemium() && !mMobSecPreferences.isEcoVersion() && !mMobSecPreferences.isGoogleVersion()) {
                                    MyUtil.startActivity(context, AccountManagementPurchase.class);
                                } else {
                                    MyUtil.startActivity(context, AccountManagementInApp.class);
                                }
                            }
                        });
                    }
                }

                if (logSubTitleLayouts.size() > 0) {
                    // The infected row is hidden first and shown again only for the infected bit,
                    // so an all-clear text set by an earlier call does not stay visible next to
                    // other warnings.
                    LinearLayout layoutAtd = logSubTitleLayouts.get(LOG_ITEM_INFECTED);
                    if (layoutAtd != null) {
                        layoutAtd.setVisibility(View.GONE);

                        if ((state & STATE_DEVICE_INFECTED) != 0) {
                            TextView subTitle = (TextView) layoutAtd.findViewById(R.id.log_subtitle);
                            if (subTitle != null) {
                                subTitle.setText(R.string.notification_infected);
                            }

                            ImageView icons = (ImageView) layoutAtd.findViewById(R.id.list_img);
                            if (icons != null) {
                                icons.setImageDrawable(warning);
                            }

                            layoutAtd.setVisibility(View.VISIBLE);

                            layoutAtd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BasePreferences prefs = new BasePreferences(context);
                                    // The infection preference is checked again at click time, so
                                    // a click after the infection was resolved does nothing.
                                    if (prefs.getDeviceInfected() > 0) {
                                        Intent intent = new Intent();
                                        intent.putExtra("showScanOutdatedDialog", true);
                                        intent.putExtra("customNotificationId", TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // Reopens the main activity on top of the existing task,
                                        // clearing activities above it, with a flag asking it to
                                        // show the dialog for this notification.
                                        intent.setClassName(context, "de.melteza.mobilesecurity.intents.Main");
                                        context.startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                }

                if ((state & STATE_SCAN_OUTDATED) != 0) {

                    if (logSubTitleLayouts.size() > 0) {
                        // Shows the scan-outdated row; its click opens the main activity with the
                        // matching notification id.
                        LinearLayout layoutScan = logSubTitleLayouts.get(LOG_ITEM_SCAN_OUTDATED);
                        if (layoutScan != null) {

                            TextView subTitle2 = (TextView) layoutScan.findViewById(R.id.log_subtitle2);
                            if (subTitle2 != null) {
                                subTitle2.setText(R.string.notification_scan_outdated);
                            }

                            ImageView icons2 = (ImageView) layoutScan.findViewById(R.id.list_img2);
                            if (icons2 != null) {
                                icons2.setImageDrawable(warning);
                            }

                            layoutScan.setVisibility(View.VISIBLE);

                            layoutScan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("showScanOutdatedDialog", true);
                                    intent.putExtra("customNotificationId", TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setClassName(context, "de.melteza.mobilesecurity.intents.Main");
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }
                } else {
                    // Hides the scan row when its bit is clear, so a warning from an earlier call
                    // does not linger.
                    if (logSubTitleLayouts.size() > 0) {
                        LinearLayout layoutScan = logSubTitleLayouts.get(LOG_ITEM_SCAN_OUTDATED);
                        if (layoutScan != null) {
                            layoutScan.setVisibility(View.GONE);
                        }
                    }
                }

                if ((state & STATE_SIGS_OUTDATED) != 0) {

                    if (logSubTitleLayouts.size() > 0) {
                        // Shows the signatures-outdated row with the warning icon.
                        LinearLayout layoutSigs = logSubTitleLayouts.get(LOG_ITEM_SIGS_OUTDATED);
                        if (layoutSigs != null) {
                            TextView subTitle3 = (TextView) layoutSigs.findViewById(R.id.log_subtitle3);
                            if (subTitle3 != null) {
                                subTitle3.setText(R.string.notification_sig_file_to_old);
                            }
                            ImageView icons3 = (ImageView) layoutSigs.findViewById(R.id.list_img3);
                            if (icons3 != null) {
                                icons3.setImageDrawable(warning);
                            }

                            layoutSigs.setVisibility(View.VISIBLE);

                            layoutSigs.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TaskIcon icon = new TaskIcon(context);
                                    DialogFragment d = null;

                                    // Tries the dialog through the child fragment manager of the
                                    // current view first; when the reference is cleared or no
                                    // dialog is returned, the main activity is opened with a flag
                                    // to show it there.
                                    FragmentManager fragmentManager = fragmentManagerViewWeakReference.get();

                                    if (fragmentManager != null) {
                                        d = icon.showSigsOutdatedDialog(context, TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED, fragmentManager);
                                    }
                                    if (d == null) {
                                        Intent intent = new Intent();
                                        intent.putExtra("showSigsOutdatedDialog", true);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setClassName(context, "de.melteza.mobilesecurity.intents.Main");
                                        context.startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Hides the signatures row when its bit is clear.
                    if (logSubTitleLayouts.size() > 0) {
                        LinearLayout layoutSigs = logSubTitleLayouts.get(LOG_ITEM_SIGS_OUTDATED);
                        if (layoutSigs != null) {
                            layoutSigs.setVisibility(View.GONE);
                        }
                    }
                }

                if ((state & STATE_ANTITHEFT_NOT_CONFIGURED) != 0) {

                    if (logSubTitleLayouts.size() > 0) {
                        // Shows the antitheft row; its click switches the main activity to the
                        // antitheft menu.
                        LinearLayout layoutAntitheft = logSubTitleLayouts.get(LOG_ANTITHEFT_NOT_CONFIGURED);

                        if (layoutAntitheft != null) {
                            TextView subTitle5 = (TextView) layoutAntitheft.findViewById(R.id.log_subtitle5);

                            if (subTitle5 != null) {
                                subTitle5.setText(R.string.logfragment_antitheft_title);
                            }

                            ImageView icons5 = (ImageView) layoutAntitheft.findViewById(R.id.list_img5);

                            if (icons5 != null) {
                                icons5.setImageDrawable(warning);
                            }

                            layoutAntitheft.setVisibility(View.VISIBLE);

                            layoutAntitheft.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("switchMenuItem", 4); // switch to "Antitheft"-Menu
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setClassName(context, "de.melteza.mobilesecurity.intents.Main");
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }
                } else {
                    // Hides the antitheft row when its bit is clear.
                    if (logSubTitleLayouts.size() > 0) {
                        LinearLayout layoutAntitheft = logSubTitleLayouts.get(LOG_ANTITHEFT_NOT_CONFIGURED);
                        if (layoutAntitheft != null) {
                            layoutAntitheft.setVisibility(View.GONE);
                        }
                    }
                }
            } else {

                // Hides the scan and signature rows and turns the infected row into the all-clear
                // row with the ok icon and the empty-subtitle text.
                if (logSubTitleLayouts.size() > 0) {
                    LinearLayout layoutScan = logSubTitleLayouts.get(LOG_ITEM_SCAN_OUTDATED);
                    if (layoutScan != null) {
                        layoutScan.setVisibility(View.GONE);
                    }
                    LinearLayout layoutSigs = logSubTitleLayouts.get(LOG_ITEM_SIGS_OUTDATED);
                    if (layoutSigs != null) {
                        layoutSigs.setVisibility(View.GONE);
                    }
                    LinearLayout layoutAtd = logSubTitleLayouts.get(LOG_ITEM_INFECTED);
                    if (layoutAtd != null) {
                        TextView subTitle = (TextView) layoutAtd.findViewById(R.id.log_subtitle);
                        if (subTitle != null) {
                            subTitle.setText(R.string.security_hub_subtitle_empty);
                        }
                        Drawable ok = ContextCompat.getDrawable(context, R.drawable.ok);
                        ImageView icons = (ImageView) layoutAtd.findViewById(R.id.list_img);
                        if (icons != null) {
                            icons.setImageDrawable(ok);
                        }

                        layoutAtd.setVisibility(View.VISIBLE);

                        // For trial users outside this OEM build and UI option, an extra line
                        // shows the days left, an expired notice when days <= 0, or empty text
                        // when no login limit is stored.
                        if (!mobPrefs.isCompassOemVersion() && !mobPrefs.getUiOptionBus() && (Trial.getI(context).isRegisteredTrial() || Trial.getI(context).getTrialState() == 3 || Trial.getI(context).getTrialState() == 5)) {

                            TextView subTitleAdditional = (TextView) layoutAtd.findViewById(R.id.log_subtitle_additional);
                            subTitleAdditional.setVisibility(View.VISIBLE);

                            if (mobPrefs.getLoginLimit() != null) {

                                Date now = new Date();
                                // Same day count as above: for example a difference of 4 gives
                                // days = 5, and the trial text is formatted with 5.
                                long days = MyUtil.getDateDiff(now, mobPrefs.getLoginLimit(), TimeUnit.DAYS) + 1;
                                // On expiry the icon switches back to the warning drawable and the
                                // extra line opens the in-app account screen when clicked.
                                if (days <= 0) {
                                    subTitleAdditional.setText(context.getString(R.string.security_hub_subtitle_empty_trial_expired));
                                    Drawable warningPic = ContextCompat.getDrawable(context, R.drawable.warning);
                                    if (icons != null) {
                                        icons.setImageDrawable(warningPic);
                                    }

                                    subTitleAdditional.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MyUtil.startActivity(context, AccountManagementInApp.class);
                                        }
                                    });

                                } else {

                                    subTitleAdditional.setText(String.format(context
                                            .getString(R.string.security_hub_subtitle_empty_trial), days));
                                }
                            } else {
                                subTitleAdditional.setText("");
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts a warning entry with the given message id and an empty extra; with a null context it
     * does nothing.
     */
    private static void createExpiredLogEntry(Context context, int msgId) {

        if (context != null) {
            LogEntry le = new LogEntry();
            le.setMessageID(msgId);
            le.setMessageExtra("");
            le.setWarning();
            Reports.insert(context, le);
        }
    }

    /**
     * The Loader which retrieves the log entries of the current profile.
     */
    private static class LogEntryLoader extends AsyncTaskLoader<Cursor> {

        /**
         * Remembers the last configuration so onStartLoading reloads after a relevant
         * configuration change.
         */
        final LoaderAppListSupport.InterestingConfigChanges mLastConfig = new LoaderAppListSupport.InterestingConfigChanges();
        /**
         * Last cursor delivered; the loader closes it when it is replaced, stopped or reset.
         */
        Cursor mCursor;

        LogEntryLoader(Context context) {
            super(context);
        }

        /* Runs on a worker thread */
        @Override
        public Cursor loadInBackground() {

            /*
             * Here we refresh the works list by running the query again on the worker thread.
             */
            String profile = profileProvider == null ? "" : profileProvider.getProfile();

            Cursor cursor = null;

            try {
                // Any exception leaves the cursor null; onLoadFinished then ignores the delivery.
                cursor = Reports.fillCursorWithLogs(getContext(), profile);

            } catch (Exception e) {
                Log.error("Exception while executing loadInBackground(): " + e, getClass().getName());
            }
            return cursor;
        }

        /* Runs on the UI thread */
        @Override
        public void deliverResult(Cursor cursor) {

            // A reset loader discards the result, closing the cursor so it does not leak.
            if (isReset()) {

                if (cursor != null) {
                    cursor.close();
                }
                return;
            }

            // The new cursor is stored and delivered before the old one is closed, so the adapter
            // swaps to the new one first; the old one is not closed if it is the same object or
            // already closed.
            Cursor oldCursor = mCursor;
            mCursor = cursor;

            // A stopped loader keeps the cursor in mCursor without delivering it.
            if (isStarted()) {
                super.deliverResult(cursor);
            }

            if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
                oldCursor.close();
            }
        }

        @Override
        protected void onStartLoading() {

            // Redelivers the cached cursor at once so the list fills without waiting for a query.
            if (mCursor != null) {

                deliverResult(mCursor);
            }

            boolean configChange = mLastConfig.applyNewConfig(getContext().getResources());

            // Queries again on a content change, when no cursor is cached, or after a
            // configuration change.
            if (takeContentChanged() || mCursor == null || configChange) {
                forceLoad();
            }

        }

        /**
         * Must be called from the UI thread
         */
        @Override
        protected void onStopLoading() {

            // Stopping closes and forgets the cursor and closes the database helper, so the next
            // onStartLoading finds mCursor null and runs a new query.
            cancelLoad();

            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }

            mCursor = null;

            DatabaseHelper.close("LF.onStopLoading");
        }

        @Override
        public void onCanceled(Cursor cursor) {

            // Closes a result that arrived after cancellation and was never delivered.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        @Override
        protected void onReset() {

            // Stops the loader through onStopLoading, which closes the cursor and clears mCursor.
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
     * Restarts loader 0 on RELOAD_LOGS only while the fragment is attached and added; registered
     * in onResume and removed in onPause.
     */
    private BroadcastReceiver reloadLogsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (!isDetached() && isAdded()) {

                getLoaderManager().restartLoader(0, null, LogFragment.this);
            }
        }
    };

    /**
     * Static so the last percentage outlives view and fragment recreation; displayScanProgress
     * restores the bar from it.
     */
    private static int lastScanProgressPercentage = 0;

    @Override
    public void scanStarted() {
        // try to update strings
        View v = getView();
        // The title view may be missing or the view already gone, so both lookups are
        // null-checked.
        if (v != null) {
            TextView t = (TextView) v.findViewById(R.id.scan_progress_title);
            if (t != null) {
                t.setText(R.string.log_scan_app_scan_title);
            }
        }

        // reset all progress-elements

        scanProgressBar.setMax(100);
        // Resets the bar to a 0 to 100 range at 0 and clears the stored percentage, then shows the
        // panel only if the scanner reports a scan running.
        scanProgressBar.setProgress(0);
        lastScanProgressPercentage = 0;
        displayScanProgress(scanner.isScanRunning());
    }

    @Override
    public void scanFinished(FullScanResult scanResult) {
        // Clears the bar and the stored percentage, hides the panel, and recomputes the warning
        // rows so they reflect the state after the scan.
        scanProgressBar.setProgress(0);
        lastScanProgressPercentage = 0;
        displayScanProgress(false);
        setLogMainEntries(getActivity(), logSubTitleList, mEulaListener);
    }

    @Override
    public void updateProgress(int percentage, String phase,
                               String lastProgressStep,
                               EngineType activeClient) {
        // The percentage is stored only while the bar exists; for example updateProgress(40, ...)
        // sets the bar to 40 and a later displayScanProgress restores 40.
        if (scanProgressBar != null) {
            lastScanProgressPercentage = percentage;
            scanProgressBar.setProgress(percentage);
        }

        // The default text is set first and replaced only by a non-empty step, so a null or empty
        // step shows the default.
        setProgressStatusDefaultValue();
        if ( lastProgressStep != null && ! "".equals(lastProgressStep)  ) {
            if (scanStatus != null) {
                scanStatus.setText(lastProgressStep);
            }
        }

        // The phase text goes to the separate step view under the status text.
        scanStep.setText(phase);
    }

    /**
     * Supplies the profile whose entries are loaded and cleared; one provider is set for all
     * instances through setProfileProvider.
     */
    public interface ProfileProvider {

        String getProfile();

    }
}
