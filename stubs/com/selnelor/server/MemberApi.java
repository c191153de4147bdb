// Stand-in server endpoints of the "my" page: profile changes (member/modify: nick, paid with 云豆
// unless free, and signature), avatar upload (member/upload-avatar), follow and fans lists of a user
// (member/follow-list, member/fans-list, on Store.follows), reports (member/report, kept in
// Store.reports) and withdraw records (member/withdraw-list, the user's red-bag exchanges).
package com.selnelor.server;

import com.selnelor.tv.utils.MD5Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MemberApi {
    static void register(final ApiServer s) {
        s.on("member", "modify", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return modify(s.store, p);
            }
        });
        s.on("member", "upload-avatar", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return uploadAvatar(s, p);
            }
        });
        s.on("member", "follow-list", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) {
                return userList(s, p, false);
            }
        });
        s.on("member", "fans-list", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) {
                return userList(s, p, true);
            }
        });
        s.on("member", "report", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return report(s.store, p);
            }
        });
        s.on("member", "withdraw-list", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) {
                return withdrawList(s.store, p);
            }
        });
    }

    /** sign = md5Hex(userid + class + time + publicKey); class nick costs nickModifyPrice 云豆 unless nickFree. */
    static Object modify(Store store, Map<String, String> p) throws ApiServer.ApiError {
        ApiServer.checkSign(p, "userid", "class");
        String value = p.get("value") == null ? "" : p.get("value").trim();
        synchronized (store) {
            Store.User user = store.user(p.get("userid"));
            if (user == null) {
                return ApiServer.fail("NoSuchUser", "用户不存在");
            }
            if (value.isEmpty()) {
                return ApiServer.fail("ParamError", "不能为空");
            }
            if ("nick".equals(p.get("class"))) {
                if (!user.nickFree) {
                    if (user.gold < store.nickModifyPrice) {
                        return ApiServer.fail("NoMoney", "云豆不足，修改昵称需要" + store.nickModifyPrice + "云豆");
                    }
                    user.gold -= store.nickModifyPrice;
                }
                user.nickname = value;
                user.nickFree = false;
                return ApiServer.okMsg("修改成功");
            }
            if ("signature".equals(p.get("class"))) {
                user.signature = value;
                return ApiServer.okMsg("修改成功");
            }
        }
        return ApiServer.fail("ParamError", "class error");
    }

    /** sign = md5Hex(userid + time + publicKey); avatar = base64 of the JPEG, served back at /upload/... */
    static Object uploadAvatar(ApiServer s, Map<String, String> p) throws ApiServer.ApiError {
        ApiServer.checkSign(p, "userid");
        byte[] data;
        try {
            data = java.util.Base64.getDecoder().decode(String.valueOf(p.get("avatar")));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (data.length == 0) {
            return ApiServer.fail("ParamError", "图片为空");
        }
        synchronized (s.store) {
            Store.User user = s.store.user(p.get("userid"));
            if (user == null) {
                return ApiServer.fail("NoSuchUser", "用户不存在");
            }
            String path = "/upload/avatar_" + user.id + "_" + s.store.randomHex(4) + ".jpg";
            s.store.files.put(path, data);
            user.avatar = s.getBaseUrl() + path;
            Map<String, Object> reply = ApiServer.okMsg("上传成功");
            reply.put("Domain", s.getBaseUrl());
            reply.put("Avatar", path);
            reply.put("AvatarThum", path);
            reply.put("AvatarMiddle", path);
            reply.put("AvatarSmall", path);
            return reply;
        }
    }

    /** Whom otherid (0 = selfid) follows, or its fans; isfollow tells whether selfid follows the row's user. */
    static Object userList(ApiServer s, Map<String, String> p, boolean fans) {
        String selfid = p.get("selfid");
        String target = "0".equals(p.get("otherid")) || p.get("otherid") == null ? selfid : p.get("otherid");
        int page = Math.max(1, HomeApi.number(p.get("page"), 1));
        int size = Math.max(1, HomeApi.number(p.get("pagesize"), 10));
        List<Object> rows = new ArrayList<>();
        int total = 0;
        synchronized (s.store) {
            for (Store.User user : s.store.usersById.values()) {
                boolean listed = fans ? s.store.isFollowing(user.id, target) : s.store.isFollowing(target, user.id);
                if (!listed) {
                    continue;
                }
                total++;
                if (total > (page - 1) * size && total <= page * size) {
                    Map<String, Object> row = HomeApi.row(s, user, s.store.rooms.get(user.roomid), selfid);
                    row.put("is_open", row.get("isopen"));
                    row.put("signature", user.signature);
                    row.put("self", user.id.equals(selfid) ? "1" : "0");
                    row.put("IncomeGold", String.valueOf(user.incomeGold));
                    rows.add(row);
                }
            }
        }
        Map<String, Object> reply = ApiServer.ok(rows);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("pagecurrent", String.valueOf(page));
        info.put("pagecount", String.valueOf((total + size - 1) / size));
        info.put("totalcount", String.valueOf(total));
        List<Object> pageInfo = new ArrayList<>();
        pageInfo.add(info);
        reply.put("PageInfo", pageInfo);
        return reply;
    }

    /** sign = md5Hex(userid + roomid + URL-encoded class + time + publicKey); userid is the reported user. */
    static Object report(Store store, Map<String, String> p) throws ApiServer.ApiError {
        Map<String, String> signed = new LinkedHashMap<>(p);
        signed.put("class", MD5Util.toURLEncoded(String.valueOf(p.get("class"))));
        ApiServer.checkSign(signed, "userid", "roomid", "class");
        if (p.get("class") == null || p.get("class").isEmpty()) {
            return ApiServer.fail("ParamError", "至少选择一项举报原因");
        }
        synchronized (store) {
            if (store.user(p.get("userid")) == null) {
                return ApiServer.fail("NoSuchUser", "用户不存在");
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("userid", p.get("userid"));
            row.put("roomid", p.get("roomid"));
            row.put("class", p.get("class"));
            row.put("time", p.get("time"));
            store.reports.add(row);
        }
        return ApiServer.okMsg("举报成功，我们会尽快处理");
    }

    /** The user's red-bag exchanges, newest first: yuan, time, state. */
    static Object withdrawList(Store store, Map<String, String> p) {
        String selfid = p.get("selfid");
        int page = Math.max(1, HomeApi.number(p.get("page"), 1));
        int size = Math.max(1, HomeApi.number(p.get("pagesize"), 10));
        List<Object> rows = new ArrayList<>();
        int n = 0;
        synchronized (store) {
            for (int i = store.redPackExchanges.size() - 1; i >= 0; i--) {
                Store.RedPackExchange ex = store.redPackExchanges.get(i);
                if (!ex.userid.equals(selfid)) {
                    continue;
                }
                n++;
                if (n > (page - 1) * size && n <= page * size) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("cash_money", String.format("%.2f元", ex.cents / 100.0));
                    row.put("launch_time", ex.addTime);
                    row.put("pay_status", ex.status == 0 ? "待兑换" : ex.status == 2 ? "兑换成功" : ex.status == 3 ? "兑换失败" : "已过期");
                    rows.add(row);
                }
            }
        }
        return ApiServer.ok(rows);
    }
}
