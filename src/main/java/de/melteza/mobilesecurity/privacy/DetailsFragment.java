/*
 * Builds the details screen for the entry at the "uri" argument and marks its messages and calls
 * as read. onCreateView reads the row once: a hidden number yields its single number, a hidden
 * contact all numbers of its resolved Contact. Those numbers are bound to an IN clause against the
 * SMS and call URIs of PrivacyContentProvider, setting read and is_read to 1. setupTabs chooses
 * the layout from the "title" extra and from whether the inflated view has a separate settings
 * container. The active tab tag is saved and restored across recreation.
 */
package de.melteza.mobilesecurity.privacy;

import android.Manifest;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.materialdesign.GdTabsFragment;
import de.melteza.mobilesecurity.materialdesign.MaterialTab;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.List;

public class DetailsFragment extends GdTabsFragment {

    private Uri m_uri;

    public DetailsFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null container returns no view before the tab layout is inflated.
        if (container == null) {
            return null;
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (!PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.READ_CONTACTS)) {
            MyUtil.handleSecurityException(getContext(), Manifest.permission.READ_CONTACTS);
            getActivity().finish();
            return view;
        }


        Bundle args = getArguments();
        // The arguments must carry the row URI; it is reused for every child fragment's arguments.
        m_uri = (Uri) args.get("uri");


        setupTabs(savedInstanceState, view);

        FragmentActivity activity = getActivity();
        Cursor _cursor = activity.getContentResolver().query(m_uri, null, null, null, null);
        final String[] _phoneNumbers;
        if (_cursor.moveToFirst()) {
            // Same rule as DetailSettings: a row without a contact_id column is a hidden number.
            if (_cursor.getColumnIndex("contact_id") == -1) {
                HiddenNumber _number = new HiddenNumber(_cursor);
                _phoneNumbers = new String[1];
                _phoneNumbers[0] = _number.getNumber();
            } else {
                HiddenContact _hiddenContact = new HiddenContact(_cursor);
                Contact _contact = _hiddenContact.getContact(activity);
                List<String> _list = _contact.getPhoneNumbers(activity);
                _phoneNumbers = _list.toArray(new String[_list.size()]);
            }
        } else {
            _phoneNumbers = new String[0];
        }

        _cursor.close();

        // With no numbers, neither update runs; otherwise one placeholder string built for the
        // number count serves both queries, with the numbers bound as selection arguments.
        if (_phoneNumbers.length > 0){
            ContentValues _values = new ContentValues(1);
            _values.put("read", 1);
            final String _condition = MyUtil.buildInPlaceholders(_phoneNumbers.length);
            activity.getContentResolver().update(PrivacyContentProvider.getSMSUri(0), _values, String.format("address in ( %s )", _condition), _phoneNumbers);

            ContentValues _callValues = new ContentValues(1);
            _callValues.put("is_read", 1);
            activity.getContentResolver().update(PrivacyContentProvider.getCallsUri(0), _callValues, String.format("number in ( %s )", _condition), _phoneNumbers);
        }

        return view;
    }

    private void setupTabs(Bundle savedInstanceState, View v) {
        Bundle arg = new Bundle();
        arg.putParcelable("uri", m_uri);
        // The activity's intent must carry extras; an empty or missing "title" selects the chat
        // layout.
        final String _title = getActivity().getIntent().getExtras().getString("title");
        View view = v.findViewById(R.id.privacy_detail_settings_container);
        boolean _chatView = TextUtils.isEmpty(_title);
        // Without a separate settings container, the settings become the first tab; with one and
        // no title, DetailSettings is placed into that container.
        if (view == null){
            addTab(new MaterialTab.Builder(getContext())
                    .setTag(DetailSettings.TAG)
                    .setTitle(R.string.privacy_detail)
                    .setFragment(Fragment.instantiate(getContext(), DetailSettings.class.getName(), arg))
                    .create());
        } else {
            if (TextUtils.isEmpty(_title)) {
                FragmentTransaction _transaction = getFragmentManager().beginTransaction();
                _transaction.replace(R.id.privacy_detail_settings_container, Fragment.instantiate(getActivity(), DetailSettings.class.getName(), arg), DetailSettings.TAG);
                _transaction.commit();
            }
        }
        // With no title, chat and call history tabs follow; with a title, DetailSettings replaces
        // the activity's whole content area under the same tag.
        if (_chatView) {
            addTab(new MaterialTab.Builder(getContext())
                    .setTag(ChatFragment.class.getSimpleName())
                    .setTitle(R.string.privacy_chat_history)
                    .setFragment(Fragment.instantiate(getContext(), ChatFragment.class.getName(), arg))
                    .create());

            MaterialTab.Builder builder = new MaterialTab.Builder(getContext());
            addTab(builder
                    .setTag(CallLogFragment.class.getSimpleName())
                    .setTitle(R.string.privacy_call_history)
                    .setFragment(Fragment.instantiate(getContext(), CallLogFragment.class.getName(), arg))
                    .create());
        } else {
            FragmentTransaction _transaction = getFragmentManager().beginTransaction();
            _transaction.replace(R.id.content, Fragment.instantiate(getActivity(), DetailSettings.class.getName(), arg), DetailSettings.TAG);
            _transaction.commit();
        }

        // Reselects the tab whose tag onSaveInstanceState stored under "tab".
        if (savedInstanceState != null && savedInstanceState.containsKey("tab")) {
            selectTab(savedInstanceState.getString("tab"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", getActiveTabTag().toString());
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
