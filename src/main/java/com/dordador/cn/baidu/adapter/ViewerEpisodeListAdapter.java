/*
 * Lists a comic's episodes, each row showing a thumbnail and a title, and marks the episode being
 * viewed with a visible border. The adapter keeps its own list, read by getCount, getItem and
 * getView, rather than the list given to the ArrayAdapter base. The current episode set by
 * setCurrentEpisode is matched by object identity, both for the border in getView and in
 * getCurrentEpisodePosition. It must therefore be the same instance that sits in the list, not an
 * equal copy.
 */
package com.dordador.cn.baidu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordador.cn.baidu.R;
import com.dordador.cn.baidu.model.EpisodeItem;

import java.util.ArrayList;
import java.util.Vector;

public class ViewerEpisodeListAdapter extends ArrayAdapter<EpisodeItem> {

	private ArrayList<EpisodeItem> _items = new ArrayList<EpisodeItem>();
	private Activity _activity = null;
	private EpisodeItem _current_episode;
	private int _res_id = 0;
	
	public ViewerEpisodeListAdapter(Activity activity, int res_id,
			ArrayList<EpisodeItem> objects) {
		super(activity, res_id, objects);
		
		_activity = activity;
		_res_id = res_id;
		
		if (objects != null) {
			_items.addAll(objects);
		}		
	}
	
	public void setCurrentEpisode(EpisodeItem item) {
		_current_episode = item;
	}
	
	/**
	 * Null input leaves the list unchanged; otherwise the contents are replaced and a redraw is
	 * requested. The current episode is not reset, so it keeps its border only if it is one of the
	 * new items.
	 */
	public void AddItems(Vector<EpisodeItem> episode_list) {
		if (episode_list != null) {
			_items.clear();
			_items.addAll(episode_list);
		
			notifyDataSetChanged();
		}
	}	

	public int getCurrentEpisodePosition() {
		// Zero doubles as the not-found result, so a null or absent current episode returns the
		// same 0 as the first item. Example: a current episode at index 4 returns 4.
		int position = 0;
		
		for (int i = 0; i < _items.size(); i++) {
			if (_current_episode == _items.get(i)) {
				position = i;
				break;
			}
		}
		
		return position;
	}

	public ArrayList<EpisodeItem> GetItems() {
		return _items;
	}
	
	private static class EpisodeItemContainer {
		public ImageView thumbnail;
		public TextView title;
		public View border;
	}
	
	@Override
	public int getCount() {
		return _items.size();
	}

	@Override
	public EpisodeItem getItem(int location) {
		return _items.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id, so ids stay tied to an item only while the list order
		// does not change.
		return position;
	}

	@Override
	public View getView(int location, View view,
			ViewGroup parent) {
		View rowView = view;
		EpisodeItemContainer container = null;
		
		if (rowView == null) {
			try {
				LayoutInflater inflater = _activity.getLayoutInflater();
				rowView = inflater.inflate(_res_id, null, true);
			} catch (Exception e) {
				System.out.println(e.getLocalizedMessage());
				
				return null;
			}
			
			container = new EpisodeItemContainer();
			container.thumbnail = (ImageView) rowView.findViewById(R.id.thumbnail);
			container.title = (TextView) rowView.findViewById(R.id.title);
			container.border = rowView.findViewById(R.id.border_view);
			
			rowView.setTag(container);
		}
		else {
			container = (EpisodeItemContainer)rowView.getTag();
			// A recycled row first drops back to no_image, so the previous episode's picture does
			// not show while the new one loads.
			container.thumbnail.setImageResource(R.drawable.no_image);
		}
		
		EpisodeItem episode_item = _items.get(location);
		
		String imageUrl = episode_item.getImageUrlString();
		
		Glide.with(_activity)
		.load(imageUrl)
		.placeholder(R.drawable.no_image)
		.dontAnimate()
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(container.thumbnail);		
				
		container.title.setText(episode_item.getEpisode_title());
		
		
		// Border visibility is set in both branches because a recycled row may still show the
		// previous row's border.
		if (_current_episode != null && episode_item == _current_episode) {
			container.border.setVisibility(View.VISIBLE);
		}
		else {
			container.border.setVisibility(View.GONE);
		}
		
		return rowView;
	}
}
