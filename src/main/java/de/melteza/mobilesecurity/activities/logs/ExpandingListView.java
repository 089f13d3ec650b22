package de.melteza.mobilesecurity.activities.logs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import de.melteza.mobilesecurity.R;

/**
 * A list whose rows can open a detail part below their head. Each row holds an
 * {@link ExpandingLayout} with the id expanding_layout; its item is an {@link ExpandableListItem}.
 */
public class ExpandingListView extends ListView {

    private static final int ANIMATION_DURATION = 250;

    public ExpandingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the detail part of the row and fades it in. Once the row is laid out again, the list
     * scrolls so that the expanded row is visible, without pushing its head out at the top.
     */
    public void expandView(final View view, ExpandableListItem item) {
        View expandingLayout = view.findViewById(R.id.expanding_layout);
        item.setExpanded(true);
        expandingLayout.setAlpha(0f);
        expandingLayout.setVisibility(View.VISIBLE);
        expandingLayout.animate().alpha(1f).setDuration(ANIMATION_DURATION);

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs once, for this expansion only.
                getViewTreeObserver().removeOnPreDrawListener(this);
                int overflow = view.getBottom() - (getHeight() - getPaddingBottom());
                int roomAbove = view.getTop() - getPaddingTop();
                if (overflow > 0 && roomAbove > 0) {
                    smoothScrollBy(Math.min(overflow, roomAbove), ANIMATION_DURATION);
                }
                return true;
            }
        });
    }

    /**
     * Hides the detail part of the row again.
     */
    public void collapseView(View view, ExpandableListItem item) {
        View expandingLayout = view.findViewById(R.id.expanding_layout);
        item.setExpanded(false);
        expandingLayout.animate().cancel();
        expandingLayout.setAlpha(1f);
        expandingLayout.setVisibility(View.GONE);
    }
}
