// Stand-in for the game's backend server (the maker's BaseService hosts): a plain HTTP server on 127.0.0.1 for tests and the start.
package com.eltator.backend;

import android.content.Context;

import com.eltator.gamesdk.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers every endpoint the SDK calls from its own in-memory state. All hosts of BaseService point at {@link #url()},
 * so requests are told apart by path (and by the {@code do} parameter on /api/h5/sdk.php).
 * Billing answers unpaid: only {@link #markPaid(String)} makes Payquery say paid.
 */
public class BackendServer {

    /** One request as it reached the server. */
    public static class Seen {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Headers headers;

        Seen(String method, String path, Map<String, String> params, Headers headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        public String get(String key) {
            return params.get(key);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static class Account {
        String uid, uname, pwd, phone = "", truename = "", idcard = "";
        boolean fcm, upgraded;
        final Set<String> readNotices = new HashSet<>();
        final Map<String, String> giftCodes = new HashMap<>();
    }

    private static class Sms {
        String phone, code, uname;
        boolean checked;
    }

    private static class Notice {
        String id, title, tdate, content;
    }

    private static class Gift {
        String hd, name, content, eDate;
        final Deque<String> codes = new ArrayDeque<>();
    }

    private static class Order {
        String orderId, uname, serverId, productName, extension, money, created, paidAt;
        boolean paid;
    }

    /** The gift icon: a 48x48 solid purple square, the size of the gift row's icon. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAIAAADYYG7QAAAAOklEQVR42u3OQQ0AAAgEoGtpG8OZzBbOBxsBSNe8EiEhISEhISEhISEhISEhISEhISEhISEhISGhOwsFVU/TyWgl2gAAAABJRU5ErkJggg==";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Random random = new Random();
    private final Gson gson = new Gson();

    private final List<Seen> seen = new ArrayList<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();   // uname -> account
    private final Map<String, String> sessions = new HashMap<>();          // sessionid -> uname
    private final Map<String, Sms> smsSessions = new HashMap<>();          // sms session (or "bind:"+uname) -> code
    private final Map<String, String> lastSms = new HashMap<>();           // phone -> last code sent
    private final Map<String, List<String>> deviceAccounts = new HashMap<>(); // device uuid -> unames logged in there
    private final List<Notice> notices = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final List<String> marquee = new ArrayList<>();
    private final Set<String> newsShown = new HashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextUid = 100001;
    private int nextOrder = 1;
    private String lastOrderId;

    // server settings
    private int isVerify = 1, forceLogin = 1, forcePay = 1, forceReg = 1;
    private int discountPercent = 0;
    private int newVersionCode = 0;
    private String updateType = "2", downloadType = "2", downloadPath = "";
    private int gSec = 60;
    private String[] kf; // phone, u_qq, qq_url, contactURL (null = the defaults)

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        initDefaultState();
    }

    public static BackendServer start() {
        try {
            BackendServer backend = new BackendServer();
            backend.server.start();
            log("listening on " + backend.url());
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the SDK at this server: the SharedPreferences keys BaseService reads its domains from. */
    public void seedDomain(Context context) {
        SPUtils.put(context, "BACKUPDOMAIN", domainList().toString());
        SPUtils.put(context, "BACKUPDOMAININDEX", 0);
        SPUtils.put(context, "BACKUPDOMAINURL", url());
    }

    // ---------------------------------------------------------------- test hooks

    /** Adds an account (phone may be empty: an account added again keeps the phone it had) and returns its uid. */
    public synchronized String addAccount(String account, String password, String phone) {
        Account old = accounts.get(account);
        Account a = newAccount(account, password);
        a.phone = phone != null && !phone.isEmpty() ? phone : old != null ? old.phone : "";
        return a.uid;
    }

    /** Customer-service info the kf answer gives ("0" or "" hides an entry in the SDK). */
    public synchronized void setServiceInfo(String phone, String qqGroup, String qqUrl, String contactUrl) {
        kf = new String[]{phone, qqGroup, qqUrl, contactUrl};
    }

    /** A paid order of the account (paidAt "yyyy-MM-dd HH:mm:ss"), as the pay records list it. */
    public synchronized void addPayRecord(String account, String productName, String money, String paidAt) {
        Order o = new Order();
        o.orderId = "R" + nextOrder++;
        o.uname = account;
        o.productName = productName;
        o.money = money;
        o.created = o.paidAt = paidAt;
        o.paid = true;
        orders.put(o.orderId, o);
    }

    /** The payment platform reports this order paid. */
    public synchronized boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            return false;
        }
        o.paid = true;
        o.paidAt = now("yyyy-MM-dd HH:mm:ss");
        log("order " + orderId + " paid");
        return true;
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** Newest version on offer (is_qg is 1 when it is above the app's versionCode); downloadPath null = served here. */
    public synchronized void setVersion(int versionCode, String updateType, String downloadType, String downloadPath, int gSec) {
        this.newVersionCode = versionCode;
        this.updateType = updateType;
        this.downloadType = downloadType;
        this.downloadPath = downloadPath == null ? url() + "/download/game_" + versionCode + ".apk" : downloadPath;
        this.gSec = gSec;
    }

    /** Real-name switches sent with every login: is_verify, is_force.login, is_force.p. */
    public synchronized void setRealNameRules(int isVerify, int forceLogin, int forcePay) {
        this.isVerify = isVerify;
        this.forceLogin = forceLogin;
        this.forcePay = forcePay;
    }

    /** Discount on new orders, in percent off (0 = none). */
    public synchronized void setDiscount(int percentOff) {
        this.discountPercent = percentOff;
    }

    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public synchronized List<Seen> requests() {
        return new ArrayList<>(seen);
    }

    /** The latest request to a path (and with that {@code do}, when doValue is not null), or null. */
    public synchronized Seen last(String path, String doValue) {
        for (int i = seen.size() - 1; i >= 0; i--) {
            Seen s = seen.get(i);
            if (s.path.equals(path) && (doValue == null || doValue.equals(s.get("do")))) {
                return s;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            }
            synchronized (this) {
                seen.add(new Seen(ex.getRequestMethod(), path, p, ex.getRequestHeaders()));
                dispatch(ex, path, p);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject o = err(0, "服务器异常:" + e);
            send(ex, 500, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void dispatch(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        switch (path) {
            case "/api/backup_domain.php":
                json(ex, domainList());
                return;
            case "/api/h5/sdk.php":
                json(ex, sdk(p.getOrDefault("do", ""), p));
                return;
            case "/state.php":
                JsonObject state = ok("");
                state.addProperty("platform", "1");
                json(ex, state);
                return;
            case "/api/h5/sdk_getOrderId.php":
                json(ex, createOrder(p));
                return;
            case "/api/pay_query.php":
                json(ex, payQuery(p));
                return;
            case "/user/getUserInfo/index.php":
            case "/log/sdklog.php":
            case "/log/sdkErrorLog.php":
            case "/androidLog.php":
            case "/sdk/simulator":
            case "/sdk/heart":
            case "/sdk/event_trace":
            case "/api/sdk_up_data.php":
                json(ex, ok("已记录"));
                return;
            case "/api/h5/inGame.php":
                html(ex, inGamePage(p));
                return;
            case "/pay/page.php":
                html(ex, payPage(p));
                return;
        }
        if (path.startsWith("/page/")) {
            html(ex, infoPage(path.substring(6), p));
        } else if (path.startsWith("/download/") && path.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive",
                    ("stand-in apk " + path.substring(10)).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", Base64.getDecoder().decode(PNG));
        } else {
            // any other address (e.g. the game's own via TwAPI.stringNet): echo what was received
            JsonObject o = ok("");
            o.addProperty("path", path);
            o.add("params", gson.toJsonTree(p));
            json(ex, o);
        }
    }

    // ---------------------------------------------------------------- /api/h5/sdk.php

    private JsonObject sdk(String action, Map<String, String> p) {
        switch (action) {
            case "fastreg": {
                String uname;
                do {
                    uname = "tw" + (10000000 + random.nextInt(90000000));
                } while (accounts.containsKey(uname));
                JsonObject o = ok("");
                o.addProperty("uname", uname);
                o.addProperty("pwd", randomText(8));
                return o;
            }
            case "reg": {
                String uname = p.getOrDefault("uname", ""), pwd = p.getOrDefault("pwd", "");
                if (!uname.matches("[A-Za-z0-9_]{6,20}")) {
                    return err(0, "账号须为6-20位字母或数字");
                }
                if (pwd.length() < 6) {
                    return err(0, "密码至少6位");
                }
                if (accounts.containsKey(uname)) {
                    return err(0, "账号已存在");
                }
                Account a = newAccount(uname, pwd);
                JsonObject o = ok("注册成功");
                o.addProperty("uid", a.uid);
                o.addProperty("uname", a.uname);
                o.addProperty("pwd", pwd);
                o.addProperty("sessionid", newSession(a));
                return o;
            }
            case "login": {
                Account a = accounts.get(p.getOrDefault("uname", ""));
                if (a == null) {
                    return err(0, "账号不存在");
                }
                String pwd = p.getOrDefault("pwd", "");
                boolean right = "2".equals(p.get("type")) ? md5(a.pwd).equals(pwd) : a.pwd.equals(pwd);
                if (!right) {
                    return err(0, "密码错误");
                }
                String sid = p.get("phpsessid");
                if (sid == null || !a.uname.equals(sessions.get(sid))) {
                    sid = newSession(a);
                }
                rememberDevice(p.get("uuid"), a);
                return loginAnswer(a, sid, 0);
            }
            case "getuuid": {
                JsonArray data = new JsonArray();
                for (String uname : deviceAccounts.getOrDefault(p.getOrDefault("uuid", ""), Collections.emptyList())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("u", uname);
                    item.addProperty("p", md5(accounts.get(uname).pwd));
                    item.addProperty("s", true);
                    data.add(item);
                }
                JsonObject o = ok("");
                o.add("data", data);
                return o;
            }
            case "get_login_phone_code": {
                String phone = p.getOrDefault("phone", "");
                if (!isPhone(phone)) {
                    return err(0, "手机号码格式不正确");
                }
                JsonObject o = ok("验证码已发送");
                o.addProperty("sessionid", sendSms(phone, null, null));
                return o;
            }
            case "check_login_phone_code": {
                Sms sms = smsSessions.get(p.getOrDefault("phpsessid", ""));
                if (sms == null || !sms.code.equals(p.get("code"))) {
                    return err(0, "验证码错误");
                }
                smsSessions.remove(p.get("phpsessid"));
                Account a = byPhone(sms.phone);
                int reg = 0;
                if (a == null) {
                    String uname;
                    do {
                        uname = "sj" + (10000000 + random.nextInt(90000000));
                    } while (accounts.containsKey(uname));
                    a = newAccount(uname, randomText(8));
                    a.phone = sms.phone;
                    reg = 1;
                }
                rememberDevice(p.get("uuid"), a);
                return loginAnswer(a, newSession(a), reg);
            }
            case "getpwd_mobile_code": {
                Account a = accounts.get(p.getOrDefault("uname", ""));
                if (a == null) {
                    return err(0, "账号不存在");
                }
                if (a.phone.isEmpty() || !a.phone.equals(p.get("phone"))) {
                    return err(0, "该手机号与账号绑定的手机不一致");
                }
                JsonObject o = ok("验证码已发送");
                o.addProperty("sessionid", sendSms(a.phone, a.uname, null));
                return o;
            }
            case "getpwd_mobile_check": {
                Sms sms = smsSessions.get(p.getOrDefault("phpsessid", ""));
                if (sms == null || !sms.uname.equals(p.get("uname")) || !sms.phone.equals(p.get("phone"))) {
                    return err(0, "请先获取验证码");
                }
                if (!sms.code.equals(p.get("code"))) {
                    return err(0, "验证码错误");
                }
                sms.checked = true;
                return ok("验证成功");
            }
            case "getpwd_mobile_reset": {
                Sms sms = smsSessions.get(p.getOrDefault("phpsessid", ""));
                if (sms == null || !sms.checked || !sms.uname.equals(p.get("uname"))) {
                    return err(0, "请先验证手机");
                }
                String newpwd = p.getOrDefault("newpwd", "");
                if (newpwd.length() < 6) {
                    return err(0, "密码至少6位");
                }
                accounts.get(sms.uname).pwd = newpwd;
                smsSessions.remove(p.get("phpsessid"));
                return ok("密码重置成功");
            }
            case "password": {
                Account a = user(p);
                if (a == null) {
                    return err(0, "请重新登录");
                }
                if (!a.pwd.equals(p.get("pwd")) && !md5(a.pwd).equals(p.get("pwd"))) {
                    return err(0, "原密码错误");
                }
                String newpwd = p.getOrDefault("newpwd", "");
                if (newpwd.length() < 6) {
                    return err(0, "密码至少6位");
                }
                a.pwd = newpwd;
                return ok("密码修改成功");
            }
            case "bind_phone_code": {
                Account a = user(p);
                if (a == null) {
                    return err(0, "请重新登录");
                }
                String phone = p.getOrDefault("phone", "");
                if (!isPhone(phone)) {
                    return err(0, "手机号码格式不正确");
                }
                if (byPhone(phone) != null) {
                    return err(0, "该手机号已绑定其他账号");
                }
                sendSms(phone, a.uname, "bind:" + a.uname);
                return ok("验证码已发送");
            }
            case "bind_phone": {
                Account a = user(p);
                if (a == null) {
                    return err(0, "请重新登录");
                }
                Sms sms = smsSessions.get("bind:" + a.uname);
                if (sms == null) {
                    return err(0, "请先获取验证码");
                }
                if (!sms.code.equals(p.get("code"))) {
                    return err(0, "验证码错误");
                }
                a.phone = sms.phone;
                smsSessions.remove("bind:" + a.uname);
                return ok("手机绑定成功");
            }
            case "checkBindPhones": {
                Account a = user(p);
                if (a == null) {
                    return err(0, "请重新登录");
                }
                return a.phone.isEmpty() ? err(-16, "请先绑定手机") : ok("已绑定手机");
            }
            case "setFcm": {
                Account a = user(p);
                if (a == null) {
                    return err(0, "请重新登录");
                }
                String truename = p.getOrDefault("truename", ""), idcard = p.getOrDefault("idcard", "");
                if (truename.isEmpty()) {
                    return err(0, "请输入真实姓名");
                }
                if (!idcard.matches("\\d{17}[\\dXx]")) {
                    return err(0, "身份证号码格式不正确");
                }
                a.truename = truename;
                a.idcard = idcard;
                a.fcm = true;
                return ok("认证成功");
            }
            case "accountUp": {
                Account a = user(p);
                if (a == null) {
                    return err(0, "请重新登录");
                }
                if ("2".equals(p.get("type"))) {
                    if (a.phone.isEmpty()) {
                        return err(-16, "请先绑定手机");
                    }
                    a.upgraded = true;
                }
                JsonObject o = ok(a.upgraded ? "账号已升级" : "");
                o.addProperty("state", a.upgraded ? 0 : 1);
                return o;
            }
            case "unlogin": {
                sessions.remove(p.getOrDefault("phpsessid", ""));
                sessions.remove(p.getOrDefault("sessionid", ""));
                return ok("注销成功");
            }
            case "news": {
                String device = p.getOrDefault("device_id", "");
                JsonObject o = ok("");
                o.addProperty("show", newsShown.add(device) ? 1 : 0);
                o.addProperty("url", url() + "/page/news");
                return o;
            }
            case "get_gg": {
                Account a = user(p);
                JsonArray data = new JsonArray();
                for (int i = notices.size() - 1; i >= 0; i--) {
                    Notice n = notices.get(i);
                    JsonObject item = new JsonObject();
                    item.addProperty("notice_id", n.id);
                    item.addProperty("title", n.title);
                    item.addProperty("tdate", n.tdate);
                    item.addProperty("URL", url() + "/page/notice?id=" + n.id);
                    item.addProperty("read", a != null && a.readNotices.contains(n.id) ? 1 : 0);
                    data.add(item);
                }
                JsonObject o = ok("");
                o.add("data", data);
                return o;
            }
            case "notice_read": {
                Account a = user(p);
                if (a == null) {
                    return err(0, "请重新登录");
                }
                String id = p.getOrDefault("notice_id", "");
                if (notice(id) == null) {
                    return err(0, "公告不存在");
                }
                a.readNotices.add(id);
                return ok("");
            }
            case "pmd": {
                JsonArray data = new JsonArray();
                for (String title : marquee) {
                    JsonObject item = new JsonObject();
                    item.addProperty("title", title);
                    data.add(item);
                }
                JsonObject o = ok("");
                o.add("data", data);
                return o;
            }
            case "kf": {
                JsonObject data = new JsonObject();
                data.addProperty("u_qq", kf != null ? kf[1] : "mqqwpa://im/chat?chat_type=wpa&uin=800012345");
                data.addProperty("qq_url", kf != null ? kf[2] : url() + "/page/qq");
                data.addProperty("phone", kf != null ? kf[0] : "4000000000");
                data.addProperty("contactURL", kf != null ? kf[3] : url() + "/page/kf");
                JsonObject circle = new JsonObject();
                circle.addProperty("download_url", url() + "/page/download");
                circle.addProperty("game_url", url() + "/page/circle");
                data.add("game_circle", circle);
                JsonObject o = ok("");
                o.add("data", data);
                return o;
            }
            case "gamecode": {
                Account a = user(p);
                if (a == null) {
                    return err(0, "请重新登录");
                }
                JsonArray data = new JsonArray();
                for (Gift g : gifts) {
                    JsonObject item = new JsonObject();
                    item.addProperty("hd", g.hd);
                    item.addProperty("name", g.name);
                    item.addProperty("content", g.content);
                    item.addProperty("num", String.valueOf(g.codes.size()));
                    item.addProperty("e_date", g.eDate);
                    item.addProperty("img", url() + "/img/gift_" + g.hd + ".png");
                    item.addProperty("code", a.giftCodes.getOrDefault(g.hd, ""));
                    item.addProperty("had", a.giftCodes.containsKey(g.hd) ? 1 : 0);
                    data.add(item);
                }
                JsonObject o = ok("");
                o.add("data", data);
                return o;
            }
            case "get_gamecode": {
                Account a = user(p);
                if (a == null) {
                    return err(0, "请重新登录");
                }
                Gift g = null;
                for (Gift each : gifts) {
                    if (each.hd.equals(p.get("giftbag_id"))) {
                        g = each;
                    }
                }
                if (g == null) {
                    return err(0, "礼包不存在");
                }
                if (a.giftCodes.containsKey(g.hd)) {
                    return err(0, "您已领取过该礼包");
                }
                if (g.codes.isEmpty()) {
                    return err(0, "礼包已领完");
                }
                String code = g.codes.poll();
                a.giftCodes.put(g.hd, code);
                JsonObject o = ok("领取成功");
                o.addProperty("code", code);
                return o;
            }
            case "get_yb_list": {
                Account a = user(p);
                if (a == null) {
                    return err(0, "请重新登录");
                }
                String date = p.getOrDefault("date", "");
                String month = date.isEmpty() ? now("yyyy-M") : normaliseMonth(date);
                BigDecimal all = BigDecimal.ZERO;
                JsonArray data = new JsonArray();
                for (Order o : orders.values()) {
                    if (o.paid && o.uname.equals(a.uname) && month.equals(normaliseMonth(o.paidAt.substring(0, 7)))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("productName", o.productName);
                        item.addProperty("date", o.paidAt);
                        item.addProperty("money", o.money);
                        data.add(item);
                        all = all.add(new BigDecimal(o.money));
                    }
                }
                JsonObject o = ok("");
                o.addProperty("date", month);
                o.addProperty("allmoney", all.stripTrailingZeros().toPlainString());
                o.add("data", data);
                return o;
            }
            case "w_w":
            case "w_a":
            case "unionpay": {
                String orderId = p.getOrDefault("unionpay".equals(action) ? "ext" : "orderid", "");
                Order order = orders.get(orderId);
                if (order == null) {
                    return err(0, "订单不存在");
                }
                if (order.paid) {
                    return err(0, "订单已支付");
                }
                JsonObject o = ok("");
                if ("unionpay".equals(action)) {
                    o.addProperty("orderid", order.orderId);
                } else {
                    o.addProperty("pay_url", url() + "/pay/page.php?orderid=" + order.orderId
                            + "&type=" + ("w_w".equals(action) ? "wx" : "zfb"));
                }
                return o;
            }
            case "update": {
                int version = 0;
                try {
                    version = Integer.parseInt(p.getOrDefault("version", "0"));
                } catch (NumberFormatException ignored) {
                }
                JsonObject o = ok("");
                o.addProperty("is_qg", newVersionCode > version ? 1 : 0);
                if (newVersionCode > version) {
                    JsonObject qg = new JsonObject();
                    qg.addProperty("versionCode", String.valueOf(newVersionCode));
                    qg.addProperty("versionName", "1." + newVersionCode);
                    qg.addProperty("downloadPath", downloadPath);
                    qg.addProperty("updateType", updateType);
                    qg.addProperty("downloadType", downloadType);
                    qg.addProperty("updateTip", "发现新版本 1." + newVersionCode + "，请更新后进入游戏");
                    qg.addProperty("sdkVersionCode", "157");
                    qg.addProperty("sdkVersionName", "1.5.7");
                    o.add("qg_config", qg);
                }
                JsonObject config = new JsonObject();
                config.addProperty("gSec", gSec);
                o.add("config", config);
                return o;
            }
            default:
                return err(0, "未知的操作:" + action);
        }
    }

    // ---------------------------------------------------------------- orders and billing

    private JsonObject createOrder(Map<String, String> p) {
        Account a = user(p);
        if (a == null) {
            return err(0, "请先登录");
        }
        BigDecimal price;
        try {
            price = new BigDecimal(p.getOrDefault("paymoney", ""));
        } catch (RuntimeException e) {
            return err(0, "金额错误");
        }
        if (price.signum() <= 0) {
            return err(0, "金额错误");
        }
        Order o = new Order();
        o.orderId = now("yyyyMMddHHmmss") + String.format("%04d", nextOrder++);
        o.uname = a.uname;
        o.serverId = p.getOrDefault("serverid", "");
        o.productName = p.getOrDefault("productname", "");
        o.extension = p.getOrDefault("extension", "");
        o.created = now("yyyy-MM-dd HH:mm:ss");
        BigDecimal money = price.multiply(BigDecimal.valueOf(100 - discountPercent))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).stripTrailingZeros();
        o.money = money.toPlainString();
        orders.put(o.orderId, o);
        lastOrderId = o.orderId;
        log("order " + o.orderId + " for " + a.uname + ": " + o.money + " (unpaid)");

        JsonObject ext = new JsonObject();
        ext.addProperty("has_discount", discountPercent > 0 ? 1 : 0);
        ext.addProperty("discount_label", discountPercent > 0
                ? BigDecimal.valueOf(100 - discountPercent).divide(BigDecimal.TEN).stripTrailingZeros().toPlainString() + "折" : "");
        ext.addProperty("after_discount_money", o.money);
        JsonObject data = new JsonObject();
        data.addProperty("orderID", o.orderId);
        data.addProperty("extension", ext.toString());
        JsonObject answer = ok("下单成功");
        answer.add("data", data);
        return answer;
    }

    private JsonObject payQuery(Map<String, String> p) {
        String key = p.getOrDefault("key", "");
        if (!md5(md5(p.getOrDefault("time", "") + key) + key).equals(p.get("flag"))) {
            return err(0, "校验失败");
        }
        Order o = orders.get(p.getOrDefault("orderid", ""));
        if (o == null) {
            return err(0, "订单不存在");
        }
        return o.paid ? ok("支付成功") : err(0, "订单未支付");
    }

    // ---------------------------------------------------------------- pages

    private String inGamePage(Map<String, String> p) {
        String uid = p.getOrDefault("uid", ""), session = p.getOrDefault("sessionid", "");
        Account a = accounts.get(sessions.getOrDefault(session, ""));
        boolean valid = a != null && a.uid.equals(uid);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>游戏</title></head><body>"
                + "<h2>H5 游戏</h2>"
                + "<p id=\"user\">uname=" + esc(p.getOrDefault("uname", "")) + " uid=" + esc(uid) + "</p>"
                + "<p id=\"session\">sessionid=" + esc(session) + " " + (valid ? "已登录" : "会话无效") + "</p>"
                + "<button onclick=\"twAnd.pay('1','cp_ext','6','p001','60钻石','60钻石礼包','r001','10','勇士','s1','一区','0')\">充值</button>"
                + "<button onclick=\"twAnd.reportUserInfo(JSON.stringify({dataType:'3',event_type:'role_login',"
                + "serverID:'s1',serverName:'一区',userId:'" + esc(uid) + "',roleID:'r001',roleName:'勇士',roleLevel:'10',"
                + "moneyNum:'0',role_career:'战士',role_sex:'1',role_create_time:'0',fight:'100',vip_level:'0'}))\">上报角色</button>"
                + "<button onclick=\"twAnd.switchUser()\">切换账号</button>"
                + "<button onclick=\"twAnd.removeCache(JSON.stringify({strInfo:2}))\">清除缓存</button>"
                + "<button onclick=\"twAnd.exitGame()\">退出</button>"
                + "<script>if(window.twAnd){document.title='游戏 '+" + gson.toJson(uid) + ";}</script>"
                + "</body></html>";
    }

    private String payPage(Map<String, String> p) {
        Order o = orders.get(p.getOrDefault("orderid", ""));
        String body = o == null ? "<p>订单不存在</p>"
                : "<p>订单号:" + esc(o.orderId) + "</p><p>商品:" + esc(o.productName) + "</p><p>金额:" + esc(o.money)
                + "元</p><p>支付方式:" + ("wx".equals(p.get("type")) ? "微信" : "支付宝") + "</p><p>"
                + (o.paid ? "已支付" : "等待支付") + "</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>" + body + "</body></html>";
    }

    private String infoPage(String name, Map<String, String> p) {
        String[][] titles = {{"kf", "联系客服"}, {"qq", "QQ客服"}, {"download", "游戏下载"}, {"circle", "游戏圈"}};
        String title = name, text = "";
        for (String[] t : titles) {
            if (t[0].equals(name)) {
                title = t[1];
            }
        }
        if ("notice".equals(name)) {
            Notice n = notice(p.getOrDefault("id", ""));
            title = n == null ? "公告不存在" : n.title;
            text = n == null ? "" : n.content;
        } else if ("news".equals(name)) {
            title = "公告";
            text = notices.isEmpty() ? "" : notices.get(notices.size() - 1).content;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3><p>" + esc(text) + "</p></body></html>";
    }

    // ---------------------------------------------------------------- state helpers

    private void initDefaultState() {
        String today = now("yyyy-MM-dd");
        String[][] n = {
                {"开服公告", "新服“一区”今日10:00开启，欢迎各位勇士。"},
                {"维护公告", "每周二凌晨2:00-4:00例行维护，期间无法登录。"},
                {"充值活动", "活动期间首次充值任意金额可获双倍返利。"}};
        for (int i = 0; i < n.length; i++) {
            Notice notice = new Notice();
            notice.id = String.valueOf(i + 1);
            notice.title = n[i][0];
            notice.content = n[i][1];
            notice.tdate = today;
            notices.add(notice);
        }
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 30);
        String eDate = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
        Object[][] g = {{"新手礼包", "金币x1000，体力药水x5", 5}, {"VIP礼包", "钻石x100，坐骑碎片x10", 3}, {"限量礼包", "限定时装x1", 0}};
        for (int i = 0; i < g.length; i++) {
            Gift gift = new Gift();
            gift.hd = String.valueOf(101 + i);
            gift.name = (String) g[i][0];
            gift.content = (String) g[i][1];
            gift.eDate = eDate;
            for (int k = 0; k < (Integer) g[i][2]; k++) {
                gift.codes.add(("GIFT" + gift.hd + randomText(8)).toUpperCase());
            }
            gifts.add(gift);
        }
        marquee.add("首充双倍返利活动进行中");
    }

    private JsonObject domainList() {
        JsonObject entry = new JsonObject();
        for (String host : Arrays.asList("apisdk", "pay", "gdtapi", "www", "msdk", "api_sdk", "payapi", "userlg")) {
            entry.addProperty(host, url());
        }
        JsonArray lists = new JsonArray();
        lists.add(entry);
        JsonObject o = ok("");
        o.add("lists", lists);
        return o;
    }

    private Account newAccount(String uname, String pwd) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.uname = uname;
        a.pwd = pwd;
        accounts.put(uname, a);
        log("account " + uname + " (uid " + a.uid + ") created");
        return a;
    }

    private String newSession(Account a) {
        String sid = randomText(26);
        sessions.put(sid, a.uname);
        return sid;
    }

    /** The caller's account: by session first, then by the name or id it sends. */
    private Account user(Map<String, String> p) {
        String uname = sessions.get(p.getOrDefault("phpsessid", ""));
        if (uname != null) {
            return accounts.get(uname);
        }
        for (String key : new String[]{"uname", "username"}) {
            Account a = accounts.get(p.getOrDefault(key, ""));
            if (a != null) {
                return a;
            }
        }
        for (String key : new String[]{"uid", "userid", "uname"}) {
            String id = p.getOrDefault(key, "");
            for (Account a : accounts.values()) {
                if (a.uid.equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private Notice notice(String id) {
        for (Notice n : notices) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    private void rememberDevice(String uuid, Account a) {
        if (uuid == null || uuid.isEmpty()) {
            return;
        }
        List<String> list = deviceAccounts.computeIfAbsent(uuid, k -> new ArrayList<>());
        list.remove(a.uname);
        list.add(a.uname);
    }

    /** "Sends" a code: logs it, keeps it for the check, returns the sms session id. */
    private String sendSms(String phone, String uname, String key) {
        Sms sms = new Sms();
        sms.phone = phone;
        sms.uname = uname;
        sms.code = String.valueOf(100000 + random.nextInt(900000));
        String sid = key != null ? key : randomText(26);
        smsSessions.put(sid, sms);
        lastSms.put(phone, sms.code);
        log("sms to " + phone + ": 验证码 " + sms.code);
        return sid;
    }

    private JsonObject loginAnswer(Account a, String sessionid, int reg) {
        JsonObject o = ok("登录成功");
        o.addProperty("uname", a.uname);
        o.addProperty("uid", a.uid);
        o.addProperty("pwd", md5(a.pwd));
        o.addProperty("reg", reg);
        o.addProperty("bindPhone", a.phone.isEmpty() ? "0" : "1");
        o.addProperty("sessionid", sessionid);
        o.addProperty("fcm", a.fcm ? "1" : "0");
        o.addProperty("is_account_up", a.upgraded ? 1 : 0);
        o.addProperty("is_verify", isVerify);
        JsonObject force = new JsonObject();
        force.addProperty("reg", forceReg);
        force.addProperty("p", forcePay);
        force.addProperty("login", forceLogin);
        o.add("is_force", force);
        return o;
    }

    // ---------------------------------------------------------------- small utilities

    private static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 1);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject err(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        return o;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private static String normaliseMonth(String date) {
        String[] parts = date.split("-");
        try {
            return Integer.parseInt(parts[0].trim()) + "-" + Integer.parseInt(parts[1].trim());
        } catch (RuntimeException e) {
            return date;
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
    }

    /** Form parsing like PHP's: '+' is a space, %XX a byte, a stray '%' stays (the SDK does not encode its values). */
    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!value.isEmpty() || !into.containsKey(key)) {
                into.put(key, value);
            }
        }
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
                    b = s.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
                    i++;
                }
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, String page) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
