/*
 * Shows saved search keywords from a Realm ordered collection, one row each with a delete area.
 * Rows are recycled through a view holder kept in the view's tag. A tap on the delete area is
 * passed, with the row position, to a listener the caller registers through
 * setOnRemoveItemClickListener. Until a listener is set, the tap does nothing.
 */
package com.dordador.cn.baidu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordador.cn.baidu.R;
import com.dordador.cn.baidu.database.model.KeyworldItems;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

public class KeyworldListAdapter extends RealmBaseAdapter<KeyworldItems> implements ListAdapter {
    private Context context;

    private static class ViewHolder {
        RelativeLayout del_layout;
        TextView keyworld;
    }

    //interface
    public interface KeywordListItemClickListener{
        public void onRemoveItemClick(View v, int position);
    }

    private KeywordListItemClickListener remove_item_click_listener;

    //set Listener
    public void setOnRemoveItemClickListener(KeywordListItemClickListener listener){
        remove_item_click_listener = listener;
    }

    public KeyworldListAdapter(Context context, OrderedRealmCollection<KeyworldItems> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        KeyworldListAdapter.ViewHolder viewHolder;
        // Only a newly inflated row gets a holder; a recycled row already carries one in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search, parent, false);
            viewHolder = new KeyworldListAdapter.ViewHolder();
            viewHolder.keyworld = (TextView) convertView.findViewById(R.id.keyworditem);
            viewHolder.del_layout = (RelativeLayout) convertView.findViewById(R.id.keyworditem_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (KeyworldListAdapter.ViewHolder) convertView.getTag();
        }

        // adapterData is the collection the superclass stores from the constructor.
        KeyworldItems items = adapterData.get(position);
        viewHolder.keyworld.setText(items.getKeyworld());
        // Keeps the delete area from taking focus, so the ListView can still deliver clicks on the
        // rest of the row.
        viewHolder.del_layout.setFocusable(false);
        // The position is stored in the tag and read back on click, so the listener gets the
        // position this view was last bound to.
        viewHolder.del_layout.setTag(Integer.valueOf(position));
        viewHolder.del_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Integer index = (Integer) v.getTag();
                if(remove_item_click_listener != null){
                    remove_item_click_listener.onRemoveItemClick(v, index);
                }
            }
        });
        return convertView;
    }
}
