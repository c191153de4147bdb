/*
 * Resets a password with an SMS code. The send button checks the phone number, sends a signed
 * smscode request whose response is ignored, disables itself and starts a 60-second CountDownTimer
 * that shows the remaining seconds. The reset text calls FindPasswordAndLogin, which hashes the
 * new password, signs the phone, code, hash and a millisecond timestamp with the public key, and
 * sends a FindPassWordReq. The timer is a shared field that re-enables the button when it
 * finishes, and onDestroy cancels it.
 */
package com.selnelor.tv.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.FIndPassErrorBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.request.FindPassWordReq;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.PhoneFormatCheckUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

public class FindPasswordFragment extends TTBasedFragment {
    private View curView = null;
    private TextView tvCountDown = null;//倒计时
    private Button btFindPasswordMsgCode = null;//发送验证码
    private EditText etPhoneNum = null;//手机号
    private EditText etSmsCode = null;//验证码
    private EditText etPassword = null;//密码
    private TextView tvFindPasswordLogin = null;//重置登录

    /**
     * Filled from the edit texts at click time; these fields are not kept in sync with the inputs.
     */
    private String strPhoneNum;
    private String strSmsCode;
    private String strPassword;
    private int nCountDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further onTick and onFinish calls, which touch the views and
        // resources; onDestroy cancels whether or not the timer was started.
        timer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (curView != null) {
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            curView = inflater.inflate(R.layout.fragment_find_password, topContentView);
            btFindPasswordMsgCode = (Button) curView.findViewById(R.id.bt_find_password_getsmscode);
            tvCountDown = (TextView) curView.findViewById(R.id.find_password_count_down);
            etPhoneNum = (EditText) curView.findViewById(R.id.et_find_password_phonenum);
            etSmsCode = (EditText) curView.findViewById(R.id.et_find_password_smscode);
            etPassword = (EditText) curView.findViewById(R.id.et_find_password_pwd);
            tvFindPasswordLogin = (TextView) curView.findViewById(R.id.bt_find_password_dores);
            initRes();
            initClickEvent();
        }
        return curView;
    }

    private void initRes() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvTopRight.setVisibility(View.GONE);
        tvTopCenter.setText("找回密码");
    }

    private void initClickEvent() {
        btFindPasswordMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strPhoneNum = etPhoneNum.getText().toString().trim();
                // Milliseconds, used in both the sign and the time query parameter so that the two
                // match.
                long time = System.currentTimeMillis();
                if (TextUtils.isEmpty(strPhoneNum)) {
                    ToastUtils.showTaost(getActivity(), "电话号码不能为空");
                } else if (!PhoneFormatCheckUtils.isPhoneLegal(strPhoneNum)) {
                    ToastUtils.showTaost(getActivity(), "号码不是有效的");
                } else {
                    ToastUtils.showTaost(getActivity(), "正在获取");
                    //手机号请求参数
                    String sign = MD5Util.md5Hex("resetpwd" + strPhoneNum + time + IpAddressContant.publicKey);
                    String url = IpAddressContant.getSmsPwd + "action=smscode&class=resetpwd&mobile=" + strPhoneNum + "&time=" + time + "&sign=" + sign;
                    VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
                    // Both callbacks are empty, so a failed send shows nothing and the countdown
                    // below starts either way.
                    volleyRequest.setVolleyListener(new VolleyListener() {
                        @Override
                        public void okResp(BaseResp baseResp) {
                        }

                        @Override
                        public void onErrorResp(BaseResp baseResp) {
                        }
                    });
                    //设置控件
                    btFindPasswordMsgCode.setBackground(getResources().getDrawable(R.drawable.register_get_sms_message_corner));
                    // Stays disabled until the timer's onFinish re-enables it, which allows one
                    // send per 60 seconds.
                    btFindPasswordMsgCode.setEnabled(false);
                    tvCountDown.setVisibility(View.VISIBLE);
                    timer.start();
                }
            }
        });

        tvFindPasswordLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPasswordAndLogin();
            }
        });

    }

    /**
     * 通过短信验证码重置密码
     */
    public void FindPasswordAndLogin() {
        strPhoneNum = etPhoneNum.getText().toString().trim();
        strSmsCode = etSmsCode.getText().toString().trim();
        strPassword = etPassword.getText().toString().trim();
        long time = System.currentTimeMillis();
        String httpurl = IpAddressContant.findpass;                                         //地址
        // The password is sent only as a lowercase MD5 hex string, and that string, not the plain
        // text, goes into the sign.
        String upwd = MD5Util.md5Hex(strPassword).toLowerCase();
        // The sign order is phone, SMS code, hashed password, time, then public key.
        String sign = MD5Util.md5Hex(strPhoneNum + strSmsCode + upwd + time + IpAddressContant.publicKey);
        FindPassWordReq findPassWordReq = new FindPassWordReq();
        findPassWordReq.setAction("resetpwd");
        findPassWordReq.setCode(strSmsCode);
        findPassWordReq.setMobile(strPhoneNum);
        findPassWordReq.setSign(sign);
        findPassWordReq.setTime(String.valueOf(time));
        findPassWordReq.setUpwd(upwd);

        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), httpurl, httpurl, findPassWordReq);
        // Only dataOk is overridden: it shows a toast through the application context and then
        // finishes the activity.
        volleyRequest.setVolleyListener(new VolleyListenerImp<FIndPassErrorBean>(getActivity(), FIndPassErrorBean.class) {
            @Override
            public void dataOk(FIndPassErrorBean obj) {
                ToastUtils.showTaost(DianjingApp.getAppContext(), "修改成功");
                getActivity().finish();
            }
        });
    }

    /**
     * Runs for 60 s with a tick each second; it is created with the fragment instance, so start
     * and cancel always act on this one timer.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 42500 ms left shows "42秒".
            tvCountDown.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            btFindPasswordMsgCode.setEnabled(true);
            btFindPasswordMsgCode.setBackground(getResources().getDrawable(R.drawable.find_password_get_sms_message_shape));
            tvCountDown.setVisibility(View.GONE);
        }
    };
}
