/*
 * Feeds a RecyclerView grid of comic items that can be framed by a header view and a footer view
 * supplied from outside. Adapter positions run header slots first, then items, then footer slots.
 * getItemViewType classifies each position with IsHeaderUsed and IsFooterUsed. onCreateViewHolder
 * wraps the supplied header or footer view, or inflates grid_weekly_items for an item.
 * onBindViewHolder fills only item rows, shifting the position back by the header count;
 * getItemCount adds both counts to the item total.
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

public class WeeklyGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_ITEM = 1;
	public static final int TYPE_FOOTER = 2;
	
	private Activity activity;
	private ArrayList<ComicItem> items = new ArrayList<ComicItem>();
	
	private View header_view;
	private View footer_view;
	private int header_view_count = 0;
	/**
	 * These are counts, not flags: each non-null setHeaderView or setFooterView call adds one,
	 * while only the latest view is kept. removeHeaderView sets the header count back to zero, and
	 * the footer count has no reset.
	 */
	private int footer_view_count = 0;
	
	public WeeklyGridAdapter(Activity activity, ArrayList<ComicItem> comic_items) {
		this.activity = activity;
		if (comic_items != null) {
			// Keeps a copy, so that AddItems with the caller's list does not clear that list.
			items = new ArrayList<ComicItem>(comic_items);
			this.notifyDataSetChanged();
		}
	}
	
	public ComicItem getItem(int position) {
		return items.get(position);
	}
	
	/**
	 * Clears first, so null input leaves the list empty; a redraw is requested either way.
	 */
	public void AddItems(ArrayList<ComicItem> comic_list) {		
		items.clear();
		if (comic_list != null) {
			items.addAll(comic_list);
		}
		notifyDataSetChanged();
		
	}
	
	public int getHeaderCount() {
		return header_view_count;
	}
	
	public void setHeaderView(View vw) {
		if (vw != null) {
			header_view = vw;
			// Setting two headers makes two header slots, both backed by the same latest view.
			header_view_count++;
		}
	}

	public void removeHeaderView() {
		// Does nothing when no header view is set.
		if (header_view != null) {
			header_view = null;
			header_view_count = 0;
		}
	}
	
	public void setFooterView(View vw) {
		if (vw != null) {
			footer_view = vw;
			footer_view_count++;
		}
	}
	
	public boolean IsHeaderUsed(int position) {		
		// Header slots are positions 0 through the header count minus one. Example: with one
		// header, position 0 is a header and position 1 is not; with no header, no position is.
		return (header_view_count == 0) ? false : (header_view_count - 1 >= position);
	}
	
	public boolean IsFooterUsed(int position) {
		boolean used = false;
		
		if (footer_view_count == 0) {
			used = false;			
		} else {
			// The first footer slot follows all headers and items. Example: one header and 5 items
			// put the footer at position 6, and every position from there on counts as footer.
			int footer_pos = items.size() + header_view_count;
			if (footer_pos <= position)
				used = true;
		}			
		return used;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Header is tested first, so a position counts as footer only when it lies past the header
		// slots.
		return IsHeaderUsed(position) ? 
				TYPE_HEADER : 
					IsFooterUsed(position) ? TYPE_FOOTER : TYPE_ITEM;
	}

	@Override
	public int getItemCount() {
		// Example: 5 items, one header and one footer give 7 positions.
		return items.size() + header_view_count + footer_view_count;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {		
		RecyclerView.ViewHolder holder = null;
		
		if (viewType == TYPE_HEADER) {
			// Header and footer holders wrap the supplied view objects directly; no layout is
			// inflated for them.
			holder =  new VHeader(header_view);			
		} else if (viewType == TYPE_ITEM) {
			View weekly_view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.grid_weekly_items, parent, false);
			
			holder =  new VHItem(weekly_view);			
		} else if (viewType == TYPE_FOOTER) {
			holder =  new VHFooter(footer_view);
		}
		
		return holder;		
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder hldr, int position) {		
		// Header and footer views arrive already filled, so there is nothing to bind for them.
		if (hldr instanceof VHeader) {
		} else if (hldr instanceof VHFooter) {
		} else {
			// Subtracting the header count maps the adapter position to an item index; with one
			// header, position 1 binds items[0].
			ComicItem item = items.get(position - header_view_count);
			
			VHItem VHitem = (VHItem) hldr;
			
			VHitem.title.setText(item.getComic_name());
			VHitem.author.setText(item.getComic_author());
						
			Glide.with(activity)	
					.load(item.getThumbnail_grid_path())
					.dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(R.drawable.no_image)
					.into(VHitem.thmbnail);

			// Every tag's visibility is set on each bind, because reused holders still carry the
			// previous item's tags.
			VHitem.tag_adult.setVisibility(item.isAdult() ? View.VISIBLE : View.GONE);
			VHitem.tag_favor.setVisibility(item.IsFavorite() ? View.VISIBLE : View.GONE);			
			VHitem.tag_up.setVisibility(item.isUpdate() ? View.VISIBLE : View.GONE);
			VHitem.tag_new.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
			VHitem.tag_recommend.setVisibility(item.isRecommend() ? View.VISIBLE : View.GONE);
			VHitem.tag_reply.setVisibility(item.isReply() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public long getItemId(int position) {	
		return super.getItemId(position);
	}
	
	private static class VHItem extends RecyclerView.ViewHolder {
		ImageView thmbnail;
		TextView title;
		TextView author;
		TextView tag_new;
		TextView tag_up;
		TextView tag_recommend;
		TextView tag_reply;
		ImageView tag_favor;		
		TextView tag_adult;

		public VHItem(View weekly_view) {
			super(weekly_view);
			
			thmbnail = (ImageView)weekly_view.findViewById(R.id.thmbnail);			
			title = (TextView)weekly_view.findViewById(R.id.title);
			author = (TextView)weekly_view.findViewById(R.id.author);
			tag_new = (TextView)weekly_view.findViewById(R.id.tag_new);
			tag_up = (TextView)weekly_view.findViewById(R.id.tag_up);
			tag_recommend = (TextView)weekly_view.findViewById(R.id.tag_recommend);
			tag_reply = (TextView)weekly_view.findViewById(R.id.tag_reply);
			tag_favor = (ImageView)weekly_view.findViewById(R.id.tag_favor);
			tag_adult = (TextView)weekly_view.findViewById(R.id.tag_adult);
		}		
	}
	
	private static class VHFooter extends RecyclerView.ViewHolder {
		public VHFooter(View footer)
		{
			super(footer);
		}
	}
	
	private static class VHeader extends RecyclerView.ViewHolder {
		public VHeader(View header)
		{
			super(header);
		}
	}
}
