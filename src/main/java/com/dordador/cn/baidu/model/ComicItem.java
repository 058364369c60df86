/*
 * Holds one comic entry as a list shows it. Raw server fields pass through plain getters and
 * setters, and bit flags in comic_icon and view_status are decoded into booleans. Counts give the
 * unread and collected-percent values. Setting the genre also looks up its category name through
 * AppController, and setting the last-update string also parses it into a Date.
 */
package com.dordador.cn.baidu.model;

import com.dordador.cn.baidu.AppController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ComicItem {
    int idx;
    String comic_id;
    String comic_name;
    String comic_author;
    String thumbnail_path;
    String thumbnail_grid_path;
    int comic_genre;
    int comic_icon;
    int order_no;
    long reg_date;
    String episode_title;
    int view_status;
    int fc_idx;
    int total_cnt;
    int collect_cnt;
    int induce_status;
    int ep_last_upd;
    String ep_last_upd_date;
    String induce_desc;

    Date last_update_date;
    private String category_name;

    /**
     * Bit flags tested against comic_icon; one value can carry several, so 3 marks a comic both
     * new and adult.
     */
    private static final int COMIC_ICON_FLAG_NEW = 0x01;
    private static final int COMIC_ICON_FLAG_ADULT = 0x02;
    private static final int COMIC_ICON_FLAG_MDRECOMMEDED = 0x04;

    /**
     * Bit tested against view_status by isReply.
     */
    private static final int VIEW_STATUS_TYPE_REPLY = 0x20;


    /**
     * last_update_date holds the creation time until setEp_last_upd_date parses a server value.
     */
    public ComicItem() {
        last_update_date = new Date();
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int ivalue) {
        idx = ivalue;
    }

    public int getComic_icon() {
        return comic_icon;
    }

    public void setComic_icon(int icon) {
        comic_icon = icon;
    }

    public int getView_status() {
        return view_status;
    }

    public void setView_status(int status) {
        view_status = status;
    }

    public int getOrder_no() {
        return order_no;
    }

    public void setOrder_no(int order) {
        order_no = order;
    }

    public int getEp_last_upd() {
        return ep_last_upd;
    }

    public void setEp_last_upd(int value) {
        ep_last_upd = value;
    }

    public int getComic_genre() {
        return comic_genre;
    }

    public int getFc_idx() {
        return fc_idx;
    }

    public void setFc_idx(int value) {
        fc_idx = value;
    }

    public int getTotal_cnt() {
        return total_cnt;
    }

    public void setTotal_cnt(int value) {
        total_cnt = value;
    }

    public int getCollect_cnt() {
        return collect_cnt;
    }

    public void setCollect_cnt(int value) {
        collect_cnt = value;
    }

    public int getInduce_status() {
        return induce_status;
    }

    public void setInduce_status(int value) {
        induce_status = value;
    }

    public long getReg_date() {
        return reg_date;
    }

    public void setReg_date(long value) {
        reg_date = value;
    }

    public String getComic_id() {
        return comic_id;
    }

    public void setComic_id(String value) {
        comic_id = value;
    }

    public String getComic_name() {
        return comic_name;
    }

    public void setComic_name(String value) {
        comic_name = value;
    }

    public String getComic_author() {
        return comic_author;
    }

    public void setComic_author(String value) {
        comic_author = value;
    }

    public String getEpisode_title() {
        return episode_title;
    }

    public void setEpisode_title(String value) {
        episode_title = value;
    }

    public String getThumbnail_grid_path() {
        return thumbnail_grid_path;
    }

    public void setThumbnail_grid_path(String value) {
        thumbnail_grid_path = value;
    }

    public String getThumbnail_path() {
        return thumbnail_path;
    }

    public void setThumbnail_path(String value) {
        thumbnail_path = value;
    }

    public Date getLast_update_date() {
        return last_update_date;
    }

    public String getInduce_desc() {
        return induce_desc;
    }

    public void setInduce_desc(String value) {
        induce_desc = value;
    }

    public boolean isNew() {
        int flag = comic_icon & COMIC_ICON_FLAG_NEW;

        return (COMIC_ICON_FLAG_NEW == flag) ? true : false;
    }

    public boolean isAdult() {
        int flag = comic_icon & COMIC_ICON_FLAG_ADULT;

        return (COMIC_ICON_FLAG_ADULT == flag) ? true : false;
    }

    public boolean isRecommend() {
        int flag = comic_icon & COMIC_ICON_FLAG_MDRECOMMEDED;

        return (COMIC_ICON_FLAG_MDRECOMMEDED == flag) ? true : false;
    }

    public boolean isReply() {
        int flag = view_status & VIEW_STATUS_TYPE_REPLY;

        return (VIEW_STATUS_TYPE_REPLY == flag) ? true : false;
    }

    /**
     * Only exactly 1 counts as updated; any other value is false.
     */
    public boolean isUpdate() {
        return (1 == ep_last_upd) ? true : false;
    }

    public String getCategoryName() {
        return category_name;
    }

    /**
     * The item counts as a favorite only when fc_idx is exactly 1.
     */
    public boolean IsFavorite() {
        return (1 == fc_idx) ? true : false;
    }

    /**
     * Becomes negative if collect_cnt exceeds total_cnt.
     */
    public int getUnreadCount() {
        return total_cnt - collect_cnt;
    }

    /**
     * Rounds half up: 1 of 3 gives 33.33 + 0.5, cast to 33. With total_cnt 0, 0/0 is NaN and casts
     * to 0, while any positive count gives Infinity and casts to Integer.MAX_VALUE.
     */
    public int getCollectPercent() {
        return (int)((float)collect_cnt/total_cnt*100.f + 0.5);
    }

    /**
     * category_name has no setter of its own, so this lookup is the only place it gets a value.
     */
    public void setComic_genre(int value) {
        comic_genre = value;
        category_name = AppController.getInstance().getCategoryName(value);
    }

    /**
     * The pattern uses the 24-hour HH field. On a parse failure the previous date is kept. A null
     * value throws.
     */
    public void setEp_last_upd_date(String value) {
        // The raw string is stored before parsing, so it is kept even when the Date is not
        // updated. Parsing uses the default time zone.
        ep_last_upd_date = value;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            last_update_date = format.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
