// Stand-in server endpoints of going live: may the user broadcast (member/live-apply-status), the
// anchor application (member/live-apply), the beauty pack (gift/beauty-pack, served from
// store.files), and starting/ending a broadcast (room/live type=on|off): on puts the anchor's room
// on air in the room table (so it is in the hot list) with a push URL and the chat server's
// address; off takes it off air and answers the length, viewers and income of the show.
package com.selnelor.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LiveApi {
    /** Size of the tracker model the app expects (MainActivity.getKwBin). */
    static final int BEAUTY_PACK_SIZE = 15593728;
    static final String BEAUTY_PACK_PATH = "/files/KW_Track.bin";

    static void register(final ApiServer s) {
        s.on("member", "live-apply-status", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return applyStatus(s.store, p);
            }
        });
        s.on("member", "live-apply", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return apply(s.store, p);
            }
        });
        s.on("gift", "beauty-pack", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) {
                if (!s.store.files.containsKey(BEAUTY_PACK_PATH)) {
                    // The stub fills the beauty pack with zero bytes of the expected size, so the
                    // app gets a file of the right length that holds no model data. A real tracker
                    // model has content.
                    s.store.files.put(BEAUTY_PACK_PATH, new byte[BEAUTY_PACK_SIZE]);
                }
                return ApiServer.ok(s.getBaseUrl() + BEAUTY_PACK_PATH);
            }
        });
        s.on("room", "live", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                ApiServer.checkSign(p, "type", "userid", "class");
                return "on".equals(p.get("type")) ? liveOn(s.store, p) : "off".equals(p.get("type")) ? liveOff(s.store, p)
                        : ApiServer.fail("ParamError", "参数错误");
            }
        });
    }

    /** ResultData: 4 may broadcast (an anchor), else 0 not applied, 1 under review, 2 refused, 3 stopped, 5 frozen. */
    static Object applyStatus(Store store, Map<String, String> p) throws ApiServer.ApiError {
        ApiServer.checkSign(p, "userid");
        Store.User user = store.user(p.get("userid"));
        if (user == null) {
            Map<String, Object> reply = ApiServer.ok(-1);
            reply.put("ResultMsg", "用户不存在");
            return reply;
        }
        int status = user.anchor ? 4 : user.liveApply;
        Map<String, Object> reply = ApiServer.ok(status);
        reply.put("ResultMsg", status == 1 ? "您的开播申请正在审核中" : status == 3 ? "您的开播权限已被停用，请联系客服"
                : status == 5 ? "您的账号已被冻结，请联系客服" : "");
        return reply;
    }

    /** sign = md5Hex(userid + realname + idcard + mobile + time + publicKey); puts the application under review. */
    static Object apply(Store store, Map<String, String> p) throws ApiServer.ApiError {
        ApiServer.checkSign(p, "userid", "realname", "idcard", "mobile");
        Store.User user = store.user(p.get("userid"));
        if (user == null) {
            return ApiServer.fail("NoSuchUser", "用户不存在");
        }
        if (user.anchor || user.liveApply == 1) {
            return ApiServer.fail("Applied", user.anchor ? "您已是主播" : "您的开播申请正在审核中");
        }
        if (String.valueOf(p.get("realname")).trim().isEmpty() || !String.valueOf(p.get("idcard")).matches("\\d{17}[\\dXx]")) {
            return ApiServer.fail("ParamError", "请填写正确的姓名和身份证号");
        }
        if (!String.valueOf(p.get("mobile")).matches("1\\d{10}")) {
            return ApiServer.fail("MobileError", "手机号码不正确");
        }
        Map<String, String> form = new LinkedHashMap<>();
        form.put("realname", p.get("realname"));
        form.put("idcard", p.get("idcard"));
        form.put("mobile", p.get("mobile"));
        synchronized (store) {
            store.liveApplications.put(user.id, form);
            user.liveApply = 1;
        }
        return ApiServer.okMsg("申请已提交，请等待审核");
    }

    /** Puts the anchor's room on air: ResultData is one StartLivingResp row. */
    static Object liveOn(Store store, Map<String, String> p) {
        Store.User user = store.user(p.get("userid"));
        if (user == null) {
            return ApiServer.fail("NoSuchUser", "用户不存在");
        }
        if (!user.anchor) {
            return ApiServer.fail("NoPermission", "您还没有开播权限");
        }
        String chat = store.chatServer;
        if (chat == null) {
            return ApiServer.fail("SYS_ERROR", "聊天服务器未启动");
        }
        Store.LiveShow show = new Store.LiveShow();
        synchronized (store) {
            Store.Room room = store.room(user);
            endOnAir(store, room.roomid);
            show.roomid = room.roomid;
            show.anchorId = user.id;
            show.streamCode = store.randomHex(8);
            show.startMs = System.currentTimeMillis();
            show.incomeAtStart = user.incomeGold;
            store.liveShows.add(show);
            String title = p.get("title");
            if (title != null && !title.trim().isEmpty() && !"null".equals(title)) {
                room.title = title.trim();
            }
            room.live = true;
            room.liveSince = show.startMs / 1000;
            store.livePullUrls.put(room.roomid, "rtmp://pili-live-rtmp.stand-in/live/" + show.streamCode);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("anchor_level", String.valueOf(user.anchorLevel));
        row.put("avatar", user.avatar);
        row.put("fans", String.valueOf(store.fansCount(user.id)));
        row.put("id", user.id);
        row.put("ip", chat.substring(0, chat.lastIndexOf(':')));
        row.put("isfollow", "0");
        row.put("nickname", user.nickname);
        row.put("port", chat.substring(chat.lastIndexOf(':') + 1));
        row.put("pushurl", (store.rooms.get(show.roomid).plainPush ? "rtmp://push.stand-in/live/"
                : "rtmp://pili-publish.stand-in/live/") + show.streamCode);
        row.put("roomid", user.roomid);
        row.put("score", String.valueOf(user.incomeGold));
        row.put("stream_code", show.streamCode);
        row.put("vip", String.valueOf(user.vipLevel));
        List<Object> rows = new ArrayList<>();
        rows.add(row);
        return ApiServer.ok(rows);
    }

    /** Takes the broadcast of stream_code off air: ResultData is one CloseLivingResp row. */
    static Object liveOff(Store store, Map<String, String> p) {
        Store.LiveShow show = null;
        synchronized (store) {
            for (Store.LiveShow s : store.liveShows) {
                if (s.endMs == 0 && s.anchorId.equals(p.get("userid")) && s.streamCode.equals(p.get("stream_code"))) {
                    show = s;
                }
            }
            if (show == null) {
                return ApiServer.fail("NoSuchLive", "直播已结束");
            }
            end(store, show);
        }
        ChatServer chat = store.chat;
        if (chat != null) {
            chat.endLive(show.roomid);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long seconds = (show.endMs - show.startMs) / 1000;
        String length = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("endtime", format.format(new Date(show.endMs)));
        row.put("income", String.valueOf(show.income));
        row.put("live_time", length);
        row.put("live_valid_time", length);
        row.put("opentime", format.format(new Date(show.startMs)));
        row.put("watch_number", String.valueOf(show.viewerIds.size()));
        List<Object> rows = new ArrayList<>();
        rows.add(row);
        return ApiServer.ok(rows);
    }

    /** Takes the room's broadcast off air as off does (also when an admin closes the video, ChatServer). */
    static void endOnAir(Store store, String roomid) {
        synchronized (store) {
            for (Store.LiveShow show : store.liveShows) {
                if (show.endMs == 0 && show.roomid.equals(roomid)) {
                    end(store, show);
                }
            }
        }
    }

    private static void end(Store store, Store.LiveShow show) {
        Store.User anchor = store.user(show.anchorId);
        show.endMs = System.currentTimeMillis();
        show.income = anchor.incomeGold - show.incomeAtStart;
        Store.Room room = store.rooms.get(show.roomid);
        room.live = false;
        store.livePullUrls.remove(show.roomid);
    }
}
