/*
 * Keeps app-wide banner lists in one shared instance and turns a tapped banner into an app action.
 * getFloatingBannerItem picks a random floating banner. getNoticeItem walks the notice list in
 * order, using next_notice_idx as a cursor. bannerActionProc asks for login first when the item
 * demands it, and bannerAction then acts on the item's target string: a web view, the browser, the
 * charge screen or an episode list.
 */
package com.dordador.cn.baidu.util;

import com.dordador.cn.baidu.AppController;
import com.dordador.cn.baidu.BaseActivity;
import com.dordador.cn.baidu.model.BannerItem;

import java.util.ArrayList;
import java.util.Random;

public class BannerManager {

    private ArrayList<BannerItem> floating_banner = new ArrayList<>();
    private ArrayList<BannerItem> home_swipe_banner;

    private ArrayList<BannerItem> notice_items;

    private int next_notice_idx;

    public ArrayList<BannerItem> getHome_swipe_banner() {
        return home_swipe_banner;
    }

    public void setHome_swipe_banner(ArrayList<BannerItem> home_swipe_banner) {
        this.home_swipe_banner = home_swipe_banner;
    }

    private static BannerManager _instance;

    public void setFloating_banner(ArrayList<BannerItem> banner) {
        floating_banner = banner;
    }

    public void setNotice_items(ArrayList<BannerItem> notice_items) {
        this.notice_items = notice_items;
    }

    public void setNext_notice_idx(int next_notice_idx) {
        this.next_notice_idx = next_notice_idx;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the lists
     * set through it are shared by all callers.
     */
    public static BannerManager sharedInstance() {
        if (null == _instance) {
            _instance = new BannerManager();
        }
        return _instance;
    }

    public BannerItem getFloatingBannerItem() {
        if (null == floating_banner || 0 == floating_banner.size()) {
            return null;
        }

        Random rnd = new Random();
        // nextInt(size) yields 0..size-1, so with three banners pos is 0, 1 or 2, each equally
        // likely on every call.
        int pos = rnd.nextInt(floating_banner.size());

        return floating_banner.get(pos);
    }

    public BannerItem getNoticeItem()
    {
        BannerItem item = null;

        if (null == notice_items || 0 == notice_items.size())
        {
            return item;
        }

        // Once the cursor passes the end it is reset and this call returns null. With two notices,
        // successive calls give item 0, item 1, null, item 0 and so on.
        if (next_notice_idx >= notice_items.size())
        {
            next_notice_idx = 0;
        }
        else
        {
            int idx = next_notice_idx++;
            item = notice_items.get(idx);
        }
        return item;
    }

    public static void bannerActionProc(final BaseActivity activity, final BannerItem item)
    {
        if (null == activity)
        {
            return;
        }

        // Login is asked for only when the item requires it. A logged-out user sees the login
        // screen, and the action runs only after a successful login; a failed login does nothing.
        if (item.is_check_login())
        {
            if (!AppController.getLoginUser().isLogin()) {
                activity.showLogin(new BaseActivity.LoginListener() {
                    @Override
                    public void onLoginSucceed(String szToken) {
                        bannerAction(activity, item);
                    }

                    @Override
                    public void onLoginFailed(String szError) {

                    }
                });
            }
            else
            {
                bannerAction(activity, item);
            }
        }
        else
        {
            bannerAction(activity, item);
        }
    }

    private static void bannerAction(BaseActivity activity, BannerItem item)
    {
        // Targets are compared ignoring case; "_none", "_theme" and any unlisted target lead to no
        // action.
        if( ! item.getTarget().equalsIgnoreCase("_none"))
        {
            if( item.getTarget().equalsIgnoreCase("_self"))
            {
                activity.showWebview(item.getLink_url());
            } else if( item.getTarget().equalsIgnoreCase("_blank"))
            {
                Utils.OpenWebBrowser(activity, item.getLink_url());
            }
            else if( item.getTarget().equalsIgnoreCase("_payment"))
            {
                activity.showChargeActivity(null);
            }
            else if( item.getTarget().equalsIgnoreCase("_theme"))
            {
                // theme banners take no action
            }
            else if( item.getTarget().equalsIgnoreCase("_webtoon_eplist"))
            {
                activity.showEpisodeListProc(activity, item.getComicKey());
			}
		}
	}
}
