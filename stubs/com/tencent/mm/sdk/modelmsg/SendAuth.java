// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelmsg.SendAuth: the sign-in request and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    /** WeChat's command type for sign-in (ConstantsAPI.COMMAND_SENDAUTH in the SDK). */
    private static final int TYPE = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        /** The authorization code that the app trades for an access token. */
        public String code;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
