package com.jalvemex.callshow.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (test code, not part of the app). The app calls one backend
 * under many https://*.example names; the test JVM maps them all to 127.0.0.1
 * (-Djdk.net.hosts.file=stubs/backend/hosts) and this JDK HttpsServer on 127.0.0.1:443 answers
 * them, routed by the URL path whatever the host, and for /index.php by the query's c and a.
 * It does the work with state in memory: accounts (SMS codes, SHA-256 password hashes,
 * sessions), end times (30 days for a new account; only a paid order extends them, and no order
 * is paid here), company, cards, uploads, stranger numbers, SMS rules, SMS sent through the 106
 * gateway, orders, the nearby page (searchnear/<lat>/<lng>), and seed data (articles, templates,
 * regions, categories, packages, places) from
 * stubs/backend/data (on the test class path under backend/).
 *
 * Tests: Backend.start() (in @Before; makes the SSLContext then),
 * reset(), stop(); calls lists each request as its path ("/api/login/login") or as
 * "index.php?c=X&a=Y".
 *
 * Run alone (as root for port 443), after mvn test-compile:
 *   java -Dtest.tls.keystore=target/tls/server.p12 -cp target/test-classes:target/classes:\
 *     ~/.m2/repository/com/google/zxing/core/3.5.3/core-3.5.3.jar:\
 *     ~/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar com.jalvemex.callshow.backend.Backend
 *   curl -k --resolve app.example:443:127.0.0.1 https://app.example/api/version/getVersion
 */
public class Backend {

    public static final long DAY = 24L * 3600 * 1000;
    /** Host of the links this server hands out (the name in the test certificate). */
    public static final String HOST = "https://app.example";
    private static final String SERVER_KEY = "callshow.backend.server";
    private static Backend instance;

    public static class Account {
        public int id;
        public String phone, password, name = "", companyName = "", companyPhone = "";
        public long endTime, cardEndTime;
        /** Other registration fields (imei, imsi, job, regionCode, ...). */
        public final Map<String, Object> details = new LinkedHashMap<>();
    }

    public static class Order {
        public String outTradeNo, phone, payWay, kind;
        public int packageId, days;
        public double amount;
        public long insertTime;
        /** Set only by a test's own call: nothing pays here. */
        public boolean paid, applied;
    }

    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Account> accounts = sync();          // phone -> account
    public final Map<String, String> sessions = sync();           // session id -> phone
    public final Map<String, String> smsCodes = sync();           // phone -> last code logged
    public final Map<String, String> pendingCodes = sync();       // phone -> code not used yet
    public final List<JSONObject> sentSms = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Order> orders = sync();              // out trade no -> order
    public final Map<String, JSONObject> cards = sync();          // phone -> card of api/card/edit
    public final Map<String, JSONObject> businessCards = sync();  // phone -> card of api/business/insert
    public final Map<String, List<JSONObject>> strangers = sync(); // phone -> stranger numbers
    public final Map<String, Integer> smsRules = sync();          // phone -> 1, 7 or 30 days
    public final Map<String, Request.Part> uploads = sync();      // file name -> upload
    public final List<Map<String, String>> identifications = Collections.synchronizedList(new ArrayList<>());
    /** Seed data by file name: articles, templates {show, card}, regions, categories, packages, places. */
    public final Map<String, Object> seeds = sync();

    private final SecureRandom random = new SecureRandom();
    private volatile int versionCode;
    private HttpsServer server;

    private static <K, V> Map<K, V> sync() {
        return Collections.synchronizedMap(new LinkedHashMap<>());
    }

    private Backend() {
        reset();
    }

    /** The server, started if it is not running (state is kept across stop/start). */
    public static synchronized Backend start() {
        if (instance == null) {
            instance = new Backend();
        }
        if (instance.server == null || System.getProperties().get(SERVER_KEY) != instance.server) {
            instance.listen();
        }
        return instance;
    }

    /** Takes the server down (for "unreachable" tests); start() brings it back. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            System.getProperties().remove(SERVER_KEY);
            server = null;
        }
    }

    private void listen() {
        try {
            // a server left by another class loader (another Robolectric sandbox) holds the port
            Object old = System.getProperties().remove(SERVER_KEY);
            if (old instanceof HttpsServer) {
                ((HttpsServer) old).stop(0);
            }
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("test.tls.keystore", "target/tls/server.p12")))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            System.getProperties().put(SERVER_KEY, server);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** Clears all state, reloads the seed data, version code back to the default. */
    public synchronized void reset() {
        for (Map<?, ?> m : List.of(accounts, sessions, smsCodes, pendingCodes, orders, cards, businessCards,
                strangers, smsRules, uploads, seeds)) {
            m.clear();
        }
        calls.clear();
        sentSms.clear();
        identifications.clear();
        for (String name : List.of("articles", "templates", "regions", "categories", "packages", "places")) {
            seeds.put(name, JSON.parse(seed(name + ".json")));
        }
        versionCode = defaultVersionCode();
    }

    public void setVersionCode(int code) {
        versionCode = code;
    }

    /** The last SMS code logged for the phone, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Creates a user as register would (30 days) and returns a new valid session id. */
    public synchronized String addAccount(String phone, String plainPassword) {
        if (accounts.containsKey(phone)) {
            accounts.get(phone).password = Crypto.sha256(plainPassword);
        } else {
            createAccount(phone, Crypto.sha256(plainPassword));
        }
        return newSession(phone);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ plumbing

    private void handle(HttpExchange ex) {
        try {
            Request r = new Request(ex);
            String path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
            String key = path.endsWith("/index.php") ? "index.php?c=" + r.get("c") + "&a=" + r.get("a") : path;
            calls.add(key);
            Object reply;
            synchronized (this) {
                reply = route(key, r);
            }
            byte[] body;
            String type = "application/json;charset=utf-8";
            int status = 200;
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else if (reply instanceof Request.Part) {
                body = ((Request.Part) reply).data;
                type = ((Request.Part) reply).contentType;
            } else if (reply instanceof String) {
                body = ((String) reply).getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=utf-8";
            } else if (reply == null) {
                status = 404;
                body = JSON.toJSONString(msg(404, "not found: " + key, null)).getBytes(StandardCharsets.UTF_8);
            } else {
                body = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private String seed(String file) {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/" + file)) {
            return new String(in != null ? Request.readAll(in) : Files.readAllBytes(Paths.get("stubs/backend/data", file)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("seed " + file, e);
        }
    }

    private static int defaultVersionCode() {
        try {
            Matcher m = Pattern.compile("android:versionCode=\"(\\d+)\"")
                    .matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8));
            return m.find() ? Integer.parseInt(m.group(1)) : 1;
        } catch (Exception e) {
            return 1;
        }
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** {"msg":{"status","desc"},"data"}: most replies. */
    static JSONObject msg(int status, String desc, Object data) {
        return obj("msg", obj("status", status, "desc", desc), "data", data);
    }

    /** Status also at the top: account/balance, account/query, weChat/queryNew. */
    static JSONObject top(int status, String desc, Object data) {
        JSONObject o = msg(status, desc, data);
        o.put("status", status);
        o.put("desc", desc);
        return o;
    }

    /** {code, msg, message, data}: card, template and article replies. */
    static JSONObject code(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "message", msg, "data", data);
    }

    private String newSession(String phone) {
        String id = hex(16);
        sessions.put(id, phone);
        return id;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private Account user(String session) {
        String phone = session == null ? null : sessions.get(session);
        return phone == null ? null : accounts.get(phone);
    }

    /** The caller's account from sessionId / session_id / sessionid, or null. */
    private Account user(Request r) {
        for (String k : List.of("sessionId", "session_id", "sessionid")) {
            if (!r.get(k).isEmpty()) {
                return user(r.get(k));
            }
        }
        return null;
    }

    private Account createAccount(String phone, String passwordHash) {
        Account a = new Account();
        a.id = accounts.size() + 1;
        a.phone = phone;
        a.password = passwordHash;
        a.endTime = a.cardEndTime = System.currentTimeMillis() + 30 * DAY;
        accounts.put(phone, a);
        return a;
    }

    private JSONObject session(String id, Account a) {
        return obj("sessionId", id, "endTime", a.endTime, "cardEndTime", a.cardEndTime);
    }

    /** The code sent for the phone, used once. */
    private boolean takeCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(pendingCodes.get(phone))) {
            return false;
        }
        pendingCodes.remove(phone);
        return true;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long time(String s) {
        for (String f : List.of("yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")) {
            try {
                return new SimpleDateFormat(f).parse(s).getTime();
            } catch (Exception ignored) {
            }
        }
        return s.matches("\\d{10,}") ? Long.parseLong(s) : System.currentTimeMillis();
    }

    private static String str(JSONObject o, String k) {
        String v = o.getString(k);
        return v == null ? "" : v.trim();
    }

    // ------------------------------------------------------------------ routes

    private Object route(String key, Request r) {
        Account u = user(r);
        switch (key) {
            case "/api/version/getVersion":
                return msg(0, "获取成功", obj("versioncode", versionCode, "versionname", "1." + versionCode,
                        "url", HOST + "/files/callshow.apk"));
            case "/api/login/login": return login(r);
            case "/api/login/quick": {
                String id = str(r.jsonObject("datas"), "sessionId");
                Account a = user(id);
                return a == null ? msg(2, "登录已失效，请重新登录", null) : msg(0, "登录成功", session(id, a));
            }
            case "/api/login/signOut":
                if (u == null) return msg(2, "未登录", null);
                sessions.remove(r.get("sessionid"));
                return msg(0, "退出成功", null);
            case "/api/login/modifyPassword": return modifyPassword(u, r);
            case "/api/login/endTime":
                return u == null ? msg(2, "登录已失效，请重新登录", null)
                        : msg(0, "获取成功", obj("endTime", u.endTime, "cardEndTime", u.cardEndTime));
            case "/api/register/validate": return validate(r);
            case "/api/register/registerNew":
            case "/api/register2/register": return register(r);
            case "/api/register/findPassword": return findPassword(r);
            case "/api/register/queryCompany":
                if (u == null) return msg(2, "登录已失效，请重新登录", null);
                return msg(0, "查询成功", obj("member", obj("companyName", u.companyName, "telphone", u.phone,
                        "name", u.name, "phone", u.companyPhone, "jalvemex", "0", "live", "0")));
            case "/api/register/updateCompany": {
                if (u == null) return msg(2, "登录已失效，请重新登录", null);
                JSONObject d = r.jsonObject("datas");
                if (str(d, "companyName").isEmpty()) return msg(1, "请输入公司名称", null);
                u.companyName = str(d, "companyName");
                u.companyPhone = str(d, "phone");
                return msg(0, "修改成功", null);
            }
            case "/api/common/getAllRegion": return msg(0, "获取成功", obj("region", seeds.get("regions")));
            case "/api/common/getAllCategory": return msg(0, "获取成功", obj("category", seeds.get("categories")));
            case "/api/member/setSmsRule": {
                if (u == null) return msg(2, "登录已失效，请重新登录", null);
                if (!List.of("1", "7", "30").contains(r.get("rule"))) return msg(1, "发送规则不正确", null);
                smsRules.put(u.phone, Integer.valueOf(r.get("rule")));
                return msg(0, "设置成功", null);
            }
            case "/api/sendMessage106/send": return send106(u, r);
            case "/api/receiveMessage/selectBySession": return smsList(u, r);
            case "/api/strangeNumber/getStrangeNumber":
                if (u == null) return msg(2, "登录已失效，请重新登录", null);
                return msg(0, "获取成功", obj("strangeNumber",
                        Crypto.encrypt(JSON.toJSONString(strangers.getOrDefault(u.phone, List.of())))));
            case "/api/strangeNumber/insert": return strangerInsert(u, r);
            case "/api/strangeNumber/delStrangeNumber": {
                if (u == null) return msg(2, "登录已失效，请重新登录", null);
                List<JSONObject> list = strangers.getOrDefault(u.phone, new ArrayList<>());
                boolean gone = list.removeIf(s -> r.get("telphone").equals(s.getString("telphone")));
                return gone ? msg(0, "删除成功", null) : msg(1, "云端没有该号码", null);
            }
            case "/api/business/query": {
                if (u == null) return msg(2, "登录已失效，请重新登录", null);
                JSONObject card = businessCards.get(u.phone);
                return card == null ? msg(1, "未设置名片", null)
                        : msg(0, "获取成功", obj("card", Crypto.encrypt(card.toJSONString())));
            }
            case "/api/business/insert": return businessInsert(u, r);
            case "/api/qiniu/up": {
                Request.Part img = r.files.get("img");
                return img == null ? code(1, "请选择图片", "") : code(0, "上传成功", keep(img));
            }
            case "/api/card/data": return u == null ? relogin() : code(0, "获取成功", cardData(u));
            case "/api/card/edit": return cardEdit(u, r);
            case "/api/card/check":
                // 1 = the card may be edited: its time has not run out
                return u == null ? relogin() : code(0, "获取成功", u.cardEndTime > System.currentTimeMillis() ? 1 : 0);
            case "/api/card/showqr":
                if (u == null) return relogin();
                return cards.containsKey(u.phone) ? code(0, "获取成功", HOST + "/qr/" + u.id + ".png") : code(108, "未设置手机名片", "");
            case "index.php?c=Vbcard&a=share": {
                if (u == null) return relogin();
                JSONObject c = cards.get(u.phone);
                if (c == null) return code(108, "未设置手机名片", "");
                return code(0, "获取成功", obj("url", c.getString("link"), "title", c.getString("username") + "的手机名片",
                        "img", c.getString("logo"), "description", (c.getString("company") + " " + c.getString("address")).trim()));
            }
            case "index.php?c=Company&a=share":
                if (u == null) return relogin();
                if (u.companyName.isEmpty()) return code(108, "未设置企业名片", "");
                return code(0, "获取成功", obj("url", HOST + "/company/" + u.id, "title", u.companyName,
                        "img", HOST + "/tpl/1.png", "description", "联系电话：" + u.companyPhone));
            case "index.php?c=Show&a=moban": return code(0, "获取成功", ((JSONObject) seeds.get("templates")).get("show"));
            case "index.php?c=Vbcard&a=moban": return u == null ? relogin() : code(0, "获取成功", ((JSONObject) seeds.get("templates")).get("card"));
            case "/api/account/balance":
                return u == null ? top(2, "登录已失效，请重新登录", null) : top(0, "获取成功", obj("balance", String.format("%.2f", paidSum(u, Long.MAX_VALUE))));
            case "/api/account/query": return chargeDetails(u);
            case "/api/pay/getListNew": return msg(0, "获取成功", seeds.get("packages"));
            case "/api/aliPay/orderNew":
            case "/api/weChat/orderNew": return order(u, r, key.contains("aliPay") ? "支付宝" : "微信");
            case "/api/aliPay/verifyNew": {
                Object d = r.json("datas");
                Matcher m = Pattern.compile("out_trade_no\\\\*\"\\s*:\\s*\\\\*\"([^\"\\\\]+)").matcher(d + r.get("datas"));
                Order o = m.find() ? orders.get(m.group(1)) : null;
                return o != null && applyPaid(o) ? msg(0, "支付成功", null) : msg(1, "订单未支付", null);
            }
            case "/api/weChat/queryNew": {
                Order o = orders.get(str(r.jsonObject("datas"), "outTradeNo"));
                if (o == null) return top(1, "订单不存在", null);
                return applyPaid(o) ? top(0, "支付成功", null) : top(1, "订单未支付", null);
            }
            case "/api/article/apparticles": {
                int page = r.get("page").matches("\\d+") ? Integer.parseInt(r.get("page")) : 1;
                JSONArray all = (JSONArray) seeds.get("articles");
                List<Object> list = new ArrayList<>();
                for (int i = (page - 1) * 10; i >= 0 && i < Math.min(all.size(), page * 10); i++) {
                    list.add(brief(all.getJSONObject(i)));
                }
                return code(0, "获取成功", list);
            }
            case "/api/article/getarticle": {
                String k = r.get("key").trim();
                if (k.isEmpty()) return code(1, "请输入搜索内容", null);
                List<Object> list = new ArrayList<>();
                for (Object o : (JSONArray) seeds.get("articles")) {
                    JSONObject a = (JSONObject) o;
                    if ((a.getString("name") + a.getString("description") + a.getString("content")).contains(k)) list.add(brief(a));
                }
                return code(0, "获取成功", list);
            }
            case "/api/article/appdetail": {
                String id = r.params.entrySet().stream().filter(e -> e.getKey().toLowerCase().replace("_", "").matches("(article)?id"))
                        .map(Map.Entry::getValue).findFirst().orElse("");
                for (Object o : (JSONArray) seeds.get("articles")) {
                    if (id.equals(((JSONObject) o).getString("id"))) return code(0, "获取成功", o);
                }
                return code(1, "文章不存在", null);
            }
            case "/api/demo/identification": {
                Map<String, String> d = new LinkedHashMap<>();
                for (String k : List.of("name", "telphone", "address", "linkman", "linkmanTelphone", "businessLicence")) {
                    if (r.get(k).trim().isEmpty()) return msg(1, "请填写完整的认证信息", null);
                    d.put(k, r.get(k).trim());
                }
                d.put("createdate", now());
                identifications.add(d);
                return msg(0, "提交成功，请等待审核", null);
            }
            default:
                return served(key);
        }
    }

    /** Pictures and pages this server hands out by URL. */
    private Object served(String path) {
        String[] p = path.split("/");
        if (p.length == 4 && p[1].equals("searchnear")) return nearby(p[2], p[3]);
        if (p.length != 3) return null;
        String id = p[2].replace(".png", "");
        Account a = accounts.values().stream().filter(x -> String.valueOf(x.id).equals(id)).findFirst().orElse(null);
        switch (p[1]) {
            case "files": return uploads.get(p[2]);
            case "tpl": return id.matches("\\d{1,3}") ? Crypto.colourPng(0x336699 + 0x1F2F3F * Integer.parseInt(id) & 0xFFFFFF, 120, 200) : null;
            case "qr": return a != null && cards.containsKey(a.phone) ? Crypto.qrPng(cards.get(a.phone).getString("link")) : null;
            case "c": {
                JSONObject c = a == null ? null : cards.get(a.phone);
                return c == null ? null : page(c.getString("username"), c.getString("jobs"), c.getString("company"),
                        c.getString("tel"), c.getString("address"), c.getString("content"));
            }
            case "template": return id.matches("\\d{1,3}") ? page("名片模板 " + id, "<img src=\"" + HOST + "/tpl/" + id + ".png\">") : null;
            case "company": return a == null || a.companyName.isEmpty() ? null : page(a.companyName, "联系电话：" + a.companyPhone);
            default: return null;
        }
    }

    /** searchnear/<lat>/<lng>: the seed places, nearest to that point first, each with its distance. */
    private Object nearby(String lat, String lng) {
        double la, ln;
        try {
            la = Math.toRadians(Double.parseDouble(lat));
            ln = Math.toRadians(Double.parseDouble(lng));
        } catch (NumberFormatException e) {
            return null;
        }
        List<double[]> order = new ArrayList<>(); // {distance in km, index}
        JSONArray places = (JSONArray) seeds.get("places");
        for (int i = 0; i < places.size(); i++) {
            double pla = Math.toRadians(places.getJSONObject(i).getDoubleValue("latitude"));
            double pln = Math.toRadians(places.getJSONObject(i).getDoubleValue("longitude"));
            double h = Math.pow(Math.sin((pla - la) / 2), 2) + Math.cos(la) * Math.cos(pla) * Math.pow(Math.sin((pln - ln) / 2), 2);
            order.add(new double[]{2 * 6371 * Math.asin(Math.sqrt(Math.min(1, h))), i});
        }
        order.sort((a, b) -> Double.compare(a[0], b[0]));
        String[] lines = new String[order.size()];
        for (int i = 0; i < lines.length; i++) {
            JSONObject o = places.getJSONObject((int) order.get(i)[1]);
            lines[i] = String.format("%s 电话：%s 地址：%s 距离：%.2f公里", o.getString("name"), o.getString("phone"),
                    o.getString("address"), order.get(i)[0]);
        }
        return page("附近查询", lines);
    }

    private static String page(String title, String... lines) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>");
        for (String l : lines) {
            if (l != null && !l.isEmpty()) sb.append("<p>").append(l).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    private static JSONObject relogin() {
        return code(103, "登录已失效，请重新登录", "");
    }

    private JSONObject login(Request r) {
        JSONObject d = r.jsonObject("datas");
        Account a = accounts.get(str(d, "telphone"));
        if (a == null) return msg(1, "该用户不存在", null);
        if (!a.password.equalsIgnoreCase(str(d, "password"))) return msg(1, "用户名或密码错误", null);
        return msg(0, "登录成功", session(newSession(a.phone), a));
    }

    private JSONObject modifyPassword(Account u, Request r) {
        if (u == null) return msg(3, "登录已失效，请重新登录", null);
        JSONObject d = r.jsonObject("datas");
        if (!u.password.equalsIgnoreCase(str(d, "oldPwd"))) return msg(1, "原密码错误", null);
        if (str(d, "newPwd").isEmpty()) return msg(1, "新密码不能为空", null);
        u.password = str(d, "newPwd");
        sessions.values().removeIf(u.phone::equals); // log in again with the new password
        return msg(0, "密码修改成功，请重新登录", null);
    }

    private JSONObject validate(Request r) {
        String phone = r.get("telphone").trim();
        if (!phone.matches("1\\d{10}")) return msg(1, "手机号码格式不正确", null);
        boolean find = "2".equals(r.get("smsType"));
        if (find && !accounts.containsKey(phone)) return msg(1, "该手机号尚未注册", null);
        if (!find && accounts.containsKey(phone)) return msg(1, "该手机号已注册", null);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        pendingCodes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return msg(0, "验证码已发送", null);
    }

    /** registerNew (telphone, password, code) and register2/register (also company and card fields). */
    private JSONObject register(Request r) {
        JSONObject d = r.jsonObject("datas");
        String phone = str(d, "telphone");
        if (!phone.matches("1\\d{10}")) return msg(1, "手机号码格式不正确", null);
        if (accounts.containsKey(phone)) return msg(1, "该手机号已注册", null);
        if (str(d, "password").isEmpty()) return msg(1, "请输入密码", null);
        if (!takeCode(phone, str(d, "code"))) return msg(1, "验证码错误", null);
        Account a = createAccount(phone, str(d, "password"));
        a.companyName = str(d, "companyName");
        a.companyPhone = str(d, "phone");
        a.name = str(d, "name");
        for (String k : d.keySet()) {
            if (!List.of("telphone", "password", "code", "companyName", "phone", "name").contains(k)) a.details.put(k, d.get(k));
        }
        for (Request.Part f : r.files.values()) a.details.put(f.name, keep(f));
        return msg(0, "注册成功", session(newSession(phone), a));
    }

    private JSONObject findPassword(Request r) {
        JSONObject d = r.jsonObject("datas");
        Account a = accounts.get(str(d, "telphone"));
        if (a == null) return msg(1, "该手机号尚未注册", null);
        if (str(d, "password").isEmpty()) return msg(1, "请输入密码", null);
        if (!takeCode(a.phone, str(d, "validateNum"))) return msg(1, "验证码错误", null);
        a.password = str(d, "password");
        sessions.values().removeIf(a.phone::equals);
        return msg(0, "密码重置成功", null);
    }

    private JSONObject send106(Account u, Request r) {
        if (u == null) return msg(2, "登录已失效，请重新登录", null);
        if (u.endTime < System.currentTimeMillis()) return msg(1, "短信服务已到期，请先续费", null);
        JSONObject d = r.jsonObject("datas");
        if (str(d, "receiveTelphone").isEmpty() || str(d, "content").isEmpty()) return msg(1, "号码或内容为空", null);
        sentSms.add(obj("phone", u.phone, "sessionId", r.get("sessionId"), "sendTelphone", str(d, "sendTelphone"),
                "receiveTelphone", str(d, "receiveTelphone"), "content", d.getString("content"),
                "sendDate", time(str(d, "sendDate")), "sendType", str(d, "sendType")));
        return msg(0, "发送成功", null);
    }

    /** The SMS records sent by the session's user, newest first, paged. */
    private JSONObject smsList(Account u, Request r) {
        if (u == null) return msg(2, "登录已失效，请重新登录", null);
        int page = r.get("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.get("page"))) : 1;
        int rows = r.get("rows").matches("\\d+") ? Math.max(1, Integer.parseInt(r.get("rows"))) : 10;
        List<JSONObject> mine = new ArrayList<>();
        synchronized (sentSms) {
            for (JSONObject s : sentSms) {
                if (u.phone.equals(s.getString("phone"))) mine.add(0, s);
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = (page - 1) * rows; i < Math.min(mine.size(), page * rows); i++) {
            JSONObject s = mine.get(i);
            list.add(obj("receiveTelphone", s.get("receiveTelphone"), "sendDate", s.get("sendDate"),
                    "content", s.get("content"), "sendType", s.get("sendType")));
        }
        JSONObject o = msg(0, "获取成功", obj("list", list));
        o.put("totalPage", (mine.size() + rows - 1) / rows);
        return o;
    }

    private JSONObject strangerInsert(Account u, Request r) {
        if (u == null) return msg(2, "登录已失效，请重新登录", null);
        Object d = r.json("datas");
        if (!(d instanceof JSONArray)) return msg(1, "数据格式错误", null);
        List<JSONObject> list = strangers.computeIfAbsent(u.phone, k -> Collections.synchronizedList(new ArrayList<>()));
        for (Object o : (JSONArray) d) {
            JSONObject b = (JSONObject) o;
            String phone = str(b, "content");
            if (phone.isEmpty()) continue;
            list.removeIf(s -> phone.equals(s.getString("telphone")));
            list.add(obj("telphone", phone, "identification", b.getString("identification"), "createdate", now()));
        }
        return msg(0, "备份成功", null);
    }

    private JSONObject businessInsert(Account u, Request r) {
        if (u == null) return msg(2, "登录已失效，请重新登录", null);
        JSONObject d = r.jsonObject("datas");
        JSONObject old = businessCards.getOrDefault(u.phone, new JSONObject());
        JSONObject card = obj("userName", u.phone);
        for (String k : List.of("companyName", "department", "position", "cardHolder", "tel", "wechat", "email", "business")) {
            card.put(k, str(d, k));
        }
        for (String k : List.of("logoPath", "bgPath")) {
            card.put(k, r.files.containsKey(k) ? keep(r.files.get(k)) : old.getString(k));
        }
        businessCards.put(u.phone, card);
        return msg(0, "保存成功", null);
    }

    /** Keeps an uploaded file and returns the URL that serves it back. */
    private String keep(Request.Part f) {
        String ext = f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.')) : "";
        String name = hex(8) + ext.toLowerCase();
        uploads.put(name, f);
        return HOST + "/files/" + name;
    }

    /** The card as api/card/data gives it; an empty free card before the first edit. */
    private JSONObject cardData(Account u) {
        JSONObject c = cards.get(u.phone);
        if (c != null) return c;
        return obj("temp", "vtemp_free", "username", "", "jobs", "", "company", "", "address", "", "tel", "",
                "contact_content", obj("email", "", "qq", "", "web", "", "weixin", ""), "content", "", "pimg", "",
                "logo", "", "thumb", "", "card_images", new JSONArray());
    }

    private JSONObject cardEdit(Account u, Request r) {
        if (u == null) return relogin();
        for (String k : List.of("name", "phone", "address", "logo", "headimg")) {
            if (r.get(k).trim().isEmpty()) return code(1, "请填写完整的名片信息", "");
        }
        JSONArray images;
        try {
            images = r.get("images").isEmpty() ? new JSONArray() : JSON.parseArray(r.get("images"));
        } catch (Exception e) {
            return code(1, "产品图片格式错误", "");
        }
        JSONObject c = obj("temp", "vtemp_free", "username", r.get("name"), "jobs", r.get("job"), "company", r.get("company"),
                "address", r.get("address"), "tel", r.get("phone"),
                "contact_content", obj("email", r.get("email"), "qq", r.get("qq"), "web", r.get("url"), "weixin", r.get("wechat")),
                "content", r.get("intro"), "pimg", r.get("headurl"), "logo", r.get("logo"), "thumb", r.get("headimg"),
                "card_images", images, "link", HOST + "/c/" + u.id);
        cards.put(u.phone, c);
        return code(0, "提交成功", c.getString("link"));
    }

    private double paidSum(Account u, long before) {
        double sum = 0;
        for (Order o : new ArrayList<>(orders.values())) {
            if (o.paid && o.phone.equals(u.phone) && o.insertTime <= before) sum += o.amount;
        }
        return sum;
    }

    private JSONObject chargeDetails(Account u) {
        if (u == null) return top(2, "登录已失效，请重新登录", null);
        List<JSONObject> details = new ArrayList<>();
        for (Order o : new ArrayList<>(orders.values())) {
            if (o.paid && o.phone.equals(u.phone)) {
                details.add(obj("payWay", o.payWay, "insertTime", o.insertTime, "totalAmount", String.format("%.2f", o.amount),
                        "balance", String.format("%.2f", paidSum(u, o.insertTime))));
            }
        }
        return top(0, "获取成功", obj("details", details));
    }

    /** An unpaid order for a package of the seed list; the amount must be the package's. */
    private JSONObject order(Account u, Request r, String payWay) {
        if (u == null) return msg(2, "登录已失效，请重新登录", null);
        JSONObject d = r.jsonObject("datas");
        JSONObject pkg = null;
        String kind = null;
        JSONObject packages = (JSONObject) seeds.get("packages");
        for (String k : List.of("paydhwx", "paydhcard")) {
            for (Object o : packages.getJSONArray(k)) {
                if (str((JSONObject) o, "id").equals(str(d, "id"))) {
                    pkg = (JSONObject) o;
                    kind = k;
                }
            }
        }
        double amount;
        try {
            amount = Double.parseDouble(str(d, "total_amount"));
        } catch (Exception e) {
            amount = -1;
        }
        if (pkg == null || Math.abs(amount - pkg.getDoubleValue("recordedsum")) > 0.001) return msg(1, "充值套餐不存在", null);
        Order o = new Order();
        o.outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + hex(4);
        o.phone = u.phone;
        o.payWay = payWay;
        o.kind = kind;
        o.packageId = pkg.getIntValue("id");
        o.days = pkg.getIntValue("days");
        o.amount = amount;
        o.insertTime = System.currentTimeMillis();
        orders.put(o.outTradeNo, o);
        if (payWay.equals("微信")) {
            String nonce = hex(8), ts = String.valueOf(o.insertTime / 1000), prepay = "wx" + hex(12);
            // The sign is the first 32 characters of Crypto.sha256 over prepay id, nonce and
            // timestamp, upper-cased; WeChat Pay signs all the sorted fields together with the
            // merchant key.
            return msg(0, "下单成功", obj("outTradeNo", o.outTradeNo, "orderInfo", obj("appid", "wxcallshowexample",
                    "partnerid", "1900000000", "prepayid", prepay, "noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay",
                    "sign", Crypto.sha256(prepay + nonce + ts).substring(0, 32).toUpperCase())));
        }
        String biz = obj("out_trade_no", o.outTradeNo, "total_amount", str(d, "total_amount"), "subject", pkg.getString("payname"),
                "product_code", "QUICK_MSECURITY_PAY").toJSONString();
        String info = "app_id=2016000000000000&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + URLEncoder.encode(now(), StandardCharsets.UTF_8)
                + "&version=1.0";
        // The sign is Crypto.sha256 of the string; with sign_type=RSA2, Alipay expects a Base64
        // SHA256withRSA signature made with the merchant's private key.
        return msg(0, "下单成功", obj("orderInfo", info + "&sign=" + Crypto.sha256(info)));
    }

    /** Extends the end time once for a paid order; false for an unpaid one. */
    private boolean applyPaid(Order o) {
        if (!o.paid) return false;
        Account a = accounts.get(o.phone);
        if (!o.applied && a != null) {
            long now = System.currentTimeMillis();
            if ("paydhcard".equals(o.kind)) a.cardEndTime = Math.max(now, a.cardEndTime) + o.days * DAY;
            else a.endTime = Math.max(now, a.endTime) + o.days * DAY;
            o.applied = true;
        }
        return true;
    }

    private static JSONObject brief(JSONObject a) {
        JSONObject b = new JSONObject(true);
        b.putAll(a);
        b.remove("content");
        return b;
    }
}
