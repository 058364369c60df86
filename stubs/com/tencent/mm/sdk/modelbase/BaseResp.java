// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp: WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;

    /** The command type of the answered request (1 = SendAuth). */
    public abstract int getType();
}
