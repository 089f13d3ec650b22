package de.melteza.mobilesecurity.activities.logs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The part of a list row that is shown when the row is expanded. It reports its height to the
 * row's item, and it keeps at least the height the item had when it was last expanded.
 */
public class ExpandingLayout extends LinearLayout {

    /**
     * Told the new height whenever this layout changes its size.
     */
    public interface OnSizeChangedListener {
        void onSizeChanged(int newHeight);
    }

    private OnSizeChangedListener mSizeChangedListener;

    public ExpandingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The content is inflated again on every expansion; the known height keeps the row from
     * jumping while that happens. A height of 0 or less (not known yet) sets no minimum.
     */
    public void setExpandedHeight(int expandedHeight) {
        setMinimumHeight(expandedHeight > 0 ? expandedHeight : 0);
    }

    public void setSizeChangedListener(OnSizeChangedListener listener) {
        mSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeChangedListener != null) {
            mSizeChangedListener.onSizeChanged(h);
        }
    }
}
