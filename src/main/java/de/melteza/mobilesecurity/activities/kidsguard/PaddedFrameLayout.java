package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class PaddedFrameLayout extends FrameLayout{
	public static float MIN_SIZE = 0.5f;
	public static float MAX_SIZE = 0.95f;

	public PaddedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PaddedFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PaddedFrameLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		//Size factor in percent, between MIN_SIZE and MAX_SIZE as set in the preferences
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(getContext());
		// The cast comes after scaling, so the factor is a whole percent. A stored size of 0.5
		// gives 0.5 + 0.45 * 0.5 = 0.725, so pad is 72.
		int pad = (int) ((MIN_SIZE + ((MAX_SIZE - MIN_SIZE) * prefs.getKidsguardAppLayoutSize()))*100);

		//Calculate the size relative to Frame's size
		int padx = getMeasuredWidth() * pad / 100;
		// Example: a 1000 x 600 frame with pad 72 ends up 432 x 432, square on the shorter side.
		int pady = getMeasuredHeight() * pad / 100;

		//Apply a squared Frame based on the smaller side
		if(getMeasuredWidth() < getMeasuredHeight())
			setMeasuredDimension(padx, padx);
		else
			setMeasuredDimension(pady, pady);
	}
}
