package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

/**
 * description：绑定手机的dialog（短信验证码）；unBindCode 是解绑旧手机时收到的验证码，没有旧手机时为空
 */
public class BindingPhoneDialog extends BaseAlertDialog<BindingPhoneDialog> {
    private Context ctx;
    private TextView tvDownCount;
    private EditText etDlphone, etDlSms;
    private String unBindCode;
    private String selfid;

    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            tvDownCount.setText("验证码(" + millisUntilFinished / 1000 + ")秒");
        }

        @Override
        public void onFinish() {
            tvDownCount.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bind_phone_code));
            tvDownCount.setClickable(true);
            tvDownCount.setText("获取验证码");
        }
    };

    public BindingPhoneDialog(Context context, String unBindCode, String selfid) {
        super(context);
        this.ctx = context;
        this.unBindCode = unBindCode;
        this.selfid = selfid;
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(mContext, R.layout.binding_phone_dialog, null);
        tvDownCount = (TextView) rootView.findViewById(R.id.get_phone_code);
        etDlphone = (EditText) rootView.findViewById(R.id.et_dl_uphonenum);
        etDlSms = (EditText) rootView.findViewById(R.id.et_dl_usmscode);
        Button btBind = (Button) rootView.findViewById(R.id.bt_bind_phone);
        ImageView ivBindClose = (ImageView) rootView.findViewById(R.id.bind_close);
        //获取验证码
        tvDownCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phonenum = etDlphone.getText().toString().trim();
                if (TextUtils.isEmpty(phonenum)) {
                    ToastUtils.showTaost(ctx, "请输入手机号!");
                } else {
                    long time = System.currentTimeMillis();
                    String sign = MD5Util.md5Hex("mbind" + phonenum + time + IpAddressContant.publicKey);
                    String url = IpAddressContant.getSmsPwd + "action=smscode&class=mbind&mobile=" + phonenum + "&time="
                            + time + "&sign=" + sign;
                    VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
                    volleyRequest.setVolleyListener(new VolleyListenerImp<ErrorBean>(ctx, ErrorBean.class) {
                        @Override
                        public void dataOk(ErrorBean obj) {
                            ToastUtils.showTaost(DianjingApp.getAppContext(), obj.getResultMsg());
                            timer.start();
                            tvDownCount.setClickable(false);
                            tvDownCount.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bind_phone_code_disable));
                        }
                    });
                }
            }
        });
        //绑定
        btBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phonenum = etDlphone.getText().toString().trim();
                String code = etDlSms.getText().toString().trim();
                if (TextUtils.isEmpty(phonenum) || TextUtils.isEmpty(code)) {
                    ToastUtils.showTaost(ctx, "手机号和验证码不能为空！");
                } else {
                    long time = System.currentTimeMillis();
                    String sign = MD5Util.md5Hex(selfid + phonenum + code + unBindCode + time + IpAddressContant.publicKey);
                    String url = IpAddressContant.baseUrl + "/api/member/index.php?action=bind-mobile&userid=" + selfid + "&mobile=" + phonenum
                            + "&code=" + code + "&unbindcode=" + unBindCode + "&time=" + time + "&sign=" + sign;
                    VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
                    volleyRequest.setVolleyListener(new VolleyListenerImp<ErrorBean>(ctx, ErrorBean.class) {
                        @Override
                        public void dataOk(ErrorBean obj) {
                            SPUtils.setParam(ctx, "mobilephone", phonenum);
                            ToastUtils.showTaost(DianjingApp.getAppContext(), obj.getResultMsg());
                            BindingPhoneDialog.this.dismiss();
                        }
                    });
                }
            }
        });
        //点击关闭按钮
        ivBindClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindingPhoneDialog.this.dismiss();
            }
        });
        return rootView;
    }

    @Override
    protected void onStop() {
        super.onStop();
        timer.cancel();
    }
}
