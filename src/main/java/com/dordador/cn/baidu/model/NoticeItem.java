/*
 * Carries one server notice. The link target text is turned into a numeric link type, and the
 * popup image address is built from the Globals server root, the notice's path and its file name.
 * Only the index is fixed at construction; every other value is filled in through setters.
 */
package com.dordador.cn.baidu.model;

import com.dordador.cn.baidu.Globals;

public class NoticeItem {
	
private   int      _index;
private   int      _notice_type;      ///< 페이지 지정일 표시. 0: 전체, 1:홈, 베스트,체인지 페이지, 2: 내서재, 3:마이페이지
private   int      _link_type;        ///< 1:현 router, 2:외부browser, 3:결제페이지, 4~7: 작품 목록/뷰어
private   String   _title;
private   String   _url_path;         ///< 실제 image가 있는 경로
private   String   _filename;         ///< popup 이미지 파일
private   String   _link_url;

	public NoticeItem(int index) {
		this._index = index;
	}

	public void setNoticeType(int notice_type) {
		this._notice_type = notice_type;
	}
	/**
	 * Matching ignores case, so "_SELF" gives 1 just as "_self" does. Text matching none of the
	 * seven names leaves the earlier type, which is 0 if never set. A null argument throws
	 * NullPointerException at the first equalsIgnoreCase call.
	 */
	public void setLinkType(String link_type) {
		
		if ( link_type.equalsIgnoreCase("_self") == true ) {
			this._link_type = 1;
		}
		else if ( link_type.equalsIgnoreCase("_blank") == true ) {
			this._link_type = 2;
		}
		else if ( link_type.equalsIgnoreCase("_payment") == true ) {
			this._link_type = 3;
		}
		else if ( link_type.equalsIgnoreCase("_webtoon_eplist") == true ) {
			this._link_type = 4;
		}
		else if ( link_type.equalsIgnoreCase("_webtoon_view") == true ) {
			this._link_type = 5;
		}
		else if ( link_type.equalsIgnoreCase("_book_eplist") == true ) {
			this._link_type = 6;
		}
		else if ( link_type.equalsIgnoreCase("_book_view") == true ) {
			this._link_type = 7;
		}
	}
	public void setTitle(String title) {
		this._title = title;
	}
	public void setUrlPath(String url_path) {
		this._url_path = url_path;
	}
	public void setFilename(String filename) {
		this._filename = filename;
	}
	public void setLinkUrl(String link_url) {
		this._link_url = link_url;
	}

	public int getIndex() { return this._index; }
	public int getNoticeType() { return this._notice_type; }
	public int getLinkType() { return this._link_type; }
	public String getTitle() { return this._title; }
	/**
	 * Plain concatenation with no separators added: server root, then _url_path, then _filename,
	 * so the path must carry its own slashes. An unset part appears as the text "null".
	 */
	public String getFileUrl() { return Globals.sharedInstance().uriServer() + this._url_path + this._filename; }
	public String getLinkUrl() {	return this._link_url; }
	
	/** [TODO]
	 *  저장함
	 */
	public void SetDontShowAgain() {
		
	}
	
	/** [TODO]
	 *  PreferencePopup Check
	 */
	public boolean NeedShow() {
		return true;
	}
}
