// Stands in for android.support.design.widget.CollapsingToolbarLayout (support design library): a
// plain FrameLayout holding the collapsing part of an app bar.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
