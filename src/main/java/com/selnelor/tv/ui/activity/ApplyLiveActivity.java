/*
 * Checks that all three fields are filled after trimming, signs the values and sends them as a GET
 * query. The reply's message is always shown, and the page closes only on success. The user id is
 * read from preferences once, in onCreate.
 */
package com.selnelor.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

/**
 * Application to become an anchor: real name, ID card number and mobile go to the server, which
 * puts the application under review.
 */
public class ApplyLiveActivity extends SwipeBackActivity implements VolleyListener {
    /**
     * This string is also passed as the request tag, so BaseResp.getAction returns it.
     */
    private static final String ACTION = IpAddressContant.baseUrl + "/api/member/index.php?action=live-apply";
    private EditText etRealname;
    private EditText etIdcard;
    private EditText etMobile;
    private String userid;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyLiveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_live);
        etRealname = (EditText) findViewById(R.id.et_apply_realname);
        etIdcard = (EditText) findViewById(R.id.et_apply_idcard);
        etMobile = (EditText) findViewById(R.id.et_apply_mobile);
        // When no id is saved, this is the empty string, and the empty string is what gets signed
        // and sent.
        userid = (String) SPUtils.getParam(this, "id", "");
        findViewById(R.id.bt_apply_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String realname = etRealname.getText().toString().trim();
        String idcard = etIdcard.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        if (realname.isEmpty() || idcard.isEmpty() || mobile.isEmpty()) {
            ToastUtils.showTaost(this, "请填写完整信息");
            return;
        }
        long time = System.currentTimeMillis();
        // The sign hashes the raw values in query order, then time, then the key. For example,
        // userid 7 at time 1000 hashes "7" + realname + idcard + mobile + "1000" + key.
        String sign = MD5Util.md5Hex(userid + realname + idcard + mobile + time + IpAddressContant.publicKey);
        // Values are URL-encoded only for the query, while the sign above uses them raw.
        String url = ACTION + "&userid=" + userid + "&realname=" + UrlEncodeUtils.toURLEncoded(realname) + "&idcard=" + UrlEncodeUtils.toURLEncoded(idcard)
                + "&mobile=" + UrlEncodeUtils.toURLEncoded(mobile) + "&time=" + time + "&sign=" + sign;
        // The reply is delivered to okResp or onErrorResp of this activity.
        new VolleyRequest(this, url, ACTION).setVolleyListener(this);
    }

    @Override
    public void okResp(BaseResp baseResp) {
        ToastUtils.showTaost(this, baseResp.getResultMsg());
        if (baseResp.isSuccess()) {
            finish();
        }
    }

    @Override
    public void onErrorResp(BaseResp baseResp) {
        // A failed request shows a fixed toast and leaves the form as it was, so the user can
        // submit again.
        ToastUtils.showTaost(this, "网络错误");
    }
}
