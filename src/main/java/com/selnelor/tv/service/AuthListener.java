/*
 * Runs the Weibo OAuth result through the app's login gateway and then either opens MainActivity
 * or shows an update prompt. When the SDK reports success, onComplete switches to the UI thread,
 * reads the access token and builds a signed, DES-encrypted parameter string. It sends that string
 * as the single "p" field of a LoginReq to the gateway. A successful response has its token and
 * expiry stored through SPUtils, triggers a broadcast, and is then routed by its version list
 * either to toMainAfterLogin or to showUpdateDialog. Cancel and SDK exceptions only show a toast.
 */
package com.selnelor.tv.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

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
import com.selnelor.tv.ui.dialog.CustomDialog;
import com.selnelor.tv.ui.dialog.NewVersionUpdate;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.GoToMarket;
import com.selnelor.tv.utils.IsMaintainUtils;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.SPUtilsNew;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.net.URLEncoder;

/**
 * 微博认证授权回调类。
 */
public class AuthListener implements WeiboAuthListener {
    /**
     * Action of the broadcast sent once the gateway answers with ResultCode "Success", before the
     * version check decides what screen comes next.
     */
    public final static String action = "wblogincast";
    private  Oauth2AccessToken mAccessToken;
    private Context ctx;
    /**
     * Opened on the "loginmsg" file in private mode; the editor below writes isLogin and selfid
     * there, while tokens go through SPUtils instead.
     */
    private SharedPreferences sp;
    /**保存系统登录信息*/
    private SharedPreferences.Editor editor;
    /**
     * Built once in the constructor and reused for every broadcast this listener sends.
     */
    private   Intent castIntent;
	private final DianjingApp myapp;
	/**登录参数p*/
	private String norpValue;
	Activity activity;
	
    /**
     * ctx is used for preferences, toasts, broadcasts and the network request, while activity is
     * needed for runOnUiThread, the device id and the update dialog.
     */
    public AuthListener(Context ctx,Activity activity) {
        super();
        this.ctx = ctx;
        this.activity =activity;
        sp = ctx.getSharedPreferences("loginmsg", Activity.MODE_PRIVATE);
    	editor = sp.edit();
    	castIntent= new Intent(action);
    	 myapp = DianjingApp.getInstance();
    }
	@Override
    public void onComplete(final Bundle values) {
        // 从 Bundle 中解析 Token
    	activity.runOnUiThread(new Runnable(){
        		// Every exception in this block is caught by the outer catch, so a parsing or
        		// signing failure ends the login with no message to the user.
        		public void run(){
        			try {
        				   // Builds the token object from the Bundle the Weibo SDK passed to
        				   // onComplete; the uid is logged straight after, before validity is
        				   // checked.
        				   mAccessToken = Oauth2AccessToken.parseAccessToken(values);
        				   LogUtils.loge("微博数据   "+mAccessToken.getUid());
        		       mAccessToken.getPhoneNum();
        		        // An invalid session goes to the else branch, which only shows an "授权失败"
        		        // toast and never contacts the gateway.
        		        if (mAccessToken.isSessionValid()) {
        		        	Log.i("wb",""+mAccessToken+"");
                            String code = mAccessToken.getToken();
                            LogUtils.loge("微博    token received");
                            /**得到安卓手机特有的标识*/
        		        	 String device_id = GetPhoneNoticeCode.getPhoneCode(activity);
        		   			/**DES加密后的code*/
        		   			String desCode =  MD5Util.encryptDES(code).trim();
        		        	/**en后Encode串*/
        					String encodeStr = toURLEncoded(desCode);
        					
        		        	// The fields are listed in alphabetical order and time is whole
        		        	// seconds (currentTimeMillis divided by 1000), so the string that gets
        		        	// signed must keep exactly this shape and order.
        		        	String innerPvalue = "action=oauth-login"
        		        			+ "&id=103"
        		        			+ "&livemode=1"
        		        			+ "&mobilelabel="+ device_id
        		        			+ "&platform="+"WB"
        		        			+ "&sub_id=" + myapp.getSubid()
        		        			+ "&time=" + System.currentTimeMillis()/1000 +"&versions=164";
        		        	/**设置sign */
        					String sign  =MD5Util.md5Hex(innerPvalue+"&key="+IpAddressContant.keyTest).toUpperCase(); 
        						// The sign is the uppercased MD5 hex of the fields above plus
        						// "&key=" and the constant. sign and code are appended after
        						// hashing, so the encrypted token is not covered by the signature.
        						innerPvalue = innerPvalue + "&sign=" + sign+ "&code=" + encodeStr;
        			        	           
        			        	/**进行DES加密*/
        			        	try {
        			        		// If encryption throws, p becomes the empty string and the
        			        		// request is still built and sent with it.
        			        		norpValue = toURLEncoded(MD5Util.encryptDES(innerPvalue));
        			        		} catch (Exception e) {
        			        			norpValue = "";
        			        			e.printStackTrace();
        			        			}
        			        	LoginReq loginReq = new LoginReq();
        			        	loginReq.setP(norpValue);
        			        	// The same gateway URL is passed for both URL arguments of
        			        	// VolleyRequest.
        			        	VolleyRequest volleyRequest =   new VolleyRequest(ctx,IpAddressContant.baseUrl + "/gateway.php", IpAddressContant.baseUrl + "/gateway.php", loginReq);
        			    		volleyRequest.setVolleyListener(new VolleyListener() {

        							@Override
        							public void okResp(BaseResp baseResp) {
        								LogUtils.loge("微博登录   "+baseResp.getS());
        								UserLoginBean wxLoginBean;
        								try {
        								Gson gson = new Gson();
        								// The whole body string from baseResp.getS() is parsed. A
        								// parse failure or a null field lands in the catch below
        								// and the user sees nothing.
        								wxLoginBean = (UserLoginBean) gson.fromJson(baseResp.getS(), UserLoginBean.class);
        								/**登录状态匹配*/
        								if("Success".equals(wxLoginBean.getResultCode())){
        									/**得到验证toke ，和过期时间 */
        									UserLoginBean.ResultTokenBean resultTokenBean = wxLoginBean.getResultToken();
        									// Expiry, token and login type are stored only when
        									// ResultToken is present, but the broadcast below is
        									// sent either way.
        									if(resultTokenBean!=null){
        									/**保存过期时间戳*/	
        									SPUtils.setParam(ctx, "ExpireAbsTime", resultTokenBean.getExpireAbsTime());
        									/**保存登录token*/
        									SPUtils.setParam(ctx, "loginToken", resultTokenBean.getLoginToken());
        									SPUtils.setParam(ctx, "logintype", "wb");
        									 }
        									ctx.sendBroadcast(castIntent);
        									// An empty version list goes straight to the main
        									// screen. A non-empty list with empty ResultData
        									// forces the update dialog and stops the login. A
        									// non-empty list with user data logs in normally.
        									if(wxLoginBean.getVersions().size()==0){
        										Log.i("isUpdate", "no");
        										toMainAfterLogin(wxLoginBean,baseResp.getS());
        									}else{
        										if(wxLoginBean.getResultData().size()==0){
        											Log.i("isUpdate", "must");
        											showUpdateDialog(wxLoginBean,true);
        											ToastUtils.showTaost(ctx, "需要更新");
        										}else{
        											Log.i("isUpdate", "choose");
        											toMainAfterLogin(wxLoginBean,baseResp.getS());
        										}
        									}
        								}
        								else{
        									// On any ResultCode other than "Success" the same body
        									// is parsed again as ErrorBean and its ResultMsg is
        									// shown as a toast.
        									ErrorBean fromJson = (ErrorBean) gson.fromJson(baseResp.getS(), ErrorBean.class);
        									ToastUtils.showTaost(ctx, fromJson.getResultMsg());
        								}
        								
        								} catch (Exception e) {
        									
        								}
        								
        							}

        							@Override
        							public void onErrorResp(BaseResp baseResp) {
        								LogUtils.loge("微博登录 网络错误");
        								// The stored networkstate defaults to 0, and the
        								// maintenance check runs only when it is 1, so in any
        								// other state a network error shows nothing.
        								int networkstate =(Integer) SPUtilsNew.getParam(ctx, "networkstate", 0);
        								if(networkstate==1){
        									try {
        										if(IsMaintainUtils.isMaintain()){
        										final CustomDialog dialog = new CustomDialog(ctx,ctx.getResources().getString(R.string.weihutitle),ctx.getResources().getString(R.string.weihuContent));
        										dialog.setClickListener(new CustomDialog.ClickListenerLeft(){
        										public void clickLeft() {
        											dialog.dismiss();
        										}});
        										dialog.show();
        										}
        									} catch (Exception e1) {

        									}
        								}
        							}
        			    		});
                        } else {
        		            // "code" is read from the original SDK Bundle and added to the failure
        		            // toast only when it is non-empty.
        		            String code = values.getString("code");
        		            String message = "授权失败";
        		            if (!TextUtils.isEmpty(code)) {
        		                message = message + "\nObtained the code: " +code;
        		            }
        		            Toast.makeText(ctx, message , Toast.LENGTH_LONG).show();
        		        }
        			} catch (Exception e) {
        				
        			}
        	}
        	});
    	
    }
    /**
     * Needs ResultData to hold at least one element, because both selfid and the user info come
     * from its element 0. It also checks ResultCode itself, so it behaves the same whichever
     * branch calls it.
     */
    private void toMainAfterLogin(UserLoginBean wxLoginBean, String responseString) {
    	/**登录状态匹配*/
		if("Success".equals(wxLoginBean.getResultCode())){
			
				editor.putBoolean("isLogin", true);
				editor.putString("selfid",wxLoginBean.getResultData().get(0).getId());
				// Turns the response's user element into a UserInfoResp by writing it to JSON and
				// reading it back. SPUtils.saveObject then stores it.
				UserInfoResp userInfoResp = JsonUtil.getObj(JsonUtil.toString(wxLoginBean.getResultData().get(0)),UserInfoResp.class);
				LogUtils.loge("微信登录  "+JsonUtil.toString(userInfoResp));
				SPUtils.saveObject(ctx, userInfoResp);
				// commit writes isLogin and selfid synchronously, so they are on disk before
				// MainActivity starts.
				editor.commit();
			        Intent intent1 = new Intent(ctx, MainActivity.class);
			        intent1.setAction("fromLoginActivity");
			        intent1.putExtra("jsonfromlogin", responseString);
			        // The raw response is both passed as an extra and stored under
			        // "jsonfromlogin", so it can be read with or without the intent.
			        SPUtils.setParam(ctx, "jsonfromlogin", responseString);
			        intent1.putExtra("selfid", wxLoginBean.getResultData().get(0).getId());
			        // NEW_TASK is set because ctx is a plain Context here, and starting an
			        // activity from one requires that flag.
			        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        ctx.startActivity(intent1);
			}else{
				Gson gson = new Gson();
				ErrorBean fromJson = (ErrorBean) gson.fromJson(responseString, ErrorBean.class);
				ToastUtils.showTaost(ctx, fromJson.getResultMsg());
			}
	}
   
	/**
	 * Shown when the user backs out of Weibo authorisation; no preference or broadcast is touched.
	 */
	@Override
    public void onCancel() {
        Toast.makeText(ctx, 
                "取消授权", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Toast.makeText(ctx, 
                "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Reads only the first entry of the version list. Integer.parseInt throws on non-numeric
     * version strings, and because the caller runs inside okResp's try, that ends the login
     * silently. When isMustUpdate is true, dismissing the dialog in any way opens the update
     * address.
     */
    private void showUpdateDialog(UserLoginBean wxLoginBean,boolean isMustUpdate){
		/**升级id*/
		final String updateId = wxLoginBean.getVersions().get(0).getId();
		
		String updatePlatform = wxLoginBean.getVersions().get(0).getPlatform();
		/**最低需要的版本*/
		int MinVersion = Integer.parseInt(wxLoginBean.getVersions().get(0).getMinimum_version());
		int currentVersion = Integer.parseInt(wxLoginBean.getVersions().get(0).getCurrent_version());
		String updatePack_name = wxLoginBean.getVersions().get(0).getPack_name();
		/**升级的内容*/
		String update_content = wxLoginBean.getVersions().get(0).getUpdate_content();
		String addTime = wxLoginBean.getVersions().get(0).getAdd_time();
		/**安装包的地址*/
		final String updateAdress = wxLoginBean.getVersions().get(0).getUpdate_address();
		NewVersionUpdate newVersionUpdate = new NewVersionUpdate(activity, update_content, updateAdress, addTime,currentVersion);
		
		if(isMustUpdate){
			newVersionUpdate.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					upDateRightNow(updateAdress);
				}

			});
		}
		newVersionUpdate.show();
			
	}
	/**
	 * Passes the update address from the first version entry to GoToMarket.gomarket.
	 */
	private void upDateRightNow(String updateAdress) {
		GoToMarket.gomarket(ctx, updateAdress);
	}
	/**
	 * 编码过程
	 * @param paramString
	 * @return
	 */
	public static String toURLEncoded(String paramString) {
		// Returns "" for null or empty input and also when encoding throws, so callers never get
		// null.
		String str = "";
		try {
			if ((paramString == null) || (paramString.equals(""))) {
				return "";
			}
			// Form-encodes as UTF-8, so reserved characters become percent escapes and a space
			// becomes "+". For example "a+b/c=" becomes "a%2Bb%2Fc%3D".
			str = URLEncoder.encode(new String(paramString.getBytes(), "UTF-8"), "UTF-8");
			} catch (Exception localException) {
				}
		return str;
	}
}
