package com.dordador.cn.baidu.util;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that draws its image in grey scale, for episodes still to be bought.
 */
public class GrayscaledNetworkImageView extends NetworkImageView {

	public GrayscaledNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGrayscale();
	}

	private void initGrayscale() {
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 leaves only each pixel's brightness. As a view filter it also applies to
		// every image that is loaded later.
		matrix.setSaturation(0);
		setColorFilter(new ColorMatrixColorFilter(matrix));
	}
}
