/*
 * Clips an ImageView's drawing to a rounded rectangle rebuilt from the view's current size on
 * every draw.
 */
package com.dordador.cn.baidu.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle (a rounded rect whose corner radius is half the shorter side).
 */
public class RoundedImageView extends ImageView {

	private Path _clip_path = new Path();
	private RectF _clip_rect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Half the shorter side: a 200x200 view becomes a circle, a 300x100 view a pill with 50 px
		// round ends.
		float radius = Math.min(width, height) / 2f;

		_clip_rect.set(0, 0, width, height);
		_clip_path.reset();
		_clip_path.addRoundRect(_clip_rect, radius, radius, Path.Direction.CW);

		// save and restoreToCount limit the clip to this view's own drawing, so later drawing on
		// the canvas is not clipped.
		int saveCount = canvas.save();
		canvas.clipPath(_clip_path);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
