/*
 * Offers the purchase route for an account: a radio choice between opening a landing page in the
 * browser and returning to the activation screen. On first view creation it asks TaskUpdateService
 * for extension data, sending the stored credentials and option RED, and shows a progress dialog
 * meanwhile. The reply reaches onServerStatus through a broadcast receiver registered only between
 * onResume and onPause. That method closes the dialog and, for status 5715, keeps the data and
 * pulls a landing-page address out of its message. The button uses that address when present and
 * otherwise falls back to the register fragment's default landing page.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.updateserver.TaskUpdateService;
import de.melteza.mobilesecurity.updateserver.util.RequestExtensionData;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.um.response.ServerStatusListener;

public class AccountManagementPurchaseFragment extends Fragment implements ServerStatusListener {
    /**
     * Used both to test whether a message holds an address and to find where the address starts;
     * https addresses match too, since they begin with http.
     */
    private static final String HTTP_URL_SCHEME = "http";
    private Button mButton;
    private MobileSecurityPreferences mPreferences;
    private RadioButton mRadioButtonWebsite;
    /**
     * Null until onServerStatus stores the service reply; onCreateView checks it to decide whether
     * the service still has to be started.
     */
    private RequestExtensionData requestExtensionData = null;

    /**
     * Stays null when no message yields an address, which makes the button fall back to the
     * register fragment's page.
     */
    private String landingPageUrl = null;
    private ProgressDialog progressDialog = null;
    /**
     * Built with this class name, the same value sent as the caller extra when the service is
     * started.
     */
    private TaskUpdateService.UpdateStatusReceiver updateStatusReceiver =
            new TaskUpdateService.UpdateStatusReceiver(getClass().getName(), this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPreferences = new MobileSecurityPreferences(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause only hides the dialog, so it is shown again while the service is still working;
        // onServerStatus nulls it once a reply has arrived.
        if (TaskUpdateService.isRunning() && progressDialog != null) {
            progressDialog.show();
        }

        // Paired with the unregister call in onPause, so replies that arrive while the fragment is
        // paused are not delivered to it.
        getActivity().registerReceiver(updateStatusReceiver, TaskUpdateService.createIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.hide();
        }
        getActivity().unregisterReceiver(updateStatusReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.accman_pre_ipx, container, false);
        mRadioButtonWebsite = (RadioButton) v.findViewById(R.id.accman_pre_ipx_gdata);
        mRadioButtonWebsite.setChecked(true);
        // Once a reply has been kept, a recreated view reuses it instead of starting the service
        // again; the status code is not checked on this path.
        if (requestExtensionData != null) {
            String url = requestExtensionData.getMessage();
            if (!TextUtils.isEmpty(url) && url.contains(HTTP_URL_SCHEME)) {
                // The address runs from the first http to the end of the message. For example, a
                // message with an order note followed by the address keeps only the address and
                // whatever text follows it.
                int index = url.indexOf(HTTP_URL_SCHEME);
                landingPageUrl = url.substring(index);
            }
        } else {
            String username = mPreferences.getDecryptedUsername();
            String password = mPreferences.getDecryptedPassword();

            progressDialog = TaskUpdateService.showProgressDialog(getActivity(), 0);
            Intent intent = new Intent(getActivity(), TaskUpdateService.class);
            intent.putExtra("username", username);
            intent.putExtra("password", password);
            intent.putExtra("caller", getClass().getName());
            intent.putExtra("option", "RED");
            getActivity().getApplicationContext().startService(intent);
        }

        mButton = (Button) v.findViewById(R.id.accman_pre_ipx_button);

        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // if the website option is checked, start the browser

                if (mRadioButtonWebsite.isChecked()) {

                    if (landingPageUrl != null) {
                        MyUtil.startAndroidBrowser(getActivity(), landingPageUrl);
                    } else {
                        MyUtil.startAndroidBrowser(getActivity(), AccountManagementRegisterFragment.getLandingPageUrl(getActivity()));
                    }
                }
                // else if activate already bought is selected, start the activate Intent
                else {
                    MyUtil.startActivity(getActivity(), AccountManagementPre.class);
                }
            }

        });

        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(),
                new BasePreferences(getActivity()).getApplicationFont());
        MyUtil.setAppFont(v, font);
        return v;
    }

    @Override
    public void onServerStatus(int serverStatus, Object bundle) {
        // Any status closes the dialog; only 5715 updates the stored data.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        switch (serverStatus) {
            case 5715:
                if (bundle != null) {
                    // The bundle argument must be a Bundle that holds the RequestExtensionData
                    // under RED.
                    requestExtensionData = (RequestExtensionData) ((Bundle) bundle).getParcelable("RED");
                }

                // A negative status code keeps the earlier address, or null, so the fallback page
                // stays in use.
                if (requestExtensionData != null && requestExtensionData.getStatusCode() >= 0) {
                    String url = requestExtensionData.getMessage();
                    if (!TextUtils.isEmpty(url) && url.contains(HTTP_URL_SCHEME)) {
                        int index = url.indexOf(HTTP_URL_SCHEME);
                        landingPageUrl = url.substring(index);
                    }

                }
        }
    }
}
