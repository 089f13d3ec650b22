package de.melteza.mobilesecurity.materialdesign;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Map;

/**
 * Pages of a GdTabsFragment: the fragment, title and icon of each MaterialTab, keyed by position.
 * The map is the fragment's own, so it is read again on every notifyDataSetChanged.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private final Map<Integer, MaterialTab> mTabs;

    public ViewPagerAdapter(FragmentManager fm, Map<Integer, MaterialTab> tabs) {
        super(fm);
        mTabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return mTabs.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).getTitle();
    }

    /**
     * Icon resource of the tab at position, 0 if it has none.
     */
    public int getPageIcon(int position) {
        return mTabs.get(position).getIcon();
    }
}
