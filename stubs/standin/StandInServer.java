/*
 * Stand-in for the app's own backend, which can't be had: a small HTTP server with real in-memory
 * state (users and their tokens, uuids, the config, the feed, the reports it received). The run
 * and the tests start it on 127.0.0.1 and set http.proxyHost / http.proxyPort to it, so every
 * http:// request of the app, whatever host it names, reaches it and nothing else; it answers by
 * path. There is no payment here: no user is VIP and no uuid has trial time unless test code says
 * so. Beside it runs a DNS server (TCP, as RFC 1035 frames it) that the config names as the
 * home DNS: it answers every A query with 127.0.0.2 and names under .invalid with NXDOMAIN.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {
    /** One account. */
    public static class User {
        public final String name;
        public final String id;
        public String password;
        public String token;
        public boolean vip;
        public long vipLife;
        public boolean unlocked;
        public String invitedBy = "";
        public String nickname = "";
        public String sex = "0";
        public byte[] head;
        public final List<JSONObject> orders = new ArrayList<JSONObject>();
        public final List<JSONObject> cards = new ArrayList<JSONObject>();
        public final List<String> rewards = new ArrayList<String>();
        public final List<String> signedDays = new ArrayList<String>();

        User(String name, String password, String id) {
            this.name = name;
            this.password = password;
            this.id = id;
        }
    }

    /** The size of the APKs served (the VPN dialog component, app updates). */
    public static final int APK_SIZE = 256 * 1024;
    /** VIP time is counted in milliseconds. */
    private static final long DAY_MS = 24L * 3600 * 1000;

    private final HttpServer server;
    private final ServerSocket dns;
    private final Map<String, User> users = new ConcurrentHashMap<String, User>();
    private final Map<String, User> byToken = new ConcurrentHashMap<String, User>();
    private final Map<String, Long> uuidLife = new ConcurrentHashMap<String, Long>();
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> transferCodes = new ConcurrentHashMap<String, Integer>();
    private final java.util.Random random = new java.util.Random();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private int configVersion = 1;
    private volatile int offeredVersionCode = 1;

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        dns = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts serving and points the app's HTTP at this server. */
    public StandInServer start() {
        server.start();
        Thread dnsThread = new Thread(this::serveDns, "stand-in-dns");
        dnsThread.setDaemon(true);
        dnsThread.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    public void stop() throws IOException {
        server.stop(0);
        dns.close();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Creates an account; its token is set once it logs in, or here by test code. */
    public User addUser(String name, String password) {
        User user = new User(name, password, String.valueOf(10000 + users.size()));
        users.put(name, user);
        return user;
    }

    public String issueToken(User user) {
        if (user.token != null) {
            byToken.remove(user.token);
        }
        user.token = UUID.randomUUID().toString();
        byToken.put(user.token, user);
        return user.token;
    }

    /** Gives the user a VIP card of the given days; returns its id. */
    public int addCard(User user, int days) throws JSONException {
        int id = 500 + user.cards.size();
        user.cards.add(new JSONObject().put("id", id).put("channel", 1).put("create_time", 0).put("gift_time", days)
                .put("used", false));
        return id;
    }

    /** A VIP transfer code worth the given days, usable once. */
    public void addTransferCode(String code, int days) {
        transferCodes.put(code, days);
    }

    /** The app version the server offers as the newest. */
    public void offerVersion(int versionCode) {
        offeredVersionCode = versionCode;
    }

    /** Marks an order paid, as a payment service would. */
    public void markPaid(String orderId) throws JSONException {
        for (User u : users.values()) {
            for (JSONObject o : u.orders) {
                if (o.getString("order_id").equals(orderId)) {
                    o.put("paid", true);
                }
            }
        }
    }

    /** The verify code last sent to the phone number. */
    public String codeSentTo(String phone) {
        return verifyCodes.get(phone);
    }

    public User user(String name) {
        return users.get(name);
    }

    public void setUuidLife(String uuid, long life) {
        uuidLife.put(uuid, life);
    }

    /** The statistics, crash reports, feedback and wishes received, as "path body". */
    public List<String> getReports() {
        return new ArrayList<String>(reports);
    }

    /** The paths asked for, in order. */
    public List<String> getPaths() {
        return new ArrayList<String>(paths);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        paths.add(path);
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        byte[] body = readBytes(ex.getRequestBody());
        JSONObject data = data(new String(body, StandardCharsets.UTF_8));
        try {
            if (path.startsWith("/head/")) {
                User owner = null;
                for (User u : users.values()) {
                    owner = path.equals("/head/" + u.id + ".jpg") ? u : owner;
                }
                if (owner == null || owner.head == null) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    send(ex, 200, "image/jpeg", owner.head);
                }
                return;
            }
            if (path.endsWith("/user/upload_head")) {
                User user = query.get("token") == null ? null : byToken.get(query.get("token"));
                if (user == null) {
                    send(ex, 200, "application/json", new JSONObject().put("ret", 102).toString());
                    return;
                }
                user.head = filePart(body);
                send(ex, 200, "application/json", ok().put("headimgurl", headUrl(user)).toString());
                return;
            }
            if (path.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", new byte[APK_SIZE]);
                return;
            }
            if (path.endsWith("/ls-lR.gz")) {
                stream(ex);
                return;
            }
            if (path.endsWith("/blog/feed/")) {
                send(ex, 200, "application/rss+xml; charset=UTF-8", feed());
                return;
            }
            JSONObject reply = reply(path, query, data);
            if (reply == null) {
                send(ex, 404, "text/plain", "not found");
            } else {
                send(ex, 200, "application/json; charset=UTF-8", reply.toString());
            }
        } catch (JSONException e) {
            send(ex, 500, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    private JSONObject reply(String path, Map<String, String> query, JSONObject data) throws JSONException {
        User user = query.get("token") == null ? null : byToken.get(query.get("token"));
        if (path.contains("/analysis/")) {
            reports.add(path + " " + data);
            return ok();
        }
        if (path.endsWith("/uuid/status")) {
            String uuid = data.optString("uuid");
            Long life = uuidLife.get(uuid);
            if (life == null) {
                uuidLife.put(uuid, 0L);
                life = 0L;
            }
            return ok().put("is_vip", false).put("vip_life", 0).put("is_unlocked", false).put("uuid_life", life);
        }
        if (path.endsWith("/user/status")) {
            if (user == null) {
                return new JSONObject().put("ret", 102);
            }
            return ok().put("is_vip", user.vip).put("vip_life", user.vipLife).put("is_unlocked", user.unlocked)
                    .put("uuid_life", 0);
        }
        if (path.contains("/feedback/")) {
            if (data.optString("msg").isEmpty() && data.optString("wish").isEmpty()) {
                return refuse(30, "Empty feedback");
            }
            reports.add(path + " " + data);
            return ok();
        }
        if (path.endsWith("/conf/app_version")) {
            return ok().put("version_code", offeredVersionCode).put("version_name", "2." + offeredVersionCode)
                    .put("url", "http://cdn.example/static/app-" + offeredVersionCode + ".apk").put("force", false);
        }
        JSONObject account = account(path, data, user);
        if (account == null) {
            account = vip(path, data, user);
        }
        if (account != null) {
            return account;
        }
        if (path.endsWith("/conf/config_version")) {
            return ok().put("version", configVersion);
        }
        if (path.endsWith("/conf/config")) {
            return config();
        }
        if (path.endsWith("/plantform/showfinish.json")) {
            return ok().put("name", "Arena").put("package", "com.example.arena").put("info", "A faster arena on its own road")
                    .put("apk", "http://cdn.example/static/com.example.arena.apk");
        }
        if (path.endsWith("/conf/speed_games")) {
            return ok().put("games", new JSONArray()
                    .put(new JSONObject().put("name", "Arena").put("package", "com.example.arena"))
                    .put(new JSONObject().put("name", "Racer").put("package", "com.example.racer")));
        }
        return null;
    }

    private static JSONObject refuse(int ret, String msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }

    private static String headUrl(User user) {
        return "http://api.accelerator.example/head/" + user.id + ".jpg";
    }

    private JSONObject loggedIn(User user) throws JSONException {
        issueToken(user);
        return ok().put("token", user.token).put("id", user.id).put("nickname", user.nickname).put("sex", user.sex)
                .put("headimgurl", user.head == null ? "" : headUrl(user)).put("is_vip", user.vip)
                .put("vip_life", user.vipLife);
    }

    /** Registration, login, passwords and the profile; null for other paths. */
    private JSONObject account(String path, JSONObject data, User user) throws JSONException {
        String phone = data.optString("phone_number");
        if (path.endsWith("/user/verify_code")) {
            if (phone.isEmpty()) {
                return refuse(11, "Phone number missing");
            }
            if (!data.optString("country").matches("(\\+\\d+)?")) {
                return refuse(14, "Unknown country code");
            }
            verifyCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
            return ok();
        }
        boolean codeOk = !phone.isEmpty() && data.optString("code").equals(verifyCodes.get(phone));
        if (path.endsWith("/user/regist_phone")) {
            if (!codeOk) {
                return refuse(12, "Wrong verify code");
            }
            if (users.containsKey(phone)) {
                return refuse(13, "This phone number is already registered");
            }
            verifyCodes.remove(phone);
            User added = addUser(phone, data.optString("password"));
            added.invitedBy = data.optString("share_code");
            return loggedIn(added);
        }
        if (path.endsWith("/user/reset_password_phone")) {
            if (!codeOk || !users.containsKey(phone)) {
                return refuse(12, "Wrong verify code");
            }
            verifyCodes.remove(phone);
            users.get(phone).password = data.optString("password");
            return ok();
        }
        if (path.endsWith("/user/regist_email")) {
            String email = data.optString("email");
            if (users.containsKey(email)) {
                return refuse(13, "This email is already registered");
            }
            addUser(email, data.optString("password")).invitedBy = data.optString("share_code");
            return ok();
        }
        if (path.endsWith("/user/login_email") || path.endsWith("/user/login_phone")) {
            User found = users.get(path.endsWith("email") ? data.optString("email") : phone);
            if (found == null || !found.password.equals(data.optString("password"))) {
                return refuse(101, "Wrong account or password");
            }
            return loggedIn(found);
        }
        if (path.endsWith("/user/login_third")) {
            String name = "third:" + data.optInt("type") + ":" + data.optString("openid");
            User found = users.containsKey(name) ? users.get(name) : addUser(name, "");
            return loggedIn(found);
        }
        if (path.endsWith("/user/find_password_email")) {
            return users.containsKey(data.optString("email")) ? ok() : refuse(14, "No account has this email");
        }
        if (path.endsWith("/user/update_password") || path.endsWith("/user/info") || path.endsWith("/user/set_info")) {
            if (user == null) {
                return refuse(102, "Please log in");
            }
            if (path.endsWith("/user/info")) {
                return ok().put("id", user.id).put("nickname", user.nickname).put("sex", user.sex)
                        .put("headimgurl", user.head == null ? "" : headUrl(user));
            }
            if (path.endsWith("/user/set_info")) {
                user.nickname = data.optString("nickname", user.nickname);
                user.sex = data.has("sex") ? data.optString("sex") : user.sex;
                return ok();
            }
            if (!user.password.equals(data.optString("oldpassword"))) {
                return refuse(15, "The old password is wrong");
            }
            user.password = data.optString("newpassword");
            return ok();
        }
        return null;
    }

    private static final String[][] GOODS = {{"m1", "1 month", "4.99", "30", "#3366CC"}, {"y1", "1 year", "39.99", "365", "#CC6633"}};

    /** Goods, orders, cards, codes and the international unlock; null for other paths. */
    private JSONObject vip(String path, JSONObject data, User user) throws JSONException {
        if (path.endsWith("/vip/goods")) {
            JSONArray goods = new JSONArray();
            for (String[] g : GOODS) {
                goods.put(new JSONObject().put("id", g[0]).put("name", g[1]).put("amount", g[2]).put("currency", "USD")
                        .put("color", g[4]));
            }
            return ok().put("goods", goods);
        }
        if (path.endsWith("/reward/app_list")) {
            JSONArray apps = new JSONArray();
            for (String app : new String[] {"com.example.reader", "com.example.player"}) {
                apps.put(new JSONObject().put("app_id", app).put("package", app)
                        .put("name", app.substring(app.lastIndexOf('.') + 1)).put("url", "http://cdn.example/static/" + app + ".apk"));
            }
            return ok().put("apps", apps).put("one_done_gift", DAY_MS).put("daily_max_count", 3);
        }
        if (path.endsWith("/conf/speed_stats")) {
            return ok().put("vip_speed_up", 75).put("normal_speed_up", 32);
        }
        if (!path.contains("/vip/") && !path.contains("/code/") && !path.contains("/reward/") && !path.contains("/task/")) {
            return null;
        }
        if (user == null) {
            return refuse(102, "Please log in");
        }
        if (path.endsWith("/reward/send")) {
            user.rewards.add(data.optString("app_id"));
            user.vipLife += DAY_MS;
            return ok();
        }
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        if (path.endsWith("/task/sign_in")) {
            if (!user.signedDays.contains(today)) {
                user.signedDays.add(today);
            }
            return ok();
        }
        if (path.endsWith("/task/daily_log")) {
            return ok().put("dates", new JSONArray(user.signedDays)).put("today_signed", user.signedDays.contains(today));
        }
        if (path.endsWith("/vip/buy_paypal") || path.endsWith("/vip/buy")) {
            for (String[] g : GOODS) {
                if (g[0].equals(data.optString("goods_id"))) {
                    JSONObject order = new JSONObject().put("order_id", "O" + (1000 + user.orders.size()) + user.id)
                            .put("goods_id", g[0]).put("name", g[1]).put("amount", g[2]).put("currency", "USD")
                            .put("channel", data.optString("channel")).put("buy_time", "2026-01-01").put("during", g[3])
                            .put("color", g[4]).put("paid", false);
                    user.orders.add(order);
                    return ok().put("order_id", order.get("order_id")).put("amount", g[2]).put("currency", "USD");
                }
            }
            return refuse(21, "No such goods");
        }
        if (path.endsWith("/vip/paypal_check")) {
            for (JSONObject o : user.orders) {
                if (o.getString("order_id").equals(data.optString("order_id")) && o.getBoolean("paid")) {
                    user.vip = true;
                    user.vipLife += o.getLong("during") * DAY_MS;
                    return ok().put("paid", true);
                }
            }
            return ok().put("paid", false);
        }
        if (path.endsWith("/vip/my_order")) {
            return ok().put("orders", new JSONArray(user.orders));
        }
        if (path.endsWith("/code/user_code")) {
            JSONArray cards = new JSONArray();
            for (JSONObject c : user.cards) {
                if (c.getBoolean("used") == Boolean.parseBoolean(data.optString("used"))) {
                    cards.put(c);
                }
            }
            return ok().put("cards", cards);
        }
        if (path.endsWith("/code/use")) {
            for (JSONObject c : user.cards) {
                if (c.getInt("id") == data.optInt("id")) {
                    if (c.getBoolean("used")) {
                        return refuse(22, "This card was used");
                    }
                    c.put("used", true);
                    user.vip = true;
                    user.vipLife += c.getInt("gift_time") * DAY_MS;
                    return ok().put("viplife", c.getInt("gift_time"));
                }
            }
            return refuse(23, "No such card");
        }
        if (path.endsWith("/code/my_code")) {
            return ok().put("code", "INV" + user.id);
        }
        if (path.endsWith("/code/invitation")) {
            String code = data.optString("code");
            for (User u : users.values()) {
                if (u != user && code.equals("INV" + u.id)) {
                    return ok();
                }
            }
            return refuse(24, "No such invitation code");
        }
        if (path.endsWith("/vip/trans")) {
            Integer days = transferCodes.remove(data.optString("code"));
            if (days == null) {
                return refuse(25, "No such transfer code");
            }
            user.vip = true;
            user.vipLife += days * DAY_MS;
            return ok();
        }
        if (path.endsWith("/vip/unlock")) {
            String phone = data.optString("phone_number");
            if (!user.vip) {
                return refuse(20, "International unlock is for VIP users");
            }
            if (phone.isEmpty() || !data.optString("code").equals(verifyCodes.get(phone))) {
                return refuse(12, "Wrong verify code");
            }
            user.unlocked = true;
            return ok().put("unlocked", true);
        }
        return null;
    }

    /** The first file part of a multipart body. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.indexOf("\r\n--", start);
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The app's config: its DNS is this server's DNS, with the lists of blocked domains. */
    public JSONObject config() throws JSONException {
        return ok().put("version", configVersion).put("location", "CN").put("speed_up", 40)
                .put("local_dns", new JSONArray().put("127.0.0.1:" + dns.getLocalPort()))
                .put("ad_domains", new JSONArray().put("ads.example.com").put("tracker.example.net"))
                .put("bad_domains", new JSONArray().put("malware.example.org"))
                .put("lock_domains", new JSONArray().put("video.example.tv"));
    }

    private void serveDns() {
        while (!dns.isClosed()) {
            try (Socket client = dns.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                byte[] query = new byte[in.readUnsignedShort()];
                in.readFully(query);
                byte[] reply = dnsReply(query);
                DataOutputStream out = new DataOutputStream(client.getOutputStream());
                out.writeShort(reply.length);
                out.write(reply);
                out.flush();
            } catch (IOException e) {
                // a client that went away, or the server stopping
            }
        }
    }

    private static byte[] dnsReply(byte[] query) {
        int end = 12;
        StringBuilder name = new StringBuilder();
        while (query[end] != 0) {
            int len = query[end] & 0xff;
            name.append(name.length() > 0 ? "." : "").append(new String(query, end + 1, len, StandardCharsets.US_ASCII));
            end += len + 1;
        }
        end += 5;
        boolean nx = name.toString().endsWith(".invalid");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(query, 0, end);
        byte[] reply;
        if (nx) {
            reply = out.toByteArray();
        } else {
            out.write(new byte[] {(byte) 0xc0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 127, 0, 0, 2}, 0, 16);
            reply = out.toByteArray();
            reply[7] = 1;
        }
        reply[2] = (byte) (0x80 | (query[2] & 0x01));
        reply[3] = (byte) (0x80 | (nx ? 3 : 0));
        return reply;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("ret", 0);
    }

    private static String feed() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
                + "<title>News</title>");
        String[] titles = {"Faster mobile games", "Blocking ads on video apps", "Choosing a road"};
        for (int i = 0; i < titles.length; i++) {
            sb.append("<item><title>").append(titles[i]).append("</title><link>http://accelerator.example/blog/")
                    .append(i + 1).append("</link><comments>").append(i).append("</comments><pubDate>Mon, 0")
                    .append(i + 1).append(" Jan 2024 10:00:00 +0000</pubDate><views>").append(100 * (i + 1))
                    .append("</views><img src=\"http://accelerator.example/img/").append(i + 1).append(".png\"></img></item>");
        }
        return sb.append("</channel></rss>").toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** The request's data: the app wraps its JSON as a string under "sfly_data". */
    private static JSONObject data(String body) {
        try {
            JSONObject json = new JSONObject(body);
            return json.has("sfly_data") ? new JSONObject(json.getString("sfly_data")) : json;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The speed test's download: 6 MB at about 1 MB a second. */
    private static void stream(HttpExchange ex) throws IOException {
        ex.sendResponseHeaders(200, 6 * 1024 * 1024);
        OutputStream out = ex.getResponseBody();
        byte[] chunk = new byte[100 * 1024];
        try {
            for (int i = 0; i < 60; i++) {
                out.write(chunk);
                out.flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException | IOException e) {
            // the app stopped the download
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
