package com.dordador.cn.baidu.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * App bar that the main screen opens and closes from code.
 */
public class ControllableAppBarLayout extends AppBarLayout {

	public ControllableAppBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void expandToolbar() {
		// AppBarLayout animates the change once the bar has been laid out.
		setExpanded(true);
	}

	public void collapseToolbar() {
		// Collapses the bar, with the same animation rule as expandToolbar.
		setExpanded(false);
	}
}
