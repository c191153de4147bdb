// Stand-in for the app's chat server: TCP on 127.0.0.1 and a free port, each message a 0x00 byte,
// UTF-8 JSON with an int "Msg", then a 0xFF byte (the framing of socket/MessageWraper). Rooms are
// kept in memory by room id; users, tokens and coins are those of the Store it shares with ApiServer.
// start() publishes its "ip:port" as store.chatServer (and itself as store.chat) for the API replies.
package com.selnelor.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ChatServer {
    /** Gold reward (Msg 8): claims per user, beans per claim, seconds between claims. */
    static final int REWARD_CLAIMS = 3;
    static final long REWARD_GOLD = 10;
    static final int REWARD_SECONDS = 60;
    /** Red packs (Msg 16) by redType 1..3: cents won and seconds until the next one. */
    static final long[] RED_CENTS = {0, 10, 20, 50};
    static final long[] RED_SECONDS = {0, 300, 600, 1200};
    /** Wheel game (id 11): its six prizes, and the gift (id, count) that buys one turn. */
    static final String[] WHEEL = {"10金豆", "20金豆", "谢谢参与", "50金豆", "谢谢参与", "100金豆"};
    static final long[] WHEEL_GOLD = {10, 20, 0, 50, 0, 100};
    static final int WHEEL_GIFT = 1;
    static final int WHEEL_GIFT_NUM = 1;

    private final Store store;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Room> rooms = new HashMap<>();
    private final List<Conn> conns = new ArrayList<>();
    /** user id -> [claims left, next claim time ms] */
    private final Map<String, long[]> rewards = new HashMap<>();
    /** user id + "|" + redType -> next red pack time ms */
    private final Map<String, Long> redPacks = new HashMap<>();
    private ServerSocket server;

    /** One connection; user and room are set by login (Msg 3). */
    class Conn {
        final Socket socket;
        OutputStream out;
        Store.User user;
        Room room;
        int deviceType;

        Conn(Socket socket) {
            this.socket = socket;
        }
    }

    class Room {
        final String id;
        /** user id -> connection, in joining order */
        final Map<String, Conn> members = new LinkedHashMap<>();
        final Set<String> kicked = new HashSet<>();
        final Set<String> muted = new HashSet<>();
        boolean ended;
        boolean anchorAway;
        /** running game id ("0" none) and who started it ("1" = the anchor, for the whole room) */
        String gameId = "0";
        final Map<String, Integer> turns = new HashMap<>();

        Room(String id) {
            this.id = id;
        }

        Store.User anchor() {
            synchronized (store) {
                for (Store.User u : store.usersById.values()) {
                    if (id.equals(u.roomid)) {
                        return u;
                    }
                }
            }
            return null;
        }
    }

    public ChatServer(Store store) {
        this.store = store;
    }

    /** Listens on 127.0.0.1 and a free port; returns "ip:port". */
    public String start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        store.chat = this;
        store.chatServer = getAddress();
        Thread accept = new Thread("ChatServer-accept") {
            public void run() {
                while (true) {
                    try {
                        final Conn c = new Conn(server.accept());
                        c.out = c.socket.getOutputStream();
                        synchronized (ChatServer.this) {
                            conns.add(c);
                        }
                        Thread reader = new Thread("ChatServer-conn") {
                            public void run() {
                                read(c);
                            }
                        };
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
        return getAddress();
    }

    public String getIp() {
        return "127.0.0.1";
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String getAddress() {
        return getIp() + ":" + getPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (this) {
            for (Conn c : new ArrayList<>(conns)) {
                close(c);
            }
        }
        if (store.chat == this) {
            store.chat = null;
            store.chatServer = null;
        }
    }

    /** The anchor ended the live (start-live's "off"): the room's viewers get Msg 502. */
    public synchronized void endLive(String roomid) {
        Room room = rooms.get(roomid);
        if (room == null) {
            return;
        }
        room.ended = true;
        Store.User anchor = room.anchor();
        for (Conn c : new ArrayList<>(room.members.values())) {
            if (c.user != anchor) {
                send(c, msg(502));
            }
        }
    }

    // ---- connection ----

    private void read(Conn c) {
        try {
            InputStream in = c.socket.getInputStream();
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                if (b != 0xFF) {
                    frame.write(b);
                    continue;
                }
                byte[] bytes = frame.toByteArray();
                frame.reset();
                int start = bytes.length > 0 && bytes[0] == 0 ? 1 : 0;
                String text = new String(bytes, start, bytes.length - start, "UTF-8");
                try {
                    JsonObject m = JsonParser.parseString(text).getAsJsonObject();
                    synchronized (this) {
                        handle(c, m);
                    }
                } catch (RuntimeException e) {
                    // not a JSON object with an int "Msg": dropped
                }
            }
        } catch (IOException e) {
            // connection gone
        }
        synchronized (this) {
            close(c);
        }
    }

    private void close(Conn c) {
        conns.remove(c);
        try {
            c.socket.close();
        } catch (IOException e) {
            // already closed
        }
        leave(c);
    }

    /** Removes c from its room: the others get Msg 5; an anchor who drops gets Msg 999 "6". */
    private void leave(Conn c) {
        Room room = c.room;
        c.room = null;
        if (room == null || room.members.get(c.user.id) != c) {
            return;
        }
        room.members.remove(c.user.id);
        count(room);
        Map<String, Object> left = msg(5);
        left.put("userId", Integer.parseInt(c.user.id));
        left.put("nickname", c.user.nickname);
        toRoom(room, left);
        if (c.user == room.anchor() && !room.ended) {
            room.anchorAway = true;
            Map<String, Object> away = msg(999);
            away.put("content", "6");
            toRoom(room, away);
        }
    }

    private void send(Conn c, Map<String, Object> m) {
        try {
            byte[] json = gson.toJson(m).getBytes("UTF-8");
            byte[] frame = new byte[json.length + 2];
            frame[0] = 0x00;
            System.arraycopy(json, 0, frame, 1, json.length);
            frame[frame.length - 1] = (byte) 0xFF;
            c.out.write(frame);
            c.out.flush();
        } catch (IOException e) {
            // the reader thread of c closes it
        }
    }

    private void toRoom(Room room, Map<String, Object> m) {
        for (Conn c : new ArrayList<>(room.members.values())) {
            send(c, m);
        }
    }

    private static Map<String, Object> msg(int id) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Msg", id);
        return m;
    }

    /** The room table's viewer count (room lists) follows the members. */
    private void count(Room room) {
        synchronized (store) {
            Store.Room listed = store.rooms.get(room.id);
            if (listed != null) {
                listed.onlinenum = room.members.size();
            }
        }
    }

    private Room room(String id) {
        Room room = rooms.get(id);
        if (room == null) {
            room = new Room(id);
            rooms.put(id, room);
        }
        return room;
    }

    private static int num(JsonObject m, String key) {
        return m.has(key) && !m.get(key).isJsonNull() ? m.get(key).getAsInt() : 0;
    }

    private static String str(JsonObject m, String key) {
        return m.has(key) && !m.get(key).isJsonNull() ? m.get(key).getAsString() : "";
    }

    // ---- messages ----

    private void handle(Conn c, JsonObject m) {
        int id = m.get("Msg").getAsInt();
        if (id == 3) {
            login(c, m);
            return;
        }
        if (c.room == null) {
            return;
        }
        Room room = c.room;
        switch (id) {
            case 1:
                chat(c, m);
                break;
            case 2:
                gift(c, m);
                break;
            case 6:
                userList(c, num(m, "num_per_pageN"), num(m, "paginationN"));
                break;
            case 8:
                reward(c);
                break;
            case 16:
                redPack(c, num(m, "redType"));
                break;
            case 17: {
                Map<String, Object> r = msg(17);
                String url = store.livePullUrls.get(room.id);
                r.put("pullurl", url == null ? "0" : url);
                send(c, r);
                break;
            }
            case 22: {
                Map<String, Object> r = msg(22);
                r.put("people_num", room.members.size());
                send(c, r);
                break;
            }
            case 28:
                barrage(c, m);
                break;
            case 300:
                authority(c, String.valueOf(num(m, "dUserID")), num(m, "state"));
                break;
            case 666:
                game(c, String.valueOf(num(m, "newgameid")));
                break;
            case 668:
                spin(c);
                break;
            default:
                break;
        }
    }

    /** Msg 3: checks the chat token and joins the room; the room (the user included) gets the entry. */
    private void login(Conn c, JsonObject m) {
        Store.User user = store.user(String.valueOf(num(m, "userId")));
        Map<String, Object> reply = msg(3);
        if (user == null || user.token == null || !user.token.equals(str(m, "token"))) {
            reply.put("IsLogin", -1);
            send(c, reply);
            return;
        }
        Room room = room(String.valueOf(num(m, "RoomID")));
        if (room.kicked.contains(user.id)) {
            reply.put("IsLogin", -3);
            reply.put("userId", Integer.parseInt(user.id));
            send(c, reply);
            return;
        }
        if (c.room != null) {
            leave(c);
        }
        Conn old = room.members.get(user.id);
        if (old != null && old != c) {
            Map<String, Object> twice = msg(3);
            twice.put("IsLogin", -4);
            twice.put("userId", Integer.parseInt(user.id));
            send(old, twice);
            old.room = null;
            conns.remove(old);
            try {
                old.socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
        c.user = user;
        c.room = room;
        c.deviceType = num(m, "DeviceType");
        room.members.put(user.id, c);
        store.viewerEntered(room.id, user.id);
        count(room);
        Store.User anchor = room.anchor();
        if (user == anchor) {
            room.ended = false;
            if (room.anchorAway) {
                room.anchorAway = false;
                Map<String, Object> back = msg(999);
                back.put("content", "5");
                toRoom(room, back);
            }
        }
        Map<String, Object> entry = userRow(room, c);
        entry.put("Msg", 3);
        entry.put("IsLogin", 1);
        entry.put("UserLevel", 0);
        entry.put("HotID", 0);
        entry.put("OPlayer", room.ended ? "0" : "1");
        entry.put("open_records_id", "0");
        entry.put("first_login", user.firstRoomEntry ? "1" : "0");
        user.firstRoomEntry = false;
        entry.put("_gold", user.gold);
        entry.put("isfollow", anchor != null && store.isFollowing(user.id, anchor.id) ? "1" : "0");
        entry.put("ispname", "local");
        entry.put("actispname", "local");
        // the room's activities (Store.activities): 2 when one is the red-bag activity (type "2"), 1 other, 0 none
        int nowActive = 0;
        synchronized (store) {
            for (Map<String, Object> a : store.activities) {
                nowActive = "2".equals(a.get("type")) ? 2 : Math.max(nowActive, 1);
            }
        }
        entry.put("nowActive", nowActive);
        entry.put("RedPack", user.redPackCents);
        entry.put("target_after_IncomeGold", anchor == null ? 0 : anchor.incomeGold);
        entry.put("welcome_tolanguage", "");
        toRoom(room, entry);
        long[] reward = rewards.get(user.id);
        if (reward == null || reward[0] > 0) {
            if (reward == null) {
                reward = new long[]{REWARD_CLAIMS, System.currentTimeMillis() + REWARD_SECONDS * 1000L};
                rewards.put(user.id, reward);
            }
            Map<String, Object> r = msg(8);
            r.put("result", 0);
            r.put("type", 0);
            r.put("time", Math.max(0, (reward[1] - System.currentTimeMillis()) / 1000));
            r.put("givingmoney", String.valueOf(REWARD_GOLD));
            r.put("givingnum", String.valueOf(reward[0]));
            send(c, r);
        }
        if (!"0".equals(room.gameId)) {
            send(c, gameState(room, "1"));
            if ("11".equals(room.gameId)) {
                send(c, wheel(room, user));
            }
        }
    }

    /** A member as the user list (Msg 6) and the entry (Msg 3) show it; sortnum is the rank, the anchor first. */
    private Map<String, Object> userRow(Room room, Conn c) {
        Store.User u = c.user;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", Integer.parseInt(u.id));
        row.put("nickname", u.nickname);
        row.put("photo", u.avatar);
        row.put("actorLevel", u.anchorLevel);
        row.put("richLevel", u.richlevel);
        row.put("vip", u.vipLevel);
        row.put("star", 0);
        row.put("userNum", u.id);
        row.put("DeviceType", c.deviceType);
        row.put("IsGuard", 0);
        row.put("isNanShen", 0);
        row.put("isNvShen", 0);
        row.put("isNanActive", 0);
        row.put("isNvActive", 0);
        row.put("IsRobot", 0);
        row.put("sortnum", sorted(room).indexOf(c) + 1);
        return row;
    }

    private List<Conn> sorted(Room room) {
        List<Conn> list = new ArrayList<>(room.members.values());
        final Store.User anchor = room.anchor();
        Collections.sort(list, new Comparator<Conn>() {
            public int compare(Conn a, Conn b) {
                if (a.user == anchor || b.user == anchor) {
                    return a.user == anchor ? (b.user == anchor ? 0 : -1) : 1;
                }
                return b.user.richlevel - a.user.richlevel;
            }
        });
        return list;
    }

    private void userList(Conn c, int perPage, int offset) {
        List<Conn> list = sorted(c.room);
        List<Object> rows = new ArrayList<>();
        for (int i = Math.max(0, offset); i < list.size() && rows.size() < perPage; i++) {
            rows.add(userRow(c.room, list.get(i)));
        }
        Map<String, Object> r = msg(6);
        r.put("UserList", rows);
        send(c, r);
    }

    private void muteNotice(Conn c) {
        Map<String, Object> r = msg(411);
        r.put("content", "你已被禁言");
        send(c, r);
    }

    /** Msg 1: chatType 0 to the room, otherwise to the named user (and back to the sender). */
    private void chat(Conn c, JsonObject m) {
        if (c.room.muted.contains(c.user.id)) {
            muteNotice(c);
            return;
        }
        int chatType = num(m, "chatType");
        String target = String.valueOf(num(m, "dUserID"));
        Map<String, Object> r = msg(1);
        r.put("content", str(m, "content"));
        r.put("chatType", chatType);
        r.put("dUserID", num(m, "dUserID"));
        Store.User d = store.user(target);
        r.put("dNickName", d != null ? d.nickname : str(m, "dNickName"));
        r.put("sUserID", Integer.parseInt(c.user.id));
        r.put("sNickName", c.user.nickname);
        r.put("sRichLevel", c.user.richlevel);
        r.put("svip", c.user.vipLevel);
        if (chatType == 0) {
            toRoom(c.room, r);
            return;
        }
        send(c, r);
        Conn to = c.room.members.get(target);
        if (to != null && to != c) {
            send(to, r);
        }
    }

    /** Msg 2: price x count moves from the sender's coins to the receiver's; too few coins is {Re:4}. */
    private void gift(Conn c, JsonObject m) {
        String giftId = String.valueOf(num(m, "giftId"));
        int count = num(m, "giftCount");
        Map<String, Object> gift = null;
        for (Map<String, Object> g : store.gifts) {
            if (giftId.equals(g.get("id"))) {
                gift = g;
            }
        }
        Store.User s = c.user;
        Store.User d = store.user(String.valueOf(num(m, "dUserID")));
        if (gift == null || d == null || count < 1) {
            return;
        }
        long cost = Long.parseLong(String.valueOf(gift.get("price"))) * count;
        synchronized (store) {
            if (s.gold < cost) {
                Map<String, Object> r = msg(2);
                r.put("Re", 4);
                send(c, r);
                return;
            }
            s.gold -= cost;
            d.gold += cost;
            d.incomeGold += cost;
        }
        store.logGift(s.id, d.id, cost);
        int turns = c.room.turns.containsKey(s.id) ? c.room.turns.get(s.id) : 0;
        if ("11".equals(c.room.gameId) && WHEEL_GIFT == Integer.parseInt(giftId)) {
            turns += count / WHEEL_GIFT_NUM;
            c.room.turns.put(s.id, turns);
        }
        Map<String, Object> r = msg(2);
        r.put("giftId", giftId);
        r.put("giftName", gift.get("name"));
        r.put("giftType", 0);
        r.put("giftCount", count);
        r.put("sUserID", Integer.parseInt(s.id));
        r.put("sNickName", s.nickname);
        r.put("sRichLevel", s.richlevel);
        r.put("sVip", s.vipLevel);
        r.put("sPhoto", s.avatar);
        r.put("dUserID", d.id);
        r.put("dNickName", d.nickname);
        r.put("dPhoto", d.avatar);
        r.put("dUserGold", String.valueOf(d.gold));
        r.put("usergold", String.valueOf(s.gold));
        r.put("turnnum", String.valueOf(turns));
        r.put("target_after_IncomeGold", d.incomeGold);
        r.put("HotID", 0);
        r.put("disAnchor", d == c.room.anchor());
        r.put("lianji", 0);
        r.put("lianjinum", 1);
        toRoom(c.room, r);
    }

    /** Msg 28: barrageType 0 to the room, 1 to every room. */
    private void barrage(Conn c, JsonObject m) {
        if (c.room.muted.contains(c.user.id)) {
            muteNotice(c);
            return;
        }
        Map<String, Object> r = msg(28);
        r.put("barrageType", num(m, "barrageType"));
        r.put("content", str(m, "content"));
        r.put("sNickName", c.user.nickname);
        r.put("sUserID", c.user.id);
        r.put("usergold", String.valueOf(c.user.gold));
        r.put("photo", c.user.avatar);
        r.put("richLevel", c.user.richlevel);
        r.put("vip", c.user.vipLevel);
        if (num(m, "barrageType") == 1) {
            for (Room room : rooms.values()) {
                toRoom(room, r);
            }
        } else {
            toRoom(c.room, r);
        }
    }

    /** Msg 8 type 1: claims the gold reward when its countdown is over. */
    private void reward(Conn c) {
        long[] reward = rewards.get(c.user.id);
        Map<String, Object> r = msg(8);
        if (reward == null || reward[0] <= 0) {
            r.put("result", 2);
            r.put("type", 2);
        } else if (System.currentTimeMillis() < reward[1]) {
            r.put("result", 8);
            r.put("type", 1);
        } else {
            synchronized (store) {
                c.user.gold += REWARD_GOLD;
            }
            reward[0]--;
            reward[1] = System.currentTimeMillis() + REWARD_SECONDS * 1000L;
            r.put("result", 0);
            r.put("type", 1);
            r.put("time", REWARD_SECONDS);
            r.put("givingmoney", String.valueOf(REWARD_GOLD));
            r.put("givingnum", String.valueOf(reward[0]));
            r.put("_gold", c.user.gold);
        }
        send(c, r);
    }

    /** Msg 16: opens red pack redType (1..3) once per its countdown (else Re 5); cents go to the user's red pack. */
    private void redPack(Conn c, int redType) {
        if (redType < 1 || redType > 3) {
            return;
        }
        String key = c.user.id + "|" + redType;
        long now = System.currentTimeMillis();
        Map<String, Object> r = msg(16);
        r.put("redType", redType);
        Long next = redPacks.get(key);
        if (next != null && now < next) {
            r.put("Re", 5);
            r.put("NextCountDownTime", (next - now) / 1000);
        } else {
            synchronized (store) {
                c.user.redPackCents += RED_CENTS[redType];
            }
            redPacks.put(key, now + RED_SECONDS[redType] * 1000L);
            r.put("Re", 0);
            r.put("winType", 1);
            r.put("getRedPack", String.valueOf(RED_CENTS[redType]));
            r.put("NextCountDownTime", RED_SECONDS[redType]);
        }
        r.put("AfterRedPack", (double) c.user.redPackCents);
        send(c, r);
    }

    /**
     * Msg 300 from the room's anchor (or a site admin): 3 mute, 5 kick, 11 close the id (dropped
     * from the room), 12 close the video (the show goes off air as room/live off takes it, 999 "7");
     * 8 (a follow notice) from anyone. The room gets the notice.
     */
    private void authority(Conn c, String target, int state) {
        Room room = c.room;
        Store.User d = store.user(target);
        if (d == null) {
            return;
        }
        Map<String, Object> r = msg(300);
        r.put("dUserID", Integer.parseInt(d.id));
        r.put("dNickName", d.nickname);
        r.put("sNickName", c.user.nickname);
        r.put("state", String.valueOf(state));
        if (state == 8) {
            toRoom(room, r);
            return;
        }
        if (c.user != room.anchor() && !c.user.admin || d == c.user) {
            return;
        }
        if (state == 3) {
            room.muted.add(d.id);
            toRoom(room, r);
        } else if (state == 5 || state == 11) {
            room.kicked.add(d.id);
            if (state == 5) {
                toRoom(room, r);
            }
            Conn to = room.members.get(d.id);
            if (to != null) {
                Map<String, Object> out = msg(3);
                out.put("IsLogin", -3);
                out.put("userId", Integer.parseInt(d.id));
                send(to, out);
                close(to);
            }
        } else if (state == 12 && d == room.anchor()) {
            room.ended = true;
            LiveApi.endOnAir(store, room.id);
            Map<String, Object> end = msg(999);
            end.put("content", "7");
            toRoom(room, end);
        }
    }

    private Map<String, Object> gameState(Room room, String userId) {
        Map<String, Object> r = msg(666);
        r.put("game_authority", "1");
        r.put("nowgameid", room.gameId);
        String url = "";
        synchronized (store) {
            for (Map<String, Object> game : store.games) {
                if (room.gameId.equals(String.valueOf(game.get("gameid")))) {
                    url = store.api.abs(game.get("game_url"));
                }
            }
        }
        r.put("gameurl", url);
        r.put("gameroomid", room.id);
        r.put("gameip", getIp());
        r.put("gameport", String.valueOf(getPort()));
        r.put("userId", userId);
        return r;
    }

    private Map<String, Object> wheel(Room room, Store.User user) {
        Map<String, Object> r = msg(667);
        for (int i = 0; i < WHEEL.length; i++) {
            r.put("content" + (i + 1), WHEEL[i]);
        }
        r.put("giftid", WHEEL_GIFT);
        r.put("giftnum", WHEEL_GIFT_NUM);
        Integer turns = room.turns.get(user.id);
        r.put("turnnum", turns == null ? 0 : turns);
        return r;
    }

    /** Msg 666: the anchor starts/changes the room's game (userId "1", to all); a viewer opens one for himself. */
    private void game(Conn c, String gameId) {
        Room room = c.room;
        if (c.user != room.anchor()) {
            String roomGame = room.gameId;
            room.gameId = gameId;
            send(c, gameState(room, c.user.id));
            room.gameId = roomGame;
            return;
        }
        room.gameId = gameId;
        toRoom(room, gameState(room, "1"));
        if ("11".equals(gameId)) {
            for (Conn m : new ArrayList<>(room.members.values())) {
                send(m, wheel(room, m.user));
            }
        }
    }

    /** Msg 668: one turn of the wheel (re 1 without turns, 2 when it is not open); the gold won is the user's, and the room hears of it (669). */
    private void spin(Conn c) {
        Room room = c.room;
        Integer turns = room.turns.get(c.user.id);
        Map<String, Object> r = msg(668);
        r.put("userid", Integer.parseInt(c.user.id));
        r.put("nickname", c.user.nickname);
        r.put("vip", c.user.vipLevel);
        r.put("richLevel", c.user.richlevel);
        r.put("headimg", c.user.avatar);
        if (!"11".equals(room.gameId)) {
            r.put("re", 2);
            send(c, r);
            return;
        }
        if (turns == null || turns < 1) {
            r.put("re", 1);
            send(c, r);
            return;
        }
        int goal = random.nextInt(WHEEL.length) + 1;
        room.turns.put(c.user.id, turns - 1);
        synchronized (store) {
            c.user.gold += WHEEL_GOLD[goal - 1];
        }
        r.put("re", 0);
        r.put("goalnum", goal);
        r.put("turnnum", turns - 1);
        r.put("content", WHEEL[goal - 1]);
        send(c, r);
        if (WHEEL_GOLD[goal - 1] > 0) {
            Map<String, Object> win = new LinkedHashMap<>(r);
            win.put("Msg", 669);
            toRoom(room, win);
        }
    }
}
