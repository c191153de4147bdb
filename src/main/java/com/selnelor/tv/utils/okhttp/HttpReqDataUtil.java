/*
 * Builds query-string URLs for the gift-list and follow/unfollow endpoints. Each URL goes to a new
 * VolleyRequest, together with a second URL argument, and the caller's listener is attached to
 * that request. The follow and unfollow calls add the current time in milliseconds and an MD5
 * signature. The signature is computed over an action word, both ids, that time and
 * IpAddressContant.publicKey.
 */
package com.selnelor.tv.utils.okhttp;

import android.content.Context;

import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;

public class HttpReqDataUtil {
    public static void getgiftlistApi(final Context context, final VolleyListener mVolleyListener) {
        StringBuffer stringBuffer = new StringBuffer();
        // SPUtils supplies an empty-string default, so an unset id or richlevel still sends the
        // parameter with nothing after '='.
        String giftlistApi = IpAddressContant.baseUrl + "/base.php?module=gift&action=list&version=0"+"&userid="+SPUtils.getParam(context,"id","")+"&richlevel="+SPUtils.getParam(context,"richlevel","")+"&channel="+"103"+"&sub_channel="+ DianjingApp.getInstance().getSubid();
        stringBuffer.append(giftlistApi);
        VolleyRequest volleyRequest = new VolleyRequest(context,stringBuffer.toString(),IpAddressContant.baseUrl + "/base.php?module=gift&action=list");
        volleyRequest.setVolleyListener(mVolleyListener);
    }

    //关注
    public static void addFocus(Context context, VolleyListener mVolleyListener,String selfid, String otherid){
        long time = System.currentTimeMillis();
        // The parts are joined with no separators. For example, selfid 12, otherid 34 and time
        // 1000 give "add12341000" followed by the key. Changing the order or the parts changes the
        // hash.
        String sign = MD5Util.md5Hex("add" + selfid +otherid +time+  IpAddressContant.publicKey);
        String url = IpAddressContant.memberFocusApiAdd+"&selfid="+selfid+"&otherid="+otherid+"&time="+time+"&sign="+sign;
        VolleyRequest volleyRequest = new VolleyRequest(context,url, IpAddressContant.memberFocusApiAdd);
        volleyRequest.setVolleyListener(mVolleyListener);
    }
    //取消关注
    public static void cancelFocus(Context context, VolleyListener mVolleyListener,String selfid, String otherid){
        long time = System.currentTimeMillis();
        // Same scheme as addFocus, but prefixed with "cancel", so for the same ids and time the
        // two actions produce different signatures.
        String sign = MD5Util.md5Hex("cancel" + selfid +otherid +time+  IpAddressContant.publicKey);
        String url = IpAddressContant.memberFocusApiCancel+"&selfid="+selfid+"&otherid="+otherid+"&time="+time+"&sign="+sign;
        VolleyRequest volleyRequest = new VolleyRequest(context,url, IpAddressContant.memberFocusApiAdd);
        volleyRequest.setVolleyListener(mVolleyListener);
    }
}
