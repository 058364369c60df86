/*
 * Measures an ImageView to the full width offered and a height that keeps the drawable's aspect
 * ratio.
 */
package com.dordador.cn.baidu.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView as wide as it is allowed to be, and as tall as the image at that width.
 */
public class ResizableImageView extends ImageView {

	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		// With no drawable, a non-positive intrinsic size (a ColorDrawable reports -1) or an
		// UNSPECIFIED width, normal measuring applies.
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// Example: width 1080 and an 800x1200 image give 1080 * 1200 / 800 = 1620; ceil rounds
			// any fraction up so no row is cut.
			int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
