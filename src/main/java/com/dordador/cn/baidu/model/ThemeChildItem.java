/*
 * Holds one comic entry inside a theme and is the element type of ThemeItem's child list. Its
 * fields are private and each is reached through a setter and getter pair. Nothing is derived or
 * checked: thumbnail addresses are stored and returned as given, without the server prefix that
 * ThemeEpisodeItem adds, and any field left unset stays 0 or null.
 */
package com.dordador.cn.baidu.model;

public class ThemeChildItem {
	
	/**
	 * The explicit zero starting values match the Java default, so these fields start no
	 * differently from the other int fields.
	 */
	private int     _idx = 0;
	private int     _theme_idx;
	private int     _comic_idx = 0;
	private int     _order_no  = 0;
	private int     _adult_status;
	private int     _comic_genre;
	private String  _comic_id;
	private String  _thumbnail_url;
	private String  _grid_thumbnail_url;
	private String  _name;
	private String  _author;
	private String  _desc;
	private String  _advert_url;
	private String  _category_name;
	
	public void   setIdx(int idx) {
		this._idx = idx;
	}
	public int    getIdx() {
		return this._idx;
	}
	public void   setThemeIdx(int theme_idx) {
		this._theme_idx = theme_idx;
	}
	public int    getThemeIdx() {
		return this._theme_idx;
	}
	public void   setComicIdx(int comic_idx) {
		this._comic_idx = comic_idx;
	}
	public int    getComicIdx() {
		return this._comic_idx;
	}
	public void   setOrderNo(int order_no) {
		this._order_no = order_no;
	}
	public int    getOrderNo() {
		return this._order_no;
	}
	/**
	 * Adult status and genre are kept as raw integers; no range is checked here.
	 */
	public void   setAdultStatus(int adult_status) {
		this._adult_status = adult_status;
	}
	public int    getAdultStatus() {
		return this._adult_status;
	}
	public void   setComicID(String comic_id) {
		this._comic_id = comic_id;
	}
	public String getComicID() {
		return this._comic_id;
	}
	/**
	 * The two thumbnail addresses are kept independently; setting one does not fill in the other.
	 */
	public void   setThumbnailUrl(String thumbnail_url) {
		this._thumbnail_url = thumbnail_url;
	}
	public String getThumbnailUrl() {
		return this._thumbnail_url;
	}
	
	public void  setGridThumbnailUrl(String grid_thumbnail_url) {
		this._grid_thumbnail_url = grid_thumbnail_url;
	}
	public String getGridThumbnailUrl() {
		return this._grid_thumbnail_url;
	}
	public void   setComicName(String name) {
		this._name = name;
	}
	public String getComicName() {
		return this._name;
	}
	public void   setAuthor(String author) {
		this._author = author;
	}
	public String getAuthor() {
		return this._author;
	}
	public void   setDescription(String description) {
		this._desc = description;
	}
	/**
	 * Returns the value stored by setDescription; the getter's spelling differs from the setter's,
	 * so callers must use this exact name.
	 */
	public String getDescriptiong() {
		return this._desc;
	}
	public void   setAdvertUrl(String advert_url) {
		this._advert_url = advert_url;
	}
	public String getAdvertUrl() {
		return this._advert_url;
	}
	public void   setComicGenre(int comic_genre) {
		this._comic_genre = comic_genre;
	}
	public int    getComicGenre() {
		return this._comic_genre;
	}
	public void   setCategoryName(String category_name) {
		this._category_name = category_name;
	}
	public String getCategoryName() {
		return this._category_name;
	}
}
