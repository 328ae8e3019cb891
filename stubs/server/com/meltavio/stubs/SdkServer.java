/*
 * Stand-in for the SDK's server (test scope only; not the real service).
 *
 * A small HTTP server on 127.0.0.1 at the port of the setting serverUrl
 * (src/main/assets/config/multiproperty.properties), built on okhttp3 MockWebServer with a
 * Dispatcher. Users, tokens, SMS codes and orders are kept in memory and every answer is computed
 * from the request:
 *   POST /api/<CommonApi method>   form fields in, {"errCode":1,"msg":"ok","data":...} out; wrong
 *                                  codes, unknown tokens (214), bad ID numbers ... get another errCode
 *                                  and a msg
 *   POST /api/active, /api/ingame  the older calls too (their answers also carry "state"); the older
 *                                  ingame answer has its own state and vinfo (setOlderIngame)
 *   POST /api/loginTrace, /api/log recorded, ok
 *   GET  /privacy/*                a small HTML page
 *   GET  any other path            the bytes a test registered with putFile (206 and the asked part
 *                                  for "Range: bytes=a-b"; HEAD gives their length), else 404
 * Under Robolectric each sandbox loads its own copy of this class; a copy that finds the port taken
 * by another copy asks that one to stop (GET /__sdkserver/shutdown) and takes the port over.
 */
package com.meltavio.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class SdkServer {

    /** One request as the server saw it: method, path without query, form (and query) fields. */
    public static final class Recorded {
        public final String method;
        public final String path;
        public final Map<String, String> fields;

        Recorded(String method, String path, Map<String, String> fields) {
            this.method = method;
            this.path = path;
            this.fields = Collections.unmodifiableMap(fields);
        }

        public String get(String name) {
            return fields.get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + fields;
        }
    }

    private static final class User {
        String id, username, mobile, password, wxCode, refToken;
        int loginWay;          // 101 tourist, 102 phone, 103 WeChat
        int age;               // 0 = not real-named
        Long remainPlayTime;   // last reported seconds (minors, not real-named users); null = default
    }

    /** Remaining seconds an adult gets. */
    public static final long ADULT_PLAY_TIME = 99999999L;
    private static final String SHUTDOWN_PATH = "/__sdkserver/shutdown";
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";
    private static final String TOKEN_INVALID = "登录已失效，请重新登录";

    /** Held so its quieter level is not lost to garbage collection. */
    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static SdkServer current;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final int port;
    private final String wxAppId;
    private volatile MockWebServer server;
    private volatile boolean running;

    // state, guarded by this
    private final List<Recorded> requests = new ArrayList<Recorded>();
    private final Map<String, User> usersById = new LinkedHashMap<String, User>();
    private final Map<String, User> usersByToken = new HashMap<String, User>();
    private final Map<String, User> touristKeys = new HashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private int nextUserId, nextOrder;
    // ingame config and other settable answers
    private int whetherRechargeActive, oneClickLoginSwitch, logSwitch, lastVer, forcedUpdate;
    private String sfw, firstkind, secondkind, customerServiceQQ, downUrl, updateContent, incUrl;
    private int incNewVersionCode, incForcedUpdate, isNotice, isCoupon;
    private int olderState, olderLastVer, olderForcedUpdate;
    private String olderDownUrl;
    private long minorPlayTime;

    private SdkServer() {
        Properties p = new Properties();
        try {
            InputStream in = new FileInputStream("src/main/assets/config/multiproperty.properties");
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // defaults below
        }
        int port = URI.create(p.getProperty("serverUrl", "http://127.0.0.1:18093").trim()).getPort();
        this.port = port > 0 ? port : 80;
        this.wxAppId = p.getProperty("wxAppId", "wx0123456789abcdef");
        reset();
    }

    // ------------------------------------------------------------------ lifecycle

    /** Starts the server once (per class loader) and returns it; later calls return the same one. */
    public static synchronized SdkServer start() {
        if (current != null && current.running) {
            return current;
        }
        SdkServer s = current != null ? current : new SdkServer();
        s.bind();
        current = s;
        return s;
    }

    /** Stops the server (its state is kept; start() binds it again). */
    public static synchronized void shutdown() {
        if (current != null) {
            current.stop();
        }
    }

    public int getPort() {
        return port;
    }

    /** Base address, e.g. http://127.0.0.1:18093 (no trailing slash). */
    public String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    private void bind() {
        MOCK_LOG.setLevel(Level.WARNING);
        IOException last = null;
        for (int i = 0; i < 60; i++) {
            MockWebServer m = new MockWebServer();
            m.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return handle(request);
                }
            });
            try {
                m.start(InetAddress.getByName("127.0.0.1"), port);
                server = m;
                running = true;
                return;
            } catch (IOException e) {
                last = e;
                if (i == 0) {
                    askOtherToStop();
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        throw new IllegalStateException("SdkServer: port " + port + " stays in use", last);
    }

    /** An earlier copy (another class loader) holds the port: ask it to let go. */
    private void askOtherToStop() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(getUrl() + SHUTDOWN_PATH).openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // something else holds the port; bind() keeps trying, then gives up
        }
    }

    private void stop() {
        running = false;
        MockWebServer m = server;
        server = null;
        if (m != null) {
            try {
                m.shutdown();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    // ------------------------------------------------------------------ test accessors

    /** Back to an empty server with the default answers (users, codes, files, requests cleared). */
    public synchronized void reset() {
        requests.clear();
        usersById.clear();
        usersByToken.clear();
        touristKeys.clear();
        codes.clear();
        files.clear();
        nextUserId = 100001;
        nextOrder = 1;
        whetherRechargeActive = 0;
        sfw = "0";
        firstkind = "1,2,3";
        secondkind = "";
        customerServiceQQ = "800800800";
        oneClickLoginSwitch = 1;
        logSwitch = 0;
        setVinfo(0, "", 0, "");
        setIncrementalUpdate(0, 0, "");
        setOlderIngame(1, 0, "", 0);
        minorPlayTime = 5400;
        isNotice = 1;
        isCoupon = 1;
    }

    public synchronized List<Recorded> requests() {
        return new ArrayList<Recorded>(requests);
    }

    /** Requests to one path, e.g. "/api/touristLogin" (the older /api/ingame is not the V3 /api/inGame). */
    public synchronized List<Recorded> requests(String path) {
        List<Recorded> out = new ArrayList<Recorded>();
        for (Recorded r : requests) {
            if (r.path.equals(path)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The last request to a path, or null. */
    public synchronized Recorded lastRequest(String path) {
        List<Recorded> l = requests(path);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** The last SMS code issued for a mobile by getVerificationCode, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Serves bytes at a GET path such as "/files/game.apk". */
    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    public synchronized void setSfw(String v) { sfw = v; }
    public synchronized void setFirstkind(String v) { firstkind = v; }
    public synchronized void setSecondkind(String v) { secondkind = v; }
    public synchronized void setCustomerServiceQQ(String v) { customerServiceQQ = v; }
    public synchronized void setOneClickLoginSwitch(int v) { oneClickLoginSwitch = v; }
    public synchronized void setLogSwitch(int v) { logSwitch = v; }
    public synchronized void setWhetherRechargeActive(int v) { whetherRechargeActive = v; }

    /** ingame vinfo (full update); lastVer 0 = none. */
    public synchronized void setVinfo(int lastVer, String downUrl, int forcedUpdate, String updateContent) {
        this.lastVer = lastVer;
        this.downUrl = downUrl;
        this.forcedUpdate = forcedUpdate;
        this.updateContent = updateContent;
    }

    /** ingame incrementalUpdate; newVersionCode 0 = none. */
    public synchronized void setIncrementalUpdate(int newVersionCode, int forcedUpdate, String url) {
        incNewVersionCode = newVersionCode;
        incForcedUpdate = forcedUpdate;
        incUrl = url;
    }

    /** The older /api/ingame answer: state 0 = failed; its vinfo (lastVer 0 = none). */
    public synchronized void setOlderIngame(int state, int lastVer, String downUrl, int forcedUpdate) {
        olderState = state;
        olderLastVer = lastVer;
        olderDownUrl = downUrl;
        olderForcedUpdate = forcedUpdate;
    }

    /** queryNotice answer: data {"notice":n,"coupon":c} (default 1, 1). */
    public synchronized void setNotice(int isNotice, int isCoupon) {
        this.isNotice = isNotice;
        this.isCoupon = isCoupon;
    }

    /** Seconds a minor or a not real-named user has before anything was reported (default 5400). */
    public synchronized void setMinorPlayTime(long seconds) { minorPlayTime = seconds; }
    public synchronized void setRemainPlayTime(String userId, long seconds) { user(userId).remainPlayTime = seconds; }
    /** The remaining seconds reportRemainPlayTime would answer for this user. */
    public synchronized long getRemainPlayTime(String userId) { return remain(user(userId)); }
    /** Real-names a user with this age (0 = not real-named). */
    public synchronized void setAge(String userId, int age) { user(userId).age = age; }
    public synchronized int getAge(String userId) { return user(userId).age; }
    /** The mobile bound to a user, or null. */
    public synchronized String mobileOf(String userId) { return user(userId).mobile; }
    /** Makes a token unknown (the next token login gets errCode 214). */
    public synchronized void expireToken(String token) { usersByToken.remove(token); }

    /** The user id a token belongs to, or null. */
    public synchronized String userIdOfToken(String token) {
        User u = token == null ? null : usersByToken.get(token);
        return u == null ? null : u.id;
    }

    /** A phone account with a password, as if registered earlier; returns its user id. */
    public synchronized String addPhoneUser(String mobile, String password) {
        User u = byMobile(mobile);
        if (u == null) {
            u = newUser(102, mobile);
        }
        u.password = password;
        return u.id;
    }

    /** A valid 18-digit ID number of someone exactly this many years old. */
    public static String idCardForAge(int age) {
        LocalDate b = LocalDate.now().minusYears(age).minusDays(1);
        String s = String.format(Locale.ROOT, "110101%04d%02d%02d123", b.getYear(), b.getMonthValue(), b.getDayOfMonth());
        return s + ID_CHECKS.charAt(idSum(s) % 11);
    }

    // ------------------------------------------------------------------ dispatch

    private MockResponse handle(RecordedRequest request) {
        String method = request.getMethod();
        String target = request.getPath() == null ? "/" : request.getPath();
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        if (SHUTDOWN_PATH.equals(path)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            }, "SdkServer-stop").start();
            return new MockResponse().setBody("bye");
        }
        Map<String, String> fields = parseForm(q < 0 ? "" : target.substring(q + 1));
        if ("POST".equals(method)) {
            fields.putAll(parseForm(request.getBody().readUtf8()));
        }
        synchronized (this) {
            requests.add(new Recorded(method, path, fields));
            try {
                if ("POST".equals(method) && path.equals("/api/ingame")) {
                    return json(olderIngame());
                } else if ("POST".equals(method) && path.startsWith("/api/")) {
                    return json(api(path.substring(5).toLowerCase(Locale.ROOT), fields));
                }
                if ("GET".equals(method) && path.startsWith("/privacy/")) {
                    String name = path.substring(9);
                    return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                            .setBody("<html><head><title>" + name + "</title></head><body><h1>" + name
                                    + "</h1><p>Stand-in page of the SDK server.</p></body></html>");
                }
                byte[] bytes = files.get(path);
                String range = request.getHeader("Range");
                if ("HEAD".equals(method) && bytes != null) {
                    // HEAD answers carry only Content-Length here, while HTTP expects the headers
                    // a GET would send, which includes Content-Type for the same path.
                    return new MockResponse().setHeader("Content-Length", bytes.length);
                } else if ("GET".equals(method) && bytes != null && range != null && range.matches("bytes=\\d+-\\d+")) {
                    int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                    int to = Math.min(Integer.parseInt(range.substring(range.indexOf('-') + 1)), bytes.length - 1);
                    return new MockResponse().setResponseCode(206)
                            .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length)
                            .setBody(new Buffer().write(bytes, from, to - from + 1));
                } else if ("GET".equals(method) && bytes != null) {
                    return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                            .setBody(new Buffer().write(bytes));
                }
                // a HEAD answer carries no body, or the next request on the connection would read it
                return "HEAD".equals(method) ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setResponseCode(404).setBody("not found");
            } catch (RuntimeException e) {
                return json(fail(500, "服务器错误: " + e));
            }
        }
    }

    /** name = the lower-cased last path segment (CommonApi method name, or the older active/...). */
    private JsonObject api(String name, Map<String, String> f) {
        if (name.equals("active") || name.equals("ingame")) {
            JsonObject r = ok(name.equals("active") ? new JsonObject() : ingameData());
            r.addProperty("state", 1);
            return r;
        } else if (name.equals("logintrace") || name.equals("log") || name.equals("submitroleinfo")
                || name.equals("upapkversion")) {
            return ok("");
        } else if (name.equals("touristlogin")) {
            return touristLogin(f);
        } else if (name.equals("getverificationcode")) {
            String mobile = field(f, "mobile");
            if (!isMobile(mobile)) {
                return fail(201, "手机号格式错误");
            }
            codes.put(mobile, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
            return ok("");
        } else if (name.equals("phonelogin")) {
            return phoneLogin(f);
        } else if (name.equals("phoneauth")) {
            // the one-click token stands for a phone number: its last 11 digits, else a fixed one
            String authToken = field(f, "authToken");
            if (authToken.isEmpty()) {
                return fail(207, "一键登录token为空");
            }
            String mobile = authToken.replaceAll("\\D", "");
            mobile = mobile.length() >= 11 ? mobile.substring(mobile.length() - 11) : "13800000000";
            User u = byMobile(mobile);
            boolean created = u == null;
            if (created) {
                u = newUser(102, mobile);
            }
            return ok(loginData(u, created ? "0" : "1"));
        } else if (name.equals("wxlogin")) {
            return wxLogin(f);
        } else if (name.equals("tokenlogin")) {
            User u = usersByToken.get(field(f, "token"));
            if (u == null) {
                return fail(214, TOKEN_INVALID);
            }
            JsonObject d = new JsonObject();
            d.addProperty("userId", u.id);
            d.addProperty("username", u.username);
            d.addProperty("isBindMobile", u.mobile != null ? 1 : 0);
            d.addProperty("loginWay", u.loginWay);
            return ok(d);
        } else if (name.equals("setpasswrod")) {
            return forgetPassword(f);
        } else if (name.equals("querynotice")) {
            JsonObject d = new JsonObject();
            d.addProperty("notice", isNotice);
            d.addProperty("coupon", isCoupon);
            return ok(d);
        }
        // the rest needs a known user: by token (isRealName: by userId)
        User u = name.equals("isrealname") ? usersById.get(field(f, "userId")) : usersByToken.get(field(f, "token"));
        if (name.equals("getpayparams")) {
            return payParams(f, u);
        } else if (!name.matches("setloginpassword|querybindstatus|bindphone|realname|isrealname|reportremainplaytime")) {
            return fail(404, "未知接口 " + name);
        } else if (u == null) {
            return fail(214, TOKEN_INVALID);
        } else if (name.equals("setloginpassword")) {
            if (field(f, "password").isEmpty()) {
                return fail(208, "密码不能为空");
            }
            u.password = field(f, "password");
            return ok("");
        } else if (name.equals("querybindstatus")) {
            JsonObject d = new JsonObject();
            d.addProperty("isBind", u.mobile != null ? 1 : 0);
            return ok(d);
        } else if (name.equals("bindphone")) {
            return bindPhone(u, field(f, "mobile"), field(f, "code"));
        } else if (name.equals("realname")) {
            return realName(u, field(f, "name"), field(f, "idCard"));
        } else if (name.equals("isrealname")) {
            // realNameAuth "1" = still to do (the SDK may open its real-name page), "0" = done (age > 0)
            JsonObject d = new JsonObject();
            d.addProperty("age", u.age);
            d.addProperty("realNameAuth", u.age > 0 ? "0" : "1");
            d.addProperty("isClose", "1");
            return ok(d);
        }
        // reportRemainPlayTime: reqType 1 reports the seconds left, 0 only asks
        if ("1".equals(field(f, "reqType")) && u.age < 18) {
            try {
                u.remainPlayTime = Math.max(0L, Long.parseLong(field(f, "remainPlayTime")));
            } catch (NumberFormatException e) {
                return fail(209, "remainPlayTime 格式错误");
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("remainPlayTime", remain(u));
        d.addProperty("isRealName", u.age > 0 ? 1 : 0);
        d.addProperty("age", u.age);
        d.addProperty("loginWay", u.loginWay);
        d.addProperty("isBindMobile", u.mobile != null ? 1 : 0);
        return ok(d);
    }

    // ------------------------------------------------------------------ handlers

    /** The same user again for a known uniqueId (the SDK sends back the user id) or device id. */
    private JsonObject touristLogin(Map<String, String> f) {
        String uniqueId = field(f, "uniqueId");
        String deviceId = field(f, "new_deviceId", "deviceId");
        User u = usersById.get(uniqueId);
        if (u == null || u.loginWay != 101) {
            u = touristKeys.get("u:" + uniqueId);
        }
        if (u == null) {
            u = touristKeys.get("d:" + deviceId);
        }
        boolean created = u == null;
        if (created) {
            u = newUser(101, null);
        }
        if (!uniqueId.isEmpty()) {
            touristKeys.put("u:" + uniqueId, u);
        }
        if (!deviceId.isEmpty()) {
            touristKeys.put("d:" + deviceId, u);
        }
        JsonObject d = loginData(u, created ? "0" : "1");
        d.addProperty("hasBindMobile", u.mobile != null ? "1" : "0");
        return ok(d);
    }

    /** loginType 1: code is the password; otherwise code is the SMS code (a new mobile registers). */
    private JsonObject phoneLogin(Map<String, String> f) {
        String mobile = field(f, "mobile");
        String code = field(f, "code");
        if (!isMobile(mobile)) {
            return fail(201, "手机号格式错误");
        }
        User u = byMobile(mobile);
        if ("1".equals(field(f, "loginType"))) {
            if (u == null || u.password == null || !u.password.equals(code)) {
                return fail(203, "账号或密码错误");
            }
        } else if (!codeOk(mobile, code)) {
            return fail(202, "验证码错误");
        } else if (u == null) {
            u = newUser(102, mobile);
        }
        // hasRegistered "0": no login password yet (the SDK then asks for one)
        return ok(loginData(u, u.password != null ? "1" : "0"));
    }

    /** A code stands for one WeChat account; an empty code logs in again with the refToken. */
    private JsonObject wxLogin(Map<String, String> f) {
        String code = field(f, "code");
        String refToken = field(f, "refToken");
        User u = null;
        for (User x : usersById.values()) {
            if (code.isEmpty() ? refToken.equals(x.refToken) : code.equals(x.wxCode)) {
                u = x;
            }
        }
        if (code.isEmpty() && refToken.isEmpty()) {
            return fail(215, "微信授权码为空");
        } else if (code.isEmpty() && u == null) {
            return fail(216, "微信授权已过期，请重新授权");
        }
        boolean created = u == null;
        if (created) {
            u = newUser(103, null);
            u.wxCode = code;
        }
        if (!code.isEmpty()) {
            u.refToken = hex(16);
        }
        JsonObject d = loginData(u, created ? "0" : "1");
        d.addProperty("refToken", u.refToken);
        d.addProperty("appid", field(f, "appid"));
        return ok(d);
    }

    private JsonObject forgetPassword(Map<String, String> f) {
        String mobile = field(f, "mobile");
        User u = byMobile(mobile);
        if (u == null) {
            return fail(205, "该手机号未注册");
        } else if (!codeOk(mobile, field(f, "code"))) {
            return fail(202, "验证码错误");
        } else if (field(f, "newPassword").isEmpty()) {
            return fail(208, "密码不能为空");
        }
        u.password = field(f, "newPassword");
        return ok("");
    }

    private JsonObject bindPhone(User u, String mobile, String code) {
        User other = byMobile(mobile);
        if (!isMobile(mobile)) {
            return fail(201, "手机号格式错误");
        } else if (!codeOk(mobile, code)) {
            return fail(202, "验证码错误");
        } else if (other != null && other != u) {
            return fail(206, "该手机号已绑定其他账号");
        }
        u.mobile = mobile;
        return ok("");
    }

    private JsonObject realName(User u, String name, String idCard) {
        int age = ageOf(idCard);
        if (name.isEmpty()) {
            return fail(210, "姓名不能为空");
        } else if (age < 0) {
            return fail(211, "身份证号码错误");
        }
        u.age = age;
        JsonObject d = new JsonObject();
        d.addProperty("age", age);
        d.addProperty("remainPlayTime", remain(u));
        return ok(d);
    }

    /** payType "1": WeChat PayReq fields as JSON text; otherwise an Alipay order string. */
    private JsonObject payParams(Map<String, String> f, User u) {
        if (!"1".equals(field(f, "noLogin")) && u == null) {
            return fail(214, TOKEN_INVALID);
        }
        String money = field(f, "money");
        try {
            if (!(Double.parseDouble(money) > 0)) {
                return fail(212, "金额错误");
            }
        } catch (NumberFormatException e) {
            return fail(212, "金额错误");
        }
        String orderId = String.format(Locale.ROOT, "SO%08d", nextOrder++);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String payData;
        if ("1".equals(field(f, "payType"))) {
            JsonObject w = new JsonObject();
            w.addProperty("appid", wxAppId);
            w.addProperty("partnerid", "1900000109");
            w.addProperty("prepayid", "wx" + orderId);
            w.addProperty("package", "Sign=WXPay");
            w.addProperty("noncestr", hex(8));
            w.addProperty("timestamp", timestamp);
            // The sign is random uppercase hex, not the signature WeChat Pay computes over the
            // other PayReq fields, so it cannot be verified against them.
            w.addProperty("sign", hex(16).toUpperCase(Locale.ROOT));
            payData = gson.toJson(w);
        } else {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", orderId);
            biz.addProperty("total_amount", money);
            biz.addProperty("subject", field(f, "proName"));
            biz.addProperty("passback_params", field(f, "object"));
            // Unlike an Alipay order string, the sign is random hex rather than an RSA2 signature
            // over the sorted fields, and the timestamp is epoch seconds rather than Alipay's
            // "yyyy-MM-dd HH:mm:ss" form.
            payData = "app_id=2021000000000000&biz_content=" + enc(gson.toJson(biz))
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + timestamp
                    + "&version=1.0&sign=" + hex(16);
        }
        JsonObject d = new JsonObject();
        d.addProperty("payData", payData);
        d.addProperty("orderId", orderId);
        return ok(d);
    }

    private JsonObject ingameData() {
        JsonObject d = new JsonObject();
        d.addProperty("whetherRechargeActive", whetherRechargeActive);
        d.addProperty("sfw", sfw);
        JsonObject v = vinfo(lastVer, downUrl, forcedUpdate);
        v.addProperty("updateContent", updateContent);
        d.add("vinfo", v);
        JsonObject s = new JsonObject();
        s.addProperty("customerServiceQQ", customerServiceQQ);
        s.addProperty("oneClickLoginSwitch", oneClickLoginSwitch);
        s.addProperty("log_switch", logSwitch);
        d.add("simple_switch", s);
        d.addProperty("firstkind", firstkind);
        d.addProperty("secondkind", secondkind);
        JsonObject inc = new JsonObject();
        inc.addProperty("newVersionCode", incNewVersionCode);
        inc.addProperty("forcedUpdate", incForcedUpdate);
        inc.addProperty("url", incUrl);
        d.add("incrementalUpdate", inc);
        return d;
    }

    /** The V3 answer's switches with the older vinfo and state. */
    private JsonObject olderIngame() {
        JsonObject d = ingameData();
        JsonObject v = vinfo(olderLastVer, olderDownUrl, olderForcedUpdate);
        v.addProperty("verName", String.valueOf(olderLastVer));
        d.add("vinfo", v);
        JsonObject r = ok(d);
        r.addProperty("state", olderState);
        return r;
    }

    private static JsonObject vinfo(int lastVer, String downUrl, int forcedUpdate) {
        JsonObject v = new JsonObject();
        v.addProperty("lastVer", lastVer);
        v.addProperty("downUrl", downUrl);
        v.addProperty("forcedUpdate", forcedUpdate);
        return v;
    }

    // ------------------------------------------------------------------ helpers

    private User newUser(int loginWay, String mobile) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.loginWay = loginWay;
        u.mobile = mobile;
        u.username = loginWay == 101 ? "游客" + u.id : loginWay == 102 ? mobile : "wx_" + u.id;
        usersById.put(u.id, u);
        return u;
    }

    private User user(String userId) {
        User u = usersById.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("SdkServer: unknown user " + userId);
        }
        return u;
    }

    private User byMobile(String mobile) {
        for (User u : usersById.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private boolean codeOk(String mobile, String code) {
        return !code.isEmpty() && code.equals(codes.get(mobile));
    }

    /** A fresh token for the user, with the common login fields. */
    private JsonObject loginData(User u, String hasRegistered) {
        String token = hex(16);
        usersByToken.put(token, u);
        JsonObject d = new JsonObject();
        d.addProperty("userid", u.id);
        d.addProperty("token", token);
        d.addProperty("username", u.username);
        d.addProperty("loginWay", u.loginWay);
        d.addProperty("hasRegistered", hasRegistered);
        return d;
    }

    private long remain(User u) {
        if (u.age >= 18) {
            return ADULT_PLAY_TIME;
        }
        return u.remainPlayTime != null ? u.remainPlayTime : minorPlayTime;
    }

    private static int idSum(String first17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return sum;
    }

    /** Age from an 18-digit ID number (check digit and birth date checked), or -1. */
    static int ageOf(String id) {
        if (!id.matches("\\d{17}[0-9Xx]") || Character.toUpperCase(id.charAt(17)) != ID_CHECKS.charAt(idSum(id) % 11)) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.of(Integer.parseInt(id.substring(6, 10)),
                    Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)));
            LocalDate today = LocalDate.now();
            return birth.isAfter(today) || birth.getYear() < 1900 ? -1 : Period.between(birth, today).getYears();
        } catch (DateTimeException e) {
            return -1;
        }
    }

    private static boolean isMobile(String m) {
        return m.matches("1\\d{10}");
    }

    /** The first non-empty of these fields, else "". */
    private static String field(Map<String, String> f, String... names) {
        for (String n : names) {
            String v = f.get(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** Success envelope; data is a JSON object or (for String results) a JSON string. */
    private static JsonObject ok(Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("errCode", 1);
        r.addProperty("msg", "ok");
        if (data instanceof JsonElement) {
            r.add("data", (JsonElement) data);
        } else {
            r.addProperty("data", String.valueOf(data));
        }
        return r;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("errCode", code);
        r.addProperty("msg", msg);
        r.addProperty("state", 0);
        return r;
    }

    private MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (String pair : s.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                out.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
            }
        }
        return out;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
