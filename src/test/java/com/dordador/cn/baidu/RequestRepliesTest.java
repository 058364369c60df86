package com.dordador.cn.baidu;

import static org.junit.Assert.assertNull;

import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** What the app's own requests (BomtoonRequestManager) hand their listener when a reply is not what they expect. */
public class RequestRepliesTest extends AppTestBase {

    @Test
    public void aReplyThatIsNoJsonObjectReachesTheListenerAsNull() throws Exception {
        HttpServer html = fixedReply("<html>maintenance</html>");
        try {
            System.setProperty(Globals.SERVER_SETTING, "http://127.0.0.1:" + html.getAddress().getPort());
            List<JSONObject> handed = new ArrayList<>();
            new BomtoonRequestManager().RequestVersionCheck((manager, type, json) -> handed.add(json));
            waitFor(() -> !handed.isEmpty());
            assertNull(handed.get(0));
        } finally {
            html.stop(0);
        }
    }
}
