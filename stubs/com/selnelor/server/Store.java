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
        public int richlevel = 1;
        public int anchorLevel = 1;
        public int vipLevel;
        public boolean anchor;
        public boolean firstLogin = true;
        public boolean firstPay = true;
    }

    private final SecureRandom random = new SecureRandom();
    private long nextId = 100001;
    public final Map<String, User> usersById = new LinkedHashMap<>();
    /** mobile + "|" + class -> the code last sent by SMS */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** LoginToken -> user id */
    public final Map<String, String> loginTokens = new HashMap<>();

    /** Level resources (resource-new) and their version. */
    public String resVersion = "1";
    public final Map<String, List<Map<String, Object>>> levelRes = new LinkedHashMap<>();
    /** Gift list and its version. */
    public String giftVersion = "1";
    public final List<Map<String, Object>> gifts = new ArrayList<>();

    public Store() {
        levels("RichLevelData", "richlevel", 20);
        levels("AnchorLevelData", "anchorlevel", 20);
        levels("VipLevelData", "viplevel", 3);
        levels("LeadLevelData", "leadlevel", 3);
        levels("SysLevelData", "syslevel", 2);
        levels("RideLevelData", "ridelevel", 10);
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
    }

    private void levels(String table, String key, int count) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(key, String.valueOf(i));
            row.put("pic", "/res/" + key + "_" + i + ".png");
            rows.add(row);
        }
        levelRes.put(table, rows);
    }

    private void gift(String id, String name, int price, String lucky) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("name", name);
        row.put("pic", "/res/gift_" + id + ".png");
        row.put("price", String.valueOf(price));
        row.put("giftnum", "1");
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
