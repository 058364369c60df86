/*
 * Shows comic items in a shelf grid in one of two modes fixed at construction: favorite cells show
 * an unread-count badge, and other cells show a collected-episodes label. The adapter keeps its
 * own list, _items, which starts as a copy of the constructor argument and is swapped out by
 * AddItems. getCount, getItem and getView all read that list rather than the list handed to the
 * ArrayAdapter base. Each cell view is inflated once, and its child views are cached in a
 * ComicGridItemContainer stored as the view's tag, so recycled cells skip the lookups.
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

public class ShelfGridAdapter extends ArrayAdapter<ComicItem> {
	
	private Activity _activity = null;
	/**
	 * Kept apart from the base class's storage. AddItems assigns a new list here, and GetItems
	 * hands out this same object, not a copy.
	 */
	private ArrayList<ComicItem> _items = new ArrayList<ComicItem>();
	private int _res_id = 0;
	/**
	 * Set once in the constructor; it decides which of the two badges getView shows for every
	 * cell.
	 */
	private boolean _is_favorite = false;
	
	public ShelfGridAdapter(Activity activity, ArrayList<ComicItem> resources, int item_resource_id, boolean is_favorite) {
		super(activity, item_resource_id, resources);
		
		_activity = activity;
		_res_id = item_resource_id;
		_is_favorite = is_favorite;
		// Elements are copied in, so later changes to the caller's list do not reach the grid
		// until AddItems is called with it.
		_items.addAll(resources);
	}
	
	@Override
	public int getCount() {
		return _items.size();
	}

	@Override
	public ComicItem getItem(int pos) {
		return _items.get(pos);
	}

	@Override
	public View getView(int location, View view,
			ViewGroup parent) {
		View rowView = view;
		ComicGridItemContainer container;
		
		// A null view means there is nothing to recycle, so the layout is inflated and its child
		// views are cached. Otherwise the cached holder comes back from the tag.
		if (rowView == null) {
			try {
				LayoutInflater inflater = _activity.getLayoutInflater();
				rowView = inflater.inflate(_res_id, null, true);
			} catch (Exception e) {
				// If inflation throws, the message is logged under tag SW and null is returned in
				// place of a cell.
				Log.d("SW", e.getLocalizedMessage());
				
				return null;
			}
			
			container = new ComicGridItemContainer();
			container.thumbnail = (ImageView) rowView.findViewById(R.id.thumbnail);
			container.title = (TextView) rowView.findViewById(R.id.title);
			container.author = (TextView) rowView.findViewById(R.id.author);
			container.tag_unread = (TextView) rowView.findViewById(R.id.tag_unread);
			container.tag_collect = (TextView) rowView.findViewById(R.id.tag_collect);
			
			rowView.setTag(container);
		}
		else {
			container = (ComicGridItemContainer)rowView.getTag();
		}
		
		ComicItem comic_item = _items.get(location);
		
		String imageUrl = comic_item.getThumbnail_path();
		
		// The placeholder shows no_image until the thumbnail loads, which also hides a recycled
		// cell's previous picture. DiskCacheStrategy.SOURCE caches the downloaded original.
		Glide.with(_activity)
		.load(imageUrl)
		.dontAnimate()
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.placeholder(R.drawable.no_image)
		.into(container.thumbnail);
		
		container.title.setText(comic_item.getComic_name());
		container.author.setText(comic_item.getComic_author());
		
		// Both badges get their visibility set on every bind, because recycled cells keep whatever
		// state the last item left. Example: a favorite with 3 unread shows "3", and one with 0
		// unread hides the badge.
		if (_is_favorite == true) {
			container.tag_unread.setVisibility(View.VISIBLE);
			container.tag_collect.setVisibility(View.GONE);
			
			if (comic_item.getUnreadCount() == 0) {
				container.tag_unread.setVisibility(View.GONE);
			}
			else {
				String unreadText = Integer.toString(comic_item.getUnreadCount());
				container.tag_unread.setText(unreadText);				
			}
		}
		else {
			container.tag_unread.setVisibility(View.GONE);
			container.tag_collect.setVisibility(View.VISIBLE);
			
			// The collect percent is joined in front of the format_episode_collected string. For
			// example, a percent of 40 gives "40" followed by that string.
			String displayText = comic_item.getCollectPercent() + _activity.getResources().getString(R.string.format_episode_collected);
			container.tag_collect.setText(displayText);
		}
		
		return rowView;
	}
	
	private class ComicGridItemContainer {
		public ImageView thumbnail;
		public TextView title;
		public TextView author;
		public TextView tag_unread;
		public TextView tag_collect;		
	}
		
	/**
	 * Replaces the list with a new one; with null input the list ends up empty, and a redraw is
	 * requested either way.
	 */
	public void AddItems(ArrayList<ComicItem> items) {
		// A new list object is assigned, so a list returned earlier by GetItems keeps the old
		// contents.
		_items = new ArrayList<ComicItem>();
		
		if (items != null) {
			_items.addAll(items);
		}
		notifyDataSetChanged();
	}
	
	public ArrayList<ComicItem> GetItems() {
		return _items;
	}
}
