/*
 * Shows the recorded calls for one hidden number or hidden contact, identified by a "uri" fragment
 * argument. onActivityCreated reads the uri and profile id, attaches the adapter and shows the
 * progress view. Each onResume resolves the phone numbers on a worker thread: either the single
 * hidden number, or every number of the hidden contact. Back on the UI thread it starts a loader
 * whose query selects that profile's calls matching those numbers. onLoadFinished hands the cursor
 * to the adapter and reveals the list. m_numbers is written on the worker thread and read on the
 * UI thread and in onCreateLoader.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.util.List;

public class CallLogFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{

    // The Id of the internal empty view, used to set the appropriate message when the list is empty
    @IdRes protected static int INTERNAL_EMPTY_ID;
    static {
        // The layout's empty view is given this fixed id in onCreateView, so anything looking it
        // up by INTERNAL_EMPTY_ID finds it.
        INTERNAL_EMPTY_ID = 0xff0001;
    }

    // The String array of numbers associated with this contact (identified from the call log uri)
    protected String[] m_numbers;

    /**
     * Set from the "uri" argument. It is queried in onResume and is also the source of mProfileId.
     */
    private Uri m_uri;

    // The call adapter for populating the list
    private CallArrayAdapter m_calls;
    // list
    public ListView mList;
    // list/progress visibility
    View mListContainer;
    View mProgressContainer;
    /**
     * Tracks which of the two containers is currently visible; setListShown compares against it.
     */
    boolean mListShown;
    // icons
    Drawable mIncomingCallDrawable;
    Drawable mMissedCallDrawable;
    Drawable mOutgoingCallDrawable;

    /**
     * Parsed from m_uri and used by onCreateLoader to pick the calls uri.
     */
    private int mProfileId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.privay_list_fragment, container, false);

        BasePreferences prefs = new BasePreferences(getActivity());
        // Applies the font chosen in preferences to every view in the inflated layout.
        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
        MyUtil.setAppFont(v, font);

        // list stuff
        v.findViewById(R.id.internalEmpty).setId(INTERNAL_EMPTY_ID);
        mList = (ListView) v.findViewById(android.R.id.list);
        mListContainer = v.findViewById(R.id.listContainer);
        mProgressContainer = v.findViewById(R.id.progressContainer);
        // Starts as true so that the setListShown(false) call in onActivityCreated is not skipped
        // by the equality check.
        mListShown = true;

        ((TextView) v.findViewById(R.id.privacy_title)).setText(R.string.privacy_call_history);

        // init icons
        mIncomingCallDrawable = getResources().getDrawable(R.drawable.ic_call_phone_inc_n);
        mMissedCallDrawable = getResources().getDrawable(R.drawable.ic_call_phone_miss_n);
        mOutgoingCallDrawable = getResources().getDrawable(R.drawable.ic_call_phone_out_n);

        return v;
    }

    /**
     * Returns early when the requested state is already in effect, so repeated calls do not replay
     * the fade animations. The hidden list is made INVISIBLE, while the hidden progress view is
     * made GONE.
     */
    public void setListShown(boolean shown, boolean animate) {
        // toggles between the progress container and the list container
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
            mListContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both overrides send ListFragment's visibility calls to this layout's own containers.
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
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Retrieve the Uri for the call log item from the fragment arguments
        m_uri = (Uri) getArguments().get("uri");

        // Initialize the call adapter
        m_calls = new CallArrayAdapter(getActivity(), null);

        // The profile id is the second to last path segment of the uri
        final List<String> path = m_uri.getPathSegments();
        // For example, path segments [x, 7, y] have size 3, so index 1 is read and the profile id
        // is 7. A non-numeric segment throws NumberFormatException.
        mProfileId = Integer.parseInt(path.get(path.size() - 2));

        final FragmentActivity activity = this.getActivity();
        if (activity != null)
        {
            setListAdapter(m_calls);
            // The progress view stays up until onLoadFinished.
            setListShown(false);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Getting the records to show
        setListShown(false);
        // The activity is captured before the thread starts, so the worker does not depend on the
        // fragment still being attached.
        final AppCompatActivity activity = (AppCompatActivity)getActivity();
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                if (activity != null)
                {
                    final Cursor c = activity.getContentResolver().query(m_uri, null, null, null, null);
                    // If the query returns no rows, m_numbers keeps its earlier value, which is
                    // null on the first resume.
                    if (c.moveToFirst())
                    {
                        // A row without a "contact_id" column is treated as a hidden number.
                        // Otherwise every phone number of the linked contact is collected.
                        if (c.getColumnIndex("contact_id") == -1)
                        {
                            final HiddenNumber hiddenNumber = new HiddenNumber(c);
                            m_numbers = new String[]{hiddenNumber.getNumber()};
                        }
                        else
                        {
                            final HiddenContact hiddenContact = new HiddenContact(c);
                            final Contact contact = hiddenContact.getContact(activity);
                            final List<String> numbers = contact.getPhoneNumbers(activity);
                            m_numbers = numbers.toArray(new String[numbers.size()]);
                        }
                        // The numbers are normalized here before they become selection arguments.
                        PrivacyPreferences.normalizeNumbers(m_numbers, activity);
                        c.close();
                    }
                    c.close();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            // The fragment may have been removed or detached while the worker ran.
                            // In that case nothing is touched.
                            final boolean isDetached = CallLogFragment.this.isDetached();
                            final boolean cannotUse = !CallLogFragment.this.isAdded() | isDetached;
                            // With no numbers there is nothing to query, so the list is shown,
                            // empty, without starting a loader.
                            if (!cannotUse && m_numbers == null)
                            {
                                setListShown(true);
                            }
                            else if (!cannotUse)
                            {
                                try {
                                    // initLoader reuses an existing loader with id 0 if one
                                    // exists, instead of creating a new one.
                                    CallLogFragment.this.getLoaderManager().initLoader(0, null, CallLogFragment.this);
                                } catch (final IllegalStateException e) {
                                    Log.debug("CallLogFragment was paused before loader was started", getClass().getName());
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // The placeholder count comes from m_numbers.length and m_numbers supplies the arguments,
        // so both must describe the same array. Rows come back oldest first.
        return new CursorLoader(
                getActivity(),
                PrivacyContentProvider.getCallsUri(mProfileId),
                null,
                String.format("number in ( %s )", MyUtil.buildInPlaceholders(m_numbers.length)),
                m_numbers,
                "date ASC ");
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, java.lang.Object)
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        m_calls.swapCursor(new CursorWrapper(cursor)
        {
            @Override
            public int getColumnIndexOrThrow(final String columnName)
            {
                // CursorAdapter looks up an "_id" column, and this provider names it "id", so that
                // one lookup is redirected.
                return super.getColumnIndexOrThrow("_id".equals(columnName) ? "id" : columnName);
            }

        });
        setListShown(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        // Only the adapter's reference is dropped; the loader keeps ownership of the cursor.
        m_calls.swapCursor(null);
    }

    /*
     * **************************************************************************************************
     * CALL ADAPTER CLASS DEFINITION
     * **************************************************************************************************
     */
    private class CallArrayAdapter extends CursorAdapter
    {
        public CallArrayAdapter(Context context, Cursor c)
        {
            super(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        }

        @Override
        public void bindView(View v, Context context, Cursor cursor)
        {
            // The holder was attached in newView, so bindView only fills in views that are already
            // found.
            final ViewHolder vh = (ViewHolder) v.getTag();

            // Wraps the cursor's current row so its columns can be read through Call's typed
            // getters.
            final Call c = new Call(cursor);

            vh.callNumber.setText(c.getNumber());
            vh.calledTime.setText(MyUtil.getDefaultDateTimeForDefaultLocale(c.getDate()));

            // set the call icon
            switch (c.getType())
            {
                case CallLog.Calls.INCOMING_TYPE:
                    vh.contactPicture.setImageDrawable(mIncomingCallDrawable);
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    vh.contactPicture.setImageDrawable(mOutgoingCallDrawable);
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    vh.contactPicture.setImageDrawable(mMissedCallDrawable);
                    break;
            }

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup arg2)
        {
            // Inflated without a parent, so the root layout parameters of the row layout are not
            // applied.
            final View v = LayoutInflater.from(context).inflate(R.layout.listview_boxed_items, null);

            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.callNumber = (TextView) v.findViewById(R.id.list_header);
            viewHolder.calledTime = (TextView) v.findViewById(R.id.list_msg);
            viewHolder.contactPicture = (ImageView) v.findViewById(R.id.list_img);
            viewHolder.checkBox = (CheckBox) v.findViewById(R.id.list_checkbox);
            // The shared row layout contains a checkbox, which is hidden because these rows offer
            // no selection.
            viewHolder.checkBox.setVisibility(View.GONE);

            v.setTag(viewHolder);

            return v;
        }

        /**
         * Caches each row's child views so bindView does not call findViewById for every bind.
         */
        class ViewHolder
        {
            TextView callNumber;
            TextView calledTime;
            ImageView contactPicture;
            CheckBox checkBox;
        }

    }
}
