/*
 * Renders navigation drawer rows from DrawerItem objects, each with an icon, a title tinted by a
 * color resource and a count badge. The adapter keeps the caller's list itself rather than a copy,
 * so getItems and getItemFromType work on the same objects the caller holds. Row views are
 * recycled through a holder stored in each row's tag.
 */
package com.dordador.cn.baidu.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordador.cn.baidu.R;
import com.dordador.cn.baidu.model.DrawerItem;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {

    private Activity _activity;
    private int _res_id;
    private ArrayList<DrawerItem> _items = new ArrayList<>();

    public DrawerListAdapter(Activity activity, int resourceId, ArrayList<DrawerItem> items) {
        _activity = activity;
        _res_id = resourceId;
        if (items != null) {
            // Keeps the caller's list reference, not a copy; when items is null, the adapter keeps
            // its own empty list.
            _items = items;
        }
    }

    /**
     * A linear scan that returns the first item whose menu type matches, or null when none does;
     * if several items share a type, only the earliest is ever returned.
     */
    public DrawerItem getItemFromType(int type) {
        DrawerItem item = null;
        for (DrawerItem draweritem : _items) {
            if (type == draweritem.getMenu_type()) {
                item = draweritem;
                break;
            }
        }
        return item;
    }

    public ArrayList<DrawerItem> getItems() {
        return _items;
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    @Override
    public DrawerItem getItem(int position) {
        return _items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        DrawerItemContainer container;
        // Inflation and child lookups happen only for new rows; a recycled row gets its holder
        // back from the tag.
        if (rowView == null) {
            try {
                LayoutInflater inflater = _activity.getLayoutInflater();
                rowView = inflater.inflate(_res_id, null, true);
            } catch (Exception e) {
                Log.d("SW", e.getLocalizedMessage());
                return null;
            }
            container = new DrawerItemContainer();
            container.title_img = (ImageView) rowView.findViewById(R.id.img_title);
            container.title = (TextView) rowView.findViewById(R.id.text_title);
            container.tag_count = (TextView) rowView.findViewById(R.id.tag_count);
            rowView.setTag(container);
        } else {
            container = (DrawerItemContainer) rowView.getTag();
        }
        DrawerItem item = _items.get(position);
        container.title_img.setImageResource(item.getTitle_img_id());
        container.title.setText(item.getTitle());
        // getColor turns the color resource id into an ARGB value, which setTextColor expects
        // instead of the id.
        container.title.setTextColor(_activity.getResources().getColor(item.getTitle_color_id()));
        // The badge shows only when counting is enabled and the count is positive, so a count of 5
        // shows "5" while 0 hides it; appending "" makes a String, because setText(int) would look
        // the number up as a string resource id.
        if (item.isTag_cnt_used() && item.getTag_cnt() > 0) {
            container.tag_count.setVisibility(View.VISIBLE);
            container.tag_count.setText(item.getTag_cnt() + "");
        } else {
            container.tag_count.setVisibility(View.GONE);
        }
        return rowView;
    }

    /**
     * Holds the icon, title and badge views of one drawer row, kept in the row's tag.
     */
    private class DrawerItemContainer {
        ImageView title_img;
        TextView title;
        TextView tag_count;

    }

}
