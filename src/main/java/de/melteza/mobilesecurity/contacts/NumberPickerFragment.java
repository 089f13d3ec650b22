/*
 * Lets the user pick phone numbers from two tabs, a contact list and a call log, or type a number
 * into the search field, and returns the picks to the host activity as a result. The child lists
 * report check changes through the listener callbacks, and each one calls checkData, which shows
 * or hides an action mode. Its add action, or a tap on the "add as new number" row, calls
 * onAddClicked. That builds Entry parcelables from the current tab's checked items plus the typed
 * number and finishes the activity. m_currentTab, m_filter and the row's Boolean view tag are the
 * state these methods share.
 */
package de.melteza.mobilesecurity.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.materialdesign.GdTabsFragment;
import de.melteza.mobilesecurity.materialdesign.GdToolbarActivity;
import de.melteza.mobilesecurity.materialdesign.MaterialTab;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NumberPickerFragment extends GdTabsFragment implements ContactListFragment.OnItemSelectedListener, CalllogFragment.OnItemSelectedListener, ViewPager.OnPageChangeListener {
    public static final String EXTRA_IS_SINGLE_CHOICE = "is_single_choice";

    /**
     * Result item handed back to the caller, either a bare number (TYPE_NUMBER) or a contact with
     * all its numbers (TYPE_CONTACT).
     */
    private static class Entry implements NumberPicker.NumberEntry {

        public static final int TYPE_NUMBER = 0;
        public static final int TYPE_CONTACT = 1;

        String m_name;
        List<String> m_numbers;
        Long m_id;
        int m_type;

        /**
         * Needed so Parcel and Bundle can rebuild Entry objects from the result intent and from
         * saved state.
         */
        public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }

            @Override
            public Entry createFromParcel(Parcel source) {
                return new Entry(source);
            }
        };

        /**
         * Reads id, name, numbers and type in exactly the order writeToParcel writes them, so any
         * change must be made in both places.
         */
        private Entry(Parcel source) {
            m_id = source.readLong();
            m_name = source.readString();
            m_numbers = new ArrayList<>();
            source.readStringList(m_numbers);
            m_type = source.readInt();
        }

        public Entry(String name, List<String> numbers, Long id, int type) {
            m_id = id;
            m_numbers = numbers;
            m_name = name;
            m_type = type;
        }

        /**
         * Used for a number typed by the user: there is no row behind it, so id is -1 and the type
         * is TYPE_NUMBER.
         */
        public Entry(String name, List<String> numbers) {
            m_id = -1L;
            m_numbers = numbers;
            m_name = name;
            m_type = TYPE_NUMBER;
        }

        @Override
        public Long getId() {
            return m_id;
        }

        @Override
        public List<String> getNumbers() {
            return m_numbers;
        }

        @Override
        public String getName() {
            return m_name;
        }

        @Override
        public boolean isContact() {
            return m_type == TYPE_CONTACT;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeLong unboxes m_id, so every Entry that is parcelled needs a non-null id.
            dest.writeLong(m_id);
            dest.writeString(m_name);
            dest.writeStringList(m_numbers);
            dest.writeInt(m_type);
        }
    }

    /**
     * Chooses which of the two regexes decides whether the typed text counts as a number. It is
     * overridden first by the fragment argument and then by saved state.
     */
    private boolean mAllowWildcard = true;

    /**
     * Both patterns take an optional leading plus and then at least three characters. The wildcard
     * form also accepts dots and stars: "12*" matches it but not the clean form, and "12" matches
     * neither.
     */
    final private String NUMBER_REGEX_WILDCARD = "^[+]?[0-9.*]{3,}$";
    final private String NUMBER_REGEX_CLEAN = "^[+]?[0-9]{3,}$";

    CalllogFragment m_callLog;
    ContactListFragment m_contactList;

    EditText m_filterEdit;

    /**
     * Current search text, passed to both lists and used as the number of the new entry.
     */
    String m_filter = "";
    /**
     * Row offering the typed text as a new number. Its Boolean view tag is the "new entry chosen"
     * flag read by isNewEntryChecked.
     */
    private View m_newContactContainer;

    /**
     * Item ids in the action-mode menu, matched in onActionItemClicked.
     */
    protected final static int UNCHECK_ALL_ID = 1;
    protected final static int CHECK_ALL_ID = 2;
    protected final static int ACTION_ADD = 3;

    private static final String CALLLOG_TAG = "call_log";
    private static final String CONTACTLIST_TAG = "contact_list";

    /**
     * Created with the fragment and used only to delay the simulated tap on the search field.
     */
    private Handler mHandler = new Handler();
    /**
     * Either CALLLOG_TAG or CONTACTLIST_TAG. It decides which list onAddClicked, uncheckAllItems
     * and onSaveInstanceState work on.
     */
    private String m_currentTab;
    /**
     * Non-null only while the action mode is shown. onDestroyActionMode clears it so
     * showActionMode can start a new one.
     */
    ActionMode m_actionMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If either permission is missing, MyUtil reports it and the method returns no view,
        // before any field is set up.
        if (!PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.WRITE_CONTACTS)
                || !PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.READ_CALL_LOG)) {

            MyUtil.handleSecurityException(getContext(), Manifest.permission.WRITE_CONTACTS + " " + Manifest.permission.READ_CALL_LOG);
            return null;
        }
        View v = super.onCreateView(inflater, container, savedInstanceState);

        addOnPageChangeListener(this);

        m_newContactContainer = v.findViewById(R.id.newcontact);
        m_newContactContainer.setVisibility(View.GONE);
        // The tag must be a Boolean before isNewEntryChecked is first called, because that method
        // casts it.
        m_newContactContainer.setTag(Boolean.valueOf(false));
        ((TextView) m_newContactContainer.findViewById(R.id.list_header)).setText(R.string.number_picker_add_as_new_number);

        LinearLayout childContainer = (LinearLayout) m_newContactContainer.findViewById(R.id.ll_add_contact_root);
        // A tap marks the new number as chosen and adds at once, so the typed number is returned
        // along with anything checked in the current tab.
        childContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_newContactContainer.setTag(Boolean.valueOf(true));
                onAddClicked();
            }
        });

        // Creates m_callLog and m_contactList, which the restore steps below and onTabChanged
        // need.
        setupTabs();

        Bundle args = getArguments();
        // Without the argument, wildcards are allowed.
        if (args != null && args.containsKey("numberpicker_allow_wildcard")) {
            mAllowWildcard = args.getBoolean("numberpicker_allow_wildcard");
        } else {
            mAllowWildcard = true;
        }

        // Saved values override the arguments read above, including the wildcard flag.
        if (savedInstanceState != null) {
            m_filter = savedInstanceState.getString("filter");
            m_currentTab = savedInstanceState.getString("active_tab");
            selectTab(m_currentTab);
            mAllowWildcard = savedInstanceState.getBoolean("allow_wildcard");
            if (savedInstanceState.containsKey("new_entry")) {
            }

            // Only the key for the tab that was active at save time is present, because
            // onSaveInstanceState stores just that tab's checks.
            if (savedInstanceState.containsKey("calllog_entries")) {
                ArrayList<CalllogFragment.LogEntry> checkedEntries = savedInstanceState.getParcelableArrayList("calllog_entries");
                m_callLog.setCheckedEntries(checkedEntries);
            }
            if (savedInstanceState.containsKey("contact_entries")) {
                // Contact ids are saved as an Integer list and turned back into the Set the list
                // expects.
                Set<Integer> checkedEntries = new HashSet<>(savedInstanceState.getIntegerArrayList("contact_entries"));
                m_contactList
                        .setCheckedContacts(checkedEntries);
            }
        }

        // Brings m_currentTab and the search field's input type in line with the tab actually
        // shown.
        onTabChanged(getActiveTabTag().toString());

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("filter", m_filter);
        outState.putString("active_tab", m_currentTab);
        outState.putBoolean("allow_wildcard", mAllowWildcard);

        // Only the active tab's checks are kept, since onAddClicked only reads that tab.
        if (m_currentTab.equals(CALLLOG_TAG)) {
            outState.putParcelableArrayList("calllog_entries", m_callLog.getCheckedEntries());
        } else {

            outState.putIntegerArrayList("contact_entries", new ArrayList<>(m_contactList
                    .getCheckedContacts()));
        }

        // The chosen new number is stored as an Entry named as the unknown contact, with the
        // filter text as its number.
        if (isNewEntryChecked()) {
            outState.putParcelable("new_entry",
                    new Entry(getString(R.string.calllog_unknown_contact), Arrays.asList(m_filter)));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the fragment adds its items to the options menu.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.number_picker_options, menu);
        MenuItem item = menu.findItem(R.id.number_picker_search);
        if (item != null) {
                MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // The search item's action view is the EditText, so m_filterEdit stays
                        // null until the search item is first expanded.
                        m_filterEdit = (EditText) item.getActionView();
                        // setBackground exists only from API 16, so older devices use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            m_filterEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_box));
                        } else {
                            m_filterEdit.setBackground(getResources().getDrawable(R.drawable.edit_text_box));
                        }
                        m_filterEdit.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Every edit updates the shared filter and re-runs
                                // onFilterChanged, which refilters both lists and re-checks the
                                // action mode.
                                m_filter = s.toString();
                                onFilterChanged();
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        return true;
                    }

                });
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Simulate a tap on the search field shortly after it opened
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                m_filterEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                                m_filterEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                            }
                        }, 200);
                        return true;
                    }
                });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard the search field may have opened.
        MyUtil.hideKeyboard(getActivity());
    }

    /**
     * Expands the search item if it is collapsed, which sets m_filterEdit through the expand
     * listener. It then switches to phone input and focuses the field.
     */
    private void requestFocusForEditText(MenuItem item) {
        MenuItem menuItem = item;
        if (!MenuItemCompat.isActionViewExpanded(menuItem)) {
            MenuItemCompat.expandActionView(menuItem);
            m_filterEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            m_filterEdit.requestFocus();
            m_filterEdit.requestFocusFromTouch();
        }
    }

    /**
     * Passes the entries under "numberpicker_entries" with RESULT_OK and closes the host activity.
     * The fragment must still be attached.
     */
    private void endActivity(ArrayList<Entry> data) {
        Intent i = new Intent();
        i.putParcelableArrayListExtra("numberpicker_entries", data);
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    protected void onAddClicked() {
        if (m_currentTab.equals(CALLLOG_TAG)) {
            addCallLogEntries();
        } else {
            addContactEntries();
        }
    }

    /**
     * Does nothing unless something is checked or the new number is chosen. Each call is turned
     * into a single-number TYPE_NUMBER Entry carrying its row id. For example, two checked calls
     * plus a chosen new number give three entries.
     */
    private void addCallLogEntries() {
        ArrayList<CalllogFragment.LogEntry> checked = m_callLog.getCheckedEntries();
        if (checked.size() != 0 || isNewEntryChecked()) {
            ArrayList<Entry> e = new ArrayList<>(checked.size());

            for (CalllogFragment.LogEntry log : checked) {
                Entry entry = new Entry(log.name, Arrays.asList(log.number), Long.valueOf(log.rowId), Entry.TYPE_NUMBER);
                e.add(entry);
            }
            if (isNewEntryChecked()) {
                e.add(new Entry(getString(R.string.calllog_unknown_contact), Arrays.asList(m_filter)));
            }
            endActivity(e);
        }
    }

    /**
     * Uses the search text as both name and number of a single entry.
     */
    private void addFilterEntry() {
        Entry e = new Entry(m_filterEdit.getText().toString(), Arrays.asList(m_filterEdit.getText().toString()));
        ArrayList<Entry> list = new ArrayList<>(Arrays.asList(e));
        endActivity(list);
    }

    /**
     * Looks up each checked id in ContactStore and skips ids with no contact. It loads the
     * contact's data before reading its display name and phone numbers. Integer ids are widened to
     * long in the loop.
     */
    private void addContactEntries() {
        Set<Integer> checked = m_contactList.getCheckedContacts();
        if (checked.size() != 0 || isNewEntryChecked()) {
            ArrayList<Entry> e = new ArrayList<>(checked.size());
            ContactStore cs = new ContactStore(getActivity());
            for (long cid : checked) {
                Contact c = cs.getContact(cid);
                if (c != null) {
                    cs.fetchContactData(c);
                    Entry entry = new Entry(c.getDisplayName(), c.getPhoneNumbers(getActivity()), Long.valueOf(cid), Entry.TYPE_CONTACT);
                    e.add(entry);
                }
            }
            if (isNewEntryChecked()) {
                e.add(new Entry(getString(R.string.calllog_unknown_contact), Arrays.asList(m_filter)));
            }
            endActivity(e);
        }
    }

    private void setupTabs() {

        // Without READ_CONTACTS or READ_CALL_LOG, MyUtil reports it and no tabs or child fragments
        // are created.
        if (!PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.READ_CONTACTS)
                || !PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.READ_CALL_LOG)) {

            MyUtil.handleSecurityException(getContext(), Manifest.permission.READ_CONTACTS + " " + Manifest.permission.READ_CALL_LOG);
            return;
        }


        m_contactList = new ContactListFragment();
        m_contactList.setOnItemSelectedListener(this);
        m_callLog = new CalllogFragment();
        m_callLog.setOnItemSelectedListener(this);

        // Passes the single-choice flag to both lists. The filter_ids array goes only to the
        // contact list.
        Bundle b = new Bundle();
        Bundle args = getArguments();
        if (args != null && args.containsKey(EXTRA_IS_SINGLE_CHOICE)) {
            b.putBoolean(EXTRA_IS_SINGLE_CHOICE, args.getBoolean(EXTRA_IS_SINGLE_CHOICE));
            m_contactList.setArguments(b);
            m_callLog.setArguments(b);
        }

        if (args != null && args.containsKey("filter_ids")) {
            int[] ids = args.getIntArray("filter_ids");
            b.putIntArray("filter_ids", ids);

            m_contactList.setArguments(b);
        }

        MaterialTab.Builder buildForContactList = new MaterialTab.Builder(getContext());
        MaterialTab.Builder buildForCalllog = new MaterialTab.Builder(getContext());


        // The contacts tab is added first, so it comes before the call log.
        addTab(buildForContactList.setTag(CONTACTLIST_TAG).setTitle(R.string.contactpicker_contacts)
                .setFragment(m_contactList)
                .create());

        addTab(buildForCalllog.setTag(CALLLOG_TAG)
                .setTitle(R.string.contactpicker_calllog)
                .setFragment(m_callLog)
                .create());


    }

    /**
     * Sends the filter to both lists, then shows the new-number row only when the text matches the
     * regex chosen by mAllowWildcard. checkData runs last because the new-number flag counts as a
     * selection.
     */
    protected void onFilterChanged() {
        m_contactList.setFilter(m_filter);
        m_callLog.setFilter(m_filter);
        if (m_filter != null
                && m_filter.matches(mAllowWildcard ? NUMBER_REGEX_WILDCARD : NUMBER_REGEX_CLEAN)) {
            m_newContactContainer.setVisibility(View.VISIBLE);
            ((TextView) m_newContactContainer.findViewById(R.id.list_msg)).setText(m_filter);
        } else {
            m_newContactContainer.setVisibility(View.GONE);
        }
        checkData();
    }

    /**
     * Counts checks in both lists whatever the tab. Any check, or a chosen new number, keeps the
     * action mode open.
     */
    private void checkData() {
        if (m_contactList.getCheckedContacts().size() <= 0
                && m_callLog.getCheckedEntries().size() <= 0
                && !isNewEntryChecked()) {
            hideActionMode();
        } else {
            showActionMode();
        }
    }

    /**
     * Depends on the Boolean tag set in onCreateView.
     */
    private boolean isNewEntryChecked() {
        return ((Boolean) m_newContactContainer.getTag()).booleanValue();
    }

    private void hideActionMode() {
        if (m_actionMode != null)
            m_actionMode.finish();
    }

    /**
     * Starts the action mode with the add action, unless it is already shown.
     */
    private void showActionMode() {
        if (m_actionMode == null) {
            // The host must be an AppCompatActivity to start the mode, and a GdToolbarActivity for
            // onCreateActionMode to read its title.
            m_actionMode =
                    ((AppCompatActivity) getActivity()).startSupportActionMode(new ActionMode.Callback() {
                        @Override
                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            boolean result = true;
                            switch (item.getItemId()) {
                                case UNCHECK_ALL_ID:
                                    uncheckAllItems();
                                    mode.finish();
                                    break;
                                case ACTION_ADD:
                                    // onAddClicked may already have finished the activity. The
                                    // mode is still closed afterwards.
                                    onAddClicked();
                                    mode.finish();
                                    break;
                                default:
                                    result = false;
                                    break;
                            }
                            return result;
                        }

                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, ACTION_ADD, Menu.NONE, R.string.contactpicker_add)
                                    .setIcon(R.drawable.ic_add_group), MenuItem.SHOW_AS_ACTION_ALWAYS);
                            mode.setTitle(((GdToolbarActivity) getActivity()).getSupportActionBar().getTitle());
                            return true;
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode mode) {
                            // m_actionMode is cleared first, so the uncheckAllItems call below
                            // skips its own finish and does not end the mode again.
                            m_actionMode = null;
                            uncheckAllItems();
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            // Returning false leaves the menu built in onCreateActionMode
                            // unchanged.
                            return false;
                        }
                    });
        }
    }

    /**
     * Clears only the list in the current tab, then ends the action mode if one is open.
     */
    protected void uncheckAllItems() {
        if (m_currentTab.equals(CALLLOG_TAG)) {
            m_callLog.uncheckAll();
        } else {
            m_contactList.uncheckAll();
        }
        if (m_actionMode != null) {
            m_actionMode.finish();
        }
    }

    /**
     * The call log tab gets a phone keypad and the contacts tab a text keyboard. The list not
     * shown is cleared before m_currentTab is updated.
     */
    public void onTabChanged(String tabId) {
        if (tabId.equals(CALLLOG_TAG)) {
            if (m_filterEdit != null) {
                m_filterEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            m_contactList.clear();
        } else {
            if (m_filterEdit != null) {
                m_filterEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            m_callLog.clear();
        }
        m_currentTab = tabId;
    }

    /**
     * The child lists' callbacks only re-check whether the action mode should be shown.
     */
    @Override
    public void onNumberSelected(List<String> number) {
        checkData();
    }

    @Override
    public void onContactsSelected(Collection<Integer> contactIds) {
        checkData();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Both the page selection and the scroll settling back to idle refresh the tab state, so
     * m_currentTab follows the pager.
     */
    @Override
    public void onPageSelected(int position) {
        onTabChanged(getActiveTabTag().toString());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            onTabChanged(getActiveTabTag().toString());
        }
    }

    @Override
    public void onNothingSelected() {
        checkData();
    }
}
