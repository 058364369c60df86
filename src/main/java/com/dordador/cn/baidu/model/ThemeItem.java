/*
 * Holds one theme: numeric settings, title and description, registration and update date text, a
 * URL path, and the list of ThemeChildItem entries it contains. Every value is stored as given,
 * and the dates stay strings that are never parsed here.
 */
package com.dordador.cn.baidu.model;

import java.util.ArrayList;

public class ThemeItem {
	
	private ArrayList<ThemeChildItem> _items = new ArrayList<ThemeChildItem>();
	
	private int    _idx            = 0;
	private int    _type           = 0;
	private int    _view_status    = 0;
	private int    _order_no       = 0;
	private int    _status         = 0;

	private String _title;
	private String _description;
	private String _reg_date;
	private String _upd_date;
	
	private String _url_path;

	public void setIdx(int idx) {
		this._idx = idx;
	}
	public int getIdx() {
		return this._idx;
	}
	public void setType(int type) {
		this._type = type;
	}
	public int getType() {
		return this._type;
	}
	/**
	 * The setter is spelled setViewstatus and the getter getViewStatus; both reach the same
	 * _view_status field.
	 */
	public void setViewstatus(int viewstatus) {
		this._view_status = viewstatus;
	}
	public int getViewStatus() {
		return this._view_status;
	}
	public void setOrderValue(int order_no) {
		this._order_no = order_no;
	}
	public int getOrderValue() {
		return this._order_no;
	}
	public void setStatus(int status) {
		this._status = status;
	}
	public int getStatus() {
		return this._status;
	}
	public void setTitle(String title) {
		this._title = title;
	}
	public String getTitle() {
		return this._title;
	}
	public void setDescription(String description) {
		this._description = description;
	}
	public String getDescription() {
		return this._description;
	}
	public void setRegDate(String reg_date) {
		this._reg_date = reg_date;
	}
	public String getRegDate() {
		return this._reg_date;
	}
	public void setUpdDate(String upd_date) {
		this._upd_date = upd_date;
	}
	public String getUpdDate() {
		return this._upd_date;
	}
	
	/**
	 * Replaces the list with a new copy, so a list obtained earlier from getChildItems no longer
	 * reflects this item. A null argument gives an empty list instead of failing.
	 */
	public void setChildItems(ArrayList<ThemeChildItem> items) {
		_items = new ArrayList<ThemeChildItem>();
		if ( null != items ) { _items.addAll(items); }
	}
	public ArrayList<ThemeChildItem> getChildItems() {
		return this._items;
	}
	
	/**
	 * Kept as given, with no server root added, unlike the address getters in ThemeEpisodeItem.
	 */
	public void   setUrlPath(String url) { this._url_path = url; }
	public String getUrlPath() { return this._url_path; }
}
