package de.melteza.mobilesecurity.materialdesign;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.melteza.mobilesecurity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment for handling tabs
 *
 */
public class GdTabsFragment extends Fragment {
    private ViewPagerAdapter mAdapter;
    private ViewPager mPager;
    private SlidingTabLayout mTabLayout;

    /**
     * Tabs are keyed by position 0..n-1 in insertion order. The adapter reads this same map, so
     * every change needs notifyDataSetChanged.
     */
    private Map<Integer, MaterialTab> mTabList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gd_tabs_fragment, container, false);

        // Created in onCreateView. Tabs can only be added after the view exists, and recreating
        // the view drops all earlier tabs.
        mTabList = new HashMap<>();
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mTabList);

        // Assigning ViewPager View and setting the adapter
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        // Assiging the Sliding Tab Layout View
        mTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tabs);

        // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width
        mTabLayout.setDistributeEvenly(true);

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        mTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // getContext is null once the fragment is detached; black is used then.
                return getContext() == null ? Color.BLACK : ContextCompat.getColor(getContext(), R.color.tabs_text_color);
            }

            @Override
            public int getDividerColor(int position) {
                return getContext() == null ? Color.BLACK : ContextCompat.getColor(getContext(), R.color.tab_divider);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Setting the ViewPager For the SlidingTabsLayout
        mTabLayout.setViewPager(mPager);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The pages live in the child fragment manager; results that the activity hands to its
     * fragments (e.g. billing, 10001) are handed on to them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Insure to remove references to views
        mPager = null;
        mTabLayout = null;
        mAdapter = null;
    }

    /**
     * Public methods for managing tabs
     */

    /**
     * Add a tab
     *
     * @param tab {@link MaterialTab}
     */
    public void addTab(MaterialTab tab) {
        // Positions are the map size at insertion. Tabs are only appended or cleared together, so
        // positions stay contiguous, e.g. the third tab gets 2.
        tab.setPosition(mTabList.size());
        mTabList.put(tab.getPosition(), tab);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Select a tab at position tabPosition
     * Fragments are ordered from left to right as they were added
     *
     * @param tabPosition position of the tab
     */
    public void selectTab(int tabPosition) {
        mPager.setCurrentItem(tabPosition);
    }

    /**
     * Select the tab with uniqueTag
     *
     * @param uniqueTag uniquely identifies a tab
     */
    public void selectTab(String uniqueTag) {
        // The tag must belong to an existing tab; otherwise getTab returns null here.
        selectTab(getTab(uniqueTag).getPosition());
    }

    /**
     * Remove all tabs
     */
    public void removeAllTabs() {
        mTabList.clear();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * Add a page change listener, see {@link android.support.v4.view.ViewPager#addOnPageChangeListener}
     * @param listener call back when user switches to a different tab
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPager.addOnPageChangeListener(listener);
    }

    /**
     * Sets whether the {@link ViewPager}'s tabs should be displayed in a fixed
     * width or a dynamic width
     *
     * @param distributeEvenly
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mTabLayout.setDistributeEvenly(distributeEvenly);
    }

    public void setCustomTabView(int layoutResId, int textViewId, int iconViewId) {
        mTabLayout.setCustomTabView(layoutResId, textViewId, iconViewId);
    }

    /**
     * Getter
     */

    /**
     * Get the {@link MaterialTab} by tabPosition
     *
     * @param tabPosition position of the tab
     * @return materialtab
     */
    public MaterialTab getTab(int tabPosition) {
        // Returns null if no tab holds that position.
        return mTabList.get(tabPosition);
    }

    /**
     * Search for a tab with uniqueTag
     *
     * @param uniqueTag uniquely identifies a tab
     * @return materialtab, can be null if no tab was found
     */
    public MaterialTab getTab(CharSequence uniqueTag) {
        MaterialTab tab = null;
        for(MaterialTab t : mTabList.values()) {
            // Every tab must have a tag set. The first match wins if tags repeat.
            if (t.getTag().equals(uniqueTag)) {
                tab = t;
                break;
            }
        }
        return tab;
    }

    /**
     * Get tag of current tab
     *
     * @return uniqueTag, can be null if tab has no tag
     */
    public CharSequence getActiveTabTag() {
        // Needs at least one tab, because getTab returns null for an empty list.
        return getTab(mPager.getCurrentItem()).getTag();
    }
}
