/*
 * GridView that draws a bookshelf behind its items: a board bitmap with a fading shadow under each
 * row, plus a shadow along the top edge. setShelfBoardBitmap supplies the board and builds the
 * shadow; until it is called, the grid draws like a plain GridView. onMeasure makes the grid as
 * tall as all its rows.
 */
package com.dordador.cn.baidu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class BookShelvesGridView extends GridView {

	private Bitmap _shelf_row_bg;
	private Bitmap _shadow_bitmap;
	private final int boardShadowSize = 40;
	/**
	 * Vertical shift in pixels applied to every board and its shadow.
	 */
	private int _board_offset = 0;

	public BookShelvesGridView(Context context) {
		super(context);
	}

	public BookShelvesGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookShelvesGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setShelfBoardBitmap(Bitmap bitmap)
	{
		_shelf_row_bg = bitmap;

		Paint shadow_paint = new Paint();
		// Vertical gradient from #A0000000 at the top to fully transparent at 40 px. Drawn into a
		// 40×40 bitmap, it can be stretched to any width.
		shadow_paint.setShader(new LinearGradient(0, 0, 0, boardShadowSize, Color.parseColor("#A0000000"), 0, Shader.TileMode.CLAMP));

		//Create shadow bitmap
		_shadow_bitmap = Bitmap.createBitmap(boardShadowSize, boardShadowSize, Bitmap.Config.ARGB_8888);
		Canvas shadow_canvas = new Canvas(_shadow_bitmap);
		shadow_canvas.drawRect(0, 0, boardShadowSize, boardShadowSize, shadow_paint);
	}

	public void setBoardOffset(int offset)
	{
		_board_offset = offset;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final ViewGroup.LayoutParams layoutParams = getLayoutParams();

		// Set specified heightMeasureSpec.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(0xFFFFFF,
				MeasureSpec.AT_MOST);

		// Make grid view height wrap the children's whole height

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		layoutParams.height = getMeasuredHeight();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int canvas_width = getWidth();
		int canvas_height = getHeight();

		Rect shadow_source = new Rect(0, 0, boardShadowSize, boardShadowSize);

		if (null != _shadow_bitmap) {
			Rect startRect = new Rect(0, 0, canvas_width, boardShadowSize);
			canvas.drawBitmap(_shadow_bitmap, shadow_source, startRect, null);
		}

		// Boards need the board bitmap, the shadow and at least one child to size rows by.
		if (null == _shelf_row_bg || null == _shadow_bitmap || 0 >= getChildCount()) {
			super.dispatchDraw(canvas);
			return;
		}

		Rect board_source = new Rect(0, 0, _shelf_row_bg.getWidth(), _shelf_row_bg.getHeight());

		int item_height = getChildAt(0).getHeight();
		int board_height = _shelf_row_bg.getHeight();
		int space = this.getVerticalSpacing();

		// Rows are taken to be as tall as the first child. With 300 px items and 20 px spacing,
		// boards start at y 300, 620, 940 and so on, up to the view's height.
		for (int y_offset = item_height; y_offset < canvas_height; y_offset += (item_height + space)) {
			Rect drect = new Rect(0, y_offset + _board_offset, canvas_width, y_offset + board_height + _board_offset);
			canvas.drawBitmap(_shelf_row_bg, board_source, drect, null);
			Rect shadowRect = new Rect(0, y_offset + board_height + _board_offset, canvas_width, y_offset + board_height + boardShadowSize + _board_offset);
			canvas.drawBitmap(_shadow_bitmap, shadow_source, shadowRect, null);
		}

		// Children are drawn last, over the boards and shadows.
		super.dispatchDraw(canvas);
	}
}
