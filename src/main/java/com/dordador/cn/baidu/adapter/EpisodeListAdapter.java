/*
 * Supplies rows for a list of episodes in one of two layouts, a text list row or a thumbnail row,
 * chosen by the show-type field that getView reads on every call. Each row is inflated fresh and
 * bound from the adapter's own copy of the items. Binding picks the image URL, hides the status
 * tags, and then walks a decision tree over packaged, viewed, free, rental, coin and favorite-free
 * states to show the tags that apply. The adult flag changes the image URL, and the favorite flag
 * changes how favorite-free episodes look. setShowEpisodeType and AddItems redraw the list;
 * setFavoriteCheck does not.
 */
package com.dordador.cn.baidu.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordador.cn.baidu.AppController;
import com.dordador.cn.baidu.Globals;
import com.dordador.cn.baidu.R;
import com.dordador.cn.baidu.model.EpisodeItem;
import com.dordador.cn.baidu.util.GrayscaledNetworkImageView;

import java.util.ArrayList;

public class EpisodeListAdapter extends ArrayAdapter<EpisodeItem> {
    private Activity _activity;
    /**
     * The adapter's own list, read by getCount, getItem and getView instead of the list handed to
     * the superclass; the constructor copies into it and AddItems replaces it.
     */
    private ArrayList<EpisodeItem> _items = new ArrayList<EpisodeItem>();
    /**
     * Used only for the grayscale thumbnail in the thumbnail layout; color images go through Glide
     * instead.
     */
    private ImageLoader _image_loader = AppController.getInstance().getImageLoader();
    /**
     * Defaults to the thumbnail layout until setShowEpisodeType(EPISODE_SHOW_TYPE_LIST) is called.
     */
    private int _show_episode_type = Globals.EPISODE_SHOW_TYPE_THUMBNAIL;
    /**
     * Appended to the image URL as "&adult=1" or "&adult=0" for every episode that does not use
     * its plain thumbnail URL.
     */
    private boolean _is_adult = false;
    /**
     * When true, favorite-free episodes show the favorite-free badge; when false they are drawn
     * locked with their coin price, like coin episodes.
     */
    private boolean _is_favor = false;

    /**
     * The list goes to ArrayAdapter and is also copied into _items; a null list leaves _items
     * empty, so the adapter reports zero rows.
     */
    public EpisodeListAdapter(Activity activity, ArrayList<EpisodeItem> items, boolean is_adult, boolean is_favor) {
        super(activity, R.layout.list_item_episode_thumbnail, items);
        // Asks the loader to hold image responses for 500 ms and deliver them together, so many
        // thumbnails arriving at once cause fewer redraws.
        _image_loader.setBatchedResponseDelay(500);

        _is_adult = is_adult;
        _is_favor = is_favor;

        _activity = activity;

        if (items != null) {
            _items.addAll(items);
        }
    }

    /**
     * Replaces the current items with a new list holding the given ones rather than appending,
     * then redraws; a null argument changes nothing and triggers no redraw.
     */
    public void AddItems(ArrayList<EpisodeItem> items) {
        if (items != null) {
            _items = new ArrayList<EpisodeItem>();
            _items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the flag; rows already on screen keep their old look until something calls
     * notifyDataSetChanged, for example setShowEpisodeType.
     */
    public void setFavoriteCheck(boolean is_favor){
        _is_favor = is_favor;
    }

    /**
     * Switches the layout for all rows; getView treats any value other than EPISODE_SHOW_TYPE_LIST
     * as the thumbnail layout.
     */
    public void setShowEpisodeType(int type) {
        _show_episode_type = type;

        notifyDataSetChanged();
    }

    public ArrayList<EpisodeItem> GetItems() {
        return _items;
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    @Override
    public EpisodeItem getItem(int location) {
        return _items.get(location);
    }

    /**
     * The row position serves as the id, so an id names a different episode after AddItems
     * reorders or replaces the items.
     */
    @Override
    public long getItemId(int location) {
        return location;
    }

    /**
     * Dispatches on _show_episode_type every time, so after the type changes and
     * notifyDataSetChanged runs, each visible row is rebuilt in the new layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = null;
        if (Globals.EPISODE_SHOW_TYPE_LIST == _show_episode_type) {
            rowView = getViewTypeList(position, convertView, parent);
        } else {
            rowView = getViewTypeThumbnail(position, convertView, parent);
        }
        return rowView;
    }

    /**
     * Builds a text list row. A new view is inflated on each call instead of reusing convertView,
     * so the tags and background are set from scratch for this item.
     */
    private View getViewTypeList(int position, View convertView, ViewGroup parent) {
        View rowView;

        try {
            rowView = _activity.getLayoutInflater().inflate(R.layout.list_item_episode, null, true);
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
            return null;
        }

        EpisodeListItemContainer view_holder = new EpisodeListItemContainer(rowView);

        // Strike-through shows the event and favorite coin labels as a crossed-out original price
        // next to a free badge.
        view_holder.tag_event_coin.setPaintFlags(view_holder.tag_event_coin.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        view_holder.tag_favorite_free_coin.setPaintFlags(view_holder.tag_favorite_free_coin.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        /* data binding */
        EpisodeItem item = _items.get(position);

        // These tags start hidden so that only the state branches below decide which of them
        // appear.
        view_holder.tag_lock.setVisibility(View.GONE);
        view_holder.tag_purchased.setVisibility(View.GONE);
        view_holder.tag_coin.setVisibility(View.GONE);
        view_holder.tag_free.setVisibility(View.GONE);
        view_holder.tag_event_free.setVisibility(View.GONE);
        view_holder.tag_favorite_free_coin_layout.setVisibility(View.GONE);
        view_holder.tag_join_after_free.setVisibility(View.GONE);

        String imageUrl;

        /* set image */
        if (item.isEpisodePackaged() == true && item.getCoin() > 0) {
            imageUrl = item.getThumbnail_url();
        } else {
            imageUrl = item.getImageUrlString(); imageUrl += "&adult=" + (_is_adult ? "1" : "0");
        }

        /* set state */
        if (item.isEpisodePackaged()) { // 패키징 회차일 경우
            if (item.IsViewed) {
                view_holder.tag_purchased.setVisibility(View.VISIBLE);
            } else {
                if (item.getCoin() > 0) {
                    // The label is the coin count followed by the localized coin word, so 5 coins
                    // gives "5" followed by the R.string.coin text.
                    String coinVal = Integer.toString(item.getCoin()) + _activity.getResources().getString(R.string.coin);
                    view_holder.coin.setText(coinVal);

                    view_holder.tag_lock.setVisibility(View.VISIBLE);
                    view_holder.tag_coin.setVisibility(View.VISIBLE);
                } else {
                    view_holder.tag_free.setVisibility(View.VISIBLE);
                }
            }
        } else { // 비 패키징 회차일 경우
            // For non-packaged episodes, viewed rows get a very light gray background and all
            // others a transparent one.
            if (item.IsViewed) {
                rowView.setBackgroundColor(AppController.getInstance().getResources().getColor(R.color.very_light_gray));
                view_holder.tag_purchased.setVisibility(View.VISIBLE);
            } else {
                rowView.setBackgroundColor(AppController.getInstance().getResources().getColor(android.R.color.transparent));

                // The checks run in order: free, rental, coin, then favorite-free, and only the
                // first that matches is shown.
                if (item.IsFreeItem()) {
                    // A free episode that requires login shows the join-after-free tag to a
                    // logged-out user instead of any price.
                    if (item.isCheckLogin() == true && AppController.getLoginUser().isLogin() == false) {
                        view_holder.tag_join_after_free.setVisibility(View.VISIBLE);
                    } else {
                        // A free episode with a nonzero coin value shows the event-free badge with
                        // that price struck out; with zero coins it shows the plain free tag.
                        if (item.getCoin() > 0) {
                            view_holder.tag_event_free.setVisibility(View.VISIBLE);

                            String coinVal = Integer.toString(item.getCoin()) + _activity.getResources().getString(R.string.coin);
                            view_holder.tag_event_coin.setText(coinVal);
                        } else {
                            view_holder.tag_free.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (item.isRental()){
                    view_holder.tag_rental.setVisibility(View.VISIBLE);
                }else if (item.IsCoinItem()) {
                    String coinVal = Integer.toString(item.getCoin()) + _activity.getResources().getString(R.string.coin);
                    view_holder.coin.setText(coinVal);

                    view_holder.tag_lock.setVisibility(View.VISIBLE);
                    view_holder.tag_coin.setVisibility(View.VISIBLE);

                    // A positive D_Day is written as "D-" plus the count, so 3 becomes "D-3"; zero
                    // or less leaves the dday text as inflated.
                    if (item.D_Day > 0) {
                        view_holder.tag_lock.setVisibility(View.VISIBLE);
                        view_holder.dday.setText("D-" + Integer.toString(item.D_Day));
                    }
                } else if (item.IsFavoriteFreeItem()) {
                    // The favorite-free discount applies only while _is_favor is set; a zero coin
                    // value hides the struck price but keeps the badge.
                    if (_is_favor) {
                        view_holder.tag_favorite_free_coin_layout.setVisibility(View.VISIBLE);

                        if(item.getCoin() > 0) {
                            view_holder.tag_favorite_free_coin.setVisibility(View.VISIBLE);

                            String coinVal = Integer.toString(item.getCoin()) + _activity.getResources().getString(R.string.coin);
                            view_holder.tag_favorite_free_coin.setText(coinVal);
                        }else{
                            view_holder.tag_favorite_free_coin.setVisibility(View.GONE);
                        }
                    } else {
                        // Without the favorite flag, a favorite-free episode is drawn exactly like
                        // a coin episode: price, lock, coin tag and optional D-day.
                        String coinVal = Integer.toString(item.getCoin()) + _activity.getResources().getString(R.string.coin);
                        view_holder.coin.setText(coinVal);

                        view_holder.tag_lock.setVisibility(View.VISIBLE);
                        view_holder.tag_coin.setVisibility(View.VISIBLE);

                        if (item.D_Day > 0) {
                            view_holder.tag_lock.setVisibility(View.VISIBLE);
                            view_holder.dday.setText("D-" + Integer.toString(item.D_Day));
                        }
                    }
                }
            }
        }

        // Glide shows no_image until the load completes, skips the fade animation and caches the
        // original downloaded data on disk.
        Glide.with(_activity)
            .load(imageUrl)
            .placeholder(R.drawable.no_image)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(view_holder.thumbnail);

        // The update tag depends only on isUpdated and is set the same way in every state branch.
        view_holder.tag_update.setVisibility(item.isUpdated() ? View.VISIBLE : View.GONE);

        view_holder.title.setText(item.getEpisode_title());

        // With no publish date the title may use two lines and the date is hidden; with a date the
        // title is cut to one line so both fit.
        if (item.getPublishDate() == null) {
            view_holder.title.setLines(2);
            view_holder.date.setVisibility(View.GONE);
        } else {
            view_holder.title.setLines(1);
            view_holder.date.setVisibility(View.VISIBLE);
            view_holder.date.setText(item.getPublishDate());
        }

        return rowView;
    }

    /**
     * Builds a thumbnail row with the same tag rules as the list row. The difference is that the
     * image is shown in color or grayscale depending on purchase state.
     */
    private View getViewTypeThumbnail(int position, View convertView, ViewGroup parent) {
        View rowView;

        try {
            rowView = _activity.getLayoutInflater().inflate(R.layout.list_item_episode_thumbnail, null, true);
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
            return null;
        }

        EpisodeThumbnailItemContainer view_holder = new EpisodeThumbnailItemContainer(rowView);
        view_holder.tag_favorite_free_coin.setPaintFlags(view_holder.tag_favorite_free_coin.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        view_holder.tag_event_coin.setPaintFlags(view_holder.tag_event_coin.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        /* data binding */
        EpisodeItem item = _items.get(position);

        String imageUrl;

        /* set image */
        if (item.isEpisodePackaged() == true && item.getCoin() > 0) {
            // Same URL choice as in the list layout: a priced packaged episode uses its thumbnail
            // URL, the rest get the adult flag appended.
            imageUrl = item.getThumbnail_url();
        } else {
            imageUrl = item.getImageUrlString(); imageUrl += "&adult=" + (_is_adult ? "1" : "0");
        }

        view_holder.tag_lock.setVisibility(View.GONE);
        view_holder.tag_purchased.setVisibility(View.GONE);
        view_holder.tag_free.setVisibility(View.GONE);
        view_holder.tag_coin.setVisibility(View.GONE);
        view_holder.tag_event_free.setVisibility(View.GONE);
        view_holder.tag_favorite_free_coin_layout.setVisibility(View.GONE);
        view_holder.tag_join_after_free.setVisibility(View.GONE);

        // Same packaged and non-packaged state rules as getViewTypeList, so a change to one tree
        // usually needs the same change in the other.
        if (item.isEpisodePackaged()) { // 패키징 회차일 경우
            if (item.IsViewed) {
                view_holder.tag_purchased.setVisibility(View.VISIBLE);
            } else {
                if (item.getCoin() > 0) {
                    String coinVal = Integer.toString(item.getCoin()) + _activity.getResources().getString(R.string.coin);
                    view_holder.coin.setText(coinVal);

                    view_holder.tag_lock.setVisibility(View.VISIBLE);
                    view_holder.tag_coin.setVisibility(View.VISIBLE);
                } else {
                    view_holder.tag_free.setVisibility(View.VISIBLE);
                }
            }
        } else { // 비 패키징 회차일 경우
            if (item.IsViewed) {
                rowView.setBackgroundColor(AppController.getInstance().getResources().getColor(R.color.very_light_gray));
                view_holder.tag_purchased.setVisibility(View.VISIBLE);
            } else {
                rowView.setBackgroundColor(AppController.getInstance().getResources().getColor(android.R.color.transparent));

                if (item.IsFreeItem()) {
                    if (item.isCheckLogin() == true && AppController.getLoginUser().isLogin() == false) {
                        view_holder.tag_join_after_free.setVisibility(View.VISIBLE);
                    } else {
                        if (item.getCoin() > 0) {
                            view_holder.tag_event_free.setVisibility(View.VISIBLE);

                            String coinVal = Integer.toString(item.getCoin()) + _activity.getResources().getString(R.string.coin);
                            view_holder.tag_event_coin.setText(coinVal);
                        } else {
                            view_holder.tag_free.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (item.isRental()){
                    view_holder.tag_rental.setVisibility(View.VISIBLE);
                }else if (item.IsCoinItem()) {
                    String coinVal = Integer.toString(item.getCoin()) + _activity.getResources().getString(R.string.coin);
                    view_holder.coin.setText(coinVal);

                    view_holder.tag_lock.setVisibility(View.VISIBLE);
                    view_holder.tag_coin.setVisibility(View.VISIBLE);

                    if (item.D_Day > 0) {
                        view_holder.tag_lock.setVisibility(View.VISIBLE);
                        view_holder.dday.setText("D-" + Integer.toString(item.D_Day));
                    }
                } else if (item.IsFavoriteFreeItem()) {
                    if (_is_favor) {
                        view_holder.tag_favorite_free_coin_layout.setVisibility(View.VISIBLE);

                        if(item.getCoin() > 0) {
                            view_holder.tag_favorite_free_coin.setVisibility(View.VISIBLE);

                            String coinVal = Integer.toString(item.getCoin()) + _activity.getResources().getString(R.string.coin);
                            view_holder.tag_favorite_free_coin.setText(coinVal);
                        }else{
                            view_holder.tag_favorite_free_coin.setVisibility(View.GONE);
                        }
                    } else {
                        String coinVal = Integer.toString(item.getCoin()) + _activity.getResources().getString(R.string.coin);
                        view_holder.coin.setText(coinVal);

                        view_holder.tag_lock.setVisibility(View.VISIBLE);
                        view_holder.tag_coin.setVisibility(View.VISIBLE);

                        if (item.D_Day > 0) {
                            view_holder.tag_lock.setVisibility(View.VISIBLE);
                            view_holder.dday.setText("D-" + Integer.toString(item.D_Day));
                        }
                    }
                }
            }
        }

        view_holder.tag_update.setVisibility(item.isUpdated() ? View.VISIBLE : View.GONE);

        // Viewed or free episodes load the color image through Glide. All others load the
        // grayscale view through the Volley loader. The unused view is set INVISIBLE rather than
        // GONE, so it still takes up space in the layout.
        if ( item.IsViewed || item.IsFreeItem() ) {	// 구매 했거나 무료인 경우 기존 썸네일 이미지 사용
            view_holder.thumbnail.setVisibility(View.VISIBLE);
            view_holder.grayscaled_thumbnail.setVisibility(View.INVISIBLE);

            Glide.with(_activity)
                .load(imageUrl)
                .placeholder(R.drawable.no_image)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view_holder.thumbnail);
        } else {		// 구매해야 하는 경우 그레이스케일된 썸네일 이미지 사용
            view_holder.thumbnail.setVisibility(View.INVISIBLE);
            view_holder.grayscaled_thumbnail.setVisibility(View.VISIBLE);

            view_holder.grayscaled_thumbnail.setImageUrl(imageUrl, _image_loader);
            // no_image is shown both while the grayscale image loads and when the load fails.
            view_holder.grayscaled_thumbnail.setDefaultImageResId(R.drawable.no_image);
            view_holder.grayscaled_thumbnail.setErrorImageResId(R.drawable.no_image);
        }

        view_holder.title.setText(item.getEpisode_title());

        // Unlike the list layout, the title's line count is left as the layout defines it.
        if (item.getPublishDate() == null) {
            view_holder.date.setVisibility(View.GONE);
        } else {
            view_holder.date.setVisibility(View.VISIBLE);
            view_holder.date.setText(item.getPublishDate());
        }

        return rowView;
    }

    /**
     * Holds the views of one list row, each looked up once with findViewById right after
     * inflation.
     */
    private class EpisodeListItemContainer {
        public ImageView thumbnail;
        public TextView title;
        public TextView date;
        public TextView dday;

        public TextView coin;
        public LinearLayout tag_coin;
        public TextView tag_free;
        public TextView tag_purchased;
        public LinearLayout tag_lock;
        public TextView tag_update;
        public TextView tag_rental;
        public LinearLayout tag_event_free;
        public TextView tag_event_coin;

        public LinearLayout tag_favorite_free_coin_layout;
        public TextView tag_favorite_free_coin;

        public TextView tag_join_after_free;

        public EpisodeListItemContainer(View v) {
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
            title = (TextView) v.findViewById(R.id.title);
            date = (TextView) v.findViewById(R.id.date);
            dday = (TextView) v.findViewById(R.id.dday);

            coin = (TextView) v.findViewById(R.id.coin);
            tag_coin = (LinearLayout) v.findViewById(R.id.tag_coin);
            tag_free = (TextView) v.findViewById(R.id.tag_free);
            tag_purchased = (TextView) v.findViewById(R.id.tag_purchased);
            tag_lock = (LinearLayout) v.findViewById(R.id.tag_lock);
            tag_update = (TextView) v.findViewById(R.id.tag_update);
            tag_event_free = (LinearLayout) v.findViewById(R.id.tag_event_free);
            tag_event_coin = (TextView) v.findViewById(R.id.tag_event_coin);
            // The favorite-free layout and its price label come from the ids tag_favorite_free and
            // tag_favorite_coin.
            tag_favorite_free_coin_layout = (LinearLayout) v.findViewById(R.id.tag_favorite_free) ;
            tag_favorite_free_coin = (TextView) v.findViewById(R.id.tag_favorite_coin) ;
            tag_rental = (TextView) v.findViewById(R.id.tag_rental) ;

            tag_join_after_free = (TextView) v.findViewById(R.id.tag_join_after_free) ;
        }
    }

    /**
     * Holds the views of one thumbnail row: the list row's views plus the grayscale image view
     * that overlays the color thumbnail.
     */
    private class EpisodeThumbnailItemContainer {
        public ImageView thumbnail;
        public GrayscaledNetworkImageView grayscaled_thumbnail;
        public TextView title;
        public TextView date;
        public TextView dday;

        public TextView coin;
        public LinearLayout tag_coin;
        public TextView tag_free;
        public TextView tag_purchased;
        public LinearLayout tag_lock;
        public TextView tag_update;
        public LinearLayout tag_event_free;
        public TextView tag_event_coin;

        public LinearLayout tag_favorite_free_coin_layout;
        public TextView tag_favorite_free_coin;
        public TextView tag_rental;

        public TextView tag_join_after_free;

        int pos;

        public EpisodeThumbnailItemContainer(View v) {
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
            grayscaled_thumbnail = (GrayscaledNetworkImageView) v.findViewById(R.id.thumbnail_grayscale);
            title = (TextView) v.findViewById(R.id.title);
            date = (TextView) v.findViewById(R.id.date);
            dday = (TextView) v.findViewById(R.id.dday);

            coin = (TextView) v.findViewById(R.id.coin);
            tag_coin = (LinearLayout) v.findViewById(R.id.tag_coin);
            tag_free = (TextView) v.findViewById(R.id.tag_free);
            tag_purchased = (TextView) v.findViewById(R.id.tag_purchased);
            tag_lock = (LinearLayout) v.findViewById(R.id.tag_lock);
            tag_update = (TextView) v.findViewById(R.id.tag_update);
            tag_event_free = (LinearLayout) v.findViewById(R.id.tag_event_free);
            tag_event_coin = (TextView) v.findViewById(R.id.tag_event_coin);
            tag_favorite_free_coin_layout = (LinearLayout) v.findViewById(R.id.tag_favorite_free) ;
            tag_favorite_free_coin = (TextView) v.findViewById(R.id.tag_favorite_coin) ;
            tag_rental = (TextView) v.findViewById(R.id.tag_rental) ;

            tag_join_after_free = (TextView) v.findViewById(R.id.tag_join_after_free) ;
        }
    }
}
