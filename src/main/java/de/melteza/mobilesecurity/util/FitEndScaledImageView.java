/*
 * An ImageView that scales its drawable uniformly until it covers both view dimensions, then
 * aligns it to the bottom or right edge. The overflow is cropped at the top or left. The matrix is
 * recomputed when the frame changes and after setImageResource. It takes effect because every
 * constructor forces the MATRIX scale type.
 */
package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitEndScaledImageView extends ImageView {

	private boolean hasFrame;
	private Matrix matrix;
	
	public FitEndScaledImageView(Context context) {
		this(context, null, 0);
		super.setScaleType(ScaleType.MATRIX);
	}

	public FitEndScaledImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        super.setScaleType(ScaleType.MATRIX);
	}

	public FitEndScaledImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.hasFrame = false;
        this.matrix = new Matrix();
        super.setScaleType(ScaleType.MATRIX);
	}

	private void initMatrix(int width, int height){
		Drawable d = this.getDrawable();
		if (d != null) {
			// Example: a 200x100 view with a 100x100 drawable gives widthScale 2 and heightScale
			// 1. The larger factor 2 makes the image 200x200, and the offset of 100 - 200 = -100
			// shifts it up so its bottom half fills the view.
			float widthScale = (float) width / (float) d.getIntrinsicWidth();
			float heightScale = (float) height / (float) d.getIntrinsicHeight();
			if (widthScale > heightScale) {
				matrix.setScale(widthScale, widthScale, 0.0f, 0.0f);
				float offset = (float) height - (float) d.getIntrinsicHeight() * widthScale;
				matrix.postTranslate(0.0f, offset);
			} 
			else {
				matrix.setScale(heightScale, heightScale, 0.0f, 0.0f);
				float offset = (float) width - ((float) d.getIntrinsicWidth() * heightScale);
				matrix.postTranslate(offset, 0.0f);
			}

			this.setImageMatrix(matrix);
		}		
	}
	
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean framed = super.setFrame(l, t, r, b);
        if (framed) {
            // Takes the view's current image matrix object before it is rebuilt for the new size.
            this.matrix = this.getImageMatrix();

            this.hasFrame = true;
            this.initMatrix(r - l, b - t);
        }
        return framed;
	}
	
	@Override
	public void setImageResource(int resid) {
		super.setImageResource(resid);
		// Before layout, getWidth and getHeight are 0, so the scale is 0 until setFrame recomputes
		// it.
		this.initMatrix(this.getWidth(), this.getHeight());
	}
}
