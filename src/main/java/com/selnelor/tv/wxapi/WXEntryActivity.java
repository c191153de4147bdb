/*
 * Handles WeChat SDK callbacks for two flows, chosen by response type in onResp. For type 1, the
 * auth result, it turns the returned token into an encrypted, signed login request to the gateway.
 * On success it either stores the session and opens MainActivity through toMainAfterLogin or, for
 * a forced update, shows the update dialog. For type 2, the share result, it posts ShareEvent and,
 * on success, fetches a server timestamp, derives a share code from the stored user id and reports
 * the share. onCreate must run first, because it creates the api, the loginmsg editor and the
 * broadcast intent used by later steps.
 */
package com.selnelor.tv.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.bean.UserLoginBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.event.ShareEvent;
import com.selnelor.tv.event.ShareSucess;
import com.selnelor.tv.okhttpbean.request.LoginReq;
import com.selnelor.tv.okhttpbean.response.UserInfoResp;
import com.selnelor.tv.ui.activity.MainActivity;
import com.selnelor.tv.ui.dialog.CustomDialog;
import com.selnelor.tv.ui.dialog.NewVersionUpdate;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.GoToMarket;
import com.selnelor.tv.utils.IsMaintainUtils;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Action of the broadcast that toMainAfterLogin sends once a login is stored.
     */
    public static final String action="wxlogincast";
    private DianjingApp myapp;

    public String APP_ID="YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private Context appCtx;
    /**
     * Encrypted, URL-encoded login payload sent as LoginReq's p; it becomes an empty string if
     * encryption throws.
     */
    private String norpValue;
    /**
     * Preferences file loginmsg: isLogin, selfid, code and resTimes are written here, and the
     * share flow reads selfid and roomid from it.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Created once in onCreate and reused for every login broadcast.
     */
    private Intent castIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appCtx = DianjingApp.getAppContext();
        myapp=DianjingApp.getInstance();
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // handleIntent hands the launching intent to onReq/onResp. The fields set after this line
        // are used only inside VolleyListener callbacks, never directly in onResp.
        api.handleIntent(getIntent(), this);
        // Mode 0 is Context.MODE_PRIVATE.
        sp = getSharedPreferences("loginmsg", 0);
        editor = sp.edit();

        castIntent =new Intent(action);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("23",""+baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Type 1 is treated as an auth result (cast to SendAuth.Resp) and type 2 as a share
        // result; any other type only reaches the errCode log at the end.
        int restype=resp.getType();
        if(1==restype) {//获取微信用户信息
            LogUtils.loge( "获取微信用户信息");
            SendAuth.Resp sendAuthResp = (SendAuth.Resp)resp;
            String tokencode=sendAuthResp.token;
            // A null or empty token skips the switch and closes the activity; error codes are
            // examined only when a token came back.
            if(tokencode != null && tokencode.length() > 0){
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        //自己的接口
                        String device_id = null;
                        // The device code becomes the mobilelabel parameter.
                        device_id = GetPhoneNoticeCode.getPhoneCode(this);
                        String codeforendo = null;
                        try {
                            // The token is DES-encrypted, trimmed and URL-encoded. If that throws,
                            // codeforendo stays null and the concatenation below appends the text
                            // null as code.
                            codeforendo = MD5Util.toURLEncoded(MD5Util.encryptDES(tokencode).trim());
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // Keys are in alphabetical order and time is in seconds (12345678 ms gives
                        // 12345), e.g.
                        // action=oauth-login&id=103&livemode=1&mobilelabel=<device>&platform=WX&sub_id=<subid>&time=12345&versions=164.
                        String stringA = "action="+ "oauth-login"+"&id="+103+"&livemode="+1+"&mobilelabel="+ device_id+"&platform="+"WX"+"&sub_id="+ myapp.getSubid()+"&time="+ System.currentTimeMillis()/1000+"&versions="+ 164;
                        // The sign is the upper-case MD5 hex of the query plus &key= and the key
                        // constant; the key itself never enters innerPvalue, and code is appended
                        // after signing, so the sign does not cover it.
                        String signValue = MD5Util.md5Hex(stringA+"&key="+ IpAddressContant.keyTest).toUpperCase();
                        String innerPvalue = stringA+"&sign="+signValue+"&code="+codeforendo;
                        try {
                            // The whole signed string is DES-encrypted again and URL-encoded into
                            // the single p parameter.
                            norpValue = MD5Util.toURLEncoded(MD5Util.encryptDES( innerPvalue));
                        } catch (Exception e) {
                            norpValue = "";
                            e.printStackTrace();
                        }

                        LoginReq loginReq=new LoginReq();
                        loginReq.setP(norpValue);
                        // The same gateway URL is passed twice; results are delivered to the
                        // listener set next.
                        VolleyRequest volleyRequest=new VolleyRequest(this,IpAddressContant.baseUrl + "/gateway.php",IpAddressContant.baseUrl + "/gateway.php",loginReq);
                        volleyRequest.setVolleyListener(new VolleyListener() {
                            @Override
                            public void okResp(com.selnelor.tv.okhttpbean.response.BaseResp baseResp) {
                                Log.i("wxlogin","ok");
                                LogUtils.loge("微信登录成功");
                                try {
                                    // Any exception from parsing or from the steps below,
                                    // including a number-parse failure in showUpdateDialog, is
                                    // absorbed by the empty catch, so no message is shown.
                                    UserLoginBean wxLoginBean=new Gson().fromJson(baseResp.getS(),UserLoginBean.class);
                                    //0成功或失败、获取json中的内容
                                    if(wxLoginBean.getResultCode().equals("Success")){
                                        // Empty versions means no update. Non-empty versions with
                                        // empty resultData is a forced update: only the dialog is
                                        // shown and no login is stored. Non-empty resultData
                                        // continues the login and leaves the update optional.
                                        if(wxLoginBean.getVersions().size()==0){//不需要更新
                                            Log.i("isUpdate","no");
                                            toMainAfterLogin(wxLoginBean,baseResp.getS());
                                        }else {//需要更新

                                            if(wxLoginBean.getResultData().size()==0){//强制更新
                                                Log.i("isUpdate","must");
                                                showUpdateDialog(wxLoginBean,true);
                                                ToastUtils.showTaost(WXEntryActivity.this,"需要更新");
                                            }else {
                                                Log.i("isUpdate","choose");
                                                toMainAfterLogin(wxLoginBean,baseResp.getS());//选择更新
                                            }

                                        }

                                    }
                                    else
                                    {
                                        // Any resultCode other than Success is re-parsed as
                                        // ErrorBean, and its resultMsg is shown as a toast.
                                        ErrorBean errorBean=new Gson().fromJson(baseResp.getS(),ErrorBean.class);
                                        ToastUtils.showTaost(WXEntryActivity.this,errorBean.getResultMsg());
                                    }

                                }catch (Exception e) {}
                            }

                            @Override
                            public void onErrorResp(com.selnelor.tv.okhttpbean.response.BaseResp baseResp) {
                                LogUtils.loge("微信 网络错误");
                                //维护弹框 网络错误 进行维护验证 查看是否维护
                                if(((int)SPUtils.getParam(WXEntryActivity.this,"networkstate",0))==1)
                                {
                                    try {
                                        // When maintenance is reported, a dialog with the
                                        // maintenance title and content appears; its left button
                                        // only dismisses it, and exceptions from the check are
                                        // ignored.
                                        if(IsMaintainUtils.isMaintain())
                                        {
                                            final CustomDialog dialog=new CustomDialog(WXEntryActivity.this,getResources().getString(R.string.weihutitle),getResources().getString(R.string.weihuContent));
                                            dialog.setClickListener(new CustomDialog.ClickListenerLeft() {
                                                @Override
                                                public void clickLeft() {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        }
                                    }catch (Exception e)
                                    {

                                    }
                                }
                            }
                        });
                        Log.i("token","received");
                        break;
                    // Cancel, denial, send failure, unsupported and common errors only log, and
                    // the activity stays open.
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        //点击取消
                        Log.i("token","");
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        //点击拒绝
                        Log.i("token","");
                        break;
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                        Log.i("token","");
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        Log.i("token","");
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        Log.i("token","");
                        break;
                }

            }else
            {
                int errCode=resp.errCode;
                finish();
            }
        }else if(2==restype) {//分享
            // ShareEvent is posted for every share result, before errCode is checked.
            EventBus.getDefault().post(new ShareEvent());
            if(resp.errCode==0)
            {
                Log.i("share","success");
                LogUtils.loge("微信  朋友圈分享成功");
                EventBus.getDefault().post(new ShareSucess());
                // First step of a successful share: fetch the server timestamp.
                String url= IpAddressContant.baseUrl + "/api/sys/index.php?action=timestamp";
                VolleyRequest volleyRequest=new VolleyRequest(this,url,url);
                volleyRequest.setVolleyListener(new VolleyListener() {
                    @Override
                    public void okResp(com.selnelor.tv.okhttpbean.response.BaseResp baseResp) {
                        try {
                            JSONObject jsonObject=new JSONObject(baseResp.getS());
                            String systime=jsonObject.getString("timestamp");
                            String userid=sp.getString("selfid","");
                            // The plaintext is selfid|timestamp, e.g. selfid 42 and timestamp 1000
                            // give 42|1000, or |1000 when no selfid is stored; it is
                            // DES-encrypted, trimmed and URL-encoded.
                            String mix=userid+"|"+systime;
                            String beforecode = MD5Util.encryptDES(mix ).trim();
                            String code= MD5Util.toURLEncoded(beforecode);
                            Log.i("code",beforecode);
                            Log.i("code",code);
                            editor.putString("code", code);
                            editor.commit();
                            // class=1 and is_fang=2 are fixed; roomid comes from loginmsg, or is
                            // empty when absent.
                            String url=IpAddressContant.usershare+"action=share&code="+code+"&class=1&is_fang=2&roomid="+sp.getString("roomid","");
                            VolleyRequest volleyRequest=new VolleyRequest(WXEntryActivity.this,url,url);
                            volleyRequest.setVolleyListener(new VolleyListener() {
                                @Override
                                public void okResp(com.selnelor.tv.okhttpbean.response.BaseResp baseResp) {
                                    try {
                                        JSONObject jsonObject=new JSONObject(baseResp.getS());
                                        // Reultimes is stored as resTimes; on a JSONException the
                                        // error is logged and finish still runs.
                                        String resTimes=jsonObject.getString("Reultimes");
                                        editor.putString("resTimes", resTimes);
                                        editor.commit();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    finish();
                                }

                                // A failed report leaves the activity open.
                                @Override
                                public void onErrorResp(com.selnelor.tv.okhttpbean.response.BaseResp baseResp) {

                                }
                            });
                        }catch (Exception e)
                        {
                            //解析json错误
                            Log.i("diercicode","diercicode");
                            // Fallback when timestamp parsing or code building throws: the code is
                            // built the same way from the local clock in milliseconds, not
                            // seconds, and the share is reported the same way.
                            e.printStackTrace();
                            String userid=sp.getString("selfid","");
                            long time=System.currentTimeMillis();
                            try {
                                String code=MD5Util.toURLEncoded(MD5Util.encryptDES(userid+"|"+time).trim());
                                editor.putString("code",code);
                                editor.commit();
                                String url=IpAddressContant.usershare+"action=share&code="+code+"&class=1&is_fang=2&roomid="+sp.getString("roomid","");
                                VolleyRequest volleyRequest=new VolleyRequest(WXEntryActivity.this,url,url);
                                volleyRequest.setVolleyListener(new VolleyListener() {
                                    @Override
                                    public void okResp(com.selnelor.tv.okhttpbean.response.BaseResp baseResp) {
                                        try {
                                            JSONObject jsonObject=new JSONObject(baseResp.getS());
                                            String resTimes=jsonObject.getString("Reultimes");
                                            editor.putString("resTimes", resTimes);
                                            editor.commit();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        finish();
                                    }

                                    @Override
                                    public void onErrorResp(com.selnelor.tv.okhttpbean.response.BaseResp baseResp) {

                                    }
                                });
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }


                        }

                    }

                    // If the timestamp request fails, nothing further happens.
                    @Override
                    public void onErrorResp(com.selnelor.tv.okhttpbean.response.BaseResp baseResp) {

                    }
                });
            }else
            {
                // Failed share: toast and finish, and ShareSucess is not posted.
                ToastUtils.showTaost(this,"分享失败");
                finish();
                LogUtils.loge("微信  朋友圈分享失败");
            }

        }
        // Logged for every response type, after either branch.
        int errCode=resp.errCode;
        Log.i("wxerrorcode",errCode+"");
    }

    /**
     * Only the first versions entry is used. Integer.parseInt throws NumberFormatException on a
     * non-numeric version, before any dialog appears.
     */
    private void showUpdateDialog(UserLoginBean wxLoginBean, boolean isMustUpdate) {
        String id=wxLoginBean.getVersions().get(0).getId();
        String platform=wxLoginBean.getVersions().get(0).getPlatform();
        Integer minimum_version=Integer.parseInt(wxLoginBean.getVersions().get(0).getMinimum_version());
        Integer current_version=Integer.parseInt(wxLoginBean.getVersions().get(0).getCurrent_version());
        String pack_name=wxLoginBean.getVersions().get(0).getPack_name();
        String update_content=wxLoginBean.getVersions().get(0).getUpdate_content();
        final String update_address=wxLoginBean.getVersions().get(0).getUpdate_address();
        String add_time=wxLoginBean.getVersions().get(0).getAdd_time();
        NewVersionUpdate newVersionUpdate =new NewVersionUpdate(this,update_content,update_address,add_time,current_version);
        // For a forced update, any dismissal of the dialog sends the user to the update address
        // through GoToMarket.
        if(isMustUpdate)
        {
            newVersionUpdate.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    upDateRightNow(WXEntryActivity.this,update_address);
                }
            });
        }
        newVersionUpdate.show();
    }

    private void upDateRightNow(Context context, String update_address) {
        GoToMarket.gomarket(context, update_address);
    }



    /**
     * Stores the session and opens MainActivity: token data goes to SPUtils when resultToken
     * exists, and isLogin plus the first resultData id go to loginmsg. It then broadcasts
     * wxlogincast, passes the raw login JSON and selfid to MainActivity, and closes this activity.
     * It needs a non-empty resultData, because it reads index 0.
     */
    private void toMainAfterLogin(UserLoginBean wxLoginBean, String jsonfromloginactivity) {
        if(wxLoginBean.getResultCode().equals("Success"))
        {
            UserLoginBean.ResultTokenBean resultTokenBean=wxLoginBean.getResultToken();
            if(resultTokenBean!=null){
                String exptime=resultTokenBean.getExpireAbsTime();
                String token=resultTokenBean.getLoginToken();
                SPUtils.setParam(WXEntryActivity.this,"ExpireAbsTime",exptime);
                SPUtils.setParam(WXEntryActivity.this,"loginToken",token);
                SPUtils.setParam(WXEntryActivity.this,"logintype","wx");
            }
            editor.putBoolean("isLogin",true);
            String selfid=wxLoginBean.getResultData().get(0).getId();

            editor.putString("selfid",selfid);
            // commit writes synchronously, so isLogin and selfid are stored before the broadcast
            // and the MainActivity start.
            editor.commit();
            // A JSON round trip converts the first resultData entry into UserInfoResp for
            // saveObject.
            UserInfoResp userInfoResp=JsonUtil.getObj(JsonUtil.toString(wxLoginBean.getResultData().get(0)),UserInfoResp.class);
            SPUtils.saveObject(getApplication(),userInfoResp);
            LogUtils.loge("保存数据    "+JsonUtil.toString(userInfoResp));
            this.sendBroadcast(castIntent);
            Intent intent=new Intent(this, MainActivity.class);
            intent.setAction("fromLoginActivity");
            intent.putExtra("jsonfromlogin", jsonfromloginactivity);
            // The login JSON is kept both as an intent extra and in SPUtils, under the same name.
            SPUtils.setParam(getApplication(),"jsonfromlogin", jsonfromloginactivity);
            //至此为登录跳转而来
            intent.putExtra("selfid", selfid);
            startActivity(intent);
            finish();
        }else {
            ErrorBean errorBean=new Gson().fromJson(jsonfromloginactivity,ErrorBean.class);
            ToastUtils.showTaost(WXEntryActivity.this,errorBean.getResultMsg());
        }

    }


}
