/*
 * Builds the account-management tab strip from preferences and launch arguments. A freemium build
 * gets only an activation tab. Other builds get a register tab, plus an activation tab except on
 * the Orange OEM variant. setupTabs runs from onCreateView only after the wizard flag is read from
 * the arguments, because both fragment factories depend on that flag. The activation factory picks
 * a Plasma screen, an in-app purchase screen or a plain activation screen; outside the Main
 * activity it may instead launch a separate activity, finish the current one and return null, so
 * no activation tab is added.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.inapp.plasma.Plasma;
import de.melteza.mobilesecurity.intents.AccountManagementInApp;
import de.melteza.mobilesecurity.intents.AccountManagementPlasma;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.materialdesign.GdTabsFragment;
import de.melteza.mobilesecurity.materialdesign.MaterialTab;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

public class AccountManagementPreFragment extends GdTabsFragment {
    public static final String TAB_SELECTED = "TAB_SELECTED";
    private Bundle mBundle = null;
    /**
     * Set once in onCreateView from the STARTED_FROM_WIZARD argument; when true, both child
     * fragments receive this fragment's own argument Bundle.
     */
    private boolean mStartedFromWizard = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mBundle = getArguments();
        // A null argument Bundle, a missing key or a false value all leave the flag false.
        if (mBundle != null && mBundle.containsKey("STARTED_FROM_WIZARD") && mBundle.getBoolean("STARTED_FROM_WIZARD")) {
            mStartedFromWizard = true;
        }
        setupTabs();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        removeAllTabs();
    }

    private void setupTabs() {
        removeAllTabs();
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(getActivity());

        if (preferences.isGoogleFreemium() || "googlePlus".equals("dreiAT")) {
            // getActivateFragment returns null after it has started another activity and finished
            // this one, so no tab is added in that case.
            Fragment activate = getActivateFragment();
            if (activate != null) {
                MaterialTab.Builder builderActivate = new MaterialTab.Builder(getContext());
                addTab(builderActivate.setTag(activate.getClass().getSimpleName())
                        .setTitle(R.string.accman_pre_tab_activate)
                        .setFragment(activate)
                        .create());
            }
        } else {
            Fragment register = getRegisterFragment();
            // On the Orange OEM variant only the register tab is shown, and TAB_SELECTED is not
            // read.
            if (!preferences.isOrangeOemVersion()) {
                Fragment activate = getActivateFragment();
                MaterialTab.Builder builderRegister = new MaterialTab.Builder(getContext());
                MaterialTab.Builder builderActivate = new MaterialTab.Builder(getContext());

                // The tag comes from the class name of the instance built above, while the tab
                // receives a fresh instance from a second call to the same factory, so the class
                // names match.
                addTab(builderRegister.setTag(register.getClass().getSimpleName())
                        .setTitle(R.string.accman_pre_radio_activate)
                        .setFragment(getRegisterFragment())
                        .create());
                if (activate != null) {
                    addTab(builderActivate.setTag(activate.getClass().getSimpleName())
                            .setTitle(R.string.accman_pre_tab_activate)
                            .setFragment(getActivateFragment())
                            .create());
                }

                // TAB_SELECTED is one-based: 1 selects the register tab at index 0, 2 selects the
                // activation tab at index 1, and any other value leaves the default selection.
                if (mBundle != null) {
                    if (mBundle.containsKey(TAB_SELECTED)) {
                        int tabId = mBundle.getInt(TAB_SELECTED);
                        switch (tabId) {
                            case 1:
                                selectTab(0);
                                break;
                            case 2:
                                selectTab(1);
                                break;
                        }
                    }
                }
            } else {

                MaterialTab.Builder builder2 = new MaterialTab.Builder(getContext());
                addTab(builder2.setTag(register.getClass().getSimpleName())
                        .setTitle(R.string.accman_pre_radio_activate)
                        .setFragment(getRegisterFragment())
                        .create());


            }
        }

    }

    /**
     * Returns a new register fragment on each call. In wizard mode it gets this fragment's
     * argument Bundle itself, so keys written there later, such as enter_only, reach it too.
     */
    private Fragment getRegisterFragment() {
        Fragment fragment = new AccountManagementRegisterFragment();
        if (mStartedFromWizard) {
            fragment.setArguments(getArguments());
        }
        return fragment;
    }

    private Fragment getActivateFragment() {
        Fragment activate = null;
        Activity activity = getActivity();
        BasePreferences basePreferences = new BasePreferences(activity);

        // Outside wizard mode, Plasma availability wins over a market install, and the plain
        // activation screen is used only when neither applies.
        if (!mStartedFromWizard) {
            if (Plasma.isPlasmaAvailable()) {
                if (!(activity instanceof Main)) {
                    MyUtil.startActivity(activity, AccountManagementPlasma.class);
                    // The flow continues in the separate activity, and activate stays null.
                    activity.finish();
                } else {
                    activate = new AccountManagementPlasmaFragment();
                }
            } else if (basePreferences.isInstalledFromMarket() && !"googlePlus".equals("dreiAT")) {
                if (!(activity instanceof Main)) {
                    MyUtil.startActivity(activity, AccountManagementInApp.class);
                    activity.finish();
                } else {
                    activate = new AccountManagementInAppFragment();
                }
            } else {
                activate = new AccountManagementActivateFragment();
            }

            // check for update-user still registered
            if (activate != null && !"".equals(basePreferences.getDecryptedUsername())) {
                // Any stored username other than the empty string, including a null one, sets
                // enter_only on a fresh Bundle; without one, the fragment gets no arguments at
                // all.
                Bundle bundle = new Bundle();
                bundle.putBoolean("enter_only", true);
                activate.setArguments(bundle);
            }
        } else {
            activate = new AccountManagementActivateFragment();
            // b cannot be null here, because the wizard flag is only set when arguments exist.
            // enter_only is written into that same Bundle, which the register fragment also holds
            // in wizard mode.
            Bundle b = getArguments();
            if(!"".equals(basePreferences.getDecryptedUsername())) {
                b.putBoolean("enter_only", true);
            }
            activate.setArguments(b);
        }

        return activate;
    }

}
