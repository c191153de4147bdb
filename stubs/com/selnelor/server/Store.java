// Stand-in for the API server's database: the in-memory state of ApiServer (users, issued SMS
// codes, login tokens, gifts, level resources). Later endpoints add their tables here.
package com.selnelor.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    /** A registered user; the fields are the columns of the login reply's ResultData row. */
    public static class User {
        public String id;
        public String username;
        public String upwd;          // md5 hex of the password, as the client sends it
        public String nickname;
        public String gender = "1";
        public String avatar = "";
        public String mobilephone = "";
        public String signature = "";
        public String location = "";
        public String platformAccount; // "WX:<openid token>" for third-party logins
        public String token;         // chat-server token
        public String roomid;
        public String sysid;
        public long gold;
        public long redPackCents;
        public long incomeGold;      // gifts received (the anchor's "活力"), kept by ChatServer
        public boolean admin;        // site operator: may kick/mute/close in any room (ChatServer)
        public int richlevel = 1;
        public int anchorLevel = 1;
        public int vipLevel;
        public long vipExptime;      // unix seconds the VIP ends; 0 = no end set
        public boolean anchor;
        public boolean firstLogin = true;
        public boolean firstRoomEntry = true; // Msg 3's first_login: the newcomer guide and award (ChatServer)
        public boolean firstPay = true;
        public int liveApply;        // live-apply-status of a non-anchor: 0 none, 1 under review, 2 refused,
                                     // 3 broadcasting stopped by the site, 5 account frozen (LiveApi)
        public long gold91y;         // 91Y gold, exchanged into 云豆 (gold) by WalletApi
        public boolean newPlayerGiftTaken; // the new-player gift (gift-91y-gold) was given
        public boolean nickFree = true;  // the next nickname change is free (MemberApi)
    }

    // ---- "my" page tables (MemberApi) ----
    /** 云豆 a nickname change costs when it is not free. */
    public long nickModifyPrice = 100;
    /** Reports (member/report): rows {userid, roomid, class, time}. */
    public final List<Map<String, String>> reports = new ArrayList<>();

    // ---- wallet tables (WalletApi) ----
    /** A payment order (thirdpay); only the pay provider's confirmation could set paid, and none comes here. */
    public static class Order {
        public String id, userid, action, amount, vipid;
        public boolean paid;
    }
    public final List<Order> orders = new ArrayList<>();
    /** First-recharge offer (payconfig type 4): yuan to pay, 云豆 got and given on top. */
    public int firstPayAmount = 6;
    public String firstPayGetGold = "600", firstPayGiveGold = "600";
    /** VIP items of buy-vip: id -> price in yuan. */
    public final Map<String, String> vipPrices = new LinkedHashMap<>();
    /** A ride or VIP card in a user's bag; level is the ride/VIP level, exptime "yyyy-MM-dd HH:mm:ss". */
    public static class BagItem {
        public String userid, type, level, title, exptime;
        public boolean inUse;
    }
    public final List<BagItem> bag = new ArrayList<>();
    /** 91Y gold per 1 云豆; the new-player gift in 91Y gold and 云豆. */
    public int goldRatio = 10;
    public long newPlayerGold91y = 1000, newPlayerYundou = 100;
    /** A red bag of a user: it can be opened from openAt (unix seconds) on; cents go to redPackCents. */
    public static class RedBag {
        public String id, userid, roomid = "0", redType = "1";
        public long openAt, cents;
        public boolean opened;
    }
    public final List<RedBag> redBags = new ArrayList<>();
    /** Exchange tiers of the red-bag earnings, in fen. */
    public final int[] redPackTiers = {1000, 2000, 5000, 10000, 20000};
    /** An exchange of earnings: status 0 = code issued, 2 = done, 3 = failed, other = expired. */
    public static class RedPackExchange {
        public String id, userid, addTime, smsCode;
        public long cents;
        public int status;
    }
    public final List<RedPackExchange> redPackExchanges = new ArrayList<>();
    /** Conditions of the room red-bag tasks 1..3: invites, max red bag (yuan), ride level, ride days, rich level. */
    public final Map<String, int[]> redBagTasks = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private long nextId = 100001;
    public final Map<String, User> usersById = new LinkedHashMap<>();
    /** mobile + "|" + class -> the code last sent by SMS */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** LoginToken -> user id */
    public final Map<String, String> loginTokens = new HashMap<>();

    /** The app's current version, the row login hands on in Versions to an older app (VersionsBean fields); null = none. */
    public Map<String, Object> currentVersion;

    /** Level resources (resource-new) and their version; rich and anchor rows are indexed by level from 0. */
    public String resVersion = "1";
    public final Map<String, List<Map<String, Object>>> levelRes = new LinkedHashMap<>();
    /** The running chat stand-in and its "ip:port" (null when none), for the room list and start-live replies. */
    public volatile ChatServer chat;
    public volatile String chatServer;
    /** The API stand-in last started on this store, for the addresses the chat server sends. */
    public volatile ApiServer api;
    /** room id -> pull URL of its live (start live puts it), what the chat server's Msg 17 answers. */
    public final Map<String, String> livePullUrls = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * A room of the room lists (room/room-list hot and sign, member/search rows): one per anchor, keyed by
     * its room id, which is the anchor's User.roomid. Get or make it with room(user); going live sets
     * live = true, liveSince (unix s), title, and puts the pull URL in livePullUrls; ending sets live = false.
     * Hot list: every room, live ones first (most onlinenum, then latest liveSince); sign list: signed rooms only.
     */
    public static class Room {
        public String roomid;
        public String anchorId;      // User.id of its anchor
        public String title = "";    // room_name
        public boolean live;         // on air: isopen "1"
        public boolean signed;       // a signed anchor: listed under 签约
        public int onlinenum;        // viewers now
        public long liveSince;       // unix seconds the current broadcast started
        public boolean plainPush;    // going live hands out a non-pili push URL (LiveMasterActivity streams it)
    }

    /** A broadcast (room/live on .. off, LiveApi): the anchor's income when it began, viewers who came, the figures off counts. */
    public static class LiveShow {
        public String roomid;
        public String anchorId;
        public String streamCode;
        public long startMs;
        public long endMs;           // 0 while on air
        public long incomeAtStart;
        public long income;
        public final java.util.Set<String> viewerIds = new java.util.HashSet<>();
    }

    /** Broadcasts, on air and ended, in start order. */
    public final List<LiveShow> liveShows = new ArrayList<>();
    /** Live applications (member/live-apply): user id -> {realname, idcard, mobile}. */
    public final Map<String, Map<String, String>> liveApplications = new HashMap<>();
    /** Files served as they are, by path (the beauty pack, avatars also by their _small name, the in-app browser's and the games' pages). */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();

    /** The chat server tells of a user entering a room: a viewer of its broadcast on air. */
    public synchronized void viewerEntered(String roomid, String userid) {
        for (LiveShow show : liveShows) {
            if (show.endMs == 0 && show.roomid.equals(roomid) && !userid.equals(show.anchorId)) {
                show.viewerIds.add(userid);
            }
        }
    }

    /** room id -> room, in the order they were made. */
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    /** follower's user id -> ids of the users it follows (member/follow add|cancel). */
    public final Map<String, java.util.Set<String>> follows = new HashMap<>();
    /** Hot-tab banners (room/banner-list): rows {imgurl, gotourl, title}; a path "/..." is on the stand-in. */
    public final List<Map<String, Object>> banners = new ArrayList<>();
    /** Games of the game tab (room/game-list): rows {gameid, game_icon, game_url, ip, port, roomid}, ip/port plain. */
    public final List<Map<String, Object>> games = new ArrayList<>();
    /** sys/check-info audit_status: "1" = app-store review mode, the game tab hides its games. */
    public String auditStatus = "0";
    /** DMConfig titles sent with the room lists: all-site and room barrage. */
    public String dmAllTitle = "全站弹幕";
    public String dmRoomTitle = "房间弹幕";

    /** The anchor's room, made (not live) on first use. */
    public synchronized Room room(User anchor) {
        Room room = rooms.get(anchor.roomid);
        if (room == null) {
            room = new Room();
            room.roomid = anchor.roomid;
            room.anchorId = anchor.id;
            room.title = anchor.nickname + "的直播间";
            rooms.put(room.roomid, room);
            anchor.anchor = true;
        }
        return room;
    }

    public synchronized boolean isFollowing(String selfid, String otherid) {
        java.util.Set<String> set = follows.get(selfid);
        return set != null && set.contains(otherid);
    }

    public synchronized void follow(String selfid, String otherid, boolean add) {
        if (!follows.containsKey(selfid)) {
            follows.put(selfid, new java.util.HashSet<String>());
        }
        if (add) {
            follows.get(selfid).add(otherid);
        } else {
            follows.get(selfid).remove(otherid);
        }
    }

    public synchronized int fansCount(String userid) {
        int n = 0;
        for (java.util.Set<String> set : follows.values()) {
            if (set.contains(userid)) {
                n++;
            }
        }
        return n;
    }

    /** Room activity banners (room/activity): rows {type ("1" page, "2" red bags, "3" first pay), href, title, img_url}. */
    public final List<Map<String, Object>> activities = new ArrayList<>();
    /** A gift sent in a room: sender, receiver, coins, unix ms (for the contribution rank). */
    public static class GiftLog {
        public String senderId, receiverId;
        public long cost, time;
    }
    public final List<GiftLog> giftLogs = new ArrayList<>();

    public synchronized void logGift(String senderId, String receiverId, long cost) {
        GiftLog log = new GiftLog();
        log.senderId = senderId;
        log.receiverId = receiverId;
        log.cost = cost;
        log.time = System.currentTimeMillis();
        giftLogs.add(log);
    }

    /** Gift list and its version. */
    public String giftVersion = "1";
    public final List<Map<String, Object>> gifts = new ArrayList<>();

    public Store() {
        levels("RichLevelData", "richlevel", 0, 20);
        levels("AnchorLevelData", "anchorlevel", 0, 20);
        levels("VipLevelData", "viplevel", 1, 3);
        levels("LeadLevelData", "leadlevel", 1, 3);
        levels("SysLevelData", "syslevel", 1, 2);
        levels("RideLevelData", "ridelevel", 1, 10);
        long min = 0;
        for (Map<String, Object> rich : levelRes.get("RichLevelData")) {
            rich.put("pic_r", "/res/richlevel_r_" + rich.get("richlevel") + ".png");
            rich.put("consume_gold_min", String.valueOf(min));
            min = min * 2 + 1000;
            rich.put("consume_gold_max", String.valueOf(min - 1));
        }
        for (Map<String, Object> ride : levelRes.get("RideLevelData")) {
            ride.put("pic_sta", "/res/ridelevel_sta_" + ride.get("ridelevel") + ".png");
            ride.put("width", "300");
            ride.put("height", "200");
        }
        gift("1", "Rose", 1, "0");
        gift("2", "Heart", 10, "0");
        gift("3", "Sports car", 1000, "0");
        gift("4", "Lucky clover", 5, "1");
        vipPrices.put("1", "30");
        vipPrices.put("2", "88");
        vipPrices.put("3", "168");
        redBagTasks.put("1", new int[]{1, 5, 1, 3, 2});
        redBagTasks.put("2", new int[]{3, 10, 2, 7, 5});
        redBagTasks.put("3", new int[]{10, 20, 3, 15, 10});
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("imgurl", "/res/banner_1.png");
        banner.put("gotourl", "/view/activity.html");
        banner.put("title", "活动");
        banners.add(banner);
        game("21", "/game/dadishu/index.html");
        game("1", "/game/fish/index.html");
        page("/view/shop.html", "商城");
        page("/view/mylevel.html", "我的等级");
        page("/view/protocol.html", "服务条款");
        page("/view/protocol_anchor.html", "主播规范");
        page("/view/protocol_pact.html", "社区公约");
        page("/view/protocol_privacy.html", "隐私条款");
        page("/view/home_anchor.html", "我的后台");
        page("/view/home_family.html", "家族长后台");
        page("/view/activity.html", "活动");
        page("/download/app_cj.html", "抽奖");
        page("/download/recharge-h5.html", "我的云豆");
    }

    /** A plain page of the in-app browser, served from files. */
    private void page(String path, String title) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
        files.put(path, html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private void levels(String table, String key, int from, int to) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(key, String.valueOf(i));
            row.put("pic", "/res/" + key + "_" + i + ".png");
            rows.add(row);
        }
        levelRes.put(table, rows);
    }

    private void game(String id, String url) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("gameid", id);
        row.put("game_icon", "/res/game_" + id + ".png");
        row.put("game_url", url);
        page(url, "游戏"); // the H5 game itself is a game server's page: a plain one stands in
        row.put("ip", "127.0.0.1");
        row.put("port", "0");
        row.put("roomid", "9" + id);
        games.add(row);
    }

    private void gift(String id, String name, int price, String lucky) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("name", name);
        row.put("pic", "/res/gift_" + id + ".png");
        row.put("price", String.valueOf(price));
        row.put("giftnum", "0");
        row.put("isSelected", false);
        row.put("lucky_gift", lucky);
        row.put("is_act_state", "0");
        row.put("act_pic", "");
        row.put("remarks", "");
        row.put("batter_exptime", "0");
        gifts.add(row);
    }

    public synchronized String issueSmsCode(String mobile, String cls) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "|" + cls, code);
        return code;
    }

    /** The code last sent to this mobile for this purpose (reg, resetpwd, munbind), as the user reads it. */
    public synchronized String smsCode(String mobile, String cls) {
        return smsCodes.get(mobile + "|" + cls);
    }

    /** Checks and uses up a sent code. */
    public synchronized boolean useSmsCode(String mobile, String cls, String code) {
        String key = mobile + "|" + cls;
        if (code == null || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    /** Gold the user has spent on gifts: the rich level's experience. */
    public synchronized long giftGoldSent(String userid) {
        long sum = 0;
        for (GiftLog log : giftLogs) {
            if (log.senderId.equals(userid)) {
                sum += log.cost;
            }
        }
        return sum;
    }

    public synchronized User user(String id) {
        return usersById.get(id);
    }

    public synchronized User userByName(String username) {
        for (User user : usersById.values()) {
            if (username != null && username.equals(user.username)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByMobile(String mobile) {
        for (User user : usersById.values()) {
            if (mobile.equals(user.mobilephone)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByPlatform(String account) {
        for (User user : usersById.values()) {
            if (account.equals(user.platformAccount)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User addUser(String username, String upwd, String gender) {
        User user = new User();
        user.id = String.valueOf(nextId++);
        user.username = username;
        user.upwd = upwd;
        user.gender = gender == null || gender.isEmpty() ? "1" : gender;
        user.nickname = "user" + user.id;
        user.mobilephone = username == null ? "" : username;
        user.roomid = String.valueOf(200000 + (nextId - 100002));
        user.sysid = randomHex(8);
        user.token = randomHex(16);
        usersById.put(user.id, user);
        return user;
    }

    /** A new LoginToken for the user. */
    public synchronized String newLoginToken(User user) {
        String token = randomHex(16);
        loginTokens.put(token, user.id);
        return token;
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }
}
