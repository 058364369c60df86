// Stands in for android.support.v7.widget.RecyclerView (recyclerview v7): android-all's own
// com.android.internal.widget.RecyclerView does the work; this adds the support-library types.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerView extends com.android.internal.widget.RecyclerView {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class ViewHolder extends com.android.internal.widget.RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder>
            extends com.android.internal.widget.RecyclerView.Adapter<VH> {
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public void addOnScrollListener(final OnScrollListener listener) {
        // Only onScrolled is passed on; the support library's OnScrollListener also has
        // onScrollStateChanged, which this one neither declares nor receives.
        super.addOnScrollListener(new com.android.internal.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(com.android.internal.widget.RecyclerView rv, int dx, int dy) {
                listener.onScrolled(RecyclerView.this, dx, dy);
            }
        });
    }

    public void addOnItemTouchListener(final OnItemTouchListener listener) {
        super.addOnItemTouchListener(new com.android.internal.widget.RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(com.android.internal.widget.RecyclerView rv, MotionEvent e) {
                return listener.onInterceptTouchEvent(RecyclerView.this, e);
            }

            @Override
            public void onTouchEvent(com.android.internal.widget.RecyclerView rv, MotionEvent e) {
                listener.onTouchEvent(RecyclerView.this, e);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
            }
        });
    }
}
