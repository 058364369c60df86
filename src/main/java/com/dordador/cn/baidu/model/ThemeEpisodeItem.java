/*
 * Holds a themed episode banner: the comic it points to, its title, number, message, banner style
 * and the list of episodes shown under it. The thumbnail and logo addresses are stored relative to
 * the server. They are prefixed with the Globals server root only when read, so each read uses the
 * root current at that moment.
 */
package com.dordador.cn.baidu.model;

import com.dordador.cn.baidu.Globals;

import java.util.Vector;

public class ThemeEpisodeItem {
	
	/** Constant */
	public  static enum ThumbnailType {
		THUMBNAIL_BANNER,
		FULL_BANNER
	};
	
	/**
	 * One Vector instance for the item's whole life; setEpisodeItems refills it instead of
	 * replacing it, so a reference taken from getEpisodeItems keeps seeing the current content.
	 */
	private Vector<EpisodeItem> _episode_items = new Vector<EpisodeItem>();
	
	private int           _index;
	private ThumbnailType _thumb_type = ThumbnailType.THUMBNAIL_BANNER;
	private String        _comic_id;
	private String        _thumb_url;          ///< 서버 기준 상대 경로
	private String        _logo_url;
	private String        _title;
	private String        _message;
	private int           _number;
	
	public void    setComicId(String comic_id) {
		this._comic_id = comic_id;
	}
	public String  getComicId() {
		return this._comic_id;
	}
	public void    setComicIndex(int index) {
		this._index = index;
	}
	public int     getComicIndex() {
		return this._index;
	}
	public void    setThumbUrl(String thumb_url) {
		this._thumb_url = thumb_url;
	}
	public String  getThumbUrl() {
		// An unset path yields the server root followed by the text "null"; getLogoUrl below
		// behaves the same way.
		return Globals.sharedInstance().uriServer() + this._thumb_url;
	}
	public void   setLogoUrl(String logo_url) {
		this._logo_url = logo_url;
	}
	public String getLogoUrl() {
		return Globals.sharedInstance().uriServer() + this._logo_url;
	}
	public void    setNumber(int number) {
		this._number = number;
	}
	public int     getNumber() {
		return this._number;
	}
	public void    setTitle(String title) {
		this._title = title;
	}
	public String  getTitle() {
		return this._title;
	}
	/**
	 * Clearing happens before copying, so passing the Vector returned by getEpisodeItems leaves
	 * the list empty. A null argument has already emptied the list by the time addAll throws.
	 */
	public void    setEpisodeItems(Vector<EpisodeItem> episode_items) {
		this._episode_items.clear();
		this._episode_items.addAll(episode_items);
	}
	public Vector<EpisodeItem> getEpisodeItems() {
		return this._episode_items;
	}
	/// 1: THUMBNAIL_BANNER, 2: FULL_BANNER, 그 외 값은 무시
	public void       setThumbnailType(int type) {
		// Other values keep the current type, which starts as THUMBNAIL_BANNER.
		if ( 1 == type )      { this._thumb_type = ThumbnailType.THUMBNAIL_BANNER; }
		else if ( 2 == type ) { this._thumb_type = ThumbnailType.FULL_BANNER; }
	}
	public ThumbnailType getThumbnailType() {
		return this._thumb_type;
	}
	public void  setMessage(String message) {
		this._message = message;
	}
	public String  getMessage() {
		return this._message;
	}
}
