package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Stand-in for ViewPagerIndicator's PageIndicator (com.viewpagerindicator is not served): a view
 * that shows the pages of a ViewPager and follows its page changes.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Binds the indicator to the pager, whose adapter gives the number of pages.
     */
    void setViewPager(ViewPager view);

    void setCurrentItem(int item);

    /**
     * The listener hears the pager's page changes through the indicator.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Redraws after the pager's adapter changed.
     */
    void notifyDataSetChanged();
}
