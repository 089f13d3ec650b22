/*
 * Builds the tabs of the app selection pager. Kidsguard configuration drops the recommended tab,
 * and each tab holds a fragment that selects either blocked apps or protected apps.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.materialdesign.GdTabsFragment;
import de.melteza.mobilesecurity.materialdesign.GdToolbarActivity;
import de.melteza.mobilesecurity.materialdesign.MaterialTab;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class SelectorFragment extends GdTabsFragment {

    private final static int tab_recommended = 1;
    private final static int tab_downloaded = 2;
    private final static int tab_all = 3;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        MobileSecurityPreferences mPreferences = new MobileSecurityPreferences( getContext() );

        boolean isBlockMode = true;

        // The screen defaults to block mode; a "lockedApps" extra in the starting intent switches
        // it to protect mode.
        if (getActivity().getIntent().getExtras().containsKey("lockedApps") ) {
            isBlockMode = false;
        }


        int[] tabs;

        // Tab ids 1 to 3 are kept in display order. Kidsguard configuration shows only the
        // downloaded and all tabs.
        if ( mPreferences.isKidsguardConfiguring() ) {
            tabs = new int[]{tab_downloaded, tab_all};
        } else {
            tabs = new int[]{tab_recommended, tab_downloaded, tab_all};
        }

        GdToolbarActivity activity = (GdToolbarActivity) getActivity();

        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The loop counts from 1, so each tab id is read at index i - 1.
        for(int i = 1; i<=tabs.length; i++)
        {
            MaterialTab.Builder tabBuilder = new MaterialTab.Builder(getContext());


            switch (tabs[i-1])
            {
                case tab_recommended:
                    // handling text
                    MobileSecurityPreferences prefs = new MobileSecurityPreferences( getContext() );
                    // The recommended tab's title follows the protected-by-default setting.
                    if ( prefs.isAppProtectedByDefault()) {
                        tabBuilder.setTitle(R.string.applock_selector_tab_recommended_invert).setIcon(R.drawable.tab_recommended);
                    }
                    else {
                        tabBuilder.setTitle(R.string.applock_selector_tab_recommended).setIcon(R.drawable.tab_recommended);
                    }
                    break;
                case tab_downloaded:
                    tabBuilder.setTitle(R.string.applock_selector_tab_downloaded).setIcon(R.drawable.tab_download);
                    break;
                case tab_all:
                    tabBuilder.setTitle(R.string.applock_selector_tab_all).setIcon(R.drawable.tab_all);
                    break;
            }

            // Every tab gets a fragment of the same mode and is told its tab id.
            if(isBlockMode)
            tabBuilder.setFragment(SelectBlockedFragment.newInstance(tabs[i - 1]));
            else
                tabBuilder.setFragment(SelectProtectedFragment.newInstance(tabs[i - 1]));

            addTab(tabBuilder.create());

        }
        // Tabs use a custom layout with a title and an icon and are not stretched to equal widths.
        setCustomTabView(R.layout.applock_customtab_view, R.id.applock_tab_title, R.id.applock_tab_icon);
        setDistributeEvenly(false);


        return v;
    }
}
