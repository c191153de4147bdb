// Stand-in for the app's API server (both styles /api/<module>/index.php?action=... and
// /base.php?module=...&action=..., and the login gateway /gateway.php), on the JDK HttpServer at
// 127.0.0.1 and a free port. State lives in a Store. Replies use the {ResultCode, ResultMsg,
// ResultData} envelope; a wrong sign or code token is refused with HTTP 403.
// Each module adds its endpoints with on(module, action, handler).
package com.selnelor.server;

import com.google.gson.Gson;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.utils.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    /** One endpoint: the request's parameters (query and form) in, the reply object out. */
    public interface Handler {
        Object handle(Map<String, String> p) throws ApiError;
    }

    /** A refused request: HTTP status, ResultCode and ResultMsg. */
    public static class ApiError extends Exception {
        final int status;
        final String code;

        public ApiError(int status, String code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    public final Store store;
    private final Gson gson = new Gson();
    private final Map<String, Handler> actions = new HashMap<>();
    private final Map<String, Handler> gatewayActions = new HashMap<>();
    private HttpServer server;

    public ApiServer(Store store) {
        this.store = store;
        on("sys", "timestamp", new Handler() {
            public Object handle(Map<String, String> p) {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                return reply;
            }
        });
        on("sys", "smscode", new Handler() {
            public Object handle(Map<String, String> p) throws ApiError {
                return smsCode(p);
            }
        });
        on("member", "resetpwd", new Handler() {
            public Object handle(Map<String, String> p) throws ApiError {
                return resetPassword(p);
            }
        });
        on("member", "info", new Handler() {
            public Object handle(Map<String, String> p) throws ApiError {
                return memberInfo(p);
            }
        });
        on("sys", "resource-new", new Handler() {
            public Object handle(Map<String, String> p) {
                return levelResources(p);
            }
        });
        on("gift", "list", new Handler() {
            public Object handle(Map<String, String> p) {
                return giftList(p);
            }
        });
        onGateway("reg", new Handler() {
            public Object handle(Map<String, String> p) throws ApiError {
                return register(p);
            }
        });
        onGateway("login", new Handler() {
            public Object handle(Map<String, String> p) throws ApiError {
                return login(p);
            }
        });
        onGateway("oauth-login", new Handler() {
            public Object handle(Map<String, String> p) throws ApiError {
                return oauthLogin(p);
            }
        });
        StartApi.register(this);
        HomeApi.register(this);
        WalletApi.register(this);
        LiveApi.register(this);
        MemberApi.register(this);
        RoomApi.register(this);
    }

    /** Adds or replaces the endpoint of module/action, for both URL styles. */
    public void on(String module, String action, Handler handler) {
        actions.put(module + "/" + action, handler);
    }

    /** Adds or replaces an action of the login gateway (parameters come from the DES "p" field). */
    public void onGateway(String action, Handler handler) {
        gatewayActions.put(action, handler);
    }

    /** Starts on 127.0.0.1 and a free port; returns the base URL, e.g. http://127.0.0.1:41234. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        store.api = this;
        return getBaseUrl();
    }

    /** Starts and points the app's requests (IpAddressContant) at this server. */
    public String startAndUse() throws IOException {
        String base = start();
        IpAddressContant.setServer(base);
        return base;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] file = store.files.get(exchange.getRequestURI().getPath());
        if (file == null) {
            // the small variant of a stored avatar (name_small.jpg), what the follow and fans rows ask for
            file = store.files.get(exchange.getRequestURI().getPath().replace("_small.", "."));
        }
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            OutputStream out = exchange.getResponseBody();
            out.write(file);
            out.close();
            return;
        }
        int status = 200;
        Object reply;
        try {
            Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                p.putAll(parse(readBody(exchange.getRequestBody())));
            }
            String path = exchange.getRequestURI().getPath();
            Handler handler;
            if ("/gateway.php".equals(path)) {
                p = gatewayParams(p.get("p"));
                handler = gatewayActions.get(p.get("action"));
            } else if ("/base.php".equals(path)) {
                handler = actions.get(p.get("module") + "/" + p.get("action"));
            } else if (path.matches("/api/[a-z0-9-]+/index\\.php")) {
                handler = actions.get(path.split("/")[2] + "/" + p.get("action"));
            } else {
                throw new ApiError(404, "NotFound", "no such path: " + path);
            }
            if (handler == null) {
                throw new ApiError(404, "NoSuchAction", "no such action: " + p.get("action"));
            }
            reply = handler.handle(p);
        } catch (ApiError e) {
            status = e.status;
            reply = fail(e.code, e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = fail("SYS_ERROR", String.valueOf(e));
        }
        byte[] body = gson.toJson(reply).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- envelope and checks, for every endpoint ----

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ResultCode", "Success");
        reply.put("ResultMsg", "");
        reply.put("ResultData", data);
        return reply;
    }

    /** Success with a message and no data. */
    public static Map<String, Object> okMsg(String msg) {
        return fail("Success", msg);
    }

    public static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ResultCode", code);
        reply.put("ResultMsg", msg);
        return reply;
    }

    /** sign must be md5Hex(values of fields, in order, + time + publicKey); time is in ms. */
    public static void checkSign(Map<String, String> p, String... fields) throws ApiError {
        StringBuilder s = new StringBuilder();
        for (String field : fields) {
            s.append(p.get(field) == null ? "" : p.get(field));
        }
        String time = p.get("time");
        s.append(time).append(IpAddressContant.publicKey);
        if (time == null || !MD5Util.md5Hex(s.toString()).equalsIgnoreCase(String.valueOf(p.get("sign")))) {
            throw new ApiError(403, "SignError", "sign error");
        }
    }

    /** The "code" token DES(userid|seconds): returns the user it names. */
    public Store.User checkCode(String code) throws ApiError {
        try {
            String[] parts = MD5Util.decryptDES(code).split("\\|");
            checkTime(parts[1]);
            Store.User user = store.user(parts[0]);
            if (user != null) {
                return user;
            }
        } catch (ApiError e) {
            throw e;
        } catch (Exception e) {
            // falls through
        }
        throw new ApiError(403, "CodeError", "code error");
    }

    /** A token's time (unix seconds, or ms) must be within an hour of now. */
    private static void checkTime(String time) throws ApiError {
        try {
            long t = Long.parseLong(time.trim());
            long ms = t > 100000000000L ? t : t * 1000;
            if (Math.abs(System.currentTimeMillis() - ms) <= 3600 * 1000L) {
                return;
            }
        } catch (Exception e) {
            // falls through
        }
        throw new ApiError(403, "TimeError", "request expired");
    }

    /** The gateway's p: URL-encoded DES of "query&sign=SIGN&more", SIGN = MD5(query + "&key=" + keyTest) upper case. */
    private Map<String, String> gatewayParams(String pValue) throws ApiError {
        String plain;
        try {
            plain = MD5Util.decryptDES(URLDecoder.decode(pValue, "UTF-8"));
        } catch (Exception e) {
            throw new ApiError(403, "ParamError", "bad p");
        }
        int at = plain.indexOf("&sign=");
        if (at < 0) {
            throw new ApiError(403, "SignError", "sign error");
        }
        Map<String, String> p = parse(plain);
        String expected = MD5Util.md5Hex(plain.substring(0, at) + "&key=" + IpAddressContant.keyTest).toUpperCase();
        if (!expected.equals(p.get("sign"))) {
            throw new ApiError(403, "SignError", "sign error");
        }
        checkTime(p.get("time"));
        return p;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> p = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return p;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                p.put(pair, "");
            }
        }
        return p;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** "/res/x.png" -> an address on this server (the API and chat stand-ins share it). */
    String abs(Object path) {
        String s = String.valueOf(path);
        return s.startsWith("/") ? getBaseUrl() + s : s;
    }

    // ---- user endpoints ----

    private Object smsCode(Map<String, String> p) throws ApiError {
        String cls = p.get("class");
        String mobile = p.get("mobile");
        checkSign(p, "class", "mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("MobileError", "手机号码不正确");
        }
        boolean registered = store.userByName(mobile) != null;
        if ("reg".equals(cls) && registered) {
            return fail("MobileExists", "该手机号已注册");
        }
        if ("resetpwd".equals(cls) && !registered || "munbind".equals(cls) && store.userByMobile(mobile) == null) {
            return fail("NoSuchUser", "该手机号未注册");
        }
        if ("mbind".equals(cls) && store.userByMobile(mobile) != null) {
            return fail("MobileExists", "该手机号已绑定");
        }
        store.issueSmsCode(mobile, cls);
        return okMsg("验证码已发送");
    }

    private Object register(Map<String, String> p) throws ApiError {
        String uname = p.get("uname");
        String upwd = p.get("upwd");
        if (uname == null || upwd == null || upwd.isEmpty()) {
            return fail("ParamError", "请填完整信息");
        }
        if (store.userByName(uname) != null) {
            return fail("MobileExists", "该手机号已注册");
        }
        if (!store.useSmsCode(uname, "reg", p.get("code"))) {
            return fail("SmsCodeError", "验证码错误");
        }
        return loginReply(store.addUser(uname, upwd.toLowerCase(), p.get("gender")), p);
    }

    private Object login(Map<String, String> p) throws ApiError {
        Store.User user = store.userByName(p.get("uname"));
        if (user == null || !user.upwd.equalsIgnoreCase(String.valueOf(p.get("upwd")))) {
            return fail("LoginError", "账号或密码错误");
        }
        return loginReply(user, p);
    }

    private Object oauthLogin(Map<String, String> p) throws ApiError {
        String token;
        try {
            token = MD5Util.decryptDES(p.get("code"));
        } catch (Exception e) {
            throw new ApiError(403, "CodeError", "code error");
        }
        String account = p.get("platform") + ":" + token;
        Store.User user = store.userByPlatform(account);
        if (user == null) {
            user = store.addUser(null, "", "1");
            user.platformAccount = account;
        }
        return loginReply(user, p);
    }

    /** The user's row; Versions holds the current version when it is newer than the app's (versions). */
    private Object loginReply(Store.User user, Map<String, String> p) {
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("ExpireAbsTime", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
        token.put("LoginToken", store.newLoginToken(user));
        Map<String, Object> reply = ok(null);
        reply.put("ResultMsg", "登录成功");
        reply.put("handselGoldStatus", "0");
        reply.put("handselGoldAmount", "0");
        reply.put("handselYundouStatus", "0");
        reply.put("handselYundouAmount", "0");
        reply.put("ResultToken", token);
        List<Object> versions = new ArrayList<>();
        Map<String, Object> current = store.currentVersion;
        if (current != null && Integer.parseInt(String.valueOf(current.get("current_version")))
                > Integer.parseInt(String.valueOf(p.get("versions")))) {
            versions.add(current);
        }
        reply.put("Versions", versions);
        List<Object> rows = new ArrayList<>();
        rows.add(userRow(user));
        reply.put("ResultData", rows);
        user.firstLogin = false;
        return reply;
    }

    private Map<String, Object> userRow(Store.User user) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", user.id);
        row.put("nickname", user.nickname);
        row.put("gender", user.gender);
        row.put("username", user.username == null ? "" : user.username);
        row.put("token", user.token);
        row.put("isfree", user.nickFree ? "1" : "0");
        row.put("is_anchor", user.anchor ? "1" : "0");
        row.put("gold", String.valueOf(user.gold));
        row.put("nick_modify_price", String.valueOf(store.nickModifyPrice));
        row.put("avatar", user.avatar);
        row.put("richlevel", String.valueOf(user.richlevel));
        row.put("anchor_level", String.valueOf(user.anchorLevel));
        long vipLeft = user.vipExptime - System.currentTimeMillis() / 1000;
        row.put("vip_level", String.valueOf(user.vipExptime > 0 && vipLeft <= 0 ? 0 : user.vipLevel));
        row.put("mobilephone", user.mobilephone);
        row.put("signature", user.signature);
        row.put("is_family", "0");
        row.put("isfollow", "0");
        row.put("follow_total", "0");
        row.put("fans_total", "0");
        long consumed = store.giftGoldSent(user.id);
        row.put("gold_income_total", String.valueOf(user.incomeGold));
        row.put("gold_consume_total", String.valueOf(consumed));
        // experience: the gold spent; the next level begins after this level's consume_gold_max
        row.put("current_level_consume", String.valueOf(consumed));
        for (Map<String, Object> rich : store.levelRes.get("RichLevelData")) {
            if (String.valueOf(user.richlevel).equals(rich.get("richlevel"))) {
                row.put("next_level_consume", String.valueOf(Long.parseLong((String) rich.get("consume_gold_max")) + 1));
            }
        }
        row.put("location", user.location);
        row.put("birthday", "");
        // expired "1": the VIP ends within a day (or has ended); expdate: the hours left
        row.put("expired", user.vipLevel > 0 && user.vipExptime > 0 && vipLeft < 24 * 3600 ? "1" : "0");
        row.put("expdate", String.valueOf(Math.max(0, vipLeft / 3600)));
        row.put("vip_exptime", user.vipExptime > 0 ? String.valueOf(user.vipExptime) : "");
        row.put("roomid", user.roomid);
        row.put("FirstPay", user.firstPay ? "1" : "0");
        row.put("RedPack", des(String.valueOf(user.redPackCents)));
        row.put("FirstLogin", user.firstLogin ? "1" : "0");
        row.put("sysid", user.sysid);
        return row;
    }

    static String des(String s) {
        try {
            return MD5Util.encryptDES(s);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object resetPassword(Map<String, String> p) throws ApiError {
        checkSign(p, "mobile", "code", "upwd");
        String mobile = p.get("mobile");
        Store.User user = store.userByName(mobile);
        if (user == null) {
            return fail("NoSuchUser", "该手机号未注册");
        }
        if (p.get("upwd") == null || p.get("upwd").isEmpty()) {
            return fail("ParamError", "密码不能为空");
        }
        if (!store.useSmsCode(mobile, "resetpwd", p.get("code"))) {
            return fail("SmsCodeError", "验证码错误");
        }
        user.upwd = p.get("upwd").toLowerCase();
        return okMsg("修改成功");
    }

    /** Member card: otherid 0 means selfid. */
    private Object memberInfo(Map<String, String> p) {
        String otherid = p.get("otherid");
        Store.User user = store.user("0".equals(otherid) || otherid == null ? p.get("selfid") : otherid);
        if (user == null) {
            return fail("NoSuchUser", "用户不存在");
        }
        Map<String, Object> row = userRow(user);
        row.remove("RedPack");
        row.put("redpack", des(String.valueOf(user.redPackCents)));
        row.put("isfollow", store.isFollowing(p.get("selfid"), user.id) ? "1" : "0");
        row.put("follow_total", String.valueOf(store.follows.containsKey(user.id) ? store.follows.get(user.id).size() : 0));
        row.put("fans_total", String.valueOf(store.fansCount(user.id)));
        List<Object> vips = new ArrayList<>();
        List<Object> rides = new ArrayList<>();
        synchronized (store) {
            for (Store.BagItem item : store.bag) {
                if (item.userid.equals(user.id)) {
                    ("ride".equals(item.type) ? rides : vips).add(item.level);
                }
            }
        }
        row.put("VipList", vips);
        row.put("RideList", rides);
        List<Object> rows = new ArrayList<>();
        rows.add(row);
        return ok(rows);
    }

    /** Level resources; an up-to-date client version gets empty tables (it keeps its cached copy). */
    private Object levelResources(Map<String, String> p) {
        boolean current = store.resVersion.equals(p.get("version"));
        Map<String, Object> reply = okMsg("");
        reply.put("Version", store.resVersion);
        for (Map.Entry<String, List<Map<String, Object>>> table : store.levelRes.entrySet()) {
            List<Object> rows = new ArrayList<>();
            if (!current) {
                for (Map<String, Object> row : table.getValue()) {
                    Map<String, Object> copy = new LinkedHashMap<>(row);
                    for (String key : new String[]{"pic", "pic_r", "pic_sta"}) {
                        if (copy.containsKey(key)) {
                            copy.put(key, abs(copy.get(key)));
                        }
                    }
                    rows.add(copy);
                }
            }
            reply.put(table.getKey(), rows);
        }
        reply.put("AnswerPicData", new ArrayList<Object>());
        reply.put("LookerPicData", new ArrayList<Object>());
        return reply;
    }

    private Object giftList(Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> gift : store.gifts) {
            Map<String, Object> copy = new LinkedHashMap<>(gift);
            copy.put("pic", abs(copy.get("pic")));
            rows.add(copy);
        }
        Map<String, Object> reply = ok(rows);
        reply.put("Version", store.giftVersion);
        return reply;
    }
}
