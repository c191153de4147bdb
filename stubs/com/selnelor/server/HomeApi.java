// Stand-in server endpoints of the home page: the hot and signed room lists (room/room-list, paged),
// the hot-tab banners (room/banner-list), the game tab (sys/check-info, room/game-list), user search
// (member/search) and follow / unfollow (member/follow type=add|cancel). Rooms, follows, banners and
// games are Store tables.
package com.selnelor.server;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the home-page handlers with ApiServer by module and action, and builds each reply from
 * Store tables read under a lock on the store, as LinkedHashMap rows so keys keep their insertion
 * order. Image and link fields pass through s.abs, and the game ip and port pass through
 * ApiServer.des. roomList puts live rooms first, then sorts by onlinenum from high to low, then by
 * liveSince with the newest first. It then slices out one page, and a page past the first that has
 * no rows gets null data. The room lists and search share row(), which fills gameclass, gameid and
 * liveclass with "0" and open_id with "". follow checks the signature before it reads the store.
 */
class HomeApi {
    static void register(final ApiServer s) {
        s.on("room", "room-list", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) {
                return roomList(s, p);
            }
        });
        s.on("room", "banner-list", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) {
                List<Object> rows = new ArrayList<>();
                synchronized (s.store) {
                    for (Map<String, Object> banner : s.store.banners) {
                        Map<String, Object> row = new LinkedHashMap<>(banner);
                        row.put("imgurl", s.abs(row.get("imgurl")));
                        row.put("gotourl", s.abs(row.get("gotourl")));
                        rows.add(row);
                    }
                }
                return ApiServer.ok(rows);
            }
        });
        s.on("sys", "check-info", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("audit_status", s.store.auditStatus);
                return ApiServer.ok(data);
            }
        });
        s.on("room", "game-list", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) {
                List<Object> rows = new ArrayList<>();
                synchronized (s.store) {
                    for (Map<String, Object> game : s.store.games) {
                        Map<String, Object> row = new LinkedHashMap<>(game);
                        row.put("game_icon", s.abs(row.get("game_icon")));
                        row.put("game_url", s.abs(row.get("game_url")));
                        row.put("ip", ApiServer.des(String.valueOf(row.get("ip"))));
                        row.put("port", ApiServer.des(String.valueOf(row.get("port"))));
                        rows.add(row);
                    }
                }
                return ApiServer.ok(rows);
            }
        });
        s.on("member", "search", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) {
                return search(s, p);
            }
        });
        s.on("member", "follow", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return follow(s.store, p);
            }
        });
    }

    /** type=hot: every room, live first; type=sign: signed rooms. page from 1, pagesize rows a page. */
    static Object roomList(ApiServer s, Map<String, String> p) {
        boolean sign = "sign".equals(p.get("type"));
        int page = Math.max(1, number(p.get("page"), 1));
        int size = Math.max(1, number(p.get("pagesize"), 20));
        List<Object> rows = new ArrayList<>();
        synchronized (s.store) {
            List<Store.Room> rooms = new ArrayList<>();
            for (Store.Room room : s.store.rooms.values()) {
                if (!sign || room.signed) {
                    rooms.add(room);
                }
            }
            Collections.sort(rooms, new Comparator<Store.Room>() {
                public int compare(Store.Room a, Store.Room b) {
                    if (a.live != b.live) {
                        return a.live ? -1 : 1;
                    }
                    if (a.onlinenum != b.onlinenum) {
                        return b.onlinenum - a.onlinenum;
                    }
                    return Long.compare(b.liveSince, a.liveSince);
                }
            });
            for (int i = (page - 1) * size; i < rooms.size() && i < page * size; i++) {
                Store.Room room = rooms.get(i);
                rows.add(row(s, s.store.user(room.anchorId), room, p.get("selfid")));
            }
        }
        // past the last row: no data (the list says 没有更多数据)
        Map<String, Object> reply = ApiServer.ok(page > 1 && rows.isEmpty() ? null : rows);
        List<Object> dm = new ArrayList<>();
        for (String title : new String[]{s.store.dmAllTitle, s.store.dmRoomTitle}) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("title", title);
            dm.add(t);
        }
        reply.put("DMConfig", dm);
        return reply;
    }

    /** Users whose id is the keyword or whose nickname holds it. */
    static Object search(ApiServer s, Map<String, String> p) {
        String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
        if (keyword.isEmpty()) {
            return ApiServer.fail("ParamError", "请输入昵称或ID");
        }
        List<Object> rows = new ArrayList<>();
        synchronized (s.store) {
            for (Store.User user : s.store.usersById.values()) {
                if (keyword.equals(user.id) || (user.nickname != null && user.nickname.toLowerCase().contains(keyword.toLowerCase()))) {
                    rows.add(row(s, user, s.store.rooms.get(user.roomid), p.get("selfid")));
                }
            }
        }
        return ApiServer.ok(rows);
    }

    /** sign = md5Hex(type + selfid + otherid + time + publicKey). */
    static Object follow(Store store, Map<String, String> p) throws ApiServer.ApiError {
        ApiServer.checkSign(p, "type", "selfid", "otherid");
        String selfid = p.get("selfid");
        String otherid = p.get("otherid");
        synchronized (store) {
            if (store.user(selfid) == null || store.user(otherid) == null) {
                return ApiServer.fail("NoSuchUser", "用户不存在");
            }
            if (selfid.equals(otherid)) {
                return ApiServer.fail("FollowSelf", "不能关注自己");
            }
            if ("add".equals(p.get("type"))) {
                store.follow(selfid, otherid, true);
                return ApiServer.okMsg("关注成功");
            }
            if ("cancel".equals(p.get("type"))) {
                store.follow(selfid, otherid, false);
                return ApiServer.okMsg("取消关注成功");
            }
        }
        return ApiServer.fail("ParamError", "type error");
    }

    /** A user (and its room, if any) as the room lists and search rows give it; isopen "" = no room. */
    static Map<String, Object> row(ApiServer s, Store.User user, Store.Room room, String selfid) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", user.id);
        row.put("nickname", user.nickname);
        row.put("avatar", s.abs(user.avatar));
        row.put("gender", user.gender);
        row.put("location", user.location);
        row.put("anchor_level", String.valueOf(user.anchorLevel));
        row.put("richlevel", String.valueOf(user.richlevel));
        row.put("rich_level", String.valueOf(user.richlevel));
        row.put("vip_level", String.valueOf(user.vipLevel));
        row.put("isfollow", s.store.isFollowing(selfid, user.id) ? "1" : "0");
        row.put("fans", String.valueOf(s.store.fansCount(user.id)));
        row.put("score", String.valueOf(user.incomeGold));
        row.put("isopen", room == null ? "" : room.live ? "1" : "0");
        row.put("roomid", room == null ? "" : room.roomid);
        row.put("room_id", room == null ? "" : room.roomid);
        row.put("room_name", room == null ? "" : room.title);
        row.put("onlinenum", room == null ? "0" : String.valueOf(room.onlinenum));
        row.put("gameclass", "0");
        row.put("gameid", "0");
        row.put("liveclass", "0");
        row.put("chat_server", s.store.chatServer == null ? "" : s.store.chatServer);
        String pullurl = room == null ? null : s.store.livePullUrls.get(room.roomid);
        row.put("pullurl", pullurl == null ? "" : pullurl);
        row.put("open_id", "");
        return row;
    }

    static int number(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }
}
