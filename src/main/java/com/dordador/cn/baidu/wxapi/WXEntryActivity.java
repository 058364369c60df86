/*
 * Runs the WeChat sign-in and share callback flow. onCreate and onNewIntent hand each incoming
 * intent to the SDK, which calls back onReq or onResp on this activity. A successful login
 * response starts a chain of two requests: the auth code is exchanged for tokens in
 * access_tooken_litener, then requesWechatUserInfo fetches the nickname. The fields access_token,
 * refresh_token, openid and nickName are filled in that order. saveTokensAndRelaunch ends each
 * login path, whether it succeeds or fails, by returning to LaunchActivity.
 */
package com.dordador.cn.baidu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dordador.cn.baidu.Globals;
import com.dordador.cn.baidu.LaunchActivity;
import com.dordador.cn.baidu.R;
import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.util.BomtoonRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate, which runs before any onNewIntent, so it is set by the time onNewIntent
     * uses it.
     */
    private IWXAPI iwxapi;
    
    private static String wechat_app_id = "YOUR_WECHAT_APP_ID";
    private static String wechat_secret = "YOUR_WECHAT_APP_SECRET";
    private static String wechat_grant_type = "authorization_code";
    
    /**
     * Compared against resp.getType() in onResp to tell a login reply from a share reply.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; // 登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; // 分享
    
    private BomtoonRequestManager server;
    
    /**
     * Null until the token response supplies them; saveTokensAndRelaunch persists nothing while
     * access_token or openid is still null.
     */
    private String access_token;
    private String refresh_token;
    private String openid;
    /**
     * Set from the user-info reply, set to "" when that reply has a nonzero errcode, and otherwise
     * left null.
     */
    String nickName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_launch);
        
        server = new BomtoonRequestManager();
          
        //创建IWEpAPI
        iwxapi = WXAPIFactory.createWXAPI(this, wechat_app_id, false);
        //注册
        iwxapi.registerApp(wechat_app_id);
        // Dispatches the intent's result to onReq or onResp on this activity.
        iwxapi.handleIntent(getIntent(), this);
    }
    
    @Override
    public void onReq(BaseReq resq) {
        Log.e("resq","!!!"+resq.getType());
    	if(resq.getType() == 1){    	
    		
    	}
    }

    @Override
    public void onResp(BaseResp resp) {
    	Log.e("onResp","!!!"+resp.getType());
        // Any error code, a cancel included, just closes this activity and does not relaunch.
        if(resp.errCode == BaseResp.ErrCode.ERR_OK) { //成功
            if (RETURN_MSG_TYPE_LOGIN == resp.getType()){
            	SendAuth.Resp respAuth = (SendAuth.Resp) resp;

            	// Exchanges the one-time auth code for tokens; the reply arrives in
            	// access_tooken_litener.
            	server.requestWechatAccessTokenInfo(access_tooken_litener, wechat_app_id, wechat_secret, respAuth.code, wechat_grant_type);
                
            }else if(RETURN_MSG_TYPE_SHARE == resp.getType()){
            	finish();
            }
        }else{
            finish();//取消不作处理
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("onNewIntent","!!!"+intent);
        // Stores the newer intent so later getIntent() calls return it rather than the one that
        // created the activity.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }
    
    private void requesWechatUserInfo(){
    	server.requestWechatUserInfo(new BomtoonRequestManager.BomtoonRequestListener() {
			
			@Override
			public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
				// Starts at 0, so a reply with no errcode key counts as success.
				int errorCode = 0;
				
				if(json == null) {
					// The tokens from the first step are already held, so they are still saved
					// even without a nickname.
					saveTokensAndRelaunch();
					return;
				}
					
				try {
						
					if (!json.isNull("errcode"))
						errorCode = json.getInt("errcode");
							
					if(errorCode==0) {
						if (!json.isNull("nickname"))
							nickName = json.getString("nickname");
					}else{
						nickName = "";
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}finally{
					// Runs even after the returns above, so every non-null reply, including an
					// errcode or a JSON error, ends in a save and relaunch.
					saveTokensAndRelaunch();
				}
			}
		}, access_token, openid);
    }
    
    private BomtoonRequestManager.BomtoonRequestListener access_tooken_litener = new BomtoonRequestManager.BomtoonRequestListener() {
		
		@Override
		public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
			int errorCode = 0;
			if(json == null) {
				saveTokensAndRelaunch();
				return;
			}
			
			try {
					
				// errcode is read only when present and non-null; otherwise errorCode stays 0.
				if (!json.isNull("errcode"))
					errorCode = json.getInt("errcode");
						
				if(errorCode==0) {
					if (!json.isNull("access_token"))
						access_token = json.getString("access_token");
						
					if (!json.isNull("refresh_token"))
						refresh_token = json.getString("refresh_token");
							
					if (!json.isNull("openid"))
						openid = json.getString("openid");
					// Only a success goes on to the user-info request, and that request's callback
					// does the relaunch.
					requesWechatUserInfo();
				}else{
					// The token fields are left unset, so if this is the first attempt nothing is
					// persisted.
					saveTokensAndRelaunch();
				    return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					saveTokensAndRelaunch();
					return;
				}
		}
	};
	
	// Only tokens that WeChat gave are kept and signed in with; without them the app starts as it was.
	private void saveTokensAndRelaunch(){
		// Both values are required, but refresh_token and nickName may still be null when they are
		// stored.
		if (access_token != null && openid != null) {
			GlobalConfig.singleton().setSharedPreferenceString("wechat_open_id", openid);
	    	GlobalConfig.singleton().setSharedPreferenceString("wechat_token", access_token);
	    	GlobalConfig.singleton().setSharedPreferenceString("wechat_refresh_token", refresh_token);
	    	GlobalConfig.singleton().setSharedPreferenceString("wechat_nick_name", nickName);
	    	GlobalConfig.singleton().setSharedPreferenceBoolean("auto_login", true);
	    	GlobalConfig.singleton().setSharedPreferenceInt("login_type", Globals.LOGIN_WECHAT);
		}
    	// Started in every case, so the flow always leaves this activity for LaunchActivity.
    	Intent i = new Intent(getApplicationContext(), LaunchActivity.class);
        startActivity(i);
        finish();
	}
}
