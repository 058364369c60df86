// Stands in for android.support.v4.widget.SwipeRefreshLayout (support v4): a pull down from the top of
// its one child calls OnRefreshListener.onRefresh; a ring shows while refreshing.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private int mColor = Color.BLACK;
    private final int mTouchSlop;
    private final float mDensity;
    private final float mTriggerDistance;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mInitialY;
    private float mPull;
    private boolean mBeingDragged;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDensity = getResources().getDisplayMetrics().density;
        mTriggerDistance = 64 * mDensity;
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Shows or hides the refresh ring; the listener is called only for a pull by the user. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        invalidate();
    }

    /** The ring takes the first color. */
    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            mColor = getContext().getColor(colorResIds[0]);
            invalidate();
        }
    }

    private boolean canChildScrollUp() {
        View child = getChildAt(0);
        return child != null && child.canScrollVertically(-1);
    }

    private boolean canStartPull() {
        return isEnabled() && !mRefreshing && !canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && canStartPull() && ev.getY() - mInitialY > mTouchSlop) {
                    mBeingDragged = true;
                }
                break;
            default:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPull = 0;
                return canStartPull();
            case MotionEvent.ACTION_MOVE:
                // The pull is the raw finger distance, so a 64dp drag reaches the trigger; the
                // support library halves the finger's travel, so there the finger must move about
                // twice as far.
                mPull = Math.max(0, ev.getY() - mInitialY);
                if (!mBeingDragged && canStartPull() && mPull > mTouchSlop) {
                    mBeingDragged = true;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                boolean pulled = mBeingDragged && mPull >= mTriggerDistance;
                mBeingDragged = false;
                mPull = 0;
                invalidate();
                if (pulled) {
                    mRefreshing = true;
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                return true;
            default:
                mBeingDragged = false;
                mPull = 0;
                invalidate();
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mRefreshing && !mBeingDragged) {
            return;
        }
        float progress = mRefreshing ? 1f : Math.min(1f, mPull / mTriggerDistance);
        float radius = 12 * mDensity;
        float cx = getWidth() / 2f;
        float cy = 2 * radius * (0.5f + progress);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 1.5f, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * mDensity);
        mPaint.setColor(mColor);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc is drawn still, at most 300 degrees while refreshing; the support library's
        // spinner keeps turning while refreshing.
        canvas.drawArc(mOval, -90, 300 * progress, false, mPaint);
    }
}
