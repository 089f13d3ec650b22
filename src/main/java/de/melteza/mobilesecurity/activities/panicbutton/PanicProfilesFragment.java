/*
 * Lists the panic profiles stored in PanicProfilesDB and writes them back when the fragment
 * pauses. One loader (id 0) reads all profiles off the UI thread, and onLoadFinished passes them
 * to PanicProfileAdapter.setData. setData fills both the adapter and the static panicProfiles
 * list, so row binding and saveAllIntoDb see the same data in the same order. A progress container
 * replaces the list until the first result arrives. Each row looks up its profile's actions, shows
 * their titles and type icons, and opens WidgetConfigActivity when tapped; the loader is restarted
 * on every resume, so the list is reread each time.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport;
import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

public class PanicProfilesFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<List<PanicProfile>> {

    /**
     * Menu item ids compared in onOptionsItemSelected; onCreateOptionsMenu adds only the
     * ACTION_ADD item.
     */
    protected static int ACTION_HELP = 105;
    protected static int ACTION_SETTINGS = 100;
    protected static int ACTION_ADD = 102;
    @IdRes
    protected static int INTERNAL_EMPTY_ID = 0x00ff0001;
    private static ArrayList<PanicProfile> selectedItems = new ArrayList<PanicProfile>();
    /**
     * Replaced by a fresh list on every setData call; getView indexes it by row position and
     * saveAllIntoDb writes each entry back. Being static, it is shared by every instance of this
     * fragment.
     */
    private static ArrayList<PanicProfile> panicProfiles = new ArrayList<PanicProfile>();
    private static ActionMode actionMode = null;
    /**
     * Created in onCreateView, or in onCreateOptionsMenu if that runs first and finds it null;
     * onResume reads it to decide whether the add item is visible.
     */
    static MobileSecurityPreferences prefs = null;
    PanicProfileAdapter mAdapter;
    public ListView mList;
    View mListContainer;
    View mProgressContainer;
    boolean mListShown;
    /**
     * Kept from onCreateOptionsMenu so onResume can reach the add item; while it is null, onResume
     * skips the visibility update.
     */
    Menu menu = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getResources().getString(R.string.panic_button_info_text));
        // The adapter must exist before initLoader, because onLoadFinished fills mAdapter only
        // when it is non-null.
        mAdapter = new PanicProfileAdapter(getActivity());
        setListAdapter(mAdapter);
        // Shows the progress container until onLoadFinished calls setListShown(true).
        setListShown(false);
        getLoaderManager().initLoader(0, null, this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called and the add item never appears.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.panic_fragment, container, false);

        // prefs is static, so this replaces any instance made earlier, including one
        // onCreateOptionsMenu may have created.
        PanicProfilesFragment.prefs = new MobileSecurityPreferences(PanicProfilesFragment.this.getActivity().getApplicationContext());
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), prefs.getApplicationFont());
        MyUtil.setAppFont(root, font);
        // Giving the layout's empty view the INTERNAL_EMPTY_ID value lets ListFragment treat it as
        // its empty-text view, which setEmptyText in onActivityCreated then fills.
        root.findViewById(R.id.internalEmpty).setId(INTERNAL_EMPTY_ID);
        mList = (ListView) root.findViewById(android.R.id.list);
        mListContainer = root.findViewById(R.id.listContainer);
        mProgressContainer = root.findViewById(R.id.progressContainer);
        // Marks the list as shown, so the setListShown(false) call in onActivityCreated passes the
        // early return and actually swaps in the progress container.
        mListShown = true;
        return root;
    }


    public void setListShown(boolean shown, boolean animate) {
        // The early return keeps the fades from replaying when nothing changes, e.g. when
        // onLoadFinished runs again after the restartLoader on each resume while the list is
        // already shown.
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
        }
        else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            }
            mProgressContainer.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the list's space in the layout while loading.
            mListContainer.setVisibility(View.INVISIBLE);
        }
    }


    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }


    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (prefs == null) {
            prefs = new MobileSecurityPreferences(this.getActivity());
        }
        MenuItem m = menu.add(0, ACTION_ADD, 0, R.string.applock_selection_add_action).setIcon(R.drawable.ic_content_new);
        MenuItemCompat.setShowAsAction(m, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void addNewEntry() {
        Toast.makeText(getActivity(), getString(R.string.new_widget_help), Toast.LENGTH_LONG).show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        Log.debug("Option item selected: " + item.toString(), getClass().getName());
        // Returns true only for the three known ids (ACTION_HELP is consumed with no other
        // effect); any other item returns false so other handlers can take it.
        if (item.getItemId() == ACTION_ADD) {
            addNewEntry();
            ret = true;
        }
        else if (item.getItemId() == ACTION_SETTINGS) {
            Intent intent = new Intent();
            intent.setClass(this.getActivity().getApplicationContext(), Settings.class);
            // The activity is started from the application context, which is not an activity, so
            // FLAG_ACTIVITY_NEW_TASK is required.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getActivity().getApplicationContext().startActivity(intent);
            ret = true;
        }
        else if (item.getItemId() == ACTION_HELP) {
            ret = true;
        }
        return ret;
    }

    public void saveAllIntoDb() {
        // Writes every profile from the last delivered list, making a new PanicProfilesDB per
        // profile; before any delivery the list is empty and nothing is written.
        for (PanicProfile pp : panicProfiles) {
            PanicProfilesDB db = new PanicProfilesDB(getActivity());
            db.updatePanicProfile(pp);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception while saving is swallowed so the pause itself always completes.
        try {
            saveAllIntoDb();
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // menu is null until onCreateOptionsMenu has run; in that case the add item keeps the
        // visibility it was created with.
        MenuItem m = menu == null ? null : menu.findItem(ACTION_ADD);
        if (m != null) {
            // Bit 0x100 of the applock permissions decides visibility: 0x1A3 & 0x100 = 0x100 shows
            // the item, 0x0FF & 0x100 = 0 hides it.
            m.setVisible((prefs.getApplockPermissions() & 0x100) != 0);
        }
        // restartLoader drops the existing loader together with its cached mProfiles, so the
        // profiles are reread from the database on every resume.
        getLoaderManager().restartLoader(0, null, this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }


    /**
     * Caches the last result in mProfiles, so a restart delivers it at once and reloads only when
     * needed.
     */
    private static class PanicProfileListLoader extends AsyncTaskLoader<List<PanicProfile>> {

        /**
         * onStartLoading forces a reload whenever applyNewConfig reports a change against the
         * current resources.
         */
        final LoaderAppListSupport.InterestingConfigChanges mLastConfig = new LoaderAppListSupport.InterestingConfigChanges();
        List<PanicProfile> mProfiles;

        public PanicProfileListLoader(Context context) {
            super(context);
        }


        @Override
        public List<PanicProfile> loadInBackground() {
            Context context = getContext();
            // The shared list is left to the UI thread; setData replaces it when the result is
            // delivered.
            PanicProfilesDB db = new PanicProfilesDB(context);
            return db.getAllPanicProfiles(context);

        }


        @Override
        public void deliverResult(List<PanicProfile> profiles) {
            if (isReset()) {
                // A result came in while the loader is reset.
                // We don't need the result.
                if (profiles != null) {
                    onReleaseResources(profiles);
                }
            }
            List<PanicProfile> oldProfiles = profiles;
            // Storing the list before delivery lets onStartLoading redeliver it without a new
            // load.
            mProfiles = profiles;

            if (isStarted()) {
                // If the Loader is currently started, we can immediately deliver its results.
                super.deliverResult(profiles);
            }

            if (oldProfiles != null) {
                onReleaseResources(oldProfiles);
            }
        }


        /**
         * Handles a request to start the Loader.
         */
        @Override
        protected void onStartLoading() {
            if (mProfiles != null) {
                // If we currently have a result available, deliver it immediately.
                deliverResult(mProfiles);
            }

            // Has something interesting in the configuration changed since we last loaded?
            boolean configChange = mLastConfig.applyNewConfig(getContext().getResources());

            // A load runs when content was flagged as changed, nothing is cached yet, or the
            // configuration changed; otherwise the cached list delivered above is the only result.
            if (takeContentChanged() || mProfiles == null || configChange) {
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
        public void onCanceled(List<PanicProfile> profiles) {
            super.onCanceled(profiles);
            onReleaseResources(profiles);
        }


        @Override
        protected void onReset() {
            super.onReset();
            // Ensure the loader is stopped
            onStopLoading();

            // At this point we can release the resources associated with the list of 'mProfiles' if needed.
            if (mProfiles != null) {
                onReleaseResources(mProfiles);
                // Clearing the cache makes the next onStartLoading force a fresh load.
                mProfiles = null;
            }
        }


        /**
         * Empty, so every release call in this loader has no effect.
         */
        protected void onReleaseResources(List<PanicProfile> profiles) {
        }
    }

    @Override
    public Loader<List<PanicProfile>> onCreateLoader(int id, Bundle bundle) {
        // The id and bundle are ignored; this fragment only ever uses loader 0.
        return new PanicProfileListLoader(this.getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<PanicProfile>> listLoader, List<PanicProfile> panicProfiles) {
        if (mAdapter != null) {
            // The parameter shadows the static field; setData copies its entries into a new static
            // panicProfiles list.
            mAdapter.setData(panicProfiles);
        }

        // Fades the list in only while the fragment is resumed; otherwise it switches at once
        // without animation.
        if (isResumed()) {
            setListShown(true);
        }
        else {
            setListShownNoAnimation(true);
        }
    }


    @Override
    public void onLoaderReset(Loader<List<PanicProfile>> listLoader) {
        if (mAdapter != null) {
            // Passing null empties both the adapter and the static panicProfiles list.
            mAdapter.setData(null);
        }
    }


    public class PanicProfileAdapter extends ArrayAdapter<PanicProfile> {

        int REMOVE_PERMIT_REQUEST = 0xFFEF;
        private final LayoutInflater mInflater;


        public PanicProfileAdapter(Context context) {
            // The layout id given here is not used for rows, since getView inflates
            // R.layout.panic_row itself.
            super(context, android.R.layout.simple_list_item_2);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }


        @Override
        public boolean isEnabled(int position) {
            return true;
        }


        public void setData(List<PanicProfile> data) {

            // The adapter and the static list are filled in one loop in the same order, so
            // position N in the adapter is index N in panicProfiles, which getView relies on.
            // ArrayAdapter notifies the list view on each clear and add by default.
            clear();
            panicProfiles = new ArrayList<PanicProfile>();
            if (data != null) {
                for (PanicProfile panicProfile : data) {
                    add(panicProfile);
                    panicProfiles.add(panicProfile);
                }
            }
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.panic_row, parent, false);
            }
            else {
                view = convertView;
            }


            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.relativeLayoutRooti);

            // A position beyond panicProfiles leaves the row as a recycled view last showed it.
            if (position < panicProfiles.size()) {
                final PanicProfile panicProfile = panicProfiles.get(position);

                // A new listener is set on every bind so that a recycled row opens the profile it
                // now shows; the row's widget id travels as the widgetId extra.
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity().getApplicationContext(), WidgetConfigActivity.class);
                        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is
                        // required here too.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("widgetId", panicProfile.getWidgetId());
                        getActivity().getApplicationContext().startActivity(intent);

                    }
                });

                PanicProfilesDB panicProfilesDB = new PanicProfilesDB(getContext());
                // The actions are read from the database on every bind, on the UI thread, by this
                // profile's id.
                ArrayList<PanicAction> listPanicActions = panicProfilesDB.getAllPanicActionsById(getActivity(), panicProfile.getId());
                String panicActionsAsText = "";

                boolean is_phoneCall = false;
                boolean is_mail = false;
                boolean is_location = false;
                boolean is_sms = false;

                // Action types: 0 = SMS, 1 = mail, 2 = location, 3 = phone call
                for (PanicAction pa : listPanicActions) {
                    // Titles are joined one per line with a trailing newline: actions titled A
                    // (SMS) and B (call) give "A\nB\n", the SMS and call icons show, and the mail
                    // and location icons are gone.
                    panicActionsAsText += pa.getTitle() + "\n";
                    // Each flag turns true once any action has that type and never turns back
                    // within the loop.
                    is_phoneCall = (pa.TYPE == PanicAction.TYPE_CALL) ? true : is_phoneCall;
                    is_mail = (pa.TYPE == PanicAction.TYPE_MAIL) ? true : is_mail;
                    is_location = (pa.TYPE == PanicAction.TYPE_LOCATION) ? true : is_location;
                    is_sms = (pa.TYPE == PanicAction.TYPE_SMS) ? true : is_sms;
                }

                TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
                textViewTitle.setText(panicProfile.getTitle());

                TextView textViewContent = (TextView) view.findViewById(R.id.textview_panic_title);
                textViewContent.setText(panicActionsAsText);

                TextView iconPhoneCall = (TextView) rl.findViewById(R.id.txtview_outgoing_calls);
                TextView iconMail = (TextView) rl.findViewById(R.id.txtview_mail);
                TextView iconLocation = (TextView) rl.findViewById(R.id.txtview_location);
                TextView iconSMS = (TextView) rl.findViewById(R.id.txtview_incoming_sms);


                // Every icon's visibility is set on each bind, so a recycled row never keeps icons
                // from the profile it showed before.
                iconPhoneCall.setVisibility(is_phoneCall == true ? View.VISIBLE : View.GONE);
                iconMail.setVisibility(is_mail == true ? View.VISIBLE : View.GONE);
                iconLocation.setVisibility(is_location == true ? View.VISIBLE : View.GONE);
                iconSMS.setVisibility(is_sms == true ? View.VISIBLE : View.GONE);


                ImageView imvIcon = (ImageView) rl.findViewById(R.id.imv_panic_button_icon);
                int panicButtonColor = MyUtil.getColorForProfile(getContext(), panicProfile);
                GradientDrawable drawable = new GradientDrawable();
                // An oval filled with the profile's color becomes the background behind the
                // overlay image, so each thumbnail takes its profile's color.
                drawable.setColor(panicButtonColor);
                drawable.setShape(GradientDrawable.OVAL);

                imvIcon.setBackgroundDrawable(drawable);
                imvIcon.setImageResource(R.drawable.panic_button_overlay_thumb);
            }

            return (view);
        }

    }

}
