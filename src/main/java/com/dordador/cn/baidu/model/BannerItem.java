/*
 * Holds one banner entry: its link, display path and target string. The target string also sets a
 * numeric action type, and a login flag comes from an int. getComicKey takes its value from the
 * link URL.
 */
package com.dordador.cn.baidu.model;

import com.dordador.cn.baidu.Globals;

public class BannerItem {
    int     idx;
    String  banner_name;
    String  link_url;
    String  target;
    String  url_path;
    private int target_type;
    private boolean _check_login;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int ivalue) {
        idx = ivalue;
    }

    public String getBanner_name() {
        return banner_name;
    }

    public void setBanner_name(String svalue) {
        banner_name = svalue;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String svalue) {
        link_url = svalue;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String svalue) {
        target = svalue;
    }

    public String getUrl_path() {
        return url_path;
    }

    public void setUrl_path(String svalue) {
        url_path = svalue;
    }

    public int getTarget_type() {
        return target_type;
    }

    /**
     * Stores the raw target, then maps it case-insensitively to an action code: "_none" gives 2
     * and the other known names give Globals constants. An unknown string leaves target_type at
     * its previous value (0 on a new item). A null target is stored, then throws at the first
     * equalsIgnoreCase.
     */
    public void setTarget_type(String target) {
        this.target = target;

        if (target.equalsIgnoreCase("_none")) {
            target_type = 2;
        }
        else if (target.equalsIgnoreCase("_self")) {
            target_type = Globals.BANNER_ACTION_TYPE_SELF;
        }
        else if (target.equalsIgnoreCase("_blank")) {
            target_type = Globals.BANNER_ACTION_TYPE_BLANK;
        }
        else if (target.equalsIgnoreCase("_payment")) {
            target_type = Globals.BANNER_ACTION_TYPE_PAYMENT;
        }
        else if (target.equalsIgnoreCase("_theme")) {
            target_type = Globals.BANNER_ACTION_TYPE_THEME;
        }
        else if (target.equalsIgnoreCase("_webtoon_eplist")) {
            target_type = Globals.BANNER_ACTION_TYPE_WEBTOON_EPILIST;
        }
    }

    /**
     * Only the value 1 turns the login check on; 0, 2 or any other value turns it off.
     */
    public void set_check_login(int ivalue) {
        if (1 == ivalue)
            _check_login = true;
        else
            _check_login = false;
    }

    /**
     * Returns the last "/" segment of link_url, so "comic/list/1234" gives "1234". A trailing
     * slash drops the empty tail, so "comic/1234/" also gives "1234". A null link_url throws.
     */
    public String getComicKey() {
        String[] names = link_url.split("/");
        return names[names.length - 1];
    }

    public boolean is_check_login() {
        return _check_login;
    }
}
