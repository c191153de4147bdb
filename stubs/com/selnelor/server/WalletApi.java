// Stand-in endpoints of the wallet screens: payment orders (thirdpay: recorded unpaid, nothing is
// granted without the pay provider's confirmation), the first-recharge offer, the bag (rides and
// VIP cards in use), 91Y gold and its exchange into 云豆, the new-player gift, and the red-bag
// earnings (open, exchange for a code, history, task conditions). State lives in Store.
package com.selnelor.server;

import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.utils.MD5Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WalletApi {
    static void register(final ApiServer s) {
        final WalletApi api = new WalletApi(s);
        s.on("pay", "buy-vip", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return api.thirdpay(p, true);
            }
        });
        s.on("pay", "firstpay", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return api.thirdpay(p, false);
            }
        });
        s.on("sys", "payconfig", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) {
                return api.payConfig(p);
            }
        });
        s.on("member", "pack-list", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return api.packList(p);
            }
        });
        s.on("member", "pack-use", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return api.packUse(p);
            }
        });
        s.on("member", "gold-balance", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return api.goldBalance(p);
            }
        });
        s.on("member", "gold-exchange", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return api.goldExchange(p);
            }
        });
        s.on("member", "gift-91y-gold", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return api.newPlayerGift(p);
            }
        });
        s.on("sys", "my-earnings-info", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return api.earnings(p);
            }
        });
        s.on("sys", "redpack-open", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return api.openRedBag(p);
            }
        });
        s.on("sys", "redpack-exchange", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return api.exchangeRedPack(p);
            }
        });
        s.on("sys", "my-redpack-exchage-records", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return api.exchangeRecords(p);
            }
        });
        s.on("sys", "redpack-condition", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return api.redBagCondition(p);
            }
        });
    }

    private final ApiServer s;
    private final Store store;

    private WalletApi(ApiServer s) {
        this.s = s;
        this.store = s.store;
    }

    private Store.User user(String id) throws ApiServer.ApiError {
        Store.User user = store.user(id);
        if (user == null) {
            throw new ApiServer.ApiError(403, "NoSuchUser", "用户不存在");
        }
        return user;
    }

    /** The red-bag sign DES("userid-value|seconds"): the user and the value. */
    private Object[] signed(String sign) throws ApiServer.ApiError {
        try {
            String[] parts = MD5Util.decryptDES(sign).split("\\|");
            long t = Long.parseLong(parts[1].trim());
            int dash = parts[0].indexOf('-');
            Store.User user = store.user(parts[0].substring(0, dash));
            if (user != null && Math.abs(System.currentTimeMillis() / 1000 - t) <= 3600) {
                return new Object[]{user, parts[0].substring(dash + 1)};
            }
        } catch (Exception e) {
            // falls through
        }
        throw new ApiServer.ApiError(403, "CodeError", "sign error");
    }

    // ---- payment ----

    private Object thirdpay(Map<String, String> p, boolean vip) throws ApiServer.ApiError {
        if (vip) {
            ApiServer.checkSign(p, "userid", "app", "platform", "vipid", "otherid");
        } else {
            ApiServer.checkSign(p, "userid", "app", "platform", "amount");
        }
        Store.User user = user(p.get("userid"));
        String platform = p.get("platform");
        if (!"alipay".equals(platform) && !"wxpay".equals(platform)) {
            return ApiServer.fail("ParamError", "不支持的支付方式");
        }
        Store.Order order = new Store.Order();
        order.userid = user.id;
        order.action = p.get("action");
        if (vip) {
            String price = store.vipPrices.get(p.get("vipid"));
            if (price == null) {
                return ApiServer.fail("ParamError", "VIP不存在");
            }
            order.vipid = p.get("vipid");
            order.amount = price;
        } else {
            if (!user.firstPay) {
                return ApiServer.fail("FirstPayUsed", "首充优惠已使用");
            }
            String expected = store.firstPayAmount + ("wxpay".equals(platform) ? "00" : "");
            if (!expected.equals(p.get("amount"))) {
                return ApiServer.fail("AmountError", "充值金额不正确");
            }
            order.amount = String.valueOf(store.firstPayAmount);
        }
        synchronized (store) {
            order.id = "P" + (store.orders.size() + 1) + store.randomHex(4);
            store.orders.add(order);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if ("alipay".equals(platform)) {
            // The order string holds only the trade number, amount and subject. An Alipay
            // app-payment order string also carries app_id, biz_content and a sign.
            data.put("link", "out_trade_no=" + order.id + "&total_amount=" + order.amount + "&subject=" + order.action);
        } else {
            Map<String, Object> link = new LinkedHashMap<>();
            // appid and partnerid are fixed strings here. WeChat Pay expects the app's registered
            // WeChat AppID and the merchant id.
            link.put("appid", "wx-standin");
            link.put("partnerid", "standin");
            link.put("prepayid", order.id);
            link.put("noncestr", store.randomHex(8));
            link.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            link.put("package", "Sign=WXPay");
            // This sign covers only the order id and IpAddressContant.publicKey. WeChat Pay signs
            // all the other sorted fields with the merchant key.
            link.put("sign", MD5Util.md5Hex(order.id + IpAddressContant.publicKey));
            link.put("signType", "MD5");
            data.put("link", link);
        }
        return ApiServer.ok(data);
    }

    /** type 4 = the first-recharge offer. */
    private Object payConfig(Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        if ("4".equals(p.get("type"))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ID", "1");
            row.put("PayType", "4");
            row.put("RechargeAmount", store.firstPayAmount);
            row.put("GetGold", store.firstPayGetGold);
            row.put("GiveGold", store.firstPayGiveGold);
            rows.add(row);
        }
        return ApiServer.ok(rows);
    }

    // ---- bag ----

    private Object packList(Map<String, String> p) throws ApiServer.ApiError {
        Store.User user = s.checkCode(p.get("code"));
        List<Object> rides = new ArrayList<>();
        List<Object> vips = new ArrayList<>();
        synchronized (store) {
            for (Store.BagItem item : store.bag) {
                if (!item.userid.equals(user.id)) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("ride".equals(item.type) ? "ride_level" : "vip_level", item.level);
                row.put("title", item.title);
                row.put("exptime", item.exptime);
                row.put("class", item.inUse ? "1" : "0");
                ("ride".equals(item.type) ? rides : vips).add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("RideList", rides);
        data.put("VipList", vips);
        return ApiServer.ok(data);
    }

    private Object packUse(Map<String, String> p) throws ApiServer.ApiError {
        Store.User user = s.checkCode(p.get("code"));
        String type = p.get("type");
        String level = "ride".equals(type) ? p.get("rideid") : p.get("vipid");
        synchronized (store) {
            Store.BagItem chosen = null;
            for (Store.BagItem item : store.bag) {
                if (item.userid.equals(user.id) && item.type.equals(type) && item.level.equals(level)) {
                    chosen = item;
                }
            }
            if (chosen == null) {
                return ApiServer.fail("NotInBag", "背包中没有该物品");
            }
            for (Store.BagItem item : store.bag) {
                if (item.userid.equals(user.id) && item.type.equals(type)) {
                    item.inUse = item == chosen;
                }
            }
            if ("vip".equals(type)) {
                user.vipLevel = Integer.parseInt(level);
            }
        }
        return ApiServer.okMsg("设置成功");
    }

    // ---- 91Y gold ----

    private Object goldBalance(Map<String, String> p) throws ApiServer.ApiError {
        ApiServer.checkSign(p, "userid");
        Store.User user = user(p.get("userid"));
        Map<String, Object> reply = ApiServer.okMsg("");
        reply.put("Ratio", String.valueOf(store.goldRatio));
        reply.put("GoldBalance", ApiServer.des(String.valueOf(user.gold91y)));
        return reply;
    }

    private Object goldExchange(Map<String, String> p) throws ApiServer.ApiError {
        ApiServer.checkSign(p, "userid", "amount");
        Store.User user = user(p.get("userid"));
        long amount;
        try {
            amount = Long.parseLong(p.get("amount"));
        } catch (Exception e) {
            amount = 0;
        }
        if (amount <= 0) {
            return ApiServer.fail("ParamError", "请输入兑换数量");
        }
        if (amount % store.goldRatio != 0) {
            return ApiServer.fail("ParamError", "兑换数量须为" + store.goldRatio + "的倍数");
        }
        synchronized (store) {
            if (amount > user.gold91y) {
                return ApiServer.fail("GoldNotEnough", "91Y金币余额不足");
            }
            user.gold91y -= amount;
            user.gold += amount / store.goldRatio;
        }
        Map<String, Object> reply = ApiServer.okMsg("兑换成功");
        reply.put("GoldBalance", ApiServer.des(String.valueOf(user.gold91y)));
        reply.put("YundouBalance", ApiServer.des(String.valueOf(user.gold)));
        return reply;
    }

    /** The new-player gift: 91Y gold and 云豆, once per user. */
    private Object newPlayerGift(Map<String, String> p) throws ApiServer.ApiError {
        ApiServer.checkSign(p, "userid", "guid");
        Store.User user = user(p.get("userid"));
        boolean given;
        synchronized (store) {
            given = !user.newPlayerGiftTaken;
            if (given) {
                user.newPlayerGiftTaken = true;
                user.gold91y += store.newPlayerGold91y;
                user.gold += store.newPlayerYundou;
            }
        }
        Map<String, Object> reply = ApiServer.okMsg("");
        reply.put("realBalance", "1");
        reply.put("balance", String.valueOf(user.gold));
        reply.put("handselGoldStatus", given ? "1" : "0");
        reply.put("handselGoldAmount", given ? String.valueOf(store.newPlayerGold91y) : "0");
        reply.put("handselYundouStatus", given ? "1" : "0");
        reply.put("handselYundouAmount", given ? String.valueOf(store.newPlayerYundou) : "0");
        return reply;
    }

    // ---- red-bag earnings ----

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Everybody's latest exchanges (the marquee), newest first. */
    private List<Object> recentExchanges() {
        List<Object> rows = new ArrayList<>();
        for (int i = store.redPackExchanges.size() - 1; i >= 0 && rows.size() < 20; i--) {
            Store.RedPackExchange ex = store.redPackExchanges.get(i);
            Store.User owner = store.user(ex.userid);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ID", ex.id);
            row.put("Add_Time", ex.addTime);
            row.put("PayApp", "");
            row.put("RedPack", String.valueOf(ex.cents));
            row.put("Status", String.valueOf(ex.status));
            row.put("Type", "1");
            row.put("nickname", owner == null ? "" : owner.nickname);
            row.put("username", owner == null || owner.username == null ? "" : owner.username);
            rows.add(row);
        }
        return rows;
    }

    private Object earnings(Map<String, String> p) throws ApiServer.ApiError {
        Store.User user = s.checkCode(p.get("code"));
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (store) {
            data.put("myRedPack", ApiServer.des(String.valueOf(user.redPackCents)));
            data.put("exchangeRecords", recentExchanges());
            List<Object> tiers = new ArrayList<>();
            for (int tier : store.redPackTiers) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("ReceiveNum", "1");
                row.put("ReceiveRedPack", tier);
                row.put("ReceiveStatus", user.redPackCents >= tier ? 1 : 0);
                row.put("ReceiveTimeBegin", "");
                row.put("ReceiveTimeEnd", "");
                tiers.add(row);
            }
            data.put("redPackConfig", tiers);
            List<Object> bags = new ArrayList<>();
            for (Store.RedBag bag : store.redBags) {
                if (!bag.userid.equals(user.id) || bag.opened) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("ID", bag.id);
                row.put("UserID", bag.userid);
                row.put("Add_Time", bag.openAt);
                row.put("RoomID", bag.roomid);
                row.put("WinType", "1");
                row.put("OpenTime", "");
                row.put("RedPack", "");
                row.put("Status", bag.openAt <= now ? "2" : "4");
                row.put("RedType", bag.redType);
                bags.add(row);
            }
            data.put("tomorrowList", bags);
        }
        return ApiServer.ok(data);
    }

    private Object openRedBag(Map<String, String> p) throws ApiServer.ApiError {
        Object[] signed = signed(p.get("sign"));
        Store.User user = (Store.User) signed[0];
        synchronized (store) {
            for (Store.RedBag bag : store.redBags) {
                if (bag.id.equals(signed[1]) && bag.userid.equals(user.id) && !bag.opened) {
                    if (bag.openAt > System.currentTimeMillis() / 1000) {
                        return ApiServer.fail("NotYet", "红包还未到领取时间");
                    }
                    bag.opened = true;
                    user.redPackCents += bag.cents;
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("RedPack", ApiServer.des(String.valueOf(bag.cents)));
                    data.put("myRedPack", ApiServer.des(String.valueOf(user.redPackCents)));
                    return ApiServer.ok(data);
                }
            }
        }
        return ApiServer.fail("NoSuchRedPack", "红包不存在或已领取");
    }

    /** Exchanges one tier of the earnings for a code; needs the login token, sysid and a bound phone. */
    private Object exchangeRedPack(Map<String, String> p) throws ApiServer.ApiError {
        Object[] signed = signed(p.get("sign"));
        Store.User user = (Store.User) signed[0];
        if (!user.id.equals(store.loginTokens.get(p.get("token"))) || !String.valueOf(user.sysid).equals(p.get("signkey"))) {
            throw new ApiServer.ApiError(403, "TokenError", "登录已失效，请重新登录");
        }
        if (user.mobilephone == null || user.mobilephone.isEmpty()) {
            return ApiServer.fail("NoMobile", "请先绑定手机号");
        }
        long cents = -1;
        for (int tier : store.redPackTiers) {
            if (String.valueOf(tier).equals(signed[1])) {
                cents = tier;
            }
        }
        if (cents < 0) {
            return ApiServer.fail("ParamError", "兑换金额不正确");
        }
        String code = String.format("%08d", Long.parseLong(store.randomHex(3), 16) % 100000000);
        synchronized (store) {
            if (user.redPackCents < cents) {
                return ApiServer.fail("NotEnough", "红包余额不足");
            }
            user.redPackCents -= cents;
            Store.RedPackExchange ex = new Store.RedPackExchange();
            ex.id = String.valueOf(store.redPackExchanges.size() + 1);
            ex.userid = user.id;
            ex.addTime = time(System.currentTimeMillis());
            ex.cents = cents;
            ex.smsCode = code;
            store.redPackExchanges.add(ex);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("myRedPack", ApiServer.des(String.valueOf(user.redPackCents)));
        data.put("smsCode", ApiServer.des(code));
        return ApiServer.ok(data);
    }

    private Object exchangeRecords(Map<String, String> p) throws ApiServer.ApiError {
        Store.User user = s.checkCode(p.get("code"));
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (store) {
            data.put("exchangeRecords", recentExchanges());
            List<Object> mine = new ArrayList<>();
            for (int i = store.redPackExchanges.size() - 1; i >= 0; i--) {
                Store.RedPackExchange ex = store.redPackExchanges.get(i);
                if (!ex.userid.equals(user.id)) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("ID", ex.id);
                row.put("Add_Time", ex.addTime);
                row.put("PayApp", "");
                row.put("RedPack", String.valueOf(ex.cents));
                row.put("Status", ex.status);
                row.put("SmsCode", ApiServer.des(ex.smsCode));
                row.put("Type", "1");
                row.put("nickname", user.nickname);
                row.put("username", user.username == null ? "" : user.username);
                mine.add(row);
            }
            data.put("myexchangeRecords", mine);
        }
        return ApiServer.ok(data);
    }

    /** What a room red-bag task (1..3) asks for, next to where the user stands. */
    private Object redBagCondition(Map<String, String> p) throws ApiServer.ApiError {
        Store.User user = s.checkCode(p.get("code"));
        int[] task = store.redBagTasks.get(p.get("taskid"));
        if (task == null) {
            return ApiServer.fail("ParamError", "任务不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("inviteMan", task[0]);
        data.put("maxRedpack", task[1]);
        data.put("rideId", task[2]);
        data.put("rideValidTime", String.valueOf(task[3]));
        data.put("richLevel", task[4]);
        data.put("myRichLevel", String.valueOf(user.richlevel));
        data.put("myInviteMan", "0");
        data.put("remark", "邀请" + task[0] + "名好友并达到财富" + task[4] + "级即可领取");
        return ApiServer.ok(data);
    }
}
