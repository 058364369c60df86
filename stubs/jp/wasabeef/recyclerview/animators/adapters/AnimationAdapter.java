// Stands in for jp.wasabeef.recyclerview.animators.adapters.AnimationAdapter (recyclerview-animators):
// wraps an adapter, passes its calls and change notices through, animates items as they are bound.
package jp.wasabeef.recyclerview.animators.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int DURATION = 300;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private int mLastPosition = -1;
    private boolean mIsFirstOnly = true;

    @SuppressWarnings("unchecked")
    public AnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        mAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        mAdapter.registerAdapterDataObserver(new com.android.internal.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /** The animators that bring one item view in. */
    protected abstract Animator[] getAnimators(View view);

    /** With true, an item animates only the first time its position is shown. */
    public void setFirstOnly(boolean firstOnly) {
        mIsFirstOnly = firstOnly;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
        // Tests the bound position, where the library tests holder.getAdapterPosition(); the
        // library also gives each animator a linear interpolator, which this stub leaves at the
        // animator default.
        if (!mIsFirstOnly || position > mLastPosition) {
            for (Animator animator : getAnimators(holder.itemView)) {
                if (animator instanceof ObjectAnimator) {
                    ((ObjectAnimator) animator).setAutoCancel(true);
                }
                animator.setDuration(DURATION);
                animator.start();
            }
            mLastPosition = position;
        } else {
            // Resets only alpha; the library also clears scale, translation and rotation here.
            holder.itemView.setAlpha(1f);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        mAdapter.onViewRecycled(holder);
        holder.itemView.setAlpha(1f);
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }
}
