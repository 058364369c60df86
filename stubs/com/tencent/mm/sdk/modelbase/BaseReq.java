// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq: a request sent to or from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** The command type of the request (1 = SendAuth). */
    public abstract int getType();
}
