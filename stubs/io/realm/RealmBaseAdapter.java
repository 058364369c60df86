// Stand-in for io.realm.RealmBaseAdapter (realm-android-adapters 1.x): a BaseAdapter over a live Realm collection
// that calls notifyDataSetChanged after each commit to the collection's store.
package io.realm;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class RealmBaseAdapter<T extends RealmModel> extends BaseAdapter {

    protected OrderedRealmCollection<T> adapterData;

    public RealmBaseAdapter(Context context, OrderedRealmCollection<T> data) {
        this.adapterData = data;
        if (data instanceof RealmResults) {
            ((RealmResults<T>) data).getRealm().addChangeListener(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /** No rows once the collection's Realm is closed, as in Realm's adapter. */
    private boolean isDataValid() {
        if (adapterData == null) {
            return false;
        }
        return !(adapterData instanceof RealmResults) || ((RealmResults<T>) adapterData).isValid();
    }

    @Override
    public int getCount() {
        return isDataValid() ? adapterData.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return isDataValid() ? adapterData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
