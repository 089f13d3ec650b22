package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Empty overlay that KidsGuardHome lays over the status bar: it swallows every touch so the
 * notification shade cannot be pulled down.
 */
public class CustomViewGroup extends ViewGroup {

	public CustomViewGroup(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
