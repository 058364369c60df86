package com.dordador.cn.baidu.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a single tap on a RecyclerView row as onItemClick(row view, adapter position).
 * Touches are not taken from the rows, so they still scroll and press as usual.
 */
public class RecyclerItemClickListner implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private OnItemClickListener _listener;
	private GestureDetector _gesture_detector;

	public RecyclerItemClickListner(Context context, OnItemClickListener listener) {
		_listener = listener;
		_gesture_detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returns true only for a single tap, so onTouchEvent reports true only on that
				// tap's ACTION_UP.
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
		View child = view.findChildViewUnder(e.getX(), e.getY());
		// The detector is fed every event first, so it sees the whole gesture, including touches
		// between rows.
		if (_gesture_detector.onTouchEvent(e) && child != null && _listener != null) {
			// The position is RecyclerView.NO_POSITION (-1) for a row that is being removed.
			_listener.onItemClick(child, view.getChildAdapterPosition(child));
		}
		// Always false, so the RecyclerView keeps the gesture.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView view, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
