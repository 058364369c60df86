/*
 * Keeps the signed-in user's state: login flag, identity, adult flag, coin and mileage balances,
 * and message, bookmark and library counts. Server JSON replies feed it through updateLoginInfo
 * and updateUserInfo. setLoginState(false) clears the balances and the adult flag and stores false
 * for auto_login. The identity and adult getters answer as logged out whenever the login flag is
 * false, whatever values are still stored.
 */
package com.dordador.cn.baidu.model;

import com.dordador.cn.baidu.AppController;
import com.dordador.cn.baidu.Globals;
import com.dordador.cn.baidu.R;
import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.util.BomtoonRequestManager;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData {
    
    private int _index = 0;
    private int _coin = 0;
    private int _mileage = 0;
    private String _display_id;
    private String _user_id;
    private String _phone_number;
    
    private boolean _is_login = false;
    private boolean _is_adult_user = false;
	private boolean _is_adult_state_changed = false;
    private boolean _is_event_target = false;
    
    private int message_cnt = 0;
    private int bookmark_cnt;
    private int library_cnt;
    
    public int     getIndex() { return this._index; }
    
    public int     getCoin() { return this._coin; }
    /**
     * The DecimalFormat pattern comes from the format_decimal_coin string resource, so that
     * resource decides grouping and digits. The application context must be reachable through
     * AppController when this runs.
     */
    public String  getCoinString() { 
    	
    	String fmtVal = AppController.getInstance().getApplicationContext().getResources().getString(R.string.format_decimal_coin);
    	DecimalFormat formatter = new DecimalFormat(fmtVal);
    	return formatter.format(this._coin);
    }
    public void    setCoin(int coin) { this._coin = coin; }
    
    public int     getMileage() { return this._mileage; }
    public String  getUserMileageString() {

    	String fmtVal = AppController.getInstance().getApplicationContext().getResources().getString(R.string.format_decimal_mileage);
    	DecimalFormat formatter = new DecimalFormat(fmtVal);
    	return formatter.format(this._mileage);
    }
    public void    setMileage(int mileage) { this._mileage = mileage; }
    
    /**
     * Returns "" when logged out or when no id has been stored, never null; getDisplayId below
     * follows the same rule.
     */
    public String  getLoginUserId() { return (!this._is_login) ? "" : (this._user_id == null) ? "" : this._user_id; }
    public String  getDisplayId() { return (!this._is_login) ? "" : (this._display_id == null) ? "" : this._display_id; }
    public int 	   getMessageCount() { return this.message_cnt; }
    public void    setDisplayId( String display_id ) { this._display_id = display_id; }
    public String  getPhoneNumber() { return this._phone_number; }
    
    public boolean isLogin() { return this._is_login; }
    public boolean isAdultUser() {
    	
    	return (!this._is_login) ? false : this._is_adult_user;
    }
    
    public boolean isAdultStateChanged() { return this._is_adult_state_changed; }

	/**
	 * Sets only the flag; unlike setLoginState it clears nothing and leaves the auto_login
	 * preference untouched.
	 */
	public void setLoginFlag(boolean is_login) {
		this._is_login = is_login;
	}

    /**
     * Setting true changes only the flag. Setting false resets coin and mileage to 0, clears the
     * adult flag through setAdultState, and writes false to the auto_login preference. Index, ids
     * and counts are kept, but the id getters hide them while logged out.
     */
    public void    setLoginState( boolean is_login ) { 
    
    	this._is_login = is_login;
    	
    	if ( !this._is_login ) { 
    		
    		/// 로그아웃시 데이터 클리어
			setAdultState(false);
    		this._coin = 0;
    		this._mileage = 0;
        	GlobalConfig.singleton().setSharedPreferenceBoolean("auto_login", false);
        }
    }
    /**
     * The changed flag describes only the latest call: going from false to true marks it, and a
     * later call with the same value sets it back to false.
     */
    public void    setAdultState(boolean is_adult) {
    	this._is_adult_state_changed = (this._is_adult_user != is_adult) ? true : false;
		this._is_adult_user = is_adult;
    }

    /**
     * Reads the saved login_type, which defaults to Globals.LOGIN_BOMTOON. Only LOGIN_NAVER,
     * LOGIN_GOOGLE and LOGIN_FACEBOOK give a two-letter key; every other value gives "".
     */
    public String  getLoginTypeKey() {  
    
    	int loginType = GlobalConfig.singleton().getSharedPreferenceInt("login_type", Globals.LOGIN_BOMTOON);

    	String loginTypeKey = "";
    	if ( Globals.LOGIN_NAVER == loginType ) { loginTypeKey = "nv"; }
         else if ( Globals.LOGIN_GOOGLE == loginType ) { loginTypeKey = "gg"; }
         else if ( Globals.LOGIN_FACEBOOK == loginType ) { loginTypeKey = "fb"; }
    
         return loginTypeKey;
    }

	public int getBookmarkCount() {
		return bookmark_cnt;
	}

	public int getLibraryCount() {
		return library_cnt;
	}
    
    /**
     * A false "result" logs the user out. A true one logs in first and then copies whichever of
     * adult, idx and id are present; adult counts only when its text equals "1". A missing or
     * non-boolean "result" raises JSONException, which is printed and leaves the state unchanged.
     * A failure on a later key keeps the values set before it.
     */
    public void updateLoginInfo(JSONObject jo_data) {
    	
    	try {
    		if ( !jo_data.getBoolean("result") ) { this.setLoginState(false); }
    		else {
    			this.setLoginState(true);
    			if ( jo_data.has("adult") )  { this.setAdultState( jo_data.getString("adult").equalsIgnoreCase("1") ); }
    			if ( jo_data.has("idx") )    { this._index   = jo_data.getInt("idx"); }
    			if ( jo_data.has("id") )     { this._user_id = jo_data.getString("id"); }
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * A false "result" zeroes every balance and count. Otherwise each missing key defaults to 0 or
     * false, so a reply holding only "coin" clears the mileage and the counts. A JSONException
     * stops at the failing key and is only printed.
     */
    public void updateUserInfo(JSONObject jo_data) {
    
    	try {
    		if ( !jo_data.getBoolean("result") ) {
    			this._coin = 0;
    			this._mileage = 0;
    			this._is_event_target  = false;
                this.message_cnt = 0;
    			this.bookmark_cnt = 0;
    			this.library_cnt = 0;
    		}
    		else {

    			this._coin  = jo_data.has("coin")    ? jo_data.getInt("coin") : 0;
    			this._mileage  = jo_data.has("point")    ? jo_data.getInt("point") : 0;
    			this._is_event_target  = jo_data.has("p_event")  ? jo_data.getBoolean("p_event")  : false;
                this.message_cnt = jo_data.has("message_cnt") ? jo_data.getInt("message_cnt") : 0;
    			this.bookmark_cnt = jo_data.has("bookmark_cnt") ? jo_data.getInt("bookmark_cnt") : 0;
    			this.library_cnt = jo_data.has("library_cnt") ? jo_data.getInt("library_cnt") : 0;
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Sends the coin request only while isLogin() is true; when logged out nothing is sent.
     */
    public void requestUserInfos() {
    
		if ( this.isLogin() ) {
			
			// 코인수 요청
			BomtoonRequestManager server = new BomtoonRequestManager();
			server.RequestUserCoin(new BomtoonRequestManager.BomtoonRequestListener() {

				@Override
				public void onFinishRequest(BomtoonRequestManager manager, int requestType, JSONObject response) {
				}
			});
		}
    }
}
