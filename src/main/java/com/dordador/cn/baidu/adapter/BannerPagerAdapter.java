/*
 * Supplies a banner pager with one BannerFragment per item in BannerManager's home swipe banner
 * list. The constructor builds the fragments, and refreshBanners rebuilds them from the current
 * list and then notifies the pager.
 */
package com.dordador.cn.baidu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dordador.cn.baidu.BannerFragment;
import com.dordador.cn.baidu.model.BannerItem;
import com.dordador.cn.baidu.util.BannerManager;

import java.util.ArrayList;

public class BannerPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * 배너를 표시할 뷰
     */
    ArrayList<BannerFragment> _fragments = new ArrayList<>();

    public BannerPagerAdapter(FragmentManager fm) {
        super(fm);

        updateBanners();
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
        // POSITION_NONE makes the pager drop every existing page on notifyDataSetChanged, so a
        // refresh shows the newly built fragments instead of reusing the old ones.
        return POSITION_NONE;
    }

    private void updateBanners() {
        // Clearing first makes a rebuild replace the pages rather than append to them; a null
        // banner list leaves zero pages.
        _fragments.clear();
        ArrayList<BannerItem> banners = BannerManager.sharedInstance().getHome_swipe_banner();
        if (banners != null) {
            for (int i = 0; i < banners.size(); i++) {
                BannerItem item = banners.get(i);
                BannerFragment bannerView = new BannerFragment();
                bannerView.setBannerData(item);
                _fragments.add(bannerView);
            }
        }
    }

    public void refreshBanners() {
        // The list must be rebuilt before the notify call so the pager reads the new count and
        // fragments.
        updateBanners();
        notifyDataSetChanged();
    }

}
