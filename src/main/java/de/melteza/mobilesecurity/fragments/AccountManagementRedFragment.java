/*
 * Shows an order form for a purchase described by a RequestExtensionData passed in under RED.
 * onCreate reads that data and immediately shows its query text in a cancelable dialog; cancelling
 * the dialog finishes the host activity unless that activity is Main. onCreateView sets up the
 * address fields and country list, prefilling the fields from the data. The buy button runs
 * OCL_buy, which checks the required fields and hands thirteen string parameters to TaskBuy. Every
 * status delivered to onServerStatus, including the local missing-field code -4, is shown as an
 * error dialog.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.updateserver.TaskBuy;
import de.melteza.mobilesecurity.updateserver.dialog.ServerDialog;
import de.melteza.mobilesecurity.updateserver.util.RequestExtensionData;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.um.response.ServerStatusListener;

public class AccountManagementRedFragment extends Fragment implements ServerStatusListener {
    private static final String DIALOG_TAG = "DIALOG_TAG";
    private RequestExtensionData red;

    /**
     * The data travels in the argument Bundle and is read back in onCreate, so it is available
     * again when the fragment is recreated from its arguments.
     */
    public static AccountManagementRedFragment newInstance(RequestExtensionData red) {
        AccountManagementRedFragment fragment = new AccountManagementRedFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("RED", red);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onServerStatus(int serverStatus, Object bundle) {
        // No status is treated as success here; every code goes to the error dialog, with this
        // fragment passed along.
        ServerDialog.showErrorDialog(getActivity(), this, serverStatus);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AppCompatActivity with a support action bar; otherwise the cast or
        // the call fails.
        final ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        if(getArguments() != null && getArguments().containsKey("RED")) {
            red = (RequestExtensionData) getArguments().getParcelable("RED");
        }

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel activity, but only if intent is not started from Main-Activity
                if (!(getActivity() instanceof Main)) {
                    getActivity().finish();
                }
            }
        };

        Object alert = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // A one-element array lets the click listener, created before the dialog exists, reach the
        // dialog later; it is filled right after create().
        final Object[] finalAlert = new Object[1];
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(((DialogFragment) finalAlert[0]) != null) {
                    ((DialogFragment)finalAlert[0]).dismiss();
                }
            }
        };

        GDDialogFragment.Builder builder = new GDDialogFragment.Builder(getActivity());
        // Without RED data the dialog shows an empty message.
        builder.setTitle(
                MyUtil.getStringAppNameReplaced(getActivity(),
                        R.string.dialog_title))
                .setMessage(
                        (red != null) ? red.getQuery()	: "")
                .setNeutralButton( R.string.dialog_ok, listener)
                .setOnCancelListener(cancelListener);
        alert = builder.create();
        finalAlert[0] = alert;
        ((DialogFragment)alert).setCancelable(true);
        ((DialogFragment)alert).show(fragmentManager, DIALOG_TAG);



    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.accman_red, container, false);
        Button button = (Button) v.findViewById(R.id.accman_red_bt_buy);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OCL_buy();
            }
        });
        // The adapter and OCL_buy both read R.array.country, so the spinner position maps directly
        // to the country string.
        Spinner scanTypSpinner = (Spinner) v.findViewById(R.id.accman_red_sp_country);
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(getActivity(), R.array.country, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scanTypSpinner.setAdapter(adapter);
        // Every prefilled value is trimmed, so each getter used here is expected to return a
        // non-null string.
        if (red != null) {
            ((TextView) v.findViewById(R.id.accman_red_txt_order)).setText(red
                    .getMessage().trim());
            ((EditText) v.findViewById(R.id.accman_red_field_firstname))
                    .setText(red.getFirstName().trim());
            ((EditText) v.findViewById(R.id.accman_red_field_surname)).setText(red
                    .getSurname().trim());
            ((EditText) v.findViewById(R.id.accman_red_field_street)).setText(red
                    .getStreet().trim());
            ((EditText) v.findViewById(R.id.accman_red_field_plz)).setText(red
                    .getPlz().trim());
            ((EditText) v.findViewById(R.id.accman_red_field_city)).setText(red
                    .getCity().trim());
            ((EditText) v.findViewById(R.id.accman_red_field_mail)).setText(red
                    .getMail().trim());
            ((EditText) v.findViewById(R.id.accman_red_field_phone)).setText(red
                    .getPhone().trim());
        }

        // Restrict the button and layout width where the device requires it
        if(MyUtil.restrictButtonWidth(getActivity()))
        {
            MyUtil.setButtonWidth(v, R.id.accman_red_bt_buy, R.dimen.maxButtonWidth);
        }

        if(MyUtil.restrictDialogLayoutWidth(getActivity()))
        {
            MyUtil.setDialogLayoutWidth(v, R.id.accman_red_layout, R.dimen.maxDialogLayoutWidth);
        }

        return v;
    }

    /**
     * Called by the buy button; it reads everything through getView, so it only works while the
     * view exists.
     */
    public void OCL_buy() {
        String firstname = ((EditText) getView().findViewById(R.id.accman_red_field_firstname))
                .getText().toString();
        String surname = ((EditText) getView().findViewById(R.id.accman_red_field_surname))
                .getText().toString();
        String street = ((EditText) getView().findViewById(R.id.accman_red_field_street))
                .getText().toString();
        String plz = ((EditText) getView().findViewById(R.id.accman_red_field_plz))
                .getText().toString();
        String city = ((EditText) getView().findViewById(R.id.accman_red_field_city))
                .getText().toString();
        String mail = ((EditText) getView().findViewById(R.id.accman_red_field_mail))
                .getText().toString();
        String phone = ((EditText) getView().findViewById(R.id.accman_red_field_phone))
                .getText().toString();

        String[] countries = getResources().getStringArray(R.array.country);
        Spinner spinner = (Spinner) getView().findViewById(R.id.accman_red_sp_country);
        String country = (countries[spinner.getSelectedItemPosition()]);
        // Phone is the only field allowed to be blank. A field holding only spaces counts as
        // empty, but values that pass are sent untrimmed.
        if (firstname.trim().equals("") || surname.trim().equals("")
                || street.trim().equals("") || plz.trim().equals("")
                || city.trim().equals("") || mail.trim().equals("")) {
            // not all required fields are filled
            onServerStatus(-4, null);
        } else {
            BasePreferences pref = new BasePreferences(getActivity());
            String username = pref.getDecryptedUsername();
            String password = pref.getDecryptedPassword();
            // Passing this fragment, a ServerStatusListener, lets TaskBuy report back through
            // onServerStatus.
            TaskBuy buy = new TaskBuy(getActivity(), getActivity().getApplicationContext(), this);

            // TaskBuy receives the credentials, then the eight form values with country between
            // city and mail, then the success value from the RED data and two empty strings,
            // thirteen in all. Reading red.getSuccess() means this path needs the RED argument to
            // have been given.
            String[] param = {username, password, firstname, surname, street,
                    plz, city, country, mail, phone, red.getSuccess(), "", ""};
            buy.execute(param);
        }
    }
}
