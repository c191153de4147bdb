/*
 * Receives WeChat SDK payment results; the IWXAPI, in onCreate and again in onNewIntent, routes
 * each intent to onResp. Success broadcasts wxpay, may record a first payment, posts YunDou1 and
 * shows a toast; failure and cancel reset PayDialog and close the activity.
 */
package com.selnelor.tv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnelor.tv.event.YunDou1;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    public static final String action="wxpay";

    public String APP_ID="YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current for a reused instance before the new result is
        // dispatched.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			switch (resp.errCode) {
			case 0:
				intent = new Intent(action);
				this.sendBroadcast(intent);
				// The first-payment record is written only when PayDialog holds 99 (default -1);
				// PayDialog is then reset so a later payment does not repeat it.
				if((int)SPUtils.getParam(this,"PayDialog",-1)==99)
				{//设置首次付款成功
					SPUtils.setParam(this, "firstPay","2");
					SPUtils.setParam(this, "PayDialog",-1);
				}
				finish();
				EventBus.getDefault().post(new YunDou1());
				LogUtils.loge("WXPayEntryActivity支付成功");
				ToastUtils.showTaost(WXPayEntryActivity.this,"支付成功");
				break;
			case -1:
				SPUtils.setParam(this, "PayDialog",-1);
				LogUtils.loge("WXPayEntryActivity支付失败");
				finish();
				break;
			case -2:
				SPUtils.setParam(this, "PayDialog",-1);
				LogUtils.loge("WXPayEntryActivity支付取消");
				finish();
				break;
			// Other codes leave the activity open.
			default:
				break;
			}
			
		}
	}

}
