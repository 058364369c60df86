/*
 * Registers the app's WeChat id with the WeChat SDK whenever this receiver gets a broadcast,
 * creating a new API object for each one.
 */
package com.dordador.cn.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatAppRegister extends BroadcastReceiver {
    private static String wechat_app_id = "YOUR_WECHAT_APP_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(wechat_app_id);
        // 将该app注册到微信

    }

}
