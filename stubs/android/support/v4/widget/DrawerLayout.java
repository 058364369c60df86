// Stands in for android.support.v4.widget.DrawerLayout (support v4): a FrameLayout whose child with
// layout_gravity left/start (or right/end) is a drawer, hidden until opened over the content.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    /**
     * This listener has only the open and close calls; the support interface also has
     * onDrawerSlide and onDrawerStateChanged.
     */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener mListener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (drawerGravity(child) != 0) {
                child.setVisibility(View.GONE);
            }
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    /** Gravity.LEFT or Gravity.RIGHT for a drawer child, 0 for the content. */
    private int drawerGravity(View child) {
        if (!(child.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return 0;
        }
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        return absolute == Gravity.LEFT || absolute == Gravity.RIGHT ? absolute : 0;
    }

    public void openDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (drawerGravity(child) == wanted) {
                if (child.getVisibility() != View.VISIBLE) {
                    // The drawer shows at once and onDrawerOpened runs right away, whereas the
                    // support library slides it in and calls onDrawerOpened once it has settled
                    // open.
                    child.setVisibility(View.VISIBLE);
                    child.bringToFront();
                    if (mListener != null) {
                        mListener.onDrawerOpened(child);
                    }
                }
                return;
            }
        }
        throw new IllegalArgumentException("No drawer view found with gravity 0x" + Integer.toHexString(wanted));
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (drawerGravity(child) != 0 && child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onDrawerClosed(child);
                }
            }
        }
    }
}
