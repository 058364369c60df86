package com.dordador.cn.baidu.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that takes part in nested scrolling, so a page can scroll inside an app bar layout.
 */
public class NestedWebView extends WebView {

	public NestedWebView(Context context) {
		super(context);
		// Each constructor turns it on, because inflation and code use different ones.
		setNestedScrollingEnabled(true);
	}

	public NestedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNestedScrollingEnabled(true);
	}

	public NestedWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setNestedScrollingEnabled(true);
	}
}
