/*
 * The activity shows a LoginBottomDialog at once and serves as its OnLoginDialog callback; any
 * dismissal of the dialog finishes the activity. login builds a query holding the MD5 of the
 * password, signs it with an uppercase MD5 over the query plus a key, then DES-encrypts and
 * URL-encodes the result into the single field p of a gateway request. On "Success" it stores the
 * credentials, the token and the user row. It then opens MainActivity with the raw login JSON and
 * dismisses the dialog. Register and forgot-password open their own screens over the dialog.
 */
package com.selnelor.tv.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.Interface.OnLoginDialog;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.bean.UserLoginBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.request.LoginReq;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.okhttpbean.response.UserInfoResp;
import com.selnelor.tv.ui.dialog.LoginBottomDialog;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

/**
 * 启动页：登录（注册、找回密码）
 */
public class LoginActivity extends Activity implements OnLoginDialog {
    /**
     * The dialog is the whole UI of this activity, and its dismiss listener ends the activity.
     */
    private LoginBottomDialog loginBottomDialog;
    private SharedPreferences sp;
    /**
     * One shared editor: the values put inside the login callback are written only by the commit
     * in toMainAfterLogin.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("loginmsg", MODE_PRIVATE);
        editor = sp.edit();
        loginBottomDialog = new LoginBottomDialog(this, this);
        // The listener fires on a back press as well as on the explicit dismiss after a successful
        // login, and finishes the activity in both cases.
        loginBottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        loginBottomDialog.show();
    }

    @Override
    public void login(final String phone, final String pass) {
        // The lowercase hex MD5 of the password both goes into the query and is stored under
        // "upwd".
        String upwd = MD5Util.md5Hex(pass).toLowerCase();
        // The time is in seconds (millis / 1000). The parameters are joined in this fixed order
        // and the string is later extended with "&sign=".
        String str1 = "action=login&id=103&livemode=1&mobilelabel=" + GetPhoneNoticeCode.getPhoneCode(this) + "&sub_id=" + DianjingApp.getInstance().getSubid() + "&time=" + System.currentTimeMillis() / 1000 + "&uname=" + phone + "&upwd=" + upwd + "&versions=164";
        // The sign is the uppercase MD5 of the query plus "&key=" and the key; it is appended as
        // "&sign=" before encryption.
        String sign = MD5Util.md5Hex(str1 + "&key=" + IpAddressContant.keyTest).toUpperCase();
        String pvalue;
        try {
            // If encryption or encoding throws, p becomes empty and the request is still sent.
            pvalue = MD5Util.toURLEncoded(MD5Util.encryptDES(str1 + "&sign=" + sign));
        } catch (Exception e) {
            pvalue = "";
        }
        LoginReq vReq = new LoginReq();
        vReq.setP(pvalue);
        VolleyRequest requestLogin = new VolleyRequest(this, IpAddressContant.gateway, IpAddressContant.gateway, vReq);
        requestLogin.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp resp) {
                // resp.getS() carries the JSON text; success requires ResultCode to equal exactly
                // "Success".
                UserLoginBean userLoginBean = new Gson().fromJson(resp.getS(), UserLoginBean.class);
                if ("Success".equals(userLoginBean.getResultCode())) {
                    editor.putString("91yname", phone);
                    editor.putString("psw", pass);
                    // MainFragment's back-to-hall hands these on to the hall app.
                    editor.putString("uname", phone);
                    editor.putString("upwd", upwd);
                    toMainAfterLogin(userLoginBean, resp.getS());
                } else {
                    // On failure the same JSON is parsed again as ErrorBean so its ResultMsg can
                    // be shown in the toast.
                    ToastUtils.showTaost(LoginActivity.this, new Gson().fromJson(resp.getS(), ErrorBean.class).getResultMsg());
                }
            }

            @Override
            public void onErrorResp(BaseResp resp) {
                // Request-level errors show the message carried by resp.
                ToastUtils.showTaost(LoginActivity.this, resp.getResultMsg());
            }
        });
    }

    /**
     * Relies on ResultData holding at least one row, since element 0 is read three times. The
     * token and expiry go through SPUtils, while isLogin and selfid go into "loginmsg".
     */
    private void toMainAfterLogin(UserLoginBean userloginbean, String result) {
        UserLoginBean.ResultTokenBean tokenBean = userloginbean.getResultToken();
        SPUtils.setParam(this, "ExpireAbsTime", tokenBean.getExpireAbsTime());
        SPUtils.setParam(this, "loginToken", tokenBean.getLoginToken());
        SPUtils.setParam(this, "logintype", "91y");
        editor.putBoolean("isLogin", true);
        editor.putString("selfid", userloginbean.getResultData().get(0).getId());
        // commit writes everything put on the editor in the callback as well as the two values
        // above.
        editor.commit();
        // The row becomes a UserInfoResp by going through its JSON text, so fields carry over by
        // JSON key.
        UserInfoResp obj = JsonUtil.getObj(JsonUtil.toString(userloginbean.getResultData().get(0)), UserInfoResp.class);
        SPUtils.saveObject(this, obj);
        Intent intent = new Intent(this, MainActivity.class);
        // The action string and the extras mark the intent as coming from a fresh login; the JSON
        // is also kept in SPUtils for later reads.
        intent.setAction("fromLoginActivity");
        intent.putExtra("jsonfromlogin", result);
        SPUtils.setParam(this, "jsonfromlogin", result);
        intent.putExtra("selfid", userloginbean.getResultData().get(0).getId());
        startActivity(intent);
        // Dismissing last triggers the listener's finish, which leaves only MainActivity on the
        // stack.
        loginBottomDialog.dismiss();
    }

    /**
     * Registration and password recovery start on top; the login dialog stays behind them.
     */
    @Override
    public void register() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    public void forpsw() {
        startActivity(new Intent(this, FindPasswordActivity.class));
    }
}
