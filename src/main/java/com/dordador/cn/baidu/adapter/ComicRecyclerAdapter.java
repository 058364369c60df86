/*
 * Feeds a RecyclerView with comic cards that show a Glide-loaded thumbnail, the comic name and the
 * author, and passes card taps to an optional listener. Items are copied from the constructor
 * argument into a private list that AddItems replaces in full. Each holder registers itself as its
 * card's click handler and reports the card's adapter position at the moment of the tap.
 */
package com.dordador.cn.baidu.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordador.cn.baidu.R;
import com.dordador.cn.baidu.model.ComicItem;

import java.util.ArrayList;

public class ComicRecyclerAdapter extends RecyclerView.Adapter<ComicRecyclerAdapter.ComicRecyclerItemHolder> {

    private ArrayList<ComicItem> _items = new ArrayList<>();
    private int _res_id = 0;
    private Activity _activity;
    /**
     * Optional; taps are ignored while it is null.
     */
    private ComicRecyclerItemClickListener _item_click_listener;

    public interface ComicRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    public ComicRecyclerAdapter(Activity activity, ArrayList<ComicItem> items, int resourceId) {
        _activity = activity;
        _res_id = resourceId;
        if (items != null) {
            _items.addAll(items);
        }
    }

    public void setOnItemClickListener(final ComicRecyclerItemClickListener item_click_listener) {
        this._item_click_listener = item_click_listener;
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

    @Override
    public ComicRecyclerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the layout's params apply, while attachToRoot is false because
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(_res_id, parent, false);
        return new ComicRecyclerItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ComicRecyclerItemHolder holder, int position) {
        ComicItem item = _items.get(position);
        String imageUrl = item.getThumbnail_path();
        // Shows no_image until the image loads and caches the source on disk; loading into a
        // reused holder's ImageView replaces its earlier request.
        Glide.with(_activity).load(imageUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.no_image).into(holder.thumbnail);
        holder.title.setText(item.getComic_name());
        holder.author.setText(item.getComic_author());
    }

    /**
     * Replaces the whole list and redraws every card; null is ignored, and an empty list clears
     * the cards.
     */
    public void AddItems(ArrayList<ComicItem> items) {
        if (items != null) {
            _items.clear();
            _items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public ComicItem getItem(int position) {
        return _items.get(position);
    }

    public class ComicRecyclerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;
        public TextView title;
        public TextView author;

        public ComicRecyclerItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            title = (TextView) itemView.findViewById(R.id.title);
            author = (TextView) itemView.findViewById(R.id.author);
        }

        @Override
        public void onClick(View view) {
            if (_item_click_listener != null) {
                // The position is read when the tap happens, so it reflects the item's current
                // place; it can be RecyclerView.NO_POSITION (-1) while a layout is pending or
                // after removal, and the listener receives it unchanged.
                _item_click_listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
