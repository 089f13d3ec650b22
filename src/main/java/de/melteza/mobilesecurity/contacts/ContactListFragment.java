/*
 * Shows the device contacts as a checkable list and reports the selection to an optional listener.
 * Once the contacts permission is confirmed, it builds a ContactAdapter a single time and hands it
 * the same id set this fragment keeps, so row checkboxes and clicks edit one shared selection.
 * Clicks, resumes and clears end in onCheckedUserChanged, which calls onContactsSelected with the
 * live set, or onNothingSelected when the set is empty. A filter change empties the selection and
 * makes the adapter requery, and the filter text survives recreation through the saved state.
 */
package de.melteza.mobilesecurity.contacts;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ContactListFragment extends ListFragment {

    public interface OnItemSelectedListener {
        /**
         * Called when the selection is checked and at least one contact is selected.
         *
         * @param selectedContactIds A collection of selected record ids.
         */
        void onContactsSelected(Collection<Integer> selectedContactIds);

        /**
         * Called when the selection is checked and no contact is selected.
         */
        void onNothingSelected();
    }

    /**
     * Bundle key for the filter text in the saved state.
     */
    private static final String FILTER_KEY = "filter";

    @IdRes
    protected static int INTERNAL_EMPTY_ID = 0x00ff0001;

    // the contact adapter
    ContactAdapter m_adapter;

    // a listener on the view
    OnItemSelectedListener m_listener;

    /**
     * When true, checking a row first clears every other check, so at most one id stays selected.
     */
    private boolean isSingleChoiceList = false;

    // the current filter constraint
    private String m_filter = "";
    /**
     * Read from the FILTER_MMS_CONTACTS argument and passed to the adapter before each requery.
     */
    private boolean mFilterMMSContacts;

    // the set of checked contact ids, shared with the adapter
    Set<Integer> m_checkedIds = new HashSet<>();

    /**
     * setListShown swaps the list and progress containers, and mListShown records which one is
     * visible.
     */
    View mListContainer;
    View mProgressContainer;
    boolean mListShown;
    public ListView mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.privay_list_fragment, container, false);
        v.findViewById(R.id.internalEmpty).setId(INTERNAL_EMPTY_ID);
        mList = (ListView) v.findViewById(android.R.id.list);
        mListContainer = v.findViewById(R.id.listContainer);
        mProgressContainer = v.findViewById(R.id.progressContainer);

        // The list starts visible, so a first setListShown(true) returns at once.
        mListShown = true;
        //disable title visibility
        v.findViewById(R.id.privacy_title).setVisibility(View.GONE);
        v.findViewById(R.id.privacy_divider).setVisibility(View.GONE);
        return v;
    }

    public void setListShown(boolean shown, boolean animate) {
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
            // INVISIBLE instead of GONE keeps the list's layout space while the progress container
            // shows.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (m_adapter != null) {
            // Ends the adapter's background image loading thread along with the view.
            m_adapter.stop();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (PermissionsHelperActivity.isPermissionsGranted(getContext(),
                "android.permission.WRITE_CONTACTS")) {
            Bundle arguments = getArguments();
            // A missing arguments bundle is treated as empty, so each lookup below falls back to
            // its default.
            if (arguments == null) {
                arguments = new Bundle();
            }

            // The adapter is built only once; passing m_checkedIds lets its checkbox listeners and
            // this fragment edit the same set.
            if (m_adapter == null) {
                // get "filter ids" argument
                int[] ids = null;
                if (arguments.containsKey("filter_ids")) {
                    ids = arguments.getIntArray("filter_ids");
                }
                // create adapter
                m_adapter = new ContactAdapter(getActivity(), ids);
                m_adapter.setCheckedContacts(m_checkedIds);
                setListAdapter(m_adapter);

            }

            // get "is single choice" argument
            if (arguments.containsKey("is_single_choice")) {
                isSingleChoiceList = arguments.getBoolean("is_single_choice");
            }

            mFilterMMSContacts = arguments.getBoolean("FILTER_MMS_CONTACTS",
                    false);

            if (savedInstanceState != null) {
                m_filter = savedInstanceState.get(FILTER_KEY).toString();
            }

            // An empty filter keeps the adapter's first cursor, so only a non-empty one needs a
            // requery.
            if (m_filter.length() > 0) {
                requery();
            }

        } else {
            MyUtil.handleSecurityException(getContext(), "android.permission.WRITE_CONTACTS");
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (PermissionsHelperActivity.isPermissionsGranted(getContext(),
                "android.permission.WRITE_CONTACTS")) {
            // Reports the current selection to the listener each time the fragment resumes.
            onCheckedUserChanged();
        } else {
            MyUtil.handleSecurityException(getContext(), "android.permission.WRITE_CONTACTS");
            getActivity().finish();
        }
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return m_listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        m_listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(FILTER_KEY, m_filter);
        outState.putBoolean("FILTER_MMS_CONTACTS", mFilterMMSContacts);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The row's tag is the ViewHolder the adapter set in newView.
        ContactAdapter.ViewHolder vh = (ContactAdapter.ViewHolder) v.getTag();
        // Toggling the box also fires the adapter's listener, which flips this id in the shared
        // set. For example, checking id 5 adds 5 there first, so the contains test below keeps it
        // from being added twice, and unchecking has already removed it.
        vh.checkBox.setChecked(!vh.checkBox.isChecked());
        Integer Id = (int) id;
        if (vh.checkBox.isChecked()) {
            // In single-choice mode the clear wipes the id the listener just added, and the next
            // line adds it back as the only entry.
            if (isSingleChoiceList)
                uncheckAll();
            if (!m_checkedIds.contains(Id))
                m_checkedIds.add((int) id);
        } else {
            m_checkedIds.remove(Id);
        }
        onCheckedUserChanged();
    }

    /**
     * Apply filter to this contactlist
     *
     * @param filter
     */
    public void setFilter(String filter) {
        // An unchanged filter does nothing, so the selection survives repeated calls with the same
        // text.
        if (!m_filter.equals(filter)) {
            m_filter = filter;
            // Clearing drops the checks and the adapter's cached contact data before the new query
            // runs.
            clear();
            requery();
        }
    }

    /**
     * called whenever the list selection changes
     */
    private void onCheckedUserChanged() {
        if (m_listener != null) {
            // The listener gets the live set, not a copy, so later changes show through it.
            if (m_checkedIds.size() > 0)
                m_listener.onContactsSelected(m_checkedIds);
            else
                m_listener.onNothingSelected();
        }
    }

    /**
     * Reload all entries from this contactlist.
     */
    private void requery() {
        // Any filter change discards the selection.
        m_checkedIds.clear();

        if (m_adapter != null) {
            // the MMS flag must be set before the adapter requeries
            m_adapter.setFilterMMSContacts(mFilterMMSContacts);
            m_adapter.setFilter(m_filter);
        }
    }

    public Set<Integer> getCheckedContacts() {
        return m_checkedIds;
    }

    public void setCheckedContacts(Set<Integer> checkedContacts) {
        // The adapter gets the same reference, so both keep sharing one selection.
        if (m_adapter != null)
            m_adapter.setCheckedContacts(checkedContacts);
        m_checkedIds = checkedContacts;
    }

    /**
     * Clears all list checks and the adapter's cached contacts.
     */
    public void clear() {
        m_checkedIds.clear();
        if (m_adapter != null)
            m_adapter.clear();
        // Unlike requery, clear tells the listener that the selection changed.
        onCheckedUserChanged();
    }

    public void uncheckAll() {
        m_checkedIds.clear();
        m_adapter.uncheckAll();
        // Redraws the visible rows so their checkboxes show the cleared set.
        getListView().invalidateViews();
    }
}
