package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

/** The server rules the jobs rest on, through the app's own requests (BomtoonRequestManager). */
public class ServerRulesTest extends AppTestBase {

    /** Sends one request through a new manager and waits for what its listener is handed. */
    private interface Call {
        void send(BomtoonRequestManager server, BomtoonRequestManager.BomtoonRequestListener listener);
    }

    private static JSONObject reply(Call call) {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        boolean[] done = {false};
        call.send(new BomtoonRequestManager(), (manager, type, json) -> {
            result.set(json);
            done[0] = true;
        });
        waitFor(() -> done[0]);
        return result.get();
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        JSONObject wrong = reply((s, l) -> s.RequestTomtoonLogin(l, "reader@example.com", "wrong"));
        assertFalse(wrong.getBoolean("result"));
        assertTrue(wrong.getString("message").length() > 0);

        JSONObject right = reply((s, l) -> s.RequestTomtoonLogin(l, "reader@example.com", "secret1"));
        AppController.getLoginUser().updateLoginInfo(right);
        assertEquals(42, AppController.getLoginUser().getIndex());
    }

    @Test
    public void aPaidEpisodeIsChargedOnceAndAFavoriteToggles() throws Exception {
        AppController.getLoginUser().updateLoginInfo(reply((s, l) -> s.RequestTomtoonLogin(l, "reader@example.com", "secret1")));

        assertTrue(reply((s, l) -> s.RequestEpisodeImages(l, "sunny_days", "3")).getBoolean("return"));
        assertTrue(reply((s, l) -> s.RequestEpisodeImages(l, "sunny_days", "3")).getBoolean("return"));
        assertEquals(297, reply(BomtoonRequestManager::RequestUserCoin).getInt("coin"));

        assertEquals(1, reply((s, l) -> s.RequestFavoriteItem(l, 101, true)).getInt("f_flag"));
        assertEquals(1, reply(BomtoonRequestManager::RequestFavorites).getJSONObject("result").getJSONArray("list_data").length());
        assertEquals(0, reply((s, l) -> s.RequestFavoriteItem(l, 101, false)).getInt("f_flag"));
    }

    @Test
    public void aReplyThatIsNoJsonObjectReachesTheListenerAsNull() throws Exception {
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", exchange -> {
            byte[] body = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        html.start();
        try {
            System.setProperty(Globals.SERVER_SETTING, "http://127.0.0.1:" + html.getAddress().getPort());
            assertNull(reply(BomtoonRequestManager::RequestVersionCheck));
        } finally {
            html.stop(0);
        }
    }
}
