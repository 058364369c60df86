/*
 * Feeds a ViewPager with one page fragment per comic image. setPageImages rebuilds the fragment
 * list and clearPages empties it, and both then call notifyDataSetChanged. getItemPosition reports
 * any fragment no longer in the list as POSITION_NONE, so the pager drops its page.
 */
package com.dordador.cn.baidu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dordador.cn.baidu.PublicationPageFragment;
import com.dordador.cn.baidu.model.ComicImageItem;

import java.util.Vector;

public class PublicationPagerAdapter extends FragmentStatePagerAdapter {
    Vector<PublicationPageFragment> _fragments = new Vector<>();

    public PublicationPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return _fragments.get(position);
    }

    @Override
    public int getCount() {
        return _fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment still in the list keeps its current index; one removed by a clear or rebuild
        // returns POSITION_NONE.
        return _fragments.indexOf(object) < 0 ? POSITION_NONE : _fragments.indexOf(object);
    }

    public void clearPages() {
        _fragments.clear();

        notifyDataSetChanged();
    }

    /**
     * Replaces every page with a new fragment built from each image, in order; images must be
     * non-null.
     */
    public void setPageImages(Vector<ComicImageItem> images) {
        _fragments.clear();

        for (int index=0; index<images.size(); index++) {
            ComicImageItem image_item = images.get(index);
            PublicationPageFragment page_view = new PublicationPageFragment();
            page_view.setImageData(image_item);

            _fragments.add(page_view);
        }

        notifyDataSetChanged();
    }
}
