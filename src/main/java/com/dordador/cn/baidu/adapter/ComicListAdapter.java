/*
 * Fills list rows with comic items, each showing a Glide-loaded thumbnail, the comic name, an
 * author line with an optional episode title, a category name and four badges driven by the item's
 * flags. The adapter keeps its own list, copied from the constructor argument and replaced in full
 * by AddItems, and getCount, getItem and getView all read that list. Row views are recycled
 * through a holder stored in each row's tag.
 */
package com.dordador.cn.baidu.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordador.cn.baidu.R;
import com.dordador.cn.baidu.model.ComicItem;

import java.util.ArrayList;

public class ComicListAdapter extends ArrayAdapter<ComicItem> {

    private Activity _activity;
    private int _res_id;
    /**
     * A copy of the caller's items, so later changes to the caller's list appear only after they
     * are passed to AddItems.
     */
    private ArrayList<ComicItem> _items = new ArrayList<>();
    private boolean _is_purchased = false;
    private int _sort_type = -1;

    public ComicListAdapter(Activity activity, int resouceId, ArrayList<ComicItem> items) {
        super(activity, resouceId, items);
        _activity = activity;
        _res_id = resouceId;
        if (items != null) {
            _items.addAll(items);
        }
    }

    /**
     * 정렬 방식 설정
     *
     * @param sortType
     */
    public void setSortType(int sortType) {
        _sort_type = sortType;
    }

    /**
     * Replaces the rows rather than appending to them; a null argument is ignored and an empty
     * list clears the rows.
     */
    public void AddItems(ArrayList<ComicItem> items) {
        if (items != null) {
            _items.clear();
            _items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the backing list itself, so edits made through it change what getCount and getView
     * read.
     */
    public ArrayList<ComicItem> GetItems() {
        return _items;
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    @Override
    public ComicItem getItem(int location) {
        return _items.get(location);
    }

    @Override
    public long getItemId(int location) {
        // The row position doubles as the id, so an id names a position, not a particular comic,
        // once AddItems swaps the items.
        return location;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ComicItemContainer container;
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and kept in the tag, so reused rows skip findViewById.
        if (rowView == null) {
            try {
                LayoutInflater inflater = _activity.getLayoutInflater();
                rowView = inflater.inflate(_res_id, null, true);
            } catch (Exception e) {
                Log.d("SW", e.getLocalizedMessage());
                // If inflation throws, the message is logged and null is returned for this row.
                return null;
            }
            container = new ComicItemContainer();
            container.thumbnail = (ImageView) rowView.findViewById(R.id.thumbnail);
            container.title = (TextView) rowView.findViewById(R.id.title);
            container.subtitle = (TextView) rowView.findViewById(R.id.subtitle);
            container.tag_up = (TextView) rowView.findViewById(R.id.tag_up);
            container.tag_new = (TextView) rowView.findViewById(R.id.tag_new);
            container.tag_adult = (TextView) rowView.findViewById(R.id.tag_adult);
            container.tag_favor = (ImageView) rowView.findViewById(R.id.tag_favor_layout);
            container.category_names = (TextView) rowView.findViewById(R.id.category_name);
            rowView.setTag(container);
        } else {
            container = (ComicItemContainer) rowView.getTag();
        }
        ComicItem item = _items.get(position);
        // Every badge is set in both directions because a recycled row may still show the badges
        // of the item it held before.
        container.tag_up.setVisibility(item.isUpdate() ? View.VISIBLE : View.GONE);
        container.tag_new.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
        container.tag_adult.setVisibility(item.isAdult() ? View.VISIBLE : View.GONE);
        container.tag_favor.setVisibility(item.IsFavorite() ? View.VISIBLE : View.GONE);
        container.category_names.setText(item.getCategoryName());
        String imageUrl = item.getThumbnail_path();
        String subtitleVal;
        // For example, author "Kim" with episode title "Ep 3" gives "Kim | Ep 3", while a null or
        // empty episode title gives just "Kim".
        if (item.getEpisode_title() != null && item.getEpisode_title().length() > 0) {
            subtitleVal = item.getComic_author() + " | " + item.getEpisode_title();
        } else {
            subtitleVal = item.getComic_author();
        }

        // Glide shows no_image until the thumbnail arrives, caches the source image on disk and
        // skips the fade; loading into a reused ImageView replaces the request made for its
        // previous item.
        Glide.with(_activity).load(imageUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.no_image).into(container.thumbnail);

        container.title.setText(item.getComic_name());
        container.subtitle.setText(subtitleVal);

        return rowView;
    }

    /**
     * Holds a row's child views so that binding a recycled row needs no further lookups.
     */
    private class ComicItemContainer {
        public ImageView thumbnail;
        public TextView title;
        public TextView subtitle;
        public TextView tag_up;
        public TextView tag_new;
        public TextView tag_adult;
        public TextView category_names;
        public ImageView tag_favor;

    }

}
