package de.melteza.mobilesecurity.activities.logs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

/**
 * Controls the undo bar shown after something was deleted. The bar holds a message
 * (android:id/message) and an undo button (android:id/button1); it hides itself after a few
 * seconds. Undo hands the token back to the {@link UndoListener}; a bar that goes away without
 * undo tells the {@link RedoListener} that the deletion stays.
 */
public class UndoBarController {

    public interface UndoListener {
        void onUndo(Parcelable token);
    }

    public interface RedoListener {
        void onRedo();
    }

    private static final int HIDE_DELAY = 5000;
    private static final int ANIMATION_DURATION = 200;

    private final View mBarView;
    private final TextView mMessageView;
    private final UndoListener mUndoListener;
    private final RedoListener mRedoListener;
    private final Handler mHideHandler = new Handler();

    private Parcelable mUndoToken;
    private boolean mIsUndoBarActive = false;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideUndoBar(false);
        }
    };

    public UndoBarController(View undoBarView, UndoListener undoListener, RedoListener redoListener) {
        mBarView = undoBarView;
        mUndoListener = undoListener;
        mRedoListener = redoListener;
        mMessageView = (TextView) mBarView.findViewById(android.R.id.message);
        mBarView.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is no longer active before it hides, so hiding does not report a redo.
                Parcelable token = mUndoToken;
                mIsUndoBarActive = false;
                hideUndoBar(false);
                mUndoListener.onUndo(token);
            }
        });
        hideUndoBar(true);
    }

    public void showUndoBar(boolean immediate, CharSequence message, Parcelable undoToken) {
        mUndoToken = undoToken;
        mMessageView.setText(message);
        mIsUndoBarActive = true;

        // Each new message starts the hide delay again.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, HIDE_DELAY);

        // Cancelling a running hide ends it (the bar is gone); its listener is dropped before the
        // bar is shown again.
        mBarView.animate().cancel();
        mBarView.animate().setListener(null);
        mBarView.setVisibility(View.VISIBLE);
        if (immediate) {
            mBarView.setAlpha(1f);
        } else {
            mBarView.animate().alpha(1f).setDuration(ANIMATION_DURATION);
        }
    }

    public void hideUndoBar(boolean immediate) {
        mHideHandler.removeCallbacks(mHideRunnable);
        if (mIsUndoBarActive) {
            mIsUndoBarActive = false;
            mRedoListener.onRedo();
        }
        mUndoToken = null;

        mBarView.animate().cancel();
        if (immediate) {
            mBarView.setVisibility(View.GONE);
            mBarView.setAlpha(0f);
        } else {
            mBarView.animate().alpha(0f).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mBarView.setVisibility(View.GONE);
                }
            });
        }
    }

    public boolean getIsUndoBarActive() {
        return mIsUndoBarActive;
    }
}
