/*
 * Draws a horizontally scrolling tab bar that mirrors a ViewPager and keeps it in step with the
 * pager. setViewPager hooks a page-change listener into the pager and a data-set observer into its
 * adapter, and populateTabStrip rebuilds the strip's children so that child i always stands for
 * page i. The listener passes scroll progress to SlidingTabStrip, which draws the indicator and
 * dividers, and scrolls this view so the current tab stays visible. Tapping a tab sets the pager's
 * current item. Nothing is drawn until setCustomTabColorizer supplies a colorizer.
 */
package de.melteza.mobilesecurity.materialdesign;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab bar above a {@link ViewPager}: one tab per page with the page's title (and, with a custom
 * tab view, its icon), a coloured indicator under the selected tab that follows the scrolling, and
 * dividers between the tabs. Tapping a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Colours of the selection indicator and of the divider right of each tab.
     */
    public interface TabColorizer {
        /**
         * onDraw asks for the selected position's colour and, while a page scroll is under way,
         * for the next position's colour; it blends the two when they differ.
         */
        int getIndicatorColor(int position);

        /**
         * Asked once for each tab except the last, for the divider at that tab's right edge.
         */
        int getDividerColor(int position);
    }

    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    /**
     * Pixel width of TITLE_OFFSET_DIPS, for example 48 px at density 2. scrollToTab subtracts it
     * so part of the previous tab stays visible.
     */
    private final int mTitleOffset;
    private final SlidingTabStrip mTabStrip;

    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private int mTabViewIconViewId;
    private boolean mDistributeEvenly;

    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private final InternalViewPagerListener mPageChangeListener = new InternalViewPagerListener();

    /**
     * Tabs are added to and removed from the adapter after the pager was set, so the tabs are
     * rebuilt on every change.
     */
    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabStrip();
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width when the tabs are narrower than the view.
        setFillViewport(true);

        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * true gives every tab the same share of the width; false sizes each tab by its content.
     * Applies to tabs built afterwards.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Builds each tab from layoutResId, with the title in textViewId and the icon in iconViewId.
     * Applies to tabs built afterwards.
     */
    public void setCustomTabView(int layoutResId, int textViewId, int iconViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
        mTabViewIconViewId = iconViewId;
    }

    /**
     * Shows the pages of viewPager as tabs and keeps them in step with it.
     */
    public void setViewPager(ViewPager viewPager) {
        // Unregistering the old adapter stops its changes from rebuilding this strip. The old tabs
        // are cleared even when the new pager is null.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mAdapterObserver);
            mAdapter = null;
        }
        mTabStrip.removeAllViews();

        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageChangeListener);
            // The adapter is read only here, so a later setAdapter on the pager goes unnoticed
            // until setViewPager is called again.
            mAdapter = viewPager.getAdapter();
            // With no adapter, no observer is registered, and populateTabStrip leaves the strip
            // empty.
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(mAdapterObserver);
            }
            populateTabStrip();
        }
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);

        TypedValue outValue = new TypedValue();
        // The theme's selectableItemBackground drawable gives the tab its touch feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);

        // The same padding goes on all four sides, for example 32 px at density 2; the cast
        // truncates any fraction.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        // The strip is always rebuilt from scratch, which keeps child index equal to page position
        // for TabClickListener and InternalViewPagerListener.
        mTabStrip.removeAllViews();
        if (mViewPager == null || mAdapter == null) {
            return;
        }

        // All tabs share one listener, which finds the page by comparing the clicked view with
        // each child.
        final View.OnClickListener tabClickListener = new TabClickListener();
        final int selected = mViewPager.getCurrentItem();

        for (int i = 0; i < mAdapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            ImageView tabIconView = null;

            // A layout id of 0 means no custom tab layout was set.
            if (mTabViewLayoutId != 0) {
                // The view is not attached to the strip here because addView below adds it with
                // its own layout params.
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                // If either id is missing from the layout, findViewById gives null: a missing
                // title falls back to the root view below, and a missing icon is just skipped.
                tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
                tabIconView = (ImageView) tabView.findViewById(mTabViewIconViewId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // A custom layout whose root is itself a TextView serves as the title when no separate
            // title view was found.
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }

            if (tabTitleView != null) {
                tabTitleView.setText(mAdapter.getPageTitle(i));
            }

            if (tabIconView != null) {
                // Only ViewPagerAdapter supplies icons; for any other adapter the icon is treated
                // as 0 and hidden. GONE keeps the hidden icon from taking up space.
                int icon = (mAdapter instanceof ViewPagerAdapter) ? ((ViewPagerAdapter) mAdapter).getPageIcon(i) : 0;
                if (icon != 0) {
                    tabIconView.setImageResource(icon);
                    tabIconView.setVisibility(View.VISIBLE);
                } else {
                    tabIconView.setVisibility(View.GONE);
                }
            }

            LinearLayout.LayoutParams lp;
            if (mDistributeEvenly) {
                // Width 0 with weight 1 splits the strip's width equally among the tabs;
                // setFillViewport makes the strip at least as wide as this view.
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            tabView.setOnClickListener(tabClickListener);
            tabView.setSelected(i == selected);
            mTabStrip.addView(tabView, lp);
        }
        // Puts the indicator under the current page with no offset after a rebuild.
        mTabStrip.onViewPagerPageChanged(selected, 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mViewPager != null) {
            // Brings the current tab into view when the layout is attached to a window.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so that the tab at tabIndex, moved by positionOffset pixels, is in view, leaving
     * room for part of the tab before it.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        // Out-of-range indexes, including any index when no tabs are built yet, leave the scroll
        // position unchanged.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = mTabStrip.getChildAt(tabIndex);
        int targetScrollX = selectedChild.getLeft() + positionOffset;

        // The first tab at zero offset scrolls to its own left edge, with no title offset. For
        // example, tab 2 with left 300, offset 0 and density 2 gives 300 - 48 = 252.
        if (tabIndex > 0 || positionOffset > 0) {
            targetScrollX -= mTitleOffset;
        }

        scrollTo(targetScrollX, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }

            // Passing the fractional offset lets the indicator slide smoothly between two tabs
            // during a drag.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = mTabStrip.getChildAt(position);
            // Converts the scroll fraction into pixels of this tab. For example, offset 0.5 on a
            // 200 px tab gives 100, so the target is left + 100 - mTitleOffset.
            int extraOffset = (int) (positionOffset * selectedTitle.getWidth());
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // onPageSelected reads the stored state to decide whether to move the indicator
            // itself.
            mScrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // While the user drags, onPageScrolled already moves the indicator.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // The selected state is updated in every scroll state, so exactly one tab ends up
            // marked as selected.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    // mViewPager is non-null here because tabs exist only after setViewPager was
                    // given a pager.
                    mViewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * Row of tab views that draws the selection indicator below them and the dividers between
     * them.
     */
    private static class SlidingTabStrip extends LinearLayout {
        private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
        private static final int DIVIDER_THICKNESS_DIPS = 1;
        /**
         * Fraction of the strip's height used for a divider: at a 48 px height, the divider is 24
         * px long and starts 12 px from the top.
         */
        private static final float DIVIDER_HEIGHT = 0.5f;

        private final int mSelectedIndicatorThickness;
        private final Paint mSelectedIndicatorPaint;
        private final Paint mDividerPaint;

        /**
         * onViewPagerPageChanged sets this field and mSelectionOffset, then invalidates; onDraw
         * reads both.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;

        private TabColorizer mTabColorizer;

        SlidingTabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so without this call neither the indicator nor
            // the dividers would appear.
            setWillNotDraw(false);

            final float density = getResources().getDisplayMetrics().density;

            mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
            mSelectedIndicatorPaint = new Paint();

            mDividerPaint = new Paint();
            mDividerPaint.setStrokeWidth((int) (DIVIDER_THICKNESS_DIPS * density));
        }

        void setCustomTabColorizer(TabColorizer customTabColorizer) {
            mTabColorizer = customTabColorizer;
            invalidate();
        }

        /**
         * The indicator lies under the tab at position, moved towards the next tab by offset (0 to
         * 1).
         */
        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mTabColorizer == null) {
                return;
            }
            final int height = getHeight();
            final int childCount = getChildCount();
            final int dividerHeightPx = (int) (DIVIDER_HEIGHT * height);

            // The stored position can point past the last child after the tabs are rebuilt with
            // fewer pages, so it is checked before use.
            if (childCount > 0 && mSelectedPosition < childCount) {
                View selectedTitle = getChildAt(mSelectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                int color = mTabColorizer.getIndicatorColor(mSelectedPosition);

                // Interpolation happens only mid-scroll and only when a next tab exists.
                if (mSelectionOffset > 0f && mSelectedPosition < (childCount - 1)) {
                    int nextColor = mTabColorizer.getIndicatorColor(mSelectedPosition + 1);
                    if (color != nextColor) {
                        // The next colour is passed first, so an offset of 0.25 gives 25 % of the
                        // next colour and 75 % of the current one.
                        color = blendColors(nextColor, color, mSelectionOffset);
                    }

                    // Moves the indicator between the two tabs as the page scrolls.
                    View nextTitle = getChildAt(mSelectedPosition + 1);
                    // Linear interpolation of the edges: a current left of 0, a next left of 200
                    // and offset 0.25 give 50.
                    left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                    right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
                }

                mSelectedIndicatorPaint.setColor(color);
                // The indicator is a filled bar along the strip's bottom edge,
                // mSelectedIndicatorThickness pixels tall.
                canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
            }

            // Centres each divider vertically.
            final int separatorTop = (height - dividerHeightPx) / 2;
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                mDividerPaint.setColor(mTabColorizer.getDividerColor(i));
                canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeightPx, mDividerPaint);
            }
        }

        /**
         * Mixes two colours; ratio 1 gives color1, 0 gives color2.
         */
        private static int blendColors(int color1, int color2, float ratio) {
            final float inverseRation = 1f - ratio;
            float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRation);
            float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRation);
            float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRation);
            // Each channel is truncated and the result is fully opaque. For example, red and blue
            // at ratio 0.5 give rgb(127, 0, 127).
            return Color.rgb((int) r, (int) g, (int) b);
        }
    }
}
