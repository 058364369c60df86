/*
 * Binds theme child items into RecyclerView rows in one of two layouts, horizontal or grid, chosen
 * by _sel_type. The same field drives both creation and binding: onCreateViewHolder passes it to
 * the holder, which looks up a different set of child views per type. onBindViewHolder then fills
 * only the views of that type. setType therefore needs to be called before holders are built,
 * because a holder made for one type lacks views that the other type's binding uses. Clicks reach
 * the listener set with setOnItemClickListener, together with the row's adapter position.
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
import com.dordador.cn.baidu.model.ThemeChildItem;

import java.util.ArrayList;

public class ThemeRecyclerAdapter extends RecyclerView.Adapter<ThemeRecyclerAdapter.ThemeRecyclerItemHolder> {
	
	public static final int TYPE_HORIZONTAL = 0;
	public static final int TYPE_GRID		= 1;
	
	private ArrayList<ThemeChildItem> _items = new ArrayList<ThemeChildItem>();
	private Activity _activity;
	/**
	 * The layout is inflated for every row whatever type is selected, so it has to contain the ids
	 * that the selected type looks up.
	 */
	private int _res_id = 0;
	private int _sel_type = TYPE_HORIZONTAL;
	private ThemeRecyclerItemClickListener _item_click_listener;
	
	public interface ThemeRecyclerItemClickListener {
		public void onItemClick(View v, int position);
	}

	public ThemeRecyclerAdapter(Activity activity, ArrayList<ThemeChildItem> items, int res_id) {
		_activity = activity;
		_res_id = res_id;
		// A null list leaves the adapter empty. Otherwise the items are copied, so the caller's
		// list is not shared.
		if (items != null)
			_items.addAll(items);
	}
	
	public void setOnItemClickListener(ThemeRecyclerItemClickListener item_click_listener) {
		_item_click_listener = item_click_listener;
	}
	
	public void setType(int type) {
		_sel_type = type;
	}

	@Override
	public int getItemCount() {
		return _items.size();
	}

	@Override
	public ThemeRecyclerItemHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Inflating against the parent with attachToRoot false lets the layout's own size
		// parameters apply, while the RecyclerView attaches the view itself.
		View layout = LayoutInflater.from(parent.getContext())
				.inflate(_res_id, parent, false);

		// viewType is ignored here; the current _sel_type alone decides which views the holder
		// looks up.
		return new ThemeRecyclerItemHolder(layout, _sel_type);
	}

	@Override
	public void onBindViewHolder(ThemeRecyclerItemHolder holder, int position) {
		ThemeChildItem item = _items.get(position);
		if (_sel_type == TYPE_HORIZONTAL) {
			String imageUrl = item.getThumbnailUrl();
			
			Glide.with(_activity)
					.load(imageUrl)
					.placeholder(R.drawable.no_image)
					.dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(holder.thumbnail);
	
			holder.title.setText(item.getComicName());
			holder.author.setText(item.getAuthor());			
		} else {
			// Any adult status above zero, such as 1 or 2, shows the tag, and zero or below hides
			// it. The tag is set both ways on each bind because holders are reused.
			if (item.getAdultStatus() > 0) {
				holder.tag_adult.setVisibility(View.VISIBLE);
			} else {
				holder.tag_adult.setVisibility(View.GONE);
			}
			
			// Grid rows load the separate grid thumbnail URL, while horizontal rows use
			// getThumbnailUrl.
			String url = item.getGridThumbnailUrl();
			Glide.with(_activity)
					.load(url)
					.placeholder(R.drawable.no_image)
					.dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(holder.thumbnail);
			holder.title.setText(item.getComicName());
			holder.category.setText(item.getCategoryName());
			holder.author.setText(item.getAuthor());
		}
	}
	
	public class ThemeRecyclerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		
		public TextView tag_adult;
		public ImageView thumbnail;
		public TextView title;
		public TextView author;
		public TextView category;
		public ImageView tag_favor;

		public ThemeRecyclerItemHolder(View itemView, int type) {
			super(itemView);
			
			if (type == TYPE_HORIZONTAL) {
				// Only horizontal rows register for clicks, so grid rows never reach the item
				// click listener.
				itemView.setOnClickListener(this);
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				title = (TextView) itemView.findViewById(R.id.title);
				author	= (TextView)itemView.findViewById(R.id.author);
			} else {
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				title = (TextView) itemView.findViewById(R.id.title);
				tag_adult = (TextView) itemView.findViewById(R.id.tag_adult);
				category = (TextView)itemView.findViewById(R.id.category_name);
				// In the grid layout, the author text goes into the view with id subtitle.
				author	= (TextView)itemView.findViewById(R.id.subtitle);
			}
		}

		@Override
		public void onClick(View view) {
			// getAdapterPosition gives the row's current position in the data, which getItem can
			// turn back into the item.
			if (_item_click_listener != null)
				_item_click_listener.onItemClick(view, getAdapterPosition());			
		}
	}
	
	public void AddItems(ArrayList<ThemeChildItem> items) {
		// Null input is ignored and the current items stay. Otherwise the list is replaced in
		// place and a full redraw is requested.
		if (items != null) {
			_items.clear();
			_items.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	public ThemeChildItem getItem(int position) {
		return _items.get(position);
	}
}
