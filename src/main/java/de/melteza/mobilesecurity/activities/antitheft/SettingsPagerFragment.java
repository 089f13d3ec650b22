/*
 * Tab container for the anti-theft settings: it builds two tabs, each holding a SettingsFragment
 * created for TAB_SETTINGS or TAB_ACTIONS, and adds menu items that open the help or the Intro
 * activity. Tabs are cleared and rebuilt on every onCreateView, so recreating the view does not
 * duplicate them. On destroy it casts its activity to Main to restore the navigation mode, so this
 * fragment must be hosted by Main.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.materialdesign.GdTabsFragment;
import de.melteza.mobilesecurity.materialdesign.MaterialTab;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

public class SettingsPagerFragment extends GdTabsFragment {

    /**
     * Menu item ids, compared against getItemId() in onOptionsItemSelected.
     */
    private static int ACTION_INTRO = 12810;
    private static int ACTION_HELP = 12811;

    public static final int TAB_ACTIONS = 1;
    public static final int TAB_SETTINGS = 2;

    /**
     * Static, so it is shared by all instances and replaced each time any instance creates its
     * view.
     */
    static MobileSecurityPreferences prefs = null;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((Main) getActivity()).setNavigationMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);


        prefs = new MobileSecurityPreferences(getActivity().getApplicationContext());

        // Tabs from an earlier view are removed first, since onCreateView can run again on the
        // same fragment instance.
        removeAllTabs();

        MaterialTab.Builder tabSIM = new MaterialTab.Builder(getContext());
        MaterialTab.Builder tabSMS = new MaterialTab.Builder(getContext());


        // Each tag joins the fragment class name with the tab constant, e.g. "SettingsFragment2"
        // for this tab, which keeps the two tags distinct.
        addTab(tabSIM.setTag(SettingsFragment.class.getSimpleName() + TAB_SETTINGS).setTitle(R.string.antitheft_tab_sim_name).setFragment(SettingsFragment.newInstance(TAB_SETTINGS)).create());
        addTab(tabSMS.setTag(SettingsFragment.class.getSimpleName() + TAB_ACTIONS).setTitle(R.string.antitheft_tab_sms_name).setFragment(SettingsFragment.newInstance(TAB_ACTIONS)).create());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Both items appear in the action bar when there is room and otherwise move to the
        // overflow menu.
        MenuItem mi = menu.add(0, ACTION_INTRO, 0, R.string.antitheft_settings).setIcon(R.drawable.action_settings);
        MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mi = menu.add(0, ACTION_HELP, 0, R.string.antitheft_help).setIcon(R.drawable.action_help);
        MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for any other item lets the activity or other fragments handle it.
        boolean ret = true;

        if (item.getItemId() == ACTION_HELP) {
            IntroFragment.startAntiTheftHelp(getActivity());
        } else if (item.getItemId() == ACTION_INTRO) {

            MyUtil.startActivity(getActivity(), Intro.class);

        } else
            ret = false;

        return ret;
    }


}
