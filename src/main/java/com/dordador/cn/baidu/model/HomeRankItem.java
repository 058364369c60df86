/*
 * Groups a titled list of comics for a home ranking block, and keeps a move index, a description
 * and a thumbnail address beside it.
 */
package com.dordador.cn.baidu.model;

import java.util.ArrayList;

public class HomeRankItem {

	/**
	 * The field initializer runs before this body, so the list it creates is replaced at once by
	 * AddAllItems.
	 */
	public HomeRankItem(String title, int move_idx, ArrayList<ComicItem> items) {
		this._title    = title;
		this._moveIdx  = move_idx;
		this.AddAllItems(items);
	}
	
	private ArrayList<ComicItem> _items   = new ArrayList<ComicItem>();
	private String       _title;
	private String       _description;

	private int   		 _moveIdx = 0;        ///< 장르페이지 이동용 인덱스
	private String 		 _thumbUrlString;     ///< 장르페이지 소개 이미지
	
	/**
	 * Always starts a fresh list, so a null argument leaves the item empty and the caller's list
	 * object is not kept.
	 */
	public void AddAllItems(ArrayList<ComicItem> items) {
		_items = new ArrayList<ComicItem>();
		if ( null != items ) { _items.addAll(items); }
	}
	
	/**
	 * Hands out the internal list itself, so changes the caller makes show up in this item.
	 */
	public ArrayList<ComicItem> getItems() { return this._items; }
	
	public void setTitle(String title) { this._title = title; }
	public String getTitle() { return this._title; }
	
	public void setDescription(String desc) { this._description = desc; }
	public String getDescription() { return this._description; }
	
	public void   setMoveIdx(int idx) { this._moveIdx = idx; }
	public int    getmoveIdx() { return this._moveIdx; }
	
	public void   setThumbUrlString(String url) { this._thumbUrlString = url; }
	public String getThumbUrlString() { return this._thumbUrlString; }
	
}
