/*
 * Holds one episode's record as filled from server data, and turns its integer codes into yes/no
 * answers. pay_type becomes free, coin or newly-free; the login, adult and layer checks count only
 * the value 1; episode_type is compared with the two private constants; and rent_data becomes a
 * rental test. It also builds the episode thumbnail address from the shared Globals server root
 * and suffix. The publish time is kept as a Date, parsed from "yyyy-MM-dd HH:mm:ss" text and given
 * back as "yyyy.MM.dd" text. The fields are package-visible, so classes in this package can read
 * them without the accessors.
 */
package com.dordador.cn.baidu.model;

import com.dordador.cn.baidu.Globals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EpisodeItem {
	
	public  String    ComicId;
	public  boolean   IsViewed;
	public  int       D_Day;

    /**
     * Comic index; together with _ep_idx it forms the path of the thumbnail address in
     * getImageUrlString.
     */
    int  comic_idx;
    String  episode_id;
    String  episode_title;
    String  episode_name;
    String  thumbnail_url;
    int     rent_data;          ///< 구매 데이터
    int     pay_type;       ///< 유무료 구분 0: 무료, 1: 코인, 2:유료작품인데 뉴무료로 열린 회차
    int     coin;           ///< 유료 회차시 가격
    int     free_coin;
    int     check_login;
    int     check_adult;
    int     dual_layer_status;  ///< 1: dual layer
    int     episode_type;       ///< 에피소드 타입
    int     view_arrow;         ///< 0: left to right(웹툰), 1: right to left(웹소설)
    int     order_no;           ///< 화수 정보
    
    private boolean _is_updated = false;
    
    /**
     * Set only by the one-argument constructor; an item made with the no-argument constructor
     * keeps 0 here, and that 0 then appears in getImageUrlString and getEpisodeIndex.
     */
    private int _ep_idx;
    private Date _publish_date;
    private float _rating;          ///< 에피소드 평점
    
    /** Constant */
    /// 에피소드 타입: 전체보기
    private static final int EPISODE_TYPE_ALLVIEWD = 4;
    /// Episode 상태 패키징
    private static final int EPISODE_TYPE_PACKAGED = 10;

    public EpisodeItem() {}
    public EpisodeItem(int ep_idx) {
    	this._ep_idx = ep_idx;
    }
    
    public int  getComic_idx()          { return this.comic_idx; }
    public void setComic_idx(int comic_idx) { this.comic_idx = comic_idx; }
    public void setPay_type(int pay_type)   { this.pay_type = pay_type; }
    public int  getCoin()               { return this.coin; }
    public void setCoin(int coin)       { this.coin = coin; }
    public void setCheck_login(int checklogin) { this.check_login = checklogin; }
    public void setCheck_adult(int check_adult) { this.check_adult = check_adult; }
    public void setDual_layer_status(int dual_layer_status) { this.dual_layer_status = dual_layer_status; }
    public void setEpisode_type(int episode_type) { this.episode_type = episode_type; }
    public void setView_arrow(int view_arrow) { this.view_arrow = view_arrow; }

    public int  getOrder_no()           { return this.order_no; }
    public void setOrder_no(int order_no)   { this.order_no = order_no; }
    public int  getFree_coin()          { return this.free_coin; }
    public void setFree_coin(int free_coin) { this.free_coin = free_coin; }
    public String getEpisode_id() {
        return this.episode_id;
    }
    public void setEpisode_id(String episode_id) {
        this.episode_id = episode_id;
    }
    public String getEpisode_title() {
        return this.episode_title;
    }
    public void setEpisode_title(String episode_title) {
        this.episode_title = episode_title;
    }
    public String getEpisode_name() {
        return this.episode_name;
    }
    public void setEpisode_name(String episode_name) {
        this.episode_name = episode_name;
    }
    public String getThumbnail_url() {
        return this.thumbnail_url;
    }
    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public void setRent_data(int rent_data) { this.rent_data = rent_data; }

    public int   getEpisodeIndex() { return this._ep_idx; }
    public void  setRating(float rating) { this._rating = rating; }
    public float getRating() { return this._rating; }

    /**
     * At most one of the three pay-type tests is true for a given pay_type; any other value, such
     * as 3, makes all three false.
     */
    public boolean IsFreeItem() {
        return ( this.pay_type == 0 );
    }
    public boolean IsCoinItem() {
        return ( this.pay_type == 1 );
    }
    public boolean IsFavoriteFreeItem() {
        return ( this.pay_type == 2 );
    }

    /**
     * Example: comic_idx 12 and _ep_idx 3 give the server root, then "/img/ep_thumb/12/3", then
     * the Globals suffix appended with no separator.
     */
    public String getImageUrlString() {
        return Globals.sharedInstance().uriServer()
                + "/img/ep_thumb/"
                + this.comic_idx + "/"
                + this._ep_idx
                + Globals.sharedInstance().getImageUrlSuffix() ;
    }

    /**
     * The text must match "yyyy-MM-dd HH:mm:ss"; on a ParseException the stack trace is printed
     * and the earlier date, or null, is kept.
     */
    public void setPublishDate(String str_date) {
        SimpleDateFormat sdFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        try {
            this._publish_date = sdFormat.parse(str_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null until setPublishDate has parsed successfully once; after that only the date
     * part is given back and the time is dropped. A new formatter is built on each call, so no
     * formatter is shared between calls.
     */
    public String getPublishDate() {
        
        String str_date = null;
        if ( this._publish_date != null ) {
	        SimpleDateFormat sdFormat = new SimpleDateFormat( "yyyy.MM.dd", Locale.KOREA);
	        str_date = sdFormat.format(this._publish_date);
        }
        
        return str_date;
    }

    public void    setUpdated(boolean is_updated) {
    	this._is_updated = is_updated;
    }
    public boolean isUpdated() {
    	return this._is_updated;
    }
    public boolean isCheckLogin() {
        return (this.check_login == 1);
    }
    public boolean isCheckAdult() {
        return (this.check_adult == 1);
    }
    public boolean isPublication() {
        return (this.dual_layer_status == 1);
    }
    public boolean isRightToLeft() { return (this.view_arrow == 1); }    ///< 웹소설 판별용
    
    /**
     * Compares against the private constant 4; isEpisodePackaged below does the same with 10, so
     * the two cannot hold at once.
     */
    public boolean isAllShow() { return (this.episode_type == EPISODE_TYPE_ALLVIEWD); }

    public boolean isEpisodePackaged() { return (this.episode_type == EPISODE_TYPE_PACKAGED); }
    /**
     * Any positive rent_data counts as a rental; 0 and negative values do not.
     */
    public boolean isRental() { return (this.rent_data > 0); }

}
