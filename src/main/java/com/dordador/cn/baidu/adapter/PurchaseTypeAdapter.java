/*
 * Lists purchase options, each a title and a network icon, recycling rows through a view holder
 * kept in the view's tag. The adapter reads from its own Vector copy of the items, which AddItems
 * replaces as a whole. Options whose action is LOCK are drawn gray and struck through, and
 * isEnabled reports them as not selectable.
 */
package com.dordador.cn.baidu.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dordador.cn.baidu.AppController;
import com.dordador.cn.baidu.R;
import com.dordador.cn.baidu.model.PurchaseTypeItem;

import java.util.Vector;

public class PurchaseTypeAdapter extends ArrayAdapter<PurchaseTypeItem> {
    /**
     * Copy read by getCount, getItem, getView and isEnabled; the constructor fills it and AddItems
     * clears and refills it.
     */
    private Vector<PurchaseTypeItem> _items = new Vector<PurchaseTypeItem>();
    private Activity _activity;
    private ImageLoader _imageLoader = AppController.getInstance().getImageLoader();

    private boolean _is_purchased = false;

    public PurchaseTypeAdapter(Activity activity, Vector<PurchaseTypeItem> purchase_items) {
        super(activity, R.layout.purchase_type_row, purchase_items);
        _activity = activity;

        if (purchase_items != null) {
            _items.addAll(purchase_items);
        }
    }

    /**
     * Clears and refills the items, then redraws; a null argument leaves both the items and the
     * display unchanged.
     */
    public void AddItems(Vector<PurchaseTypeItem> items) {
        if (items != null) {
            _items.clear();
            _items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    @Override
    public PurchaseTypeItem getItem(int location) {
        return _items.get(location);
    }

    @Override
    public long getItemId(int location) {
        return location;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Only a new row is inflated and given a holder; a recycled row keeps the holder stored in
        // its tag.
        if (rowView == null) {
            try {
                rowView = _activity.getLayoutInflater().inflate(R.layout.purchase_type_row, null, true);
            } catch (Exception e) {
                Log.d("SW", e.getLocalizedMessage());
                return null;
            }

            PurchaseTypeItemContainer view_holder = new PurchaseTypeItemContainer();
            view_holder.title = (TextView) rowView.findViewById(R.id.title);
            view_holder.icon = (NetworkImageView) rowView.findViewById(R.id.icon);

            rowView.setTag(view_holder);
        }

        /* data binding */
        PurchaseTypeItemContainer view_holder = (PurchaseTypeItemContainer) rowView.getTag();
        PurchaseTypeItem item = _items.get(position);

        view_holder.title.setText(item.getTitle());

        // Color and strike flag are set in both branches because a recycled row may still carry
        // the previous item's style. The else branch clears only the strike bit with a mask.
        if (item.getAction() == PurchaseTypeItem.PurchaseAction.LOCK) {
            view_holder.title.setTextColor(_activity.getResources().getColor(R.color.gray));
            view_holder.title.setPaintFlags(view_holder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            view_holder.title.setTextColor(_activity.getResources().getColor(android.R.color.black));
            view_holder.title.setPaintFlags(view_holder.title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        String iconUrl = item.getIconUrl();

        // A null icon URL clears the recycled icon, so a reused row does not show the previous
        // item's icon.
        view_holder.icon.setImageUrl(iconUrl, _imageLoader);

        return rowView;
    }

    /**
     * Returns false for a null item or a LOCK action. A LOCK option at position 2 therefore gives
     * false, and the ListView does not treat that row as clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        PurchaseTypeItem item = _items.get(position);

        return (item == null || item.getAction() == PurchaseTypeItem.PurchaseAction.LOCK) ? false : true;
    }

    private class PurchaseTypeItemContainer {
        public NetworkImageView icon;
        public TextView title;
    }
}
