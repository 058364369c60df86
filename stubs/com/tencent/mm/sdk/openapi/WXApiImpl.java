// Stand-in for the old WeChat SDK's IWXAPI implementation. Sign-in is not rebuilt: it behaves as on a phone
// without the WeChat app (not installed, requests refused). handleIntent understands only a sign-in answer,
// read from these intent extras, and hands it to the handler's onResp; any other intent returns false:
//   "_wxapi_command_type"         int     command type; must be 1 = SendAuth (sign-in)
//   "_wxapi_baseresp_errcode"     int     must be present: the answer's errCode
//   "_wxapi_sendauth_resp_token"  String  the answer's authorization code (SendAuth.Resp.code)
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

final class WXApiImpl implements IWXAPI {

    static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        if (intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != resp.getType() || !intent.hasExtra(EXTRA_ERRCODE)) {
            return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
        resp.code = intent.getStringExtra(EXTRA_CODE);
        handler.onResp(resp);
        return true;
    }

    /** Refused: there is no WeChat app to send it to. */
    @Override
    public boolean sendReq(BaseReq req) {
        return false;
    }

    @Override
    public boolean isWXAppInstalled() {
        return false;
    }
}
