// Stand-in server endpoints of the start screen and the "my" page that the login did not already
// cover: binding a mobile number to an account (member/bind-mobile, after smscode class=mbind, and
// class=munbind for the number bound before).
package com.selnelor.server;

import java.util.Map;

class StartApi {
    static void register(final ApiServer s) {
        s.on("member", "bind-mobile", new ApiServer.Handler() {
            public Object handle(Map<String, String> p) throws ApiServer.ApiError {
                return bindMobile(s.store, p);
            }
        });
    }

    /** sign = md5Hex(userid + mobile + code + unbindcode + time + publicKey). */
    static Object bindMobile(Store store, Map<String, String> p) throws ApiServer.ApiError {
        ApiServer.checkSign(p, "userid", "mobile", "code", "unbindcode");
        Store.User user = store.user(p.get("userid"));
        String mobile = p.get("mobile");
        if (user == null) {
            return ApiServer.fail("NoSuchUser", "用户不存在");
        }
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return ApiServer.fail("MobileError", "手机号码不正确");
        }
        Store.User holder = store.userByMobile(mobile);
        if (holder != null && holder != user) {
            return ApiServer.fail("MobileExists", "该手机号已绑定");
        }
        boolean hadMobile = user.mobilephone != null && !user.mobilephone.isEmpty();
        if (hadMobile && !String.valueOf(p.get("unbindcode")).equals(store.smsCode(user.mobilephone, "munbind"))) {
            return ApiServer.fail("SmsCodeError", "解绑验证码错误");
        }
        if (!store.useSmsCode(mobile, "mbind", p.get("code"))) {
            return ApiServer.fail("SmsCodeError", "验证码错误");
        }
        if (hadMobile) {
            store.useSmsCode(user.mobilephone, "munbind", p.get("unbindcode"));
        }
        user.mobilephone = mobile;
        return ApiServer.okMsg("绑定成功");
    }
}
