/*
 * A dialog for unbinding a verified phone number. The phone field is filled in from the
 * constructor, and the user can request an SMS code through a signed request. When the server
 * accepts, a 60-second timer locks the code button. "Next" passes the entered code and selfid to a
 * new BindingPhoneDialog and closes this dialog once that one is dismissed. The timer is cancelled
 * when the dialog stops.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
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
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

/**
 * description：解除手机验证绑定的dialog
 */
public class UnbindPhoneDialog extends BaseAlertDialog<UnbindPhoneDialog> {
    private Context ctx;

    private ImageView ivBindClose;

    private TextView tvDownCount;
    private Button btNext;
    private EditText etDlphone, etDlSms;

    private String mobilePhone;
    private String selfid;

    /**
     * The timer ticks once a second for 60 seconds and prints the whole seconds left: 59500 ms
     * becomes 59 through integer division. It touches tvDownCount, so it may only be started after
     * onCreateView has set that view, which startCountDown guarantees.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            String strCount = "验证码(" + millisUntilFinished / 1000 + ")秒";
            tvDownCount.setText(strCount);
        }

        @Override
        public void onFinish() {
            // onFinish undoes what startCountDown did: it restores the normal background, makes
            // the view clickable again and resets the label.
            tvDownCount.setBackground(getContext().getResources().getDrawable(R.drawable.bind_phone_code));
            tvDownCount.setClickable(true);
            tvDownCount.setText("获取验证码");
        }
    };

    public UnbindPhoneDialog(Context context, String mobilePhone, String selfid) {
        super(context);
        this.ctx = context;
        this.mobilePhone = mobilePhone;
        this.selfid = selfid;
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(mContext, R.layout.unbind_phone_dialog, null);
        tvDownCount = (TextView) rootView.findViewById(R.id.get_phone_code);
        btNext = (Button) rootView.findViewById(R.id.next);
        ivBindClose = (ImageView) rootView.findViewById(R.id.bind_close);
        etDlphone = (EditText) rootView.findViewById(R.id.et_dl_uphonenum);
        etDlSms = (EditText) rootView.findViewById(R.id.et_dl_usmscode);
        rootView.setSaveEnabled(false);
        // The phone number is only a starting value. The code request reads whatever the field
        // holds at click time.
        etDlphone.setText(mobilePhone);

        initOnClick();
        return rootView;
    }

    /**
     * 各个按钮的点击事件
     */
    public void initOnClick() {
        //获取验证码
        tvDownCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phonenum = etDlphone.getText().toString().trim();
                // Whitespace is trimmed first, so a field with only spaces counts as empty.
                if (TextUtils.isEmpty(phonenum)) {
                    ToastUtils.showTaost(ctx, "请输入手机号!");
                } else {
                    long time = System.currentTimeMillis();
                    // The signature is the MD5 hex of "munbind", the phone, the time in
                    // milliseconds and the public key joined in that order. The same time value
                    // goes into the URL so the server can rebuild it.
                    String sign = MD5Util.md5Hex("munbind" + phonenum + time + IpAddressContant.publicKey);
                    // The query string is appended directly to getSmsPwd, so that base string has
                    // to end where a parameter can start.
                    String url = IpAddressContant.getSmsPwd + "action=smscode&class=munbind&mobile=" + phonenum + "&time="
                            + time + "&sign=" + sign;
                    VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
                    volleyRequest.setVolleyListener(new VolleyListenerImp<ErrorBean>(ctx, ErrorBean.class) {
                        @Override
                        public void dataOk(ErrorBean obj) {
                            // The countdown starts only in dataOk. Without a success callback the
                            // button stays clickable, so the user can retry. The toast uses the
                            // application context.
                            ToastUtils.showTaost(DianjingApp.getAppContext(), obj.getResultMsg());
                            // 开始倒计时
                            startCountDown();
                        }
                    });
                }
            }
        });
        //点击下一步
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unBIndCode = etDlSms.getText().toString().trim();
                // Only emptiness is checked. The code's format and length go to the next dialog
                // unchanged.
                if (TextUtils.isEmpty(unBIndCode)) {
                    ToastUtils.showTaost(ctx, "验证码不能能为空！");
                } else {
                    final BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog(getContext(), unBIndCode,selfid);
                    bindingPhoneDialog.show();
                    // Dismissing the binding dialog for any reason also closes this one.
                    bindingPhoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            UnbindPhoneDialog.this.dismiss();
                        }
                    });
                }
            }
        });
        //点击关闭按钮
        ivBindClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnbindPhoneDialog.this.dismiss();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops ticks from updating views after the dialog stops. A later start
        // restarts the full 60 seconds.
        timer.cancel();
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // While the timer runs, clicks are disabled and the disabled background is shown. onFinish
        // reverses both.
        timer.start();
        tvDownCount.setClickable(false);
        tvDownCount.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bind_phone_code_disable));
    }

}
