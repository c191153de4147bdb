/*
 * Bottom-sheet login form that prefills the account and password from the "loginmsg" preferences
 * and passes each user action to an OnLoginDialog callback. The two-argument constructor sets the
 * context, callback and preferences that onCreateView and onClick read. onCreateView routes its
 * three buttons to onClick.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.tv.Interface.OnLoginDialog;
import com.selnelor.tv.R;
import com.selnelor.tv.ui.animation.FlipEnter.FlipVerticalSwingEnter;
import com.selnelor.tv.ui.dialog.widget.base.BottomBaseDialog;
import com.selnelor.tv.utils.T;

public class LoginBottomDialog extends BottomBaseDialog<LoginBottomDialog> implements View.OnClickListener {

    private EditText etLogin, etPsw;
    private SharedPreferences sp;
    private OnLoginDialog onLoginDialog;
    private Context ctx;

    public LoginBottomDialog(Context context, View animateView) {
        super(context, animateView);


    }

    /**
     * Opens the private "loginmsg" preferences once; onCreateView later reads the keys "91yname"
     * and "psw" from them.
     */
    public LoginBottomDialog(Context context, OnLoginDialog onLoginDialog) {
        super(context);
        this.ctx = context;
        this.onLoginDialog = onLoginDialog;
        sp = context.getSharedPreferences(
                "loginmsg", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView() {
        showAnim(new FlipVerticalSwingEnter());
        dismissAnim(null);
        View inflate = View.inflate(mContext, R.layout.dialog_login, null);
        etLogin = (EditText) inflate.findViewById(R.id.et_login);
        etPsw = (EditText) inflate.findViewById(R.id.et_psw);
        TextView tvLogin = (TextView) inflate.findViewById(R.id.bt_login);
        TextView tvReg = (TextView) inflate.findViewById(R.id.tv_register);
        TextView tvfogget = (TextView) inflate.findViewById(R.id.tv_forgetpsw);
        tvLogin.setOnClickListener(this);
        tvReg.setOnClickListener(this);
        tvfogget.setOnClickListener(this);
        
        // Missing keys fall back to empty text, so the fields start blank when nothing has been
        // saved.
        etLogin.setText(sp.getString("91yname", ""));
        etPsw.setText(sp.getString("psw", ""));

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * Each branch calls exactly one callback method, and this method never dismisses the dialog
     * itself. The login branch returns early with a toast when either field is empty.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                // The emptiness checks test untrimmed text while login receives trimmed values, so
                // an entry of only spaces passes the check and reaches login as an empty string.
                if ("".equals(etLogin.getText().toString())) {
                    T.showShort(ctx, "账号不能为空");
                    return;
                }
                if ("".equals(etPsw.getText().toString())) {
                    T.showShort(ctx, "密码不能为空");
                    return;
                }
                //  个人中心登录
                onLoginDialog.login(etLogin.getText().toString().trim(), etPsw.getText().toString().trim());
                break;
            case R.id.tv_register:
                // 注册接口
                onLoginDialog.register();
                break;
            case R.id.tv_forgetpsw:
                //忘记密码接口
                onLoginDialog.forpsw();
                break;
        }
    }
}
