// Stands in for android.support.design.widget.AppBarLayout (design library): a vertical LinearLayout
// expanded or collapsed from code, telling listeners the offset (0 open, -height closed).
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final ArrayList<OnOffsetChangedListener> mListeners = new ArrayList<>();
    private final ArrayList<View> mHiddenChildren = new ArrayList<>();
    private int mOffset;

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        mListeners.add(listener);
    }

    /**
     * Collapsing hides the children that are shown and reports minus the bar's height; expanding
     * shows them again and reports 0.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            for (View child : mHiddenChildren) {
                child.setVisibility(View.VISIBLE);
            }
            mHiddenChildren.clear();
            mOffset = 0;
        } else if (mHiddenChildren.isEmpty()) {
            mOffset = -getHeight();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    // The library collapses by scrolling the bar and never changes child
                    // visibility; this stub hides them.
                    child.setVisibility(View.GONE);
                    mHiddenChildren.add(child);
                }
            }
        }
        for (OnOffsetChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onOffsetChanged(this, mOffset);
        }
    }
}
