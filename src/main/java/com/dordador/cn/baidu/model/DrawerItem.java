/*
 * Describes one side-menu entry: title, title color and image resource ids, web URL, menu type and
 * an optional badge count. The static constants give the menu type codes, from 0 for none up to
 * 0x0e. The badge count and the title color getter both update other state as a side effect.
 */
package com.dordador.cn.baidu.model;

import com.dordador.cn.baidu.R;

public class DrawerItem {
    public static final int SIDE_MENU_TYPE_NONE = 0x00;
    public static final int SIDE_MENU_TYPE_WEB = 0x01;
    public static final int SIDE_MENU_TYPE_COUPON = 0x02;
    public static final int SIDE_MENU_TYPE_FREE_CHARGE = 0x03;
    public static final int SIDE_MENU_TYPE_COMMEND = 0x04;
    public static final int SIDE_MENU_TYPE_OFTEN_REQUEST = 0x05;
    public static final int SIDE_MENU_TYPE_ONLINE_QUESTION = 0x06;
    public static final int SIDE_MENU_TYPE_MYPAGE = 0x07;
    public static final int SIDE_MENU_TYPE_SETTING = 0x08;
    public static final int SIDE_MENU_TYPE_FAVORITES = 0x09;
    public static final int SIDE_MENU_TYPE_PURCHASED = 0x0a;
    public static final int SIDE_MENU_TYPE_COIN_CHARGE = 0x0b;
    public static final int SIDE_MENU_TYPE_MESSAGE = 0x0c;
    public static final int SIDE_MENU_TYPE_POINT_PARK = 0x0d;
    public static final int SIDE_MENU_TYPE_COUPON_LIST = 0x0e;

    private int idx;
    private String title;
    private int title_color_id;
    private int title_img_id;
    private String web_url;
    private int menu_type; //1은 web, 2는 coupon, 3은 freecharge, 4는 commend, 5는 often_request, 6은 online_question, 7은 mypage
    private int tag_cnt; //뱃지숫자
    private boolean tag_cnt_used;

    public void setTag_cnt_used(boolean tag_cnt_used) {
        this.tag_cnt_used = tag_cnt_used;
    }

    public boolean isTag_cnt_used() {
        return tag_cnt_used;
    }

    public int getIdx() {
        return idx;
    }

    public int getTag_cnt() {
        return tag_cnt;
    }

    public void setMenu_type(int menu_type) {
        this.menu_type = menu_type;
    }

    public int getMenu_type() {
        return menu_type;
    }

    public void setTitle_img_id(int title_img_id) {
        this.title_img_id = title_img_id;
    }

    public int getTitle_img_id() {
        return title_img_id;
    }

    public void setTitle_color_id(int title_color_id) {
        this.title_color_id = title_color_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getWeb_url() {
        return web_url;
    }

    /**
     * Only idx is set here; the other fields keep Java's defaults until their setters run.
     */
    public DrawerItem(int idx) {
        this.idx = idx;
    }

    /**
     * Setting a count also marks the badge as used, so a count of 0 set here still counts as used.
     */
    public void setTag_cnt(int _tag_cnt) {
        tag_cnt_used = true;
        this.tag_cnt = _tag_cnt;
    }

    /**
     * Replaces an unset color (0) with R.color.black and stores it, so later calls return black
     * without checking again.
     */
    public int getTitle_color_id() {
        if (title_color_id == 0) {
            title_color_id = R.color.black;
        }

        return title_color_id;
    }

}
