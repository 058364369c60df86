// Stands in for com.viewpagerindicator.CirclePageIndicator (ViewPagerIndicator): one circle per page of
// a ViewPager, the current one filled, following page changes; needs no library resources.
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one outlined circle per adapter page of the attached ViewPager and a filled circle over
 * its current page; a page selection redraws the row, and a change in the adapter's data measures
 * and redraws it again.
 */
public class CirclePageIndicator extends View {
    private final float mRadius;
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;

    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    /**
     * The attrs are handed only to View, unlike the library's indicator, which also reads its
     * radius and colours from them; here only the setters below change the look.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(Color.TRANSPARENT);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(Color.GRAY);
        mPaintStroke.setStrokeWidth(density);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);
    }

    public void setFillColor(int fillColor) {
        mPaintFill.setColor(fillColor);
        invalidate();
    }

    public void setPageColor(int pageColor) {
        mPaintPage.setColor(pageColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        mPaintStroke.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Nothing happens during a scroll, so the filled circle jumps when a page is selected,
            // unlike the library's indicator, which moves it with the scroll offset unless
            // snapping is on.
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The page count may change later (banners are reloaded), so the row is measured again.
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(mAdapterObserver);
        }
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * mRadius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float step = 3 * mRadius;
        float rowWidth = count * 2 * mRadius + (count - 1) * mRadius;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float pageRadius = mPaintStroke.getStrokeWidth() > 0 ? mRadius - mPaintStroke.getStrokeWidth() / 2f : mRadius;
        for (int i = 0; i < count; i++) {
            float cx = left + mRadius + i * step;
            if (mPaintPage.getAlpha() > 0) {
                canvas.drawCircle(cx, cy, pageRadius, mPaintPage);
            }
            if (mPaintStroke.getStrokeWidth() > 0) {
                canvas.drawCircle(cx, cy, pageRadius, mPaintStroke);
            }
        }
        canvas.drawCircle(left + mRadius + Math.min(mViewPager.getCurrentItem(), count - 1) * step, cy, mRadius, mPaintFill);
    }
}
