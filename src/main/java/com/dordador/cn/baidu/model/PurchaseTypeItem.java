/*
 * Describes one payment option: its billing kind, title, icon, and an action telling how the
 * option behaves, which defaults to NORMAL. Only a non-in-app kind produces a billing address.
 * That address is the Globals server root plus a path, with each "%p" marker replaced by the
 * billing index.
 */
package com.dordador.cn.baidu.model;

import com.dordador.cn.baidu.Globals;

public class PurchaseTypeItem {

	/** Constants */
	public static enum BillingType {
		GOOGLE_INAPP,
		TSTORE_INAPP,
		WEB
	};
	
	public static enum PurchaseAction {
		NORMAL,
		LOCK,
		MESSAGE,
		WEBBROWSE
	};

	public  PurchaseTypeItem(String title, BillingType type) {
		_title = title;
		_type = type;
	}
	
	public  PurchaseTypeItem(String title, BillingType type, String billing_url) {
		_title = title;
		_type = type;
		this.setBillingUrl(billing_url);
	}
	
	private BillingType _type;
	private String _title;
	private String _icon_url;
	private String _action_url;
	private String _action_message;
	private String _billing_url;
	
	private PurchaseAction _action = PurchaseAction.NORMAL;
	
	public String getTitle() {
		return _title;
	}

	public BillingType getBillingType() {
		return _type;
	}

	/**
	 * For GOOGLE_INAPP and TSTORE_INAPP the result is null. Otherwise setBillingUrl must already
	 * have run, through the three-argument constructor or directly. Every "%p" becomes the index,
	 * so a path "/pay/%p" with index 7 gives the server root followed by "/pay/7".
	 */
	public String getBillingUrl(int billing_index) {
		
		String billingUrl = null;
		
		if ( _type == BillingType.GOOGLE_INAPP ||
			 _type == BillingType.TSTORE_INAPP    ) {
			
			/// no action
		}
		else {
			billingUrl = _billing_url.replace("%p", Integer.toString(billing_index));
		}
		
		return billingUrl;
	}
	
	public void    setBillingUrl(String url) {
		this._billing_url = Globals.sharedInstance().uriServer() + url;
	}
	
	public String getIconUrl() {
		return _icon_url;
	}
	public void    setIconUrl(String url) {
		this._icon_url = url;
	}
	
	public String getActionUrl() {
		return _action_url;
	}
	public void    setActionUrl(String url) {
		this._action_url = url;
	}
	
	public String getActionMessage() {
		return _action_message;
	}
	public void    setActionMessage(String message) {
		this._action_message = message;
	}
	
	public PurchaseAction getAction() {
		return _action;
	}
	/**
	 * The integer is used as an ordinal: 0 NORMAL, 1 LOCK, 2 MESSAGE, 3 WEBBROWSE. Any other value
	 * throws ArrayIndexOutOfBoundsException and leaves the action unchanged.
	 */
	public void    setAction(int action_type) {
		this._action = PurchaseAction.values()[action_type];
	}
	
}
