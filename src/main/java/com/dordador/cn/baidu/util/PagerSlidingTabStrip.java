/*
 * Builds one TextView tab per page title of the pager's adapter when setViewPager is called, and
 * keeps the bold selected tab in step with the pager through its own page listener. That listener
 * handles each pager event first and then forwards it to the listener given by
 * setOnPageChangeListener. The tabs match the adapter as it was at setViewPager.
 */
package com.dordador.cn.baidu.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab a page of a ViewPager, in a row that scrolls sideways. Its first child is the
 * LinearLayout of TextView tabs; a tap on a tab selects that page and the selected tab is bold.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout _tabs_container;
	private ViewPager _pager;
	/**
	 * Receives every pager event after the strip has handled it; null means events are not
	 * forwarded.
	 */
	private ViewPager.OnPageChangeListener _delegate_listener;
	private int _tab_padding;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Stretches the tab row to the strip's full width when the tabs are narrower than the
		// strip.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);

		// 16dp in pixels, for each side of every tab; at density 2.0 that is 32 px.
		_tab_padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());

		_tabs_container = new LinearLayout(context);
		_tabs_container.setOrientation(LinearLayout.HORIZONTAL);
		_tabs_container.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(_tabs_container);
	}

	public void setViewPager(ViewPager pager) {
		_pager = pager;
		// The pager must already have its adapter, since notifyDataSetChanged reads getAdapter()
		// and its count.
		pager.addOnPageChangeListener(_page_listener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		_delegate_listener = listener;
	}

	private void notifyDataSetChanged() {
		// Old tabs are removed first, so calling setViewPager again rebuilds the row instead of
		// appending to it.
		_tabs_container.removeAllViews();

		PagerAdapter adapter = _pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null title becomes an empty tab, so tab i still matches page i.
			addTab(i, title != null ? title : "");
		}
		updateSelection(_pager.getCurrentItem());
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setPadding(_tab_padding, 0, _tab_padding, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the page changes here; the pager's onPageSelected then updates the
				// selection.
				_pager.setCurrentItem(position);
			}
		});
		_tabs_container.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void updateSelection(int position) {
		for (int i = 0; i < _tabs_container.getChildCount(); i++) {
			TextView tab = (TextView) _tabs_container.getChildAt(i);
			boolean selected = (i == position);
			tab.setSelected(selected);
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		}

		// getChildAt gives null for an index out of range, such as when there are no tabs, and the
		// scroll is then skipped.
		View selectedTab = _tabs_container.getChildAt(position);
		if (selectedTab != null) {
			// Scrolls the selected tab's left edge to the strip's left edge, as far as the scroll
			// range allows.
			smoothScrollTo(selectedTab.getLeft(), 0);
		}
	}

	private ViewPager.OnPageChangeListener _page_listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (_delegate_listener != null) {
				_delegate_listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The selection is updated before the event is forwarded.
			updateSelection(position);
			if (_delegate_listener != null) {
				_delegate_listener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (_delegate_listener != null) {
				_delegate_listener.onPageScrollStateChanged(state);
			}
		}
	};
}
