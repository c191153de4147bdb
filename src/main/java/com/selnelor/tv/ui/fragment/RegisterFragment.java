/*
 * Registers a new account from a phone number, an SMS code, a password and a gender. The SMS
 * button validates the number, requests a code through a signed URL and starts a 60-second
 * countdown that disables the button. The register button reads the fields, builds a signed query
 * string, encrypts it into pvalue and sends it as the p of a LoginReq. On a Success result,
 * toMainAfterLogin stores the token and user data and opens MainActivity, unless the response
 * calls for a forced update. Both buttons require the terms checkbox to be ticked.
 */
package com.selnelor.tv.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.bean.UserLoginBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.request.LoginReq;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.okhttpbean.response.UserInfoResp;
import com.selnelor.tv.ui.activity.MainActivity;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.dialog.NewVersionUpdate;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.GoToMarket;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.PhoneFormatCheckUtils;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.T;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

public class RegisterFragment extends TTBasedFragment {
    private View curView = null;
    private RadioButton rbMan;
    private RadioButton rbWoman;
    private Button btGetsms;
    private TextView btdoRes;
    private boolean clickable = true;
    /**
     * Set to 1 when rbMan is checked and 0 otherwise. It is recomputed on each register click.
     */
    private int gender = 0;
    private String pwd;
    //是真的手机号
    private String phoneNUm;
    //和服务器进行交互时要用的值
    private String pvalue;
    /**
     * The "loginmsg" preferences file. Its editor is written and committed in toMainAfterLogin.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Captured once when the view is built and reused as the timestamp in every SMS request and
     * its signature.
     */
    private long time;
    private EditText etpwd;
    private EditText etsdsCode;
    private String msmcode;
    private DianjingApp myapp;
    private String nickname;
    private LinearLayout llStatus;
    private TextView tvpaivacy;
    private EditText etPhoneNum;
    private CheckBox cbAgree;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached root after detaching it from its old parent, because a View with a
        // parent cannot be added again.
        if (null != curView) {
            if (null != curView.getParent()) {
                ((ViewGroup) curView.getParent()).removeView(curView);
            }
            return curView;
        } else {
            myapp = DianjingApp.getInstance();
            curView = inflater.inflate(R.layout.fragment_register, topContentView);
            etpwd = ((EditText) curView.findViewById(R.id.et_register_pwd));
            etsdsCode = ((EditText) curView.findViewById(R.id.et_register_smscode));
            btGetsms = (Button) curView.findViewById(R.id.bt_register_getsmscode);
            btdoRes = (TextView) curView.findViewById(R.id.bt_register_dores);
            rbMan = (RadioButton) curView.findViewById(R.id.rb_register_man);
            rbWoman = (RadioButton) curView.findViewById(R.id.rb_register_woman);
            etPhoneNum = (EditText) curView.findViewById(R.id.et_register_phonenum);
            llStatus = (LinearLayout) curView.findViewById(R.id.register_status);
            tvpaivacy = (TextView) curView.findViewById(R.id.text_user_privacy_clause_reg);
            cbAgree = (CheckBox) curView.findViewById(R.id.check_agree_clause_reg);
            nickname = "abc";
            initRes();
            initClickEvent();
            onclick();
            // The preferences are opened after the listeners are installed. This works because
            // they are only used inside click and response callbacks.
            sp = getActivity().getSharedPreferences("loginmsg", Activity.MODE_PRIVATE);
            editor = sp.edit();
            time = System.currentTimeMillis();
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

        tvTopCenter.setText("注册");
    }

    private void initClickEvent() {

    }


    /**
     * A 60 s countdown that ticks every second. onTick shows the remaining whole seconds, so 59500
     * ms displays 59. It is a field, so it exists before onCreateView and is cancelled in
     * onDestroy.
     */
    private CountDownTimer timer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            btGetsms.setText((millisUntilFinished / 1000) + "" + "秒");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label, the enabled state and the original background
            // are restored so a new code can be requested.
            btGetsms.setText("点我获取");
            btGetsms.setEnabled(true);
            btGetsms.setBackground(getResources().getDrawable(R.drawable.find_password_get_sms_message_shape));
        }
    };

    private void onclick() {
        if (rbMan.isSelected()) {
            gender = 1;
        } else {
            gender = 0;
        }
        btdoRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are re-read on every click, so the checks below see the current text,
                // including a phone number edited after the SMS step.
                loadData();
                gender = rbMan.isChecked() ? 1 : 0;
                llStatus.setVisibility(View.VISIBLE);
                if (!cbAgree.isChecked()){
                    T.showShort(DianjingApp.getAppContext(),"选择同意服务条款");
                }else {
                    // All three values must be non-empty after trimming. The phone format check
                    // runs only in the SMS handler.
                    if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(msmcode) || TextUtils.isEmpty(phoneNUm)) {
                        ToastUtils.showTaost(getActivity(), "请填完整信息");
                    } else {
                        final String httpurl = IpAddressContant.baseUrl + "/gateway.php";
                        //获取MAD5值,为32位
                        String upwd = MD5Util.md5Hex(pwd).toLowerCase();
                        // The keys are in alphabetical order and time is in Unix seconds, so this
                        // exact string is what the signature below covers.
                        String str1 = "action=reg&code=" + msmcode + "&id=103&livemode=1&mobilelabel=" + GetPhoneNoticeCode.getPhoneCode(getActivity()) + "&sub_id=" + myapp.getSubid() + "&time=" + System.currentTimeMillis() / 1000 + "&uname=" + phoneNUm + "&upwd=" + upwd + "&versions=164";
                        // The signature is the upper-case MD5 of the query plus the key parameter.
                        // Gender is appended after the sign, so it is not part of the signed text.
                        String sign = MD5Util.md5Hex(str1 + "&key=" + IpAddressContant.keyTest).toUpperCase();
                        // The full string is DES-encrypted and then URL-encoded. If that throws,
                        // pvalue becomes empty and the code carries on with an empty p.
                        try {
                            pvalue = MD5Util.toURLEncoded(MD5Util.encryptDES(str1 + "&sign=" + sign + "&gender=" + gender));
                        } catch (Exception e) {
                            e.printStackTrace();
                            pvalue = "";
                        }

                        String str2 = phoneNUm + upwd + gender + msmcode + time + IpAddressContant.publicKey;
                        MD5Util.md5Hex(str2);

                        LoginReq vReq = new LoginReq();
                        // The request carries only p; every registration field travels inside it.
                        vReq.setP(pvalue);

                        //注册帐号okhttp
                        VolleyRequest requestRegister = new VolleyRequest(getActivity(), httpurl, httpurl, vReq);
                        requestRegister.setVolleyListener(new VolleyListener() {
                            @Override
                            public void okResp(BaseResp resp) {
                                LogUtils.loge("账号注册");
                                try{
                                    /**
                                     * 请使用服务端返回的resultCode判断是否登录成功
                                     */
                                    UserLoginBean userLoginBean = new Gson().fromJson(resp.getS(), UserLoginBean.class);
                                    // A response that is not Success is parsed again as ErrorBean
                                    // so that the server's message can be shown.
                                    if (userLoginBean.getResultCode().equals("Success")){
                                        editor = sp.edit();
                                        // An empty versions list means there is no update, so
                                        // login proceeds. A non-empty versions list with empty
                                        // resultData forces the update dialog and skips login.
                                        // Otherwise the update is optional and login proceeds.
                                        if (userLoginBean.getVersions().size()==0){
                                            Log.i("isUpdate","no");
                                            toMainAfterLogin(userLoginBean,resp.getS());
                                        }else {
                                            if (userLoginBean.getResultData().size() ==0){
                                                Log.i("isUpdate","must");
                                                showUpdateDialog(userLoginBean,true);
                                                ToastUtils.showTaost(getActivity(),"需要更新");
                                            }else {
                                                Log.i("isUpdate","choose");
                                                toMainAfterLogin(userLoginBean,resp.getS());
                                            }
                                        }
                                    }else {
                                        ErrorBean errorBean=  new Gson().fromJson(resp.getS(),ErrorBean.class);
                                        ToastUtils.showTaost(getActivity(),errorBean.getResultMsg());
                                    }
                                }catch (Exception e){
                                    // Any parse failure or missing field, such as a null
                                    // resultCode causing a NullPointerException, ends up here and
                                    // only shows a toast.
                                    LogUtils.loge("exception  "+e.getMessage());
                                    ToastUtils.showTaost(getActivity(),"登录异常");
                                }
                            }

                            @Override
                            public void onErrorResp(BaseResp resp) {
                            }
                        });
                    }
                }
            }
        });

        //验证码获取
        btGetsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbAgree.isChecked()){
                    T.showShort(DianjingApp.getAppContext(),"选择同意服务条款");
                }else {
                    // The number is trimmed before it is checked, so surrounding spaces neither
                    // fail the empty check nor enter the URL.
                    phoneNUm = etPhoneNum.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNUm)) {
                        ToastUtils.showTaost(getActivity(), "号码不能为空");
                    } else if (!PhoneFormatCheckUtils.isPhoneLegal(phoneNUm)) {
                        ToastUtils.showTaost(getActivity(), "号码不是有效的");
                    } else {

                        // The signature input is "reg", the phone, the stored time and publicKey.
                        // The same time is sent in the URL so the server can recompute the MD5.
                        String str = "reg" + phoneNUm + time +  IpAddressContant.publicKey;
                        String md5Hex = MD5Util.md5Hex(str);
                        final String url = IpAddressContant.getSmsPwd+"action=smscode&class=reg&mobile="+phoneNUm+"&time="+time+"&sign="+md5Hex;
                        VolleyRequest msmRequest = new VolleyRequest(getActivity(),url,url);
                        msmRequest.setVolleyListener(new VolleyListenerImp<ErrorBean>(getActivity(),ErrorBean.class) {
                            @Override
                            public void dataOk(ErrorBean bean) {
                                //验证码获取
                                ToastUtils.showTaost(DianjingApp.getAppContext(),bean.getResultMsg());
                            }
                        });
                        //验证码发送
                        btGetsms.setBackground(getResources().getDrawable(R.drawable.register_get_sms_message_corner));
                        // The button is disabled before the countdown starts so it cannot be
                        // pressed again; the timer's onFinish re-enables it.
                        btGetsms.setEnabled(false);
                        if (clickable) {
                            timer.start();
                        } else {
                            ToastUtils.showTaost(getActivity(), "操作太快，稍后再试");
                        }
                    }
                }
            }
        });
        //点击进入服务协议
        tvpaivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the service agreement page in the in-app browser, passing its URL and
                // title as extras.
                Intent intent = new Intent(DianjingApp.getAppContext(), WebBrowserActivity.class);
                String sURL = IpAddressContant.baseUrl + "/view/protocol.html";
                String sTitle = "服务协议";
                intent.putExtra("url", sURL);
                intent.putExtra("title", sTitle);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads only the first versions entry. Both version strings must parse as ints, otherwise
     * NumberFormatException reaches the caller's catch and shows a toast. With flag set to true,
     * dismissing the dialog in any way sends the user to update_address.
     */
    private void showUpdateDialog(UserLoginBean userloginbean, boolean flag) {
        userloginbean.getVersions().get(0).getId();
        userloginbean.getVersions().get(0).getPlatform();
        Integer.parseInt(userloginbean.getVersions().get(0).getMinimum_version());
        int current_version2=Integer.parseInt(userloginbean.getVersions().get(0).getCurrent_version());
        userloginbean.getVersions().get(0).getPack_name();
        final String update_content = userloginbean.getVersions().get(0).getUpdate_content();
        final String update_address = userloginbean.getVersions().get(0).getUpdate_address();
        String add_time = userloginbean.getVersions().get(0).getAdd_time();
        NewVersionUpdate newVersionUpdate=new NewVersionUpdate(getActivity(),update_content,update_address,add_time,current_version2);
        if(flag){
            newVersionUpdate.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    upDateRightNow(update_address);
                }
            });
        }
        newVersionUpdate.show();
    }

    private void upDateRightNow(String update_address){
        // Hands the update address to GoToMarket with the current activity.
        GoToMarket.gomarket(getActivity(),update_address);
    }
    /**
     * Fills the three fields that the register click checks and signs.
     */
    private void loadData() {
        pwd = etpwd.getText().toString().trim();
        msmcode = etsdsCode.getText().toString().trim();
        phoneNUm = etPhoneNum.getText().toString().trim();
    }
    /**
     * Requires resultToken and at least one resultData entry, whose first id becomes selfid. It
     * saves the token expiry, the token and the login type through SPUtils, then marks isLogin and
     * selfid in loginmsg.
     */
    private void toMainAfterLogin(UserLoginBean userloginbean,String result) {
                        /*
                        保存返回的resultToken
                         */
        UserLoginBean.ResultTokenBean tokenBean = userloginbean.getResultToken();
        String expireAbsTime = tokenBean.getExpireAbsTime();
        String loginToken = tokenBean.getLoginToken();
        SPUtils.setParam(getActivity(), "ExpireAbsTime", expireAbsTime);
        SPUtils.setParam(getActivity(), "loginToken", loginToken);
        SPUtils.setParam(getActivity(), "logintype","91y");

        editor.putBoolean("isLogin", true);
        editor.putString("selfid", userloginbean.getResultData().get(0).getId());
        editor.commit();
        UserLoginBean.ResultDataBean bean = userloginbean.getResultData().get(0);
        // Round-trips the first resultData entry through JsonUtil's string form to get a
        // UserInfoResp for SPUtils.saveObject.
        UserInfoResp obj = JsonUtil.getObj(JsonUtil.toString(bean), UserInfoResp.class);
        SPUtils.saveObject(getActivity(), obj);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setAction("fromLoginActivity");
        intent.putExtra("jsonfromlogin",result);
        // The raw response JSON is stored in SPUtils as well as passed in the Intent, so it stays
        // available after this launch.
        SPUtils.setParam(getActivity(), "jsonfromlogin", result);
        intent.putExtra("selfid", userloginbean.getResultData().get(0).getId());
        startActivity(intent);
        // Finishes the host activity so that pressing back from MainActivity does not return to
        // registration.
        getActivity().finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so that onTick and onFinish no longer touch the button or
        // resources after the fragment is destroyed.
        timer.cancel();
    }
}
