// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory: makes the WeChat handle (WXApiImpl).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        // Ignores its arguments, unlike WeChat's factory, which keeps them in the handle.
        return new WXApiImpl();
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl();
    }
}
