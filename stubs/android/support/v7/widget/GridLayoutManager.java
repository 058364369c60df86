// Stands in for android.support.v7.widget.GridLayoutManager (support library v7 recyclerview):
// android-all's own com.android.internal.widget.GridLayoutManager lays out the grid.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends com.android.internal.widget.GridLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public abstract static class SpanSizeLookup extends com.android.internal.widget.GridLayoutManager.SpanSizeLookup {
    }
}
