package de.melteza.mobilesecurity.activities.logs;

/**
 * An item of an {@link ExpandingListView}: a row with a collapsed head and a part that expands
 * below it. The item keeps whether it is expanded and how high its expanded part was.
 */
public abstract class ExpandableListItem implements ExpandingLayout.OnSizeChangedListener {

    private final int mCollapsedHeight;
    private boolean mIsExpanded = false;
    /**
     * -1 until the expanded part has been laid out once.
     */
    private int mExpandedHeight = -1;

    public ExpandableListItem(int collapsedHeight) {
        this.mCollapsedHeight = collapsedHeight;
    }

    /**
     * Minimum height of the row's head in pixels.
     */
    public int getCollapsedHeight() {
        return mCollapsedHeight;
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.mIsExpanded = isExpanded;
    }

    public int getExpandedHeight() {
        return mExpandedHeight;
    }

    /**
     * The layout inflated into the row's {@link ExpandingLayout} when the row expands.
     */
    public abstract int getExpandedLayoutId();

    @Override
    public void onSizeChanged(int newHeight) {
        // A collapsed (gone) part reports 0; the height of the last expansion is kept then.
        if (newHeight > 0) {
            mExpandedHeight = newHeight;
        }
    }
}
