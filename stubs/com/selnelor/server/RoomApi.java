// Stand-in server endpoints of the live room (viewer): the coin balance (member/balance), following
// the room's anchor (room/follow, on Store.follows), the room's activity banners (room/activity),
// the room red-bag panel (sys/room-redpack, on Store.redBags) and the anchor's contribution rank
// (room/contribution-rank: class 1 = today, other = the last 30 days, from Store.giftLogs).
package com.selnelor.server;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RoomApi {
    static void register(final ApiServer s) {
        final Store store = s.store;
        s.on("member", "balance", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                ApiServer.checkSign(p, "userid");
                Store.User user = store.user(p.get("userid"));
                if (user == null) {
                    return ApiServer.fail("NoSuchUser", "用户不存在");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("gold", ApiServer.des(String.valueOf(user.gold)));
                return ApiServer.ok(data);
            }
        });
        s.on("room", "follow", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                ApiServer.checkSign(p, "type", "userid", "roomid");
                Store.User user = store.user(p.get("userid"));
                Store.Room room;
                synchronized (store) {
                    room = store.rooms.get(p.get("roomid"));
                }
                if (user == null || room == null) {
                    return ApiServer.fail("NoSuchRoom", "房间不存在");
                }
                store.follow(user.id, room.anchorId, "add".equals(p.get("type")));
                return ApiServer.okMsg("add".equals(p.get("type")) ? "关注成功" : "取消关注成功");
            }
        });
        s.on("room", "activity", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) {
                List<Object> rows = new ArrayList<>();
                synchronized (store) {
                    for (Map<String, Object> a : store.activities) {
                        rows.add(new LinkedHashMap<>(a));
                    }
                }
                return ApiServer.ok(rows);
            }
        });
        s.on("sys", "room-redpack", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                Store.User user = s.checkCode(p.get("code"));
                long now = System.currentTimeMillis() / 1000;
                List<Object> bags = new ArrayList<>();
                List<Object> records = new ArrayList<>();
                synchronized (store) {
                    for (Store.RedBag bag : store.redBags) {
                        if (bag.userid.equals(user.id) && !bag.opened) {
                            Map<String, Object> row = new LinkedHashMap<>();
                            row.put("ID", bag.id);
                            row.put("RedType", bag.redType);
                            row.put("Status", bag.openAt <= now ? "2" : "1");
                            row.put("Add_Time", bag.openAt);
                            row.put("num", 0);
                            bags.add(row);
                        }
                    }
                    for (Store.RedPackExchange e : store.redPackExchanges) {
                        Store.User u = store.user(e.userid);
                        if (e.status == 2 && u != null) {
                            Map<String, Object> row = new LinkedHashMap<>();
                            row.put("nickname", u.nickname);
                            row.put("RedPack", String.valueOf(e.cents / 100.0));
                            records.add(row);
                        }
                    }
                }
                Map<String, Object> tasks = new LinkedHashMap<>();
                for (int i = 1; i <= 3; i++) {
                    Map<String, Object> task = new LinkedHashMap<>();
                    task.put("status", 0);
                    task.put("expiretime", 0);
                    tasks.put("task_" + i, task);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("taskList", tasks);
                data.put("tomorrowList", bags);
                data.put("myRedpack", ApiServer.des(String.valueOf(user.redPackCents / 100.0)));
                data.put("exchangeRecords", records);
                data.put("taskDetail", new ArrayList<Object>());
                return ApiServer.ok(data);
            }
        });
        s.on("room", "contribution-rank", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) {
                Calendar from = Calendar.getInstance();
                if ("1".equals(p.get("class"))) {
                    from.set(Calendar.HOUR_OF_DAY, 0);
                    from.set(Calendar.MINUTE, 0);
                    from.set(Calendar.SECOND, 0);
                    from.set(Calendar.MILLISECOND, 0);
                } else {
                    from.add(Calendar.DAY_OF_MONTH, -30);
                }
                final Map<String, Long> score = new LinkedHashMap<>();
                List<Object> rows = new ArrayList<>();
                synchronized (store) {
                    for (Store.GiftLog log : store.giftLogs) {
                        if (log.receiverId.equals(p.get("anchorid")) && log.time >= from.getTimeInMillis()) {
                            Long had = score.get(log.senderId);
                            score.put(log.senderId, (had == null ? 0 : had) + log.cost);
                        }
                    }
                    List<String> ids = new ArrayList<>(score.keySet());
                    Collections.sort(ids, new Comparator<String>() {
                        public int compare(String a, String b) {
                            return Long.compare(score.get(b), score.get(a));
                        }
                    });
                    for (String id : ids) {
                        Store.User u = store.user(id);
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("id", id);
                        row.put("nickname", u.nickname);
                        row.put("avatar", u.avatar);
                        row.put("gender", u.gender);
                        row.put("richlevel", String.valueOf(u.richlevel));
                        row.put("score", String.valueOf(score.get(id)));
                        rows.add(row);
                    }
                }
                return ApiServer.ok(rows);
            }
        });
    }
}
