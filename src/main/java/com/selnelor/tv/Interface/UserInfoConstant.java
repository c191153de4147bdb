/*
 * String keys for saving and reading user profile and session values, one constant per field.
 * Interface fields are implicitly public static final, so the final modifier adds nothing, and
 * implementing classes can use the keys unqualified. Most key strings equal the constant name;
 * LoginToken, RedPack, FirstPay and FirstLogin use a lower-camel string instead.
 */
package com.selnelor.tv.Interface;

/**
 * 用户信息key值常量
 */

public interface UserInfoConstant {
    //token
    final String token = "token";
    //登录之后的token
    final String LoginToken="loginToken";
    final String expired = "expired";
    //用户加密之后的名字
    final String username = "username";
    //用户名
    final String nickname = "nickname";
    //用户性别
    final String gender = "gender";
    //是否vip
    final String vip_level = "vip_level";
    //vip到期时间
    final String vip_exptime = "vip_exptime";
    //头像图片
    final String avatar = "avatar";
    //财富等级
    final String richlevel = "richlevel";
    //是否为主播
    final String is_anchor = "is_anchor";
    //金币数量
    final String gold = "gold";
    //关注总数
    final String follow_total = "follow_total";
    //粉丝总数
    final String fans_total = "fans_total";
    //金币收入
    final String gold_income_total = "gold_income_total";
    //金币消费
    final String gold_consume_total = "gold_consume_total";
    //手机号
    final String mobilephone = "mobilephone";
    final String location = "location";
    //是否关注主播
    final String isfollow = "isfollow";
    //主播等级
    final String anchor_level = "anchor_level";
    //到期时间
    final String expdate = "expdate";
    //个性签名
    final String signature = "signature";
    //生日
    final String birthday = "birthday";
    final String is_family = "is_family";
    final String RedPack = "redPack";
    final String FirstPay = "firstPay";
    //是否为财神
    final String isfree = "isfree";
    final String FirstLogin = "firstLogin";
    final String logintype = "logintype";
    final String networkstate = "networkstate";
    final String roomid = "roomid";
    final String ExpireAbsTime = "ExpireAbsTime";
    /**
     * The key string is "id", not the constant's name, so lookups must go through this constant
     * rather than a literal "mySelfId".
     */
    final String mySelfId ="id";
    final String next_level_consume = "next_level_consume";
    final String current_level_consume = "current_level_consume";
    final String nick_modify_price = "nick_modify_price";
    final String sysid = "sysid";
}
