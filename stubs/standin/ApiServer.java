// Stand-in for the app's servers: the API server (Globals.uriServer()), the log server (/log), MainActivity's head-up
// check and IABRetryTaskManager's billing check, all on one 127.0.0.1 port. Plain Java (JDK HttpServer + Gson).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the endpoints of the app from the data file /standin/data.json, keeping users, coins, favorites, purchases,
 * coupons, feedback, push ids and logs in memory per instance. Start with {@link #start(int)} (0 = a free port).
 */
public class ApiServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGES = 3;
    private static final String COOKIE = "standin_user";
    private static final String[] GENRES = {"Romance", "Action", "Comedy", "Horror", "Sports", "BL"};
    // /img/{folder}/... -> placeholder file under /standin/img/
    private static final Map<String, String> IMAGES = Map.of("ep_thumb", "thumb", "thumb", "thumb", "grid", "thumb",
            "package", "thumb", "ep_content", "page", "ep_content_lo", "page_lo", "banner", "banner",
            "notice", "page_lo", "icon", "icon");

    static class Episode {
        int idx, pay_type, coin, check_login, check_adult, dual_layer_status, view_arrow, order_no, episode_type;
        int d_day, up_icon, free_coin, rentable;
        double rating;
        String episode_id, episode_title, episode_name, pub_date, thumbnail_url;
        List<Integer> package_of = new ArrayList<>();
        transient Comic comic;
    }

    static class Comic {
        int idx, weekday, order_no, comic_genre, comic_icon, comic_type, induce_status, ep_last_upd;
        String comic_id, comic_name, comic_author, comic_desc, induce_desc, next_date;
        String thumbnail, grid_thumbnail, ep_banner;
        List<Episode> episodes = new ArrayList<>();
        List<Episode> packages = new ArrayList<>();
    }

    static class CouponSetup {
        int comic_idx, count, days;
    }

    static class Claim {
        int count;
        long end;
    }

    static class User {
        int idx, coin, point, message_cnt;
        boolean adult, p_event;
        String id, pw, name, sns_type, sns_user_id;
        Set<Integer> favorites = new LinkedHashSet<>();
        Set<Integer> read = new HashSet<>();
        Map<Integer, Long> bought = new HashMap<>();
        Set<Integer> rented = new HashSet<>();
        Map<Integer, Claim> coupons = new HashMap<>();

        boolean viewed(int episodeIdx) {
            return read.contains(episodeIdx) || bought.containsKey(episodeIdx);
        }
    }

    static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String cookie;
    }

    private final HttpServer _server;
    private final ExecutorService _executor;
    private final String _base;
    private final JsonObject _data;
    private final List<Comic> _comics = new ArrayList<>();
    private final Map<Integer, Episode> _episodes = new HashMap<>();
    private final Map<Integer, CouponSetup> _coupon_setups = new HashMap<>();
    private final Map<Integer, User> _users = new LinkedHashMap<>();
    private final Set<String> _orders = new HashSet<>();
    private final Map<String, Map<String, String>> _push_ids = new LinkedHashMap<>();
    private final List<Map<String, String>> _feedback = new ArrayList<>();
    private final List<Map<String, String>> _logs = new ArrayList<>();
    private int _next_user_idx = 1;

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/standin/data.json")) {
            if (in == null) throw new IOException("resource /standin/data.json not found");
            _data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement el : _data.getAsJsonArray("comics")) {
            Comic c = GSON.fromJson(el, Comic.class);
            for (List<Episode> list : List.of(c.episodes, c.packages)) {
                for (int i = 0; i < list.size(); i++) {
                    Episode e = list.get(i);
                    e.comic = c;
                    if (e.order_no == 0) e.order_no = i + 1;
                    _episodes.put(e.idx, e);
                }
            }
            c.episodes.sort(Comparator.comparingInt(e -> e.order_no));
            _comics.add(c);
        }
        _comics.sort(Comparator.<Comic>comparingInt(c -> c.weekday).thenComparingInt(c -> c.order_no));
        for (JsonElement el : _data.getAsJsonArray("coupons")) {
            CouponSetup s = GSON.fromJson(el, CouponSetup.class);
            _coupon_setups.put(s.comic_idx, s);
        }
        for (JsonElement el : _data.getAsJsonArray("users")) {
            User u = GSON.fromJson(el, User.class);
            _users.put(u.idx, u);
            _next_user_idx = Math.max(_next_user_idx, u.idx + 1);
        }
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        _server.createContext("/", this::handle);
        _server.setExecutor(_executor);
        _base = "http://127.0.0.1:" + _server.getAddress().getPort();
    }

    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(port);
            s._server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return _base;
    }

    /** For tests: the logs that /log received, oldest first. */
    public synchronized List<Map<String, String>> logs() {
        return new ArrayList<>(_logs);
    }

    /** For tests: replaces a top-level entry of the data (e.g. app_version, head_up, global) with this JSON. */
    public synchronized void setData(String key, String json) {
        _data.add(key, JsonParser.parseString(json));
    }

    /** For tests: the push ids registered through /push/register. */
    public synchronized Set<String> pushIds() {
        return new HashSet<>(_push_ids.keySet());
    }

    public void stop() {
        _server.stop(0);
        _executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    //---------------------------------------------------------------
    // HTTP
    //---------------------------------------------------------------
    private void handle(HttpExchange ex) throws IOException {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(body, p);
            Reply r;
            try {
                r = answer(ex.getRequestURI().getRawPath(), p, ex.getRequestHeaders().getFirst("Cookie"));
            } catch (RuntimeException e) {
                r = text(500, "text/plain; charset=utf-8", "server error: " + e);
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            if (r.cookie != null) ex.getResponseHeaders().set("Set-Cookie", r.cookie);
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            if (r.body.length > 0) ex.getResponseBody().write(r.body);
        } finally {
            ex.close();
        }
    }

    // Form bodies; a value that is not valid URL encoding (the charge page's raw Base64) is kept as it is.
    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private synchronized Reply answer(String path, Map<String, String> p, String cookie) {
        if (path.startsWith("/img/")) return image(path);
        switch (path) {
            case "/etc/app_version_check": return json(versionCheck(p));
            case "/main/weekly_home": return json(weeklyHome(p));
            case "/comic/package_comic_proc": return json(packageProc(p));
            case "/my/f_comic": return json(favorites(p));
            case "/my/f_comic_proc": return json(favoriteSet(p));
            case "/my/v_comic": return json(purchased(p));
            case "/login/api_login_proc": return loginReply(login(p));
            case "/login/api_login_sns_proc": return loginReply(socialLogin(p));
            case "/login/join_proc": return loginReply(join(p));
            case "/login/logout": {
                Reply r = json(map("result", true));
                r.cookie = COOKIE + "=; Path=/; Max-Age=0";
                return r;
            }
            case "/login/check_session": return json(map("result", user(p.get("user_idx")) != null));
            case "/login/usercoin_proc": return json(userCoin(p));
            case "/push/register": return json(pushRegister(p));
            case "/etc/register_comment": return json(feedback(p));
            case "/coupon/inquiry": return json(couponInquiry(p));
            case "/coupon/payComicsCoupon": return json(couponClaim(p));
            case "/coupon/consume": return json(couponConsume(p));
            case "/etc/version_check_head_up_notification": return json(headUp());
            case "/app/check_enable.php": return json(billingCheck(p));
            case "/log": _logs.add(new HashMap<>(p)); return json(map("result", true));
            case "/payment/pay": return payPage(p);
            default: break;
        }
        String[] seg = path.split("/", -1);
        if (path.startsWith("/comic/ep_list/") && seg.length == 4) return json(episodeList(decode(seg[3]), p));
        if (path.startsWith("/comic/ep_view/") && seg.length == 5)
            return json(episodeView(decode(seg[3]), decode(seg[4]), p));
        if (path.startsWith("/main/search/") && seg.length == 4) return json(search(decode(seg[3].replace("+", "%2B")), p));
        if (path.startsWith("/payment/and_payment_list/") && seg.length == 4) return json(billingList());
        if (path.startsWith("/payment/and_payment_proc/") && seg.length == 4) return json(billingCallback(p));
        if (path.startsWith("/payment/and_payment_html/") && seg.length == 4) return chargePage(p);
        if (path.startsWith("/comment/") && seg.length == 4) return commentPage(seg[3]);
        User pu = pageUser(p, cookie);
        switch (path) {
            case "/etc/terms": return page("Terms of use", "<p>Comics here are for personal reading.</p>"
                    + "<p>Coins spent on an episode are not refunded.</p>");
            case "/etc/privacy": return page("Privacy", "<p>We keep your ID, your coins and the episodes you read.</p>");
            case "/support/faq": return page("FAQ", "<h3>How do I get coins?</h3><p>Open the coin shop from the menu.</p>"
                    + "<h3>Do I pay twice for an episode?</h3><p>No. A bought episode stays open for you.</p>");
            case "/support/qna": return page("Questions", "<p>Write to support@example.com and we will answer.</p>");
            case "/my": return page("My page", pu == null ? "<p>Please log in.</p>"
                    : "<p>ID: " + esc(pu.id) + "</p><p>Coins: " + pu.coin + "</p><p>Mileage: " + pu.point
                    + "</p><p>Favorites: " + pu.favorites.size() + "</p>");
            case "/my/message": return page("Messages", pu == null ? "<p>Please log in.</p>"
                    : "<p>You have " + pu.message_cnt + " messages.</p>");
            case "/event/trans_mileage": return page("Mileage exchange", (pu == null ? "<p>Please log in.</p>"
                    : "<p>Your mileage: " + pu.point + "</p>") + "<p>5000 mileage can be exchanged for 50 coins.</p>");
            case "/webview/rent_coupon_list": return page("Rent coupons", couponListHtml(pu));
            default: return text(404, "text/plain; charset=utf-8", "not found");
        }
    }

    //---------------------------------------------------------------
    // API
    //---------------------------------------------------------------
    private Map<String, Object> versionCheck(Map<String, String> p) {
        JsonObject v = object(_data, "app_version");
        if (v == null || compareVersions(v.get("versionName").getAsString(), p.get("version")) <= 0)
            return map("result", false);
        Map<String, Object> m = map("result", true);
        for (Map.Entry<String, JsonElement> e : v.entrySet()) m.put(e.getKey(), e.getValue());
        return m;
    }

    private Map<String, Object> weeklyHome(Map<String, String> p) {
        User u = user(p.get("user_idx"));
        Map<String, Object> days = new LinkedHashMap<>();
        for (int d = 1; d <= 7; d++) {
            List<Object> list = new ArrayList<>();
            for (Comic c : _comics) if (c.weekday == d) list.add(comicItem(c, u));
            days.put(Integer.toString(d), list);
        }
        return map("result_code", 1, "body", map("swipe_banner_list", banners("swipe_banners"),
                "floating_banner_list", banners("floating_banners"), "notice_list", banners("notices"),
                "comic_list", days));
    }

    private Map<String, Object> episodeList(String key, Map<String, String> p) {
        Comic c = comic(key);
        if (c == null) return map("ret", false, "message", "No such comic.");
        User u = user(p.get("user_idx"));
        List<Object> packages = new ArrayList<>();
        for (Episode e : c.packages) packages.add(episodeItem(e, u));
        List<Object> episodes = new ArrayList<>();
        for (Episode e : c.episodes) episodes.add(episodeItem(e, u));
        Map<String, Object> comicData = map("idx", c.idx, "comic_id", c.comic_id, "comic_name", c.comic_name,
                "comic_author", c.comic_author, "comic_desc", c.comic_desc, "comic_type", c.comic_type,
                "comic_genre", c.comic_genre, "ep_banner_url", abs(c.ep_banner), "induce_status", c.induce_status,
                "induce_desc", c.induce_desc);
        return map("ret", true, "comic_data", comicData, "f_comic_data", favorite(u, c) ? 1 : 0,
                "package_data", packages, "result", episodes);
    }

    private Map<String, Object> episodeView(String comicKey, String episodeKey, Map<String, String> p) {
        Comic c = comic(comicKey);
        Episode e = null;
        if (c != null) for (Episode x : c.episodes) if (x.episode_id.equals(episodeKey)) e = x;
        if (e == null) return map("return", false, "message", "No such episode.");
        User u = user(p.get("user_idx"));
        if (e.check_login == 1 && u == null) return map("return", false, "message", "Please log in first.");
        if (e.check_adult == 1 && (u == null || !u.adult))
            return map("return", false, "message", "This episode is for adults only.");
        if (u != null) {
            boolean priced = e.pay_type == 1 || (e.pay_type == 2 && !favorite(u, c));
            if (e.check_login == 1 && priced && e.coin > 0 && !u.viewed(e.idx) && !u.rented.contains(e.idx)) {
                if (u.coin < e.coin) return map("return", false, "message", "Not enough coins.");
                u.coin -= e.coin;
                u.bought.put(e.idx, System.currentTimeMillis());
            }
            u.read.add(e.idx);
        }
        boolean last = e == c.episodes.get(c.episodes.size() - 1);
        String dir = "1".equals(p.get("saving")) ? "ep_content_lo" : "ep_content";
        List<Object> pages = new ArrayList<>();
        for (int n = 1; n <= PAGES; n++) {
            pages.add(map("idx", e.idx * 100 + n, "url_path", abs("/img/" + dir + "/" + c.idx + "/" + e.idx + "/" + n),
                    "file_name", n + ".png", "comic_idx", c.idx, "episode_idx", e.idx, "num", n));
        }
        Map<String, Object> episodeData = map("comic_idx", c.idx, "idx", e.idx, "episode_title", e.episode_title,
                "next_date", last ? c.next_date : null, "comment_url", _base + "/comment/" + c.idx + "/" + e.idx);
        return map("return", true, "coin", u == null ? null : u.coin, "episode_data", episodeData, "result", pages);
    }

    private Map<String, Object> packageProc(Map<String, String> p) {
        User u = user(p.get("user_idx"));
        if (u == null) return map("result_code", 0, "message", "Please log in first.");
        Episode pk = _episodes.get(toInt(p.get("package_idx")));
        if (pk == null || pk.episode_type != 10) return map("result_code", 0, "message", "No such package.");
        if (!u.bought.containsKey(pk.idx)) {
            if (u.coin < pk.coin) return map("result_code", 0, "message", "Not enough coins.");
            u.coin -= pk.coin;
            long now = System.currentTimeMillis();
            u.bought.put(pk.idx, now);
            for (int idx : pk.package_of) u.bought.putIfAbsent(idx, now);
        }
        return map("result_code", 1, "coin", u.coin);
    }

    private Map<String, Object> search(String keyword, Map<String, String> p) {
        User u = user(p.get("user_idx"));
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) return map("ret", false, "message", "Please enter a keyword.");
        List<Object> list = new ArrayList<>();
        for (Comic c : _comics) {
            if (c.comic_name.toLowerCase(Locale.ROOT).contains(k) || c.comic_author.toLowerCase(Locale.ROOT).contains(k))
                list.add(comicItem(c, u));
        }
        return map("ret", true, "result", list);
    }

    private Map<String, Object> favorites(Map<String, String> p) {
        User u = user(p.get("user_idx"));
        if (u == null) return map("ret", false, "message", "Please log in first.");
        List<Comic> comics = new ArrayList<>();
        for (Comic c : _comics) if (favorite(u, c)) comics.add(c);
        comics.sort(Comparator.comparing(c -> c.comic_name));
        List<Object> list = new ArrayList<>();
        for (Comic c : comics) list.add(comicItem(c, u));
        return map("ret", true, "result", map("list_data", list));
    }

    private Map<String, Object> favoriteSet(Map<String, String> p) {
        User u = user(p.get("user_idx"));
        if (u == null) return map("result", false, "message", "Please log in first.");
        Comic c = comic(p.get("comic_idx"));
        if (c == null) return map("result", false, "message", "No such comic.");
        if ("1".equals(p.get("val"))) u.favorites.add(c.idx);
        else u.favorites.remove(c.idx);
        return map("result", true, "f_flag", favorite(u, c) ? 1 : 0);
    }

    private Map<String, Object> purchased(Map<String, String> p) {
        User u = user(p.get("user_idx"));
        if (u == null) return map("return", false, "message", "Please log in first.");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comic c : _comics) {
            long reg = lastPurchase(u, c);
            if (reg == 0) continue;
            Map<String, Object> item = comicItem(c, u);
            item.put("reg_date", reg);
            list.add(item);
        }
        list.sort(Comparator.comparingLong(m -> -(Long) m.get("reg_date")));
        return map("return", true, "result", list);
    }

    private Map<String, Object> login(Map<String, String> p) {
        User u = userById(p.get("user_id"));
        if (u == null || u.pw == null || !u.pw.equals(p.get("user_pw")))
            return map("result", false, "message", "Wrong ID or password.");
        return loginData(u);
    }

    private Map<String, Object> socialLogin(Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        String snsId = p.getOrDefault("user_id", "");
        if (snsId.isEmpty()) return map("result", false, "message", "Sign-in failed.");
        for (User u : _users.values()) {
            if (type.equals(u.sns_type) && snsId.equals(u.sns_user_id)) return loginData(u);
        }
        User u = newUser((type.isEmpty() ? "sns" : type) + "_" + snsId, null);
        u.name = p.get("name");
        u.sns_type = type;
        u.sns_user_id = snsId;
        return loginData(u);
    }

    private Map<String, Object> join(Map<String, String> p) {
        String id = p.getOrDefault("user_id", "").trim();
        String pw = p.getOrDefault("user_pw", "");
        if (id.isEmpty()) return map("result", false, "message", "Please enter an ID.");
        if (pw.isEmpty()) return map("result", false, "message", "Please enter a password.");
        if (userById(id) != null) return map("result", false, "message", "This ID is already in use.");
        return loginData(newUser(id, pw));
    }

    private Map<String, Object> userCoin(Map<String, String> p) {
        User u = user(p.get("user_idx"));
        if (u == null) return map("result", false, "message", "Please log in first.");
        int library = 0;
        for (Comic c : _comics) if (lastPurchase(u, c) > 0) library++;
        return map("result", true, "coin", u.coin, "point", u.point, "p_event", u.p_event,
                "message_cnt", u.message_cnt, "bookmark_cnt", u.favorites.size(), "library_cnt", library);
    }

    private Map<String, Object> pushRegister(Map<String, String> p) {
        String regId = p.getOrDefault("regId", "");
        if (regId.isEmpty()) return map("result", 0);
        _push_ids.put(regId, new HashMap<>(p));
        return map("result", 1);
    }

    private Map<String, Object> feedback(Map<String, String> p) {
        if (p.getOrDefault("content", "").trim().isEmpty()) return map("msg", "Please write something first.");
        _feedback.add(new HashMap<>(p));
        return map("msg", "Thank you for your feedback.");
    }

    private Map<String, Object> couponInquiry(Map<String, String> p) {
        Comic c = comic(p.get("comic_idx"));
        if (c == null) return map("result_code", 0, "message", "No such comic.");
        User u = user(p.get("user_idx"));
        Claim cl = u == null ? null : u.coupons.get(c.idx);
        boolean available = _coupon_setups.containsKey(c.idx) && cl == null;
        return map("result_code", 1, "body", map("count", count(cl), "available", available ? 1 : 0,
                "end_date", cl == null ? null : date(cl.end)));
    }

    private Map<String, Object> couponClaim(Map<String, String> p) {
        User u = user(p.get("user_idx"));
        if (u == null) return map("result_code", 0, "message", "Please log in first.");
        Comic c = comic(p.get("comic_idx"));
        CouponSetup s = c == null ? null : _coupon_setups.get(c.idx);
        if (s == null) return map("result_code", 0, "message", "This comic has no coupon.");
        if (u.coupons.containsKey(c.idx)) return map("result_code", 0, "message", "Coupon already claimed.");
        Claim cl = new Claim();
        cl.count = s.count;
        cl.end = System.currentTimeMillis() + s.days * 86400000L;
        u.coupons.put(c.idx, cl);
        return map("result_code", 1, "body", claimBody(cl));
    }

    private Map<String, Object> couponConsume(Map<String, String> p) {
        User u = user(p.get("user_idx"));
        if (u == null) return map("result_code", 0, "message", "Please log in first.");
        Episode e = _episodes.get(toInt(p.get("episode_idx")));
        if (e == null || e.rentable != 1 || e.comic.idx != toInt(p.get("comic_idx")))
            return map("result_code", 0, "message", "This episode cannot be rented.");
        Claim cl = u.coupons.get(e.comic.idx);
        if (u.rented.contains(e.idx) || u.viewed(e.idx))
            return map("result_code", 1, "body", claimBody(cl));
        if (count(cl) <= 0) return map("result_code", 0, "message", "No coupon left.");
        cl.count--;
        u.rented.add(e.idx);
        return map("result_code", 1, "body", claimBody(cl));
    }

    /** The coupons left of a claim and when they end. */
    private Map<String, Object> claimBody(Claim cl) {
        return map("count", count(cl), "end_date", cl == null ? null : date(cl.end));
    }

    private Map<String, Object> billingList() {
        JsonArray payments = _data.getAsJsonArray("payments").deepCopy();
        for (JsonElement el : payments) absolute(el.getAsJsonObject(), "icon");
        return map("ret", true, "send_log", _data.get("send_log").getAsInt(), "result",
                map("product_list", _data.getAsJsonArray("products"), "payment_list", payments));
    }

    private Map<String, Object> billingCallback(Map<String, String> p) {
        User u = user(p.get("user_idx"));
        if (u == null) u = userById(unBase64(p.get("user_id")));
        if (u == null) return map("result", false, "message", "Unknown user.");
        JsonObject product = product(unBase64(p.get("pidx")), unBase64(p.get("pcode")));
        if (product == null) return map("result", false, "message", "Unknown product.");
        String order = unBase64(p.get("orderid"));
        if (order.isEmpty()) return map("result", false, "message", "Missing order id.");
        if (_orders.add(order)) {
            u.coin += product.get("add_coin").getAsInt() + product.get("add_coin2").getAsInt()
                    + product.get("add_coin3").getAsInt();
            u.point += product.get("add_point").getAsInt();
        }
        return map("result", true, "coin", u.coin);
    }

    private Map<String, Object> billingCheck(Map<String, String> p) {
        User u = userById(unBase64(p.get("user_id")));
        JsonObject product = product(unBase64(p.get("pidx")), unBase64(p.get("pcode")));
        return map("result", u != null && product != null);
    }

    private Map<String, Object> headUp() {
        JsonObject h = object(_data, "head_up");
        return h == null ? map("result_code", "0") : map("result_code", "1", "body", h);
    }

    //---------------------------------------------------------------
    // Pages and images
    //---------------------------------------------------------------
    private Reply chargePage(Map<String, String> p) {
        User u = userById(unBase64(p.get("user_id")));
        StringBuilder sb = new StringBuilder();
        sb.append(u == null ? "<p>Please log in to buy coins.</p>" : "<p>" + esc(u.id) + ": " + u.coin + " coins</p>");
        sb.append("<ul>");
        for (JsonElement el : _data.getAsJsonArray("products")) {
            JsonObject pr = el.getAsJsonObject();
            sb.append("<li><a href=\"#\" onclick=\"window.android.setMessage('/payment/pay?item=")
                    .append(pr.get("idx").getAsInt()).append("');return false;\">")
                    .append(esc(pr.get("product_name").getAsString())).append(" - ")
                    .append(pr.get("pay_money").getAsInt()).append("</a></li>");
        }
        sb.append("</ul><script>function setMessage(path) {}</script>");
        return page("Coin shop", sb.toString());
    }

    private Reply payPage(Map<String, String> p) {
        JsonObject pr = product(p.getOrDefault("item", ""), "");
        if (pr == null) return page("Payment", "<p>No such product.</p>");
        return page("Payment", "<p>" + esc(pr.get("product_name").getAsString()) + " for "
                + pr.get("pay_money").getAsInt() + ".</p><p>This test server takes no payment.</p>"
                + "<button onclick=\"window.android.setAndroidClose('')\">Close</button>");
    }

    private Reply commentPage(String episodeIdx) {
        Episode e = _episodes.get(toInt(episodeIdx));
        if (e == null) return text(404, "text/plain; charset=utf-8", "not found");
        return page("Comments", "<p>" + esc(e.comic.comic_name) + " - " + esc(e.episode_title) + "</p><p>No comments yet.</p>");
    }

    private String couponListHtml(User u) {
        if (u == null) return "<p>Please log in.</p>";
        StringBuilder sb = new StringBuilder("<ul>");
        for (Map.Entry<Integer, Claim> en : u.coupons.entrySet()) {
            Comic c = comic(Integer.toString(en.getKey()));
            sb.append("<li>").append(esc(c.comic_name)).append(": ").append(count(en.getValue()))
                    .append(" left, until ").append(date(en.getValue().end)).append("</li>");
        }
        return u.coupons.isEmpty() ? "<p>You have no coupons.</p>" : sb.append("</ul>").toString();
    }

    private static Reply page(String title, String bodyHtml) {
        return text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h2>"
                + esc(title) + "</h2>" + bodyHtml + "</body></html>");
    }

    private Reply image(String path) {
        String[] seg = path.split("/");
        String name = seg.length > 3 ? IMAGES.get(seg[2]) : null;
        if (name != null) {
            try (InputStream in = ApiServer.class.getResourceAsStream("/standin/img/" + name + ".png")) {
                if (in != null) {
                    Reply r = new Reply();
                    r.type = "image/png";
                    r.body = in.readAllBytes();
                    return r;
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return text(404, "text/plain; charset=utf-8", "not found");
    }

    //---------------------------------------------------------------
    // Helpers
    //---------------------------------------------------------------
    private Map<String, Object> comicItem(Comic c, User u) {
        Episode last = c.episodes.isEmpty() ? null : c.episodes.get(c.episodes.size() - 1);
        int collected = 0;
        if (u != null) for (Episode e : c.episodes) if (u.viewed(e.idx)) collected++;
        return map("idx", c.idx, "comic_id", c.comic_id, "comic_name", c.comic_name, "comic_author", c.comic_author,
                "thumbnail_path", abs(c.thumbnail), "thumbnail_grid_path", abs(c.grid_thumbnail),
                "comic_genre", c.comic_genre, "comic_icon", c.comic_icon, "order_no", c.order_no,
                "episode_title", last == null ? null : last.episode_title, "view_status", 0,
                "fc_idx", favorite(u, c) ? 1 : 0, "total_cnt", c.episodes.size(), "collect_cnt", collected,
                "induce_status", c.induce_status, "ep_last_upd", c.ep_last_upd,
                "ep_last_upd_date", last == null ? null : last.pub_date, "induce_desc", c.induce_desc,
                "category_name", category(c.comic_genre));
    }

    private Map<String, Object> episodeItem(Episode e, User u) {
        return map("idx", e.idx, "comic_idx", e.comic.idx, "episode_id", e.episode_id,
                "episode_title", e.episode_title, "episode_name", e.episode_name, "pay_type", e.pay_type,
                "coin", e.coin, "check_login", e.check_login, "check_adult", e.check_adult,
                "dual_layer_status", e.dual_layer_status, "view_arrow", e.view_arrow, "order_no", e.order_no,
                "episode_type", e.episode_type, "rating", e.rating, "viewed", u != null && u.viewed(e.idx) ? 1 : 0,
                "d_day", e.d_day, "up_icon", e.up_icon, "pub_date", e.pub_date, "thumbnail_url", abs(e.thumbnail_url),
                "free_coin", e.free_coin, "rent_data", u != null && u.rented.contains(e.idx) ? 1 : 0);
    }

    private JsonArray banners(String key) {
        JsonArray list = _data.getAsJsonArray(key).deepCopy();
        for (JsonElement el : list) {
            absolute(el.getAsJsonObject(), "url_path");
            absolute(el.getAsJsonObject(), "link_url");
        }
        return list;
    }

    private Map<String, Object> loginData(User u) {
        return map("result", true, "idx", u.idx, "id", u.id, "adult", u.adult ? "1" : "0", "name", u.name,
                "coin", u.coin, "point", u.point);
    }

    private Reply loginReply(Map<String, Object> m) {
        Reply r = json(m);
        if (Boolean.TRUE.equals(m.get("result"))) r.cookie = COOKIE + "=" + m.get("idx") + "; Path=/";
        return r;
    }

    private User newUser(String id, String pw) {
        User u = new User();
        u.idx = _next_user_idx++;
        u.id = id;
        u.pw = pw;
        _users.put(u.idx, u);
        return u;
    }

    // user_idx comes as Base64 of the decimal index (with a trailing newline) or, for coupons and push, as plain decimal.
    private User user(String userIdx) {
        if (userIdx == null || userIdx.trim().isEmpty()) return null;
        String t = userIdx.trim();
        return _users.get(toInt(t.matches("\\d+") ? t : unBase64(t).trim()));
    }

    private User userById(String id) {
        if (id == null || id.trim().isEmpty()) return null;
        for (User u : _users.values()) if (id.trim().equals(u.id)) return u;
        return null;
    }

    private User pageUser(Map<String, String> p, String cookie) {
        User u = user(p.get("user_idx"));
        if (u != null || cookie == null) return u;
        for (String c : cookie.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(COOKIE)) return _users.get(toInt(kv[1]));
        }
        return null;
    }

    // By comic_id, or by the decimal idx.
    private Comic comic(String key) {
        if (key == null) return null;
        for (Comic c : _comics) if (key.equals(c.comic_id) || key.equals(Integer.toString(c.idx))) return c;
        return null;
    }

    private JsonObject product(String idx, String code) {
        for (JsonElement el : _data.getAsJsonArray("products")) {
            JsonObject pr = el.getAsJsonObject();
            if (idx.equals(pr.get("idx").getAsString()) || (idx.isEmpty() && code.equals(pr.get("product_code").getAsString())))
                return pr;
        }
        return null;
    }

    private static boolean favorite(User u, Comic c) {
        return u != null && u.favorites.contains(c.idx);
    }

    private static long lastPurchase(User u, Comic c) {
        long reg = 0;
        for (List<Episode> list : List.of(c.episodes, c.packages))
            for (Episode e : list) reg = Math.max(reg, u.bought.getOrDefault(e.idx, 0L));
        return reg;
    }

    private static int count(Claim cl) {
        return cl == null || cl.end < System.currentTimeMillis() ? 0 : cl.count;
    }

    private static String category(int genre) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < GENRES.length; i++) if ((genre & (1 << i)) != 0) names.add(GENRES[i]);
        return String.join(", ", names);
    }

    private String abs(String path) {
        return path != null && path.startsWith("/") ? _base + path : path;
    }

    private void absolute(JsonObject o, String key) {
        if (o.has(key) && o.get(key).isJsonPrimitive()) o.addProperty(key, abs(o.get(key).getAsString()));
    }

    private static JsonObject object(JsonObject o, String key) {
        JsonElement el = o.get(key);
        return el == null || !el.isJsonObject() ? null : el.getAsJsonObject();
    }

    private static String unBase64(String s) {
        if (s == null) return "";
        try {
            return new String(Base64.getMimeDecoder().decode(s.trim().replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = (b == null ? "0" : b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? toInt(x[i]) : 0, i < y.length ? toInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Reply json(Map<String, Object> m) {
        JsonObject global = object(_data, "global");
        if (global != null) for (Map.Entry<String, JsonElement> e : global.entrySet()) m.putIfAbsent(e.getKey(), e.getValue());
        return text(200, "application/json; charset=utf-8", GSON.toJson(m));
    }

    private static Reply text(int status, String type, String body) {
        Reply r = new Reply();
        r.status = status;
        r.type = type;
        r.body = body.getBytes(StandardCharsets.UTF_8);
        return r;
    }
}
