/*
 * Shows a choice screen with two radio options and routes the user on when the OK button is
 * pressed. The layout is placed directly into the host activity with setContentView; this fragment
 * returns no view of its own. One option opens AccountManagementPre. The other opens the Plasma
 * purchase flow if available, else a browser page for installs that did not come from the market,
 * else in-app purchase. When the host is Main, these flows are swapped into its content frame as
 * fragments. Any other host gets a new activity and finishes itself.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.inapp.plasma.Plasma;
import de.melteza.mobilesecurity.intents.AccountManagementInApp;
import de.melteza.mobilesecurity.intents.AccountManagementPlasma;
import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;

public class AccountManagementUpdateInfosFragment extends Fragment {

    private View mRootView = null;

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The GUI is built in onCreate. The host must be an AppCompatActivity with an action bar,
        // or the line above fails.
        createGUI();
    }
	
	/**
	 * Replaces the activity's whole content view, fills the app name into three texts, and
	 * attaches the OK handler. mRootView is kept for OCL_forward.
	 */
	private void createGUI() {
        Activity activity = this.getActivity();

        activity.setContentView(R.layout.accman_updateinfos);
        mRootView = activity.findViewById(R.id.layout_root);

        TextView txt = (TextView) activity.findViewById(R.id.accman_updateinfos_radio_activate_long);
        txt.setText(MyUtil.getStringAppNameReplaced(activity, txt.getText().toString()));
        TextView txt1 = (TextView) activity.findViewById(R.id.accman_updateinfos_radio_inform_long);
        txt1.setText(MyUtil.getStringAppNameReplaced(activity, txt1.getText().toString()));
        TextView txt2 = (TextView) activity.findViewById(R.id.accman_updateinfos_txt_choose);
        txt2.setText(MyUtil.getStringAppNameReplaced(activity, txt2.getText().toString()));

        Button button = (Button) activity.findViewById(R.id.accman_updateinfos_bt_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OCL_forward();
            }
        });
        
        if (MyUtil.restrictButtonWidth(activity)) MyUtil.setButtonWidth(activity, R.id.accman_updateinfos_bt_ok, R.dimen.maxButtonWidth);
        if (MyUtil.restrictDialogLayoutWidth(activity)) MyUtil.setDialogLayoutWidth(activity, R.id.accman_updateinfos_layout, R.dimen.maxDialogLayoutWidth);
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layout is rebuilt after each configuration change so that the layout for the new
		// configuration is used. The radio selection is not carried over.
		createGUI();
	}
	
	/**
	 * Does nothing when neither option is checked or the layout has not been built.
	 */
	public void OCL_forward() {
        if (mRootView != null) {
            RadioButton buy = (RadioButton) mRootView.findViewById(R.id.accman_updateinfos_radio_activate);
            if (buy.isChecked()) {
                MyUtil.startActivity(getActivity(), AccountManagementPre.class);

                if (!(getActivity() instanceof Main))
                    getActivity().finish();
            } else {
                RadioButton activate = (RadioButton) mRootView.findViewById(R.id.accman_updateinfos_radio_inform);
                if (activate.isChecked()) {

                    // Inside Main, the purchase flow replaces the content_frame fragment. Outside
                    // Main, it starts as its own activity.
                    if (Plasma.isPlasmaAvailable()) {
                        if (!(getActivity() instanceof Main))
                            MyUtil.startActivity(getActivity(), AccountManagementPlasma.class);
                        else {
                            Fragment fragment = new AccountManagementPlasmaFragment();
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, fragment.getClass().getName()).commit();
                        }
                    }
                    else if (!new BasePreferences(getActivity()).isInstalledFromMarket() && !MyUtil.isGoogleMarketPackage(getActivity())) {
                        MyUtil.startBrowser(getActivity(), "http://m.vendor.example/rd/updateoffer/");
                    } else {
                        if (!(getActivity() instanceof Main)) {
                            Log.debug("OCL_forward: starting AccountManagementInApp.", getClass().getName());
                            MyUtil.startActivity(getActivity(), AccountManagementInApp.class);
                        } else {
                            Fragment fragment = new AccountManagementInAppFragment();
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, fragment.getClass().getName()).commit();
                        }
                    }

                    // Any host other than Main is closed after the next screen starts. Main stays
                    // open because the new fragment is shown inside it.
                    if (!(getActivity() instanceof Main))
                        getActivity().finish();
                }
            }
        }
	}

}
