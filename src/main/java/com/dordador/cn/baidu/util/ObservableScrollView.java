package com.dordador.cn.baidu.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolling, and, while over-scroll events are on, each attempt to
 * scroll on past the bottom (a drag or a fling that runs into the end of the content).
 */
public class ObservableScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

		void onBottomOverScrolled();
	}

	private ScrollViewListener _listener = null;
	private boolean _is_over_scroll_event_enabled = false;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		_listener = listener;
	}

	public void setEnableOverScrollEvent(boolean enable) {
		_is_over_scroll_event_enabled = enable;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// Runs super first, so the listener sees the position after the move.
		super.onScrollChanged(x, y, oldx, oldy);
		if (_listener != null) {
			_listener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	/**
	 * ScrollView moves through here on every drag step and fling step; a downward step that would
	 * go past the scroll range is an over-scroll past the bottom.
	 */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		// The listener fires on every such step, so one gesture can call it many times. For
		// example, with a range of 1000, scrollY 995 and deltaY 10, the step ends at 1005 > 1000
		// and the listener fires.
		if (_is_over_scroll_event_enabled && _listener != null
				&& deltaY > 0 && scrollY + deltaY > scrollRangeY) {
			_listener.onBottomOverScrolled();
		}
		// Still called, so scrolling and the edge effect go on as usual.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}
}
